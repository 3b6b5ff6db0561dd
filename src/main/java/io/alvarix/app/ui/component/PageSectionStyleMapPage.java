package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "map_page" section; its cells and buttons come from "map_page".
 */
public class PageSectionStyleMapPage extends BasePageSectionStyle {

    public PageSectionMapPageStyle mapPageStyle;

    private PageSectionStyleMapPage(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleMapPage parse(Map<String, Object> data) {
        PageSectionStyleMapPage style = new PageSectionStyleMapPage(data);
        style.mapPageStyle = new PageSectionMapPageStyle(JSONMapUtils.getMap(data, "map_page"));
        return style;
    }
}
