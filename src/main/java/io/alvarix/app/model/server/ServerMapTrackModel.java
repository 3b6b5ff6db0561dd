package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapTrackModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A walkable segment between two points of one map.
 */
public class ServerMapTrackModel {
    public int id;
    public int project_id;
    public int project_map_id;
    public int a_point_id;
    public int b_point_id;
    public boolean is_a2b;
    public boolean is_b2a;

    /**
     * Copies the parsed fields into a new DBMapTrackModel.
     */
    public DBMapTrackModel getDBModel() {
        DBMapTrackModel model = new DBMapTrackModel();
        model.id = id;
        model.project_id = project_id;
        model.project_map_id = project_map_id;
        model.a_point_id = a_point_id;
        model.b_point_id = b_point_id;
        model.is_a2b = is_a2b;
        model.is_b2a = is_b2a;
        return model;
    }

    public static ServerMapTrackModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerMapTrackModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerMapTrackModel model = new ServerMapTrackModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.project_map_id = object.has("project_map_id") ? JSONReader.getInt(object, "project_map_id") : JSONReader.getInt(object, "map_id");
        model.a_point_id = object.has("a_point_id") ? JSONReader.getInt(object, "a_point_id") : JSONReader.getInt(object, "a_map_point_id");
        model.b_point_id = object.has("b_point_id") ? JSONReader.getInt(object, "b_point_id") : JSONReader.getInt(object, "b_map_point_id");
        model.is_a2b = JSONReader.getBoolean(object, "is_a2b");
        model.is_b2a = JSONReader.getBoolean(object, "is_b2a");
        return model;
    }

    public static ArrayList<ServerMapTrackModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerMapTrackModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerMapTrackModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerMapTrackModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
