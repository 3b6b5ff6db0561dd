/*
 * Holds one row joining a page to a map point. It also implements ExpandableGridModel, so the row
 * can be handed to code that takes that type. clone() returns a typed copy.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.model.ui.ExpandableGridModel;

/**
 * map_point_pages table model: links a page to a point on a map.
 */
public class DBMapPointPageModel extends DBCloneModel<DBMapPointPageModel> implements ExpandableGridModel {
    private static final String LOG_CLASS = "DBMapPointPageModel";

    public int id;
    public int project_id;
    /**
     * map_id is kept next to map_point_id, so each row names both the map and the point.
     */
    public int map_id;
    public int map_point_id;
    public int page_id;

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("map_id", map_id);
        model.print("map_point_id", map_point_id);
        model.print("page_id", page_id);
    }
}
