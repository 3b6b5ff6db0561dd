/*
 * Maps a published project file from server JSON into a ServerFileModel and copies it into a
 * DBFileModel for local storage. parse takes a fallback project id because file objects may come
 * without their own "project_id". It accepts "sha256" or "checksum_sha256" for the checksum.
 * parses applies the same fallback id to every entry of an array.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBFileModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A published project file (image, video, document, map layout).
 */
public class ServerFileModel {
    public int id;
    public int project_id;
    public String hash_key;
    public String title;
    public String uri;
    public String ext;
    public String sha256;
    /**
     * Named with a leading underscore because byte is a Java keyword. It is filled from the JSON
     * key "byte" and held as a long so sizes beyond the int range fit.
     */
    public long _byte;
    public String metadata;
    public String properties;
    public String created_at;
    public String updated_at;
    public String published_at;

    /**
     * Copies the parsed fields into a new DBFileModel.
     */
    public DBFileModel getDBModel() {
        // Copies the fields one to one. A new field must be added to the class, to parse and here,
        // or it will not be stored.
        DBFileModel model = new DBFileModel();
        model.id = id;
        model.project_id = project_id;
        model.hash_key = hash_key;
        model.title = title;
        model.uri = uri;
        model.ext = ext;
        model.sha256 = sha256;
        model._byte = _byte;
        model.metadata = metadata;
        model.properties = properties;
        model.created_at = created_at;
        model.updated_at = updated_at;
        model.published_at = published_at;
        return model;
    }

    public static ServerFileModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerFileModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerFileModel model = new ServerFileModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.hash_key = JSONReader.getString(object, "hash_key");
        model.title = JSONReader.getString(object, "title");
        model.uri = JSONReader.getString(object, "uri");
        model.ext = JSONReader.getString(object, "ext");
        // Checks for "sha256" by key presence. "checksum_sha256" is read only when that key is
        // missing entirely, so an object carrying both keys always uses "sha256".
        model.sha256 = object.has("sha256") ? JSONReader.getString(object, "sha256") : JSONReader.getString(object, "checksum_sha256");
        model._byte = JSONReader.getLong(object, "byte");
        // Both metadata and properties are kept as the raw strings the reader returns; nothing
        // here parses their content.
        model.metadata = JSONReader.getString(object, "metadata");
        model.properties = JSONReader.getString(object, "properties");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        model.published_at = JSONReader.getString(object, "published_at");
        return model;
    }

    public static ArrayList<ServerFileModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerFileModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerFileModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // Every entry gets the same projectId, which it uses only when its own object lacks
            // "project_id".
            ServerFileModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
