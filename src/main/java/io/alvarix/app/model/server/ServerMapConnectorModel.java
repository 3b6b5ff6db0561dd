package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapConnectorModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One connector of a connector group.
 */
public class ServerMapConnectorModel {
    public int id;
    public int project_id;
    public int map_connector_group_id;
    public String title;

    /**
     * Copies the parsed fields into a new DBMapConnectorModel.
     */
    public DBMapConnectorModel getDBModel() {
        DBMapConnectorModel model = new DBMapConnectorModel();
        model.id = id;
        model.project_id = project_id;
        model.map_connector_group_id = map_connector_group_id;
        model.title = title;
        return model;
    }

    public static ServerMapConnectorModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerMapConnectorModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerMapConnectorModel model = new ServerMapConnectorModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.map_connector_group_id = JSONReader.getInt(object, "map_connector_group_id");
        model.title = JSONReader.getString(object, "title");
        return model;
    }

    public static ArrayList<ServerMapConnectorModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerMapConnectorModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerMapConnectorModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerMapConnectorModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
