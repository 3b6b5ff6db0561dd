package io.alvarix.app.model.db.component;

import android.text.TextUtils;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * A Font Awesome glyph: its family ("fa-solid", "fa-regular", "fa-brands"), its code point as a
 * hex string ("f004") and its colour. unicodeChar holds the glyph itself, ready to be set as text.
 */
public class FontIcon {

    /**
     * Glyphs the app shows when a style names none. Icons built from these are marked
     * isDefaultIcon, so callers may recolour them to match the surrounding style.
     */
    public enum DefaultIcon {
        ANGLE_RIGHT("fa-solid", "f105"),
        SHOPPING_CART("fa-solid", "f07a");

        public final String type;
        public final String unicode;

        DefaultIcon(String type, String unicode) {
            this.type = type;
            this.unicode = unicode;
        }
    }

    public String type;
    public String unicode;
    public String unicodeChar;
    public String color;
    public boolean isDefaultIcon;

    /**
     * Reads "type", "unicode" and "color". A null map or one without "unicode" leaves unicode and
     * unicodeChar null, which callers treat as no icon.
     */
    public FontIcon(Map<String, Object> map) {
        this.type = JSONMapUtils.getString(map, "type", "fa-solid");
        setUnicode(JSONMapUtils.getString(map, "unicode"));
        this.color = JSONMapUtils.getString(map, "color");
        this.isDefaultIcon = false;
    }

    public FontIcon(DefaultIcon defaultIcon) {
        this.type = defaultIcon.type;
        setUnicode(defaultIcon.unicode);
        this.isDefaultIcon = true;
    }

    public FontIcon(String type, String unicode, String color) {
        this.type = type;
        setUnicode(unicode);
        this.color = color;
        this.isDefaultIcon = false;
    }

    /**
     * Accepts "f004", "\\uf004", "&#xf004;" or "0xf004". A value that is not hex is kept as the
     * glyph text itself.
     */
    private void setUnicode(String value) {
        if (TextUtils.isEmpty(value)) {
            this.unicode = null;
            this.unicodeChar = null;
            return;
        }
        String hex = value.trim().toLowerCase();
        if (hex.startsWith("&#x")) hex = hex.substring(3);
        if (hex.endsWith(";")) hex = hex.substring(0, hex.length() - 1);
        if (hex.startsWith("\\u") || hex.startsWith("0x")) hex = hex.substring(2);
        this.unicode = hex;
        try {
            this.unicodeChar = new String(Character.toChars(Integer.parseInt(hex, 16)));
        } catch (IllegalArgumentException e) {
            this.unicodeChar = value;
        }
    }
}
