package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Color;

import java.util.Map;

/**
 * Style of the app menu: background colour, entry title style and icon.
 */
public class AppMenuStyle {
    public Color bg_color;
    public PageNormalTextStyle title;
    public Icon icon;

    public AppMenuStyle(Map<String, Object> map) {
        this.bg_color = Color.parse(JSONMapUtils.getMap(map, "bg_color"));
        this.title = new PageNormalTextStyle(JSONMapUtils.getMap(map, "title"), 16);
        this.icon = new Icon(JSONMapUtils.getMap(map, "icon"), "#000000", 20);
    }
}
