package io.alvarix.app.api.client;

/**
 * Identifies the request an answer belongs to. Callers compare the tag to tell answers apart.
 */
public enum APITag {
    AUTH_LOGIN,
    AUTH_LOGOUT,
    ENTERPRISE,
    ENVIRONMENT,
    PROJECTS,
    PROJECTS_SEARCH,
    PROJECT_CLOUD_FILE,
    PROJECT_FORM_RESPONSE,
    PROJECT_PATCH,
    PROJECT_REMOVE,
    PROJECT_SYNC,
    PROJECT_USER,
    PROJECT_USER_ADD,
    REGISTER_DEVICE,
    SHARE_PROJECT
}
