package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Color;

import java.util.Map;

/**
 * Style of the app footer: background colour, tab title style, icon, and the colour of the
 * selected tab.
 */
public class AppFooterStyle {
    public Color bg_color;
    public PageNormalTextStyle title;
    public Icon icon;
    public Color active_color;

    public AppFooterStyle(Map<String, Object> map) {
        this.bg_color = Color.parse(JSONMapUtils.getMap(map, "bg_color"));
        this.title = new PageNormalTextStyle(JSONMapUtils.getMap(map, "title"), 12);
        this.icon = new Icon(JSONMapUtils.getMap(map, "icon"), "#000000", 20);
        this.active_color = Color.parse(JSONMapUtils.getMap(map, "active_color"));
    }
}
