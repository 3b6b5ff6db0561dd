package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One environment setting: title names the setting (e.g. an SPTag URL key), config holds its value.
 */
public class ServerEnvironmentConfigModel {
    public int id;
    public String title;
    public String config;

    public static ServerEnvironmentConfigModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerEnvironmentConfigModel parse(JSONObject object) {
        if (object == null) return null;
        ServerEnvironmentConfigModel model = new ServerEnvironmentConfigModel();
        model.id = JSONReader.getInt(object, "id");
        model.title = JSONReader.getString(object, "title");
        model.config = JSONReader.getString(object, "config");
        return model;
    }

    public static ArrayList<ServerEnvironmentConfigModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerEnvironmentConfigModel> parses(JSONArray array) {
        ArrayList<ServerEnvironmentConfigModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerEnvironmentConfigModel model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
