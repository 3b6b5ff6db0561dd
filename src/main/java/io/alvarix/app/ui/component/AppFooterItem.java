package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.Map;

/**
 * One tab of the app footer: its title, icon, and what it opens (a content type and, for pages,
 * the page id).
 */
public class AppFooterItem {
    public String title;
    public FontIcon icon;
    public AppContentType type;
    public int page;

    /**
     * icon stays null when the map has no "icon" map; an unknown "type" gives NOT_SUPPORTED.
     */
    public AppFooterItem(Map<String, Object> map) {
        this.title = JSONMapUtils.getString(map, "title");
        Map<String, Object> iconMap = JSONMapUtils.getMap(map, "icon");
        this.icon = iconMap != null ? new FontIcon(iconMap) : null;
        this.type = AppContentType.getByName(JSONMapUtils.getString(map, "type"));
        this.page = JSONMapUtils.getInt(map, "page");
    }
}
