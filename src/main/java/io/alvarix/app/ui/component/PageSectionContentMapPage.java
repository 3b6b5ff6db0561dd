package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "map_page" type: the map points linked to
 * the current page. It holds only the header.
 */
public class PageSectionContentMapPage extends BasePageSectionContent {

    private PageSectionContentMapPage(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentMapPage parse(Map<String, Object> content) {
        return new PageSectionContentMapPage(JSONMapUtils.getMap(content, "header"));
    }
}
