/*
 * Holds one row of an order's status history as public fields and writes them out through a
 * ModelUtils labelled with LOG_CLASS. The String columns start as "" rather than null.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * project order statuses table model: one entry of an order's status history.
 */
public class DBProjectOrderStatusModel extends DBCloneModel<DBProjectOrderStatusModel> {
    private static final String LOG_CLASS = "DBProjectOrderStatusModel";

    public int id;
    public int project_id;
    public int project_order_id;
    public String status = "";
    public String note = "";
    public String created_at = "";

    public void print(String statement, String tag) {
        // The ModelUtils gets the caller's statement and tag, LOG_CLASS and this row's project_id,
        // then each column in declaration order.
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("project_order_id", project_order_id);
        model.print("status", status);
        model.print("note", note);
        model.print("created_at", created_at);
    }
}
