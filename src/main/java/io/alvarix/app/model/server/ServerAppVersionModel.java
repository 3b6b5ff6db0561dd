/*
 * Builds version records from the server's JSON. The keyed overloads look up a child object or
 * array in a parent and hand it on. The single-object parse reads four fields, and parses collects
 * one model per usable array element.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Latest app version information.
 */
public class ServerAppVersionModel {
    public int id;
    public int version_code;
    public String version_name;
    public String change_log;

    public static ServerAppVersionModel parse(JSONObject parent, String key) {
        // Whatever JSONReader finds under key, including nothing, goes on to the single-object
        // parse, which handles null.
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerAppVersionModel parse(JSONObject object) {
        // Checking null first lets parses drop array entries that are not objects instead of
        // adding empty models.
        if (object == null) return null;
        ServerAppVersionModel model = new ServerAppVersionModel();
        model.id = JSONReader.getInt(object, "id");
        model.version_code = JSONReader.getInt(object, "version_code");
        model.version_name = JSONReader.getString(object, "version_name");
        model.change_log = JSONReader.getString(object, "change_log");
        return model;
    }

    public static ArrayList<ServerAppVersionModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerAppVersionModel> parses(JSONArray array) {
        ArrayList<ServerAppVersionModel> list = new ArrayList<>();
        if (array == null) return list;
        // Example: an array holding an object, a string and an object gives a list of two models
        // in array order.
        for (int i = 0; i < array.length(); i++) {
            ServerAppVersionModel model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
