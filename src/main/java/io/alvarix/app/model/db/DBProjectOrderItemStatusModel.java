/*
 * Holds one status change of an order item, with an optional note and its time. print logs every
 * field by name, and clone() returns a DBProjectOrderItemStatusModel copy.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * project_order_item_statuses table model: one entry of an order item's status history.
 */
public class DBProjectOrderItemStatusModel extends DBCloneModel<DBProjectOrderItemStatusModel> {
    private static final String LOG_CLASS = "DBProjectOrderItemStatusModel";

    public int id;
    public int project_id;
    /**
     * Refers to the order item row this entry belongs to; several entries make up the history.
     */
    public int project_order_item_id;
    public String status = "";
    public String note = "";
    /**
     * Only created_at is kept, since an entry is not updated.
     */
    public String created_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("project_order_item_id", project_order_item_id);
        model.print("status", status);
        model.print("note", note);
        model.print("created_at", created_at);
    }
}
