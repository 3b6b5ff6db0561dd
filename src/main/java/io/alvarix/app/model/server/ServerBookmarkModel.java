package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBBookmarkModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A project bookmark (link) with its optional icon.
 */
public class ServerBookmarkModel {
    public int id;
    public int project_id;
    public String hash_key;
    public String title;
    public String url;
    public String icon;
    public int icon_file_id;
    public String created_at;
    public String updated_at;

    /**
     * Copies the parsed fields into a new DBBookmarkModel.
     */
    public DBBookmarkModel getDBModel() {
        DBBookmarkModel model = new DBBookmarkModel();
        model.id = id;
        model.project_id = project_id;
        model.hash_key = hash_key;
        model.title = title;
        model.url = url;
        model.icon = icon;
        model.icon_file_id = icon_file_id;
        model.created_at = created_at;
        model.updated_at = updated_at;
        return model;
    }

    public static ServerBookmarkModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerBookmarkModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerBookmarkModel model = new ServerBookmarkModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.hash_key = JSONReader.getString(object, "hash_key");
        model.title = JSONReader.getString(object, "title");
        model.url = JSONReader.getString(object, "url");
        model.icon = JSONReader.getString(object, "icon");
        model.icon_file_id = JSONReader.getInt(object, "icon_file_id");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        return model;
    }

    public static ArrayList<ServerBookmarkModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerBookmarkModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerBookmarkModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerBookmarkModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
