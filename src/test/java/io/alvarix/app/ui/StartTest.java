/*
 * Robolectric tests that drive the launcher, settings, project list and page screens, either
 * against a stub server built by TestData or against a project stored straight on the device.
 * Tests that keep the server running stop it in a finally block, so a failed assertion still shuts
 * it down. Three helpers are shared: idle advances the main looper by 100 ms, await repeats idle
 * until a condition holds or ten seconds pass, and find walks a view tree for a TextView with
 * exactly matching text. Started activities are read as intents queued on the activity's shadow
 * and are never launched.
 */
package io.alvarix.app.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.alvarix.app.R;
import io.alvarix.app.TestData;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.activity.LauncherActivity;
import io.alvarix.app.ui.activity.LoginActivity;
import io.alvarix.app.ui.activity.ManageProjectsActivity;
import io.alvarix.app.ui.activity.NavigationMapSpecialActivity;
import io.alvarix.app.ui.activity.NavigationMapTrackActivity;
import io.alvarix.app.ui.activity.NavigationSavedPointView2Activity;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.SettingsActivity;
import io.alvarix.app.ui.adapter.ComponentSectionAdapter;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * The start: the launcher opens the app's home page; the page screen shows a page's sections,
 * its app menu and footer, and keeps closed what the user may not see.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The Robolectric application; settings, storage and API calls all go through it, so state
     * they write is seen by every activity built later in the same test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper's clock forward 100 ms, running tasks posted or delayed within that
     * window; tasks due later stay queued.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Polls done, and between checks runs the looper and sleeps 50 ms of real time so background
     * work can post its results; after 10 s the final assertTrue fails the test instead of letting
     * it hang. If done turns true on the third check, about 100 ms of real time and 200 ms of
     * looper time pass.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Intent for PageActivity in the test project; these two extra keys are the ones the launcher
     * test reads back from the intent the launcher starts.
     */
    private static Intent page(int pageId) {
        return new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)
                .putExtra("project_id", TestData.PROJECT_ID).putExtra("page_id", pageId);
    }

    /**
     * Depth-first, parent before children, and returns the first TextView whose whole text equals
     * text, or null when none does; visibility is not checked, so a hidden view can match.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void launcherSyncsTheProjectAndOpensItsHomePage() throws Exception {
        StubServer server = TestData.server(context);
        try {
            // setup() runs create, start and resume; the launcher then syncs with the stub server
            // without further calls from the test.
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            long end = System.currentTimeMillis() + 10000;
            // Same polling as await but without its final assertion: if nothing starts within 10
            // s, intent below is null and the next line fails with an exception.
            while (shadowOf(launcher).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(50);
            }
            // Unlike the peek in the loop, this removes the intent from the shadow's queue.
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(TestData.PROJECT_ID, intent.getIntExtra("project_id", 0));
            assertEquals(TestData.HOME_PAGE_ID, intent.getIntExtra("page_id", 0));
            assertTrue(launcher.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void launcherRegistersTheDeviceThatSettingsShows() throws Exception {
        StubServer server = TestData.server(context);
        try {
            Robolectric.buildActivity(LauncherActivity.class).setup();
            // Registration runs asynchronously; the loop waits until a non-zero device id has been
            // stored.
            await(() -> SettingHelper.getDeviceId(context) != 0);
            // Looks up the stub server's record by the hash key the app stored, which ties the
            // server side to the device.
            Map<String, Object> device = server.getDevice(SettingHelper.getDeviceHashkey(context));
            assertEquals(context.getPackageName(), device.get("package"));
            assertEquals(TestData.PROJECT_ID, ((Number) device.get("project_id")).intValue());
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)
                    .putExtra("project_id", TestData.PROJECT_ID)).setup().get();
            ListView items = settings.findViewById(R.id.setting_items);
            // The last row of the settings list shows the server's hash key and id, so a key k1
            // with id 7 must read "Device ID: k1 (7)".
            assertEquals("Device ID: " + device.get("hash_key") + " (" + device.get("id") + ")",
                    ((TextView) items.getAdapter().getView(items.getAdapter().getCount() - 1, null, items)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void launcherWithoutEnterpriseProjectShowsTheUsersProjects() throws Exception {
        // Server seeded with a single user account, which the login below uses.
        StubServer server = TestData.server(context, "{\"users\":[{\"id\":1,\"email\":\"a@example.com\",\"password\":\"pw\"}]}");
        try {
            // One-element array so the lambda can set the flag; a captured local must be
            // effectively final.
            boolean[] added = {false};
            // The project is added from inside the login callback, so the add request is only sent
            // after the login response.
            APIClient.authLogin(context, "a@example.com", "pw",
                    (response, tag) -> APIClient.addProject(context, (r, t) -> added[0] = true, TestData.PROJECT_ID));
            await(() -> added[0]);
            // Built only once the project is added, so the launcher finds it in the user's list
            // and routes to the project list screen.
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            assertEquals(ManageProjectsActivity.class.getName(), intent.getComponent().getClassName());
            ListView list = Robolectric.buildActivity(ManageProjectsActivity.class, intent).setup().get()
                    .findViewById(R.id.manage_projects_list);
            // The list fills asynchronously; wait for exactly the one project added above.
            await(() -> list.getCount() == 1);
            assertNotNull(find(list.getAdapter().getView(0, null, list), "City Museum"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void launcherWithoutServerOrNetworkOpensTheStoredProjectOrSaysWhy() throws Exception {
        // Starting and then stopping the stub server at once leaves the launcher with no server to
        // reach.
        TestData.server(context).stop();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TextView status = launcher.findViewById(R.id.launcher_status);
        long end = System.currentTimeMillis() + 10000;
        // Wait until the launcher writes any status text, then check that it is the not-available
        // message.
        while (status.getText().length() == 0 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(context.getString(R.string.msg_project_not_available), status.getText().toString());
        View retry = launcher.findViewById(R.id.launcher_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The retry click is handled on the spot: the offline message is checked with no idling.
        retry.performClick();
        assertEquals(context.getString(R.string.msg_no_internet), status.getText().toString());
        // Offline and with nothing stored, no screen is started.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Still offline, but a stored project plus the enterprise project id let the next retry
        // open the home page without the network.
        TestData.store(context, TestData.project());
        SettingHelper.setEnterpriseProjectId(context, TestData.PROJECT_ID);
        retry.performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TestData.HOME_PAGE_ID, intent.getIntExtra("page_id", 0));
    }

    @Test
    public void pageShowsItsSectionsMenuAndFooter() throws Exception {
        // Each footer type paired with the activity a tap should start; null means no activity is
        // expected.
        String[][] entries = {{"settings", SettingsActivity.class.getName()}, {"maps", NavigationMapSpecialActivity.class.getName()},
                {"map-points", NavigationSavedPointView2Activity.class.getName()}, {"map-track", NavigationMapTrackActivity.class.getName()},
                {"profile", LoginActivity.class.getName()}, {"page", PageActivity.class.getName()}, {"home", null}, {"cart", null}};
        JSONObject footer = new JSONObject();
        // Footer keys "0" to "7", titles "Tab 0" to "Tab 7", every entry pointing at page 11.
        for (int i = 0; i < entries.length; i++) {
            footer.put(String.valueOf(i), new JSONObject().put("title", "Tab " + i).put("type", entries[i][0]).put("page", 11));
        }
        // Replaces the project content with an app menu holding one settings entry plus the footer
        // built above.
        JSONObject project = TestData.project().put("content", new JSONObject().put("app", new JSONObject()
                .put("menu", new JSONObject("{\"content\":{\"0\":{\"title\":\"Options\",\"type\":\"settings\"}}}"))
                .put("footer", new JSONObject().put("content", footer))));
        TestData.store(context, project);
        // visible() attaches the window so the views get laid out; idle then lets the sections
        // bind.
        PageActivity activity = Robolectric.buildActivity(PageActivity.class, page(TestData.HOME_PAGE_ID)).setup().visible().get();
        idle();

        RecyclerView sections = activity.findViewById(R.id.rv_sections);
        assertTrue(sections.getAdapter() instanceof ComponentSectionAdapter);
        // The stored home page has four sections, each turned into an adapter item.
        assertEquals(4, sections.getAdapter().getItemCount());
        assertNotNull(find(sections, "Open daily from 10:00 to 18:00."));
        assertEquals("City Museum", activity.getSupportActionBar().getTitle().toString());

        // Selects the menu item with id 1; the assertion below requires it to start settings.
        assertTrue(shadowOf(activity).clickMenuItem(1));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // find returns the tab's title text; its parent is the view that takes the click.
        for (int i = 0; i < entries.length; i++) {
            ((View) find(activity.findViewById(R.id.ll_footer), "Tab " + i).getParent()).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The type is the assertion message, so a failure names the tab; a null expectation
            // demands that no activity was started.
            assertEquals(entries[i][0], entries[i][1], intent == null ? null : intent.getComponent().getClassName());
        }
        // The last tab, cart, starts nothing and shows the not-supported toast instead.
        assertEquals(context.getString(R.string.msg_not_supported), ShadowToast.getTextOfLatestToast());

        // On page 11 the home tab (Tab 6) opens the home page, while on the home page itself the
        // same tab started nothing.
        PageActivity tickets = Robolectric.buildActivity(PageActivity.class, page(11)).setup().get();
        ((View) find(tickets.findViewById(R.id.ll_footer), "Tab 6").getParent()).performClick();
        assertEquals(TestData.HOME_PAGE_ID, shadowOf(tickets).getNextStartedActivity().getIntExtra("page_id", 0));
    }

    @Test
    public void pageTheUserMayNotSeeStaysClosed() throws Exception {
        JSONObject project = TestData.project();
        // The page at index 1 of the stored pages becomes visible only when logged in; no user is
        // logged in here.
        project.getJSONArray("pages").getJSONObject(1).getJSONObject("content").put("accessibility", "logged_in");
        // Replaces the project content with just a footer tab linking to page 11.
        project.put("content", new JSONObject("{\"app\":{\"footer\":{\"content\":{\"0\":{\"title\":\"Prices\",\"type\":\"page\",\"page\":11}}}}}"));
        TestData.store(context, project);

        PageActivity activity = Robolectric.buildActivity(PageActivity.class, page(11)).setup().get();
        // Opened directly, the page closes itself during setup and explains why in a toast.
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.msg_page_not_available), ShadowToast.getTextOfLatestToast());

        PageActivity home = Robolectric.buildActivity(PageActivity.class, page(TestData.HOME_PAGE_ID)).setup().get();
        // Clears the earlier toast so the next assertion cannot pass on it.
        ShadowToast.reset();
        ((View) find(home.findViewById(R.id.ll_footer), "Prices").getParent()).performClick();
        // The footer tap is refused: no activity starts and the same toast shows.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(context.getString(R.string.msg_page_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannersScrollByThemselvesWhileThePageIsShown() throws Exception {
        // One banners section with two images, so the pager has items 0 and 1 to move between.
        TestData.storePage(context, "[{\"layout\":\"banners\",\"content\":{\"banners\":{\"0\":{\"image\":100},\"1\":{\"image\":101}}}}]",
                "{\"files\":[{\"id\":100,\"uri\":\"a.png\"},{\"id\":101,\"uri\":\"b.png\"}]}");
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class, page(TestData.HOME_PAGE_ID)).setup().visible();
        idle();
        // The banner pager sits inside the first section's item view.
        ViewPager pager = ((RecyclerView) controller.get().findViewById(R.id.rv_sections)).getChildAt(0).findViewById(R.id.view_pager);

        // While paused the banners stay put: 10 s of looper time leave the pager on item 0.
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, pager.getCurrentItem());
        // After user interaction the next wait is 8 s instead of 4 s.
        controller.get().onUserInteraction();
        controller.resume();
        // 6 s passes the normal 4 s wait but not the 8 s one, so the pager must still be on item
        // 0; the 3 s below bring it to 9 s, past 8 s, so it moves to item 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }
}
