package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "map_track" type: a route picker between two
 * map points. It holds only the header.
 */
public class PageSectionContentMapTrack extends BasePageSectionContent {

    private PageSectionContentMapTrack(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentMapTrack parse(Map<String, Object> content) {
        return new PageSectionContentMapTrack(JSONMapUtils.getMap(content, "header"));
    }
}
