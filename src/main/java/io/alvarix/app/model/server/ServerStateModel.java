/*
 * Turns a state JSON object into an id, a country_id and a title, and copies them into a
 * DBStateModel. Unlike the project-scoped models, no project id is passed or stored; the list
 * overloads apply parse to each array entry.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBStateModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A state of a country.
 */
public class ServerStateModel {
    public int id;
    public int country_id;
    public String title;

    /**
     * Copies the parsed fields into a new DBStateModel.
     */
    public DBStateModel getDBModel() {
        DBStateModel model = new DBStateModel();
        model.id = id;
        model.country_id = country_id;
        model.title = title;
        return model;
    }

    /**
     * Fetches the child object named key and delegates; a null lookup result gives null.
     */
    public static ServerStateModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerStateModel parse(JSONObject object) {
        if (object == null) return null;
        ServerStateModel model = new ServerStateModel();
        model.id = JSONReader.getInt(object, "id");
        // country_id has no fallback value, unlike project_id in the project-scoped models.
        model.country_id = JSONReader.getInt(object, "country_id");
        // title is preferred whenever the key exists, even with a JSON null value; name is read
        // only when title is absent, so {"name":"North"} gives title "North".
        model.title = object.has("title") ? JSONReader.getString(object, "title") : JSONReader.getString(object, "name");
        return model;
    }

    public static ArrayList<ServerStateModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerStateModel> parses(JSONArray array) {
        ArrayList<ServerStateModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // Entries whose lookup gives null are dropped by the next check, so the list can be
            // shorter than the array.
            ServerStateModel model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
