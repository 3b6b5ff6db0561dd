/*
 * Parses image records from server JSON and converts them to DBImageModel rows, flattening the
 * nested colors object into four color columns. The caller supplies the JSON key for the owner id,
 * so the same parser serves images whose owner id sits under different keys. The project id also
 * comes from the caller rather than from the JSON. The list parse returns an empty list for a
 * missing array and skips non-object entries.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBImageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerImageModel {
    public int id;
    public int project_id;
    /**
     * Read from whatever JSON key the caller names in owner_id_name, not from a fixed key.
     */
    public int owner_id;

    public String title;
    public String uri;
    public String ext;
    public String original_file_name;
    public String checksum_sha256;
    /**
     * Named with an underscore because byte is a Java keyword; it is filled from the JSON key
     * "byte" as a long.
     */
    public long _byte;
    public int rank;
    public String metadata;

    public ServerColorModel colors;

    public static ServerImageModel parse(JSONObject parent, String key, int project_id, String owner_id_name) {
        return parse(JSONReader.getJSONObject(parent, key), project_id, owner_id_name);
    }

    public static ServerImageModel parse(JSONObject object, int project_id, String owner_id_name) {
        ServerImageModel model = null;
        if (object != null) {
            model = new ServerImageModel();
            model.id = JSONReader.getInt(object, "id");
            model.project_id = project_id;
            model.owner_id = JSONReader.getInt(object, owner_id_name);
            model.title = JSONReader.getString(object, "title");
            model.uri = JSONReader.getString(object, "uri");
            model.ext = JSONReader.getString(object, "ext");
            model.original_file_name = JSONReader.getString(object, "original_file_name");
            model.checksum_sha256 = JSONReader.getString(object, "checksum_sha256");

            model._byte = JSONReader.getLong(object, "byte");

            model.rank = JSONReader.getInt(object, "rank");
            // Stores metadata as serialized JSON text. The empty JSONObject is passed as the
            // reader's fallback, so that toString has an object to serialize when metadata is
            // absent.
            model.metadata = JSONReader.getJSONObject(object, "metadata", new JSONObject()).toString();

            model.colors = ServerColorModel.parse(object, "colors");
        }
        return model;
    }

    public static ArrayList<ServerImageModel> parses(JSONObject parent, String key, int project_id, String owner_id_name) {
        return parses(JSONReader.getJSONArray(parent, key), project_id, owner_id_name);
    }

    public static ArrayList<ServerImageModel> parses(JSONArray array, int project_id, String owner_id_name) {
        ArrayList<ServerImageModel> list = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            ServerImageModel m;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    m = parse(object, project_id, owner_id_name);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

    public DBImageModel getDBModel() {
        DBImageModel model = new DBImageModel();
        model.id = id;
        model.project_id = project_id;
        model.owner_id = owner_id;
        model.title = title;
        model.uri = uri;
        model.ext = ext;
        model.original_file_name = original_file_name;
        model.checksum_sha256 = checksum_sha256;
        model._byte = _byte;
        model.rank = rank;
        model.metadata = metadata;
        // Without a colors object, the four color columns keep whatever a new DBImageModel holds.
        if (colors != null) {
            model.color_left = colors.left;
            model.color_right = colors.right;
            model.color_top = colors.top;
            model.color_bottom = colors.bottom;
        }
        return model;
    }
}
