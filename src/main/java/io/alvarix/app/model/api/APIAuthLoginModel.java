/*
 * Parses a login response into the user and its login session, accepting the session under either
 * of two keys.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerLoginSessionModel;
import io.alvarix.app.model.server.ServerUserModel;

/**
 * Login response: {"user":{..},"login_session":{"id":..,"api_token":".."}}. Either part is null
 * when absent.
 */
public class APIAuthLoginModel extends APIBaseModel {
    public ServerUserModel user;
    public ServerLoginSessionModel login_session;

    public APIAuthLoginModel(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        user = ServerUserModel.parse(jResult, "user");
        login_session = ServerLoginSessionModel.parse(jResult, "login_session");
        // "session" is tried only when "login_session" produced nothing, so a payload holding both
        // uses "login_session".
        if (login_session == null) login_session = ServerLoginSessionModel.parse(jResult, "session");
    }
}
