/*
 * Reads a page object from server JSON into a ServerPageModel and copies it into a DBPageModel for
 * storage. The keyed parse and parses overloads first fetch an object or array from a parent by
 * key and then delegate. parses calls parse for each array entry with the same projectId.
 * Structured parts such as content, ids and contacts are read with getString and stay text, so
 * nothing here validates or decodes them.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBPageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A project page; content, ids and contacts are kept as JSON text.
 */
public class ServerPageModel {
    public int id;
    public String created_at;
    public String updated_at;
    public String hash_key;
    public int project_id;
    public String slug;
    public String tags;
    public String search_text;
    public String title;
    public boolean is_app;
    public String ids;
    public String published_at;
    public String contacts;
    public boolean is_searchable;
    public String search_keywords;
    public String content;
    /**
     * icon_file_id and icon are read from separate keys and are never checked against each other.
     */
    public int icon_file_id;
    public String icon;

    /**
     * Copies the parsed fields into a new DBPageModel.
     */
    public DBPageModel getDBModel() {
        // Each assignment copies a value or a String reference; because strings cannot change,
        // later edits to one model's fields do not affect the other.
        DBPageModel model = new DBPageModel();
        model.id = id;
        model.created_at = created_at;
        model.updated_at = updated_at;
        model.hash_key = hash_key;
        model.project_id = project_id;
        model.slug = slug;
        model.tags = tags;
        model.search_text = search_text;
        model.title = title;
        model.is_app = is_app;
        model.ids = ids;
        model.published_at = published_at;
        model.contacts = contacts;
        model.is_searchable = is_searchable;
        model.search_keywords = search_keywords;
        model.content = content;
        model.icon_file_id = icon_file_id;
        model.icon = icon;
        return model;
    }

    public static ServerPageModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerPageModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerPageModel model = new ServerPageModel();
        // Every field comes from exactly one key with the same name as the field, with no fallback
        // names; only project_id has a default, the caller's projectId.
        model.id = JSONReader.getInt(object, "id");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        model.hash_key = JSONReader.getString(object, "hash_key");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.slug = JSONReader.getString(object, "slug");
        model.tags = JSONReader.getString(object, "tags");
        model.search_text = JSONReader.getString(object, "search_text");
        model.title = JSONReader.getString(object, "title");
        // is_app and is_searchable are read with getBoolean and copied unchanged; nothing here
        // derives them from other fields.
        model.is_app = JSONReader.getBoolean(object, "is_app");
        model.ids = JSONReader.getString(object, "ids");
        model.published_at = JSONReader.getString(object, "published_at");
        model.contacts = JSONReader.getString(object, "contacts");
        model.is_searchable = JSONReader.getBoolean(object, "is_searchable");
        model.search_keywords = JSONReader.getString(object, "search_keywords");
        // content is taken as a plain string and is not parsed as JSON in this class.
        model.content = JSONReader.getString(object, "content");
        model.icon_file_id = JSONReader.getInt(object, "icon_file_id");
        model.icon = JSONReader.getString(object, "icon");
        return model;
    }

    public static ArrayList<ServerPageModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerPageModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerPageModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // A null from getJSONObject makes parse return null, and the check on the next line
            // drops it; the kept entries stay in array order.
            ServerPageModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
