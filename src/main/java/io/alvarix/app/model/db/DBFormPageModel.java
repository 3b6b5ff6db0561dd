/*
 * Plain row for one form page, with its form, archive and version ids.
 */
package io.alvarix.app.model.db;

public class DBFormPageModel {
    public int id;
    public int project_id;
    public int form_id;
    public String title = "";
    public String description = "";
    public int form_page_archive_id;
    public int form_page_version_id;
}
