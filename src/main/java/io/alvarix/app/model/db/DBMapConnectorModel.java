/*
 * Holds one connector row, which belongs to a connector group and a project. print logs each field
 * by name, and clone() returns a typed copy.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * map_connectors table model: one connector (e.g. one lift) of a connector group.
 */
public class DBMapConnectorModel extends DBCloneModel<DBMapConnectorModel> {
    private static final String LOG_CLASS = "DBMapConnectorModel";

    public int id;
    public int project_id;
    /**
     * Refers to the id of the group row this connector belongs to.
     */
    public int map_connector_group_id;
    public String title = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("map_connector_group_id", map_connector_group_id);
        model.print("title", title);
    }
}
