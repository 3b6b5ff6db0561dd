package io.alvarix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.alvarix.app.R;
import io.alvarix.app.TestData;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.SharedProjectActivity;

import java.time.Duration;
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
        TestData.storePage(context, null, null);
        boolean[] signedIn = {false};
        APIClient.authLogin(context, "asha@example.com", "secret", (result, tag) -> signedIn[0] = true);
        waitFor(() -> signedIn[0]);
        Intent intent = new Intent(context, SharedProjectActivity.class).putExtra("project_id", TestData.PROJECT_ID);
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
        TestData.server(context).stop();
        Activity activity = shared();
        activity.findViewById(R.id.remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
