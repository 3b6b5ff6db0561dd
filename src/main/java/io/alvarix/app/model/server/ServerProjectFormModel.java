/*
 * Reads a project form and its current published version from server JSON into a
 * ServerProjectFormModel, then copies it into a DBProjectFormModel. The version content and search
 * text each accept two key names, preferring the long "project_form_version_" form. The keyed
 * overloads fetch the object or array from a parent first, and parses calls parse once per array
 * entry with one shared projectId.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectFormModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A project form with its current published version; the version content is JSON text.
 */
public class ServerProjectFormModel {
    public int id;
    public int project_id;
    public String hash_key;
    public String title;
    /**
     * project_form_version_id holds the single current version number, while
     * project_form_version_ids is kept as text as it arrives.
     */
    public int project_form_version_id;
    public String project_form_version_ids;
    public String project_form_version_content;
    public String project_form_version_search_text;
    public String created_at;
    public String updated_at;
    public String published_at;

    /**
     * Copies the parsed fields into a new DBProjectFormModel.
     */
    public DBProjectFormModel getDBModel() {
        DBProjectFormModel model = new DBProjectFormModel();
        model.id = id;
        model.project_id = project_id;
        model.hash_key = hash_key;
        model.title = title;
        model.project_form_version_id = project_form_version_id;
        model.project_form_version_ids = project_form_version_ids;
        model.project_form_version_content = project_form_version_content;
        model.project_form_version_search_text = project_form_version_search_text;
        model.created_at = created_at;
        model.updated_at = updated_at;
        model.published_at = published_at;
        return model;
    }

    public static ServerProjectFormModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerProjectFormModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerProjectFormModel model = new ServerProjectFormModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.hash_key = JSONReader.getString(object, "hash_key");
        model.title = JSONReader.getString(object, "title");
        model.project_form_version_id = JSONReader.getInt(object, "project_form_version_id");
        model.project_form_version_ids = JSONReader.getString(object, "project_form_version_ids");
        // Prefers the long key: {"project_form_version_content": "A", "content": "B"} gives "A";
        // with only "content" present, "B" is used. has checks presence only, so a present key
        // with a null value still wins over the short key.
        model.project_form_version_content = object.has("project_form_version_content") ? JSONReader.getString(object, "project_form_version_content") : JSONReader.getString(object, "content");
        // Same fallback for the search text, between "project_form_version_search_text" and
        // "search_text".
        model.project_form_version_search_text = object.has("project_form_version_search_text") ? JSONReader.getString(object, "project_form_version_search_text") : JSONReader.getString(object, "search_text");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        // published_at and the two other timestamps are read as strings; this class does not
        // compare or parse them.
        model.published_at = JSONReader.getString(object, "published_at");
        return model;
    }

    public static ArrayList<ServerProjectFormModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectFormModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerProjectFormModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerProjectFormModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            // A null from parse, caused by a non-object entry, is left out of the list.
            if (model != null) list.add(model);
        }
        return list;
    }
}
