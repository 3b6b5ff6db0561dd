package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "map" type: the id of the map it opens.
 */
public class PageSectionContentMap extends BasePageSectionContent {

    public int mapId;

    private PageSectionContentMap(Map<String, Object> header) {
        super(header);
    }

    /**
     * mapId is read from "map"."map" and is 0 when absent.
     */
    public static PageSectionContentMap parse(Map<String, Object> content) {
        PageSectionContentMap map = new PageSectionContentMap(JSONMapUtils.getMap(content, "header"));
        map.mapId = JSONMapUtils.getInt(JSONMapUtils.getMap(content, "map"), "map");
        return map;
    }
}
