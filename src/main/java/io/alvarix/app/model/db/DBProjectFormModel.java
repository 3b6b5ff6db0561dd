/*
 * Holds one form with its current version's id, content and search text, all stored as columns of
 * the form row. Nothing here parses the JSON content; print logs every field, including the full
 * content text, and clone() returns a shallow copy.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * project_forms table model: a form with its current published version; the version's pages and
 * questions are kept as JSON text in project_form_version_content.
 */
public class DBProjectFormModel extends DBCloneModel<DBProjectFormModel> {
    private static final String LOG_CLASS = "DBProjectFormModel";

    public int id;
    public int project_id;
    public String hash_key = "";
    public String title = "";
    /**
     * The current version's id as a number.
     */
    public int project_form_version_id;
    /**
     * Kept as text and not parsed here.
     */
    public String project_form_version_ids = "";
    /**
     * Holds only the current version's pages and questions, so it changes whenever
     * project_form_version_id does.
     */
    public String project_form_version_content = "";
    /**
     * Text stored for searching, kept with the content of the same version.
     */
    public String project_form_version_search_text = "";
    public String created_at = "";
    public String updated_at = "";
    public String published_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("hash_key", hash_key);
        model.print("title", title);
        model.print("project_form_version_id", project_form_version_id);
        model.print("project_form_version_ids", project_form_version_ids);
        model.print("project_form_version_content", project_form_version_content);
        model.print("project_form_version_search_text", project_form_version_search_text);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
        model.print("published_at", published_at);
    }
}
