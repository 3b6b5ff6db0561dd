/*
 * Opens PageActivity with one or more sections of a given layout, taps what a user would tap, and
 * checks the screen or system intent that follows: form, script, gallery, video player, dial,
 * mail, web and map. openPage stores the sections and builds the visible activity; section fetches
 * a section row from the list. tap finds a view by its text and climbs to the nearest ancestor
 * with a click listener, and start takes the next started intent and builds that activity. The
 * form test also runs a stub server and polls until the form screen finishes.
 */
package io.alvarix.app.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.alvarix.app.R;
import io.alvarix.app.TestData;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.GalleryActivity;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.ProjectFormActivity;
import io.alvarix.app.ui.activity.ScriptActivity;
import io.alvarix.app.ui.activity.VideoPlayActivity;
import io.alvarix.app.ui.adapter.ProductGalleryImageAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubServer;

/** Issue 11: the screens and system intents that page sections open, through PageActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OpenedScreensTest {
    /**
     * Files 80 and 81 are the gallery and banner images; 82 is the video for the files section.
     */
    private static final String FILES = "{\"files\":[" + file(80, "png") + "," + file(81, "png") + "," + file(82, "mp4") + "]}";
    private final Application app = RuntimeEnvironment.getApplication();

    private static String file(int id, String ext) {
        // For example, file(82, "mp4") gives title "File 82" and uri "82.mp4".
        return "{\"id\":" + id + ",\"title\":\"File " + id + "\",\"uri\":\"" + id + "." + ext + "\",\"ext\":\"" + ext + "\"}";
    }

    private PageActivity openPage(String sections, String lists) throws Exception {
        // Null sections skip storing, so a test can store a full project first.
        if (sections != null) TestData.storePage(app, sections, lists);
        Intent intent = new Intent(app, PageActivity.class)
                .putExtra("project_id", TestData.PROJECT_ID).putExtra("page_id", TestData.HOME_PAGE_ID);
        PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().visible().get();
        // Running pending main-looper tasks lets the section list bind its rows before the test
        // reads them.
        shadowOf(getMainLooper()).idle();
        return page;
    }

    /** The row of the page's index-th section. */
    private static View section(Activity page, int index) {
        RecyclerView rv = page.findViewById(R.id.rv_sections);
        // A row that was not laid out has no holder, and this throws a NullPointerException.
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    private static <T extends View> List<T> views(View root, Class<T> cls, List<T> found) {
        // Depth-first and root first, so the found list is in layout tree order.
        if (cls.isInstance(root)) found.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), cls, found);
        }
        return found;
    }

    private static View withText(View root, String text) {
        for (TextView tv : views(root, TextView.class, new ArrayList<>())) {
            // contentEquals compares characters, so styled text matches its plain string.
            if (text.contentEquals(tv.getText())) return tv;
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Taps the text as a user would: the nearest view around it that takes taps. */
    private static void tap(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static <T extends Activity> T start(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Built without visible(), which these checks do not need.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void formSectionOpensFormCheckedAndSent() throws Exception {
        // The server is stopped in finally even when an assert fails.
        StubServer server = TestData.server(app);
        try {
            // The placeholders are question id, archive id, title, required flag and form question
            // id.
            String question = "{\"id\":%d,\"form_question_archive\":{\"id\":%d,\"form_question_type_id\":1,"
                    + "\"title\":\"%s\",\"is_required\":%b,\"form_question_id\":%d}}";
            JSONObject form = TestData.project().getJSONArray("forms").getJSONObject(0);
            // Appends an optional "Your name" question to the first page of the stored project's
            // first form.
            form.getJSONObject("content").getJSONArray("form_page_versions").getJSONObject(0)
                    .getJSONArray("form_question_versions").put(new JSONObject(String.format(question, 73, 74, "Your name", false, 75)));
            PageActivity page = openPage("[{\"layout\":\"form\",\"content\":{\"header\":{\"title\":\"Tell us\"},\"form\":{\"form\":50}}}]",
                    "{\"forms\":[" + form + "]}");
            section(page, 0).performClick();
            ProjectFormActivity formScreen = start(page, ProjectFormActivity.class);
            // The screen title comes from the stored form, not from the section header.
            assertEquals("Feedback", formScreen.getTitle().toString());
            withText(formScreen.getWindow().getDecorView(), "Your comments *");
            withText(formScreen.getWindow().getDecorView(), "Your name");
            List<EditText> fields = views(formScreen.getWindow().getDecorView(), EditText.class, new ArrayList<>());
            // Two fields: the form's required question, shown with " *", and the added one.
            assertEquals(2, fields.size());
            View submit = withText(formScreen.getWindow().getDecorView(), "Submit");

            // An empty submit flags only the required field and writes nothing to the server's
            // responses folder.
            submit.performClick();
            assertNotNull(fields.get(0).getError());
            assertNull(fields.get(1).getError());
            File kept = new File(server.getDataDir(), "form_responses");
            assertFalse(kept.exists());

            fields.get(0).setText("Lovely");
            submit.performClick();
            // Submission runs off the main thread, so the loop idles the looper and sleeps in
            // turn, up to 100 rounds (about 2 s of real time), until the screen finishes.
            for (int i = 0; i < 100 && !formScreen.isFinishing(); i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertTrue(formScreen.isFinishing());
            File[] responses = kept.listFiles();
            assertEquals(1, responses.length);
            String response = new String(Files.readAllBytes(responses[0].toPath()), StandardCharsets.UTF_8);
            // Spaces are removed so layout of the JSON does not matter; the answer is keyed by the
            // required question's id, 72.
            assertTrue(response, response.replace(" ", "").contains("\"answers\":{\"72\":\"Lovely\"}"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void scriptSectionShowsItsScript() throws Exception {
        PageActivity page = openPage("[{\"layout\":\"text\",\"content\":{\"text\":{\"text\":\"Intro\"}}},"
                + "{\"layout\":\"script\",\"content\":{\"header\":{\"title\":\"Quiz\"},\"script\":{\"script_code\":\"<b>Q1</b>\"}}}]", null);
        // Row 1 is the script section; the text section before it checks that the right row opens.
        section(page, 1).performClick();
        ScriptActivity script = start(page, ScriptActivity.class);
        assertFalse(script.isFinishing());
        assertEquals("Quiz", script.getTitle().toString());
        WebView web = script.findViewById(R.id.script_web);
        // The web view is loaded with the section's script_code unchanged.
        assertEquals("<b>Q1</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void galleryAndBannerTapsOpenTheGalleryAtThatImage() throws Exception {
        String images = "{\"1\":{\"image\":80},\"2\":{\"image\":81}}";
        PageActivity page = openPage("[{\"layout\":\"gallery\",\"content\":{\"images\":" + images + "}},"
                + "{\"layout\":\"banners\",\"content\":{\"banners\":" + images + "}}]", FILES);

        RecyclerView grid = null;
        // The image grid is the RecyclerView with the gallery adapter; the last match wins.
        for (RecyclerView rv : views(section(page, 0), RecyclerView.class, new ArrayList<>())) {
            if (rv.getAdapter() instanceof ProductGalleryImageAdapter) grid = rv;
        }
        // Tapping the second image must open the gallery at position 1 of 2.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        GalleryActivity gallery = start(page, GalleryActivity.class);
        assertFalse(gallery.isFinishing());
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        ViewPager banners = views(section(page, 1), ViewPager.class, new ArrayList<>()).get(0);
        // Child 1 of the banner pager is the second banner; its intent carries both file ids and
        // its position.
        banners.getChildAt(1).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new int[]{80, 81}, intent.getIntArrayExtra("file_ids"));
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    @Test
    public void filesSectionPlaysTheVideo() throws Exception {
        TestData.storePage(app, null, FILES);
        // A small file is written at file 82's local path so the player has a file to play.
        File local = ImageUtils.getLocalFile(app, DatabaseClient.getFile(app, TestData.PROJECT_ID, 82));
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        PageActivity page = openPage("[{\"layout\":\"files\",\"content\":{\"files\":{\"1\":{\"file\":82}}}}]", FILES);
        tap(section(page, 0), "\u25B6");
        VideoPlayActivity player = start(page, VideoPlayActivity.class);
        assertFalse(player.isFinishing());
        VideoView video = player.findViewById(R.id.video_play_view);
        // The player is given the local file path.
        assertEquals(local.getAbsolutePath(), shadowOf(video).getVideoPath());
    }

    @Test
    public void callMailMapAndLinkActionsOpenSystemIntents() throws Exception {
        String bookmarks = "\"bookmarks\":[{\"id\":90,\"title\":\"Call us\",\"url\":\"tel:+911234\"},"
                + "{\"id\":91,\"title\":\"Write\",\"url\":\"mailto:info@example.com\"},"
                + "{\"id\":92,\"title\":\"Site\",\"url\":\"https://example.com/a\"}]";
        String addresses = "\"addresses\":[{\"id\":95,\"title\":\"Museum\",\"latitude\":\"12.5\",\"longitude\":\"77.25\"}]";
        JSONObject project = TestData.project("[{\"layout\":\"bookmarks\",\"content\":{\"bookmarks\":{\"1\":{\"bookmark\":90},\"2\":{\"bookmark\":91}}}},"
                + "{\"layout\":\"services\",\"content\":{\"services\":{\"services\":{\"1\":{\"title\":\"Visit site\",\"bookmark\":92,\"target\":\"external\"}}}}},"
                + "{\"layout\":\"buttons\",\"content\":{\"buttons\":{\"1\":{\"1\":{\"title\":\"Ring\",\"bookmark\":90}}}}},"
                + "{\"layout\":\"addresses\",\"content\":{\"addresses\":{\"1\":{\"address\":95}}}}]",
                "{" + bookmarks + "," + addresses + "}");
        // The page's ids list the three bookmarks the sections refer to.
        project.getJSONArray("pages").getJSONObject(0).put("ids", new JSONObject("{\"bookmarks\":[90,91,92]}"));
        TestData.store(app, project);
        // The project is stored above, so openPage only opens the page.
        PageActivity page = openPage(null, null);

        tap(section(page, 0), "Call us");
        assertSystem(page, Intent.ACTION_DIAL, "tel:+911234");
        tap(section(page, 0), "Write");
        assertSystem(page, Intent.ACTION_SENDTO, "mailto:info@example.com");
        tap(section(page, 1), "Visit site");
        assertSystem(page, Intent.ACTION_VIEW, "https://example.com/a");
        tap(section(page, 2), "Ring");
        assertSystem(page, Intent.ACTION_DIAL, "tel:+911234");
        // The address section's map view opens a geo intent; startsWith allows more text after the
        // coordinates.
        section(page, 3).findViewById(R.id.map_view).performClick();
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:12.5,77.25"));
    }

    private static void assertSystem(Activity page, String action, String data) {
        // Takes the next started intent off the queue and compares its action and data string.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }
}
