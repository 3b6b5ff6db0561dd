/*
 * Builds a services section style: the base style reads the whole data map, then the map nested
 * under "services" feeds a PageSectionServiceStyle.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "services" section: its cells from "services".
 */
public class PageSectionStyleServices extends BasePageSectionStyle {

    public PageSectionServiceStyle services;

    private PageSectionStyleServices(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleServices parse(Map<String, Object> data) {
        PageSectionStyleServices style = new PageSectionStyleServices(data);
        // services is always set by parse, even when "services" is missing from the data.
        style.services = new PageSectionServiceStyle(JSONMapUtils.getMap(data, "services"));
        return style;
    }
}
