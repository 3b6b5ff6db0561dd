package io.alvarix.app.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces by name, loaded once. A font is looked for in the app's assets as
 * fonts/&lt;name&gt;.ttf (or .otf), else taken as a system font family. Font icons (Font Awesome
 * glyphs) are drawn with the font named by their type, e.g. fonts/fa-solid.ttf.
 */
public class FontCache {
    private static final String LOG_CLASS = "FontCache";

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontCache() {
    }

    /**
     * The typeface of the font family name in the given style; the default typeface when name is
     * empty.
     */
    public static Typeface getTypefaceByName(Context context, String name, PageTextStyle style) {
        int styleValue = style != null ? style.value : Typeface.NORMAL;
        if (TextUtils.isEmpty(name)) {
            return Typeface.create(Typeface.DEFAULT, styleValue);
        }
        Typeface typeface = getTypeface(context, name);
        return Typeface.create(typeface, styleValue);
    }

    /**
     * Shows the icon's glyph in its own colour (black when it has none).
     */
    public static void setFontIcon(Context context, TextView textView, FontIcon icon) {
        if (icon == null) {
            clear(textView);
            return;
        }
        setFontIcon(context, textView, icon, ColorUtils.getColor(context, icon.color, R.color.vp_black));
    }

    /**
     * Shows the icon's glyph in its own colour, size sp tall.
     */
    public static void setFontIcon(Context context, TextView textView, int size, FontIcon icon) {
        setFontIcon(context, textView, icon);
        if (textView != null && size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Shows the icon's glyph in color.
     */
    public static void setFontIcon(Context context, TextView textView, FontIcon icon, int color) {
        if (textView == null) {
            return;
        }
        if (icon == null || TextUtils.isEmpty(icon.unicodeChar)) {
            clear(textView);
            return;
        }
        textView.setTypeface(getTypeface(context, icon.type));
        textView.setText(icon.unicodeChar);
        textView.setTextColor(color);
        textView.setIncludeFontPadding(false);
    }

    private static void clear(TextView textView) {
        if (textView != null) {
            textView.setText("");
        }
    }

    private static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = CACHE.get(name);
        if (typeface != null) {
            return typeface;
        }
        typeface = fromAssets(context, "fonts/" + name + ".ttf");
        if (typeface == null) {
            typeface = fromAssets(context, "fonts/" + name + ".otf");
        }
        if (typeface == null) {
            typeface = Typeface.create(name, Typeface.NORMAL);
        }
        CACHE.put(name, typeface);
        return typeface;
    }

    private static Typeface fromAssets(Context context, String path) {
        try {
            String[] parts = path.split("/");
            String[] list = context.getAssets().list(parts[0]);
            if (list == null) {
                return null;
            }
            for (String item : list) {
                if (item.equals(parts[1])) {
                    return Typeface.createFromAsset(context.getAssets(), path);
                }
            }
        } catch (Exception e) {
            Log.w(LOG_CLASS, "cannot load " + path, e);
        }
        return null;
    }
}
