/*
 * Reads a user response by passing the "user" key to ServerUserModel.parse, once, from the
 * constructor.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerUserModel;

/**
 * User response: {"user":{"id":..,"first_name":..}}. user is null when absent.
 */
public class APIUserModel extends APIBaseModel {
    public ServerUserModel user;

    public APIUserModel(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        user = ServerUserModel.parse(jResult, "user");
    }
}
