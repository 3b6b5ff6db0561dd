package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App session the server opened for this install.
 */
public class ServerAppSessionModel {
    public int id;

    public static ServerAppSessionModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerAppSessionModel parse(JSONObject object) {
        if (object == null) return null;
        ServerAppSessionModel model = new ServerAppSessionModel();
        model.id = JSONReader.getInt(object, "id");
        return model;
    }

    public static ArrayList<ServerAppSessionModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerAppSessionModel> parses(JSONArray array) {
        ArrayList<ServerAppSessionModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerAppSessionModel model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
