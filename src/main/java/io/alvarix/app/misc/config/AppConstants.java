/*
 * Shared constants for the app: sync timings, project sync status strings, bundle and JSON keys,
 * image size codes, layout and text defaults, limits, the list of permissions the app reports on,
 * and a SourceType enum with a case-insensitive lookup. Classes that implement this interface, as
 * ProjectSyncUtils does, can use the names without qualifying them.
 */
package io.alvarix.app.misc.config;

import android.Manifest;

public interface AppConstants {

    /**
     * sync timings
     */
    long SYNC_TIMEOUT_MINUTES = 60;
    /**
     * 24 * 60 = 1440 minutes, one day. SYNC_TIMEOUT_MINUTES above is the age in minutes beyond
     * which ProjectSyncUtils.fixBrokenState sets an in-progress sync to failed.
     */
    long AUTO_SYNC_MINUTES = 24 * 60;


    /**
     * Project status
     */
    String PROJECT_STATUS_NEW = "new";
    /**
     * These values are compared case-sensitively in ProjectSyncUtils switches. fixBrokenState
     * writes PROJECT_STATUS_UNKNOWN to the database for any stored status other than the six
     * listed before it.
     */
    String PROJECT_STATUS_READY = "ready";
    String PROJECT_STATUS_FAILED = "failed";
    String PROJECT_STATUS_UPDATING = "updating";
    String PROJECT_STATUS_SYNCING = "syncing";
    /**
     * Sync request, syncing and updating are the three statuses that fixBrokenState treats as in
     * progress for the timeout check.
     */
    String PROJECT_STATUS_SYNC_REQUEST = "sync_request";
    String PROJECT_STATUS_UNKNOWN = "unknown";


    /**
     * key
     */
    String CHANNEL_STYLE = "style:app";

    /**
     * Request Code
     */
    int REQUEST_LOGIN = 54;
    int REQUEST_PERMISSIONS = 1; // necessary permissions for the application
    int REQUEST_PERMISSION_ACTIVITY = 2;


    /**
     * Static string values
     */
    String YES = "yes";
    String NO = "no";
    String ERROR_MSG = "error_msg";
    String SUCCESS = "success";
    String FAIL = "fail";

    /**
     * image size
     */
    String IMAGE_SIZE_DEFAULT = "md";
    /**
     * DEFAULT and MEDIUM hold the same "md" value.
     */
    String IMAGE_SIZE_SMALL = "sm";
    String IMAGE_SIZE_MEDIUM = "md";
    String IMAGE_SIZE_LARGE = "lg";
    String IMAGE_SIZE_ORIGINAL = "orig";
    /**
     * ORIGINAL and MAP are both "orig", so comparing a value against them cannot tell the two
     * apart.
     */
    String IMAGE_SIZE_MAP = "orig";
    String IMAGE_EXT_DEFAULT = "png";

    /**
     * Integer sentinel; it is separate from the SourceType.NONE enum constant declared below.
     */
    int NONE = -1;

    /**
     * @brief: keys to pass and retrieve data on activity bundle
     */
    String QUERY = "query";
    String PAGE_ID = "page_id";
    String SECTION_ID = "section_id";
    String ORDER_ID = "order_id";
    String ORDER_ITEM_ID = "order_item_id";
    String NOTIFICATION_ID = "notificationId";
    String NOTIFICATION_TAG = "notificationTag";
    String NOTIFICATION_EXTRA_DATA = "notification_extra_data";
    String MESSAGE_THREAD_ID = "message_thread_id";

    /**
     * color hex string
     **/
    String COLOR_BLACK = "#000000";
    String COLOR_GRAY = "#6B6B6B";
    String COLOR_WHITE = "#FFFFFF";

    /**
     * project source type
     **/
    String SOURCE_TYPE_ENTERPRISE = "enterprise_app_android";
    String SOURCE_TYPE_ANDROID = "mini_app_android";
    String SOURCE_TYPE_VIRTUPAPER_BUSINESS = "virtupaper_business";

    String SOURCE_TYPE_BUSINESS_APP_ANDROID = "business_app_android";
    String SOURCE_TYPE_BUSINESS_APP_IOS = "business_app_ios";

    /**
     * Default data and their configurations
     */
    String FOOTER = "footer";
    String CONTENT = "content";
    String APP = "app";
    String SCREEN = "screen";
    String STYLE = "style";
    String TITLE = "title";
    String TITLE_VISIBILITY = "title_visibility";
    String IS_LOGIN_PAGE = "isLoginPage";
    String IS_LOGIN_TO_CONTINUE = "isLoginToContinue";
    String IS_START_ACTIVITY_FOR_RESULT = "is_start_activity_for_result";

    String MENU = "menu";

    String FILE = "file";


    String DEFAULT_BANNER_IMAGE_RATIO = "2:1";
    /**
     * The width:height form used by this ratio string is not stated by the code itself.
     */
    String DEFAULT_GRID_IMAGE_RATIO = "1:1"; // 1:1 means that the height and width are the same
    int DEFAULT_IMAGE_WIDTH_PERCENTAGE = 25;
    int DEFAULT_SERVICE_IMAGE_HEIGHT = 64;
    int DEFAULT_SKU_IMAGE_WIDTH = 30;

    int DEFAULT_SERVICE_ICON_SIZE = 64;
    int DEFAULT_APP_FOOTER_ICON_SIZE = 16;
    int APP_MENU_ICON_SIZE = 32;
    int DEFAULT_SERVICE_IMAGE_RADIUS = 4;

    String DEFAULT_ICON_COLOR = "#252525";
    String DEFAULT_PAGER_COLOR = "#0f0f0f";
    String DEFAULT_PAGER_ACTIVE_COLOR = "#00ceec";

    String DEFAULT_COUNTRY_CODE_ISO2 = "IN";
    String DEFAULT_COUNTRY_CODE_ISO_NUMERIC = "+91";

    /**
     * maximum no of cells for each page
     */
    int MAX_SYSTEM_CELLS = 250;

    /**
     * maximum footer menu items in fixed mode
     * */
    int FOOTER_MODE_FIXED_MAX_COUNT = 5;

    /**
     * Line space between text
     */
    int DEFAULT_LINE_SPACE = 112;

    /**
     * Default radius for button
     */
    int DEFAULT_BUTTON_RADIUS = 2;

    /**
     * Default text sizes, margins and paddings
     */
    int DEFAULT_TEXT_SIZE_XX_SMALL = 10;
    int DEFAULT_TEXT_SIZE_X_SMALL = 12;
    int DEFAULT_TEXT_SIZE_SMALL = 14;
    int DEFAULT_TEXT_SIZE_NORMAL = 16;
    int DEFAULT_TEXT_SIZE_LARGE = 18;
    int DEFAULT_TEXT_SIZE_X_LARGE = 20;
    int DEFAULT_MARGIN_VERTICAL = 2;
    int DEFAULT_MARGIN_HORIZONTAL = 2;

    int DEFAULT_PADDING_VERTICAL = 0;
    int DEFAULT_PADDING_HORIZONTAL = 0;

    /**
     *URL attribute
     */
    String URL = "url";
    String URL_DONE = "url_done";

    /**
     * Default grid span
     */
    int DEFAULT_GRID = 2;

    /**
     * Limits
     */
    int MAX_EMAIL_LENGTH = 256;
    int MAX_LIMIT_PRODUCT_QUERY = 50;

    /**
     * Quantity indexes
     */
    int INDEX_QUANTITY = 0;
    int INDEX_MIN_QUANTITY = 1;
    /**
     * Positions 0, 1 and 2 of a quantity array, for the current, minimum and maximum values.
     */
    int INDEX_MAX_QUANTITY = 2;

    /**
     * Direction constants
     */
    int RATIO_DEFAULT = 1;
    /**
     * RATIO_DEFAULT and RATIO_TOP_TO_BOTTOM share the value 1, so the default direction is top to
     * bottom.
     */
    int RATIO_TOP_TO_BOTTOM = 1;
    int RATIO_LEFT_TO_RIGHT = 2;

    /**
     * Source type, matched by name
     */
    enum SourceType {
        /**
         * Each constant carries the lowercase text that getByName compares against.
         */
        ENTERPRISE_APP("enterprise_app"),
        MINI_APP("mini_app"),
        NONE("");

        public String name;

        SourceType(String name) {
            this.name = name;
        }

        /**
         * Matches the argument against each constant's name, ignoring case. For example,
         * "MINI_APP" returns MINI_APP and "Enterprise_App" returns ENTERPRISE_APP.
         * "enterprise_app_android" (SOURCE_TYPE_ENTERPRISE) returns NONE because only the whole
         * text is compared. A null argument also returns NONE, since equalsIgnoreCase(null) is
         * false. An empty string matches NONE's own "".
         */
        public static SourceType getByName(String name) {

            SourceType[] types = SourceType.values();
            // values() returns a new array of the three constants, so the loop always runs.
            if (types != null && types.length >= 1) {

                for (SourceType type : SourceType.values()) {
                    if (type.name.equalsIgnoreCase(name)) {
                        return type;
                    }
                }
                // Inside the enum, NONE is the SourceType constant, not the int NONE of the
                // interface.
                return NONE;
            }
            return NONE;
        }
    }

    /**
     * Field - Project
     */
    String PROJECT_ID = "project_id";
    String PROJECT_FORM_ID = "project_form_id";
    String PROJECT_USER_ADDRESS = "project_user_address";

    String AUTO_PLAY = "auto_play";

    /**
     * @constants - IMAGE
     */

    // max column for card, grid list
    int IMAGE_COLUMN_COUNT = 3;

    // image ratios
    int IMAGE_RATIO_ONE_TO_ONE = 1;
    int IMAGE_RATIO_TWO_TO_ONE = 2;

    /**
     * @Constants - project resource
     */
    int MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED = 12;
    int MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED = 2;
    /**
     * 10 * 1000 = 10000 milliseconds.
     */
    int DELAY_CLOUD_FILE_STATUS = 10 * 1000; // 10 second
    String CLOUD_FILE_TRIGGER_FROM_SYNC = "trigger_from_sync";
    String CLOUD_FILE_TRIGGER_FROM_PATCH = "trigger_from_patch";

    /**
     * video extensions supported in CSV
     */
    String CSV_SUPPORTED_VIDEO_EXT = "'mp4','m4v','webm'";

    /**
     * Banner handler constants
     */
    long BANNER_AUTO_SCROLL_DELAY_MILISECOND = 4 * 1000;

    int ENV_NEXT_UPDATE_TIME_IN_DAYS = 30;

    String LAYOUT = "layout";
    String FILES = "files";
    String FILE_ID = "file_id";
    String FILE_FALLBACK = "fallback";

    int LIMIT_SUB_PRODUCTS = 5;
    int LIMIT_ALL = -1;
    String EXTRA_DATA = "extra_data";
    String ON_BACK_LAUNCH_PROJECT = "on_back_launch_project";
    String ON_UPDATE_LAUNCH_HOME_PAGE = "on_update_launch_home_page";

    String POSITION = "position";
    String HAS_BACK = "has_back";
    String VISIBILITY_SHOW = "show";
    String VISIBILITY_HIDE = "hide";
    String VISIBILITY_DISPLAY = "display";

    /**
     * Permission Constants
     **/
    String READ_CONTACTS = "android.permission.READ_CONTACTS";

    /**
     * DeviceUtils.getSystemInfo walks these nine distinct names and reports whether each one is
     * granted, so adding a name here adds a key to the reported permissions object.
     */
    String[] APP_PERMISSIONS = {

            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Notification action name
     **/
    String ACTION_NOTIFICATION_LISTENER = "io.alvarix.app.ACTION_NOTIFICATION_LISTENER";

    /**
     * API client result keys
     **/
    String API_CLIENT_SUCCESS = "api_client_success";
    String API_CLIENT_FAILED = "api_client_failed";
}
