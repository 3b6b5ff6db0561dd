/*
 * Parses form pivot entries, each pairing a product_id with a form_id, and converts each one to a
 * DBFormPivotModel. The array parse returns an empty list when the array is missing and drops
 * non-object entries. project_id is never read from the JSON: every parse takes it from the
 * caller, so all pivots from one call share the same project.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBFormPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormPivotModel {

    public int product_id;
    public int project_id;
    public int form_id;

    public DBFormPivotModel getDBModel() {
        DBFormPivotModel model = new DBFormPivotModel();
        model.product_id = product_id;
        model.project_id = project_id;
        model.form_id = form_id;
        return model;
    }

    public static ArrayList<ServerFormPivotModel> parses(JSONObject parent, String key, int project_id) {
        return parses(JSONReader.getJSONArray(parent, key), project_id);
    }

    /**
     * Keeps input order. For example, an array of three objects and one non-object entry yields
     * three models.
     */
    public static ArrayList<ServerFormPivotModel> parses(JSONArray array, int project_id) {
        ArrayList<ServerFormPivotModel> list = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            ServerFormPivotModel m;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    m = parse(object, project_id);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

    public static ServerFormPivotModel parse(JSONObject parent, String key, int project_id) {
        return parse(JSONReader.getJSONObject(parent, key), project_id);
    }

    /**
     * Returns null for a null object; product_id and form_id come from the JSON keys of the same
     * names.
     */
    public static ServerFormPivotModel parse(JSONObject object, int project_id) {
        ServerFormPivotModel model = null;
        if (object != null) {
            model = new ServerFormPivotModel();
            model.product_id = JSONReader.getInt(object, "product_id");
            model.project_id = project_id;
            model.form_id = JSONReader.getInt(object, "form_id");
        }
        return model;
    }

}
