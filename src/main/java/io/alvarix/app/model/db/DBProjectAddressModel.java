/*
 * Holds one project address and turns it into display text and a LatLng. Coordinates stay as text;
 * getLocation parses them on each call and falls back to 0 for any value that will not parse.
 */
package io.alvarix.app.model.db;

import android.text.TextUtils;

import io.alvarix.app.misc.util.ModelUtils;

import com.google.android.gms.maps.model.LatLng;

/**
 * project_addresses table model: a postal address of the project with optional coordinates
 * (kept as text, empty when unknown).
 */
public class DBProjectAddressModel extends DBCloneModel<DBProjectAddressModel> {
    private static final String LOG_CLASS = "DBProjectAddressModel";

    public int id;
    public int project_id;
    public String title = "";
    public String line1 = "";
    public String line2 = "";
    public String city = "";
    public String pin = "";
    public int state_id;
    public int country_id;
    public String email = "";
    public String phone1 = "";
    public String phone2 = "";
    public String note = "";
    public String latitude = "";
    public String longitude = "";
    public int rank;

    /**
     * line1, line2, city and pin joined by ", ", skipping empty parts; "" when all are empty.
     */
    public String getAddressText() {
        // Builds the text in order line1, line2, city, pin.
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{line1, line2, city, pin}) {
            // Null and "" parts are skipped; e.g. line1 "12 Main St", line2 "", city "Pune", pin
            // "411001" gives "12 Main St, Pune, 411001".
            if (TextUtils.isEmpty(part)) continue;
            // The separator goes only between parts, so the text never starts with ", ".
            if (builder.length() > 0) builder.append(", ");
            builder.append(part.trim());
        }
        return builder.toString();
    }

    /**
     * Unparsable coordinates count as 0.
     */
    public LatLng getLocation() {
        // With both coordinates empty this gives LatLng(0, 0), so an unknown place reads like a
        // real point.
        return new LatLng(parse(latitude), parse(longitude));
    }

    private static double parse(String value) {
        try {
            // trim() lets values with spaces parse; a null value throws inside the try and also
            // gives 0.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("title", title);
        model.print("line1", line1);
        model.print("line2", line2);
        model.print("city", city);
        model.print("pin", pin);
        model.print("state_id", state_id);
        model.print("country_id", country_id);
        model.print("email", email);
        model.print("phone1", phone1);
        model.print("phone2", phone2);
        model.print("note", note);
        model.print("latitude", latitude);
        model.print("longitude", longitude);
        model.print("rank", rank);
    }
}
