/*
 * Reads device and app facts (screen size, Android ID, version code and name, orientation, memory
 * and storage) and builds the JSON object used to register the device. getDeviceToRegister nests
 * the object from getSystemInfo, which in turn reports the grant state of each permission in
 * AppConstants.APP_PERMISSIONS. Most single lookups catch their failures and fall back to 0 or a
 * default string, while JSON errors are passed to the caller.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.storage.setting.SettingHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Method to get device width
     *
     * @param context : Activity reference
     * @return width (int)
     */
    public static int getPhoneWidth(Context context) {
        int width = 0;
        try {
            // Width in pixels of the default display. The value stays 0 if the service lookup or
            // cast throws.
            width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        } catch (Exception e) {
        }
        return width;
    }


    /**
     * Method to get device height
     *
     * @param context : Activity reference
     * @return height (int)
     */
    public static int getPhoneHeight(Context context) {
        int height = 0;
        try {
            // Height in pixels of the default display. The value stays 0 if anything here throws.
            height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        } catch (Exception e) {
        }
        return height;
    }


    /**
     * Method to get the device UDID
     *
     * @param context : Activity reference
     * @return Device UDID : (String)
     */
    public static String getDeviceUID(Context context) {
        String uid = "unknown";
        try {
            // "unknown" is kept only when this call throws. A null result from Settings replaces
            // it, so callers can still receive null.
            uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return uid;
    }

    public static int getDpInPixels(Context context, int dp) {
        // applyDimension scales dp by the display density, then Math.round rounds to the nearest
        // pixel. For example, 16 dp at density 2.0 gives 32 px, and 3 dp at density 1.5 gives 4.5,
        // which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Same conversion as getDpInPixels, but as an instance method it needs a DeviceUtils object.
     */
    public int getDpToPixel(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()));
    }

    public static int getVersionCode(Context context) {
        // Returns 0 when the package lookup throws NameNotFoundException.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Returns an empty string when the package lookup fails.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * accumulate acts like put for a new key. A repeated key would become a JSON array, but every
     * key written here is distinct, so each one holds a single value.
     */
    public static JSONObject getSystemInfo(Context context) throws JSONException {
        JSONObject object = new JSONObject();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        object.accumulate("os", "android");
        object.accumulate("width", metrics.widthPixels);
        object.accumulate("height", metrics.heightPixels);
        object.accumulate("density", metrics.density);
        object.accumulate("density_dpi", metrics.densityDpi);
        object.accumulate("manufacturer", android.os.Build.MANUFACTURER);
        object.accumulate("device", android.os.Build.DEVICE);
        object.accumulate("display", android.os.Build.DISPLAY);
        object.accumulate("model", android.os.Build.MODEL);
        object.accumulate("os_version", android.os.Build.VERSION.RELEASE);
        object.accumulate("os_api_level", android.os.Build.VERSION.SDK_INT);

        // Memory and storage figures come from MemoryInfoUtil. cached_memory_mb is the formatted
        // size of the app directory that DirectoryUtils.getDir returns for an empty name.
        object.accumulate("total_ram_mb", MemoryInfoUtil.getTotalRAM(context));
        object.accumulate("available_ram_mb", MemoryInfoUtil.getAvailableRAM(context));
        object.accumulate("total_storage_mb", MemoryInfoUtil.getTotalInternalMemorySize());
        object.accumulate("available_storage_mb", MemoryInfoUtil.getAvailableInternalMemorySize());
        object.accumulate("cached_memory_mb", MemoryInfoUtil.formatSize(ImageUtils.getFileSize(DirectoryUtils.getDir(context, ""), 0)));

        JSONObject permissions = new JSONObject();
        for (String permission : AppConstants.APP_PERMISSIONS) {
            // Each permission name becomes a key whose value is a boolean grant state.
            permissions.accumulate(permission, PermissionUtils.isPermissionGranted(context, permission));
        }
        object.accumulate("permissions", permissions);

        return object;
    }

    public static JSONObject getDeviceToRegister(Context context) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.accumulate("package", context.getPackageName());
        jsonObject.accumulate("device_udid", DeviceUtils.getDeviceUID(context));
        // The version code is sent as a string rather than a number.
        jsonObject.accumulate("version_code", String.valueOf(DeviceUtils.getVersionCode(context)));
        jsonObject.accumulate("version_name", DeviceUtils.getVersionName(context));
        jsonObject.accumulate("push_token", SettingHelper.getFCMToken(context));
        jsonObject.accumulate("user_id", SettingHelper.getUserId(context));

        // project_id is added only for enterprise apps; for other apps the key is left out
        // entirely.
        if (AppUtils.isEnterpriseApp(context)) {
            jsonObject.accumulate("project_id", SettingHelper.getEnterpriseProjectId(context));
        }

        // The full system info object is nested under one key, so a JSONException raised while
        // building it fails the whole registration payload.
        jsonObject.accumulate("system_info", DeviceUtils.getSystemInfo(context));
        return jsonObject;
    }

    public static boolean isHorizontal(Context context) {
        // Both orientation checks return false when the configuration reports neither landscape
        // nor portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
