package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * map_saved_points table model: id is the saved map point's id; project_user_id is 0 when no
 * project user was known at save time.
 */
public class DBSavedPointModel extends DBCloneModel<DBSavedPointModel> {
    private static final String LOG_CLASS = "DBSavedPointModel";

    public int id;
    public int project_id;
    public int project_user_id;
    public String created_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("project_user_id", project_user_id);
        model.print("created_at", created_at);
    }
}
