package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapPointPageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Link between a page and a map point.
 */
public class ServerMapPointPageModel {
    public int id;
    public int project_id;
    public int map_id;
    public int map_point_id;
    public int page_id;

    /**
     * Copies the parsed fields into a new DBMapPointPageModel.
     */
    public DBMapPointPageModel getDBModel() {
        DBMapPointPageModel model = new DBMapPointPageModel();
        model.id = id;
        model.project_id = project_id;
        model.map_id = map_id;
        model.map_point_id = map_point_id;
        model.page_id = page_id;
        return model;
    }

    public static ServerMapPointPageModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerMapPointPageModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerMapPointPageModel model = new ServerMapPointPageModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.map_id = object.has("project_map_id") ? JSONReader.getInt(object, "project_map_id") : JSONReader.getInt(object, "map_id");
        model.map_point_id = object.has("project_map_point_id") ? JSONReader.getInt(object, "project_map_point_id") : JSONReader.getInt(object, "map_point_id");
        model.page_id = object.has("project_page_id") ? JSONReader.getInt(object, "project_page_id") : JSONReader.getInt(object, "page_id");
        return model;
    }

    public static ArrayList<ServerMapPointPageModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerMapPointPageModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerMapPointPageModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerMapPointPageModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
