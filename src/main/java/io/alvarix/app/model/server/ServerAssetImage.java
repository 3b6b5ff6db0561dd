/*
 * Parses an image asset record from a server JSON object, with nested colour and image-type
 * objects, and copies it into a DBAssetImage row. parse(json, tag) and parses(json, tag) first
 * pull the named child object or array, then hand off to the single-object parser, so a null child
 * yields null or an empty list respectively.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBAssetImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAssetImage {
    public int id;
    public int project_id;
    public int project_asset_image_type_id;
    public String uri;
    public String ext;
    public int rank;
    public String metadata;
    public String img_alt;
    public String data;
    public ServerColorModel colors;
    public ServerAssetImageType project_asset_image_type;

    /**
     * Private, so instances come only from parse.
     */
    private ServerAssetImage() {

    }

    public DBAssetImage getDBModel() {
        DBAssetImage dbAssetImage = new DBAssetImage();
        dbAssetImage.id = id;
        dbAssetImage.project_asset_image_type_id = project_asset_image_type_id;
        dbAssetImage.project_id = project_id;
        dbAssetImage.uri = uri;
        dbAssetImage.ext = ext;
        dbAssetImage.rank = rank;
        dbAssetImage.metadata = metadata;
        dbAssetImage.img_alt = img_alt;
        dbAssetImage.data = data;
        // Without colours, the row's four colour fields are left as DBAssetImage initialises them.
        if (colors != null) {
            dbAssetImage.color_left = colors.left;
            dbAssetImage.color_right = colors.right;
            dbAssetImage.color_top = colors.top;
            dbAssetImage.color_bottom = colors.bottom;
        }
        // The row stores only the type's slug, alongside the numeric type id copied above.
        if (project_asset_image_type != null) {
            dbAssetImage.slug = project_asset_image_type.slug;
        }
        return dbAssetImage;
    }

    public static ServerAssetImage parse(JSONObject json, String tag) {
        return parse(JSONReader.getJSONObject(json, tag));
    }

    public static ServerAssetImage parse(JSONObject json) {
        // A null object gives null, which the list parser skips.
        if (json == null) {
            return null;
        }
        ServerAssetImage model = new ServerAssetImage();
        model.id = JSONReader.getInt(json, "id");
        model.project_id = JSONReader.getInt(json, "project_id");
        model.project_asset_image_type_id = JSONReader.getInt(json, "project_asset_image_type_id");
        model.uri = JSONReader.getString(json, "uri");
        model.ext = JSONReader.getString(json, "ext");
        model.rank = JSONReader.getInt(json, "rank");
        model.metadata = JSONReader.getString(json, "metadata");
        model.img_alt = JSONReader.getString(json, "img_alt");
        model.data = JSONReader.getString(json, "data");
        // Colours and type are read by their own parsers from the named child objects; getDBModel
        // guards both against null.
        model.colors = ServerColorModel.parse(json, "colors");
        model.project_asset_image_type = ServerAssetImageType.parse(json, "project_asset_image_type");
        return model;
    }

    public static ArrayList<ServerAssetImage> parses(JSONObject json, String tag) {
        return parses(JSONReader.getJSONArray(json, tag));
    }

    public static ArrayList<ServerAssetImage> parses(JSONArray jsonArray) {
        ArrayList<ServerAssetImage> list = new ArrayList<>();
        // A null array gives an empty list, never null; entries for which getJSONObject returns
        // null, or that parse to null, are dropped, so the result can be shorter than the array.
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerAssetImage model = ServerAssetImage.parse(jsonObject);
                    if (model != null) {
                        list.add(model);
                    }
                }
            }
        return list;
    }
}
