package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectUserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's membership of a project; profile is JSON text with the approval state.
 */
public class ServerProjectUserModel {
    public int id;
    public int project_id;
    public int user_id;
    public String email;
    public String phone;
    public String profile;
    public String custom_info;
    public String created_at;
    public String updated_at;

    /**
     * Copies the parsed fields into a new DBProjectUserModel.
     */
    public DBProjectUserModel getDBModel() {
        DBProjectUserModel model = new DBProjectUserModel();
        model.id = id;
        model.project_id = project_id;
        model.user_id = user_id;
        model.email = email;
        model.phone = phone;
        model.profile = profile;
        model.custom_info = custom_info;
        model.created_at = created_at;
        model.updated_at = updated_at;
        return model;
    }

    public static ServerProjectUserModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerProjectUserModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerProjectUserModel model = new ServerProjectUserModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.user_id = JSONReader.getInt(object, "user_id");
        model.email = JSONReader.getString(object, "email");
        model.phone = object.has("phone") ? JSONReader.getString(object, "phone") : JSONReader.getString(object, "mobile");
        model.profile = JSONReader.getString(object, "profile");
        model.custom_info = JSONReader.getString(object, "custom_info");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        return model;
    }

    public static ArrayList<ServerProjectUserModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectUserModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerProjectUserModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerProjectUserModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
