/*
 * Carries one saved address row as public fields, turns its street, city and pin parts into a
 * single display line, and sends every column to ModelUtils under LOG_CLASS. The String columns
 * start as "", so reading them before any load gives empty text rather than null.
 */
package io.alvarix.app.model.db;

import android.text.TextUtils;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * project_user_addresses table model: an address the signed-in user keeps in a project, usable
 * for billing and/or shipping.
 */
public class DBProjectUserAddressModel extends DBCloneModel<DBProjectUserAddressModel> {
    private static final String LOG_CLASS = "DBProjectUserAddressModel";

    public int id;
    public int project_id;
    public int user_id;
    public int project_user_id;
    public String title = "";
    public String line1 = "";
    public String line2 = "";
    public String city = "";
    public String pin = "";
    public int state_id;
    public int country_id;
    public String phone = "";
    public String email = "";
    /**
     * The two flags are separate booleans, so one address can be marked for billing, for shipping,
     * for both or for neither.
     */
    public boolean billing_address;
    public boolean shipping_address;
    public String created_at = "";
    public String updated_at = "";

    /**
     * line1, line2, city and pin joined by ", ", skipping empty parts.
     */
    public String getAddressText() {
        StringBuilder builder = new StringBuilder();
        // Example: line1 " 12 Main St ", line2 "", city "Pune" and pin "411001" give "12 Main St,
        // Pune, 411001". All four empty give "".
        for (String part : new String[]{line1, line2, city, pin}) {
            // Emptiness is tested before trimming, so a part holding only spaces passes this check
            // and is appended as an empty piece.
            if (TextUtils.isEmpty(part)) continue;
            // A separator is added only after something is already written, so the text never
            // starts with ", ".
            if (builder.length() > 0) builder.append(", ");
            builder.append(part.trim());
        }
        return builder.toString();
    }

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("user_id", user_id);
        model.print("project_user_id", project_user_id);
        model.print("title", title);
        model.print("line1", line1);
        model.print("line2", line2);
        model.print("city", city);
        model.print("pin", pin);
        model.print("state_id", state_id);
        model.print("country_id", country_id);
        model.print("phone", phone);
        model.print("email", email);
        model.print("billing_address", billing_address);
        model.print("shipping_address", shipping_address);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
    }
}
