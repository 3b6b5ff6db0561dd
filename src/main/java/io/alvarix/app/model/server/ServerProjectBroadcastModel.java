/*
 * Reads a broadcast message aimed at a user from server JSON into a ServerProjectBroadcastModel,
 * then copies it into a DBProjectBroadcastModel. parse fills every field from one key of the same
 * name. The keyed overloads fetch the object or array from a parent first, and parses applies
 * parse to each array entry with one shared projectId.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectBroadcastModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A broadcast message of a project addressed to the user.
 */
public class ServerProjectBroadcastModel {
    public int id;
    public int project_id;
    /**
     * project_broadcast_id is read from its own key and kept apart from id, so one model holds
     * both numbers.
     */
    public int project_broadcast_id;
    public int user_id;
    /**
     * message_type_id is copied as read; nothing here maps it to a kind of message.
     */
    public int message_type_id;
    public String title;
    public String content;
    public String created_at;
    public String updated_at;

    /**
     * Copies the parsed fields into a new DBProjectBroadcastModel.
     */
    public DBProjectBroadcastModel getDBModel() {
        DBProjectBroadcastModel model = new DBProjectBroadcastModel();
        model.id = id;
        model.project_id = project_id;
        model.project_broadcast_id = project_broadcast_id;
        model.user_id = user_id;
        model.message_type_id = message_type_id;
        model.title = title;
        model.content = content;
        model.created_at = created_at;
        model.updated_at = updated_at;
        return model;
    }

    public static ServerProjectBroadcastModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerProjectBroadcastModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerProjectBroadcastModel model = new ServerProjectBroadcastModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.project_broadcast_id = JSONReader.getInt(object, "project_broadcast_id");
        // user_id is taken as given from the JSON and is not compared with any other value here.
        model.user_id = JSONReader.getInt(object, "user_id");
        model.message_type_id = JSONReader.getInt(object, "message_type_id");
        model.title = JSONReader.getString(object, "title");
        model.content = JSONReader.getString(object, "content");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        return model;
    }

    public static ArrayList<ServerProjectBroadcastModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectBroadcastModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerProjectBroadcastModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // Entries keep their array order in the returned list.
            ServerProjectBroadcastModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
