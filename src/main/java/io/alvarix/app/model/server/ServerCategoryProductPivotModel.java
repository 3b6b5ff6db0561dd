/*
 * Parses category-to-product links from server JSON and copies each one into a
 * DBCategoryProductPivotModel row. Each link carries only the two ids from the JSON; the project
 * id is supplied by the caller and stamped on every parsed item.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBCategoryProductPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCategoryProductPivotModel {
    public int project_id;
    public int category_id;
    public int product_id;

    /**
     * Copies all three ids; the model has no id of its own to copy.
     */
    public DBCategoryProductPivotModel getDBModel() {
        DBCategoryProductPivotModel dbCategoryProductPivotModel = new DBCategoryProductPivotModel();
        dbCategoryProductPivotModel.project_id = project_id;
        dbCategoryProductPivotModel.category_id = category_id;
        dbCategoryProductPivotModel.product_id = product_id;
        return dbCategoryProductPivotModel;
    }

    public static ServerCategoryProductPivotModel parse(JSONObject json, String tag, int project_id) {
        return parse(JSONReader.getJSONObject(json, tag), project_id);
    }

    public static ServerCategoryProductPivotModel parse(JSONObject json, int project_id) {
        if (json == null) {
            return null;
        }
        ServerCategoryProductPivotModel model = new ServerCategoryProductPivotModel();
        // Taken from the argument, so every link in one list shares the caller's project.
        model.project_id = project_id;
        model.category_id = JSONReader.getInt(json, "category_id");
        model.product_id = JSONReader.getInt(json, "product_id");
        return model;
    }

    public static ArrayList<ServerCategoryProductPivotModel> parses(JSONObject json, String tag, int project_id) {
        return parses(JSONReader.getJSONArray(json, tag), project_id);
    }

    public static ArrayList<ServerCategoryProductPivotModel> parses(JSONArray jsonArray, int project_id) {
        ArrayList<ServerCategoryProductPivotModel> list = new ArrayList<>();
        // A null array yields an empty list; entries that come back null from getJSONObject or
        // parse are skipped. Example: with an array of three where the second entry gives null
        // from getJSONObject, the result holds two links.
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerCategoryProductPivotModel model = ServerCategoryProductPivotModel.parse(jsonObject, project_id);
                    if (model != null) {
                        list.add(model);
                    }
                }
            }
        return list;
    }
}
