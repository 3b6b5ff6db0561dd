/*
 * Builds the signed-in user's profile from server JSON, either straight from an object or from a
 * named child of a parent object, and builds a list of profiles from an array. The parent/key
 * overloads fetch the child through JSONReader and pass it to the object or array overload, so
 * every field is read in one place.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's profile.
 */
public class ServerUserModel {
    public int id;
    public String first_name;
    public String last_name;
    public String mobile;
    public String email;

    public static ServerUserModel parse(JSONObject parent, String key) {
        // Whatever JSONReader returns for the key goes through the null check in
        // parse(JSONObject).
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerUserModel parse(JSONObject object) {
        if (object == null) return null;
        ServerUserModel model = new ServerUserModel();
        model.id = JSONReader.getInt(object, "id");
        model.first_name = JSONReader.getString(object, "first_name");
        model.last_name = JSONReader.getString(object, "last_name");
        // The number is taken from "mobile" whenever that key is present, even if its value is
        // empty, and from "phone" only when it is absent.
        model.mobile = object.has("mobile") ? JSONReader.getString(object, "mobile") : JSONReader.getString(object, "phone");
        model.email = JSONReader.getString(object, "email");
        return model;
    }

    public static ArrayList<ServerUserModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerUserModel> parses(JSONArray array) {
        ArrayList<ServerUserModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerUserModel model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
