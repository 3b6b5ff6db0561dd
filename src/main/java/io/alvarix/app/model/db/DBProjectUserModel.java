package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * project_users table model: the signed-in user's membership of a project. profile is JSON text
 * holding the approval state, e.g. {"status":{"status":"approved"}} or {"new":{"status":"pending"}}.
 */
public class DBProjectUserModel extends DBCloneModel<DBProjectUserModel> {
    private static final String LOG_CLASS = "DBProjectUserModel";

    public int id;
    public int project_id;
    public int user_id;
    public String email = "";
    public String phone = "";
    public String profile = "";
    public String custom_info = "";
    public String created_at = "";
    public String updated_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("user_id", user_id);
        model.print("email", email);
        model.print("phone", phone);
        model.print("profile", profile);
        model.print("custom_info", custom_info);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
    }
}
