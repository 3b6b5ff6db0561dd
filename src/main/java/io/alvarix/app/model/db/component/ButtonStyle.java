/*
 * Reads a button's style from a map into public fields and fills in a default for every missing
 * number. Colours are strings, each with its own opacity percentage. apply uses only the text
 * fields. The background, border, radius and spacing values are only stored here.
 */
package io.alvarix.app.model.db.component;

import android.content.Context;
import android.widget.TextView;

import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.Map;

/**
 * Style of one button: text font, colours with their opacity percentages, border, corner radius
 * and inner spacing in pixels.
 */
public class ButtonStyle {
    public String color;
    public int text_color_alpha;
    public PageTextStyle style;
    public String font;
    public int size;
    public String bg_color;
    public int bg_color_alpha;
    public String border_color;
    public int border_color_alpha;
    public float border_width;
    public int radius;
    public int margin_horizontal_in_px;
    public int margin_vertical_in_px;

    public ButtonStyle(Map<String, Object> map) {
        color = JSONMapUtils.getString(map, "color");
        // The key is "color_alpha" even though the field is text_color_alpha. A missing value
        // means 100, fully opaque.
        text_color_alpha = JSONMapUtils.getInt(map, "color_alpha", 100);
        // PageTextStyle.REGULAR is passed as the fallback for an absent style name.
        style = PageTextStyle.getByName(JSONMapUtils.getString(map, "style"), PageTextStyle.REGULAR);
        font = JSONMapUtils.getString(map, "font");
        size = JSONMapUtils.getInt(map, "size", 14);
        bg_color = JSONMapUtils.getString(map, "bg_color");
        bg_color_alpha = JSONMapUtils.getInt(map, "bg_color_alpha", 100);
        border_color = JSONMapUtils.getString(map, "border_color");
        border_color_alpha = JSONMapUtils.getInt(map, "border_color_alpha", 100);
        // The value is read through getInt and widened, so border_width only ever holds a whole
        // number even though it is a float.
        border_width = JSONMapUtils.getInt(map, "border_width", 0);
        radius = JSONMapUtils.getInt(map, "radius", 0);
        // The keys end in "_px" while the fields end in "_in_px". The defaults are 16 across and 8
        // down.
        margin_horizontal_in_px = JSONMapUtils.getInt(map, "margin_horizontal_px", 16);
        margin_vertical_in_px = JSONMapUtils.getInt(map, "margin_vertical_px", 8);
    }

    /**
     * Applies the text part of the style (colour, font, style, size) to a button's text view.
     */
    public void apply(Context context, TextView textView) {
        PageNormalTextStyle textStyle = new PageNormalTextStyle(color, style, font, size);
        // color_alpha is set after construction and before apply, so the text colour's opacity is
        // already in place when the style reaches the view.
        textStyle.color_alpha = text_color_alpha;
        textStyle.apply(context, textView);
    }
}
