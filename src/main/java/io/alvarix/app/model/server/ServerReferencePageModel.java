/*
 * Parses reference page entries from server JSON and converts them to DBReferencePageModel rows.
 * The caller names the JSON key that holds reference_id, so one parser handles entries whose
 * reference id sits under different keys. The caller also supplies project_id. The array parse
 * returns an empty list for a missing array and skips non-object entries.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBReferencePageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerReferencePageModel {
    public int id;
    /**
     * Set from the caller, not from the entry's JSON.
     */
    public int project_id;
    public int reference_group_id;
    public int product_id;
    /**
     * Read from the key passed as reference_id_key; for example, a key of "x_id" fills this field
     * from that entry's "x_id" value.
     */
    public int reference_id;
    public int rank;

    public static ArrayList<ServerReferencePageModel> parses(JSONObject parent, String key, int project_id, String reference_id_key) {
        return parses(JSONReader.getJSONArray(parent, key), project_id, reference_id_key);
    }

    public static ArrayList<ServerReferencePageModel> parses(JSONArray array, int project_id, String reference_id_key) {
        ArrayList<ServerReferencePageModel> list = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            ServerReferencePageModel m;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    m = parse(object, project_id, reference_id_key);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }


    public static ServerReferencePageModel parse(JSONObject parent, String key, int project_id, String reference_id_key) {
        return parse(JSONReader.getJSONObject(parent, key), project_id, reference_id_key);
    }

    /**
     * Returns null for a null object. reference_group_id, product_id and rank are read under fixed
     * keys, unlike reference_id.
     */
    public static ServerReferencePageModel parse(JSONObject object, int project_id, String reference_id_key) {
        ServerReferencePageModel model = null;
        if (object != null) {
            model = new ServerReferencePageModel();
            model.id = JSONReader.getInt(object, "id");
            model.project_id = project_id;
            model.reference_group_id = JSONReader.getInt(object, "reference_group_id");
            model.product_id = JSONReader.getInt(object, "product_id");
            model.reference_id = JSONReader.getInt(object, reference_id_key);
            model.rank = JSONReader.getInt(object, "rank");
        }
        return model;
    }

    /**
     * Copies all six fields unchanged into a new row.
     */
    public DBReferencePageModel getDBModel() {
        DBReferencePageModel model = new DBReferencePageModel();
        model.id = id;
        model.project_id = project_id;
        model.reference_group_id = reference_group_id;
        model.product_id = product_id;
        model.reference_id = reference_id;
        model.rank = rank;
        return model;
    }

}
