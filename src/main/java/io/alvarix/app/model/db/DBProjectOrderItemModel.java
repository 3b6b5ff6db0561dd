/*
 * Holds one sku line of an order, with the sku title, quantity, price, total and status stored on
 * the line itself. print logs every field by name, and clone() returns a typed copy.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * project_order_items table model: one sku line of an order.
 */
public class DBProjectOrderItemModel extends DBCloneModel<DBProjectOrderItemModel> {
    private static final String LOG_CLASS = "DBProjectOrderItemModel";

    public int id;
    public int project_id;
    public int project_order_id;
    public int sku_id;
    /**
     * A copy of the title kept on the line, so it shows without looking up the sku.
     */
    public String sku_title = "";
    public int quantity;
    /**
     * price and total_price are both stored; nothing here computes one from the other and
     * quantity.
     */
    public long price;
    public long total_price;
    public String status = "";
    public String created_at = "";
    public String updated_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("project_order_id", project_order_id);
        model.print("sku_id", sku_id);
        model.print("sku_title", sku_title);
        model.print("quantity", quantity);
        model.print("price", price);
        model.print("total_price", total_price);
        model.print("status", status);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
    }
}
