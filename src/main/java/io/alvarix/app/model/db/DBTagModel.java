package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * tags table model. parent_project_tag_id is kept as text: empty means a top-level tag, otherwise
 * it holds the parent tag id.
 */
public class DBTagModel extends DBCloneModel<DBTagModel> {
    private static final String LOG_CLASS = "DBTagModel";

    public int id;
    public int project_id;
    public String title = "";
    public String slug = "";
    public String parent_project_tag_id = "";
    public int rank;
    public String updated_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("title", title);
        model.print("slug", slug);
        model.print("parent_project_tag_id", parent_project_tag_id);
        model.print("rank", rank);
        model.print("updated_at", updated_at);
    }
}
