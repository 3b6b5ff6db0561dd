/*
 * Parses map facility records and their published points from server JSON, and converts the
 * facility itself to a DBMapFacilityModel. Unlike the point parser, this one reads project_id from
 * the JSON and then passes it down to every nested point. The list parse returns an empty list for
 * a missing array and skips non-object entries.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapFacilityModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapFacilityModel {
    public int id;
    /**
     * Timestamps are kept as the strings the server sent; no date parsing happens here.
     */
    public String created_at;
    public String updated_at;
    public int creator_user_id;
    public int project_id;
    public String title;
    public String published_at;
    public int rank;
    /**
     * Not included in the row built by getDBModel; each point has its own getDBModel.
     */
    public ArrayList<ServerMapFacilityPointModel> published_map_facility_points;

    public DBMapFacilityModel getDBModel() {
        DBMapFacilityModel model = new DBMapFacilityModel();
        model.id = id;
        model.created_at = created_at;
        model.updated_at = updated_at;
        model.creator_user_id = creator_user_id;
        model.project_id = project_id;
        model.title = title;
        model.published_at = published_at;
        model.rank = rank;
        return model;
    }

    public static ArrayList<ServerMapFacilityModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Order follows the array. Non-object entries and null results are left out, so list indexes
     * may not match the source array's indexes.
     */
    public static ArrayList<ServerMapFacilityModel> parses(JSONArray array) {
        ArrayList<ServerMapFacilityModel> list = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            ServerMapFacilityModel m;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    m = parse(object);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

    public static ServerMapFacilityModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    public static ServerMapFacilityModel parse(JSONObject object) {
        ServerMapFacilityModel model = null;
        if (object != null) {
            model = new ServerMapFacilityModel();
            model.id = JSONReader.getInt(object, "id");
            model.created_at = JSONReader.getString(object, "created_at");
            model.updated_at = JSONReader.getString(object, "updated_at");
            model.creator_user_id = JSONReader.getInt(object, "creator_user_id");
            model.project_id = JSONReader.getInt(object, "project_id");
            model.title = JSONReader.getString(object, "title");
            model.published_at = JSONReader.getString(object, "published_at");
            model.rank = JSONReader.getInt(object, "rank");
            // project_id must be read before this call, because the points take their project id
            // from it rather than from their own JSON.
            model.published_map_facility_points = ServerMapFacilityPointModel.parses(object, "published_map_facility_points", model.project_id);
        }
        return model;
    }
}
