package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapConnectorPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A map point where a connector is entered (m2c) and/or left (c2m).
 */
public class ServerMapConnectorPointModel {
    public int id;
    public int project_id;
    public int map_connector_id;
    public int map_point_id;
    public boolean is_map_to_connector_track;
    public boolean is_connector_to_map_track;

    /**
     * Copies the parsed fields into a new DBMapConnectorPointModel.
     */
    public DBMapConnectorPointModel getDBModel() {
        DBMapConnectorPointModel model = new DBMapConnectorPointModel();
        model.id = id;
        model.project_id = project_id;
        model.map_connector_id = map_connector_id;
        model.map_point_id = map_point_id;
        model.is_map_to_connector_track = is_map_to_connector_track;
        model.is_connector_to_map_track = is_connector_to_map_track;
        return model;
    }

    public static ServerMapConnectorPointModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerMapConnectorPointModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerMapConnectorPointModel model = new ServerMapConnectorPointModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.map_connector_id = JSONReader.getInt(object, "map_connector_id");
        model.map_point_id = JSONReader.getInt(object, "map_point_id");
        model.is_map_to_connector_track = object.has("is_m2c") ? JSONReader.getBoolean(object, "is_m2c") : JSONReader.getBoolean(object, "is_map_to_connector_track");
        model.is_connector_to_map_track = object.has("is_c2m") ? JSONReader.getBoolean(object, "is_c2m") : JSONReader.getBoolean(object, "is_connector_to_map_track");
        return model;
    }

    public static ArrayList<ServerMapConnectorPointModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerMapConnectorPointModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerMapConnectorPointModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerMapConnectorPointModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
