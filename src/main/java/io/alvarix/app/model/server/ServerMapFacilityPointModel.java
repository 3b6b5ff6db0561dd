/*
 * Parses the points of a map facility from server JSON and converts each one to a
 * DBMapFacilityPointModel. Each point holds both a map_facility_id and a map_point_id read from
 * its own JSON, plus a title, a rank and timestamps. project_id is not read from the point JSON;
 * ServerMapFacilityModel.parse supplies the facility's project id. The array parse keeps order,
 * skips non-object entries and returns an empty list when the array is missing.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapFacilityPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapFacilityPointModel {
    public int id;
    /**
     * Set from the caller, so all points parsed in one call share one project id, whatever their
     * JSON says.
     */
    public int project_id;
    public String created_at;
    public String updated_at;
    public int creator_user_id;
    public int map_facility_id;
    public int map_point_id;
    public String title;
    public String published_at;
    public int rank;

    /**
     * Copies all ten fields one to one. A new field must be added here as well as in parse before
     * it reaches the row.
     */
    public DBMapFacilityPointModel getDBModel() {
        DBMapFacilityPointModel model = new DBMapFacilityPointModel();
        model.id = id;
        model.project_id = project_id;
        model.created_at = created_at;
        model.updated_at = updated_at;
        model.creator_user_id = creator_user_id;
        model.map_facility_id = map_facility_id;
        model.map_point_id = map_point_id;
        model.title = title;
        model.published_at = published_at;
        model.rank = rank;
        return model;
    }

    public static ArrayList<ServerMapFacilityPointModel> parses(JSONObject parent, String key, int project_id) {
        return parses(JSONReader.getJSONArray(parent, key), project_id);
    }

    public static ArrayList<ServerMapFacilityPointModel> parses(JSONArray array, int project_id) {
        ArrayList<ServerMapFacilityPointModel> list = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            ServerMapFacilityPointModel m;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    m = parse(object, project_id);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

    public static ServerMapFacilityPointModel parse(JSONObject parent, String key, int project_id) {
        return parse(JSONReader.getJSONObject(parent, key), project_id);
    }

    /**
     * Returns null for a null object, and the array parse then drops it.
     */
    public static ServerMapFacilityPointModel parse(JSONObject object, int project_id) {
        ServerMapFacilityPointModel model = null;
        if (object != null) {
            model = new ServerMapFacilityPointModel();
            model.id = JSONReader.getInt(object, "id");
            model.project_id = project_id;
            model.created_at = JSONReader.getString(object, "created_at");
            model.updated_at = JSONReader.getString(object, "updated_at");
            model.creator_user_id = JSONReader.getInt(object, "creator_user_id");
            // The facility id comes from the point's own JSON, not from the enclosing facility
            // that passed the project id down.
            model.map_facility_id = JSONReader.getInt(object, "map_facility_id");
            model.map_point_id = JSONReader.getInt(object, "map_point_id");
            model.title = JSONReader.getString(object, "title");
            model.published_at = JSONReader.getString(object, "published_at");
            model.rank = JSONReader.getInt(object, "rank");
        }
        return model;
    }
}
