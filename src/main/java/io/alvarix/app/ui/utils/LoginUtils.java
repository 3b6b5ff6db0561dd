package io.alvarix.app.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.activity.LauncherActivity;
import io.alvarix.app.ui.activity.LoginActivity;

/**
 * Signing the user in and out.
 */
public class LoginUtils {

    private LoginUtils() {
    }

    /**
     * Opens the login screen; the activity gets RESULT_OK for requestCode once the user signed in.
     */
    public static void login(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Local sign-out, once the server has ended the session (APIClient.authLogout answered
     * success): forgets the token, the login session and the user's profile, then reopens the
     * project's home page (or the app's start without a project) as the only screen, since what
     * pages show depends on the login.
     */
    public static void logout(Context context, DBProjectModel project) {
        SettingHelper.setTokenApi(context, "");
        SettingHelper.setLoginSession(context, 0);
        SettingHelper.setUserId(context, 0);
        SettingHelper.setUserFirstName(context, "");
        SettingHelper.setUserLastName(context, "");
        SettingHelper.setUserEmail(context, "");
        SettingHelper.setUserMobile(context, "");
        SettingHelper.setShippingAddressId(context, 0);
        SettingHelper.setBillingAddressId(context, 0);

        if (project != null) {
            IntentUtils.launchProject(context, project, AnalyticsConstants.EVENT.HOME, AnalyticsConstants.SOURCE.BUTTON);
        } else {
            Intent intent = new Intent(context, LauncherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
