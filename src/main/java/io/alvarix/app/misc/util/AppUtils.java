package io.alvarix.app.misc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.storage.setting.SettingHelper;

public class AppUtils {

    /**
     * True when the stored app source is the enterprise app source, or an enterprise project has
     * been stored.
     */
    public static boolean isEnterpriseApp(Context context) {
        return AppConstants.SOURCE_TYPE_ENTERPRISE.equals(SettingHelper.getSource(context))
                || SettingHelper.getEnterpriseProjectId(context) > 0;
    }

    /**
     * The installed version code, or 0 when the package info cannot be read.
     */
    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
