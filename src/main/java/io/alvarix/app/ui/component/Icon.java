package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Colour and size (dp) of an icon drawn by a section.
 */
public class Icon {
    public String color;
    public int size;

    public Icon(Map<String, Object> map, String defColor, int defSize) {
        this.color = JSONMapUtils.getString(map, "color", defColor);
        this.size = JSONMapUtils.getInt(map, "size", defSize);
    }
}
