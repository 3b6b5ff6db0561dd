/*
 * Models one types row holding id, project, title, slug, description and icon, with a copy built
 * by hand and a log dump through ModelUtils.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * types table model
 */
public class DBTypeModel {

    @SuppressWarnings("FieldCanBeLocal")
    private static final String LOG_CLASS = "DBTypeModel";

    public int id;
    public int project_id;
    public String title = "";
    public String slug = "";
    public String description = "";
    public String icon = "";

    @Override
    public DBTypeModel clone() {
        DBTypeModel clone = new DBTypeModel();

        clone.id = this.id;
        clone.project_id = this.project_id;
        clone.title = this.title;
        clone.slug = this.slug;
        clone.description = this.description;
        clone.icon = this.icon;

        return clone;
    }

    /**
     * Sends each column, paired with its name and in declaration order, to one ModelUtils built
     * from header, msg, the class tag and project_id.
     */
    public void print(String header, String msg) {
        ModelUtils print = new ModelUtils(header, msg, LOG_CLASS, this.project_id);

        print.print("id", this.id);
        print.print("project_id", this.project_id);
        print.print("title", this.title);
        print.print("slug", this.slug);
        print.print("description", this.description);
        print.print("icon", this.icon);
    }
}
