/*
 * Interprets a project's stored sync status and starts project syncs through APIClient. Status
 * strings from AppConstants map to localized messages and to a flag for showing a status tag.
 * fixBrokenState writes "unknown" for unrecognized statuses and "failed" for in-progress syncs
 * older than the timeout. syncProject records each requested project id in the "projectsReqInfo"
 * string set, so automatic syncs skip projects already requested. A "failed" result removes the id
 * again so the project can be retried. The two methods that start syncs are synchronized on the
 * class.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SPHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ProjectSyncUtils implements AppConstants {

    public static String getStatusMessage(Context context, DBProjectModel model) {

        // syncStatus must not be null, because a switch on a null String throws
        // NullPointerException. Unmatched values, including "unknown", keep the unknown message.
        String status = model.syncStatus;
        int resource_id = R.string.msg_project_status_unknown;

        switch (status) {
            case PROJECT_STATUS_NEW:
                resource_id = R.string.msg_project_status_new;
                break;

            case PROJECT_STATUS_READY:
                resource_id = R.string.msg_project_status_ready;
                break;

            case PROJECT_STATUS_FAILED:
                resource_id = R.string.msg_project_status_failed;
                break;

            case PROJECT_STATUS_UPDATING:
                resource_id = R.string.msg_project_status_updating;
                break;

            case PROJECT_STATUS_SYNC_REQUEST:
                resource_id = R.string.msg_project_status_sync_request;
                break;

            case PROJECT_STATUS_SYNCING:
                resource_id = R.string.msg_project_status_syncing;
                break;
        }

        return LocalizeStringUtils.getString(context, resource_id);
    }

    /**
     * The tag starts visible for new, updating, syncing, sync request and any unrecognized status.
     * It is then hidden if updated_at holds a real value. For example, "syncing" with updated_at
     * "null" is shown, but with a timestamp it is hidden.
     */
    public static boolean showStatusTag(DBProjectModel model) {

        // show status tag only while the project has never been updated

        boolean show = true;
        String status = model.syncStatus;

        switch (status) {
            case PROJECT_STATUS_READY:
            case PROJECT_STATUS_FAILED:
            case PROJECT_STATUS_UNKNOWN:
                show = false;
        }

        // The literal text "null", in any case, counts as no update, the same as an empty value.
        if (show && !TextUtils.isEmpty(model.updated_at) && !model.updated_at.equalsIgnoreCase("null")) {
            show = false;
        }
        return show;
    }

    public static void fixBrokenState(Context context, DBProjectModel model) {

        // Only the database row is changed. model.syncStatus keeps its old value, and the timeout
        // check below reads that old value.
        switch (model.syncStatus) {
            case PROJECT_STATUS_FAILED:
            case PROJECT_STATUS_READY:
            case PROJECT_STATUS_NEW:
            case PROJECT_STATUS_UPDATING:
            case PROJECT_STATUS_SYNC_REQUEST:
            case PROJECT_STATUS_SYNCING:
                // project state, we are capable of handling
                break;
            default:
                DatabaseClient.updateProjectSyncStatus(context, model.id, PROJECT_STATUS_UNKNOWN);
        }

        // check sync status is expired then change it to failed
        String synced_at = TimeUtils.getCurrentTimeAsText();
        // This check runs only while a sync is in progress (sync requested, syncing, updating). A
        // project whose last sync is more than 60 minutes old is then set to failed.
        boolean inProgress = PROJECT_STATUS_SYNC_REQUEST.equals(model.syncStatus)
                || PROJECT_STATUS_SYNCING.equals(model.syncStatus) || PROJECT_STATUS_UPDATING.equals(model.syncStatus);
        // Minutes between the stored sync time and now. For example, syncedAt 10:00 and now 11:05
        // gives 65, which is above 60, so the status becomes failed. A gap of exactly 60 minutes
        // does not.
        long diff = TimeUtils.getDateDiffInMinutes(model.syncedAt, synced_at);
        if (inProgress && diff > SYNC_TIMEOUT_MINUTES) {
            DatabaseClient.updateProjectSyncStatus(context, model.id, PROJECT_STATUS_FAILED);
        }
    }

    public static void proceedToNextStage(Context context, DBProjectModel model) {

        // before proceed we will fix if any broken state
        fixBrokenState(context, model);

        switch (model.syncStatus) {
            case PROJECT_STATUS_NEW:
                break;

            case PROJECT_STATUS_FAILED:
                break;

            case PROJECT_STATUS_UNKNOWN:
                break;

            case PROJECT_STATUS_SYNC_REQUEST:
                break;

            case PROJECT_STATUS_READY:
                break;

            case PROJECT_STATUS_UPDATING:
                break;

            case PROJECT_STATUS_SYNCING:
                break;
        }
    }

    /**
     * Triggers the background sync for all dashboard projects
     * */
    public static synchronized void syncProjects(Context context, APIClientCallBack callBack) {
        // A null project list starts nothing. Each project is synced as non-manual, so ids already
        // recorded are skipped.
        ArrayList<DBProjectModel> projects = DatabaseClient.getDashboardProjects(context);
        if (projects != null) {
            for(DBProjectModel project : projects){
                syncProject(context, callBack, project.id, project.updated_at, false);
            }
        }
    }

    /**
     * Triggers the background sync for a project, unless a request for it is already recorded
     * @param projectId, updatedAt
     * @param isManual - sync even if a request is already recorded
     * */
    public static synchronized void syncProject(Context context, APIClientCallBack callBack, int projectId, String updatedAt, boolean isManual) {

        // When offline, the callback receives "failed" through its success method with the
        // PROJECT_SYNC tag, and the recorded set is left untouched.
        if (!WifiUtils.isInternetAccess(context)) {
            if (callBack != null)
                callBack.onApiClientSuccess("failed", APITag.PROJECT_SYNC);
            return;
        }
        Set<String> projectIds = SPHelper.getStringSet(context, "projectsReqInfo", null);
        // Ids are stored as strings, so the int id is converted before every lookup in the set.
        final String projectId_ = String.valueOf(projectId);
        // Proceeds for a manual sync, when no set is stored, or when the id is not in the set. For
        // example, with the set {"5"} an automatic sync of project 5 is skipped, but a manual sync
        // of 5 runs.
        if (isManual || projectIds == null || (projectIds != null && !projectIds.contains(projectId_))) {
            APIClient.syncProject(context, new APIClientCallBack() {
                @Override
                public void onApiClientSuccess(String status, APITag tag) {
                    // Only a "failed" result removes the id, so a later automatic sync can retry.
                    // Other results leave it recorded and pass through to the caller's callback.
                    if ("failed".equalsIgnoreCase(status)) {
                        Set<String> projectIds = SPHelper.getStringSet(context, "projectsReqInfo", null);
                        if (projectIds != null && projectIds.contains(projectId_)) {
                            projectIds.remove(projectId_);
                            SPHelper.putStringSet(context, "projectsReqInfo", projectIds);
                        }
                    }
                    if (callBack != null)
                        callBack.onApiClientSuccess(status, tag);
                }
            }, projectId, updatedAt);

            // The id is recorded after the request is issued and stays until a "failed" result
            // removes it, so after a successful sync only manual syncs reach this project.
            projectIds = projectIds == null ? new HashSet<String>() : projectIds;
            projectIds.add(projectId_);
            SPHelper.putStringSet(context, "projectsReqInfo", projectIds);
        }
    }
}
