package io.alvarix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.activity.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubs.StubServer;

/**
 * Starts the app under Robolectric against the replacement server (stubs/server) and writes what
 * the screen shows: target/run/screen.txt (its visible texts) and target/run/screen.png.
 * Not a test (its name matches no test pattern); run it with
 * mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 *     [-Dapp.activity=io.alvarix.app.ui.activity.SettingsActivity] [-Dapp.extras=project_id=1,page_id=2]
 *     [-Dapp.data=stubs/server/data] [-Dapp.wait=3000] [-Dapp.log=true]
 * Without app.activity it starts the launcher and follows the screens it opens; with it, the
 * launcher first stores the server's project, then the given screen starts with the extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("app.log")) ShadowLog.stream = System.out;
        StubServer server = StubServer.start(new File(System.getProperty("app.data", "stubs/server/data")), 0);
        try {
            SettingHelper.setApiBaseUrl(RuntimeEnvironment.getApplication(), server.getBaseUrl());
            String name = System.getProperty("app.activity", LauncherActivity.class.getName());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            String extras = System.getProperty("app.extras", "");
            for (String pair : extras.split(",")) {
                if (!pair.contains("=")) continue;
                String key = pair.substring(0, pair.indexOf('=')).trim();
                String value = pair.substring(pair.indexOf('=') + 1).trim();
                if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
                else if (value.matches("-?\\d+(;-?\\d+)+")) intent.putExtra(key, java.util.Arrays.stream(value.split(";")).mapToInt(Integer::parseInt).toArray());
                else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
                else intent.putExtra(key, value);
            }
            Activity activity;
            if (name.equals(LauncherActivity.class.getName())) {
                activity = start(intent);
            } else {
                // The launcher stores the server's project first, and the screens it started are
                // taken; then the given screen starts and gets its wait.
                Activity launcher = start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
                while (Shadows.shadowOf(launcher).getNextStartedActivity() != null) continue;
                activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().visible().get();
                settle(activity);
            }
            // Follow the screens that each screen opens (the launcher opens the home page).
            for (int i = 0; i < 5 && name.equals(LauncherActivity.class.getName()); i++) {
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                activity = start(next);
            }
            write(activity);
        } finally {
            server.stop();
        }
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle(activity);
        return activity;
    }

    /** Runs the main looper while the app's background requests answer. */
    private void settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + Long.getLong("app.wait", 3000L);
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock too, so delayed steps (polls, retries) run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (Shadows.shadowOf(activity).peekNextStartedActivity() != null) break;
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void write(Activity activity) throws Exception {
        File out = new File(System.getProperty("app.out", "target/run"));
        out.mkdirs();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder(activity.getClass().getName()).append('\n');
        collect(root, texts);
        Files.write(new File(out, "screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(texts);
        System.out.println("written: " + new File(out, "screen.txt") + ", " + new File(out, "screen.png"));
    }

    private void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
