/*
 * Fetches a project patch and applies it to local storage, using a cloud-file record as a
 * checkpoint between the steps. run() either requests the patch or, if a cloud-file record tagged
 * "trigger_from_patch" is already stored for the project, resumes from it. Each response for
 * PROJECT_PATCH or PROJECT_CLOUD_FILE goes through syncZipApi, which stores the record and reads
 * it back. A REQUESTED or PROCESSING status makes checkCloudStatus poll again after a delay. A
 * READY status makes downloadProjectJson fetch the file, store the patch and end the call. The two
 * counters cap how many polls and how many failed status requests are allowed before the call ends
 * as failed.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.client.CloudFileStatus;
import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.CloudFileUtil;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBCloudFileModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

public class CallOnPatchProject extends CallOnAPIBase {
    private final static String LOG_CLASS = "CallOnPatchProject";

    /**
     * Passed to every cloud-file lookup and removal, together with the fixed "trigger_from_patch"
     * key, so each step finds the same stored record.
     */
    private int projectId;
    private Bundle bundle;
    private boolean isSameThread;
    /**
     * Number of delayed status polls made so far, checked against
     * MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED.
     */
    private int processingCount;
    private final Handler handler;
    /**
     * Number of failed PROJECT_CLOUD_FILE requests that were retried; it is counted separately
     * from processingCount, although each retry also goes through checkCloudStatus and uses up a
     * poll.
     */
    private int calledAfterFailedCount;

    public CallOnPatchProject(Context context, APIClientCallBack apiCallBack, int projectId, Bundle bundle, boolean isSameThread) {
        super(LOG_CLASS, context, apiCallBack, APITag.PROJECT_PATCH);
        this.projectId = projectId;
        this.bundle = bundle;
        this.isSameThread = isSameThread;
        // Binds the handler to the constructing thread's Looper, so delayed polls run on that
        // thread; the constructor must run on a thread that has a Looper, because
        // Looper.myLooper() returns null otherwise.
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public void run() {
        // A stored record means an earlier run stopped before the download finished, for example
        // after onError, so polling or downloading resumes without requesting a new patch.
        DBCloudFileModel dbCloudFileModel = DatabaseClient.getCloudFile(mContext, projectId, "trigger_from_patch");
        if (dbCloudFileModel != null) {
            syncZipApi(null);
        } else {
            APICall.getProjectPatch(mContext, apiCallBack, APITag.PROJECT_PATCH, projectId, bundle, isSameThread);
        }
    }

    @Override
    public void onApiSuccess(String response, APITag apiResponseTags) {
        if (apiResponseTags == APITag.PROJECT_PATCH) {
            /**
             * Start syncing zip
             */
            syncZipApi(response);
        } else if (apiResponseTags == APITag.PROJECT_CLOUD_FILE) {
            syncZipApi(response);
        }
    }

    @Override
    public void onApiFail(Exception e, APITag apiTags) {
        // A failed patch request ends at once; only status polls are retried.
        if (apiTags == APITag.PROJECT_PATCH) {
            endCall("api_client_failed");
        } else if (apiTags == APITag.PROJECT_CLOUD_FILE) {
            // For a limit of 2, the first two failures re-read the stored record and poll again,
            // and the third failure ends the call.
            if (calledAfterFailedCount < AppConstants.MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED) {
                calledAfterFailedCount++;
                syncZipApi(null);
            } else {
                endCall("api_client_failed");
            }
        }
    }

    private void syncZipApi(String response) {
        /**
         * Check Zip meta data
         */
        if (!TextUtils.isEmpty(response)) {
            JSONClient.insertCloudFile(mContext, response, "trigger_from_patch");
        }
        final DBCloudFileModel cloudFile = DatabaseClient.getCloudFile(mContext, projectId, "trigger_from_patch");
        if (cloudFile != null) {
            CloudFileStatus cloudFileStatus = CloudFileStatus.getCloudFileStatus(cloudFile.status);
            // Statuses other than REQUESTED, PROCESSING and READY leave the switch without a new
            // request or an endCall.
            switch (cloudFileStatus) {
                case REQUESTED:
                case PROCESSING: {
                    checkCloudStatus(cloudFile);
                    break;
                }
                case READY: {
                    downloadProjectJson(cloudFile);
                    break;
                }
            }
        } else {
            endCall("failed");
        }
    }


    private void checkCloudStatus(final DBCloudFileModel dbCloudFileModel) {
        // The stale record is removed before ending, so the next run() starts with a fresh patch
        // request instead of resuming. For a limit of 3, polls 1 to 3 are scheduled and the fourth
        // not-ready status ends the call.
        if (processingCount >= AppConstants.MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED) {
            DatabaseClient.removeCloudFile(mContext, projectId, "trigger_from_patch");
            endCall("api_client_failed");
        } else {
            processingCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The status is requested by the record's own project_id and hash_key. The
                    // response comes back as PROJECT_CLOUD_FILE and loops through syncZipApi
                    // again.
                    APICall.getProjectCloudFile(mContext, apiCallBack, APITag.PROJECT_CLOUD_FILE, dbCloudFileModel.project_id, dbCloudFileModel.hash_key);
                }
            }, AppConstants.DELAY_CLOUD_FILE_STATUS);
        }
    }

    private void downloadProjectJson(DBCloudFileModel cloudFile) {
        CloudFileUtil.downloadCloudFile(mContext, APITag.PROJECT_PATCH, "patch_zip", cloudFile, new CloudFileUtil.Callback() {
            @Override
            public void onStart(APITag apiTags) {
            }

            @Override
            public void onComplete(APITag apiTags, String responseString) {
                // The patch is stored first, then the record is removed so a later run fetches a
                // new patch. The downloaded "patch_zip" data is cleared only after the call has
                // ended.
                JSONClient.insertProjectPatch(mContext, responseString);
                DatabaseClient.removeCloudFile(mContext, projectId, "trigger_from_patch");
                endCall("api_client_success");
                ImageUtils.clearData(mContext, projectId, "patch_zip");
            }

            @Override
            public void onError(APITag apiTags, String responseString) {
                // The record is kept on error, so the next run() resumes from it instead of
                // requesting the patch again.
                endCall("api_client_failed");
            }
        });
    }
}
