/*
 * Holds one country row with its two ISO codes, dial code and an enabled flag. print logs every
 * field by name, and clone() returns a DBCountryModel without a cast.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * countries table model: a country the app lets users pick, with its dial code.
 */
public class DBCountryModel extends DBCloneModel<DBCountryModel> {
    private static final String LOG_CLASS = "DBCountryModel";

    public int id;
    public String title = "";
    public String country_code_iso2 = "";
    public String country_code_iso3 = "";
    public String dial_code = "";
    public boolean is_enabled;

    public void print(String statement, String tag) {
        // Countries belong to no project, so 0 is passed where the other models pass project_id.
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, 0);
        model.print("id", id);
        model.print("title", title);
        model.print("country_code_iso2", country_code_iso2);
        model.print("country_code_iso3", country_code_iso3);
        model.print("dial_code", dial_code);
        model.print("is_enabled", is_enabled);
    }
}
