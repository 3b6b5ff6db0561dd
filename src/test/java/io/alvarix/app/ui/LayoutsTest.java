/*
 * Inflates every layout file found under the app's layout folder in a themed Robolectric context,
 * so a layout that fails under AppTheme fails the test by name.
 */
package io.alvarix.app.ui;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import io.alvarix.app.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of src/main/res/layout inflates in the app's theme. */
    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative to the working directory, so the test must run from the module
        // root; listFiles returns null for a missing folder, and the assert turns that into a
        // failure instead of an empty loop.
        File[] files = new File("src/main/res/layout").listFiles();
        assertNotNull(files);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // The file name without ".xml" must match a field of the generated R.layout class, or
            // getField throws NoSuchFieldException.
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // A parent with attachToRoot false lets the root's layout params resolve without
                // attaching the view.
                assertNotNull(name, inflater.inflate(id, new FrameLayout(context), false));
            } catch (RuntimeException e) {
                // Runtime failures are rethrown as an assertion naming the layout.
                throw new AssertionError("layout " + name + " does not inflate", e);
            }
        }
    }
}
