package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "tags" section (a table of tags): its cell styles from "tags".
 */
public class PageSectionStyleTagTable extends BasePageSectionStyle {

    public PageSectionTagTableStyle tagTableStyle;

    private PageSectionStyleTagTable(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleTagTable parse(Map<String, Object> data) {
        PageSectionStyleTagTable style = new PageSectionStyleTagTable(data);
        style.tagTableStyle = new PageSectionTagTableStyle(JSONMapUtils.getMap(data, "tags"));
        return style;
    }
}
