/*
 * Parses the enterprise response into one project model read from the "project" key, left null
 * when the key is absent.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerProjectModel;

/**
 * Enterprise response: {"project":{..,"linked_published_files":[..]}}. project is null when absent.
 */
public class APIEnterpriseModel extends APIBaseModel {
    public ServerProjectModel project;

    public APIEnterpriseModel(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        project = ServerProjectModel.parse(jResult, "project");
    }
}
