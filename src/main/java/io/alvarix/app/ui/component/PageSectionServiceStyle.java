/*
 * Reads the style of a services section. The base grid style is built first with 2 and "1:1"
 * passed as its defaults. Then icons, text styles, two button styles, colors, paddings and a
 * nested Services block are each parsed from their own keys.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.Color;
import io.alvarix.app.model.db.component.Padding;

import java.util.Map;

public class PageSectionServiceStyle extends BaseGridPageSectionStyle {

    public Icon icon;
    public PageNormalTextStyle title;
    public PageNormalTextStyle description;
    public ButtonStyle button_1;
    public ButtonStyle button_2;
    public Icon bookmark_icon;
    public Color border_shadow_color;
    public Color hover_overlay_color;
    public Services services;
    public Padding imagePadding;
    public Padding contentPadding;
    public Padding iconPadding;


    public PageSectionServiceStyle(Map<String, Object> map) {
        super(map, 2, "1:1");

        // Both icons get "#000000" and 64 as their fallback arguments.
        icon = new Icon(JSONMapUtils.getMap(map, "icon"), "#000000", 64);
        // The title and description text styles are passed 16 and 14 as their second arguments.
        title = new PageNormalTextStyle(JSONMapUtils.getMap(map, "title"), 16);
        description = new PageNormalTextStyle(JSONMapUtils.getMap(map, "description"), 14);
        button_1 = new ButtonStyle(JSONMapUtils.getMap(map, "button_1"));
        button_2 = new ButtonStyle(JSONMapUtils.getMap(map, "button_2"));
        bookmark_icon = new Icon(JSONMapUtils.getMap(map, "bookmark_icon"), "#000000", 64);
        border_shadow_color = Color.parse(JSONMapUtils.getMap(map, "border_shadow_color"));
        hover_overlay_color = Color.parse(JSONMapUtils.getMap(map, "hover_overlay_color"));
        // The nested services block holds the card layout options described by Services.
        services = new Services(JSONMapUtils.getMap(map, "services"));
        // Each padding is parsed from its own key: image_padding, content_padding and
        // icon_padding.
        imagePadding = Padding.parse(JSONMapUtils.getMap(map, "image_padding"));
        contentPadding = Padding.parse(JSONMapUtils.getMap(map, "content_padding"));
        iconPadding = Padding.parse(JSONMapUtils.getMap(map, "icon_padding"));
    }

    /**
     * Holds the layout options of the service cards. Each enum field passes its fallback constant
     * to getByName: BOTTOM for content and icon, AFTER_DESCRIPTION for button_vertical and CENTER
     * for button_horizontal.
     */
    public static class Services {

        public ServiceContentType content;
        public boolean border_visibility;
        public int image_width;
        public ServiceButtonVertical button_vertical;
        public ServiceButtonHorizontal button_horizontal;
        public int text_vspace;
        public int button_hspace;
        public ServiceIcon icon;
        public String icon_bg_color;
        public int icon_bg_color_alpha;
        public int icon_bg_radius;

        public Services(Map<String, Object> map) {
            this.content = ServiceContentType.getByName(JSONMapUtils.getString(map, "content"), ServiceContentType.BOTTOM);
            // True only when the value is "display" in any letter case. An absent value defaults
            // to "hide" and so gives false.
            this.border_visibility = "display".equalsIgnoreCase(JSONMapUtils.getString(map, "border_visibility", "hide"));
            // image_width defaults to 50. text_vspace, button_hspace and the icon background
            // values are read with no explicit default.
            this.image_width = JSONMapUtils.getInt(map, "image_width", 50);
            this.button_vertical = ServiceButtonVertical.getByName(JSONMapUtils.getString(map, "button_vertical"),
                    ServiceButtonVertical.AFTER_DESCRIPTION);
            this.button_horizontal = ServiceButtonHorizontal.getByName(JSONMapUtils.getString(map, "button_horizontal"),
                    ServiceButtonHorizontal.CENTER);
            this.text_vspace = JSONMapUtils.getInt(map, "text_vspace");
            this.button_hspace = JSONMapUtils.getInt(map, "button_hspace");
            this.icon = ServiceIcon.getByName(JSONMapUtils.getString(map, "icon"), ServiceIcon.BOTTOM);
            this.icon_bg_color = JSONMapUtils.getString(map, "icon_bg_color");
            this.icon_bg_color_alpha = JSONMapUtils.getInt(map, "icon_bg_color_alpha");
            this.icon_bg_radius = JSONMapUtils.getInt(map, "icon_bg_radius");
        }
    }
}
