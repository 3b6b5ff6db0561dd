/*
 * Shared names for SQLite tables and columns, plus two integer values for true and false.
 * Interface fields are implicitly public, static and final, and these are compile-time constants,
 * so Java copies each value into every class that reads it. After changing a value, recompile
 * every class that uses it, or some will keep the old string. Table and column constants live in
 * one interface but name different kinds of SQL identifier, which is why a table and a column can
 * share a value without clashing.
 */
package io.alvarix.app.storage.sqlite;

/**
 * Being public, unlike the package-private config interface beside it, this can be referenced or
 * implemented from any package. A class that implements it can use every name unqualified.
 */
public interface DatabaseConstants {
    /*.........................................Tables.........................................*/
    String TABLE_STATES = "_states";
    String TABLE_COUNTRIES = "_countries";
    String TABLE_MAPS = "_maps";
    String TABLE_MAP_POINTS = "_map_points";
    String TABLE_PAGES = "_pages";
    String TABLE_FILES = "_files";
    String TABLE_PROJECT_FORMS = "_project_forms";
    String TABLE_PROJECT_FORM_ANSWER = "_project_form_answer";
    String TABLE_PROJECT_FORM_RESPONSE = "_project_form_response";
    String TABLE_SKUS = "_skus";
    /**
     * Holds the same string as COLUMN_TAGS. This is allowed because SQL keeps table names and
     * column names apart, and the context of a statement decides which one is meant.
     */
    String TABLE_TAGS = "_tags";
    String TABLE_PROJECT_USERS = "_project_users";
    String TABLE_PROJECT_USER_ADDRESSES = "_project_user_addresses";
    String TABLE_PROJECT_ADDRESSES = "_project_addresses";
    String TABLE_CLOUD_FILES = "_cloud_files";
    String TABLE_BOOKMARKS = "_bookmarks";
    String TABLE_FAVORITE_PAGES = "_favorite_pages";
    /**
     * The words in the value run in a different order from the constant's name. A text search for
     * this table's string must use the value as written.
     */
    String TABLE_SAVED_MAP_POINTS = "_map_saved_points";
    String TABLE_MAP_POINT_PAGES = "_map_point_pages";
    String TABLE_CARTS = "_carts";
    String TABLE_PROJECT_ORDERS = "_project_orders";
    String TABLE_PROJECT_ORDER_STATUSES = "_proejct_order_statuses";
    String TABLE_PROJECT_ORDER_ITEM_STATUSES = "_project_order_item_statuses";
    String TABLE_PROJECT_ORDER_ITEMS = "_project_order_items";
    String TABLE_PROJECT_BROADCAST_USERS = "_project_broadcast_users";
    String TABLE_MAP_TRACKS = "_map_tracks";
    String TABLE_MAP_CONNECTOR_GROUPS = "_map_connector_groups";
    String TABLE_MAP_CONNECTOR_POINTS = "_map_connector_points";
    String TABLE_MAP_CONNECTORS = "_map_connectors";
    String TABLE_PROJECTS = "_projects";
    String TABLE_CATEGORIES = "_categories";
    String TABLE_CATEGORY_BANNERS = "_category_banners";
    String TABLE_PRODUCTS = "_products";
    String TABLE_PRODUCT_IMAGES = "_product_images";
    String TABLE_RESOURCES = "_resources";
    String TABLE_RESOURCE_TYPES = "_resource_types";

    /*.........................................Columns.........................................*/
    String COLUMN_ID = "_id";
    String COLUMN_STATE_ID = "_state_id";
    String COLUMN_SLUG = "_slug";
    String COLUMN_NAME = "_name";
    String COLUMN_TITLE = "_title";
    String COLUMN_SUBTITLE = "_subtitle";
    String COLUMN_URL = "_url";
    String COLUMN_COUNTRY_ID = "_country_id";
    String COLUMN_SKU_ID = "_sku_id";
    String COLUMN_PAGE_ID = "_page_id";
    String COLUMN_DESCRIPTION = "_description";
    String COLUMN_URI = "_uri";
    String COLUMN_LATITUDE = "_latitude";
    String COLUMN_LONGITUDE = "_longitude";
    String COLUMN_PRICE = "_price";
    /**
     * The same string as TABLE_TAGS, used here as a column name.
     */
    String COLUMN_TAGS = "_tags";
    String COLUMN_STATUS = "_status";
    String COLUMN_NOTE = "_note";
    String COLUMN_SYNC_STATUS = "_sync_status";
    String COLUMN_CREATED_AT = "_created_at";
    String COLUMN_UPDATED_AT = "_updated_at";
    String COLUMN_SYNCED_AT = "_synced_at";
    String COLUMN_IS_SEARCHABLE = "_is_searchable";
    String COLUMN_IS_C2M = "_is_c2m";
    String COLUMN_IS_M2C = "_is_m2c";
    String COLUMN_IS_A2B = "_is_a2b";
    String COLUMN_IS_B2A = "_is_b2a";
    String COLUMN_IS_DISPLAY = "_is_display";
    String COLUMN_USER_ID = "_user_id";
    String COLUMN_PROFILE = "_profile";
    String COLUMN_EMAIL = "_email";
    String COLUMN_PHONE = "_phone";
    String COLUMN_PIN = "_pin";
    String COLUMN_RANK = "_rank";
    String COLUMN_MY_PROJECT = "_my_project";
    String COLUMN_PUBLISHED_AT = "_published_at";
    String COLUMN_FILE_STATE = "_file_state";
    String COLUMN_SHA256 = "_sha256";
    String COLUMN_BYTE = "_byte";
    String COLUMN_EXT = "_ext";
    String COLUMN_METADATA = "_metadata";
    String COLUMN_LAYOUT_FILE_ID = "_layout_file_id";
    String COLUMN_PROJECT_FORM_ID = "_project_form_id";
    /**
     * Differs from the next constant only by a trailing letter. Picking the wrong one of the pair
     * would read or write a different column without any compile-time error.
     */
    String COLUMN_PROJECT_FORM_VERSION_ID = "_project_form_version_id";
    String COLUMN_PROJECT_FORM_VERSION_IDS = "_project_form_version_ids";
    String COLUMN_CONTENT = "_content";
    String COLUMN_COMPONENTS = "_components";
    String COLUMN_SKU = "_sku";
    String COLUMN_REGULAR_PRICE = "_regular_price";
    String COLUMN_SALE_PRICE = "_sale_price";
    String COLUMN_STOCK_QUANTITY = "_stock_quantity";
    String COLUMN_CURRENCY = "_currency";
    String COLUMN_EXPIRY_DATE = "_expiry_date";
    String COLUMN_PROPERTIES = "_properties";
    String COLUMN_SALE_START_AT = "_sale_start_at";
    String COLUMN_SALE_END_AT = "_sale_end_at";
    String COLUMN_IS_PIVOT = "_is_pivot";
    String COLUMN_IS_DEMO = "_is_demo";
    String COLUMN_IDS = "_ids";
    String COLUMN_PERMISSIONS = "_permissions";
    String COLUMN_DASHBOARD_PROJECT = "_dashboard_project";
    String COLUMN_CONTACTS = "_contacts";
    String COLUMN_ANSWERS = "_answers";
    String COLUMN_QUESTIONS_INFO = "_questions_info";
    String COLUMN_RESPONSE = "_response";
    String COLUMN_MESSAGE_TYPE_ID = "_message_type_id";
    String COLUMN_SEARCH_QUERY = "_search_query";
    String COLUMN_SEARCH_TEXT = "_search_text";
    String COLUMN_SEARCH_KEYWORDS = "_search_keywords";
    String COLUMN_ICON = "_icon";
    /**
     * Two numbered phone columns that are separate from COLUMN_PHONE, so a table may hold three
     * distinct phone values.
     */
    String COLUMN_PHONE1 = "_phone1";
    String COLUMN_PHONE2 = "_phone2";
    String COLUMN_CITY = "_city";
    String COLUMN_LINE1 = "_line1";
    String COLUMN_LINE2 = "_line2";
    String COLUMN_BILLING_ADDRESS = "_billing_address";
    String COLUMN_SHIPPING_ADDRESS = "_shipping_address";
    String COLUMN_ACTIVATED_AT = "_activated_at";
    String COLUMN_CHANNEL = "_channel";
    String COLUMN_CUSTOM_INFO = "_custom_info";
    String COLUMN_PROJECT_USER_ID = "_project_user_id";
    String COLUMN_IMAGE_FILE_ID = "_image_file_id";
    String COLUMN_ICON_FILE_ID = "_icon_file_id";
    String COLUMN_IS_PRIVATE = "_is_private";
    String COLUMN_VIRTUWEB = "_virtuweb";
    String COLUMN_BUSINESS_NOTE = "_business_note";
    String COLUMN_APP_NAME = "_app_name";
    String COLUMN_APP_PAGE_ID = "_app_page_id";
    String COLUMN_CURRENCY_ID = "_currency_id";
    String COLUMN_LANGUAGE_ID = "_language_id";
    String COLUMN_MULTIPLIER = "_multiplier";
    String COLUMN_CONNECTOR_GROUP_ID = "_connector_group_id";
    String COLUMN_LANGUAGE = "_language";
    String COLUMN_CONNECTOR_ID = "_connector_id";
    String COLUMN_MODULE = "_module";
    String COLUMN_SUBMITTED_AT = "_submitted_at";
    String COLUMN_PROJECT_BROADCAST_ID = "_project_broadcast_id";
    String COLUMN_PROJECT_ORDER_ITEM_ID = "_project_order_item_id";
    String COLUMN_SKU_TITLE = "_sku_title";
    String COLUMN_TOTAL_QUANTITY = "_total_quantity";
    String COLUMN_TOTAL_PRICE = "_total_price";
    String COLUMN_FAV_ID = "_fav_id";
    String COLUMN_START_MAP_POINT_ID = "_start_map_point_id";
    String COLUMN_END_MAP_POINT_ID = "_end_map_point_id";
    String COLUMN_IS_ONLINE = "_is_online";
    String COLUMN_MAP_POINT_ID = "_map_point_id";
    String COLUMN_STATE = "_state";
    String COLUMN_IS_INCLUDED = "_is_included";
    String COLUMN_QUANTITY = "_quantity";
    /**
     * Very short column names are easy to confuse with other identifiers in hand-written SQL.
     * Search for the constants rather than for the bare strings.
     */
    String COLUMN_X = "_x";
    String COLUMN_Y = "_y";
    String COLUMN_IS_ENABLED = "_is_enabled";
    String COLUMN_COUNTRY_CODE_ISO2 = "_country_code_iso2";
    String COLUMN_COUNTRY_CODE_ISO3 = "_country_code_iso3";
    String COLUMN_DIAL_CODE = "_dial_code";
    String COLUMN_MAP_ID = "_project_map_id";
    String COLUMN_IS_APP = "_is_app";
    String COLUMN_DERIVED_MAX_QUANTITY = "_derived_max_quantity";
    String COLUMN_MAP_NORMALIZATION = "_map_normalization";
    /**
     * Separate from COLUMN_CONTENT and COLUMN_SEARCH_TEXT, so one result row can carry both a
     * plain and a form-version value side by side without their names colliding.
     */
    String COLUMN_PROJECT_FORM_VERSION_CONTENT = "_project_form_version_content";
    String COLUMN_PROJECT_FORM_VERSION_SEARCH_TEXT = "_project_form_version_search_text";
    String COLUMN_TOTAL_ITEMS = "_total_items";
    String COLUMN_PROJECT_ID = "_project_id";
    String COLUMN_PARENT_PROJECT_TAG_ID = "_parent_project_tag_id";
    String COLUMN_IS_PUBLIC = "is_public";
    String COLUMN_DERIVED_MIN_QUANTITY = "_derived_min_quantity";
    String COLUMN_HASH_KEY = "_hash_key";
    String COLUMN_TRIGGER_FROM = "_trigger_from";
    String COLUMN_PROJECT_ORDER_ID = "_project_order_id";
    String COLUMN_IS_INTERNAL = "_is_internal";
    String COLUMN_OWNER_ID = "_owner_id";
    String COLUMN_PRODUCT_ID = "_product_id";


    /**
     * SQLite has no separate boolean storage class and keeps truth values as integers. These match
     * its convention of 1 for true and 0 for false, so a test such as equality with VALUE_TRUE
     * lines up with SQLite's own boolean expressions.
     */
    int VALUE_TRUE = 1;
    int VALUE_FALSE = 0;
}
