/*
 * Holds one row joining a connector to a map point, with a flag for each direction of travel
 * through that point. print logs every field, and clone() returns a typed copy.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * map_connector_points table model: a map point where a connector can be entered
 * (is_map_to_connector_track) and/or left (is_connector_to_map_track).
 */
public class DBMapConnectorPointModel extends DBCloneModel<DBMapConnectorPointModel> {
    private static final String LOG_CLASS = "DBMapConnectorPointModel";

    public int id;
    public int project_id;
    /**
     * One connector may have a row for each map point it touches.
     */
    public int map_connector_id;
    public int map_point_id;
    /**
     * The two flags are independent, so a point may allow entering, leaving, both or neither.
     */
    public boolean is_map_to_connector_track;
    public boolean is_connector_to_map_track;

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("map_connector_id", map_connector_id);
        model.print("map_point_id", map_point_id);
        model.print("is_map_to_connector_track", is_map_to_connector_track);
        model.print("is_connector_to_map_track", is_connector_to_map_track);
    }
}
