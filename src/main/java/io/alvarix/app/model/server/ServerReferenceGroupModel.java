/*
 * Parses reference groups (id, project, title, rank) from server JSON and converts them to
 * DBReferenceGroupModel rows. All four values come from the JSON itself, including project_id, so
 * no context is passed in. The array parse returns an empty list for a missing array and skips
 * non-object entries, keeping the rest in order.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBReferenceGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerReferenceGroupModel {
    public int id;
    public int project_id;
    public String title;
    /**
     * Stored as sent; no sorting by rank happens here.
     */
    public int rank;

    /**
     * Plain copy of the four fields into a new row object on each call.
     */
    public DBReferenceGroupModel getDBModel() {
        DBReferenceGroupModel model = new DBReferenceGroupModel();
        model.id = id;
        model.project_id = project_id;
        model.title = title;
        model.rank = rank;
        return model;
    }

    public static ArrayList<ServerReferenceGroupModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    public static ArrayList<ServerReferenceGroupModel> parses(JSONArray array) {
        ArrayList<ServerReferenceGroupModel> list = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            ServerReferenceGroupModel m;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    m = parse(object);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

    public static ServerReferenceGroupModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * Returns null when given a null object. The list parse filters that out, but direct callers
     * must check for it.
     */
    public static ServerReferenceGroupModel parse(JSONObject object) {
        ServerReferenceGroupModel model = null;
        if (object != null) {
            model = new ServerReferenceGroupModel();
            model.id = JSONReader.getInt(object, "id");
            model.project_id = JSONReader.getInt(object, "project_id");
            model.title = JSONReader.getString(object, "title");
            model.rank = JSONReader.getInt(object, "rank");
        }
        return model;
    }
}
