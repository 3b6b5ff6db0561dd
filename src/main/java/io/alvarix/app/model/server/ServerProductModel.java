package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProductModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server form of a product, read as a category is: its fields, its logo ("product_logo") and its
 * images ("product_images", owner key "product_id").
 */
public class ServerProductModel {
    public int id;
    public int project_id;
    public String title;
    public String item_description;
    public String hash_id;
    public int rank;
    public ServerImageModel logo;
    public ArrayList<ServerImageModel> images = new ArrayList<>();

    /**
     * images are not copied; the logo is flattened into the logo_* columns.
     */
    public DBProductModel getDBModel() {
        DBProductModel model = new DBProductModel();
        model.id = id;
        model.project_id = project_id;
        model.title = title;
        model.item_description = item_description;
        model.hash_id = hash_id;
        model.rank = rank;
        if (logo != null) {
            model.logo_uri = logo.uri;
            model.logo_ext = logo.ext;
            if (logo.colors != null) {
                model.color_logo_left = logo.colors.left;
                model.color_logo_right = logo.colors.right;
                model.color_logo_top = logo.colors.top;
                model.color_logo_bottom = logo.colors.bottom;
            }
            model.logo_metadata = logo.metadata;
        }
        return model;
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used.
     */
    public static ServerProductModel parse(JSONObject json, int projectId) {
        if (json == null) return null;
        ServerProductModel model = new ServerProductModel();
        model.id = JSONReader.getInt(json, "id");
        model.project_id = JSONReader.getInt(json, "project_id", projectId);
        model.title = JSONReader.getString(json, "title");
        model.item_description = JSONReader.getString(json, "description");
        model.hash_id = JSONReader.getString(json, "hash_id");
        model.rank = JSONReader.getInt(json, "rank");
        model.logo = ServerImageModel.parse(json, "product_logo", model.project_id, "product_id");
        model.images = ServerImageModel.parses(json, "product_images", model.project_id, "product_id");
        return model;
    }

    /**
     * Never null; entries that are not objects are skipped.
     */
    public static ArrayList<ServerProductModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerProductModel> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ServerProductModel model = parse(JSONReader.getJSONObject(array, i), projectId);
                if (model != null) list.add(model);
            }
        }
        return list;
    }
}
