/*
 * Parses product listing display options from a JSON map into public fields, turning show/hide
 * strings into booleans and named choices into enums with fallbacks. Instances come only from
 * parse, since the constructor is private.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.component.ServiceButtonHorizontal;
import io.alvarix.app.ui.component.ServiceContentType;

import java.util.Map;

public class Sku {
    public ServiceContentType content;
    public int image_width;
    public boolean description_visibility; //show -> true
    public String rating_star_bg_color;
    public int rating_star_bg_color_alpha;
    public int rating_star_radius;
    public boolean rating_visibility; //show => true
    public String landing_page_link;

    public String cart_button_alignment;
    public String rating_alignment;
    public  ServiceButtonHorizontal cart_button_horizontal ;

    private Sku() {

    }

    public static Sku parse(Map<String, Object> json) {
        Sku sku = new Sku();
        String content = JSONMapUtils.getString(json, "content");
        // An unrecognised or missing content name falls back to BOTTOM, the value passed to
        // getByName.
        sku.content = ServiceContentType.getByName(content, ServiceContentType.BOTTOM);
        sku.image_width = JSONMapUtils.getInt(json, "image_width");
        // Only the text "show", in any letter case, gives true; any other value or a null from
        // getString gives false, since equalsIgnoreCase returns false for null.
        sku.description_visibility = ("show".equalsIgnoreCase(JSONMapUtils.getString(json, "description_visibility")));
        sku.rating_star_bg_color = JSONMapUtils.getString(json, "rating_star_bg_color");
        sku.rating_star_bg_color_alpha = JSONMapUtils.getInt(json, "rating_star_bg_color_alpha");
        sku.rating_star_radius = JSONMapUtils.getInt(json, "rating_star_radius");
        sku.rating_visibility = ("show".equalsIgnoreCase(JSONMapUtils.getString(json, "rating_visibility")));
        sku.landing_page_link = JSONMapUtils.getString(json, "landing_page_link");
        sku.cart_button_alignment = JSONMapUtils.getString(json, "cart_button_alignment");
        sku.rating_alignment = JSONMapUtils.getString(json, "rating_alignment");

        // The horizontal cart button position is given CENTER as its fallback.
        sku.cart_button_horizontal = ServiceButtonHorizontal.getByName(JSONMapUtils.getString(json, "cart_button_horizontal"),ServiceButtonHorizontal.CENTER);
        return sku;
    }
}
