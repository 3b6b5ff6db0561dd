/*
 * Reads a project's sku list, handing each parsed sku the project_id found in the same response.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerSkuModel;

import java.util.ArrayList;

/**
 * Skus response: {"project_id":..,"skus":[..]}. skus is never null.
 */
public class APISkusModel extends APIBaseModel {
    public int project_id;
    public ArrayList<ServerSkuModel> skus = new ArrayList<>();

    public APISkusModel(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        // project_id is read first because ServerSkuModel.parses takes it for every sku it builds.
        project_id = JSONReader.getInt(jResult, "project_id");
        skus = ServerSkuModel.parses(jResult, "skus", project_id);
    }
}
