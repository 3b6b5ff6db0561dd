/*
 * Holds one order of a user in a project: status, currency, totals, addresses and timestamps.
 * Totals are stored fields and are not derived here from order items. print logs each field by
 * name, and clone() returns a typed copy.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * project_orders table model: an order the user placed in a project; addresses and currency are JSON text.
 */
public class DBProjectOrderModel extends DBCloneModel<DBProjectOrderModel> {
    private static final String LOG_CLASS = "DBProjectOrderModel";

    public int id;
    public int project_id;
    public int user_id;
    public String hash_key = "";
    public String status = "";
    public String currency = "";
    /**
     * total_items, total_quantity and total_price are kept as stored; nothing here sums them from
     * order item rows.
     */
    public int total_items;
    public int total_quantity;
    public long total_price;
    /**
     * Both addresses are JSON text that is not parsed here; print logs it whole.
     */
    public String billing_address = "";
    public String shipping_address = "";
    public String note = "";
    /**
     * Kept apart from created_at, so the time an order was submitted is stored separately from
     * when its row was made.
     */
    public String submitted_at = "";
    public String created_at = "";
    public String updated_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("user_id", user_id);
        model.print("hash_key", hash_key);
        model.print("status", status);
        model.print("currency", currency);
        model.print("total_items", total_items);
        model.print("total_quantity", total_quantity);
        model.print("total_price", total_price);
        model.print("billing_address", billing_address);
        model.print("shipping_address", shipping_address);
        model.print("note", note);
        model.print("submitted_at", submitted_at);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
    }
}
