package io.alvarix.app.api.client;

/**
 * Receives the outcome of an APIClient request or a CallOn* call, on the main thread. The value is
 * "api_client_success", "api_client_failed", a project sync status or a raw response, as each
 * request documents.
 */
public interface APIClientCallBack {
    void onApiClientSuccess(String response, APITag apiTag);
}
