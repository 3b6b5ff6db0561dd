/*
 * Robolectric tests that each build a sample project whose home page holds one or more sections,
 * store it, start PageActivity on that page, then work the section views through text lookups,
 * clicks and direct rebinding of view holders. They check what is shown, the favourites and cart
 * state in DatabaseClient, toasts, and the intents the activity starts. The activity field is set
 * by open, and next and assertPage read that activity's queue of started intents, so every test
 * calls open before clicking. The idle helper runs the main looper's work due within 200 ms of
 * virtual time, and each click is followed by idle so that posted work runs before the asserts.
 */
package io.alvarix.app.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;

import io.alvarix.app.R;
import io.alvarix.app.TestData;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.GalleryActivity;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.VideoPlayActivity;
import io.alvarix.app.ui.activity.WebViewActivity;
import io.alvarix.app.ui.adapter.ButtonParentAdapter;
import io.alvarix.app.ui.adapter.ComponentPageAdapter;
import io.alvarix.app.ui.adapter.DisplayPageAdapter;
import io.alvarix.app.ui.adapter.FavoritePagesAdapter;
import io.alvarix.app.ui.adapter.MapAdapter;
import io.alvarix.app.ui.component.PageSectionContentPages;
import io.alvarix.app.ui.component.PageSectionContentTagPages;
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.utils.ViewUtils;
import io.noties.markwon.core.spans.StrongEmphasisSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * Each kind of page section, shown by PageActivity through ComponentSectionAdapter on a home page
 * whose JSON holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SectionsTest {
    /**
     * Ids here are what sections refer to: images 100 and 101, and bookmarks 70 (mailto, which
     * leads to ACTION_SENDTO), 71 (web) and 72 (tel, which leads to ACTION_DIAL).
     */
    private static final String LISTS = "{\"files\":[{\"id\":100,\"title\":\"Hall\",\"uri\":\"hall.png\",\"ext\":\"png\"},"
            + "{\"id\":101,\"title\":\"Tower\",\"uri\":\"tower.png\",\"ext\":\"png\"}],"
            + "\"bookmarks\":[{\"id\":70,\"title\":\"Mail us\",\"url\":\"mailto:info@example.com\"},"
            + "{\"id\":71,\"title\":\"Site\",\"url\":\"https://example.com\"},{\"id\":72,\"title\":\"Call\",\"url\":\"tel:123\"}]}";

    /**
     * Both the stored data and the launch intent use this application context, so the database
     * written by TestData.store is the one PageActivity reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced on each call to open, so after a second open the started-intent queue belongs to
     * the new activity.
     */
    private PageActivity activity;

    /** The sample project whose home page holds sections, with the files and bookmarks of LISTS. */
    private JSONObject project(String sections) throws Exception {
        // LISTS is always passed as the lists, so every project has the same files and bookmarks;
        // tests then add or replace arrays such as files, skus or addresses.
        return TestData.project(sections, LISTS);
    }

    /** Stores the project and opens its home page; returns the list of sections. */
    private RecyclerView open(JSONObject project) throws Exception {
        // The intent carries only ids, so the project must be stored before the activity is built;
        // tests that call store earlier store it again here with no harm to the asserts.
        TestData.store(context, project);
        Intent intent = new Intent(context, PageActivity.class).putExtra("project_id", TestData.PROJECT_ID)
                .putExtra("page_id", TestData.HOME_PAGE_ID);
        // setup runs create, start and resume, and visible attaches the window; without visible,
        // isShown is false and find returns null for everything.
        activity = Robolectric.buildActivity(PageActivity.class, intent).setup().visible().get();
        // Lets the section list bind and lay out its rows before the caller reads its children.
        idle();
        return activity.findViewById(R.id.rv_sections);
    }

    private static void idle() {
        // Virtual time only: tasks posted with a delay longer than 200 ms stay queued, which is
        // why the banner test idles 5 s itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The shown view under root whose text is text, or null. */
    private static TextView find(View root, String text) {
        // A hidden view ends the search for its whole subtree, so text in a GONE row is reported
        // as null, which several tests rely on.
        if (!root.isShown()) return null;
        // Compares the whole text as a string, so spans are ignored and a partial match such as
        // "Tick" for "Tickets" fails.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            // Depth-first in child order, returning the first hit; with duplicate texts the
            // earliest view in layout order is the one clicked.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing text, or its nearest ancestor that takes clicks. */
    private static void click(View root, String text) {
        View view = find(root, text);
        // The text is the failure message, so a missing label names itself in the test output.
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The click goes to the first view up the chain with a listener; a row container and its
        // title therefore share one click.
        view.performClick();
        // Started intents and toasts raised by posted work are in place after this, ready for next
        // or ShadowToast.
        idle();
    }

    private Intent next() {
        // Pops one intent per call and returns null when none is queued, so assertNull(next())
        // shows that a click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertPage(int pageId) {
        Intent intent = next();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        // The default 0 makes a missing page_id fail, since every page id asserted is nonzero.
        assertEquals(pageId, intent.getIntExtra("page_id", 0));
    }

    @Test
    public void textTitleAndMarkdownSections() throws Exception {
        // Four sections in order: a text section with header and background image 100, a title
        // section with no content, a markdown section, and a text:note section that sets only a
        // header title.
        JSONObject project = project("[{\"layout\":\"text\",\"content\":{\"header\":{\"title\":\"Hours\",\"description\":\"Daily\"},"
                + "\"text\":{\"text\":\"Open 10 to 18\"},\"section\":{\"bg_image\":100}}},"
                + "{\"layout\":\"title\"},"
                + "{\"layout\":\"markdown\",\"content\":{\"markdown\":{\"markdown_code\":\"**Bold** text\"}}},"
                + "{\"layout\":\"text:note\",\"content\":{\"header\":{\"title\":\"Note\"}}}]");
        // The project's shared layouts, under content.style.layout, fill the "text:note" section.
        project.put("content", new JSONObject("{\"style\":{\"layout\":{\"text:note\":{\"content\":{\"text\":{\"text\":\"Shared note\"}}}}}}"));
        // The background image is on the device, as if fetched before.
        TestData.store(context, project);
        // getFile reads the project stored just above; the local path is where a fetched image
        // would be kept, so writing a file there lets the background load from disk without
        // network.
        File image = ImageUtils.getLocalFile(context, DatabaseClient.getFile(context, TestData.PROJECT_ID, 100));
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4 by 4 PNG is enough for the image view to show a bitmap.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView rv = open(project);

        // The tall h2000dp screen lays out every section, so child index equals section index.
        View text = rv.getChildAt(0);
        assertNotNull(find(text, "Hours"));
        assertNotNull(find(text, "Daily"));
        assertNotNull(find(text, "Open 10 to 18"));
        // The clip image view shows because image 100 exists locally.
        assertEquals(View.VISIBLE, text.findViewById(R.id.clip_image_view).getVisibility());
        // The title section has no content of its own, so the text checked comes from the sample
        // page or project.
        assertNotNull(find(rv.getChildAt(1), "Welcome"));
        Spanned markdown = (Spanned) ((TextView) rv.getChildAt(2).findViewById(R.id.md_section)).getText();
        // Markdown rendering drops the asterisks, leaving "Bold text", and the strong span must
        // cover characters 0 to 4, that is "Bold".
        assertEquals("Bold text", markdown.toString());
        assertEquals(1, markdown.getSpans(0, 4, StrongEmphasisSpan.class).length);
        // The text section's own content gives only a title; the body text comes from the shared
        // layout merged in above.
        assertNotNull(find(rv.getChildAt(3), "Shared note"));
    }

    @Test
    public void bannersScrollAndOpenTheGallery() throws Exception {
        // Banner 0 links to page 11 and banner 1 to nothing; the gallery holds images 100 and 101.
        RecyclerView rv = open(project("[{\"layout\":\"banners\",\"content\":{\"banners\":{\"0\":{\"image\":100,\"page\":11},\"1\":{\"image\":101}}}},"
                + "{\"layout\":\"gallery\",\"content\":{\"images\":{\"0\":{\"image\":100},\"1\":{\"image\":101}}}}]"));

        ViewPager pager = rv.getChildAt(0).findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // The 200 ms idle of open is too short for the banners to advance; 5 s of virtual time
        // moves the pager from item 0 to 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        // Jumps back without animation, and idle lets the pager settle before its first child is
        // clicked.
        pager.setCurrentItem(0, false);
        idle();
        pager.getChildAt(0).performClick();
        Intent intent = next();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        // A banner click opens the gallery, with page_ids led by banner 0's page 11.
        assertEquals(11, intent.getIntArrayExtra("page_ids")[0]);

        // Tower is image 101, the second gallery cell, so the intent carries position 1 and
        // file_ids with 101 at index 1.
        click(rv.getChildAt(1), "Tower");
        intent = next();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(101, intent.getIntArrayExtra("file_ids")[1]);
    }

    /**
     * A taller screen than the class default, so every tag row and the favourites section can lay
     * out.
     */
    @Test
    @Config(qualifiers = "w360dp-h8000dp")
    public void pageCardsOpenShareFavouriteAndLoadMore() throws Exception {
        // The pages section shows page 11 with share and favourite actions, the tag_pages section
        // lists pages with tag 5 one per row, and the favourites section lists what the database
        // holds.
        JSONObject project = project("[{\"layout\":\"pages\",\"content\":{\"pages\":{\"0\":{\"page\":11}},\"page_actions\":{"
                + "\"share\":{\"icon\":{\"unicode\":\"f1e0\"}},\"favorite\":{\"active_icon\":{\"unicode\":\"f004\"},\"inactive_icon\":{\"unicode\":\"f005\"}}}}},"
                + "{\"layout\":\"tag_pages\",\"style\":{\"pages\":{\"grid\":{\"grid\":1}}},\"content\":{\"tag_pages\":{\"tags\":{\"0\":{\"tag\":5}}}}},"
                + "{\"layout\":\"favorites\",\"style\":{\"pages\":{\"grid\":{\"grid\":1}}}}]");
        JSONArray pages = project.getJSONArray("pages");
        // Tags are stored as a JSON array in a string.
        pages.getJSONObject(1).put("tags", "[5]");
        // Ten copies with ids 12 to 21 keep the tag, so tag 5 covers eleven pages: the copies and
        // the page they were copied from.
        for (int id = 12; id <= 21; id++) {
            pages.put(new JSONObject(pages.getJSONObject(1).toString()).put("id", id).put("title", "Room " + id));
        }
        RecyclerView rv = open(project);

        View cards = rv.getChildAt(0);
        click(cards, "Tickets");
        assertPage(11);
        // The first click adds page 11: a toast and a favourites row keyed by page id.
        cards.findViewById(R.id.favourite).performClick();
        assertEquals(context.getString(R.string.msg_added_to_favourites), ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseClient.getAllFavoritePages(context, TestData.PROJECT_ID).containsKey(11));
        cards.findViewById(R.id.share).performClick();
        // Sharing goes through a chooser rather than a single target.
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());

        RecyclerView tagged = rv.getChildAt(1).findViewById(R.id.rv_section);
        // Ten of the eleven tagged pages come first; load more adds the eleventh.
        assertEquals(10, tagged.getAdapter().getItemCount());
        click(rv.getChildAt(1), context.getString(R.string.txt_load_more));
        // The row is looked up again rather than reusing tagged, in case load more rebuilt the
        // inner list.
        assertEquals(11, ((RecyclerView) rv.getChildAt(1).findViewById(R.id.rv_section)).getAdapter().getItemCount());

        // Opened again, the favourites section lists the page; its icon takes it out again.
        rv = open(project);
        View favourites = rv.getChildAt(2);
        assertNotNull(find(favourites, "Tickets"));
        favourites.findViewById(R.id.favourite).performClick();
        assertEquals(context.getString(R.string.msg_removed_from_favourites), ShadowToast.getTextOfLatestToast());
        // Removing the only favourite leaves the project's favourites map empty.
        assertTrue(DatabaseClient.getAllFavoritePages(context, TestData.PROJECT_ID).isEmpty());
    }

    /** Past one page (ten rows), each tag section and each favourites section lists its own tag's pages. */
    @Test
    @Config(qualifiers = "w360dp-h8000dp")
    public void tagAndFavouriteSectionsOfMoreThanAPageShowTheirOwnPages() throws Exception {
        // The format fills the layout name twice, as the layout and as the content key, plus the
        // tag id; rows are ordered by title.
        String tagged = "{\"layout\":\"%s\",\"style\":{\"pages\":{\"grid\":{\"grid\":1}}},"
                + "\"content\":{\"%s\":{\"order\":\"title\",\"tags\":{\"0\":{\"tag\":%d}}}}}";
        for (String layout : new String[]{"tag_pages", "favorites"}) {
            // Two sections of the same layout: the first for tag 5, the second for tag 6.
            JSONObject project = project("[" + String.format(tagged, layout, layout, 5) + "," + String.format(tagged, layout, layout, 6) + "]");
            JSONArray pages = project.getJSONArray("pages");
            // Ids 12 to 22 become Room pages with tag 5 and ids 23 to 33 Hall pages with tag 6,
            // eleven each, so every section has more rows than the first ten; all are also
            // favourites.
            for (int id = 12; id <= 33; id++) {
                pages.put(new JSONObject(pages.getJSONObject(1).toString()).put("id", id)
                        .put("title", (id <= 22 ? "Room " : "Hall ") + id).put("tags", id <= 22 ? "[5]" : "[6]"));
                DatabaseClient.addPageToFavorites(context, TestData.PROJECT_ID, id, "2024-01-01 00:00:00");
            }
            // The second pass opens a new activity, so both layouts are checked under the same
            // data.
            RecyclerView rv = open(project);

            assertNotNull(layout, find(rv.getChildAt(0), "Room 12"));
            // Hall 23 can only appear if the second section lists tag 6 pages rather than
            // repeating the first section's list.
            assertNotNull(layout, find(rv.getChildAt(1), "Hall 23"));
        }
    }

    @Test
    public void favouritesFollowTheOrderTheSectionNames() throws Exception {
        JSONObject project = project("[{\"layout\":\"favorites\",\"style\":{\"pages\":{\"grid\":{\"grid\":1}}},"
                + "\"content\":{\"favorites\":{\"order\":\"title\"}}}]");
        // Page 12 is a copy titled Audio guide, which sorts before Tickets.
        project.getJSONArray("pages").put(new JSONObject(project.getJSONArray("pages").getJSONObject(1).toString())
                .put("id", 12).put("title", "Audio guide"));
        // Stored before the favourites are added so they belong to a stored project.
        TestData.store(context, project);
        // Page 12 gets the earlier timestamp, so newest-first order would put Tickets on top; the
        // rows instead follow the titles the section names.
        DatabaseClient.addPageToFavorites(context, TestData.PROJECT_ID, 12, "2024-01-01 00:00:00");
        DatabaseClient.addPageToFavorites(context, TestData.PROJECT_ID, 11, "2024-02-01 00:00:00");
        RecyclerView rv = open(project);

        RecyclerView favourites = rv.getChildAt(0).findViewById(R.id.rv_section);
        assertNotNull(find(favourites.getChildAt(0), "Audio guide"));
        assertNotNull(find(favourites.getChildAt(1), "Tickets"));
    }

    /** A pages style without its page_actions block puts the share icon top left and the favourite top right. */
    @Test
    public void pageCellsPlaceTheirIconsWithoutAnActionsStyle() throws Exception {
        // No sections are needed here; open only supplies an activity and a parent for
        // onCreateViewHolder.
        RecyclerView rv = open(project("[]"));
        DBProjectModel project = DatabaseClient.getProject(context, TestData.PROJECT_ID);
        PageSectionStylePages style = PageSectionStylePages.parse(new HashMap<>());
        // Parsing an empty map and then clearing the actions style makes each adapter take its
        // fallback placement.
        style.pageActionsStyle = null;
        // Each adapter gets an empty list and width 720; only onCreateViewHolder with view type 0
        // is called, so no binding happens.
        RecyclerView.Adapter<?>[] adapters = {
                new DisplayPageAdapter(activity, project, new ArrayList<>(), style, 720, PageSectionContentTagPages.parse(null), null),
                new FavoritePagesAdapter(activity, project, new ArrayList<>(), style, 720, null, null, null, null),
                new ComponentPageAdapter(activity, project, new ArrayList<>(), style, 720, PageSectionContentPages.parse(null), null)};
        for (RecyclerView.Adapter<?> adapter : adapters) {
            View cell = adapter.onCreateViewHolder(rv, 0).itemView;
            RelativeLayout.LayoutParams share = (RelativeLayout.LayoutParams) cell.findViewById(R.id.share).getLayoutParams();
            RelativeLayout.LayoutParams favourite = (RelativeLayout.LayoutParams) cell.findViewById(R.id.favourite).getLayoutParams();
            assertEquals(RelativeLayout.TRUE, share.getRule(RelativeLayout.ALIGN_PARENT_START));
            // Share is pinned to the start edge and favourite to the right edge of each cell.
            assertEquals(RelativeLayout.TRUE, favourite.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        }
    }

    /** Also the mend of getItemViewType: a stories section used to fall to the "Not Supported" row. */
    @Test
    public void storiesAndButtonsOpenPagesBookmarksAndFiles() throws Exception {
        // The story opens page 11; the three button rows hold a page link, bookmark 70 (mailto)
        // and file 100.
        RecyclerView rv = open(project("[{\"layout\":\"stories\",\"content\":{\"stories\":{\"stories\":{\"0\":{\"image\":100,\"title\":\"Story\",\"page\":11}}}}},"
                + "{\"layout\":\"buttons\",\"content\":{\"buttons\":{\"0\":{\"0\":{\"title\":\"Go\",\"page\":11}},"
                + "\"1\":{\"0\":{\"title\":\"Mail\",\"bookmark\":70}},\"2\":{\"0\":{\"title\":\"Plan\",\"file\":100}}}}}]"));

        click(rv.getChildAt(0), "Story");
        assertPage(11);
        View buttons = rv.getChildAt(1);
        click(buttons, "Go");
        assertPage(11);
        click(buttons, "Mail");
        // Bookmark 70 is a mailto link, so it starts ACTION_SENDTO.
        assertEquals(Intent.ACTION_SENDTO, next().getAction());
        click(buttons, "Plan");
        // File 100, a png, opens in WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * A button row bound again to another button shows that button's row, icon and link; a file
     * the page lacks does nothing; cells without a button style take the section's two columns.
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void buttonRowsBoundAgainShowTheirOwnButton() throws Exception {
        // One row of four buttons: 0 with page 11 and an icon, 1 an empty object, 2 a title only,
        // 3 a file id that no project file has.
        RecyclerView rv = open(project("[{\"layout\":\"buttons\",\"content\":{\"buttons\":{\"0\":{\"0\":{\"title\":\"Go\",\"page\":11,"
                + "\"icon\":{\"unicode\":\"f004\"}},\"1\":{},\"2\":{\"title\":\"Plain\"},\"3\":{\"title\":\"Lost\",\"file\":999}}}}}]"));
        RecyclerView buttons = rv.getChildAt(0).findViewById(R.id.section_button);
        RecyclerView.Adapter adapter = buttons.getAdapter();
        RecyclerView.ViewHolder go = buttons.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder empty = buttons.findViewHolderForAdapterPosition(1);
        // File 999 is absent from the project's files, so the click starts nothing.
        buttons.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.button).performClick();
        assertNull(next());

        // The rows bound again, as recycled rows are, to "Plain".
        assertEquals(View.VISIBLE, go.itemView.findViewById(R.id.icon).getVisibility());
        // Rebinding the first holder to Plain must clear the icon and link left from Go.
        adapter.onBindViewHolder(go, 2);
        assertEquals(View.GONE, go.itemView.findViewById(R.id.icon).getVisibility());
        go.itemView.findViewById(R.id.button).performClick();
        assertNull(next());
        assertEquals(View.GONE, empty.itemView.findViewById(R.id.button_item_container).getVisibility());
        // The empty button's container is hidden; bound to Plain, it shows again.
        adapter.onBindViewHolder(empty, 2);
        assertEquals(View.VISIBLE, empty.itemView.findViewById(R.id.button_item_container).getVisibility());

        // With a null style and width 1000 the cell takes half the width, 500, for two columns.
        ButtonParentAdapter unstyled = new ButtonParentAdapter(activity, new ArrayList<>(), null, 1000, null, TestData.PROJECT_ID);
        assertEquals(500, unstyled.onCreateViewHolder(rv, 0).itemView.getLayoutParams().width);
    }

    @Test
    public void servicesAndBookmarksOpenPagesMailCallWebAndLinks() throws Exception {
        // One service links to page 11, its first button to page 11, its second to bookmark 71
        // with an external target, and it lists bookmark 72; the bookmarks section lists 70, 72
        // and 71.
        RecyclerView rv = open(project("[{\"layout\":\"services\",\"content\":{\"services\":{\"services\":{\"0\":{\"title\":\"Guide\","
                + "\"page\":11,\"button_1_title\":\"More\",\"button_1_page\":11,\"button_2_title\":\"Site\",\"button_2_bookmark\":71,"
                + "\"button_2_target\":\"external\",\"bookmarks\":{\"0\":72}}}}}},"
                + "{\"layout\":\"bookmarks\",\"content\":{\"bookmarks\":{\"0\":{\"bookmark\":70},\"1\":{\"bookmark\":72},\"2\":{\"bookmark\":71}}}}]"));

        View services = rv.getChildAt(0);
        click(services, "Guide");
        assertPage(11);
        click(services, "More");
        assertPage(11);
        click(services, "Site");
        Intent link = next();
        // The external target opens the URL with ACTION_VIEW, whereas the bookmarks section below
        // sends the same bookmark to WebViewActivity.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com", link.getDataString());
        ((RecyclerView) services.findViewById(R.id.rv_bookmark)).getChildAt(0).performClick();
        // The service's bookmark list holds only 72, a tel link, so it dials.
        assertEquals(Intent.ACTION_DIAL, next().getAction());

        View bookmarks = rv.getChildAt(1);
        click(bookmarks, "Mail us");
        assertEquals("mailto:info@example.com", next().getDataString());
        click(bookmarks, "Call");
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        click(bookmarks, "Site");
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com", web.getStringExtra("url"));
    }

    /** Overlay services show their text over an image only; a holder rebound from an item without one shows it again. */
    @Test
    public void servicesOverlayShowTextOverImages() throws Exception {
        // The overlay content style is set; item 0 has no image and item 1 has image 100.
        RecyclerView rv = open(project("[{\"layout\":\"services\",\"style\":{\"services\":{\"services\":{\"content\":\"overlay\"}}},"
                + "\"content\":{\"services\":{\"services\":{\"0\":{\"title\":\"Guide\"},\"1\":{\"title\":\"Cafe\",\"image\":100}}}}}]"));
        RecyclerView services = rv.getChildAt(0).findViewById(R.id.rv_section);
        RecyclerView.ViewHolder first = services.findViewHolderForAdapterPosition(0);
        // Without an image the overlay title is not shown.
        assertNull(find(first.itemView, "Guide"));
        services.getAdapter().onBindViewHolder(first, 1);
        // Rebinding the same holder to the imaged item must show its title.
        assertNotNull(find(first.itemView, "Cafe"));
    }

    /** Also the mend of FAQAdapter: a recycled answer row opened the bookmark of the row it first showed. */
    @Test
    public void faqExpandsToAnswersWithTheirPagesAndBookmarks() throws Exception {
        // The style opens the first question; Q1 carries bookmark 70 and page 11, Q2 only bookmark
        // 71.
        RecyclerView rv = open(project("[{\"layout\":\"faq\",\"style\":{\"faq\":{\"faq\":{\"open\":\"first\"}}},\"content\":{\"faq\":{\"faqs\":{"
                + "\"0\":{\"question\":\"Q1\",\"answer\":\"A1\",\"bookmarks\":{\"0\":70},\"pages\":{\"0\":11}},"
                + "\"1\":{\"question\":\"Q2\",\"answer\":\"A2\",\"bookmarks\":{\"0\":71}}}}}}]"));
        ExpandableListView list = rv.getChildAt(0).findViewById(R.id.elv_section);

        // The style opens the first question.
        assertNotNull(find(list, "A1"));
        assertNull(find(list, "A2"));
        // Page 11 is listed under the answer by its title.
        click(list, "Tickets");
        assertPage(11);
        ((RecyclerView) list.findViewById(R.id.rv_bookmarks)).getChildAt(0).performClick();
        // The first bookmark of Q1 is 70, a mailto link.
        assertEquals(Intent.ACTION_SENDTO, next().getAction());

        // After the collapse, the first bookmark list in the tree is Q2's.
        list.collapseGroup(0);
        list.expandGroup(1);
        // Idle lets the list lay out the newly expanded child.
        idle();
        assertNotNull(find(list, "A2"));
        ((RecyclerView) list.findViewById(R.id.rv_bookmarks)).getChildAt(0).performClick();
        // Bookmark 71 is a web link opened in WebViewActivity, whose url extra is checked.
        assertEquals("https://example.com", next().getStringExtra("url"));
    }

    /**
     * FAQ bookmark glyphs take the style's icon colour and size; a bookmark the project lacks
     * leaves an empty cell without a click, and a page title hidden for a page the project lacks
     * shows again when its row is bound to one it has.
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void faqCellsBoundAgainShowTheirBookmarkAndPage() throws Exception {
        // The FAQ icon style is red at 20; each list starts with id 99, which the project lacks,
        // followed by bookmark 70 and page 11.
        JSONObject project = project("[{\"layout\":\"faq\",\"style\":{\"faq\":{\"icon\":{\"color\":\"#FF0000\",\"size\":20},"
                + "\"faq\":{\"open\":\"first\"}}},\"content\":{\"faq\":{\"faqs\":{\"0\":{\"question\":\"Q1\",\"answer\":\"A1\","
                + "\"bookmarks\":{\"0\":99,\"1\":70},\"pages\":{\"0\":99,\"1\":11}}}}}}]");
        // Bookmark 70, first in LISTS, gets an icon so its cell has a glyph to style.
        project.getJSONArray("bookmarks").getJSONObject(0).put("icon", new JSONObject("{\"unicode\":\"f0e0\"}"));
        ExpandableListView list = open(project).getChildAt(0).findViewById(R.id.elv_section);
        RecyclerView pages = list.findViewById(R.id.rv_pages);
        RecyclerView.ViewHolder title = pages.getChildViewHolder(pages.getChildAt(0));
        TextView pageTitle = title.itemView.findViewById(R.id.faq_page_title);
        // Row 0 is page 99, which is absent, so its title is hidden.
        assertEquals(View.GONE, pageTitle.getVisibility());
        ((RecyclerView.Adapter) pages.getAdapter()).onBindViewHolder(title, 1);
        assertEquals(View.VISIBLE, pageTitle.getVisibility());
        assertEquals("Tickets", pageTitle.getText().toString());
        ((RecyclerView.Adapter) pages.getAdapter()).onBindViewHolder(title, 0);
        // Bound back to the absent page, the row must start nothing.
        title.itemView.performClick();
        assertNull(next());

        RecyclerView bookmarks = list.findViewById(R.id.rv_bookmarks);
        // Cell 1 is bookmark 70, the one with an icon.
        RecyclerView.ViewHolder cell = bookmarks.getChildViewHolder(bookmarks.getChildAt(1));
        TextView glyph = cell.itemView.findViewById(R.id.layout_service_icon);
        assertEquals(0xFFFF0000, glyph.getCurrentTextColor());
        // The size is 20 dp converted to pixels and cast to int, compared within 0.01.
        assertEquals((int) ViewUtils.getDpToPx(context, 20), glyph.getTextSize(), 0.01);
        ((RecyclerView.Adapter) bookmarks.getAdapter()).onBindViewHolder(cell, 0);
        assertEquals(View.GONE, glyph.getVisibility());
        cell.itemView.performClick();
        assertNull(next());
    }

    @Test
    public void skusShowPricesSaleAndCart() throws Exception {
        // Ratings are shown, and two SKUs are listed: 80 on sale and 81 without.
        JSONObject project = project("[{\"layout\":\"skus\",\"style\":{\"skus\":{\"sku\":{\"rating_visibility\":\"show\"}}},"
                + "\"content\":{\"skus\":{\"0\":{\"sku\":80},\"1\":{\"sku\":81}}}}]");
        // The order permission is on, so the cart controls are offered.
        project.put("permissions", new JSONObject("{\"order\":true}"));
        // Prices are in hundredths: 10000 shows as ₹100.00 and 8000 as ₹80.00; the sale window
        // spans the current time, and at most 2 may be ordered.
        project.put("skus", new JSONArray("[{\"id\":80,\"title\":\"Ticket\",\"regular_price\":10000,\"sale_price\":8000,"
                + "\"sale_start_at\":\"2000-01-01 00:00:00\",\"sale_end_at\":\"2999-01-01 00:00:00\",\"derived_max_quantity\":2,"
                + "\"content\":{\"rating\":{\"stars\":4.5,\"count\":12}}},"
                + "{\"id\":81,\"title\":\"Guide book\",\"regular_price\":5000,\"content\":{\"rating\":{\"stars\":3}}}]"));
        RecyclerView rv = open(project);

        View cell = rv.getChildAt(0);
        assertNotNull(find(cell, "Ticket"));
        assertEquals("\u20B9100.00", ((TextView) cell.findViewById(R.id.regular_price)).getText().toString());
        assertEquals("\u20B980.00", ((TextView) cell.findViewById(R.id.sale_price)).getText().toString());
        // The cart button adds one of SKU 80; idle lets the row refresh to the counter.
        cell.findViewById(R.id.layout_cart).performClick();
        idle();
        assertEquals(1, DatabaseClient.getCart(context, TestData.PROJECT_ID, 80).quantity);
        // The row is read again, as it may have been rebuilt after the change.
        cell = rv.getChildAt(0);
        assertEquals("1", ((TextView) cell.findViewById(R.id.item_count)).getText().toString());
        cell.findViewById(R.id.add_item).performClick();
        // From 1, the first add reaches 2 and the second is held at the maximum of 2.
        cell.findViewById(R.id.add_item).performClick();
        assertEquals(2, DatabaseClient.getCart(context, TestData.PROJECT_ID, 80).quantity);
        cell.findViewById(R.id.remove_item).performClick();
        // Two removes go 2 to 1 to 0, and at 0 the cart row is gone, so getCart returns null.
        cell.findViewById(R.id.remove_item).performClick();
        assertNull(DatabaseClient.getCart(context, TestData.PROJECT_ID, 80));

        // The sale cell rebound to the plain, uncounted item keeps neither the strike nor the count.
        RecyclerView skus = rv.getChildAt(0).findViewById(R.id.rv_section);
        RecyclerView.ViewHolder first = skus.getChildViewHolder(skus.getChildAt(0));
        // Bound to SKU 81, 5000 shows as ₹50.00, with no strike-through and the rating count
        // hidden, since 81 gives no count.
        skus.getAdapter().onBindViewHolder(first, 1);
        TextView regular = first.itemView.findViewById(R.id.regular_price);
        assertEquals("\u20B950.00", regular.getText().toString());
        assertEquals(0, regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.rating_count).getVisibility());
    }

    @Test
    public void filesDownloadThenPlay() throws Exception {
        // The stub server is stopped in finally so a failed assert does not leave it running.
        StubServer server = TestData.server(context);
        try {
            // The file lies in the server's data folder, at image_base_url + its uri.
            File video = new File(server.getDataDir(), "files/videos/tour.mp4");
            video.getParentFile().mkdirs();
            Files.write(video.toPath(), "video".getBytes());
            // The base URL ends in /files/, so base URL plus videos/tour.mp4 is the file written
            // above.
            SettingHelper.setImageBaseUrl(context, server.getBaseUrl() + "/files/");
            JSONObject project = project("[{\"layout\":\"files\",\"content\":{\"files\":{\"0\":{\"file\":102}}}}]");
            project.put("files", new JSONArray("[{\"id\":102,\"title\":\"Tour\",\"ext\":\"mp4\",\"uri\":\"videos/tour.mp4\"}]"));
            RecyclerView rv = open(project);

            // The download button is found by its string resource.
            click(rv.getChildAt(0), context.getString(R.string.txt_download));
            // The download runs in real time off the main thread, so this polls up to 100 times
            // with a 50 ms sleep and an idle, until the play glyph appears.
            for (int i = 0; i < 100 && find(rv, "\u25B6") == null; i++) {
                idle();
                Thread.sleep(50);
            }
            // Once downloaded, the play glyph opens the video player for file 102.
            click(rv.getChildAt(0), "\u25B6");
            Intent play = next();
            assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(102, play.getIntExtra("file_id", 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void videosListedAndTheDownloadedOnePlays() throws Exception {
        // Three videos, the third id given as a string, "905"; its title must still appear.
        JSONObject project = project("[{\"layout\":\"videos\",\"content\":{\"header\":{\"title\":\"Harbor videos\"},"
                + "\"videos\":{\"0\":{\"videoId\":903},\"1\":{\"videoId\":904},\"2\":{\"videoId\":\"905\"}}}}]");
        project.put("files", new JSONArray("[{\"id\":903,\"title\":\"Harbor tour\",\"ext\":\"mp4\",\"uri\":\"harbor.mp4\"},"
                + "{\"id\":904,\"title\":\"Night lights\",\"ext\":\"mp4\",\"uri\":\"night.mp4\"},"
                + "{\"id\":905,\"title\":\"Old port\",\"ext\":\"mp4\",\"uri\":\"port.mp4\"}]"));
        TestData.store(context, project);
        // Only video 904 gets a local file, a single byte, so it counts as downloaded.
        File local = ImageUtils.getLocalFile(context, DatabaseClient.getFile(context, TestData.PROJECT_ID, 904));
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[]{1});
        View section = open(project).getChildAt(0);

        assertNotNull(find(section, "Harbor videos"));
        assertNotNull(find(section, "Harbor tour"));
        assertNotNull(find(section, "Old port"));
        // Clicking the downloaded video opens the player with its file id, 904.
        click(section, "Night lights");
        Intent play = next();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(904, play.getIntExtra("file_id", 0));
    }

    @Test
    public void addressesShowEachWithItsMap() throws Exception {
        // One address, id 90, at latitude 18.5 and longitude 73.8.
        JSONObject project = project("[{\"layout\":\"addresses\",\"content\":{\"addresses\":{\"0\":{\"address\":90}}}}]");
        project.put("addresses", new JSONArray("[{\"id\":90,\"title\":\"Main building\",\"line1\":\"1 Museum Road\",\"city\":\"Pune\","
                + "\"latitude\":18.5,\"longitude\":73.8}]"));
        RecyclerView rv = open(project);

        View address = rv.getChildAt(0);
        assertNotNull(find(address, "Main building"));
        assertNotNull(find(address, "1 Museum Road, Pune"));
        RecyclerView rows = address.findViewById(R.id.rv_section);
        // The map is read from the row's holder, where MapAdapter keeps it.
        GoogleMap map = ((MapAdapter.MapViewHolder) rows.getChildViewHolder(rows.getChildAt(0))).map;
        assertEquals(73.8, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        // The camera targets the very position object of the marker.
        assertSame(map.getMarkers().get(0).getPosition(), map.getCamera().target);
        address.findViewById(R.id.map_view).performClick();
        // Clicking the map starts a geo URI that begins with the latitude and longitude.
        assertTrue(next().getDataString().startsWith("geo:18.5,73.8"));
    }
}
