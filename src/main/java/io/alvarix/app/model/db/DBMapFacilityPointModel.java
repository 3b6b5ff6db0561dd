/*
 * Holds a row that ties a map facility to a map point via map_facility_id and map_point_id, with
 * its own title, rank, creator and timestamp strings. It is usable as an ExpandableGridModel.
 * clone copies all ten columns, and print logs them in the same order through ModelUtils.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.model.ui.ExpandableGridModel;

public class DBMapFacilityPointModel implements ExpandableGridModel {
    private static final String LOG_CLASS = "DBMapFacilityPointModel";
    public int id;
    public int project_id;
    public String created_at = "";
    public String updated_at = "";
    public int creator_user_id;
    public int map_facility_id;
    public int map_point_id;
    public String title = "";
    public String published_at = "";
    public int rank;

    @Override
    public DBMapFacilityPointModel clone() {
        // Copies all ten columns into a new object; the two link ids are copied unchanged, so the
        // copy refers to the same facility and point.
        DBMapFacilityPointModel dbMapFacilityPointModel = new DBMapFacilityPointModel();
        dbMapFacilityPointModel.id = id;
        dbMapFacilityPointModel.project_id = project_id;
        dbMapFacilityPointModel.created_at = created_at;
        dbMapFacilityPointModel.updated_at = updated_at;
        dbMapFacilityPointModel.creator_user_id = creator_user_id;
        dbMapFacilityPointModel.map_facility_id = map_facility_id;
        dbMapFacilityPointModel.map_point_id = map_point_id;
        dbMapFacilityPointModel.title = title;
        dbMapFacilityPointModel.published_at = published_at;
        dbMapFacilityPointModel.rank = rank;

        return dbMapFacilityPointModel;
    }

    public void print(String statement, String tag) {
        // Logs every column by name, tagged with this class and the project id.
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
        model.print("creator_user_id", creator_user_id);
        model.print("map_facility_id", map_facility_id);
        model.print("map_point_id", map_point_id);
        model.print("title", title);
        model.print("published_at", published_at);
        model.print("rank", rank);
    }
}
