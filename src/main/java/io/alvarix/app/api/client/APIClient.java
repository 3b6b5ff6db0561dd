package io.alvarix.app.api.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.CloudFileUtil;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.api.APIAuthLoginModel;
import io.alvarix.app.model.api.STATUS;
import io.alvarix.app.model.db.DBCloudFileModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests that store their answer through JSONClient and report the outcome to an
 * APIClientCallBack on the main thread: "api_client_success" or "api_client_failed", or a project
 * sync status for syncProject.
 */
public class APIClient implements AppConstants {
    private final static String LOG_CLASS = "APIClient";

    /**
     * Fetches the environment and stores its base URLs (the API one is used by later requests).
     */
    public static void getEnvironment(final Context context, final APIClientCallBack callBack) {
        request(context, callBack, APITag.ENVIRONMENT, "GET", APIConstant.URI_ENVIRONMENT, null, null,
                response -> JSONClient.setEnvironment(context, response) == STATUS.SUCCESS);
    }

    /**
     * Fetches the app's own project and stores it with its id as the enterprise project.
     */
    public static void getEnterprise(final Context context, final APIClientCallBack callBack) {
        request(context, callBack, APITag.ENTERPRISE, "GET", APIConstant.URI_ENTERPRISE, null, null,
                response -> JSONClient.setEnterprise(context, response) == STATUS.SUCCESS);
    }

    /**
     * Registers this device; on success the device id, hash key, country and fallback are stored
     * and the request is marked sent. A failed request stays due.
     */
    public static void registerDevice(final Context context, final APIClientCallBack callBack) {
        JSONObject body;
        try {
            body = DeviceUtils.getDeviceToRegister(context);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.e(LOG_CLASS, "registerDevice", e);
            result(callBack, API_CLIENT_FAILED, APITag.REGISTER_DEVICE);
            return;
        }
        request(context, callBack, APITag.REGISTER_DEVICE, "POST", APIConstant.URI_REGISTER_DEVICE, null, body, response -> {
            boolean success = JSONClient.registerDevice(context, response) == STATUS.SUCCESS;
            if (success) {
                SettingHelper.sendRegisterDeviceReq(context, true);
            }
            return success;
        });
    }

    /**
     * Fetches the user's projects (those the user, or this device, added and those shared with the
     * user) and stores them as the dashboard projects.
     */
    public static void getProjects(final Context context, final APIClientCallBack callBack) {
        request(context, callBack, APITag.PROJECTS, "GET", APIConstant.URI_PROJECTS, null, null,
                response -> JSONClient.insertProjects(context, response) == STATUS.SUCCESS);
    }

    /**
     * Signs in with a login id (mobile number or email) and password; on success the login
     * session and the user's profile are stored.
     */
    public static void authLogin(final Context context, String loginId, String password, final APIClientCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("login_id", loginId);
            body.put("password", password);
        } catch (JSONException e) {
            Log.e(LOG_CLASS, "authLogin", e);
        }
        request(context, callBack, APITag.AUTH_LOGIN, "POST", APIConstant.URI_AUTH_LOGIN, null, body, response -> {
            APIAuthLoginModel login = JSONClient.processAuthLogin(context, response);
            boolean success = login.isSuccess() && login.login_session != null && login.login_session.id > 0;
            if (success) {
                SettingClient.setLoginSession(context, login.login_session);
                SettingClient.updateProfile(context, login.user);
            }
            return success;
        });
    }

    /**
     * Adds the project to the signed-in user (or this device) and stores the project user the
     * server answers with.
     */
    public static void addProject(final Context context, final APIClientCallBack callBack, final int projectId) {
        request(context, callBack, APITag.PROJECT_USER_ADD, "POST", APIConstant.URI_PROJECT_USER_ADD, null, projectBody(projectId),
                response -> JSONClient.insertProjectInfo(context, response) == STATUS.SUCCESS);
    }

    /**
     * Reads the signed-in user's project user in the project and stores it with its addresses.
     */
    public static void readProjectUser(final Context context, final APIClientCallBack callBack, final int projectId) {
        request(context, callBack, APITag.PROJECT_USER, "GET", APIConstant.URI_PROJECT_USER,
                Collections.singletonMap("project_id", String.valueOf(projectId)), null,
                response -> JSONClient.projectUserRead(context, response) == STATUS.SUCCESS);
    }

    /**
     * Removes the project from the user; the local copy is deleted only once the server confirms.
     */
    public static void removeProject(final Context context, final APIClientCallBack callBack, final int projectId) {
        request(context, callBack, APITag.PROJECT_REMOVE, "POST", APIConstant.URI_PROJECT_USER_REMOVE, null, projectBody(projectId),
                response -> JSONClient.removeProject(context, response, projectId));
    }

    /**
     * Ends the login session on the server. Local sign-out is left to the caller.
     */
    public static void authLogout(final Context context, final APIClientCallBack callBack) {
        request(context, callBack, APITag.AUTH_LOGOUT, "POST", APIConstant.URI_AUTH_LOGOUT, null, new JSONObject(),
                response -> JSONClient.processAuthLogout(context, response).getStatus() == STATUS.SUCCESS);
    }

    /**
     * Sends the answers to a project form, keyed by question id.
     */
    public static void sendFormResponse(Context context, int projectId, int formId, JSONObject answers, final APIClientCallBack callBack) {
        JSONObject body = projectBody(projectId);
        try {
            body.put("form_id", formId);
            body.put("answers", answers == null ? new JSONObject() : answers);
        } catch (JSONException e) {
            Log.e(LOG_CLASS, "sendFormResponse", e);
        }
        request(context, callBack, APITag.PROJECT_FORM_RESPONSE, "POST", APIConstant.URI_PROJECT_FORM_RESPONSE, null, body,
                response -> STATUS.parse(JSONReader.getString(JSONReader.getJSONObject(response), "status", null)) == STATUS.SUCCESS);
    }

    /**
     * Syncs a whole project: asks the server for a sync zip, polls its cloud file record until it
     * is ready, downloads and stores the project. The project's sync status follows the stages,
     * and the callback gets "ready" or "failed" under PROJECT_SYNC.
     */
    public static void syncProject(final Context context, final APIClientCallBack callBack, final int projectId, final String updatedAt) {
        new CallOnSyncProject(context, callBack, projectId, updatedAt).run();
    }

    /** Tells from the answer, once stored, whether the request succeeded. */
    private interface Answer {
        boolean isSuccess(String response);
    }

    /** A request whose callback gets success when the answer says so, and failed otherwise. */
    private static void request(Context context, final APIClientCallBack callBack, APITag tag, String method, String uri,
                                Map<String, String> params, JSONObject body, final Answer answer) {
        APICall.request(context, new APICall.Callback() {
            @Override
            public void onApiSuccess(String response, APITag apiTag) {
                result(callBack, answer.isSuccess(response) ? API_CLIENT_SUCCESS : API_CLIENT_FAILED, apiTag);
            }

            @Override
            public void onApiFail(Exception e, APITag apiTag) {
                result(callBack, API_CLIENT_FAILED, apiTag);
            }
        }, tag, method, uri, params, body, false);
    }

    private static void result(APIClientCallBack callBack, String value, APITag apiTag) {
        if (callBack != null) {
            callBack.onApiClientSuccess(value, apiTag);
        }
    }

    private static JSONObject projectBody(int projectId) {
        JSONObject body = new JSONObject();
        try {
            body.put("project_id", projectId);
        } catch (JSONException e) {
            Log.e(LOG_CLASS, "projectBody", e);
        }
        return body;
    }

    /**
     * Same stages as CallOnPatchProject, with the record stored under "trigger_from_sync". A
     * record left by an earlier run is resumed.
     */
    private static class CallOnSyncProject extends CallOnAPIBase {
        private final int projectId;
        private final String updatedAt;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int processingCount;
        private int failedCount;

        CallOnSyncProject(Context context, APIClientCallBack callBack, int projectId, String updatedAt) {
            super("CallOnSyncProject", context, callBack, APITag.PROJECT_SYNC);
            this.projectId = projectId;
            this.updatedAt = updatedAt;
        }

        @Override
        public void run() {
            DatabaseClient.updateProjectSyncStatus(mContext, projectId, PROJECT_STATUS_SYNC_REQUEST);
            if (DatabaseClient.getCloudFile(mContext, projectId, CLOUD_FILE_TRIGGER_FROM_SYNC) != null) {
                syncZip(null);
            } else {
                JSONObject body = projectBody(projectId);
                try {
                    body.put("updated_at", updatedAt == null ? "" : updatedAt);
                } catch (JSONException e) {
                    Log.e(mLogClass, "run", e);
                }
                APICall.request(mContext, apiCallBack, APITag.PROJECT_SYNC, "POST", APIConstant.URI_PROJECT_SYNC, null, body, false);
            }
        }

        @Override
        public void onApiSuccess(String response, APITag apiResponseTags) {
            syncZip(response);
        }

        @Override
        public void onApiFail(Exception e, APITag apiTags) {
            if (apiTags == APITag.PROJECT_CLOUD_FILE && failedCount < MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED) {
                failedCount++;
                syncZip(null);
            } else {
                fail();
            }
        }

        private void syncZip(String response) {
            if (!TextUtils.isEmpty(response)) {
                JSONClient.insertCloudFile(mContext, response, CLOUD_FILE_TRIGGER_FROM_SYNC);
            }
            final DBCloudFileModel cloudFile = DatabaseClient.getCloudFile(mContext, projectId, CLOUD_FILE_TRIGGER_FROM_SYNC);
            if (cloudFile == null) {
                fail();
                return;
            }
            switch (CloudFileStatus.getCloudFileStatus(cloudFile.status)) {
                case REQUESTED:
                case PROCESSING:
                    poll(cloudFile);
                    break;
                case READY:
                    download(cloudFile);
                    break;
                default:
                    fail();
            }
        }

        private void poll(final DBCloudFileModel cloudFile) {
            if (processingCount >= MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED) {
                fail();
                return;
            }
            processingCount++;
            DatabaseClient.updateProjectSyncStatus(mContext, projectId, PROJECT_STATUS_SYNCING);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    APICall.getProjectCloudFile(mContext, apiCallBack, APITag.PROJECT_CLOUD_FILE, cloudFile.project_id, cloudFile.hash_key);
                }
            }, DELAY_CLOUD_FILE_STATUS);
        }

        private void download(DBCloudFileModel cloudFile) {
            DatabaseClient.updateProjectSyncStatus(mContext, projectId, PROJECT_STATUS_UPDATING);
            CloudFileUtil.downloadCloudFile(mContext, APITag.PROJECT_SYNC, "sync_zip", cloudFile, new CloudFileUtil.Callback() {
                @Override
                public void onStart(APITag apiTags) {
                }

                @Override
                public void onComplete(APITag apiTags, String responseString) {
                    JSONClient.insertProject(mContext, responseString);
                    DatabaseClient.removeCloudFile(mContext, projectId, CLOUD_FILE_TRIGGER_FROM_SYNC);
                    DatabaseClient.updateProjectSyncStatus(mContext, projectId, PROJECT_STATUS_READY);
                    endCall(PROJECT_STATUS_READY);
                    ImageUtils.clearData(mContext, projectId, "sync_zip");
                }

                @Override
                public void onError(APITag apiTags, String responseString) {
                    fail();
                }
            });
        }

        /**
         * Unlike a patch, a failed sync drops its record, so the next sync asks for a fresh zip.
         */
        private void fail() {
            DatabaseClient.removeCloudFile(mContext, projectId, CLOUD_FILE_TRIGGER_FROM_SYNC);
            DatabaseClient.updateProjectSyncStatus(mContext, projectId, PROJECT_STATUS_FAILED);
            endCall(PROJECT_STATUS_FAILED);
        }
    }
}
