/*
 * Robolectric tests for page sections that show tables, data tables, tags and search, and for the
 * search result and suggestion screens. A test stores a project through TestData, then opens an
 * activity with open, which fills in the test project and home page when the intent carries no
 * project id, makes the activity visible and idles the looper. Assertions read what is on screen
 * through texts and cells, both of which skip views that are not shown, and act through click,
 * which climbs from a shown matching text to its nearest clickable ancestor. Started activities
 * are checked as intents queued on the activity's shadow, never launched.
 */
package io.alvarix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import io.alvarix.app.R;

import io.alvarix.app.TestData;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.SearchResultActivity;
import io.alvarix.app.ui.activity.SearchSuggestionActivity;
import io.alvarix.app.ui.activity.TableActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TablesSearchTest {
    /**
     * The Robolectric application, shared by storage, the database client and the activities built
     * in each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Rows keyed "1" to "3" and columns "1" and "2"; row 1 is the header row with Name and Price.
     */
    private static final String GRID = "{\"1\":{\"1\":\"Name\",\"2\":\"Price\"},\"2\":{\"1\":\"Adult\",\"2\":\"100\"},"
            + "\"3\":{\"1\":\"Child\",\"2\":\"50\"}}";

    @Test
    public void tableShowsInPlaceOrAsButtonOpeningTableScreen() throws Exception {
        // Two table sections: the first uses view "in" and is drawn on the page; the second uses
        // view "out" with a cell background colour and shows only as a button titled More.
        TestData.storePage(context, "[{\"layout\":\"table\",\"content\":{\"header\":{\"title\":\"Prices\"},"
                + "\"table\":{\"table\":" + GRID + "}},\"style\":{\"table\":{\"view\":\"in\"}}},"
                + "{\"layout\":\"table\",\"content\":{\"header\":{\"title\":\"More\"},"
                + "\"table\":{\"table\":{\"1\":{\"1\":\"Zone\"},\"2\":{\"1\":\"Garden\"}}}},\"style\":{\"table\":{\"view\":\"out\",\"cell\":{\"bg_color\":\"#336699\"}}}}]", null);
        Activity page = open(PageActivity.class, new Intent());
        List<String> texts = texts(page);
        // The collected texts are the assertion message, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Name", "Price", "Adult", "100", "Child", "50")));
        // The contents of the "out" table must not appear on the page itself.
        assertTrue(texts.toString(), !texts.contains("Garden"));
        View button = find(page.getWindow().getDecorView(), "More");
        while (button.getId() != R.id.layout_text_section) button = (View) button.getParent();
        // #336699 has no alpha part, so the drawable holds it fully opaque as 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) button.getBackground()).getColor());

        click(page, "More");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TableActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is reused as is, so TableActivity gets the extras PageActivity put in
        // and shows the second table's cells.
        assertTrue(texts(open(TableActivity.class, next)).containsAll(List.of("Zone", "Garden")));
    }

    @Test
    public void table2ShowsItsGrid() throws Exception {
        TestData.storePage(context, "[{\"layout\":\"table2\",\"content\":{\"table2\":{\"table\":" + GRID + "}}}]", null);
        // The table2 layout must show both header and body cells of the same grid.
        assertTrue(texts(open(PageActivity.class, new Intent())).containsAll(List.of("Name", "Price", "Child", "50")));
    }

    /** Each tag of the page becomes a row holding its path from the root tag. */
    @Test
    public void tagsShowThePageTagPaths() throws Exception {
        // Tags 2 and 3 form the chain Art, Paint, Oil through their parent ids; Kids and Unused
        // have no parent.
        JSONObject project = TestData.project("[{\"layout\":\"tags\",\"content\":{\"header\":{\"title\":\"Tags\"}}}]",
                "{\"project_tags\":[{\"id\":1,\"title\":\"Art\"},{\"id\":2,\"title\":\"Paint\",\"parent_project_tag_id\":1},"
                        + "{\"id\":3,\"title\":\"Oil\",\"parent_project_tag_id\":2},{\"id\":4,\"title\":\"Kids\"},{\"id\":5,\"title\":\"Unused\"}]}");
        // The page carries tags 3 and 4, so Oil brings its whole path Art, Paint, Oil, and Kids
        // stands alone; tag 5 is on no page and must not be shown.
        project.getJSONArray("pages").getJSONObject(0).put("tags", "3,4");
        TestData.store(context, project);
        List<String> texts = texts(open(PageActivity.class, new Intent()));
        assertTrue(texts.toString(), texts.containsAll(List.of("Art", "Paint", "Oil", "Kids")));
        assertTrue(!texts.contains("Unused"));
    }

    /**
     * Header row City and Name followed by three people rows, enough for two pages at two rows per
     * page.
     */
    private static final String PEOPLE = "{\"1\":{\"1\":\"City\",\"2\":\"Name\"},\"2\":{\"1\":\"Oslo\",\"2\":\"Cy\"},"
            + "\"3\":{\"1\":\"Bergen\",\"2\":\"Al\"},\"4\":{\"1\":\"Tromso\",\"2\":\"Bo\"}}";

    /**
     * Stores one data table with the given style spliced in; filter_columns names Town, which is
     * not a column, and City, and cards take Name as title and City as subtitle.
     */
    private Activity dataTable(String style) throws Exception {
        TestData.storePage(context, "[{\"layout\":\"data_table\",\"content\":{\"data_table\":{\"table\":" + PEOPLE
                + ",\"filter_columns\":{\"1\":\"Town\",\"2\":\"City\"},\"card\":{\"title\":\"Name\",\"subtitle\":\"City\"}}},"
                + "\"style\":{\"data_table\":" + style + "}}]", null);
        return open(PageActivity.class, new Intent());
    }

    /** Paged table: one page at a time, next and previous, a header tap sorts by its column from page 1, the search box filters. */
    @Test
    public void dataTablePagesSortsAndSearches() throws Exception {
        Activity page = dataTable("{\"pagination\":{\"item_per_page\":2}}");
        // Cells come out column by column, header first: City, Oslo, Bergen, then Name, Cy, Al.
        // Three rows at two per page make 2 pages.
        assertEquals(List.of("City", "Oslo", "Bergen", "Name", "Cy", "Al"), cells(page));
        assertEquals("1/2", label(page, R.id.curr_page));
        page.findViewById(R.id.next_btn).performClick();
        // Page 2 holds only Tromso; the missing second row shows as single-space cells, which
        // cells still collects since they are not empty.
        assertEquals(List.of("City", "Tromso", " ", "Name", "Bo", " "), cells(page));
        assertEquals("2/2", label(page, R.id.curr_page));
        page.findViewById(R.id.prev_btn).performClick();
        assertEquals("Oslo", cells(page).get(1));

        // Sorting by Name orders Al, Bo, Cy (Bergen, Tromso, Oslo) and goes back to page 1, which
        // shows the first two.
        click(page, "Name");
        assertEquals(List.of("City", "Bergen", "Tromso", "Name", "Al", "Bo"), cells(page));
        assertEquals("1/2", label(page, R.id.curr_page));

        ((EditText) page.findViewById(R.id.search_field)).setText("OSL");
        assertEquals(List.of("City", "Oslo", " ", "Name", "Cy", " "), cells(page));
        assertEquals("1/1", label(page, R.id.curr_page));
    }

    /** Unpaged table: a header tap sorts all rows by its column; a column filter keeps the rows holding the picked value. */
    @Test
    public void dataTableSortsAndFiltersByColumnWithoutPages() throws Exception {
        // With pagination hidden, all three rows show at once.
        Activity page = dataTable("{\"pagination\":{\"visibility\":\"hide\"}}");
        click(page, "Name");
        assertEquals(List.of("City", "Bergen", "Tromso", "Oslo", "Name", "Al", "Bo", "Cy"), cells(page));

        // The City filter's button opens a dialog listing the column's values.
        click(page, "Search by City");
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), "Tromso");
        // Picking Tromso keeps only the row whose City holds it.
        assertEquals(List.of("City", "Tromso", "Name", "Bo"), cells(page));

        // The holder of the hidden Town filter (no such column), rebound to City, shows with the pick.
        RecyclerView filters = page.findViewById(R.id.rv_filter_column);
        // Position 0 is the Town filter, whose column does not exist, so its holder is hidden.
        RecyclerView.ViewHolder town = filters.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, town.itemView.findViewById(R.id.parent_tag_item_container).getVisibility());
        // Tapping the hidden Town filter opens no new dialog: the latest dialog is still the City
        // one.
        town.itemView.performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Rebinding the same holder to position 1 (City) makes it visible, showing the value
        // picked earlier.
        filters.getAdapter().onBindViewHolder(town, 1);
        assertEquals(View.VISIBLE, town.itemView.findViewById(R.id.parent_tag_item_container).getVisibility());
        assertEquals("Tromso", ((TextView) town.itemView.findViewById(R.id.parent)).getText().toString());
    }

    /** Card mode: one card a row with the configured title and subtitle columns, paged. */
    @Test
    public void dataTableCardsPage() throws Exception {
        // In card mode each row's title (Name) comes before its subtitle (City), two cards per
        // page.
        Activity page = dataTable("{\"data_table\":{\"mode\":\"card\"},\"pagination\":{\"item_per_page\":2}}");
        assertEquals(List.of("Cy", "Oslo", "Al", "Bergen"), cells(page));
        page.findViewById(R.id.next_btn).performClick();
        assertEquals(List.of("Bo", "Tromso"), cells(page));
        assertEquals("2/2", label(page, R.id.curr_page));
    }

    /**
     * Idles first so the adapter has bound, then collects the shown texts of the data table in
     * view-tree order.
     */
    private static List<String> cells(Activity activity) {
        idle();
        List<String> out = new ArrayList<>();
        collect(activity.findViewById(R.id.rv_data_table), out);
        return out;
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Kids, id 4, is a child of Audience, id 1.
     */
    private static final String TAGS = "{\"project_tags\":[{\"id\":1,\"title\":\"Audience\"},{\"id\":4,\"title\":\"Kids\",\"parent_project_tag_id\":1}]}";

    /** A page with the search section (index 0) and page 11 (Tickets) tagged Kids. */
    private void storeSearch(String style) throws Exception {
        // The search section's button is titled Go and it carries share and favourite icons; the
        // style is spliced into the search style.
        JSONObject project = TestData.project("[{\"layout\":\"search\",\"content\":{\"search\":{\"button_title\":\"Go\"},"
                + "\"page_actions\":{\"share\":{\"icon\":{\"unicode\":\"f1e0\"}},\"favorite\":{\"active_icon\":{\"unicode\":\"f004\"},"
                + "\"inactive_icon\":{\"unicode\":\"f08a\"}}}},\"style\":{\"search\":{\"search\":" + style + "}}}]", TAGS);
        // Page 11, at index 1 of the stored pages, gets tag 4, so both text and tag searches can
        // find it.
        project.getJSONArray("pages").getJSONObject(1).put("tags", "4");
        TestData.store(context, project);
    }

    /** Default result style: a typed query opens the results screen with it as a String, ticked tags as a list of ids. */
    @Test
    public void searchSectionOpensResultsForTextOrTags() throws Exception {
        storeSearch("{\"search_mode\":\"search_tags\"}");
        Activity page = open(PageActivity.class, new Intent());
        ((EditText) page.findViewById(R.id.search_field)).setText("tick");
        click(page, "Go");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tick", next.getStringExtra("query"));

        click(page, "Kids");
        click(page, "Go");
        // A ticked tag sends its id list as a Serializable extra; a new ArrayList holding 4 is
        // compared by value.
        assertEquals(new ArrayList<>(List.of(4)), shadowOf(page).getNextStartedActivity().getSerializableExtra("query"));
    }

    /** Inline result style: the matching pages show in the section, or the empty message. */
    @Test
    public void searchSectionShowsResultsInline() throws Exception {
        // Inline results stay inside the section, so no intent is checked here.
        storeSearch("{\"result\":\"inline\"}");
        Activity page = open(PageActivity.class, new Intent());
        ((EditText) page.findViewById(R.id.search_field)).setText("tick");
        click(page, "Go");
        assertTrue(texts(page).contains("Tickets"));
        // With matches found, the empty message stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.empty_msg).getVisibility());

        ((EditText) page.findViewById(R.id.search_field)).setText("zzz");
        click(page, "Go");
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_msg).getVisibility());
        assertTrue(!texts(page).contains("Tickets"));
    }

    /**
     * Tag levels: a ticked child tag under its parent's title finds the pages carrying it, inline;
     * unticked, it no longer filters.
     */
    @Test
    public void searchSectionTagLevelsInline() throws Exception {
        storeSearch("{\"result\":\"inline\",\"search_mode\":\"tags\",\"tags\":\"levels\"}");
        Activity page = open(PageActivity.class, new Intent());
        // In levels mode the parent tag's title is shown above its children.
        assertTrue(texts(page).contains("Audience"));
        click(page, "Kids");
        click(page, "Go");
        assertTrue(texts(page).contains("Tickets"));
        // A second tap on Kids, this time inside the parent tag list, unticks it; with no text and
        // no tag left the search finds nothing, so the empty message shows.
        click(page.findViewById(R.id.rv_parent_tag), "Kids");
        click(page, "Go");
        assertEquals("", ((EditText) page.findViewById(R.id.search_field)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_msg).getVisibility());
    }

    private Activity results(Object query) throws Exception {
        // The project id is set here, so open keeps these extras as they are.
        Intent intent = new Intent().putExtra("project_id", TestData.PROJECT_ID).putExtra("page_id", TestData.HOME_PAGE_ID)
                .putExtra("section_id", 0);
        // A String query and a list of tag ids travel as different extra types, matching what the
        // search section sends.
        if (query instanceof String) intent.putExtra("query", (String) query);
        else intent.putExtra("query", (ArrayList<Integer>) query);
        return open(SearchResultActivity.class, intent);
    }

    /** A text query lists the matching pages with the section's share and favourite icons; a row opens its page. */
    @Test
    public void searchResultsForTextOpenPageAndFavourite() throws Exception {
        storeSearch("{}");
        Activity activity = results("tick");
        assertTrue(texts(activity).containsAll(List.of("Result for 'tick'", "Tickets")));
        ListView list = activity.findViewById(R.id.list_view);
        // The first shown row is the Tickets result.
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.share).getVisibility());
        row.findViewById(R.id.favourite).performClick();
        // Tapping the favourite icon stores page 11 among the project's favourite pages in the
        // database.
        assertTrue(DatabaseClient.getAllFavoritePages(context, TestData.PROJECT_ID).containsKey(11));

        // Clicking the row opens its own page, 11, not the page the search came from.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("page_id", 0));

        // The search menu item reopens suggestions with the current query; the home item then goes
        // back to a page screen.
        shadowOf(activity).clickMenuItem(R.id.search);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchSuggestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tick", next.getStringExtra("query"));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(PageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tag query lists the pages carrying the tags under a heading naming them. */
    @Test
    public void searchResultsForTags() throws Exception {
        storeSearch("{}");
        // Tag 4 is Kids, so the heading names it and the page carrying it is listed.
        List<String> texts = texts(results(new ArrayList<>(List.of(4))));
        assertTrue(texts.toString(), texts.containsAll(List.of("Result for 'Kids'", "Tickets")));
    }

    /** Without a match the list hides and a message shows: quoting the text, or fixed for tags. */
    @Test
    public void searchResultsShowNoResultMessage() throws Exception {
        storeSearch("{}");
        Activity activity = results("zzz");
        // With no match the list is hidden and the message quotes the typed text.
        assertEquals(View.GONE, activity.findViewById(R.id.list_view).getVisibility());
        assertTrue(texts(activity).toString(), texts(activity).contains("No results for zzz"));
        // Tag 1, Audience, is on no page, so the fixed tag message shows.
        assertTrue(texts(results(new ArrayList<>(List.of(1)))).contains("No result found"));
    }

    /** Suggestions start at two characters; a picked page opens it, a submitted text opens the results. */
    @Test
    public void searchSuggestions() throws Exception {
        // Stores the default project and pages, with no extra sections or data.
        TestData.storePage(context, null, null);
        Activity activity = open(SearchSuggestionActivity.class, new Intent().putExtra("project_id", TestData.PROJECT_ID));
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        // A single character shows the message layout instead of the suggestion list.
        search.setQuery("t", false);
        assertEquals(View.GONE, activity.findViewById(R.id.list_view_suggestion).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_search_message).getVisibility());

        search.setQuery("ti", false);
        CursorAdapter suggestions = (CursorAdapter) ((ListView) activity.findViewById(R.id.list_view_suggestion)).getAdapter();
        // Each new query gives the adapter a new cursor; the one it replaces must be closed.
        Cursor first = suggestions.getCursor();
        search.setQuery("tic", false);
        assertTrue(first.isClosed());
        click(activity.findViewById(R.id.list_view_suggestion), "Tickets");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("page_id", 0));

        // Submitting opens the results screen with the submitted text.
        search.setQuery("ti", true);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ti", next.getStringExtra("query"));
        Cursor last = suggestions.getCursor();
        // Destroying the activity closes the cursor still held by the adapter.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertTrue(last.isClosed());

        // Without a stored project only the "search for" row is listed.
        activity = open(SearchSuggestionActivity.class, new Intent().putExtra("project_id", 99).putExtra("query", "ti"));
        // Project 99 is not stored, and the query extra fills in the search, so the only row is
        // the "search for" row.
        assertTrue(texts(activity).contains("Search for ti"));
    }

    /**
     * Depth-first, returns the first view of the given type, or null; visibility is not checked.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- helpers

    private Activity open(Class<? extends Activity> cls, Intent intent) {
        // Changes the caller's intent in place, setting its target class.
        intent.setClass(context, cls);
        // Both ids are filled only when no project id was given, so an intent carrying just
        // project_id gets no page id.
        if (!intent.hasExtra("project_id")) {
            intent.putExtra("project_id", TestData.PROJECT_ID).putExtra("page_id", TestData.HOME_PAGE_ID);
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * Runs main looper tasks due within the next 100 ms.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Idles first so pending binds and layouts land, then collects every shown non-empty text on
     * the window.
     */
    private static List<String> texts(Activity activity) {
        idle();
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not shown hides its whole subtree, so nothing under it is collected.
        if (!view.isShown()) return;
        // Empty texts are skipped; whitespace-only texts such as the data table's padding cells
        // are kept.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View find(View view, String text) {
        // Only a shown view matches; a hidden match does not stop the search, which goes on to
        // later siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing text, or its nearest clickable parent. */
    private static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        // Idling before finding lets pending binds put the text on screen; idling after lets the
        // click's effects settle before the test checks them.
        idle();
        View view = find(root, text);
        // Fails with the text in the message when nothing shown carries it.
        assertNotNull(text + " not shown", view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }
}
