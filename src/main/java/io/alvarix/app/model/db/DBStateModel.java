/*
 * Holds a state row with its country_id and logs the three columns through ModelUtils.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * states table model: a state of a country.
 */
public class DBStateModel extends DBCloneModel<DBStateModel> {
    private static final String LOG_CLASS = "DBStateModel";

    public int id;
    public int country_id;
    public String title = "";

    public void print(String statement, String tag) {
        // A state row has no project_id column, so 0 is passed where the other models pass theirs.
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, 0);
        model.print("id", id);
        model.print("country_id", country_id);
        model.print("title", title);
    }
}
