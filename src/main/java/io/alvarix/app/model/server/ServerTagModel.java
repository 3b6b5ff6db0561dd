package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBTagModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A project tag; parent_project_tag_id is text, "" for a top-level tag.
 */
public class ServerTagModel {
    public int id;
    public int project_id;
    public String title;
    public String slug;
    public String parent_project_tag_id;
    public int rank;
    public String updated_at;

    /**
     * Copies the parsed fields into a new DBTagModel.
     */
    public DBTagModel getDBModel() {
        DBTagModel model = new DBTagModel();
        model.id = id;
        model.project_id = project_id;
        model.title = title;
        model.slug = slug;
        model.parent_project_tag_id = parent_project_tag_id;
        model.rank = rank;
        model.updated_at = updated_at;
        return model;
    }

    public static ServerTagModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerTagModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerTagModel model = new ServerTagModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.title = object.has("title") ? JSONReader.getString(object, "title") : JSONReader.getString(object, "name");
        model.slug = JSONReader.getString(object, "slug");
        model.parent_project_tag_id = JSONReader.getString(object, "parent_project_tag_id");
        model.rank = JSONReader.getInt(object, "rank");
        model.updated_at = JSONReader.getString(object, "updated_at");
        // A root tag may come as 0; callers expect "" for "no parent".
        if ("0".equals(model.parent_project_tag_id)) model.parent_project_tag_id = "";
        return model;
    }

    public static ArrayList<ServerTagModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerTagModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerTagModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerTagModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
