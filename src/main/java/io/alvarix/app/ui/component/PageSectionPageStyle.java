package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of the page cells of a pages, tag pages, favorites or search section: two columns of 1:1
 * cells by default.
 */
public class PageSectionPageStyle extends BaseGridPageSectionStyle {

    public PageSectionPageStyle(Map<String, Object> map) {
        super(map, 2, "1:1");
    }
}
