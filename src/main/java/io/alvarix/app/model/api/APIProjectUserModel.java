/*
 * Reads a project user response into a project, that project's user and the user's addresses, all
 * tagged with one project_id. parseResult settles project_id before parsing the parts that take
 * it, then fills in any address user_id left at 0. It runs from the constructor once super
 * returns, so the list's field initializer has already run and is simply replaced.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerProjectModel;
import io.alvarix.app.model.server.ServerProjectUserAddressModel;
import io.alvarix.app.model.server.ServerProjectUserModel;

import java.util.ArrayList;

/**
 * Project user response: {"project_user":{..,"project_user_addresses":[..]},"project":{..}}.
 * project_user and project are null when absent; project_user_addresses is never null.
 */
public class APIProjectUserModel extends APIBaseModel {
    public int project_id;
    public ServerProjectUserModel project_user;
    public ServerProjectModel project;
    public ArrayList<ServerProjectUserAddressModel> project_user_addresses = new ArrayList<>();

    public APIProjectUserModel(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        project = ServerProjectModel.parse(jResult, "project");
        // project_id comes from the top-level key, with project.id as the default and 0 without a
        // project; e.g. no key but project {"id":7} gives 7.
        project_id = JSONReader.getInt(jResult, "project_id", project != null ? project.id : 0);
        project_user = ServerProjectUserModel.parse(jResult, "project_user", project_id);
        // Last fallback: when neither source gave an id, the parsed user may still carry its own.
        if (project_id == 0 && project_user != null) project_id = project_user.project_id;
        project_user_addresses = ServerProjectUserAddressModel.parses(jResult, "project_user_addresses", project_id);
        // Addresses may sit at top level or nested inside project_user; the nested list is read
        // only when the top-level one came back empty.
        if (project_user_addresses.isEmpty() && project_user != null) {
            project_user_addresses = ServerProjectUserAddressModel.parses(
                    JSONReader.getJSONObject(jResult, "project_user"), "project_user_addresses", project_id);
        }
        for (ServerProjectUserAddressModel address : project_user_addresses) {
            if (address.user_id == 0 && project_user != null) address.user_id = project_user.user_id;
        }
    }
}
