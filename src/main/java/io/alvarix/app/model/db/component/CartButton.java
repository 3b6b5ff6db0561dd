/*
 * Parses the add-to-cart button's look from one map. Text styling goes into a PageNormalTextStyle
 * built from the whole map, and the colours, borders and radius go into public fields.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.component.PageNormalTextStyle;

import java.util.Map;

/**
 * Style of the add-to-cart button of a SKU cell.
 */
public class CartButton {
    public String color;
    public String bg_color;
    public int bg_color_alpha;
    public String border_color;
    public int border_color_alpha;
    public int radius;
    public PageNormalTextStyle textStyle;

    public CartButton(Map<String, Object> map) {
        // The same map feeds both this text style and the fields below. 14 is passed along with
        // it.
        textStyle = new PageNormalTextStyle(map, 14);
        color = JSONMapUtils.getString(map, "color");
        bg_color = JSONMapUtils.getString(map, "bg_color");
        bg_color_alpha = JSONMapUtils.getInt(map, "bg_color_alpha", 100);
        border_color = JSONMapUtils.getString(map, "border_color");
        border_color_alpha = JSONMapUtils.getInt(map, "border_color_alpha", 100);
        // Corners default to 4 here, whereas ButtonStyle defaults its radius to 0. Both opacities
        // default to 100.
        radius = JSONMapUtils.getInt(map, "radius", 4);
    }
}
