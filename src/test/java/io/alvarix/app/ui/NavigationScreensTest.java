/*
 * Drives the navigation screens end to end under Robolectric. Each test stores a page's sections
 * plus the map lists, opens an activity through start, taps with click or pick, and follows the
 * intent that next returns into the following screen. All helpers share the main looper: every
 * start, tap and pick idles it for 100 ms so posted work, dialogs and started activities settle
 * before the asserts. Map view state (mapPoints, destinationPointId, path) is read by reflection
 * through field, and saved points are written and read through DatabaseClient directly. setUp must
 * set the context before any helper runs.
 */
package io.alvarix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.TestData;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.navigation.ShortestPathTest;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.NavigationMapSpecialActivity;
import io.alvarix.app.ui.activity.NavigationMapTrackActivity;
import io.alvarix.app.ui.activity.NavigationPathShowActivity;
import io.alvarix.app.ui.activity.NavigationSavedMapPointActivity;
import io.alvarix.app.ui.activity.NavigationSavedPointContentFragment;
import io.alvarix.app.ui.activity.NavigationSavedPointView2Activity;
import io.alvarix.app.ui.activity.PageActivity;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NavigationScreensTest {
    /** The maps of ShortestPathTest, map 20 with a layout file; page 10 at point 30, page 11 at 31 and 34. */
    private static final String LISTS = ShortestPathTest.MAPS.replace("{\"id\":20,\"title\":\"Ground\"}",
            "{\"id\":20,\"title\":\"Ground\",\"layout_file_id\":80}")
            + ",\"files\":[{\"id\":80,\"title\":\"ground\",\"uri\":\"ground.png\",\"ext\":\"png\",\"properties\":\"{\\\"width\\\":400,\\\"height\\\":200}\"}]"
            + ",\"map_point_pages\":[{\"id\":70,\"map_id\":20,\"map_point_id\":30,\"page_id\":10},"
            + "{\"id\":71,\"map_id\":20,\"map_point_id\":31,\"page_id\":11},{\"id\":72,\"map_id\":21,\"map_point_id\":34,\"page_id\":11}]}";

    /**
     * Set anew before each test by setUp; every helper that stores or starts reads it.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private void store(String sections) throws Exception {
        TestData.storePage(context, sections, LISTS);
    }

    private static void idle() {
        // Runs main looper tasks due within the next 100 ms of fake time, including short delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent intent = new Intent(context, cls);
        // Extras are alternating key and value pairs. An Integer value is put as an int extra and
        // any other value is cast to String, so a value of another type throws ClassCastException
        // and an odd count runs past the array.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return start(intent, cls);
    }

    private <T extends Activity> T start(Intent intent, Class<T> cls) {
        assertNotNull(intent);
        // Checks the intent targets the expected screen; an intent without a component fails here
        // with a NullPointerException.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs the create-to-resume lifecycle, and visible attaches the window so clicks and
        // layout behave as on screen.
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle();
        return activity;
    }

    private static Intent next(Activity activity) {
        idle();
        // Idling first lets a start posted by a click happen. getNextStartedActivity removes the
        // intent from the shadow's queue and returns null when nothing was started, which tests
        // use to assert that a tap was refused.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void pick(int position) {
        // Works on the most recent dialog, which must hold a list with this id; performItemClick
        // with a null view and id 0 still runs the list's item listener for that position.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list);
        list.performItemClick(null, position, 0);
        idle();
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails here.
        assertTrue(view.performClick());
        idle();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measuring and laying out the list at 1000 by 2000 makes it create holders for the rows
        // that fit; a row outside that area gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private PageActivity home() {
        // Opens the home page of the project that TestData stores.
        return start(PageActivity.class, "project_id", TestData.PROJECT_ID, "page_id", TestData.HOME_PAGE_ID);
    }

    private static Object field(Object view, String name) {
        // Reads a private field by name through reflection; a renamed field fails the test.
        return ReflectionHelpers.getField(view, name);
    }

    /** The map section button opens the map: a pin, the point pages, a tap moves the pin, Info and Take me there. */
    @Test
    public void mapSectionOpensMapWithPointPages() throws Exception {
        store("[{\"layout\":\"map\",\"content\":{\"header\":{\"title\":\"Floor map\"},\"map\":{\"map\":20}}}]");
        PageActivity home = home();
        // The map section's button is the text_section view inside the sections list.
        click(home.findViewById(R.id.rv_sections).findViewById(R.id.text_section));
        NavigationMapSpecialActivity map = start(next(home), NavigationMapSpecialActivity.class);
        View pin = map.findViewById(R.id.map_point_view);
        // On opening, the pin holds only point 30, the point of page 10.
        assertEquals(Arrays.asList(30), new ArrayList<>(((HashMap<?, ?>) field(pin, "mapPoints")).keySet()));
        RecyclerView pages = map.findViewById(R.id.recycler_view);
        // The two rows are point pages 70 and 71 of map 20; point page 72 is on map 21 and is not
        // listed.
        assertEquals(2, pages.getAdapter().getItemCount());

        // Row 1 is point page 71, so the pin moves to point 31, it becomes the destination, and
        // Info takes page 11's title.
        click(row(pages, 1).itemView);
        assertEquals(Arrays.asList(31), new ArrayList<>(((HashMap<?, ?>) field(pin, "mapPoints")).keySet()));
        assertEquals(31, (int) (Integer) field(pin, "destinationPointId"));
        TextView info = map.findViewById(R.id.info);
        assertEquals("Tickets", info.getText().toString());

        click(info);
        // Info opens the page tied to the selected point, here page 11.
        assertEquals(11, next(map).getIntExtra("page_id", 0));
        click(map.findViewById(R.id.take_me_there));
        Intent track = next(map);
        assertEquals(NavigationMapTrackActivity.class.getName(), track.getComponent().getClassName());
        // Take me there hands the selected page to the track screen as its end page.
        assertEquals(11, track.getIntExtra("end_page_id", 0));
    }

    /**
     * The map screen on a page section that is no map takes the default style; a point page whose
     * page is gone matches no row and keeps the plain Info label; without a map the screen closes.
     */
    @Test
    public void mapScreenOutlivesMissingRows() throws Exception {
        // Point page 69 is inserted first and ties point 30 to page 99, which is not stored.
        TestData.storePage(context, "[{\"layout\":\"text\",\"content\":{\"text\":{\"text\":\"Hi\"}}}]", LISTS.replace(
                "\"map_point_pages\":[", "\"map_point_pages\":[{\"id\":69,\"map_id\":20,\"map_point_id\":30,\"page_id\":99},"));
        // page_section_id 0 is the text section, which has no map style.
        NavigationMapSpecialActivity map = start(NavigationMapSpecialActivity.class, "project_id", 1, "map_id", 20, "page_id", 10, "page_section_id", 0);
        RecyclerView pages = map.findViewById(R.id.recycler_view);
        TextView info = map.findViewById(R.id.info);
        assertEquals(context.getString(R.string.txt_info), info.getText().toString());
        // Rows follow list order 69, 70, 71: row 2 is point page 71 of page 11, and row 0 is the
        // entry for the missing page 99.
        click(row(pages, 2).itemView);
        assertEquals("Tickets", info.getText().toString());
        click(row(pages, 0).itemView);
        assertEquals(context.getString(R.string.txt_info), info.getText().toString());

        // Without a map_id the screen finishes at once and shows the generic error toast.
        assertTrue(start(NavigationMapSpecialActivity.class, "project_id", 1).isFinishing());
        assertEquals(context.getString(R.string.err_something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The map_track section: start page (one point) and end page (two points, one picked) go to the
     * path screen; a two-point page picked later drops the earlier page's point.
     */
    @Test
    public void mapTrackSectionOpensPath() throws Exception {
        store("[{\"layout\":\"map_track\"}]");
        PageActivity home = home();
        // Start location 0 is page 10, whose single point 30 is taken without a point pick.
        click(home.findViewById(R.id.layout_start).findViewById(R.id.select_location));
        pick(0);
        click(home.findViewById(R.id.layout_end).findViewById(R.id.select_location));
        // End location 1 is page 11 with points 31 and 34; the point pick at index 1 chooses 34.
        pick(1);
        click(home.findViewById(R.id.layout_end).findViewById(R.id.select_point));
        pick(1);
        click(home.findViewById(R.id.tv_find_shortest_path));
        Intent path = next(home);
        assertEquals(NavigationPathShowActivity.class.getName(), path.getComponent().getClassName());
        assertEquals(30, path.getIntExtra("start_point_id", 0));
        assertEquals(34, path.getIntExtra("end_point_id", 0));

        // A two-point page picked after a one-point page needs one of its own points picked.
        click(home.findViewById(R.id.layout_start).findViewById(R.id.select_location));
        // Page 11 now as start has two points and none picked, so the path button starts nothing
        // and shows the start-point error.
        pick(1);
        click(home.findViewById(R.id.tv_find_shortest_path));
        assertEquals(null, next(home));
        assertEquals(context.getString(R.string.err_select_start_point), ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.layout_start).findViewById(R.id.select_point));
        pick(0);
        click(home.findViewById(R.id.layout_end).findViewById(R.id.select_location));
        // Page 10 sets the end to its one point; choosing page 11 right after drops that point, so
        // the end is unset again.
        pick(0);
        click(home.findViewById(R.id.layout_end).findViewById(R.id.select_location));
        pick(1);
        click(home.findViewById(R.id.tv_find_shortest_path));
        assertEquals(null, next(home));
        assertEquals(context.getString(R.string.err_select_end_point), ShadowToast.getTextOfLatestToast());
    }

    /** The route picker sends the chosen points; the path screen shows a tab per floor with the path and steps. */
    @Test
    public void trackPickerShowsPathPerFloor() throws Exception {
        store(null);
        // end_page_id preselects page 11 as the end.
        NavigationMapTrackActivity picker = start(NavigationMapTrackActivity.class, "project_id", 1, "end_page_id", 11);
        click(picker.findViewById(R.id.layout_start).findViewById(R.id.select_location));
        pick(0);
        click(picker.findViewById(R.id.layout_end).findViewById(R.id.select_point));
        // Point index 1 of page 11 is 34, on map 21, so the route spans two maps.
        pick(1);
        click(picker.findViewById(R.id.tv_find_shortest_path));
        NavigationPathShowActivity path = start(next(picker), NavigationPathShowActivity.class);

        TabLayout tabs = path.findViewById(R.id.tab_layout);
        // One tab per map the route crosses: maps 20 and 21.
        assertEquals(2, tabs.getTabCount());
        ArrayList<String> steps = new ArrayList<>();
        // For each floor fragment the loop collects the path point ids, then the trimmed start and
        // end labels.
        for (Fragment fragment : path.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            for (Object point : (ArrayList<?>) field(view.findViewById(R.id.map_point_view), "path")) {
                steps.add(String.valueOf(((DBMapPointModel) point).id));
            }
            steps.add(((TextView) view.findViewById(R.id.start_text)).getText().toString().trim());
            steps.add(((TextView) view.findViewById(R.id.end_text)).getText().toString().trim());
        }
        // Floor one runs 30, 31, 32 from the entrance to the lift; floor two runs 33, 34 from the
        // lift to the gallery.
        assertEquals(Arrays.asList("30", "31", "32", "Start From Entrance", "To Lift down",
                "33", "34", "To Lift up", "Reach to Gallery"), steps);
    }

    /** Start needs a start and an end point; without a route the path screen shows the end floor alone. */
    @Test
    public void pathNeedsBothEndsAndShowsEndFloorWithoutRoute() throws Exception {
        store(null);
        NavigationMapTrackActivity picker = start(NavigationMapTrackActivity.class, "project_id", 1, "end_page_id", 11);
        // With no start chosen, nothing starts and the start-point error is shown.
        click(picker.findViewById(R.id.tv_find_shortest_path));
        assertEquals(null, next(picker));
        assertEquals(context.getString(R.string.err_select_start_point), ShadowToast.getTextOfLatestToast());

        // Points 30 and 36 have no route between them, so only the end floor is shown.
        NavigationPathShowActivity path = start(NavigationPathShowActivity.class, "project_id", 1, "start_point_id", 30, "end_point_id", 36);
        assertEquals(1, ((TabLayout) path.findViewById(R.id.tab_layout)).getTabCount());
        View floor = path.getSupportFragmentManager().getFragments().get(0).getView();
        // The end floor's map holds point 36 alone.
        assertEquals(Arrays.asList(36), new ArrayList<>(((HashMap<?, ?>) field(floor.findViewById(R.id.map_point_view), "mapPoints")).keySet()));
        assertEquals("Reach to Store", ((TextView) floor.findViewById(R.id.end_text)).getText().toString());

        // A start point that is not stored gives an empty start label; an end point that is not stored closes the screen.
        path = start(NavigationPathShowActivity.class, "project_id", 1, "start_point_id", 99, "end_point_id", 36);
        floor = path.getSupportFragmentManager().getFragments().get(0).getView();
        // The unknown start point 99 leaves only the "Start From" prefix.
        assertEquals("Start From", ((TextView) floor.findViewById(R.id.start_text)).getText().toString().trim());
        // An unknown end point 99 finishes the path screen.
        assertTrue(start(NavigationPathShowActivity.class, "project_id", 1, "start_point_id", 30, "end_point_id", 99).isFinishing());

        // Pages with no map point leave both points to choose.
        TestData.storePage(context, null, ShortestPathTest.MAPS + "}");
        picker = start(NavigationMapTrackActivity.class, "project_id", 1, "start_page_id", 10, "end_page_id", 11);
        click(picker.findViewById(R.id.tv_find_shortest_path));
        // Both pages are preselected, but without points the start is still unset.
        assertEquals(context.getString(R.string.err_select_start_point), ShadowToast.getTextOfLatestToast());
    }

    /** map_page cards save the point and navigate from it; the map_point section opens the saved point's screen. */
    @Test
    public void mapPageSavesPointAndMapPointOpensIt() throws Exception {
        // Section 0 is a single-mode map_page card that navigates from its point as start; section
        // 1 is a map_point section with its own connected page title.
        store("[{\"layout\":\"map_page\",\"style\":{\"map_page\":{\"title_visibility\":{\"visibility\":\"show\"},"
                + "\"map_page\":{\"mode\":\"single\",\"navigate\":\"start\"}}}},"
                + "{\"layout\":\"map_point\",\"content\":{\"map_point\":{\"connected_page_title\":\"Shown here\"}}}]");
        PageActivity home = home();
        // Saving stores point 30, the card page's point, for project 1.
        click(home.findViewById(R.id.tv_save_location));
        assertEquals(Arrays.asList(30), new ArrayList<>(DatabaseClient.getSavedMapPoints(context, 1).keySet()));
        // Tapped again, or the card rebound, it knows the point is saved.
        click(home.findViewById(R.id.tv_save_location));
        assertEquals(context.getString(R.string.point_already_saved), ShadowToast.getTextOfLatestToast());
        RecyclerView cards = home.findViewById(R.id.rv_section);
        // Rebinding row 0 recomputes the label from the database, so it must show the
        // saved-location text.
        cards.getAdapter().onBindViewHolder(row(cards, 0), 0);
        assertEquals(context.getString(R.string.my_saved_location),
                ((TextView) home.findViewById(R.id.tv_save_location)).getText().toString());
        click(home.findViewById(R.id.tv_navigate));
        Intent track = next(home);
        assertEquals(NavigationMapTrackActivity.class.getName(), track.getComponent().getClassName());
        // With navigate set to start, the saved point goes to the track screen as start_id.
        assertEquals(30, track.getIntExtra("start_id", 0));

        // A fresh home binds the map_point section against the point saved above.
        home = home();
        // Laying out the sections list makes row 1 exist before its view is looked up.
        row(home.findViewById(R.id.rv_sections), 1);
        TextView saved = home.findViewById(R.id.map_saved_point);
        // The label joins the map title and the point title.
        assertEquals("Ground | Entrance", saved.getText().toString());
        click(saved);
        NavigationSavedMapPointActivity point = start(next(home), NavigationSavedMapPointActivity.class);
        // The map_point section's connected_page_title is passed on as the saved screen's title.
        checkSavedPoint(point, "Shown here");
    }

    /** A saved point whose map point is gone hides its row; the row's holder shows again bound to a valid point. */
    @Test
    public void mapPointRowShowsAgainWhenRebound() throws Exception {
        store("[{\"layout\":\"map_point\"}]");
        // Saved point 99 has no map point and 30 has one.
        savePoint(99);
        savePoint(30);
        RecyclerView rows = home().findViewById(R.id.rv_section);
        // The order of saved rows is not assumed: hidden is whichever position's point view is
        // GONE.
        int hidden = row(rows, 0).itemView.findViewById(R.id.point).getVisibility() == View.GONE ? 0 : 1;
        RecyclerView.ViewHolder holder = row(rows, hidden);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.point).getVisibility());
        // Binding that same holder to the other position must set the point view back to VISIBLE
        // and refill its label.
        rows.getAdapter().onBindViewHolder(holder, 1 - hidden);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.point).getVisibility());
        assertEquals("Ground | Entrance", ((TextView) holder.itemView.findViewById(R.id.map_saved_point)).getText().toString());
    }

    /** The saved point screen: its title, linked pages, explore, navigate and delete. */
    private void checkSavedPoint(NavigationSavedMapPointActivity point, String title) {
        assertEquals(title, ((TextView) point.findViewById(R.id.connected_pages_title)).getText().toString());
        assertEquals(context.getString(R.string.txt_explore), ((TextView) point.findViewById(R.id.explore_map)).getText().toString());
        readable(point.findViewById(R.id.explore_map), point.findViewById(R.id.navigation), point.findViewById(R.id.delete_saved_point));
        // Point 30 links one page, page 10 through point page 70.
        assertEquals(1, ((RecyclerView) point.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        click(point.findViewById(R.id.explore_map));
        NavigationMapSpecialActivity map = start(next(point), NavigationMapSpecialActivity.class);
        // Explore opens map 20 with its two point pages.
        assertEquals(2, ((RecyclerView) map.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        click(point.findViewById(R.id.navigation));
        // Navigation sends the point's page 10 as end page.
        assertEquals(10, next(point).getIntExtra("end_page_id", 0));
        click(point.findViewById(R.id.delete_saved_point));
        // Delete removes the saved point and closes the screen.
        assertTrue(DatabaseClient.getSavedMapPoints(context, 1).isEmpty());
        assertTrue(point.isFinishing());
    }

    /** Without a map-point style each button's label stands out from its background. */
    private static void readable(TextView... buttons) {
        for (TextView button : buttons) {
            Drawable bg = button.getBackground();
            // The background must be a ColorDrawable or a GradientDrawable; a gradient is checked
            // by the default color of its color state list.
            int color = bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : ((GradientDrawable) bg).getColor().getDefaultColor();
            // calculateContrast gives a ratio from 1 to 21; the label and background must exceed
            // 3.
            assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(button.getCurrentTextColor(), color) > 3);
        }
    }

    /** Mode "all" lists the page's points per map, each saved and navigated from its row. */
    @Test
    public void mapPageModeAllListsPointsPerMap() throws Exception {
        store("[{\"layout\":\"map_page\",\"style\":{\"map_page\":{\"title_visibility\":{\"visibility\":\"show\"},"
                + "\"map_page\":{\"mode\":\"all\",\"navigate\":\"end\"}}}}]");
        PageActivity home = home();
        // In mode all each point of the page gets a row; the first row shows point 30's title.
        TextView point = home.findViewById(R.id.saved_point_list).findViewById(R.id.map_saved_point);
        assertEquals("Entrance", point.getText().toString());
        // In this row the delete_saved_point button saves the point: the first tap stores 30 and
        // the second shows the already-saved toast.
        click(home.findViewById(R.id.saved_point_list).findViewById(R.id.delete_saved_point));
        assertEquals(Arrays.asList(30), new ArrayList<>(DatabaseClient.getSavedMapPoints(context, 1).keySet()));
        click(home.findViewById(R.id.saved_point_list).findViewById(R.id.delete_saved_point));
        assertEquals(context.getString(R.string.point_already_saved), ShadowToast.getTextOfLatestToast());
        click(point);
        Intent track = next(home);
        // With navigate set to end, tapping the point sends its page 10 and point 30 as the
        // route's end.
        assertEquals(10, track.getIntExtra("end_page_id", 0));
        assertEquals(30, track.getIntExtra("end_id", 0));
    }

    private void savePoint(int id) {
        // The saved point's id is the map point id; only the project is set besides it.
        DBSavedPointModel saved = new DBSavedPointModel();
        saved.id = id;
        saved.project_id = 1;
        DatabaseClient.insertSavedPoint(context, saved);
    }

    /**
     * The app menu's map-points entry opens the saved points, each opening its screen with the
     * entry's label; here the map has no layout file.
     */
    @Test
    public void savedPointsListOpensDetail() throws Exception {
        // Map 20 loses its layout file for this test.
        String lists = LISTS.replace(",\"layout_file_id\":80", "");
        // Cuts LISTS's closing brace, appends app content with menu entry 1 of type map-points,
        // then closes the object again.
        TestData.storePage(context, null, lists.substring(0, lists.length() - 1)
                + ",\"content\":{\"app\":{\"menu\":{\"content\":{\"1\":{\"title\":\"My places\",\"type\":\"map-points\"}}}}}}");
        savePoint(30);
        PageActivity home = home();
        // Item 1 is the menu entry stored above.
        shadowOf(home).clickMenuItem(1);
        NavigationSavedPointView2Activity list = start(next(home), NavigationSavedPointView2Activity.class);
        TextView saved = list.findViewById(R.id.map_saved_point);
        click(saved);
        // The entry's title is passed on as the saved screen's title.
        checkSavedPoint(start(next(list), NavigationSavedMapPointActivity.class), "My places");
        // A saved point whose map point is no longer stored closes its screen.
        assertTrue(start(NavigationSavedMapPointActivity.class, "project_id", 1, "point_id", 99, "connected_page_title", "My places").isFinishing());
    }

    /** In landscape the saved point's content is shown beside the list; its navigate opens the route picker. */
    @Test
    @Config(qualifiers = "land")
    public void savedPointsListShowsContentInLandscape() throws Exception {
        store(null);
        savePoint(30);
        NavigationSavedPointView2Activity list = start(NavigationSavedPointView2Activity.class, "project_id", 1);
        click(list.findViewById(R.id.map_saved_point));
        // In landscape the tap shows the content fragment in the same activity instead of starting
        // a new screen.
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.saved_point_content)
                instanceof NavigationSavedPointContentFragment);
        View content = list.findViewById(R.id.saved_point_content);
        readable(content.findViewById(R.id.explore_map), content.findViewById(R.id.navigation));
        click(content.findViewById(R.id.navigation));
        Intent track = next(list);
        assertEquals(NavigationMapTrackActivity.class.getName(), track.getComponent().getClassName());
        // The fragment's navigate sends the point's page 10 as end page.
        assertEquals(10, track.getIntExtra("end_page_id", 0));
    }
}
