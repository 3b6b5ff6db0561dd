/*
 * Turns server JSON for a country into a ServerCountryModel and can copy it into a DBCountryModel
 * for local storage. The parse methods accept either of two spellings for the name and ISO-code
 * keys. They also read the country's nested "states" array through ServerStateModel.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBCountryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A country with its ISO codes, dial code and states.
 */
public class ServerCountryModel {
    public int id;
    public String title;
    public String country_codes_iso2;
    public String country_codes_iso3;
    public String dial_code;
    public boolean is_enabled;
    /**
     * Starts as an empty list, so a model made without parse still has a list. Parse replaces it
     * with whatever ServerStateModel.parses returns.
     */
    public ArrayList<ServerStateModel> states = new ArrayList<>();

    /**
     * Copies the parsed fields into a new DBCountryModel.
     */
    public DBCountryModel getDBModel() {
        // The states list is not copied into the DB model. The plural source fields
        // country_codes_iso2 and country_codes_iso3 go into the singular country_code_iso2 and
        // country_code_iso3 fields.
        DBCountryModel model = new DBCountryModel();
        model.id = id;
        model.title = title;
        model.country_code_iso2 = country_codes_iso2;
        model.country_code_iso3 = country_codes_iso3;
        model.dial_code = dial_code;
        model.is_enabled = is_enabled;
        return model;
    }

    public static ServerCountryModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerCountryModel parse(JSONObject object) {
        if (object == null) return null;
        ServerCountryModel model = new ServerCountryModel();
        model.id = JSONReader.getInt(object, "id");
        // The "title" key wins whenever it exists, even alongside "name". "name" is read only when
        // "title" is missing, so {"name":"Chile"} still gives title "Chile".
        model.title = object.has("title") ? JSONReader.getString(object, "title") : JSONReader.getString(object, "name");
        // The same rule applies to both code fields below: the plural key spelling is checked
        // first, and the singular spelling is read only when the plural key is absent.
        model.country_codes_iso2 = object.has("country_codes_iso2") ? JSONReader.getString(object, "country_codes_iso2") : JSONReader.getString(object, "country_code_iso2");
        model.country_codes_iso3 = object.has("country_codes_iso3") ? JSONReader.getString(object, "country_codes_iso3") : JSONReader.getString(object, "country_code_iso3");
        model.dial_code = JSONReader.getString(object, "dial_code");
        model.is_enabled = JSONReader.getBoolean(object, "is_enabled");
        model.states = ServerStateModel.parses(object, "states");
        return model;
    }

    public static ArrayList<ServerCountryModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerCountryModel> parses(JSONArray array) {
        ArrayList<ServerCountryModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // parse gives null only for a null object, which is how non-object entries get dropped
            // here.
            ServerCountryModel model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
