package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Grid;

import java.util.Map;

/**
 * The "data_table" part of a data table section style: display mode and border, search bar,
 * pagination, filter dropdowns and grids.
 */
public class PageSectionDataTableStyle {

    public String search_visibility;
    public DataTable data_table;
    public PageSectionSearchStyle.SearchBar search_bar;
    public Pagination pagination;
    public Grid filter_grid;
    public Grid card_grid;
    public PageSectionSearchStyle.TagsDropdown filter_dropdown;
    public PageSectionSearchStyle.TagsDropdownItem filter_dropdown_item;

    /**
     * search_visibility is "show" unless set ("hide" hides the search bar).
     */
    public PageSectionDataTableStyle(Map<String, Object> map) {
        search_visibility = JSONMapUtils.getString(map, "search_visibility", "show");
        data_table = new DataTable(JSONMapUtils.getMap(map, "data_table"));
        search_bar = new PageSectionSearchStyle.SearchBar(JSONMapUtils.getMap(map, "search_bar"));
        pagination = new Pagination(JSONMapUtils.getMap(map, "pagination"));
        filter_grid = Grid.parse(JSONMapUtils.getMap(map, "filter_grid"), 2);
        card_grid = Grid.parse(JSONMapUtils.getMap(map, "card_grid"), 1);
        filter_dropdown = new PageSectionSearchStyle.TagsDropdown(JSONMapUtils.getMap(map, "filter_dropdown"));
        filter_dropdown_item = new PageSectionSearchStyle.TagsDropdownItem(JSONMapUtils.getMap(map, "filter_dropdown_item"));
    }

    /**
     * mode is "table" (the default) or "card"; border is the grid line width in pixels.
     */
    public static class DataTable {
        public String mode;
        public int border;
        public String border_color;

        public DataTable(Map<String, Object> map) {
            mode = JSONMapUtils.getString(map, "mode", "table");
            border = JSONMapUtils.getInt(map, "border", 1);
            border_color = JSONMapUtils.getString(map, "border_color", "#CCCCCC");
        }
    }

    /**
     * Paging of the rows: "visibility" ("show" by default), rows per page, and the styles of the
     * prev/next buttons and of the current page label. Alphas are percentages, the border width
     * tenths of a pixel.
     */
    public static class Pagination {
        public String visibility;
        public int item_per_page;
        public String font;
        public String style;
        public int size;
        public String text_color;
        public int text_color_alpha;
        public String bg_color;
        public int bg_color_alpha;
        public String border_color;
        public int border_color_alpha;
        public int border_width;
        public String active_style;
        public int active_size;
        public String active_color;
        public int active_color_alpha;
        public String active_bg_color;
        public int active_bg_color_alpha;

        public Pagination(Map<String, Object> map) {
            visibility = JSONMapUtils.getString(map, "visibility", "show");
            item_per_page = JSONMapUtils.getInt(map, "item_per_page", 10);
            if (item_per_page < 1) item_per_page = 10;
            font = JSONMapUtils.getString(map, "font");
            style = JSONMapUtils.getString(map, "style");
            size = JSONMapUtils.getInt(map, "size", 14);
            text_color = JSONMapUtils.getString(map, "color");
            text_color_alpha = JSONMapUtils.getInt(map, "color_alpha", 100);
            bg_color = JSONMapUtils.getString(map, "bg_color");
            bg_color_alpha = JSONMapUtils.getInt(map, "bg_color_alpha", 100);
            border_color = JSONMapUtils.getString(map, "border_color");
            border_color_alpha = JSONMapUtils.getInt(map, "border_color_alpha", 100);
            border_width = JSONMapUtils.getInt(map, "border_width", 10);
            active_style = JSONMapUtils.getString(map, "active_style");
            active_size = JSONMapUtils.getInt(map, "active_size", 14);
            active_color = JSONMapUtils.getString(map, "active_color");
            active_color_alpha = JSONMapUtils.getInt(map, "active_color_alpha", 100);
            active_bg_color = JSONMapUtils.getString(map, "active_bg_color");
            active_bg_color_alpha = JSONMapUtils.getInt(map, "active_bg_color_alpha", 100);
        }
    }
}
