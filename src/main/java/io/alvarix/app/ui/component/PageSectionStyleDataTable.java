package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "data_table" section: its layout parts from "data_table" and its cell styles from
 * "table".
 */
public class PageSectionStyleDataTable extends BasePageSectionStyle {

    public PageSectionDataTableStyle dataTableStyle;
    public PageSectionTagTableStyle tableStyle;

    private PageSectionStyleDataTable(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleDataTable parse(Map<String, Object> data) {
        PageSectionStyleDataTable style = new PageSectionStyleDataTable(data);
        style.dataTableStyle = new PageSectionDataTableStyle(JSONMapUtils.getMap(data, "data_table"));
        style.tableStyle = new PageSectionTagTableStyle(JSONMapUtils.getMap(data, "table"));
        return style;
    }
}
