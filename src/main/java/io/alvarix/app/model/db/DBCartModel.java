/*
 * Holds one cart row: a quantity of one sku in one project, with timestamps as text. print logs
 * each field by name through ModelUtils, and clone() returns a typed copy.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * carts table model: one row per sku in the local cart of a project.
 */
public class DBCartModel extends DBCloneModel<DBCartModel> {
    private static final String LOG_CLASS = "DBCartModel";

    public int id;
    public int project_id;
    public int sku_id;
    /**
     * A plain int with no range enforced here.
     */
    public int quantity;
    public String created_at = "";
    public String updated_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("sku_id", sku_id);
        model.print("quantity", quantity);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
    }
}
