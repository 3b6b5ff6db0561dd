/*
 * Turns server responses into stored settings and answers app-state questions from them, all
 * through SettingHelper. Environment URLs, app session, login session and profile are each saved
 * only when their response passes a validity check. Time-based checks compare a stored timestamp
 * with the clock and also require internet access. The environment refresh uses a millisecond
 * deadline that setEnvironment advances and isUpdateEnvironment tests; versionUpdated sets
 * force-update flags when the installed version code rises. The approval-state methods read the
 * current user's project row from the local database and inspect its JSON profile.
 */
package io.alvarix.app.storage.setting;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.api.APIAppEnvironmentModel;
import io.alvarix.app.model.api.APIAppVersionModel;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.server.ServerEnvironmentConfigModel;
import io.alvarix.app.model.server.ServerLoginSessionModel;
import io.alvarix.app.model.server.ServerUserModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.utils.TimeUtils;

import org.json.JSONObject;

/**
 * Implements AppConstants so that ENV_NEXT_UPDATE_TIME_IN_DAYS can be used without qualification.
 */
public class SettingClient implements AppConstants {

    /**
     * A null model stores nothing. Each config entry is matched by title against the four base-URL
     * keys, so "API_BASE_URL" matches "api_base_url", and unmatched titles are skipped. The
     * refresh deadline is pushed forward whenever environment is present, even if no title
     * matched.
     */
    public static void setEnvironment(final Context context, APIAppEnvironmentModel apiAppEnvironmentModel) {
        if(apiAppEnvironmentModel != null && apiAppEnvironmentModel.environment != null) {
            for(ServerEnvironmentConfigModel environmentConfigModel: apiAppEnvironmentModel.environment.environment_configs) {

                if(SPTag.WEBSITE_BASE_URL.equalsIgnoreCase(environmentConfigModel.title)) {
                    SettingHelper.setWebBaseUrl(context, environmentConfigModel.config);

                } else if(SPTag.API_BASE_URL.equalsIgnoreCase(environmentConfigModel.title)) {
                    SettingHelper.setApiBaseUrl(context, environmentConfigModel.config);

                } else if(SPTag.SHORT_LINK_BASE_URL.equalsIgnoreCase(environmentConfigModel.title)) {
                    SettingHelper.setShortlinkBaseUrl(context, environmentConfigModel.config);

                } else if(SPTag.IMAGE_BASE_URL.equalsIgnoreCase(environmentConfigModel.title)) {
                    SettingHelper.setImageBaseUrl(context, environmentConfigModel.config);
                }
            }

            // next environment update in 30 days
            setEnvironmentUpdateTime(context, ENV_NEXT_UPDATE_TIME_IN_DAYS);
        }

        // Runs independently of the environment block. An empty source keeps the previously stored
        // one instead of overwriting it.
        if (apiAppEnvironmentModel != null && ! TextUtils.isEmpty(apiAppEnvironmentModel.source)) {
            SettingHelper.setSource(context, apiAppEnvironmentModel.source);
        }
    }

    /**
     * True only when all four base URLs are non-empty. The getters default to "", so a URL that
     * was never stored counts as invalid, and the checks stop at the first empty one.
     */
    public static boolean hasValidEnvironment(final Context context) {
        final String BaseUrl = SettingHelper.getApiBaseUrl(context);
        if(BaseUrl.equals("")) return false;

        final String ImageUrl = SettingHelper.getImageBaseUrl(context);
        if(ImageUrl.equals("")) return false;

        final String ShortLinkUrl = SettingHelper.getShortlinkBaseUrl(context);
        if(ShortLinkUrl.equals("")) return false;

        final String WebUrl = SettingHelper.getWebBaseUrl(context);
        return !WebUrl.equals("");
    }

    /**
     * Requires a non-null model. The session id and the check time are saved together and only for
     * a non-empty change log and a positive session id. Otherwise the check time is not advanced,
     * so shouldCheckAppVersion stays due.
     */
    public static void setAppVersionAndSession(final Context context, final APIAppVersionModel apiAppVersionModel) {
        if(apiAppVersionModel.app_version != null && !TextUtils.isEmpty(apiAppVersionModel.app_version.change_log) && apiAppVersionModel.app_session != null && apiAppVersionModel.app_session.id > 0) {
            SettingHelper.setAppSession(context, apiAppVersionModel.app_session.id);
            SettingHelper.setVersionCheckTime(context, TimeUtils.getCurrentTimeAsText());
        }
    }

    public static boolean shouldCheckAppVersion(final Context context) {
        final String versionCheckTime = SettingHelper.getVersionCheckTime(context);
        // The empty default means a check was never recorded. Otherwise it is due after more than
        // 1440 minutes (24 h); a time 25 hours old gives 1500 > 1440.
        final boolean latest = (versionCheckTime.length() <= 0 || TimeUtils.getDateDiffInMinutes(versionCheckTime, TimeUtils.getCurrentTimeAsText()) > 24*60);//24hr
        // With no internet access the result is always false, whatever the stored time.
        return WifiUtils.isInternetAccess(context) ? latest : false;
    }
    /**
     * Uses the same 24-hour rule as shouldCheckAppVersion. The projects check time is written only
     * through SettingHelper.setProjectsCheckTime, so it stays due until a caller records a check.
     */
    public static boolean shouldCheckProjects(final Context context) {
        final String projectsCheckTime = SettingHelper.getProjectsCheckTime(context);
        boolean isCheck = (projectsCheckTime.length() <= 0 || TimeUtils.getDateDiffInMinutes(projectsCheckTime, TimeUtils.getCurrentTimeAsText()) > 24*60);//24hr
        return WifiUtils.isInternetAccess(context) ? isCheck : false;
    }

    /**
     * A null model leaves the stored profile untouched. Otherwise every field is overwritten with
     * the model's value.
     */
    public static void updateProfile(final Context context, final ServerUserModel userModel) {
        if(userModel != null) {
            SettingHelper.setUserId(context, userModel.id);
            SettingHelper.setUserFirstName(context, userModel.first_name);
            SettingHelper.setUserLastName(context, userModel.last_name);
            SettingHelper.setUserMobile(context, userModel.mobile);
            SettingHelper.setUserEmail(context, userModel.email);
        }
    }

    public static void setLoginSession(final Context context, ServerLoginSessionModel serverLoginSessionModel) {
        // A missing model or a non-positive id leaves the previous session and token in place.
        if(serverLoginSessionModel != null && serverLoginSessionModel.id > 0) {
            SettingHelper.setLoginSession(context, serverLoginSessionModel.id);
            SettingHelper.setTokenApi(context, serverLoginSessionModel.api_token);
        }
    }

    /**
     * Logged-in status depends only on a non-empty API token; the login session id is not
     * consulted.
     */
    public static boolean isUserLoggedIn(final Context context) {
        return ! StringUtils.isEmptyString(SettingHelper.getTokenApi(context));
    }

    public static boolean isUpdateEnvironment(final Context context) {
        // The stored value is a deadline in epoch milliseconds. The default 0 lies in the past, so
        // an install that never fetched an environment is always due.
        long environmentUpdateTime = SettingHelper.getLong(context, SPTag.ENV_NEXT_UPDATE_TIME, 0L);
        long currentTime = System.currentTimeMillis();
        return (environmentUpdateTime - currentTime) < 0;
    }

    public static void setEnvironmentUpdateTime(final Context context, final int periodInDay) {
        // The long literal makes the product long: 30 days gives 2,592,000,000 ms, which would
        // overflow an int.
        SettingHelper.putLong(context, SPTag.ENV_NEXT_UPDATE_TIME, System.currentTimeMillis() + periodInDay * 86400000L);
    }

    public static void versionUpdated(final Context context) {
        // android version updated
        final long appVersionCode = SettingHelper.getAppVersionCode(context, -1L);
        final long updatedAppVersionCode = AppUtils.getAppVersionCode(context);

        // The flags are only raised here, never cleared. Callers reset them with the setters
        // passing false.
        if(appVersionCode < updatedAppVersionCode) {
            SettingHelper.setAppVersionCode(context, updatedAppVersionCode);

            // force update environment and enterprise...
            setForceUpdateEnvironment(context, true);
            setForceUpdateEnterprise(context, true);
        }
    }

    public static boolean forceUpdateEnvironment(final Context context) {
        // Defaults to false when the flag was never set.
        return SettingHelper.getBoolean(context, SPTag.KEY_FORCE_UPDATE_ENV, false);
    }

    public static void setForceUpdateEnvironment(final Context context, boolean value) {
        SettingHelper.putBoolean(context, SPTag.KEY_FORCE_UPDATE_ENV, value);
    }

    public static boolean forceUpdateEnterprise(final Context context) {
        return SettingHelper.getBoolean(context, SPTag.KEY_FORCE_UPDATE_ENTERPRISE, false);
    }

    public static void setForceUpdateEnterprise(final Context context, boolean value) {
        SettingHelper.putBoolean(context, SPTag.KEY_FORCE_UPDATE_ENTERPRISE, value);
    }

    // user access related methods...
    public static void setAuthorisedUser(Context context,int projectId,boolean isAuthorized){
        // Each project has its own flag, keyed as the tag plus "_" plus projectId.
        SettingHelper.putBoolean(context,SPTag.IS_AUTHORISED+"_"+projectId,isAuthorized);
    }
    public static boolean isAuthorisedUser(Context context,int projectId,boolean isAuthorize){
        // The last argument is returned when nothing has been stored for that project.
        return SettingHelper.getBoolean(context,SPTag.IS_AUTHORISED+"_"+projectId,isAuthorize);
    }

    public static boolean isApprovedUser(final Context context, int projectId) {
        // Looks up the row for the stored current user id, which is 0 when none is stored. The
        // result is true only when profile.status.status equals "approved" exactly,
        // case-sensitive; any missing step gives false.
        final DBProjectUserModel dbProjectUserModel = DatabaseClient.getProjectUser(context, projectId, SettingHelper.getUserId(context));
        if(dbProjectUserModel != null && !TextUtils.isEmpty(dbProjectUserModel.profile)) {
            final JSONObject jsonObject = JSONReader.getJSONObject(dbProjectUserModel.profile);
            if(jsonObject != null) {
                final JSONObject statusJsonObject = JSONReader.getJSONObject(jsonObject, "status");

                if(statusJsonObject != null) {
                    final String status = JSONReader.getString(statusJsonObject, "status");
                    if(status != null && status.equals("approved")) return true;
                }
            }
        }

        return false;
    }

    /**
     * This reads the "new" object, or without one the "status" object that approved and rejected
     * read. An empty or unparsable profile gives false.
     */
    public static boolean isPendingUser(final Context context, int projectId) {
        final DBProjectUserModel dbProjectUserModel = DatabaseClient.getProjectUser(context, projectId, SettingHelper.getUserId(context));
        if(dbProjectUserModel != null && !TextUtils.isEmpty(dbProjectUserModel.profile)) {
            final JSONObject jsonObject = JSONReader.getJSONObject(dbProjectUserModel.profile);
            if(jsonObject != null) {
                // A "new" object takes precedence. Given
                // {"new":{"status":"pending"},"status":{"status":"approved"}}, only "new" is read
                // and the result is true.
                JSONObject statusJsonObject = JSONReader.getJSONObject(jsonObject, "new");
                if(statusJsonObject == null) statusJsonObject = JSONReader.getJSONObject(jsonObject, "status");

                // a profile with neither a "new" nor a "status" entry counts as pending
                if(statusJsonObject != null) {
                    final String status = JSONReader.getString(statusJsonObject, "status");
                    // A missing status string, or any value other than "pending", means not
                    // pending.
                    if(status == null || !status.equals("pending")) return false;
                }
                return true;
            }
        }

        return false;
    }

    public static boolean isRejectedUser(final Context context, int projectId) {
        // Reads only the "status" object, ignoring "new", and is true only for the exact value
        // "rejected". A profile holding only a pending "new" object is therefore pending but
        // neither approved nor rejected.
        final DBProjectUserModel dbProjectUserModel = DatabaseClient.getProjectUser(context, projectId, SettingHelper.getUserId(context));
        if(dbProjectUserModel != null && !TextUtils.isEmpty(dbProjectUserModel.profile)) {
            final JSONObject jsonObject = JSONReader.getJSONObject(dbProjectUserModel.profile);
            if(jsonObject != null) {
                final JSONObject statusJsonObject = JSONReader.getJSONObject(jsonObject, "status");

                if(statusJsonObject != null) {
                    final String status = JSONReader.getString(statusJsonObject, "status");
                    if(status != null && status.equals("rejected")) return true;
                }
            }
        }

        return false;
    }
}
