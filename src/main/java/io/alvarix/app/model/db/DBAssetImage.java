/*
 * Holds one project asset image row as public fields, with helpers to copy, log and convert it.
 * getImage hands the row to DBImageModel.getImage, which carries over its id, project, uri,
 * extension, four edge colours and metadata and leaves the other image fields at defaults.
 * getBgColor reads the "background" value from the data JSON through the nested Data class. It
 * parses once and caches the result in dataObj.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.util.ModelUtils;

import org.json.JSONObject;

public class DBAssetImage {
    private static final String LOG_CLASS = "DBAssetImage";
    public int id;
    public int project_asset_image_type_id;
    public int project_id;
    public String uri = "";
    public String ext = "";
    public String color_left = "";
    public String color_right = "";
    public String color_top = "";
    public String color_bottom = "";
    public int rank;
    public String metadata = "";
    public String img_alt = "";
    public String data = "";
    public String slug = "";
    /**
     * Parsed form of data, built on the first getBgColor call and reused afterwards. A change to
     * data made after that first call is not seen by getBgColor.
     */
    private DBAssetImage.Data dataObj;

    public DBImageModel getImage() {
        return DBImageModel.getImage(this);
    }

    @Override
    public DBAssetImage clone() {
        // Copies every public column but not dataObj, so the copy parses its own data again on its
        // first getBgColor call.
        DBAssetImage dbAssetImage = new DBAssetImage();
        dbAssetImage.id = id;
        dbAssetImage.project_asset_image_type_id = project_asset_image_type_id;
        dbAssetImage.project_id = project_id;
        dbAssetImage.uri = uri;
        dbAssetImage.ext = ext;
        dbAssetImage.color_left = color_left;
        dbAssetImage.color_right = color_right;
        dbAssetImage.color_top = color_top;
        dbAssetImage.color_bottom = color_bottom;
        dbAssetImage.rank = rank;
        dbAssetImage.metadata = metadata;
        dbAssetImage.img_alt = img_alt;
        dbAssetImage.data = data;
        dbAssetImage.slug = slug;

        return dbAssetImage;
    }

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_asset_image_type_id", project_asset_image_type_id);
        model.print("project_id", project_id);
        model.print("uri", uri);
        model.print("ext", ext);
        model.print("color_left", color_left);
        model.print("color_right", color_right);
        model.print("color_top", color_top);
        model.print("color_bottom", color_bottom);
        model.print("rank", rank);
        model.print("metadata", metadata);
        model.print("img_alt", img_alt);
        model.print("data", data);
        model.print("slug", slug);
    }

    private static class Data {
        public static final String BG_KEY = "background";

        private String background;

        private Data(String json) {
            JSONObject jData = JSONReader.getJSONObject(json);
            // When data does not parse to a JSON object, background stays null and getBgColor
            // returns null; it is also null when the "background" key is missing.
            if(jData == null) return;
            background = JSONReader.getString(jData, BG_KEY);
        }
    }

    public String getBgColor() {
        if(dataObj == null)
            dataObj = new DBAssetImage.Data(data);
        return dataObj.background;
    }
}
