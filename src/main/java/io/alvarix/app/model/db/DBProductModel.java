/*
 * Models one product row as flat public columns plus two helpers that are built lazily. The
 * headings text is parsed into ProductHeadings and the cta text into a CtaModel, each on first use
 * and then cached. logo() assembles a DBImageModel from the project id, the product id and the
 * seven logo columns. clone copies every public column into a new instance, and print sends each
 * column with its name to ModelUtils. The product takes part in expandable grids and supplies its
 * CtaModel through the CtaParserCallback interface.
 */
package io.alvarix.app.model.db;

import android.text.TextUtils;

import io.alvarix.app.misc.util.HeadingUtils;
import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.ui.CtaModel;
import io.alvarix.app.model.ui.ExpandableGridModel;

public class DBProductModel implements ExpandableGridModel, CtaModel.CtaParserCallback {

    /**
     * Class tag passed to ModelUtils, so that printed lines name this model.
     */
    private static final String LOG_CLASS = "DBProductModel";

    public int id;
    public int compare_group_id;
    public int project_id;
    public String title = "";
    public String item_description = "";
    public String hash_id = "";
    public int rank;
    public String theme_bg_color = "";
    public String theme_text_color = "";
    public String theme_screen_color = "";
    public String video_link = "";
    public String headings = "";

    /**
     * The seven logo columns are passed by logo() to DBImageModel.getImage in this order: uri,
     * extension, the left, right, top and bottom colours, then metadata.
     */
    public String logo_uri = "";
    public String logo_ext = "";
    public String color_logo_left = "";
    public String color_logo_right = "";
    public String color_logo_top = "";
    public String color_logo_bottom = "";
    public String logo_metadata = "";

    /**
     * A default-logo set that mirrors the logo columns. It is copied by clone and printed, but
     * logo() reads only the non-default set.
     */
    public String default_logo_uri = "";
    public String default_logo_ext = "";
    public String color_default_logo_left = "";
    public String color_default_logo_right = "";
    public String color_default_logo_top = "";
    public String color_default_logo_bottom = "";
    public String default_logo_metadata = "";

    public String updated_at = "";
    public String created_at = "";
    public String featured_rank = "";
    public boolean isFavourite = false;
    public String phone = "";
    public String search_keywords = "";
    public String datasets = "";

    public String mode = "";
    public int map_point_id;

    public int enquiry_form_id;
    public String cta = "";

    /**
     * Parsed headings, cached by the first getHeading call that finds non-empty headings text.
     */
    private HeadingUtils.ProductHeadings productHeadings;

    /**
     * Created from cta by the first getCtaModel call and reused after that.
     */
    private CtaModel ctaModel;

    /**
     * Returns "" at once when headings is empty. This check runs on every call, even after
     * parsing, so clearing headings yields "". A changed non-empty value still returns entries
     * from the copy parsed earlier.
     */
    public String getHeading(HeadingUtils.HeadingProduct product) {
        if (TextUtils.isEmpty(this.headings)) {
            return "";
        }
        if (productHeadings == null) {
            productHeadings = HeadingUtils.ProductHeadings.parse(this.headings);
        }

        return productHeadings.getHeadings(product);
    }

    /**
     * True when logo_uri is not empty as judged by StringUtils.isEmptyString. logo() itself does
     * not make this check, so callers test hasLogo first when they need to.
     */
    public boolean hasLogo() {
        return !StringUtils.isEmptyString(logo_uri);
    }

    /**
     * Builds a new image model on every call from the current field values; nothing is cached
     * here.
     */
    public DBImageModel logo() {
        return DBImageModel.getImage(project_id, id,
                logo_uri, logo_ext,
                color_logo_left, color_logo_right,
                color_logo_top, color_logo_bottom, logo_metadata);
    }

    @Override
    public DBProductModel clone() {
        DBProductModel clone = new DBProductModel();

        clone.id = this.id;
        clone.compare_group_id = this.compare_group_id;
        clone.project_id = this.project_id;
        clone.title = this.title;
        clone.item_description = this.item_description;
        clone.hash_id = this.hash_id;
        clone.rank = this.rank;
        clone.theme_bg_color = this.theme_bg_color;
        clone.theme_text_color = this.theme_text_color;
        clone.theme_screen_color = this.theme_screen_color;
        clone.video_link = this.video_link;
        clone.headings = this.headings;
        clone.logo_uri = this.logo_uri;
        clone.logo_ext = this.logo_ext;
        clone.color_logo_left = this.color_logo_left;
        clone.color_logo_right = this.color_logo_right;
        clone.color_logo_top = this.color_logo_top;
        clone.color_logo_bottom = this.color_logo_bottom;
        clone.logo_metadata = this.logo_metadata;
        clone.default_logo_uri = this.default_logo_uri;
        clone.default_logo_ext = this.default_logo_ext;
        clone.color_default_logo_left = this.color_default_logo_left;
        clone.color_default_logo_right = this.color_default_logo_right;
        clone.color_default_logo_top = this.color_default_logo_top;
        clone.color_default_logo_bottom = this.color_default_logo_bottom;
        clone.default_logo_metadata = this.default_logo_metadata;
        clone.updated_at = this.updated_at;
        clone.created_at = this.created_at;
        clone.featured_rank = this.featured_rank;
        clone.phone = this.phone;
        clone.isFavourite = this.isFavourite;
        clone.datasets = this.datasets;
        clone.search_keywords = this.search_keywords;
        clone.map_point_id = this.map_point_id;
        clone.mode = this.mode;
        clone.enquiry_form_id = this.enquiry_form_id;
        clone.cta = this.cta;

        return clone;
    }

    public void print(String header, String msg) {
        // Logs every column, in the same order as clone, through one ModelUtils built from header,
        // msg, the class tag and project_id.
        ModelUtils print = new ModelUtils(header, msg, LOG_CLASS, this.project_id);

        print.print("id", this.id);
        print.print("compare_group_id", this.compare_group_id);
        print.print("project_id", this.project_id);
        print.print("title", this.title);
        print.print("item_description", this.item_description);
        print.print("hash_id", this.hash_id);
        print.print("rank", this.rank);
        print.print("theme_bg_color", this.theme_bg_color);
        print.print("theme_text_color", this.theme_text_color);
        print.print("theme_screen_color", this.theme_screen_color);
        print.print("video_link", this.video_link);
        print.print("headings", this.headings);
        print.print("logo_uri", this.logo_uri);
        print.print("logo_ext", this.logo_ext);
        print.print("color_logo_left", this.color_logo_left);
        print.print("color_logo_right", this.color_logo_right);
        print.print("color_logo_top", this.color_logo_top);
        print.print("color_logo_bottom", this.color_logo_bottom);
        print.print("logo_metadata", this.logo_metadata);
        print.print("default_logo_uri", this.default_logo_uri);
        print.print("default_logo_ext", this.default_logo_ext);
        print.print("color_default_logo_left", this.color_default_logo_left);
        print.print("color_default_logo_right", this.color_default_logo_right);
        print.print("color_default_logo_top", this.color_default_logo_top);
        print.print("color_default_logo_bottom", this.color_default_logo_bottom);
        print.print("default_logo_metadata", this.default_logo_metadata);
        print.print("updated_at", this.updated_at);
        print.print("created_at", this.created_at);
        print.print("featured_rank", this.featured_rank);
        print.print("phone", this.phone);
        print.print("isFavourite", this.isFavourite);
        print.print("datasets", this.datasets);
        print.print("search_keywords", this.search_keywords);
        print.print("map_point_id", this.map_point_id);
        print.print("mode", this.mode);
        print.print("enquiry_form_id", this.enquiry_form_id);
        print.print("cta", this.cta);
    }

    /**
     * Creates the CtaModel lazily from cta; once it exists, later changes to cta are not
     * reflected.
     */
    @Override
    public CtaModel getCtaModel() {
        if (this.ctaModel == null) {
            this.ctaModel = new CtaModel(this.cta);
        }
        return this.ctaModel;
    }
}
