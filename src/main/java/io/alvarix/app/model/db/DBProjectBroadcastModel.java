/*
 * Holds one broadcast message as delivered to one user of a project, with its type, title, content
 * and timestamps. print logs every field by name, and clone() returns a typed copy.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * project_broadcast_users table model: a broadcast message of a project addressed to the user.
 */
public class DBProjectBroadcastModel extends DBCloneModel<DBProjectBroadcastModel> {
    private static final String LOG_CLASS = "DBProjectBroadcastModel";

    public int id;
    public int project_id;
    /**
     * Refers to the broadcast itself, while id identifies this row.
     */
    public int project_broadcast_id;
    public int user_id;
    /**
     * Type id stored as a number; no meaning is given to its values here.
     */
    public int message_type_id;
    public String title = "";
    public String content = "";
    public String created_at = "";
    public String updated_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("project_broadcast_id", project_broadcast_id);
        model.print("user_id", user_id);
        model.print("message_type_id", message_type_id);
        model.print("title", title);
        model.print("content", content);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
    }
}
