/*
 * Turns one order-line JSON object, with its nested status history, into public fields and then
 * into a DBProjectOrderItemModel for storage. parse reads each scalar field and resolves
 * project_id, then passes that resolved id to ServerProjectOrderItemStatusModel.parses for the
 * nested array. The list overloads repeat parse over a JSON array. getDBModel copies only the
 * scalar fields, so each entry of statuses must be converted through its own getDBModel.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectOrderItemModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One sku line of an order, with its status history.
 */
public class ServerProjectOrderItemModel {
    public int id;
    public int project_id;
    public int project_order_id;
    public int sku_id;
    public String sku_title;
    public int quantity;
    public long price;
    public long total_price;
    public String status;
    public String created_at;
    public String updated_at;
    /**
     * Starts empty so a model built with new has a usable list; parse overwrites it with the list
     * from parses, which is never null.
     */
    public ArrayList<ServerProjectOrderItemStatusModel> statuses = new ArrayList<>();

    /**
     * Copies the parsed fields into a new DBProjectOrderItemModel.
     */
    public DBProjectOrderItemModel getDBModel() {
        // The statuses list is not carried over, so it has to be stored separately.
        DBProjectOrderItemModel model = new DBProjectOrderItemModel();
        model.id = id;
        model.project_id = project_id;
        model.project_order_id = project_order_id;
        model.sku_id = sku_id;
        model.sku_title = sku_title;
        model.quantity = quantity;
        model.price = price;
        model.total_price = total_price;
        model.status = status;
        model.created_at = created_at;
        model.updated_at = updated_at;
        return model;
    }

    /**
     * Looks up the child object under key and passes it on, so a null lookup result ends as a null
     * return.
     */
    public static ServerProjectOrderItemModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerProjectOrderItemModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerProjectOrderItemModel model = new ServerProjectOrderItemModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.project_order_id = JSONReader.getInt(object, "project_order_id");
        model.sku_id = JSONReader.getInt(object, "sku_id");
        // has() is true even when the key holds JSON null, so title is read only when sku_title is
        // missing entirely; for {"title":"Tee"} sku_title becomes "Tee".
        model.sku_title = object.has("sku_title") ? JSONReader.getString(object, "sku_title") : JSONReader.getString(object, "title");
        model.quantity = JSONReader.getInt(object, "quantity");
        model.price = JSONReader.getLong(object, "price");
        // total_price is taken as sent and is not computed from quantity times price.
        model.total_price = JSONReader.getLong(object, "total_price");
        model.status = JSONReader.getString(object, "status");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        // Must run after project_id is resolved: status entries without their own project_id
        // inherit this item's value, so an object lacking project_id with projectId 7 gives
        // statuses with project_id 7.
        model.statuses = ServerProjectOrderItemStatusModel.parses(object, "project_order_item_statuses", model.project_id);
        return model;
    }

    public static ArrayList<ServerProjectOrderItemModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectOrderItemModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerProjectOrderItemModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // A null result from the lookup is dropped by the check below, so the list can be
            // shorter than array.length().
            ServerProjectOrderItemModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
