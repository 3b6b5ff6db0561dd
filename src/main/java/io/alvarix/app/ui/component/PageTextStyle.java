package io.alvarix.app.ui.component;

import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * Font style of a text; value is the matching Typeface style constant.
 */
public enum PageTextStyle {
    REGULAR("regular", Typeface.NORMAL),
    BOLD("bold", Typeface.BOLD),
    ITALIC("italic", Typeface.ITALIC),
    BOLD_ITALIC("bold_italic", Typeface.BOLD_ITALIC);

    public final String name;
    public final int value;

    PageTextStyle(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Exact match on the string key; null, empty or unknown names return defaultValue.
     */
    public static PageTextStyle getByName(String name, PageTextStyle defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        for (PageTextStyle item : PageTextStyle.values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return defaultValue;
    }
}
