package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * Links one product to one form within a project. clone copies all three ids, and print logs them
 * through ModelUtils.
 */
public class DBFormPivotModel {
    private static final String LOG_CLASS = "DBFormPivotModel";
    public int product_id;
    public int project_id;
    public int form_id;

    @Override
    public DBFormPivotModel clone() {
        // Field-by-field copy of all three ids.
        DBFormPivotModel form = new DBFormPivotModel();
        form.product_id = product_id;
        form.project_id = project_id;
        form.form_id = form_id;

        return form;
    }

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("product_id", product_id);
        model.print("project_id", project_id);
        model.print("form_id", form_id);
    }
}
