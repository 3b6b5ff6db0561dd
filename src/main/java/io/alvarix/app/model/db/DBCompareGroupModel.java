/*
 * Holds a compare group row of id, project and title, with a field-by-field copy and a logger.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBCompareGroupModel {
    private static final String LOG_CLASS = "DBCompareGroupModel";
    public int id;
    public int project_id;
    public String title = "";

    @Override
    public DBCompareGroupModel clone() {
        // Copies all three columns. title is a String, so both objects share the same immutable
        // value.
        DBCompareGroupModel dbCompareGroupModel = new DBCompareGroupModel();
        dbCompareGroupModel.id = id;
        dbCompareGroupModel.project_id = project_id;
        dbCompareGroupModel.title = title;

        return dbCompareGroupModel;
    }

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("title", title);
    }
}
