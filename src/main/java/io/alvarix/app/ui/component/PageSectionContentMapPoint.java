package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "map_point" type: the user's saved points,
 * with the titles shown for a saved point and for its connected page.
 */
public class PageSectionContentMapPoint extends BasePageSectionContent {

    public String saved_point_title;
    public String connected_page_title;

    private PageSectionContentMapPoint(Map<String, Object> header) {
        super(header);
    }

    /**
     * Both titles are read from the "map_point" block and are "" when absent.
     */
    public static PageSectionContentMapPoint parse(Map<String, Object> content) {
        PageSectionContentMapPoint mapPoint = new PageSectionContentMapPoint(JSONMapUtils.getMap(content, "header"));
        Map<String, Object> data = JSONMapUtils.getMap(content, "map_point");
        mapPoint.saved_point_title = JSONMapUtils.getString(data, "saved_point_title");
        mapPoint.connected_page_title = JSONMapUtils.getString(data, "connected_page_title");
        return mapPoint;
    }
}
