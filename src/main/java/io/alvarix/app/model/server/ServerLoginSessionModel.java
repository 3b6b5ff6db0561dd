/*
 * Reads a login session from server JSON into a ServerLoginSessionModel holding the session id,
 * the user id and the token. Unlike the project-scoped models, it takes no project id and has no
 * DB copy.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login session: its api_token authorises later requests.
 */
public class ServerLoginSessionModel {
    public int id;
    public int user_id;
    public String api_token;

    public static ServerLoginSessionModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerLoginSessionModel parse(JSONObject object) {
        if (object == null) return null;
        ServerLoginSessionModel model = new ServerLoginSessionModel();
        model.id = JSONReader.getInt(object, "id");
        model.user_id = JSONReader.getInt(object, "user_id");
        // The token key may be "api_token" or "token". "api_token" is used whenever that key
        // exists, and "token" is read only when it is absent.
        model.api_token = object.has("api_token") ? JSONReader.getString(object, "api_token") : JSONReader.getString(object, "token");
        return model;
    }

    public static ArrayList<ServerLoginSessionModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerLoginSessionModel> parses(JSONArray array) {
        ArrayList<ServerLoginSessionModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerLoginSessionModel model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
