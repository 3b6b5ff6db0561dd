package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapConnectorGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group of connectors between maps (lifts, stairs, ...).
 */
public class ServerMapConnectorGroupModel {
    public int id;
    public int project_id;
    public String title;
    public String icon;
    public boolean is_enable;

    /**
     * Copies the parsed fields into a new DBMapConnectorGroupModel.
     */
    public DBMapConnectorGroupModel getDBModel() {
        DBMapConnectorGroupModel model = new DBMapConnectorGroupModel();
        model.id = id;
        model.project_id = project_id;
        model.title = title;
        model.icon = icon;
        model.is_enable = is_enable;
        return model;
    }

    public static ServerMapConnectorGroupModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerMapConnectorGroupModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerMapConnectorGroupModel model = new ServerMapConnectorGroupModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.title = JSONReader.getString(object, "title");
        model.icon = JSONReader.getString(object, "icon");
        model.is_enable = object.has("is_enable") ? JSONReader.getBoolean(object, "is_enable") : JSONReader.getBoolean(object, "is_enabled");
        return model;
    }

    public static ArrayList<ServerMapConnectorGroupModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerMapConnectorGroupModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerMapConnectorGroupModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerMapConnectorGroupModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
