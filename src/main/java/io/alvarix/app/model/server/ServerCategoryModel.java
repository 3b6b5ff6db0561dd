/*
 * Parses a category record from server JSON, including a nested theme, a logo, banner images and
 * video pivots, and flattens it into a DBCategoryModel row. The tag overloads fetch a named child
 * object or array and delegate to the plain parsers. The nested parsers receive the category's
 * project id, so it must be read before them. The database row takes the logo's uri, extension,
 * colours and metadata, but not the banners or video pivots.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCategoryModel {
    public int id;
    public int project_id;
    public int parent_category_id;
    public String title;
    public String item_description;
    public String hash_id;
    public int rank;
    //theme
    public String theme_bg_color;
    public String theme_text_color;
    public String theme_screen_color;

    public String headings;

    public String video_link;
    public String updated_at;
    public String phone;
    public int enquiry_form_id;
    public String cta;

    //reference on parent
    public ServerImageModel logo;
    /**
     * These start empty and are replaced in parse by the lists from the nested parsers.
     */
    public ArrayList<ServerImageModel> banners = new ArrayList<>();
    public ArrayList<ServerVideoPivotModel> category_video_pivots = new ArrayList<>();

    public DBCategoryModel getDBModel() {
        DBCategoryModel dbcm = new DBCategoryModel();
        dbcm.id = id;
        dbcm.project_id = project_id;
        dbcm.parent_category_id = parent_category_id;
        dbcm.title = title;
        dbcm.item_description = item_description;
        dbcm.hash_id = hash_id;
        dbcm.rank = rank;
        dbcm.theme_bg_color = theme_bg_color;
        dbcm.theme_text_color = theme_text_color;
        dbcm.theme_screen_color = theme_screen_color;

        dbcm.headings = headings;
        dbcm.video_link = video_link;
        dbcm.updated_at = updated_at;
        dbcm.phone = phone;
        dbcm.enquiry_form_id = enquiry_form_id;
        dbcm.cta = cta;
        // With no logo, the logo and logo colour columns are left unset; colours are copied only
        // when the logo has them.
        if (logo != null) {
            dbcm.logo_uri = logo.uri;
            dbcm.logo_ext = logo.ext;
            if (logo.colors != null) {
                dbcm.color_logo_left = logo.colors.left;
                dbcm.color_logo_right = logo.colors.right;
                dbcm.color_logo_top = logo.colors.top;
                dbcm.color_logo_bottom = logo.colors.bottom;
            }
            dbcm.logo_metadata = logo.metadata;
        }

        return dbcm;
    }

    public static ServerCategoryModel parse(JSONObject json, String tag) {
        return parse(JSONReader.getJSONObject(json, tag));
    }

    public static ServerCategoryModel parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ServerCategoryModel model = new ServerCategoryModel();
        model.id = JSONReader.getInt(json, "id");
        model.project_id = JSONReader.getInt(json, "project_id");
        model.parent_category_id = JSONReader.getInt(json, "parent_category_id");
        model.title = JSONReader.getString(json, "title");
        // The JSON key "description" fills item_description.
        model.item_description = JSONReader.getString(json, "description");
        model.hash_id = JSONReader.getString(json, "hash_id");
        model.rank = JSONReader.getInt(json, "rank");
        // Theme colours sit two levels down, under theme and then color, with keys bg, text and
        // screen; if either level is missing, all three theme fields stay null.
        JSONObject themeObject = JSONReader.getJSONObject(json, "theme");
        if (themeObject != null) {
            JSONObject color = JSONReader.getJSONObject(themeObject, "color");
            if (color != null) {
                model.theme_bg_color = JSONReader.getString(color, "bg");
                model.theme_text_color = JSONReader.getString(color, "text");
                model.theme_screen_color = JSONReader.getString(color, "screen");
            }
        }
        model.headings = JSONReader.getString(json, "headings");
        model.video_link = JSONReader.getString(json, "video_link");
        model.updated_at = JSONReader.getString(json, "updated_at");
        model.phone = JSONReader.getString(json, "phone");
        model.enquiry_form_id = JSONReader.getInt(json, "enquiry_form_id");
        model.cta = JSONReader.getString(json, "cta");

        // These run after project_id is assigned because each one receives it; "category_id" is
        // passed to every nested parser.
        model.logo = ServerImageModel.parse(json, "category_logo", model.project_id, "category_id");
        model.banners = ServerImageModel.parses(json, "category_banners", model.project_id, "category_id");
        model.category_video_pivots = ServerVideoPivotModel.parses(json, "category_video_pivots", model.project_id, "category_id");
        return model;
    }


    /**
     * Reads the array under tag and delegates; the result is an empty list whenever getJSONArray
     * returns null.
     */
    public static ArrayList<ServerCategoryModel> parses(JSONObject json, String tag) {
        return parses(JSONReader.getJSONArray(json, tag));
    }


    public static ArrayList<ServerCategoryModel> parses(JSONArray jsonArray) {
        ArrayList<ServerCategoryModel> list = new ArrayList<>();
        // A null array gives an empty list; entries for which getJSONObject returns null, or that
        // parse to null, are skipped, so positions in the result need not match the JSON array.
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerCategoryModel scm = ServerCategoryModel.parse(jsonObject);
                    if (scm != null) {
                        list.add(scm);
                    }
                }
            }
        return list;
    }
}
