/*
 * Reports device RAM through ActivityManager and internal storage through StatFs on the data
 * directory, passing each byte count through formatSize so callers always get whole megabytes.
 */
package io.alvarix.app.misc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Memory and storage figures for the device report, all in megabytes.
 */
public class MemoryInfoUtil {

    private static final long MB = 1024L * 1024L;

    /**
     * With no ActivityManager the fresh MemoryInfo is returned unfilled, so both RAM figures then
     * come from its defaults instead of failing.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) manager.getMemoryInfo(info);
        return info;
    }

    public static long getTotalRAM(Context context) {
        return formatSize(getMemoryInfo(context).totalMem);
    }

    public static long getAvailableRAM(Context context) {
        return formatSize(getMemoryInfo(context).availMem);
    }

    public static long getTotalInternalMemorySize() {
        return formatSize(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static long getAvailableInternalMemorySize() {
        return formatSize(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    /**
     * Bytes as whole megabytes, rounded down.
     */
    public static long formatSize(long bytes) {
        // Integer division truncates: 3,000,000,000 bytes gives 2861, and anything under 1,048,576
        // bytes gives 0.
        return bytes / MB;
    }
}
