/*
 * Turns a server JSON resource object, or an array of them, into holders with public fields, and
 * copies a holder into a DBResourceModel for the database layer. Every field is read through the
 * JSONReader helpers, except project_id, which comes from the caller's projectId, so all models
 * built by one call share it. The list parsers skip entries that come back null and always return
 * a non-null list. Callers parse first and then call getDBModel on each result.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBResourceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerResourceModel {

    public int id, project_id, creator_user_id, product_id, resource_type_id, rank;
    public String hash_id, url, button, title, url_scheme, url_user, url_pass, url_host, url_path, url_query, url_fragment,
            created_at, url_port;
    public boolean is_url_action_external, is_available_for_user;

    /**
     * Builds a fresh DBResourceModel and copies each of the twenty-one fields one to one. A field
     * added to this class must also be added here and in parse, or it is silently lost on the way
     * to the database.
     */
    public DBResourceModel getDBModel() {
        DBResourceModel model = new DBResourceModel();

        model.id = id;
        model.project_id = project_id;
        model.created_at = created_at;
        model.creator_user_id = creator_user_id;
        model.product_id = product_id;
        model.resource_type_id = resource_type_id;
        model.hash_id = hash_id;
        model.is_url_action_external = is_url_action_external;
        model.rank = rank;
        model.title = title;
        model.url = url;
        model.url_scheme = url_scheme;
        model.url_user = url_user;
        model.url_pass = url_pass;
        model.url_host = url_host;
        model.url_port = url_port;
        model.url_path = url_path;
        model.url_query = url_query;
        model.url_fragment = url_fragment;
        model.is_available_for_user = is_available_for_user;
        model.button = button;

        return model;
    }

    /**
     * Looks up the nested object stored under objectName and hands it to parse(JSONObject, int).
     * If that lookup gives null, the result is null.
     */
    public static ServerResourceModel parse(JSONObject mainObject, String objectName, int projectId) {
        return parse(JSONReader.getJSONObject(mainObject, objectName),  projectId);
    }

    public static ServerResourceModel parse(JSONObject object, int projectId) {
        // The model stays null when object is null, so callers must null-check the result.
        ServerResourceModel model = null;

        if (object != null) {
            model = new ServerResourceModel();
            model.id = JSONReader.getInt(object, "id");
            // Taken from the argument rather than the JSON, which ties the resource to the project
            // being synced.
            model.project_id = projectId;
            model.created_at = JSONReader.getString(object, "created_at");
            model.creator_user_id = JSONReader.getInt(object, "creator_user_id");
            model.product_id = JSONReader.getInt(object, "product_id");
            model.resource_type_id = JSONReader.getInt(object, "resource_type_id");
            model.hash_id = JSONReader.getString(object, "hash_id");
            // This is the only read in this method that passes an extra false argument;
            // is_available_for_user below uses the two-argument form.
            model.is_url_action_external = JSONReader.getBoolean(object, "is_url_action_external", false);
            model.rank = JSONReader.getInt(object, "rank");
            model.title = JSONReader.getString(object, "title");
            model.url = JSONReader.getString(object, "url");
            model.url_scheme = JSONReader.getString(object, "url_scheme");
            model.url_user = JSONReader.getString(object, "url_user");
            model.url_pass = JSONReader.getString(object, "url_pass");
            model.url_host = JSONReader.getString(object, "url_host");
            // The port is kept as a String like the other URL parts, not as an int.
            model.url_port = JSONReader.getString(object, "url_port");
            model.url_path = JSONReader.getString(object, "url_path");
            model.url_query = JSONReader.getString(object, "url_query");
            model.url_fragment = JSONReader.getString(object, "url_fragment");
            model.is_available_for_user = JSONReader.getBoolean(object, "is_available_for_user");
            model.button = JSONReader.getString(object, "button");
        }

        return model;
    }

    public static ArrayList<ServerResourceModel> parses(JSONObject mainObject, String arrayName, int projectId) {
        return parses(JSONReader.getJSONArray(mainObject, arrayName), projectId);
    }

    /**
     * Walks the array by index. If JSONReader.getJSONObject gives null for index 1 of a
     * three-element array, the list ends up with two models, and their order follows the array.
     */
    public static ArrayList<ServerResourceModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerResourceModel> ls = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    ServerResourceModel o = ServerResourceModel.parse(object, projectId);
                    // parse returns null only for a null object, and null objects are already
                    // filtered out above, so this check never skips anything here.
                    if (o == null) continue;
                    ls.add(o);
                }
            }
        }
        return ls;
    }
}
