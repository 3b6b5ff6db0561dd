package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Color;
import io.alvarix.app.model.db.component.ImageStyle;

import java.util.Map;

/**
 * The "section" part of a style: outer margins, background colour and how a background image is
 * drawn. Every field is set, also when the map is missing.
 */
public class PageSectionLayoutStyle {

    public Margin margin;
    public Color bg_color;
    public BgStyle style;

    public PageSectionLayoutStyle(Map<String, Object> map) {
        this.margin = new Margin(JSONMapUtils.getMap(map, "margin"));
        this.bg_color = Color.parse(JSONMapUtils.getMap(map, "bg_color"));
        this.style = new BgStyle(JSONMapUtils.getMap(map, "bg_image"));
    }

    /**
     * Margins as percentages of a width: "left", "right", "top", "bottom".
     */
    public static class Margin {
        public int left;
        public int right;
        public int top;
        public int bottom;

        public Margin(Map<String, Object> map) {
            this.left = JSONMapUtils.getInt(map, "left", 0);
            this.right = JSONMapUtils.getInt(map, "right", 0);
            this.top = JSONMapUtils.getInt(map, "top", 0);
            this.bottom = JSONMapUtils.getInt(map, "bottom", 0);
        }

        /**
         * Pixels for the given width, in the order left, right, top, bottom. For example width
         * 1080 and left 5 gives 54. Negative values count as 0.
         */
        public int[] getMarginArr(int width) {
            return new int[]{toPx(width, left), toPx(width, right), toPx(width, top), toPx(width, bottom)};
        }

        private static int toPx(int width, int percent) {
            return percent <= 0 ? 0 : Math.round(width * 1f * percent / 100f);
        }
    }

    /**
     * Background image drawing options.
     */
    public static class BgStyle {
        public ImageStyle imageStyle;

        public BgStyle(Map<String, Object> map) {
            this.imageStyle = ImageStyle.parse(map);
        }
    }
}
