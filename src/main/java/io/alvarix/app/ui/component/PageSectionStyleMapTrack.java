package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "map_track" section and of the route screen. Only the base section and header
 * styles are used.
 */
public class PageSectionStyleMapTrack extends BasePageSectionStyle {

    private PageSectionStyleMapTrack(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleMapTrack parse(Map<String, Object> data) {
        return new PageSectionStyleMapTrack(data);
    }
}
