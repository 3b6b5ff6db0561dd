/*
 * Turns raw JSON response strings into model objects and writes their contents into settings or
 * the SQLite database. Each method parses once with a model constructor and persists from that
 * model. It then returns the model's status, a success boolean or the model itself, so callers can
 * branch on the result. The methods are static and share no state, so they can be called in any
 * order; persistence always happens before the status is handed back.
 */
package io.alvarix.app.api.json;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.misc.util.IOUtils;
import io.alvarix.app.model.api.APIAppEnvironmentModel;
import io.alvarix.app.model.api.APIAppVersionModel;
import io.alvarix.app.model.api.APIAuthLoginModel;
import io.alvarix.app.model.api.APICloudFileModel;
import io.alvarix.app.model.api.APICountries;
import io.alvarix.app.model.api.APIEnterpriseModel;
import io.alvarix.app.model.api.APIProjectBroadcastsModel;
import io.alvarix.app.model.api.APIProjectModel;
import io.alvarix.app.model.api.APIProjectOrdersModel;
import io.alvarix.app.model.api.APIProjectUserAddressModel;
import io.alvarix.app.model.api.APIProjectUserModel;
import io.alvarix.app.model.api.APIProjectsModel;
import io.alvarix.app.model.api.APIRegisterDevice;
import io.alvarix.app.model.api.APIRemoveProject;
import io.alvarix.app.model.api.APISkusModel;
import io.alvarix.app.model.api.APIUserModel;
import io.alvarix.app.model.api.STATUS;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;

public class JSONClient {

    private final static String LOG_CLASS = "JSONClient";


    /**
     * The environment is stored before the status is returned, so the caller sees the status only
     * after the settings have been written.
     */
    public static STATUS setEnvironment(Context context, String jString) {
        APIAppEnvironmentModel apiAppEnvironmentModel = new APIAppEnvironmentModel(jString);
        SettingClient.setEnvironment(context, apiAppEnvironmentModel);
        return apiAppEnvironmentModel.getStatus();
    }

    public static STATUS setSession(Context context, String jString) {
        APIAppVersionModel apiAppVersionModel = new APIAppVersionModel(jString);
        SettingClient.setAppVersionAndSession(context, apiAppVersionModel);
        return apiAppVersionModel.getStatus();
    }

    /**
     * Only a response that contains a project changes anything. The enterprise project id is saved
     * only when a database model can be built from it, but the linked published files are inserted
     * whenever the project exists.
     */
    public static STATUS setEnterprise(Context context, String jString) {
        APIEnterpriseModel apiEnterpriseModel = new APIEnterpriseModel(jString);
        if (apiEnterpriseModel.project != null) {
            DBProjectModel dbProjectModel = apiEnterpriseModel.project.getDBModel();
            if (dbProjectModel != null) {
                SettingHelper.setEnterpriseProjectId(context, dbProjectModel.id);
                DatabaseClient.insertProject(context, dbProjectModel);
            }
            DatabaseClient.insertFiles(context, apiEnterpriseModel.project.linked_published_files);
        }
        return apiEnterpriseModel.getStatus();
    }

    /**
     * Each device field is saved only when it is usable: a non-empty ISO2 country code, a non-zero
     * id and a non-empty hash key. Missing fields leave the earlier stored values untouched.
     */
    public static STATUS registerDevice(Context context, String jString) {
        APIRegisterDevice apiRegisterDevice = new APIRegisterDevice(jString);
        if (apiRegisterDevice.device != null) {
            if (apiRegisterDevice.device.country_info != null && !TextUtils.isEmpty(apiRegisterDevice.device.country_info.country_codes_iso2)) {
                SettingHelper.setKioskCountryCodeIso2(context, apiRegisterDevice.device.country_info.country_codes_iso2);
            }
            if (apiRegisterDevice.device.id != 0) {
                SettingHelper.setDeviceId(context, apiRegisterDevice.device.id);
            }
            if (apiRegisterDevice.device.device_hash_key != null && !TextUtils.isEmpty(apiRegisterDevice.device.device_hash_key)) {
                SettingHelper.setDeviceHashkey(context, apiRegisterDevice.device.device_hash_key);
            }
        }
        if (!TextUtils.isEmpty(apiRegisterDevice.fallback)) {
            // The fallback text is written whether or not a device was returned. It uses
            // getBytes() with no charset, so the platform default encoding applies.
            IOUtils.writeIntoFile(context, "fallback", apiRegisterDevice.fallback.getBytes());
        }
        return apiRegisterDevice.getStatus();
    }

    /**
     * Parsing only; nothing is stored, so any persistence of login data is left to the caller.
     */
    public static APIAuthLoginModel processAuthLogin(Context context, String jString) {
        return new APIAuthLoginModel(jString);
    }

    /**
     * The logout response is read with the device-registration model.
     */
    public static APIRegisterDevice processAuthLogout(Context context, String jString) {
        return new APIRegisterDevice(jString);
    }

    /**
     * Stores the enabled countries and returns nothing, so the caller cannot see a status.
     */
    public static void getCountries(Context context, String jString) {
        APICountries apiCountries = new APICountries(jString);
        DatabaseClient.insertEnableCountries(context, apiCountries.countries);
    }


    public static void userRead(Context context, String jString) {
        APIUserModel apiUserModel = new APIUserModel(jString);
        if (apiUserModel.user != null) {
            SettingClient.updateProfile(context, apiUserModel.user);
        }
    }

    /**
     * Does the same work as userRead and also returns the status.
     */
    public static STATUS userUpdate(Context context, String jString) {
        APIUserModel apiUserModel = new APIUserModel(jString);
        if (apiUserModel.user != null) {
            SettingClient.updateProfile(context, apiUserModel.user);
        }
        return apiUserModel.getStatus();
    }

    public static STATUS projectUserRead(Context context, String jString) {
        APIProjectUserModel apiProjectUserModel = new APIProjectUserModel(jString);
        DatabaseClient.insertProjectUser(context, apiProjectUserModel);
        return apiProjectUserModel.getStatus();
    }

    public static STATUS projectUserUpdate(Context context, String jString) {
        APIProjectUserModel apiProjectUserModel = new APIProjectUserModel(jString);
        DatabaseClient.insertProjectUser(context, apiProjectUserModel);
        return apiProjectUserModel.getStatus();
    }

    /**
     * The local user row is deleted only when the response reports success. The return value tells
     * the caller whether the delete happened.
     */
    public static boolean projectUserDelete(Context context, String jString,int user_id) {
        APIProjectUserModel apiProjectUserModel = new APIProjectUserModel(jString);
        if (apiProjectUserModel.isSuccess()){
            DatabaseClient.deleteProjectUser(context ,user_id);
            return true;
        }
        return false;
    }

    public static void addProjectUserAddress(Context context, int user_id, String jString) {
        // The user_id is given to the model, so the stored address is tied to that user.
        APIProjectUserAddressModel apiProjectUserAddressModel = new APIProjectUserAddressModel(user_id, jString);
        DatabaseClient.insertProjectUserAddress(context, apiProjectUserAddressModel.project_user_address);
    }

    public static void updateProjectUserAddress(Context context, int user_id, String jString) {
        APIProjectUserAddressModel apiProjectUserAddressModel = new APIProjectUserAddressModel(user_id, jString);
        DatabaseClient.insertProjectUserAddress(context, apiProjectUserAddressModel.project_user_address);
    }

    /**
     * The parsed model is not consulted; the row for address_id is deleted whatever the response
     * contains.
     */
    public static void deleteProjectUserAddress(Context context, int user_id, String jString, int address_id) {
        APIProjectUserAddressModel apiProjectUserAddressModel = new APIProjectUserAddressModel(user_id, jString);
        DatabaseClient.deleteUserAddress(context, address_id);
    }


    public static STATUS insertProjects(Context context, String jString) {
        APIProjectsModel apiProjectsModel = new APIProjectsModel(jString);
        DatabaseClient.insertProjectsInfo(context, apiProjectsModel);
        return apiProjectsModel.getStatus();
    }

    public static APIProjectModel insertProject(Context context, String jString) {
        // Built with the flag false, unlike insertProjectPatch, which passes true. The model is
        // returned so the caller can read the project it just stored.
        APIProjectModel apiProjectModel = new APIProjectModel(jString, false);
        DatabaseClient.insertProject(context, apiProjectModel);
        return apiProjectModel;
    }

    public static void insertProjectPatch(Context context, String jString) {
        APIProjectModel apiProjectModel = new APIProjectModel(jString, true);
        // Patch data goes through insertProjectData rather than insertProject. CallOnPatchProject
        // calls this with the downloaded patch file contents.
        DatabaseClient.insertProjectData(context, apiProjectModel);
    }

    public static APICloudFileModel insertCloudFile(Context context, String jString, String triggerFrom) {
        APICloudFileModel apiCloudFileModel = new APICloudFileModel(jString);
        // The record is stored under triggerFrom, the same key CallOnPatchProject reads it back
        // with.
        DatabaseClient.insertCloudFile(context, apiCloudFileModel, triggerFrom);
        // The authorisation flag changes only when the result has "is_authorized". The default
        // given to getBoolean is the currently stored value (true if none), so an unreadable value
        // keeps the current setting.
        if (apiCloudFileModel.jResult != null && apiCloudFileModel.jResult.has("is_authorized")) {
            boolean isAuthorisedUser = JSONReader.getBoolean(apiCloudFileModel.jResult, "is_authorized", SettingClient.isAuthorisedUser(context, apiCloudFileModel.project_id, true));
            SettingClient.setAuthorisedUser(context, apiCloudFileModel.project_id, isAuthorisedUser);
        }
        return apiCloudFileModel;
    }

    /**
     * Does the same as projectUserRead.
     */
    public static STATUS insertProjectInfo(Context context, String jString) {
        APIProjectUserModel apiProjectUserModel = new APIProjectUserModel(jString);
        DatabaseClient.insertProjectUser(context, apiProjectUserModel);
        return apiProjectUserModel.getStatus();
    }

    public static boolean removeProject(Context context, String jString, int projectId) {
        APIRemoveProject apiRemoveProject = new APIRemoveProject(jString);
        // The local project is removed only when the server reports success; false means nothing
        // local changed.
        if (apiRemoveProject.isSuccess()) {
            DatabaseClient.removeProject(context, projectId);
            return true;
        }
        return false;
    }

    public static STATUS insertProjectBroadcasts(Context context, String jString) {
        APIProjectBroadcastsModel apiProjectBroadcastsModel = new APIProjectBroadcastsModel(jString);
        DatabaseClient.insertProjectBroadcastUsers(context, apiProjectBroadcastsModel);
        return apiProjectBroadcastsModel.getStatus();
    }

    public static STATUS insertOrders(Context context, String jString) {
        // Parsed with the flag false; createProjectOrder passes true. Both insert the orders
        // before returning.
        APIProjectOrdersModel apiProjectOrdersModel = new APIProjectOrdersModel(jString, false);
        DatabaseClient.insertProjectOrders(context, apiProjectOrdersModel);
        return apiProjectOrdersModel.getStatus();
    }


    /**
     * Stores SKUs without returning a status.
     */
    public static void insertSkus(Context context, String jString) {
        APISkusModel apiSkusModel = new APISkusModel(jString);
        DatabaseClient.insertSkus(context, apiSkusModel);
    }

    /**
     * Returns the whole model instead of just its status, so the caller can read the created
     * order.
     */
    public static APIProjectOrdersModel createProjectOrder(Context context, String jString) {
        APIProjectOrdersModel apiProjectOrdersModel = new APIProjectOrdersModel(jString, true);
        DatabaseClient.insertProjectOrders(context, apiProjectOrdersModel);
        return apiProjectOrdersModel;
    }


}
