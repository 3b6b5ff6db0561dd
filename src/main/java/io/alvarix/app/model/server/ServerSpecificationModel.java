/*
 * Parses product specification entries (id, product_id, title, specification text, rank) from
 * server JSON and converts each one into a DBSpecificationModel. project_id is set from the
 * caller's argument and never read from JSON. A single entry can be parsed, or a whole array
 * through the list helpers. Those skip null entries and return an empty list when the array is
 * absent.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBSpecificationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerSpecificationModel {
    public int id, project_id, product_id, rank;
    public String title, specification;

    /**
     * Copies all six fields into a new DBSpecificationModel; a field added to the class needs a
     * matching line here.
     */
    public DBSpecificationModel getDBModel() {
        DBSpecificationModel model = new DBSpecificationModel();

        model.id = id;
        model.project_id = project_id;
        model.product_id = product_id;
        model.title = title;
        model.specification = specification;
        model.rank = rank;

        return model;
    }

    public static ServerSpecificationModel parse(JSONObject mainObject, String objectName, int projectId) {
        return parse(JSONReader.getJSONObject(mainObject, objectName),  projectId);
    }

    /**
     * Returns null only when object is null; otherwise each field is filled from JSONReader.
     */
    public static ServerSpecificationModel parse(JSONObject object, int projectId) {
        ServerSpecificationModel model = null;

        if (object != null) {
            model = new ServerSpecificationModel();
            model.id = JSONReader.getInt(object, "id");
            model.project_id = projectId;
            model.product_id = JSONReader.getInt(object, "product_id");
            model.title = JSONReader.getString(object, "title");
            model.specification = JSONReader.getString(object, "specification");
            model.rank = JSONReader.getInt(object, "rank");
        }

        return model;
    }

    public static ArrayList<ServerSpecificationModel> parses(JSONObject mainObject, String arrayName, int projectId) {
        return parses(JSONReader.getJSONArray(mainObject, arrayName), projectId);
    }

    /**
     * Null array entries are skipped, so the list can be shorter than array.length(). An array of
     * 4 with one null entry gives 3 models.
     */
    public static ArrayList<ServerSpecificationModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerSpecificationModel> ls = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    ServerSpecificationModel o = ServerSpecificationModel.parse(object, projectId);
                    if (o == null) continue;
                    ls.add(o);
                }
            }
        }
        return ls;
    }
}
