/*
 * Builds a ServerMapModel from server JSON and copies it into a DBMapModel for local storage.
 * parse reads the map's fields, including the ids of its layout and icon files. It takes a
 * fallback project id for objects without "project_id" and accepts two spellings for the
 * normalisation key. parses runs parse over an array with one shared fallback id and drops entries
 * that yield null.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A project map; layout_file_id is the file holding its layout image.
 */
public class ServerMapModel {
    public int id;
    public String hash_key;
    public int project_id;
    public String slug;
    public String icon;
    public String title;
    /**
     * Holds the id of the file carrying the map's layout, not the image itself. The file is parsed
     * and stored separately through ServerFileModel.
     */
    public int layout_file_id;
    public String content;
    public String tags;
    public int map_normalisation;
    public int rank;
    public boolean is_display;
    public String updated_at;
    public String created_at;
    public String published_at;
    /**
     * Like layout_file_id, this is a file reference read as an int, while icon holds the icon as
     * text.
     */
    public int icon_file_id;

    /**
     * Copies the parsed fields into a new DBMapModel.
     */
    public DBMapModel getDBModel() {
        // Copies all sixteen fields one to one. Any field added to the class must also be set here
        // and in parse, or it will not reach the DB model.
        DBMapModel model = new DBMapModel();
        model.id = id;
        model.hash_key = hash_key;
        model.project_id = project_id;
        model.slug = slug;
        model.icon = icon;
        model.title = title;
        model.layout_file_id = layout_file_id;
        model.content = content;
        model.tags = tags;
        model.map_normalisation = map_normalisation;
        model.rank = rank;
        model.is_display = is_display;
        model.updated_at = updated_at;
        model.created_at = created_at;
        model.published_at = published_at;
        model.icon_file_id = icon_file_id;
        return model;
    }

    public static ServerMapModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerMapModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerMapModel model = new ServerMapModel();
        model.id = JSONReader.getInt(object, "id");
        model.hash_key = JSONReader.getString(object, "hash_key");
        // project_id is read after hash_key here, unlike the other models, but the order has no
        // effect because every assignment is independent.
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.slug = JSONReader.getString(object, "slug");
        model.icon = JSONReader.getString(object, "icon");
        model.title = JSONReader.getString(object, "title");
        model.layout_file_id = JSONReader.getInt(object, "layout_file_id");
        model.content = JSONReader.getString(object, "content");
        model.tags = JSONReader.getString(object, "tags");
        // The "map_normalization" spelling wins whenever that key exists. "map_normalisation" is
        // read only when it is missing, so {"map_normalisation":2} still yields 2.
        model.map_normalisation = object.has("map_normalization") ? JSONReader.getInt(object, "map_normalization") : JSONReader.getInt(object, "map_normalisation");
        model.rank = JSONReader.getInt(object, "rank");
        // is_display and rank are copied as given; no ordering or filtering by them happens in
        // this class.
        model.is_display = JSONReader.getBoolean(object, "is_display");
        model.updated_at = JSONReader.getString(object, "updated_at");
        model.created_at = JSONReader.getString(object, "created_at");
        model.published_at = JSONReader.getString(object, "published_at");
        model.icon_file_id = JSONReader.getInt(object, "icon_file_id");
        return model;
    }

    public static ArrayList<ServerMapModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerMapModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerMapModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // Each entry receives the same projectId as its fallback. A null result, from an entry
            // that is not an object, is skipped rather than added.
            ServerMapModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
