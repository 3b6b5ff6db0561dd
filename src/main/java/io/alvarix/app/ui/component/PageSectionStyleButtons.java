/*
 * Builds a buttons section style: the base style reads the whole data map, then the map nested
 * under "buttons" feeds a PageSectionButtonStyle.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "buttons" section: its cells and buttons from "buttons".
 */
public class PageSectionStyleButtons extends BasePageSectionStyle {

    public PageSectionButtonStyle buttons;

    private PageSectionStyleButtons(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleButtons parse(Map<String, Object> data) {
        PageSectionStyleButtons style = new PageSectionStyleButtons(data);
        // buttons is always set by parse, even when "buttons" is missing from the data.
        style.buttons = new PageSectionButtonStyle(JSONMapUtils.getMap(data, "buttons"));
        return style;
    }
}
