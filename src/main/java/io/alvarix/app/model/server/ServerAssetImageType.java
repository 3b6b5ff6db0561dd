package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Type of a project asset image (e.g. logo, splash), identified by slug.
 */
public class ServerAssetImageType {
    public int id;
    public String title;
    public String slug;

    public static ServerAssetImageType parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerAssetImageType parse(JSONObject object) {
        if (object == null) return null;
        ServerAssetImageType model = new ServerAssetImageType();
        model.id = JSONReader.getInt(object, "id");
        model.title = JSONReader.getString(object, "title");
        model.slug = JSONReader.getString(object, "slug");
        return model;
    }

    public static ArrayList<ServerAssetImageType> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerAssetImageType> parses(JSONArray array) {
        ArrayList<ServerAssetImageType> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerAssetImageType model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
