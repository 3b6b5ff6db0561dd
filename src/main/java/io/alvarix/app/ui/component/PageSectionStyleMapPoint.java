package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "map_point" section and of the saved point screens; the buttons come from
 * "map_point", and map_point_style stays null when the styles give none.
 */
public class PageSectionStyleMapPoint extends BasePageSectionStyle {

    public PageSectionMapPointStyle map_point_style;

    private PageSectionStyleMapPoint(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleMapPoint parse(Map<String, Object> data) {
        PageSectionStyleMapPoint style = new PageSectionStyleMapPoint(data);
        Map<String, Object> mapPoint = JSONMapUtils.getMap(data, "map_point");
        if (mapPoint != null) style.map_point_style = new PageSectionMapPointStyle(mapPoint);
        return style;
    }
}
