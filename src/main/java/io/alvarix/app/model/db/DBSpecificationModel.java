/*
 * Models one specification row, holding a titled specification text for a product within a
 * project, ordered by rank. It also has a copy built by hand and a log dump through ModelUtils.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBSpecificationModel {

    @SuppressWarnings("FieldCanBeLocal")
    private static final String LOG_CLASS = "DBSpecificationModel";

    public int id;
    public int project_id;
    public int product_id;
    public String title ="";
    public String specification = "";
    public int rank;


    @Override
    public DBSpecificationModel clone() {
        DBSpecificationModel clone = new DBSpecificationModel();

        clone.id = this.id;
        clone.project_id = this.project_id;
        clone.product_id = this.product_id;
        clone.title = this.title;
        clone.specification = this.specification;
        clone.rank = this.rank;

        return clone;
    }

    public void print(String header, String msg) {
        ModelUtils print = new ModelUtils(header, msg, LOG_CLASS, this.project_id);

        print.print("id", this.id);
        print.print("project_id", this.project_id);
        print.print("product_id", this.product_id);
        print.print("title", this.title);
        print.print("specification", this.specification);
        print.print("rank", this.rank);
    }
}
