/*
 * Turns one sku JSON object into public fields and copies them one to one into a DBSkuModel. parse
 * reads only flat fields, with no nested lists, and resolves project_id from the object or from
 * the caller's projectId; the list overloads run parse on each entry of a JSON array. Prices are
 * read as long values and quantities as ints, and nothing here checks or combines them. The sale
 * window, the stock count and the derived quantity bounds are stored exactly as sent, so any
 * pricing or quantity rule is left to code that reads the stored model.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBSkuModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A sellable sku; prices are in minor units.
 */
public class ServerSkuModel {
    public int id;
    public String created_at;
    public String updated_at;
    public String hash_key;
    public int project_id;
    /**
     * tags is held as a single String, not as a list.
     */
    public String tags;
    public String title;
    public String subtitle;
    public String description;
    public String sku;
    /**
     * sale_price is kept beside regular_price; which one applies is not decided anywhere in this
     * class.
     */
    public long regular_price;
    public long sale_price;
    /**
     * Sale window and publish time stay as the strings sent; no parsing or comparison of them
     * happens here.
     */
    public String sale_start_at;
    public String sale_end_at;
    public String published_at;
    public int stock_quantity;
    /**
     * The derived bounds are read separately, with no check that the minimum is not above the
     * maximum.
     */
    public int derived_min_quantity;
    public int derived_max_quantity;
    public String content;
    /**
     * image_file_id and icon_file_id are numeric ids, while icon holds a separate text value read
     * from its own key.
     */
    public int image_file_id;
    public int icon_file_id;
    public String icon;

    /**
     * Copies the parsed fields into a new DBSkuModel.
     */
    public DBSkuModel getDBModel() {
        // All 22 fields are copied with no defaults or conversions, so a field added to both
        // classes must also be added here.
        DBSkuModel model = new DBSkuModel();
        model.id = id;
        model.created_at = created_at;
        model.updated_at = updated_at;
        model.hash_key = hash_key;
        model.project_id = project_id;
        model.tags = tags;
        model.title = title;
        model.subtitle = subtitle;
        model.description = description;
        model.sku = sku;
        model.regular_price = regular_price;
        model.sale_price = sale_price;
        model.sale_start_at = sale_start_at;
        model.sale_end_at = sale_end_at;
        model.published_at = published_at;
        model.stock_quantity = stock_quantity;
        model.derived_min_quantity = derived_min_quantity;
        model.derived_max_quantity = derived_max_quantity;
        model.content = content;
        model.image_file_id = image_file_id;
        model.icon_file_id = icon_file_id;
        model.icon = icon;
        return model;
    }

    /**
     * Fetches the child object named key and delegates; a null lookup result gives null.
     */
    public static ServerSkuModel parse(JSONObject parent, String key, int projectId) {
        return parse(JSONReader.getJSONObject(parent, key), projectId);
    }

    /**
     * project_id is read from the object; when it is absent the caller's projectId is used. A null object gives null.
     */
    public static ServerSkuModel parse(JSONObject object, int projectId) {
        if (object == null) return null;
        ServerSkuModel model = new ServerSkuModel();
        model.id = JSONReader.getInt(object, "id");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        model.hash_key = JSONReader.getString(object, "hash_key");
        // Its place in the sequence has no effect, because nothing later in parse depends on
        // project_id.
        model.project_id = JSONReader.getInt(object, "project_id", projectId);
        model.tags = JSONReader.getString(object, "tags");
        model.title = JSONReader.getString(object, "title");
        model.subtitle = JSONReader.getString(object, "subtitle");
        model.description = JSONReader.getString(object, "description");
        model.sku = JSONReader.getString(object, "sku");
        // Prices use getLong to match the long fields, and regular_price and sale_price are read
        // independently of each other.
        model.regular_price = JSONReader.getLong(object, "regular_price");
        model.sale_price = JSONReader.getLong(object, "sale_price");
        model.sale_start_at = JSONReader.getString(object, "sale_start_at");
        model.sale_end_at = JSONReader.getString(object, "sale_end_at");
        model.published_at = JSONReader.getString(object, "published_at");
        model.stock_quantity = JSONReader.getInt(object, "stock_quantity");
        model.derived_min_quantity = JSONReader.getInt(object, "derived_min_quantity");
        model.derived_max_quantity = JSONReader.getInt(object, "derived_max_quantity");
        model.content = JSONReader.getString(object, "content");
        model.image_file_id = JSONReader.getInt(object, "image_file_id");
        model.icon_file_id = JSONReader.getInt(object, "icon_file_id");
        model.icon = JSONReader.getString(object, "icon");
        return model;
    }

    public static ArrayList<ServerSkuModel> parses(JSONObject parent, String key, int projectId) {
        return parses(JSONReader.getJSONArray(parent, key), projectId);
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerSkuModel> parses(JSONArray array, int projectId) {
        ArrayList<ServerSkuModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // Entries whose lookup gives null are dropped by the next check, so the list can be
            // shorter than the array.
            ServerSkuModel model = parse(JSONReader.getJSONObject(array, i), projectId);
            if (model != null) list.add(model);
        }
        return list;
    }
}
