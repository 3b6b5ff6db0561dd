package io.alvarix.app.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.ui.utils.FontCache;

import java.util.Map;

/**
 * A text style: colour (with opacity percentage), font family, font style, size in sp and
 * alignment. Keys that are absent leave the text view's own value in place.
 */
public class PageNormalTextStyle {

    public String color;
    public int color_alpha;
    public PageTextStyle style;
    public String font;
    public int size;
    public PageTextAlign align;

    /**
     * Reads "color", "color_alpha", "style", "font", "size" and "align" from map. defSize is used
     * when "size" is absent; alignment defaults to LEFT and style to REGULAR.
     */
    public PageNormalTextStyle(Map<String, Object> map, int defSize) {
        this.color = JSONMapUtils.getString(map, "color");
        this.color_alpha = JSONMapUtils.getInt(map, "color_alpha", 100);
        this.style = PageTextStyle.getByName(JSONMapUtils.getString(map, "style"), PageTextStyle.REGULAR);
        this.font = JSONMapUtils.getString(map, "font");
        this.size = JSONMapUtils.getInt(map, "size", defSize);
        this.align = PageTextAlign.getByName(JSONMapUtils.getString(map, "align"), PageTextAlign.LEFT);
    }

    public PageNormalTextStyle(String color, PageTextStyle style, String font, int size) {
        this.color = color;
        this.color_alpha = 100;
        this.style = style == null ? PageTextStyle.REGULAR : style;
        this.font = font;
        this.size = size;
        this.align = PageTextAlign.LEFT;
    }

    public void apply(Context context, TextView textView) {
        apply(context, textView, false);
    }

    /**
     * Sets colour, typeface and size on textView. With applyAlign the gravity follows align too
     * (JUSTIFY shows left-aligned).
     */
    public void apply(Context context, TextView textView, boolean applyAlign) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(color)) {
            textView.setTextColor(ColorUtils.getColor(context, color, color_alpha, android.R.color.black));
        }
        PageTextStyle textStyle = style == null ? PageTextStyle.REGULAR : style;
        textView.setTypeface(FontCache.getTypefaceByName(context, font, textStyle), textStyle.value);
        if (size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (applyAlign && align != null) {
            switch (align) {
                case CENTER:
                    textView.setGravity(Gravity.CENTER);
                    break;
                case RIGHT:
                    textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                default:
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
            }
        }
    }
}
