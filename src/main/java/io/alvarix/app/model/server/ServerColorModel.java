package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dominant edge colours of an image, as hex text; any may be "".
 */
public class ServerColorModel {
    public String left;
    public String right;
    public String top;
    public String bottom;

    public static ServerColorModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerColorModel parse(JSONObject object) {
        if (object == null) return null;
        ServerColorModel model = new ServerColorModel();
        model.left = JSONReader.getString(object, "left");
        model.right = JSONReader.getString(object, "right");
        model.top = JSONReader.getString(object, "top");
        model.bottom = JSONReader.getString(object, "bottom");
        return model;
    }

    public static ArrayList<ServerColorModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerColorModel> parses(JSONArray array) {
        ArrayList<ServerColorModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            ServerColorModel model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
