package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Grid;

import java.util.Map;

/**
 * Style of a search section ("search" part): search behaviour, result limits, grids, and the
 * search bar, filter bar and tag dropdown styles. Every string defaults to "", never null.
 */
public class PageSectionSearchStyle {

    public Search search;
    public Result result;
    public Grid grid;
    public Grid tagsGrid;
    public SearchBar searchBar;
    public SearchBar filterBar;
    public TagsDropdown tagsDropdown;

    public PageSectionSearchStyle(Map<String, Object> map) {
        search = new Search(JSONMapUtils.getMap(map, "search"));
        result = new Result(JSONMapUtils.getMap(map, "result"));
        grid = Grid.parse(JSONMapUtils.getMap(map, "grid"), 2);
        tagsGrid = Grid.parse(JSONMapUtils.getMap(map, "tags_grid"), 2);
        searchBar = new SearchBar(JSONMapUtils.getMap(map, "search_bar"));
        filterBar = new SearchBar(JSONMapUtils.getMap(map, "filter_bar"));
        tagsDropdown = new TagsDropdown(JSONMapUtils.getMap(map, "tags_dropdown"));
    }

    /**
     * result: "default" (or "") opens the results screen, anything else shows them inline.
     * mode: "list" (or "") or "grid". searchMode: "search" hides the tag filter. tags: "" or
     * "one" for flat tag checkboxes, other values for tag levels. tagFilter: "hide" hides the
     * filter bar. Margins are pixels.
     */
    public static class Search {
        public String result;
        public String mode;
        public String searchMode;
        public String tags;
        public String tagFilter;
        public int searchMarginHorizontal;
        public int searchMarginVertical;

        public Search(Map<String, Object> map) {
            result = JSONMapUtils.getString(map, "result", "");
            mode = JSONMapUtils.getString(map, "mode", "");
            searchMode = JSONMapUtils.getString(map, "search_mode", "");
            tags = JSONMapUtils.getString(map, "tags", "");
            tagFilter = JSONMapUtils.getString(map, "tag_filter", "");
            searchMarginHorizontal = JSONMapUtils.getInt(map, "margin_horizontal_px", 0);
            searchMarginVertical = JSONMapUtils.getInt(map, "margin_vertical_px", 0);
        }
    }

    /**
     * Maximum number of inline results, 20 by default.
     */
    public static class Result {
        public int maxItem;

        public Result(Map<String, Object> map) {
            maxItem = JSONMapUtils.getInt(map, "max_item", 20);
        }
    }

    /**
     * Style of a search or filter bar: the input field (text, placeholder, background, border)
     * and its button. Alphas are percentages, border widths tenths of a pixel.
     */
    public static class SearchBar {
        public String font;
        public String style;
        public int size;
        public String inputColor;
        public int inputColorAlpha;
        public String inputPlaceHolderColor;
        public String inputBgColor;
        public int inputBgColorAlpha;
        public String inputBorderColor;
        public int inputBorderColorAlpha;
        public int inputBorderWidth;
        public int inputMarginHorizontal;
        public int radius;
        public String buttonColor;
        public int buttonColorAlpha;
        public String buttonBgColor;
        public int buttonBgColorAlpha;
        public String buttonBorderColor;
        public int buttonBorderColorAlpha;
        public int buttonBorderWidth;

        public SearchBar(Map<String, Object> map) {
            font = JSONMapUtils.getString(map, "font");
            style = JSONMapUtils.getString(map, "style");
            size = JSONMapUtils.getInt(map, "size", 14);
            inputColor = JSONMapUtils.getString(map, "input_color");
            inputColorAlpha = JSONMapUtils.getInt(map, "input_color_alpha", 100);
            inputPlaceHolderColor = JSONMapUtils.getString(map, "input_placeholder_color");
            inputBgColor = JSONMapUtils.getString(map, "input_bg_color", "#FFFFFF");
            inputBgColorAlpha = JSONMapUtils.getInt(map, "input_bg_color_alpha", 100);
            inputBorderColor = JSONMapUtils.getString(map, "input_border_color");
            inputBorderColorAlpha = JSONMapUtils.getInt(map, "input_border_color_alpha", 100);
            inputBorderWidth = JSONMapUtils.getInt(map, "input_border_width", 10);
            inputMarginHorizontal = JSONMapUtils.getInt(map, "input_margin_horizontal_px", 0);
            radius = JSONMapUtils.getInt(map, "radius", 4);
            buttonColor = JSONMapUtils.getString(map, "button_color");
            buttonColorAlpha = JSONMapUtils.getInt(map, "button_color_alpha", 100);
            buttonBgColor = JSONMapUtils.getString(map, "button_bg_color", "#FFFFFF");
            buttonBgColorAlpha = JSONMapUtils.getInt(map, "button_bg_color_alpha", 100);
            buttonBorderColor = JSONMapUtils.getString(map, "button_border_color");
            buttonBorderColorAlpha = JSONMapUtils.getInt(map, "button_border_color_alpha", 100);
            buttonBorderWidth = JSONMapUtils.getInt(map, "button_border_width", 0);
        }
    }

    /**
     * Style of a tag (or filter) dropdown box: text, background, border and inner spacing in
     * pixels. Alphas are percentages, the border width tenths of a pixel.
     */
    public static class TagsDropdown {
        public String font;
        public String style;
        public int size;
        public String tagDropdownColor;
        public String tagDropdownBgColor;
        public int tagDropdownBgColorAlpha;
        public String tagDropdownBorderColor;
        public int tagDropdownBorderColorAlpha;
        public int tagDropdownBorderWidth;
        public int radius;
        public int marginHorizontal;
        public int marginVertical;

        public TagsDropdown(Map<String, Object> map) {
            font = JSONMapUtils.getString(map, "font");
            style = JSONMapUtils.getString(map, "style");
            size = JSONMapUtils.getInt(map, "size", 14);
            tagDropdownColor = JSONMapUtils.getString(map, "color");
            tagDropdownBgColor = JSONMapUtils.getString(map, "bg_color", "#FFFFFF");
            tagDropdownBgColorAlpha = JSONMapUtils.getInt(map, "bg_color_alpha", 100);
            tagDropdownBorderColor = JSONMapUtils.getString(map, "border_color");
            tagDropdownBorderColorAlpha = JSONMapUtils.getInt(map, "border_color_alpha", 100);
            tagDropdownBorderWidth = JSONMapUtils.getInt(map, "border_width", 10);
            radius = JSONMapUtils.getInt(map, "radius", 4);
            marginHorizontal = JSONMapUtils.getInt(map, "margin_horizontal_px", 16);
            marginVertical = JSONMapUtils.getInt(map, "margin_vertical_px", 8);
        }
    }

    /**
     * Style of one entry of an opened tag (or filter) dropdown list: its height in pixels, text,
     * background and border.
     */
    public static class TagsDropdownItem {
        public int boxHeight;
        public String font;
        public String style;
        public int size;
        public String tagDropdownItemColor;
        public String tagDropdownItemBgColor;
        public int tagDropdownItemBgColorAlpha;
        public String tagDropdownItemBorderColor;
        public int tagDropdownItemBorderColorAlpha;
        public int tagDropdownItemBorderWidth;

        public TagsDropdownItem(Map<String, Object> map) {
            boxHeight = JSONMapUtils.getInt(map, "height_px", 120);
            font = JSONMapUtils.getString(map, "font");
            style = JSONMapUtils.getString(map, "style");
            size = JSONMapUtils.getInt(map, "size", 14);
            tagDropdownItemColor = JSONMapUtils.getString(map, "color");
            tagDropdownItemBgColor = JSONMapUtils.getString(map, "bg_color", "#FFFFFF");
            tagDropdownItemBgColorAlpha = JSONMapUtils.getInt(map, "bg_color_alpha", 100);
            tagDropdownItemBorderColor = JSONMapUtils.getString(map, "border_color");
            tagDropdownItemBorderColorAlpha = JSONMapUtils.getInt(map, "border_color_alpha", 100);
            tagDropdownItemBorderWidth = JSONMapUtils.getInt(map, "border_width", 10);
        }
    }
}
