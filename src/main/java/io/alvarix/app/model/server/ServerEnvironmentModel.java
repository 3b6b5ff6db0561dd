package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app environment: its configs list the base URLs to use.
 */
public class ServerEnvironmentModel {
    public int id;
    public String title;
    public ArrayList<ServerEnvironmentConfigModel> environment_configs = new ArrayList<>();

    public static ServerEnvironmentModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerEnvironmentModel parse(JSONObject object) {
        if (object == null) return null;
        ServerEnvironmentModel model = new ServerEnvironmentModel();
        model.id = JSONReader.getInt(object, "id");
        model.title = JSONReader.getString(object, "title");
        model.environment_configs = ServerEnvironmentConfigModel.parses(object, "environment_configs");
        return model;
    }

    public static ArrayList<ServerEnvironmentModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerEnvironmentModel> parses(JSONArray array) {
        ArrayList<ServerEnvironmentModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerEnvironmentModel model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
