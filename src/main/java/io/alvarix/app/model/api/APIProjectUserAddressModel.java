package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerProjectUserAddressModel;

/**
 * Response to adding, updating or deleting a user address: {"project_user_address":{..}}. The
 * address gets user_id from the caller when the response has none; null when absent.
 */
public class APIProjectUserAddressModel extends APIBaseModel {
    public final int user_id;
    public ServerProjectUserAddressModel project_user_address;

    public APIProjectUserAddressModel(int user_id, String data) {
        super(data, false);
        this.user_id = user_id;
        parseResult();
    }

    @Override
    void parseResult() {
        int projectId = JSONReader.getInt(jResult, "project_id");
        project_user_address = ServerProjectUserAddressModel.parse(jResult, "project_user_address", projectId);
        if (project_user_address != null && project_user_address.user_id == 0) {
            project_user_address.user_id = user_id;
        }
    }
}
