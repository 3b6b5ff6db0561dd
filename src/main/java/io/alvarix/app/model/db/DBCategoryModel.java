/*
 * Holds one category row: ids, parent link, title, theme colours, heading text, logo and
 * default-logo image columns, and contact and call-to-action strings. Two derived views are built
 * lazily and cached. headings is parsed into HeadingUtils.CategoryHeadings on the first getHeading
 * call, and cta becomes a CtaModel on the first getCtaModel call, which serves the
 * CtaParserCallback interface. logo assembles a DBImageModel from the logo_* columns, with this
 * category's id as owner. clone and print walk the same column list.
 */
package io.alvarix.app.model.db;

import android.text.TextUtils;

import io.alvarix.app.misc.util.HeadingUtils;
import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.ui.CtaModel;
import io.alvarix.app.model.ui.ExpandableGridModel;

public class DBCategoryModel implements ExpandableGridModel, CtaModel.CtaParserCallback {
    private static final String LOG_CLASS = "DBCategoryModel";
    public int id;
    public int project_id;
    public int parent_category_id;
    public String title = "";
    public String item_description = "";
    public String hash_id = "";
    public int rank;
    public String theme_bg_color = "";
    public String theme_text_color = "";
    public String theme_screen_color = "";
    /**
     * Raw heading text, parsed by HeadingUtils.CategoryHeadings.parse only on the first getHeading
     * call that finds it non-empty. The result is cached in categoryHeadings, so edits made after
     * that call are not picked up.
     */
    public String headings = "";
    public String video_link = "";
    public String logo_uri = "";
    public String logo_ext = "";
    public String color_logo_left = "";
    public String color_logo_right = "";
    public String color_logo_top = "";
    public String color_logo_bottom = "";
    public String logo_metadata = "";
    /**
     * The default_logo_* columns are carried through clone and print, but logo reads only the
     * logo_* columns.
     */
    public String default_logo_uri = "";
    public String default_logo_ext = "";
    public String color_default_logo_left = "";
    public String color_default_logo_right = "";
    public String color_default_logo_top = "";
    public String color_default_logo_bottom = "";
    public String default_logo_metadata = "";
    public String hq_image_sync = "";
    public String updated_at = "";
    public String phone = "";
    public int enquiry_form_id;
    /**
     * Raw call-to-action text that getCtaModel turns into a CtaModel. Like headings, it is read
     * once and then cached.
     */
    public String cta = "";
    private HeadingUtils.CategoryHeadings categoryHeadings;
    private CtaModel ctaModel;

    public String getHeading(HeadingUtils.HeadingCategory headingCategory) {
        // Empty headings return "" without parsing, so categoryHeadings stays null until a later
        // call finds text.
        if (TextUtils.isEmpty(headings))
            return "";
        if (null == categoryHeadings) {
            categoryHeadings = HeadingUtils.CategoryHeadings.parse(headings);
        }
        return categoryHeadings.getHeadings(headingCategory);
    }

    public boolean hasLogo() {
        return !StringUtils.isEmptyString(logo_uri);
    }

    /**
     * Passes project_id and this category's id as owner. DBImageModel.getImage then sets image id,
     * rank and byte size to 0 and title, file name and checksum to "", so only the logo columns
     * and the owner carry data.
     */
    public DBImageModel logo() {
        return DBImageModel.getImage(project_id, id, logo_uri, logo_ext, color_logo_left, color_logo_right,
                color_logo_top, color_logo_bottom, logo_metadata);
    }

    @Override
    public DBCategoryModel clone() {
        // Copies every column but neither cached parse, so the copy rebuilds its headings and
        // CtaModel lazily from its own strings.
        DBCategoryModel dbCategoryModel = new DBCategoryModel();
        dbCategoryModel.id = id;
        dbCategoryModel.project_id = project_id;
        dbCategoryModel.parent_category_id = parent_category_id;
        dbCategoryModel.title = title;
        dbCategoryModel.item_description = item_description;
        dbCategoryModel.hash_id = hash_id;
        dbCategoryModel.rank = rank;
        dbCategoryModel.theme_bg_color = theme_bg_color;
        dbCategoryModel.theme_text_color = theme_text_color;
        dbCategoryModel.theme_screen_color = theme_screen_color;
        dbCategoryModel.headings = headings;
        dbCategoryModel.video_link = video_link;
        dbCategoryModel.logo_uri = logo_uri;
        dbCategoryModel.logo_ext = logo_ext;
        dbCategoryModel.color_logo_left = color_logo_left;
        dbCategoryModel.color_logo_right = color_logo_right;
        dbCategoryModel.color_logo_top = color_logo_top;
        dbCategoryModel.color_logo_bottom = color_logo_bottom;
        dbCategoryModel.logo_metadata = logo_metadata;
        dbCategoryModel.default_logo_uri = default_logo_uri;
        dbCategoryModel.default_logo_ext = default_logo_ext;
        dbCategoryModel.color_default_logo_left = color_default_logo_left;
        dbCategoryModel.color_default_logo_right = color_default_logo_right;
        dbCategoryModel.color_default_logo_top = color_default_logo_top;
        dbCategoryModel.color_default_logo_bottom = color_default_logo_bottom;
        dbCategoryModel.default_logo_metadata = default_logo_metadata;
        dbCategoryModel.hq_image_sync = hq_image_sync;
        dbCategoryModel.updated_at = updated_at;
        dbCategoryModel.phone = phone;
        dbCategoryModel.enquiry_form_id = enquiry_form_id;
        dbCategoryModel.cta = cta;

        return dbCategoryModel;
    }

    public void print(String statement, String tag) {
        // Logs each column by name through ModelUtils, tagged with this class and the project id.
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("parent_category_id", parent_category_id);
        model.print("title", title);
        model.print("item_description", item_description);
        model.print("hash_id", hash_id);
        model.print("rank", rank);
        model.print("theme_bg_color", theme_bg_color);
        model.print("theme_text_color", theme_text_color);
        model.print("theme_screen_color", theme_screen_color);
        model.print("headings", headings);
        model.print("video_link", video_link);
        model.print("logo_uri", logo_uri);
        model.print("logo_ext", logo_ext);
        model.print("color_logo_left", color_logo_left);
        model.print("color_logo_right", color_logo_right);
        model.print("color_logo_top", color_logo_top);
        model.print("color_logo_bottom", color_logo_bottom);
        model.print("logo_metadata", logo_metadata);
        model.print("default_logo_uri", default_logo_uri);
        model.print("default_logo_ext", default_logo_ext);
        model.print("color_default_logo_left", color_default_logo_left);
        model.print("color_default_logo_right", color_default_logo_right);
        model.print("color_default_logo_top", color_default_logo_top);
        model.print("color_default_logo_bottom", color_default_logo_bottom);
        model.print("default_logo_metadata", default_logo_metadata);
        model.print("hq_image_sync", hq_image_sync);
        model.print("updated_at", updated_at);
        model.print("phone", phone);
        model.print("enquiry_form_id", enquiry_form_id);
        model.print("cta", cta);
    }

    @Override
    public CtaModel getCtaModel() {
        // Builds the CtaModel once from cta. Later calls return the same instance even if cta has
        // since changed.
        if (null == ctaModel) {
            ctaModel = new CtaModel(cta);
        }
        return ctaModel;
    }
}
