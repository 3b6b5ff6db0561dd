/*
 * Builds a table2 section's style in two steps: the base constructor takes the whole section map,
 * then parse adds styleTable2, the only field this class declares.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "table2" section: its cell styles from "table2".
 */
public class PageSectionStyleTable2 extends BasePageSectionStyle {

    public PageSectionTagTableStyle styleTable2;

    private PageSectionStyleTable2(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleTable2 parse(Map<String, Object> data) {
        PageSectionStyleTable2 style = new PageSectionStyleTable2(data);
        // The cell styles come from the "table2" sub-map, not from the section map itself.
        style.styleTable2 = new PageSectionTagTableStyle(JSONMapUtils.getMap(data, "table2"));
        return style;
    }
}
