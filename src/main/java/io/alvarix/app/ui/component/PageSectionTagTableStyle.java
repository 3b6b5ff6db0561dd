package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Color;

import java.util.Map;

/**
 * Cell styles of a table (tags, table2 or data table): four row styles and four column styles,
 * applied by row or column index, and the grid border.
 */
public class PageSectionTagTableStyle {

    public RowStyle rowStyle1;
    public RowStyle rowStyle2;
    public RowStyle rowStyle3;
    public RowStyle rowStyle4;
    public ColumnStyle columnStyle1;
    public ColumnStyle columnStyle2;
    public ColumnStyle columnStyle3;
    public ColumnStyle columnStyle4;
    public TableBorder tags;
    public TableBorder table2;

    /**
     * Reads "row_1".."row_4", "column_1".."column_4" and the border from "border".
     */
    public PageSectionTagTableStyle(Map<String, Object> map) {
        rowStyle1 = new RowStyle(JSONMapUtils.getMap(map, "row_1"));
        rowStyle2 = new RowStyle(JSONMapUtils.getMap(map, "row_2"));
        rowStyle3 = new RowStyle(JSONMapUtils.getMap(map, "row_3"));
        rowStyle4 = new RowStyle(JSONMapUtils.getMap(map, "row_4"));
        columnStyle1 = new ColumnStyle(JSONMapUtils.getMap(map, "column_1"));
        columnStyle2 = new ColumnStyle(JSONMapUtils.getMap(map, "column_2"));
        columnStyle3 = new ColumnStyle(JSONMapUtils.getMap(map, "column_3"));
        columnStyle4 = new ColumnStyle(JSONMapUtils.getMap(map, "column_4"));
        TableBorder border = new TableBorder(JSONMapUtils.getMap(map, "border"));
        tags = border;
        table2 = border;
    }

    /**
     * Style of the cells of one row: background colour and text style.
     */
    public static class RowStyle {
        public Color bg_color;
        public PageNormalTextStyle text;

        public RowStyle(Map<String, Object> map) {
            bg_color = Color.parse(JSONMapUtils.getMap(map, "bg_color"));
            text = new PageNormalTextStyle(JSONMapUtils.getMap(map, "text"), 14);
        }
    }

    /**
     * Style of the cells of one column: width as a percentage of the table (0 means even
     * share), background colour and text style.
     */
    public static class ColumnStyle {
        public int width;
        public Color bg_color;
        public PageNormalTextStyle text;

        public ColumnStyle(Map<String, Object> map) {
            width = JSONMapUtils.getInt(map, "width", 0);
            bg_color = Color.parse(JSONMapUtils.getMap(map, "bg_color"));
            text = new PageNormalTextStyle(JSONMapUtils.getMap(map, "text"), 14);
        }
    }

    /**
     * Grid line width in pixels (0 for none) and colour.
     */
    public static class TableBorder {
        public int table_border;
        public String table_border_color;

        public TableBorder(Map<String, Object> map) {
            table_border = JSONMapUtils.getInt(map, "width", 1);
            table_border_color = JSONMapUtils.getString(map, "color", "#CCCCCC");
        }
    }
}
