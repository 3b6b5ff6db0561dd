package io.alvarix.app.misc.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * App directories, created on first use.
 */
public class DirectoryUtils {

    /**
     * The app's cache directory, or the sub directory name inside it; "" gives the cache root.
     */
    public static File getDir(Context context, String name) {
        File dir = TextUtils.isEmpty(name) ? context.getCacheDir() : new File(context.getCacheDir(), name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * Directory for copies of files handed to other apps, one per project: cache/share/<projectId>.
     */
    public static File getShareDir(Context context, int projectId) {
        return getDir(context, "share" + File.separator + projectId);
    }
}
