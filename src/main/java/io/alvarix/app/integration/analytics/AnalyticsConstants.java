package io.alvarix.app.integration.analytics;

/**
 * Event and source names used when logging analytics. Classes implement this interface to use
 * EVENT and SOURCE without qualifying them.
 */
public interface AnalyticsConstants {

    enum EVENT {
        HOME("home"),
        PAGE("page"),
        PAGE_SHARED("page_shared"),
        BOOKMARK("bookmark"),
        SEARCH("search"),
        SCRIPT("script"),
        ADD_SKU("add_sku"),
        FILE_DOWNLOAD("file_download"),
        VIDEO_PLAY("video_play"),
        USER_PROFILE("user_profile"),
        VIRTUAPP_MANAGE("virtuapp_manage"),
        PROJECT_PERMISSION("project_permission"),
        SETTING_PRIVACY_POLICY("setting_privacy_policy"),
        SETTING_TNC("setting_tnc"),
        SIGNOUT_SUCCESS("signout_success"),
        SIGNOUT_CANCEL("signout_cancel"),
        APP_SETTING_BACK("app_setting_back");

        public final String value;

        EVENT(String value) {
            this.value = value;
        }
    }

    enum SOURCE {
        ACTIONBAR("actionbar"),
        BUTTON("button"),
        LIST("list"),
        BANNER("banner"),
        GALLERY("gallery");

        public final String value;

        SOURCE(String value) {
            this.value = value;
        }
    }
}
