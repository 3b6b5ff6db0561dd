/*
 * Turns a device JSON object from the server into a ServerDeviceModel whose public fields hold app
 * build, owner, project, location and country data. The keyed parse looks up a child object and
 * hands it to the object parse. The object parse returns null when there is no object, so callers
 * must null-check the result. The nested country_info is parsed by ServerCountryModel from the
 * same object.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerDeviceModel {
    /**
     * Read from the JSON key "hash_key", not from a key with the field's own name.
     */
    public String device_hash_key;

    public String bundle_package;
    public int version_code;
    public String version_name;
    public String online_at;
    public int source_type_id;
    public int user_id;
    public int project_id;
    /**
     * Coordinates are kept as the strings JSONReader.getString returns; no number parsing is done
     * here.
     */
    public String latitude;
    public String longitude;
    public String city;
    public String state;
    public String sub_state;
    public String country;

    public int country_info_id;
    public ServerCountryModel country_info;

    public int id;

    /**
     * Private so that instances are only created through parse.
     */
    private ServerDeviceModel()
    {

    }

    public static ServerDeviceModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    public static ServerDeviceModel parse(JSONObject object) {
        ServerDeviceModel model = null;
        if (object != null) {
            model = new ServerDeviceModel();
            model.bundle_package = JSONReader.getString(object, "bundle_package");
            model.version_code = JSONReader.getInt(object, "version_code");
            model.version_name = JSONReader.getString(object, "version_name");
            model.online_at = JSONReader.getString(object, "online_at");
            model.source_type_id = JSONReader.getInt(object, "source_type_id");
            model.user_id = JSONReader.getInt(object, "user_id");
            model.project_id = JSONReader.getInt(object, "project_id");

            model.latitude = JSONReader.getString(object, "latitude");
            model.longitude = JSONReader.getString(object, "longitude");
            model.city = JSONReader.getString(object, "city");
            model.state = JSONReader.getString(object, "state");
            model.sub_state = JSONReader.getString(object, "sub_state");
            model.country = JSONReader.getString(object, "country");
            model.country_info_id = JSONReader.getInt(object, "country_info_id");
            model.id = JSONReader.getInt(object, "id");
            model.country_info = ServerCountryModel.parse(object, "country_info");

            model.device_hash_key = JSONReader.getString(object, "hash_key");
        }
        return model;
    }


}
