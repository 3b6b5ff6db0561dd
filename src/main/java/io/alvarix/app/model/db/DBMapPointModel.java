/*
 * Holds one titled point on a map, placed by whole-pixel coordinates in that map's layout image.
 * print logs every field by name, and clone() returns a DBMapPointModel without a cast.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * map_points table model: a point at (map_x, map_y) in the layout image pixels of map
 * project_map_id.
 */
public class DBMapPointModel extends DBCloneModel<DBMapPointModel> {
    private static final String LOG_CLASS = "DBMapPointModel";

    public int id;
    public int project_id;
    /**
     * Names the map whose image map_x and map_y refer to.
     */
    public int project_map_id;
    public String hash_key = "";
    public String title = "";
    /**
     * Stored as ints, so positions finer than one pixel are not kept.
     */
    public int map_x;
    public int map_y;
    public String created_at = "";
    public String updated_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("project_map_id", project_map_id);
        model.print("hash_key", hash_key);
        model.print("title", title);
        model.print("map_x", map_x);
        model.print("map_y", map_y);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
    }
}
