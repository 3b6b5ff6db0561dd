/*
 * Turns one saved-address JSON object into public fields and copies them one to one into a
 * DBProjectUserAddressModel. parse reads flat fields only, with no nested lists, and resolves
 * project_id from the object or from the caller. The billing and shipping flags each accept either
 * of two key names. The list overloads call parse for each array entry. The two flags are
 * independent booleans, so one address can be marked for billing, shipping, both or neither.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectUserAddressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An address of the user in a project, usable for billing and/or shipping.
 */
public class ServerProjectUserAddressModel {
    public int id;
    public int project_id;
    public int user_id;
    public int project_user_id;
    public String title;
    public String line1;
    public String line2;
    public String city;
    public String pin;
    public int state_id;
    public int country_id;
    public String phone;
    public String email;
    /**
     * Both flags are set separately in parse and may be true at the same time.
     */
    public boolean billing_address;
    public boolean shipping_address;
    public String created_at;
    public String updated_at;

    /**
     * Copies the parsed fields into a new DBProjectUserAddressModel.
     */
    public DBProjectUserAddressModel getDBModel() {
        // Every field of this class is copied, including both flags.
        DBProjectUserAddressModel model = new DBProjectUserAddressModel();
        model.id = id;
        model.project_id = project_id;
        model.user_id = user_id;
        model.project_user_id = project_user_id;
        model.title = title;
        model.line1 = line1;
        model.line2 = line2;
        model.city = city;
        model.pin = pin;
        model.state_id = state_id;
        model.country_id = country_id;
        model.phone = phone;
        model.email = email;
        model.billing_address = billing_address;
        model.shipping_address = shipping_address;
        model.created_at = created_at;
        model.updated_at = updated_at;
        return model;
    }

    /**
     * Fetches the child object named key and delegates; a null lookup result gives null.
     */
    public static ServerProjectUserAddressModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerProjectUserAddressModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerProjectUserAddressModel model = new ServerProjectUserAddressModel();
        model.id = JSONReader.getInt(object, "id");
        // Falls back to the caller's projectId; user_id and project_user_id below have no such
        // fallback.
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.user_id = JSONReader.getInt(object, "user_id");
        model.project_user_id = JSONReader.getInt(object, "project_user_id");
        model.title = JSONReader.getString(object, "title");
        model.line1 = JSONReader.getString(object, "line1");
        model.line2 = JSONReader.getString(object, "line2");
        model.city = JSONReader.getString(object, "city");
        // pin is read as text, whereas state_id and country_id are read as ints.
        model.pin = JSONReader.getString(object, "pin");
        model.state_id = JSONReader.getInt(object, "state_id");
        model.country_id = JSONReader.getInt(object, "country_id");
        model.phone = JSONReader.getString(object, "phone");
        model.email = JSONReader.getString(object, "email");
        // is_billing wins whenever the key exists, even when it holds JSON null, so
        // billing_address is used only when is_billing is absent;
        // {"is_billing":true,"billing_address":false} gives true.
        model.billing_address = object.has("is_billing") ? JSONReader.getBoolean(object, "is_billing") : JSONReader.getBoolean(object, "billing_address");
        // Same precedence for shipping: is_shipping first, shipping_address only when is_shipping
        // is absent.
        model.shipping_address = object.has("is_shipping") ? JSONReader.getBoolean(object, "is_shipping") : JSONReader.getBoolean(object, "shipping_address");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        return model;
    }

    public static ArrayList<ServerProjectUserAddressModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectUserAddressModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerProjectUserAddressModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // Entries whose lookup gives null are dropped by the next check, so the list can be
            // shorter than the array.
            ServerProjectUserAddressModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
