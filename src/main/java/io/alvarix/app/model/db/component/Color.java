package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * A style colour: the colour string ("#rrggbb") and its opacity as a percentage (100 opaque).
 */
public class Color {
    public String color;
    public int alpha;

    private Color() {
    }

    public static Color parse(Map<String, Object> map) {
        return parse(map, null);
    }

    /**
     * defColor is used when the map has no "color"; a missing "alpha" means opaque (100).
     */
    public static Color parse(Map<String, Object> map, String defColor) {
        Color c = new Color();
        c.color = JSONMapUtils.getString(map, "color", defColor);
        c.alpha = JSONMapUtils.getInt(map, "alpha", 100);
        return c;
    }
}
