package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "map" section and of the map screen. Only the base section and header styles are
 * used.
 */
public class PageSectionStyleMap extends BasePageSectionStyle {

    private PageSectionStyleMap(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleMap parse(Map<String, Object> data) {
        return new PageSectionStyleMap(data);
    }
}
