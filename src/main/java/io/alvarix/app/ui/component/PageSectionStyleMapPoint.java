package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "map_point" section and of the saved point screens; the buttons come from
 * "map_point".
 */
public class PageSectionStyleMapPoint extends BasePageSectionStyle {

    public PageSectionMapPointStyle map_point_style;

    private PageSectionStyleMapPoint(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleMapPoint parse(Map<String, Object> data) {
        PageSectionStyleMapPoint style = new PageSectionStyleMapPoint(data);
        style.map_point_style = new PageSectionMapPointStyle(JSONMapUtils.getMap(data, "map_point"));
        return style;
    }
}
