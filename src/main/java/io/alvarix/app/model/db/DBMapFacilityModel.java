/*
 * Holds a map facility row: id, creation, update and publish timestamps as strings, creator,
 * project, title and rank. It is usable wherever an ExpandableGridModel is expected. clone and
 * print cover all eight columns.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.model.ui.ExpandableGridModel;

public class DBMapFacilityModel implements ExpandableGridModel {
    private static final String LOG_CLASS = "DBMapFacilityModel";
    public int id;
    public String created_at = "";
    public String updated_at = "";
    public int creator_user_id;
    public int project_id;
    public String title = "";
    public String published_at = "";
    public int rank;

    @Override
    public DBMapFacilityModel clone() {
        // Field-by-field copy of all eight columns. The timestamps stay as the same strings, with
        // no parsing.
        DBMapFacilityModel dbMapFacilityModel = new DBMapFacilityModel();
        dbMapFacilityModel.id = id;
        dbMapFacilityModel.created_at = created_at;
        dbMapFacilityModel.updated_at = updated_at;
        dbMapFacilityModel.creator_user_id = creator_user_id;
        dbMapFacilityModel.project_id = project_id;
        dbMapFacilityModel.title = title;
        dbMapFacilityModel.published_at = published_at;
        dbMapFacilityModel.rank = rank;

        return dbMapFacilityModel;
    }

    public void print(String statement, String tag) {
        // Logs each column by name through ModelUtils, tagged with this class and project id.
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
        model.print("creator_user_id", creator_user_id);
        model.print("project_id", project_id);
        model.print("title", title);
        model.print("published_at", published_at);
        model.print("rank", rank);
    }
}
