/*
 * Holds one resource type row as public fields, with its String columns defaulting to "". It logs
 * each column through a ModelUtils keyed by LOG_CLASS and the row's project_id.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * resource_types model: the kind of a product resource (brochure, video, ...) with its icon URL.
 */
public class DBResourceTypeModel extends DBCloneModel<DBResourceTypeModel> {
    private static final String LOG_CLASS = "DBResourceTypeModel";

    public int id;
    public int project_id;
    public String title = "";
    public String slug = "";
    public String icon = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("title", title);
        model.print("slug", slug);
        model.print("icon", icon);
    }
}
