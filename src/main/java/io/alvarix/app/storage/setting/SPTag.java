/*
 * Holds the string keys under which the app's settings are stored and read. SettingHelper pairs
 * most of these keys with a typed getter and setter, and SettingClient reads and writes some of
 * them directly. Fields in an interface are implicitly public, static and final, so the keys are
 * plain constants.
 */
package io.alvarix.app.storage.setting;

public interface SPTag {
    String SP_NAME = "myPreference";
    String ENV_NEXT_UPDATE_TIME = "env_next_update_time";
    String PROJECTS_CHECK_TIME = "projectsCheckTime";
    /**
     * The four base-URL keys also serve as the titles that SettingClient.setEnvironment matches,
     * ignoring case, against server environment entries. Renaming one changes which config entry
     * gets stored.
     */
    String WEBSITE_BASE_URL = "website_base_url";
    String API_BASE_URL = "api_base_url";
    String IMAGE_BASE_URL = "image_base_url";
    String SHORT_LINK_BASE_URL = "shortlink_base_url";
    String APP_TOKEN = "appToken";
    String PROJECTS_REQ_INFO = "projectsReqInfo";
    String APP_VERSION_CHECK_TIME = "appVersionCheckTime";
    String USER_ID = "user_id";
    String USER_MOBILE = "user_mobile";
    String USER_FIRST_NAME = "user_first_name";
    String USER_LAST_NAME = "user_last_name";
    String USER_EMAIL = "user_email";
    String LOGIN_SESSION = "login_session";
    String APP_SESSION = "app_session";
    /**
     * Used as a prefix: SettingClient appends "_" and a project id, so project 42 is stored under
     * "is_authorized_42".
     */
    String IS_AUTHORISED = "is_authorized";
    String FCM_TOKEN = "fcmToken";
    String APP_VERSION_CODE = "app_version_code";
    String FIRST_TIME = "first_time";
    String NOTIFICATION_ID = "notification_id";
    String IS_PERMISSION_ASK = "isPermissionAsk";
    String SHIPPING_ADDRESS_ID = "shipping_address_id";
    String BILLING_ADDRESS_ID = "billing_address_id";
    String KEY_FORCE_UPDATE_ENV = "force_update_env";
    String KEY_FORCE_UPDATE_ENTERPRISE = "force_update_enterprise";
    String KEY_SOURCE = "source";
    String KEY_ENTERPRISE_PROJECT_ID = "enterprise_project_id";
    String KIOSK_COUNTRY_CODE_ISO_2 = "kiosk_country_code_iso2";
    String SEND_REGISTER_DEVICE_REQ = "send_register_device_req";
    String CONTINUE_WITHOUT_LOGIN = "continueWithoutLogin";
    String DEVICE_HASH_KEY = "device_hash_key";
    String DEVICE_ID = "device_id";
}
