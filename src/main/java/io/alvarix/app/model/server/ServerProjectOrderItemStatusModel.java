package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectOrderItemStatusModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of an order item's status history.
 */
public class ServerProjectOrderItemStatusModel {
    public int id;
    public int project_id;
    public int project_order_item_id;
    public String status;
    public String note;
    public String created_at;

    /**
     * Copies the parsed fields into a new DBProjectOrderItemStatusModel.
     */
    public DBProjectOrderItemStatusModel getDBModel() {
        DBProjectOrderItemStatusModel model = new DBProjectOrderItemStatusModel();
        model.id = id;
        model.project_id = project_id;
        model.project_order_item_id = project_order_item_id;
        model.status = status;
        model.note = note;
        model.created_at = created_at;
        return model;
    }

    public static ServerProjectOrderItemStatusModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerProjectOrderItemStatusModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerProjectOrderItemStatusModel model = new ServerProjectOrderItemStatusModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.project_order_item_id = JSONReader.getInt(object, "project_order_item_id");
        model.status = JSONReader.getString(object, "status");
        model.note = JSONReader.getString(object, "note");
        model.created_at = JSONReader.getString(object, "created_at");
        return model;
    }

    public static ArrayList<ServerProjectOrderItemStatusModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectOrderItemStatusModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerProjectOrderItemStatusModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerProjectOrderItemStatusModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
