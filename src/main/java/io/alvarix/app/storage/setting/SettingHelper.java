/*
 * Gives each stored setting a typed getter and setter that call SPHelper's put and get methods
 * with an SPTag key and a fixed default for unset values. SettingClient builds its checks on these
 * defaults, for example treating "" as a missing URL or token and 0 as no id. The debug methods at
 * the end read no storage and return constants.
 */
package io.alvarix.app.storage.setting;

import android.content.Context;

/**
 * Extending SPHelper lets the static put and get methods be called without qualification.
 */
public class SettingHelper extends SPHelper {

    public static void setFCMToken(final Context context, final String token){
        putString(context, SPTag.FCM_TOKEN, token);
    }
    public static String getFCMToken(final Context context){
        return getString(context, SPTag.FCM_TOKEN, "");
    }

    public static void setNotificationID(final Context context, int id) {
        putInt(context, SPTag.NOTIFICATION_ID, id);
    }
    public static int getNotificationID(Context context) {
        // Returns 0 when no notification id has been saved.
        return getInt(context, SPTag.NOTIFICATION_ID, 0);
    }

    public static void setVersionCheckTime(final Context context, final String dateTimeStr) {
        putString(context, SPTag.APP_VERSION_CHECK_TIME, dateTimeStr);
    }
    public static String getVersionCheckTime(final Context context) {
        return getString(context, SPTag.APP_VERSION_CHECK_TIME, "");
    }

    public static void setProjectsCheckTime(final Context context, final String dateTimeStr) {
        putString(context, SPTag.PROJECTS_CHECK_TIME, dateTimeStr);
    }
    public static String getProjectsCheckTime(final Context context) {
        return getString(context, SPTag.PROJECTS_CHECK_TIME, "");
    }

    public static void setTokenApi(final Context context, final String token) {
        putString(context, SPTag.APP_TOKEN, token);
    }
    public static String getTokenApi(final Context context) {
        // The empty default is what SettingClient.isUserLoggedIn tests, so setting "" here logs
        // the user out as far as that check goes.
        return getString(context, SPTag.APP_TOKEN, "");
    }

    public static void setUserId(final Context context, final int userId) {
        putInt(context, SPTag.USER_ID, userId);
    }

    public static int getUserId(final Context context) {
        // Returns 0 when no user is stored. SettingClient passes this value straight into the
        // project-user database lookup.
        return getInt(context, SPTag.USER_ID, 0);
    }

    public static void setUserMobile(final Context context, final String value) {
        putString(context, SPTag.USER_MOBILE, value);
    }

    public static String getUserMobile(final Context context) {
        return getString(context, SPTag.USER_MOBILE, "");
    }

    public static void setUserFirstName(final Context context, final String firstName) {
        putString(context, SPTag.USER_FIRST_NAME, firstName);
    }

    public static String getUserName(final Context context) {
        // Joins the names with one space and trims, so first "Ana" with no last name gives "Ana",
        // and neither stored gives "".
        return (getUserFirstName(context) + " " + getUserLastName(context)).trim();
    }

    public static String getUserFirstName(final Context context) {
        return getString(context, SPTag.USER_FIRST_NAME, "");
    }

    public static void setUserLastName(final Context context, final String lastName) {
        putString(context, SPTag.USER_LAST_NAME, lastName);
    }

    public static String getUserLastName(final Context context) {
        return getString(context, SPTag.USER_LAST_NAME, "");
    }

    public static void setUserEmail(final Context context, final String value) {
        putString(context, SPTag.USER_EMAIL, value);
    }
    public static String getUserEmail(final Context context) {
        return getString(context, SPTag.USER_EMAIL, "");
    }

    public static void setFirstTime(final Context context, final String value){
        putString(context, SPTag.FIRST_TIME, value);
    }

    public static String getFirstTime(final Context context){
        // The flag is kept as text, and the default is the string "false", so callers compare
        // strings rather than booleans.
        return getString(context, SPTag.FIRST_TIME, "false");
    }

    public static void setWebBaseUrl(final Context context, final String value) {
        putString(context, SPTag.WEBSITE_BASE_URL, value);
    }
    public static String getWebBaseUrl(final Context context) {
        // The empty default marks the web URL as missing in SettingClient.hasValidEnvironment. The
        // other three base-URL getters follow the same rule.
        return getString(context,SPTag.WEBSITE_BASE_URL, "");
    }

    public static void setApiBaseUrl(final Context context, final String value) {
        putString(context,SPTag.API_BASE_URL, value);
    }
    public static String getApiBaseUrl(final Context context) {
        return getString(context,SPTag.API_BASE_URL, "");
    }

    public static void setImageBaseUrl(final Context context, final String value) {
        putString(context,SPTag.IMAGE_BASE_URL, value);
    }
    public static String getImageBaseUrl(final Context context) {
        return getString(context,SPTag.IMAGE_BASE_URL, "");
    }

    public static void setShortlinkBaseUrl(final Context context, final String value) {
        putString(context,SPTag.SHORT_LINK_BASE_URL, value);
    }
    public static String getShortlinkBaseUrl(final Context context) {
        return getString(context,SPTag.SHORT_LINK_BASE_URL, "");
    }

    public static void setLoginSession(final Context context, final int sessionId){
        // The login session id is stored by SettingClient.setLoginSession only for positive ids,
        // so 0 here means no session was recorded.
        putInt(context,SPTag.LOGIN_SESSION, sessionId);
    }
    public static int getLoginSession(final Context context){
        return getInt(context,SPTag.LOGIN_SESSION, 0);
    }

    public static void setAppSession(final Context context, final int sessionId){
        putInt(context,SPTag.APP_SESSION, sessionId);
    }
    public static int getAppSession(final Context context){
        // Returns 0 until SettingClient.setAppVersionAndSession stores a positive session id.
        return getInt(context,SPTag.APP_SESSION, 0);
    }

    public static int getShippingAddressId(final Context context) {
        // Returns 0 when no shipping address has been chosen; the billing address id uses the same
        // default.
        return getInt(context, SPTag.SHIPPING_ADDRESS_ID, 0);
    }

    public static void setShippingAddressId(final Context context, final int addressId) {
        putInt(context, SPTag.SHIPPING_ADDRESS_ID, addressId);
    }

    public static int getBillingAddressId(final Context context) {
        return getInt(context, SPTag.BILLING_ADDRESS_ID, 0);
    }

    public static void setBillingAddressId(final Context context, final int addressId) {
        putInt(context, SPTag.BILLING_ADDRESS_ID, addressId);
    }

    public static boolean isSendRegisterDeviceReq(final Context context, final boolean isDefault) {
        // The caller supplies the value returned when nothing has been stored yet.
        return getBoolean(context, SPTag.SEND_REGISTER_DEVICE_REQ, isDefault);
    }

    public static void sendRegisterDeviceReq(final Context context, final boolean isSent) {
        putBoolean(context, SPTag.SEND_REGISTER_DEVICE_REQ, isSent);
    }

    public static long getAppVersionCode(final Context context, final long defaultValue) {
        // The caller picks the default; SettingClient.versionUpdated passes -1 so an unset code
        // compares below any installed one.
        return getLong(context, SPTag.APP_VERSION_CODE, defaultValue);
    }

    public static void setAppVersionCode(final Context context, final long value) {
        putLong(context, SPTag.APP_VERSION_CODE, value);
    }

    public static void setSource(final Context context, final String value) {
        putString(context, SPTag.KEY_SOURCE, value);
    }

    public static String getSource(final Context context) {
        // Returns "" until SettingClient.setEnvironment stores a non-empty source.
        return getString(context, SPTag.KEY_SOURCE, "");
    }

    public static int getEnterpriseProjectId(final Context context) {
        return getInt(context, SPTag.KEY_ENTERPRISE_PROJECT_ID, 0);
    }

    public static void setEnterpriseProjectId(final Context context, final int value) {
        putInt(context, SPTag.KEY_ENTERPRISE_PROJECT_ID, value);
    }

    public static String getKioskCountryCodeIso2(Context context) {
        // Returns "IN" when no kiosk country code has been saved.
        return getString(context, SPTag.KIOSK_COUNTRY_CODE_ISO_2, "IN");
    }

    public static void setKioskCountryCodeIso2(Context context, String value) {
        putString(context, SPTag.KIOSK_COUNTRY_CODE_ISO_2, value);
    }

    public static void setDeviceHashkey(final Context context, final String value) {
        putString(context, SPTag.DEVICE_HASH_KEY, value);
    }

    public static String getDeviceHashkey(final Context context) {
        return getString(context, SPTag.DEVICE_HASH_KEY, "");
    }

    public static void setDeviceId(final Context context, final int value) {
        putInt(context, SPTag.DEVICE_ID, value);
    }

    public static int getDeviceId(final Context context) {
        // Returns 0 when no device id has been saved.
        return getInt(context, SPTag.DEVICE_ID, 0);
    }

    // ------------------------------------------ DEBUG SETTING ---------------------------------------------------------------------

    public static boolean isDebug() {
        // A constant, so every debug switch below is off.
        return false;
    }

    public static boolean isDebugShowTrackId() {
        // The leading false short-circuits the expression, so isDebug is never called and the
        // result is always false.
        return false && isDebug();
    }

    public static boolean isDebugShowPointId() {
        // Always false for the same reason as isDebugShowTrackId.
        return false && isDebug();
    }

    public static String getTag() {
        // Returns a constant string; no stored setting is read.
        return "?tag=a";
    }
}
