/*
 * Parses comparison groups, each an id, a project id and a title, from server JSON and converts
 * them to DBCompareGroupModel rows. Unlike the business and pivot parsers, this one reads
 * project_id from the JSON itself.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBCompareGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCompareGroupModel {
    public int id;
    public int project_id;
    public String title;

    /**
     * Field-for-field copy into a new row on each call.
     */
    public DBCompareGroupModel getDBModel() {
        DBCompareGroupModel dbCompareGroupModel = new DBCompareGroupModel();
        dbCompareGroupModel.id = id;
        dbCompareGroupModel.project_id = project_id;
        dbCompareGroupModel.title = title;
        return dbCompareGroupModel;
    }

    public static ArrayList<ServerCompareGroupModel> parses(JSONObject json, String tag) {
        return parses(JSONReader.getJSONArray(json, tag));
    }


    public static ArrayList<ServerCompareGroupModel> parses(JSONArray jsonArray) {
        ArrayList<ServerCompareGroupModel> list = new ArrayList<>();
        // A null array gives an empty list; null entries or null parse results are left out rather
        // than added as nulls.
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerCompareGroupModel scgm = parse(jsonObject);
                    if (scgm != null) {
                        list.add(scgm);
                    }
                }
            }
        return list;
    }

    public static ServerCompareGroupModel parse(JSONObject json, String tag) {
        return parse(JSONReader.getJSONObject(json, tag));
    }

    public static ServerCompareGroupModel parse(JSONObject json) {
        // A null object returns null, which lets parses and the tag overload drop missing entries.
        if (json == null) {
            return null;
        }
        ServerCompareGroupModel scgm = new ServerCompareGroupModel();
        scgm.id = JSONReader.getInt(json, "id");
        scgm.project_id = JSONReader.getInt(json, "project_id");
        scgm.title = JSONReader.getString(json, "title");
        return scgm;
    }
}
