package io.alvarix.app.misc.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import io.alvarix.app.model.db.component.Color;

/**
 * Turns the colour strings of project and page styles ("#rrggbb", "#aarrggbb", "rrggbb") into
 * colour ints, falling back to a colour resource when the string is empty or not a colour.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The parsed colour, or the colour of defaultColorRes when it cannot be parsed.
     */
    public static int getColor(Context context, String color, int defaultColorRes) {
        Integer parsed = parse(color);
        if (parsed != null) {
            return parsed;
        }
        return ContextCompat.getColor(context, defaultColorRes);
    }

    /**
     * Like getColor(context, color, defaultColorRes), with the opacity set from alpha, a percentage
     * (100 is opaque, 0 transparent). The fallback colour keeps its own opacity.
     */
    public static int getColor(Context context, String color, float alpha, int defaultColorRes) {
        Integer parsed = parse(color);
        if (parsed != null) {
            return applyAlpha(parsed, alpha);
        }
        return ContextCompat.getColor(context, defaultColorRes);
    }

    /**
     * The style colour with its opacity, or the colour of defaultColorRes when it has no colour.
     */
    public static int getColor(Context context, Color color, int defaultColorRes) {
        if (color == null) {
            return ContextCompat.getColor(context, defaultColorRes);
        }
        return getColor(context, color.color, color.alpha, defaultColorRes);
    }

    /**
     * Background colour of a style colour string; transparent when it is not a colour.
     */
    public static int getBgColor(Context context, String color) {
        Integer parsed = parse(color);
        return parsed != null ? parsed : android.graphics.Color.TRANSPARENT;
    }

    /**
     * Sets the opacity of color to alpha percent, clamped to 0..100.
     */
    public static int applyAlpha(int color, float alpha) {
        float a = Math.max(0, Math.min(100, alpha));
        int alphaInt = Math.round(a * 255 / 100f);
        return (color & 0x00FFFFFF) | (alphaInt << 24);
    }

    private static Integer parse(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        // "#rgb" shorthand becomes "#rrggbb".
        if (value.length() == 4) {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        try {
            return android.graphics.Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
