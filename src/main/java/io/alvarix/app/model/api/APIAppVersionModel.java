/*
 * Parses the session response into an app version model and an app session model.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerAppSessionModel;
import io.alvarix.app.model.server.ServerAppVersionModel;

/**
 * Session response: {"app_version":{..,"change_log":".."},"app_session":{"id":..}}. Either part is
 * null when absent.
 */
public class APIAppVersionModel extends APIBaseModel {
    public ServerAppVersionModel app_version;
    public ServerAppSessionModel app_session;

    public APIAppVersionModel(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        // The two reads are independent: a missing app_version leaves app_session unaffected, and
        // the reverse.
        app_version = ServerAppVersionModel.parse(jResult, "app_version");
        app_session = ServerAppSessionModel.parse(jResult, "app_session");
    }
}
