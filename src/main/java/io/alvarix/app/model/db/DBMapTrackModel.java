package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * map_tracks table model: a walkable segment between two points of one map; is_a2b / is_b2a
 * tell which directions may be travelled.
 */
public class DBMapTrackModel extends DBCloneModel<DBMapTrackModel> {
    private static final String LOG_CLASS = "DBMapTrackModel";

    public int id;
    public int project_id;
    public int project_map_id;
    public int a_point_id;
    public int b_point_id;
    public boolean is_a2b;
    public boolean is_b2a;

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("project_map_id", project_map_id);
        model.print("a_point_id", a_point_id);
        model.print("b_point_id", b_point_id);
        model.print("is_a2b", is_a2b);
        model.print("is_b2a", is_b2a);
    }
}
