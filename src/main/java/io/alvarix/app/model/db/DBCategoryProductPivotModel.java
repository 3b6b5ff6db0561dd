/*
 * Links one category to one product within a project as a plain row of ids. print logs each id
 * through ModelUtils under this class's tag.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBCategoryProductPivotModel {
    private static final String LOG_CLASS = "DBCategoryProductPivotModel";
    public int id;
    public int project_id;
    public int category_id;
    public int product_id;

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("category_id", category_id);
        model.print("product_id", product_id);
    }
}
