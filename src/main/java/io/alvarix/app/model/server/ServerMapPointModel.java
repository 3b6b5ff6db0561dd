/*
 * Turns server JSON for a map point into a ServerMapPointModel and then into a DBMapPointModel.
 * The keyed parse and parses overloads look up an object or array under a key of a parent and hand
 * it to the object or array form. parses calls parse once per array entry, and getDBModel is a
 * field-by-field copy done after parsing.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A point of a map, in layout image pixels.
 */
public class ServerMapPointModel {
    public int id;
    public int project_id;
    public int project_map_id;
    public String hash_key;
    public String title;
    /**
     * Pixel coordinates on the layout image, filled from "x" and "y" when present, else from
     * "map_x" and "map_y".
     */
    public int map_x;
    public int map_y;
    public String created_at;
    public String updated_at;

    /**
     * Copies the parsed fields into a new DBMapPointModel.
     */
    public DBMapPointModel getDBModel() {
        DBMapPointModel model = new DBMapPointModel();
        model.id = id;
        model.project_id = project_id;
        model.project_map_id = project_map_id;
        model.hash_key = hash_key;
        model.title = title;
        model.map_x = map_x;
        model.map_y = map_y;
        model.created_at = created_at;
        model.updated_at = updated_at;
        return model;
    }

    public static ServerMapPointModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerMapPointModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerMapPointModel model = new ServerMapPointModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        // has only tests that the key is present, so an object carrying both keys uses
        // "project_map_id"; one with only "map_id" falls back to it.
        model.project_map_id = object.has("project_map_id") ? JSONReader.getInt(object, "project_map_id") : JSONReader.getInt(object, "map_id");
        model.hash_key = JSONReader.getString(object, "hash_key");
        model.title = JSONReader.getString(object, "title");
        // Example: {"x": 12, "map_x": 40} gives map_x = 12, while {"map_x": 40} gives 40; the same
        // rule applies to y on the next line.
        model.map_x = object.has("x") ? JSONReader.getInt(object, "x") : JSONReader.getInt(object, "map_x");
        model.map_y = object.has("y") ? JSONReader.getInt(object, "y") : JSONReader.getInt(object, "map_y");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        return model;
    }

    public static ArrayList<ServerMapPointModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerMapPointModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerMapPointModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // The caller's projectId is passed to every entry, so entries without their own
            // project_id all end up with that same value.
            ServerMapPointModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
