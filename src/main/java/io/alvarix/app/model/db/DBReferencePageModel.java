/*
 * Models one reference_pages row that links a project, a reference group, a product and a
 * reference by id and orders them by rank. It also has a copy built by hand and a log dump.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * reference_pages table model
 */
public class DBReferencePageModel {

    @SuppressWarnings("FieldCanBeLocal")
    private static final String LOG_CLASS = "DBReferencePageModel";

    public int id;
    public int project_id;
    public int reference_group_id;
    public int product_id;
    public int reference_id;
    public int rank;

    @Override
    public DBReferencePageModel clone() {
        DBReferencePageModel clone = new DBReferencePageModel();

        clone.id = this.id;
        clone.project_id = this.project_id;
        clone.reference_group_id = this.reference_group_id;
        clone.product_id = this.product_id;
        clone.reference_id = this.reference_id;
        clone.rank = this.rank;

        return clone;
    }

    /**
     * msg and from fill the same ModelUtils constructor slots that the other models call header
     * and msg; every column is then logged with its name.
     */
    public void print(String msg, String from) {
        ModelUtils print = new ModelUtils(msg, from, LOG_CLASS, this.project_id);

        print.print("id", this.id);
        print.print("project_id", this.project_id);
        print.print("reference_group_id", this.reference_group_id);
        print.print("product_id", this.product_id);
        print.print("reference_id", this.reference_id);
        print.print("rank", this.rank);
    }
}
