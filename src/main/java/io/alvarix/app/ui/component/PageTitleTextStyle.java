package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a section header: the title text style (this object), its visibility, underline and
 * bottom margin, plus the description style under it. Margins are percentages of the screen
 * width; -1 means not set.
 */
public class PageTitleTextStyle extends PageNormalTextStyle {

    public enum TitleUnderlineVisibility {
        FULL("full"),
        NONE("none");

        public final String name;

        TitleUnderlineVisibility(String name) {
            this.name = name;
        }

        public static TitleUnderlineVisibility getByName(String name, TitleUnderlineVisibility defaultValue) {
            if (name == null || name.isEmpty()) {
                return defaultValue;
            }
            for (TitleUnderlineVisibility item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return defaultValue;
        }
    }

    public boolean titleVisibility;
    public TitleUnderlineVisibility titleUnderlineVisibility;
    public String titleUnderlineColor;
    public int title_margin_bottom;
    public PageNormalTextStyle description;
    public int description_margin_bottom;

    /**
     * map is a header block: {"title": {text style, "visibility", "underline", "underline_color",
     * "margin_bottom"}, "description": {text style, "margin_bottom"}}. The title shows unless its
     * visibility is "hide"; no underline unless "underline" is "full".
     */
    public PageTitleTextStyle(Map<String, Object> map) {
        this(JSONMapUtils.getMap(map, "title"), JSONMapUtils.getMap(map, "description"));
    }

    private PageTitleTextStyle(Map<String, Object> titleMap, Map<String, Object> descriptionMap) {
        super(titleMap, 18);
        this.titleVisibility = !"hide".equalsIgnoreCase(JSONMapUtils.getString(titleMap, "visibility"));
        this.titleUnderlineVisibility = TitleUnderlineVisibility.getByName(
                JSONMapUtils.getString(titleMap, "underline"), TitleUnderlineVisibility.NONE);
        this.titleUnderlineColor = JSONMapUtils.getString(titleMap, "underline_color");
        this.title_margin_bottom = JSONMapUtils.getInt(titleMap, "margin_bottom", -1);
        this.description = new PageNormalTextStyle(descriptionMap, 14);
        this.description_margin_bottom = JSONMapUtils.getInt(descriptionMap, "margin_bottom", -1);
    }
}
