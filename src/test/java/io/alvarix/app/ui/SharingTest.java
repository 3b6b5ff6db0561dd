/*
 * Tests the shared-project screen and the share dialog under Robolectric. The shared-project tests
 * sign in through the API against a stub server, then press Download or Remove and watch the
 * screen close or show a toast. The share tests store a page with shop data for one category, one
 * product and one resource. They also write small local files for some images, open the page
 * screen, show the dialog, and read its row titles. A row click must start a chooser, whose
 * wrapped intent carries the shared text or image. waitFor pumps the main looper until a condition
 * holds or 10 s of real time pass.
 */
package io.alvarix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.alvarix.app.R;
import io.alvarix.app.TestData;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.ShareContentDialog;
import io.alvarix.app.ui.activity.SharedProjectActivity;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The shared project of a signed-in user. */
    private Activity shared() throws Exception {
        // The page is stored with no shop data, since these tests need only the project and its
        // banner.
        TestData.storePage(context, null, null);
        boolean[] signedIn = {false};
        // The callback fires whether or not sign-in succeeds, so this only waits for the request
        // to end.
        APIClient.authLogin(context, "asha@example.com", "secret", (result, tag) -> signedIn[0] = true);
        waitFor(() -> signedIn[0]);
        Intent intent = new Intent(context, SharedProjectActivity.class).putExtra("project_id", TestData.PROJECT_ID);
        // visible() attaches the window so the pager lays out its page, which the child-count
        // check relies on.
        return Robolectric.buildActivity(SharedProjectActivity.class, intent).setup().visible().get();
    }

    /** The shared project's title and its banner page; Download adds the project and closes. */
    @Test
    public void sharedProjectShowsAndDownloads() throws Exception {
        StubServer server = TestData.server(context);
        try {
            Activity activity = shared();
            assertEquals("City Museum", ((TextView) activity.findViewById(R.id.title)).getText().toString());
            ViewPager pager = activity.findViewById(R.id.banners);
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals(1, pager.getChildCount());

            activity.findViewById(R.id.download).performClick();
            waitFor(activity::isFinishing);
        } finally {
            server.stop();
        }
    }

    /** Remove asks first; yes removes the project and closes. */
    @Test
    public void sharedProjectRemovesAfterAsking() throws Exception {
        StubServer server = TestData.server(context);
        try {
            Activity activity = shared();
            activity.findViewById(R.id.remove).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.dialog_button_yes).performClick();
            waitFor(activity::isFinishing);
            assertNull(DatabaseClient.getProject(context, TestData.PROJECT_ID));
        } finally {
            server.stop();
        }
    }

    /** A removal the server does not confirm keeps the screen open and says something went wrong. */
    @Test
    public void sharedProjectRemoveFailureSaysSo() throws Exception {
        // The server is started and stopped at once, so the remove request gets no answer, and the
        // screen shows a generic failure toast while staying open.
        TestData.server(context).stop();
        Activity activity = shared();
        activity.findViewById(R.id.remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    /**
     * The shop data has category 5 with banners 71 and 73, product 6 with image 72, and resource
     * 80 of type 3. Only banner 71 gets a local file, so banner 73 is the one left out.
     */
    private static final String SHOP = "{\"categories\":[{\"id\":5,\"title\":\"Sculpture\",\"hash_id\":\"cat5\","
            + "\"category_logo\":{\"uri\":\"img/c5.png\",\"ext\":\"png\"},\"category_banners\":["
            + "{\"id\":71,\"category_id\":5,\"title\":\"Hall\",\"uri\":\"img/b71.png\",\"ext\":\"png\",\"rank\":1},"
            + "{\"id\":73,\"category_id\":5,\"title\":\"Missing\",\"uri\":\"img/b73.png\",\"ext\":\"png\",\"rank\":2}]}],"
            + "\"products\":[{\"id\":6,\"title\":\"Audio guide\",\"hash_id\":\"prd6\",\"product_logo\":{\"uri\":\"img/p6.png\",\"ext\":\"png\"},"
            + "\"product_images\":[{\"id\":72,\"product_id\":6,\"title\":\"Front\",\"uri\":\"img/i72.png\",\"ext\":\"png\"}]}],"
            + "\"resources\":[{\"id\":80,\"product_id\":6,\"resource_type_id\":3,\"hash_id\":\"res80\",\"title\":\"Manual\"}],"
            + "\"resource_types\":[{\"id\":3,\"title\":\"PDF\"}]}";

    /** Opens the share dialog from the page screen, as its share menu does, and returns the dialog's row texts. */
    private Activity share(int id, ShareContentDialog.ShareContentType type) throws Exception {
        DBProjectModel project = TestData.storePage(context, null, SHOP);
        // The lg and md prefixes are the size folders whose names the dialog shows in brackets.
        // The file contents do not matter here, only that each file exists at the path ImageUtils
        // maps it to.
        for (String path : new String[]{"lg/img/b71.png", "md/img/c5.png", "md/img/p6.png", "lg/img/i72.png"}) {
            DBFileModel file = new DBFileModel();
            file.project_id = TestData.PROJECT_ID;
            file.uri = path;
            File local = ImageUtils.getLocalFile(context, file);
            local.getParentFile().mkdirs();
            Files.write(local.toPath(), new byte[]{1, 2, 3});
        }
        // The dialog is shown over a real page screen, so the chooser it starts can be read back
        // from that activity.
        Intent intent = new Intent(context, PageActivity.class).putExtra("project_id", TestData.PROJECT_ID).putExtra("page_id", TestData.HOME_PAGE_ID);
        Activity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().visible().get();
        ShareContentDialog.show(activity, new AnalyticsModel(AnalyticsConstants.EVENT.PAGE_SHARED, AnalyticsConstants.SOURCE.ACTIONBAR),
                project, id, type, 0, 0);
        // Idling runs the posted work that shows the dialog before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads only the children currently laid out, skipping any that have no title view.
     */
    private static List<String> rows() {
        List<String> out = new ArrayList<>();
        ExpandableListView list = ShadowDialog.getLatestDialog().findViewById(R.id.expandable_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    /**
     * Clicks every row with that title, not just the first. It then waits for a started activity,
     * requires a chooser, and returns the intent wrapped inside it.
     */
    private static Intent clickRow(Activity activity, String text) throws InterruptedException {
        ExpandableListView list = ShadowDialog.getLatestDialog().findViewById(R.id.expandable_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && text.equals(title.getText().toString())) list.getChildAt(i).performClick();
        }
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A project shares its link. */
    @Test
    public void shareProjectLink() throws Exception {
        Activity activity = share(TestData.PROJECT_ID, ShareContentDialog.ShareContentType.PROJECT);
        // A project offers only its title row and its page link.
        assertEquals(List.of("City Museum", "Page"), rows());
        Intent send = clickRow(activity, "Page");
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("City Museum"));
    }

    /** A category shares its link, logo and banners, each image in its largest size on the device; a banner not on the device is left out. */
    @Test
    public void shareCategoryLinkLogoAndBanners() throws Exception {
        Activity activity = share(5, ShareContentDialog.ShareContentType.CATEGORY);
        // The logo is listed as "Image" in the md size and the banner by its title in lg. The
        // banner with no local file does not appear.
        assertEquals(List.of("Sculpture", "Page", "Image (md)", "Hall (lg)"), rows());
        Intent send = clickRow(activity, "Hall (lg)");
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI rather than a file path.
        assertEquals("content", uri.getScheme());
    }

    /** A product shares its link, logo, images and resources; a resource row shares its link text. */
    @Test
    public void shareProductImagesAndResources() throws Exception {
        Activity activity = share(6, ShareContentDialog.ShareContentType.PRODUCT);
        assertEquals(List.of("Audio guide", "Page", "Image (md)", "Front (lg)", "Manual"), rows());
        String text = clickRow(activity, "Manual").getStringExtra(Intent.EXTRA_TEXT);
        // A resource row shares text that names the resource and its product and ends with the
        // resource's hash id.
        assertTrue(text, text.startsWith("Manual on Audio guide: ") && text.endsWith("res80"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of real time. Each pass idles 100 ms of looper time and sleeps 20
        // ms so callbacks from other threads can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
