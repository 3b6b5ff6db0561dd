/*
 * Parses a project's broadcast list, reading the project id first so each broadcast is parsed with
 * it, and accepting either of two list keys.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerProjectBroadcastModel;

import java.util.ArrayList;

/**
 * Broadcasts response: {"project_id":..,"project_broadcast_users":[..]} (or "broadcasts").
 * broadcasts is never null.
 */
public class APIProjectBroadcastsModel extends APIBaseModel {
    public int project_id;
    public ArrayList<ServerProjectBroadcastModel> broadcasts = new ArrayList<>();

    public APIProjectBroadcastsModel(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        project_id = JSONReader.getInt(jResult, "project_id");
        broadcasts = ServerProjectBroadcastModel.parses(jResult, "project_broadcast_users", project_id);
        // The fallback runs whenever the first list is empty, so an empty
        // "project_broadcast_users" array also lets "broadcasts" be tried.
        if (broadcasts.isEmpty()) broadcasts = ServerProjectBroadcastModel.parses(jResult, "broadcasts", project_id);
    }
}
