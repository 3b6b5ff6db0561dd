package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBResourceTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kind of a product resource, with its icon URL.
 */
public class ServerResourceTypeModel {
    public int id;
    public int project_id;
    public String title;
    public String slug;
    public String icon;

    /**
     * Copies the parsed fields into a new DBResourceTypeModel.
     */
    public DBResourceTypeModel getDBModel() {
        DBResourceTypeModel model = new DBResourceTypeModel();
        model.id = id;
        model.project_id = project_id;
        model.title = title;
        model.slug = slug;
        model.icon = icon;
        return model;
    }

    public static ServerResourceTypeModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerResourceTypeModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerResourceTypeModel model = new ServerResourceTypeModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.title = object.has("title") ? JSONReader.getString(object, "title") : JSONReader.getString(object, "name");
        model.slug = JSONReader.getString(object, "slug");
        model.icon = JSONReader.getString(object, "icon");
        return model;
    }

    public static ArrayList<ServerResourceTypeModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerResourceTypeModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerResourceTypeModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerResourceTypeModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
