package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Color;

import java.util.Map;

/**
 * The "screen" part of a page style: screen margins and the screen, header and header text
 * colours.
 */
public class PageScreenStyle {

    public PageSectionLayoutStyle.Margin margin;
    public Color bg_color;
    public Color header_bg_color;
    public Color header_color;

    public PageScreenStyle(Map<String, Object> map) {
        this.margin = new PageSectionLayoutStyle.Margin(JSONMapUtils.getMap(map, "margin"));
        this.bg_color = Color.parse(JSONMapUtils.getMap(map, "bg_color"));
        this.header_bg_color = Color.parse(JSONMapUtils.getMap(map, "header_bg_color"));
        this.header_color = Color.parse(JSONMapUtils.getMap(map, "header_color"));
    }
}
