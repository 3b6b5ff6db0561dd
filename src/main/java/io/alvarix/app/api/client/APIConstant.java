/*
 * Fixed server paths under /api/v3/app, plus a host and two integer codes. Interface fields are
 * implicitly public static final. Each path is a compile-time constant, so classes that use one
 * get its value built in at compile time and must be rebuilt when it changes.
 */
package io.alvarix.app.api.client;

public interface APIConstant {

    String HOST = "https://host.example";
    /**
     * The URI constants below repeat this prefix as literal text instead of concatenating it, so
     * changing API_PREFIX_BASE does not move them.
     */
    String API_PREFIX_BASE = "/api/v3/app";

    String URI_AUTH_LOGIN = "/api/v3/app/auth/login";
    String URI_AUTH_LOGOUT = "/api/v3/app/auth/logout";
    String URI_ENABLED_COUNTRIES = "/api/v3/app/countries";
    String URI_ENTERPRISE = "/api/v3/app/enterprise";
    String URI_ENVIRONMENT = "/api/v3/app/environment";
    String URI_PROJECTS = "/api/v3/app/projects";
    String URI_PROJECTS_SEARCH = "/api/v3/app/projects/search";
    String URI_PROJECT_BROADCASTS = "/api/v3/app/project/broadcasts";
    String URI_PROJECT_CLOUD_FILE = "/api/v3/app/project/cloud-file";
    String URI_PROJECT_FORM_RESPONSE = "/api/v3/app/project/form/response";
    String URI_PROJECT_ORDER = "/api/v3/app/project/order";
    String URI_PROJECT_ORDERS = "/api/v3/app/project/orders";
    String URI_PROJECT_ORDER_PRE_CHECK = "/api/v3/app/project/order/precheck";
    String URI_PROJECT_PATCH = "/api/v3/app/project/patch";
    String URI_PROJECT_SYNC = "/api/v3/app/project/sync";
    String URI_PROJECT_USER = "/api/v3/app/project/user";
    String URI_PROJECT_USER_ADD = "/api/v3/app/project/user/add";
    String URI_PROJECT_USER_ADDRESS = "/api/v3/app/project/user/address";
    String URI_PROJECT_USER_REMOVE = "/api/v3/app/project/user/remove";
    String URI_PROJECT_SHARE = "/api/v3/app/project/share";
    String URI_REGISTER_DEVICE = "/api/v3/app/register";
    String URI_SESSION = "/api/v3/app/session";
    String URI_USER = "/api/v3/app/user";

    String URL_PROD_ENVIRONMENT = HOST + URI_ENVIRONMENT;
    /**
     * These two web paths do not carry the API prefix.
     */
    String PROD_WEB_USER_TERMS_CONTENT = "/privacy/user/term";
    String PROD_WEB_PRIVACY_CONTENT = "/privacy/user/policy";

    int THREAD_WHAT_SUBMIT_FORM = 3;

    int THREAD_WHAT_API = 1;

}
