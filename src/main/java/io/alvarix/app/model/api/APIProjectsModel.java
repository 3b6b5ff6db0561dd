/*
 * Reads a projects list response; projects is replaced by whatever ServerProjectModel.parses
 * returns for the "projects" key.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerProjectModel;

import java.util.ArrayList;

/**
 * Projects list response: {"projects":[..]}. projects is never null.
 */
public class APIProjectsModel extends APIBaseModel {
    public ArrayList<ServerProjectModel> projects = new ArrayList<>();

    public APIProjectsModel(String data) {
        super(data, false);
        parseResult();
    }

    @Override
    void parseResult() {
        projects = ServerProjectModel.parses(jResult, "projects");
    }
}
