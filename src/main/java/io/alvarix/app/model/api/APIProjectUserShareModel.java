/*
 * Turns a share-project response into three lists of mobile strings, read from the "new",
 * "verified" and "unverified" arrays inside its "mobiles" object. The constructor passes the raw
 * data to the base model. parseResult then reads the jResult held by the base model and fills each
 * public list through getMobiles.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *
 * Model for Share Project
 */
public class APIProjectUserShareModel extends APIBaseModel {
    public ArrayList<String> mobilesNew;
    public ArrayList<String> mobilesVerified;
    public ArrayList<String> mobilesUnVerified;

    public APIProjectUserShareModel(String data) {
        super(data, true);
    }

    /*  data model
     {
        "mobiles" : {
            "verified": ["..."],
            "unverified": ["..."],
            "new": ["..."]
        }
    }
    */

    @Override
    void parseResult() {

        JSONObject jMobiles = JSONReader.getJSONObject(jResult, "mobiles");
        mobilesNew = getMobiles(jMobiles, "new");
        mobilesVerified = getMobiles(jMobiles, "verified");
        mobilesUnVerified = getMobiles(jMobiles, "unverified");

    }

    /**
     * Returns a new list on every call. When the key holds no array, getJSONArray yields null and
     * the list stays empty rather than null, so callers can iterate all three lists without null
     * checks.
     */
    private static ArrayList<String> getMobiles(JSONObject jParent, String key) {
        ArrayList<String> mobiles = new ArrayList<>();
        JSONArray jArray = JSONReader.getJSONArray(jParent, key);
        if (jArray != null) {
            for (int i = 0, size = jArray.length(); i < size; i++) {
                mobiles.add(JSONReader.getString(jArray, i));
            }
        }
        return mobiles;
    }
}
