package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * Pager (slider) options: page indicator dots and automatic scrolling.
 */
public class Pager {
    public boolean visibility;
    public boolean auto_scroll;
    public int interval;
    public String active_color;
    public String inactive_color;

    private Pager() {
    }

    /**
     * Dots are shown unless "visibility" is "hide". Auto scroll is on unless "auto_scroll" is
     * "off"/"false"/"no"; the interval is in seconds and defaults to 3.
     */
    public static Pager parse(Map<String, Object> json) {
        Pager pager = new Pager();
        pager.visibility = !"hide".equalsIgnoreCase(JSONMapUtils.getString(json, "visibility"));
        String auto = JSONMapUtils.getString(json, "auto_scroll");
        pager.auto_scroll = !("off".equalsIgnoreCase(auto) || "false".equalsIgnoreCase(auto) || "no".equalsIgnoreCase(auto));
        pager.interval = JSONMapUtils.getInt(json, "interval", 3);
        if (pager.interval < 1) pager.interval = 3;
        pager.active_color = JSONMapUtils.getString(json, "active_color");
        pager.inactive_color = JSONMapUtils.getString(json, "inactive_color");
        return pager;
    }
}
