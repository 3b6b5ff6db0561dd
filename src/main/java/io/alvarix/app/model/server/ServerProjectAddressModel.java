/*
 * Parses a project address from server JSON into a ServerProjectAddressModel and copies it into a
 * DBProjectAddressModel. The keyed overloads fetch an object or array from a parent by key and
 * delegate. parses runs parse on each entry with the caller's projectId. getDBModel is meant to
 * run on a model filled by parse, and it copies all sixteen fields without change.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectAddressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A postal address of the project.
 */
public class ServerProjectAddressModel {
    public int id;
    public int project_id;
    public String title;
    public String line1;
    public String line2;
    public String city;
    /**
     * pin is a string, so its text is kept as read rather than being turned into a number.
     */
    public String pin;
    /**
     * state_id and country_id are plain ints; nothing here resolves them to names.
     */
    public int state_id;
    public int country_id;
    public String email;
    public String phone1;
    public String phone2;
    public String note;
    /**
     * latitude and longitude are kept as strings and are neither checked nor converted here, so a
     * caller that needs numbers must parse them itself.
     */
    public String latitude;
    public String longitude;
    /**
     * rank comes straight from the "rank" key; parses keeps array order and does not sort by it.
     */
    public int rank;

    /**
     * Copies the parsed fields into a new DBProjectAddressModel.
     */
    public DBProjectAddressModel getDBModel() {
        DBProjectAddressModel model = new DBProjectAddressModel();
        model.id = id;
        model.project_id = project_id;
        model.title = title;
        model.line1 = line1;
        model.line2 = line2;
        model.city = city;
        model.pin = pin;
        model.state_id = state_id;
        model.country_id = country_id;
        model.email = email;
        model.phone1 = phone1;
        model.phone2 = phone2;
        model.note = note;
        model.latitude = latitude;
        model.longitude = longitude;
        model.rank = rank;
        return model;
    }

    public static ServerProjectAddressModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerProjectAddressModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerProjectAddressModel model = new ServerProjectAddressModel();
        model.id = JSONReader.getInt(object, "id");
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.title = JSONReader.getString(object, "title");
        model.line1 = JSONReader.getString(object, "line1");
        model.line2 = JSONReader.getString(object, "line2");
        model.city = JSONReader.getString(object, "city");
        // The pin is read with getString, matching the field's String type.
        model.pin = JSONReader.getString(object, "pin");
        model.state_id = JSONReader.getInt(object, "state_id");
        model.country_id = JSONReader.getInt(object, "country_id");
        model.email = JSONReader.getString(object, "email");
        model.phone1 = JSONReader.getString(object, "phone1");
        model.phone2 = JSONReader.getString(object, "phone2");
        model.note = JSONReader.getString(object, "note");
        model.latitude = JSONReader.getString(object, "latitude");
        model.longitude = JSONReader.getString(object, "longitude");
        model.rank = JSONReader.getInt(object, "rank");
        return model;
    }

    public static ArrayList<ServerProjectAddressModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectAddressModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerProjectAddressModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerProjectAddressModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            // Each kept entry is added in array order; a skipped entry leaves no gap in the list.
            if (model != null) list.add(model);
        }
        return list;
    }
}
