package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBCloudFileModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A zip the server builds for a project; status is "requested", "processing", "ready" or "failed".
 */
public class ServerCloudFileModel {
    public int id;
    public int project_id;
    public String hash_key;
    public String status;
    public String uri;
    public String ext;
    public String sha256;
    public long _byte;
    public String metadata;
    public String created_at;
    public String updated_at;

    /**
     * Copies the parsed fields into a new DBCloudFileModel.
     */
    public DBCloudFileModel getDBModel() {
        DBCloudFileModel model = new DBCloudFileModel();
        model.id = id;
        model.project_id = project_id;
        model.hash_key = hash_key;
        model.status = status;
        model.uri = uri;
        model.ext = ext;
        model.sha256 = sha256;
        model._byte = _byte;
        model.metadata = metadata;
        model.created_at = created_at;
        model.updated_at = updated_at;
        return model;
    }

    public static ServerCloudFileModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerCloudFileModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerCloudFileModel model = new ServerCloudFileModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.hash_key = JSONReader.getString(object, "hash_key");
        model.status = JSONReader.getString(object, "status");
        model.uri = JSONReader.getString(object, "uri");
        model.ext = JSONReader.getString(object, "ext");
        model.sha256 = object.has("sha256") ? JSONReader.getString(object, "sha256") : JSONReader.getString(object, "checksum_sha256");
        model._byte = JSONReader.getLong(object, "byte");
        model.metadata = JSONReader.getString(object, "metadata");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        return model;
    }

    public static ArrayList<ServerCloudFileModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerCloudFileModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerCloudFileModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerCloudFileModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
