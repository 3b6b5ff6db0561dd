/*
 * Parses type entries (id, title, slug, description, icon) from server JSON and maps them to
 * DBTypeModel rows. Both list parsers use early returns: a null array gives a new empty list, null
 * entries are skipped, and every kept entry goes through parse. project_id always comes from the
 * caller.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerTypeModel {

    public int id, project_id;
    public String title, slug, description, icon;

    /**
     * Repeats the loop of parses(JSONArray, int) instead of delegating to it, so a change to one
     * loop should be mirrored in the other.
     */
    public static ArrayList<ServerTypeModel> parses(JSONObject mainObject, String arrayName, int projectId) {
        JSONArray array = JSONReader.getJSONArray(mainObject, arrayName);

        // Returns an empty list rather than null, so callers can iterate without a null check.
        if (array == null) return new ArrayList<>();

        ArrayList<ServerTypeModel> ls = new ArrayList<>();

        JSONObject object;
        for (int i = 0; i < array.length(); i++) {
            object = JSONReader.getJSONObject(array, i);
            if (object == null) continue;

            ServerTypeModel o = ServerTypeModel.parse(object, projectId);
            if (o == null) continue;

            ls.add(o);
        }
        return ls;
    }

    public static ArrayList<ServerTypeModel> parses(JSONArray array, int projectId) {
        if (array == null) return new ArrayList<>();

        ArrayList<ServerTypeModel> ls = new ArrayList<>();
        JSONObject object;

        for (int i = 0; i < array.length(); i++) {
            object = JSONReader.getJSONObject(array, i);
            if (object == null) continue;

            ServerTypeModel o = ServerTypeModel.parse(object, projectId);
            if (o == null) continue;

            ls.add(o);
        }

        return ls;
    }

    public static ServerTypeModel parse(JSONObject mainObject, String objectName, int projectId) {
        return parse(JSONReader.getJSONObject(mainObject, objectName), projectId);
    }

    /**
     * Returns null for a null object; otherwise it builds a model from the object's keys.
     */
    public static ServerTypeModel parse(JSONObject object, int projectId)
    {
        if (object == null) return null;

        ServerTypeModel model = new ServerTypeModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = projectId;
        // The title comes from "name" when that key is present, and only falls back to "title"
        // otherwise. For an object with both name "A" and title "B", the title becomes "A".
        model.title = !object.has("name") ? JSONReader.getString(object, "title") : JSONReader.getString(object, "name");
        model.slug = JSONReader.getString(object, "slug");
        model.description = JSONReader.getString(object, "description");
        model.icon = JSONReader.getString(object, "icon");
        return model;
    }

    /**
     * Copies the six fields into a new DBTypeModel.
     */
    public DBTypeModel getDBModel() {
        DBTypeModel model = new DBTypeModel();

        model.id = id;
        model.project_id = project_id;
        model.title = title;
        model.slug = slug;
        model.description = description;
        model.icon = icon;

        return model;
    }
}
