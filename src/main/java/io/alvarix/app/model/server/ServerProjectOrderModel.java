/*
 * Turns one order JSON object into public fields, including its nested item lines and its
 * order-level status history, and copies the scalar part into a DBProjectOrderModel. parse
 * resolves project_id first and passes that value to both ServerProjectOrderItemModel.parses and
 * ServerProjectOrderStatusModel.parses, so children without their own project_id share the
 * order's. The list overloads apply parse to each array entry. getDBModel leaves items and
 * statuses out, so callers store them through each child's own getDBModel, and each item's
 * statuses through theirs.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectOrderModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An order of the user in a project, with its items and status history.
 */
public class ServerProjectOrderModel {
    public int id;
    public int project_id;
    public int user_id;
    public String hash_key;
    public String status;
    public String currency;
    public int total_items;
    public int total_quantity;
    public long total_price;
    public String billing_address;
    public String shipping_address;
    public String note;
    public String submitted_at;
    public String created_at;
    public String updated_at;
    /**
     * Both lists start empty; parse replaces them with lists from parses, which are never null.
     */
    public ArrayList<ServerProjectOrderItemModel> items = new ArrayList<>();
    public ArrayList<ServerProjectOrderStatusModel> statuses = new ArrayList<>();

    /**
     * Copies the parsed fields into a new DBProjectOrderModel.
     */
    public DBProjectOrderModel getDBModel() {
        // Only scalar fields go across; items and statuses are not part of the result.
        DBProjectOrderModel model = new DBProjectOrderModel();
        model.id = id;
        model.project_id = project_id;
        model.user_id = user_id;
        model.hash_key = hash_key;
        model.status = status;
        model.currency = currency;
        model.total_items = total_items;
        model.total_quantity = total_quantity;
        model.total_price = total_price;
        model.billing_address = billing_address;
        model.shipping_address = shipping_address;
        model.note = note;
        model.submitted_at = submitted_at;
        model.created_at = created_at;
        model.updated_at = updated_at;
        return model;
    }

    /**
     * Fetches the child object named key and delegates; when that lookup yields null the result is
     * null.
     */
    public static ServerProjectOrderModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerProjectOrderModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerProjectOrderModel model = new ServerProjectOrderModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.user_id = JSONReader.getInt(object, "user_id");
        model.hash_key = JSONReader.getString(object, "hash_key");
        model.status = JSONReader.getString(object, "status");
        model.currency = JSONReader.getString(object, "currency");
        // total_items, total_quantity and total_price are read as sent and are not checked against
        // items: an order whose items have quantities 2 and 3 keeps whatever total_quantity the
        // server gave instead of 5.
        model.total_items = JSONReader.getInt(object, "total_items");
        model.total_quantity = JSONReader.getInt(object, "total_quantity");
        model.total_price = JSONReader.getLong(object, "total_price");
        model.billing_address = JSONReader.getString(object, "billing_address");
        model.shipping_address = JSONReader.getString(object, "shipping_address");
        model.note = JSONReader.getString(object, "note");
        model.submitted_at = JSONReader.getString(object, "submitted_at");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        // Both nested parses get model.project_id, so these lines must stay after the project_id
        // line; with no project_id in the object and projectId 4, each item and status lacking its
        // own project_id gets 4.
        model.items = ServerProjectOrderItemModel.parses(object, "project_order_items", model.project_id);
        model.statuses = ServerProjectOrderStatusModel.parses(object, "project_order_statuses", model.project_id);
        return model;
    }

    public static ArrayList<ServerProjectOrderModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectOrderModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerProjectOrderModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // Entries whose lookup gives null are dropped by the next check, so the list can be
            // shorter than the array.
            ServerProjectOrderModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
