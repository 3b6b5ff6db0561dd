/*
 * Parses a cloud file response, reading the project id first so it can be handed to the cloud file
 * parse, then taking the id from the file when the payload lacked one.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerCloudFileModel;

/**
 * Cloud file response: {"project_id":..,"cloud_file":{..,"status":"processing"},
 * "is_authorized":true}. project_id falls back to the cloud file's own.
 */
public class APICloudFileModel extends APIBaseModel {
    public int project_id;
    public ServerCloudFileModel cloud_file;

    public APICloudFileModel(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        project_id = JSONReader.getInt(jResult, "project_id");
        cloud_file = ServerCloudFileModel.parse(jResult, "cloud_file", project_id);
        if (cloud_file == null) cloud_file = ServerCloudFileModel.parse(jResult, "project_cloud_file", project_id);
        // Zero means the top level gave no project_id, so the parsed file's own project_id is used
        // instead.
        if (project_id == 0 && cloud_file != null) project_id = cloud_file.project_id;
    }
}
