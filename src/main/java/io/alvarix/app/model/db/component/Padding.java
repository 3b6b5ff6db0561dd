/*
 * Holds four padding values parsed from JSON and turns them into int arrays ordered left, right,
 * top, bottom, matching the PADDING_* index constants. The values can be used as raw pixels,
 * converted from dp, or read as percentages of a width.
 */
package io.alvarix.app.model.db.component;

import android.content.Context;

import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

public class Padding {

    public static final int PADDING_LEFT = 0;
    public static final int PADDING_RIGHT = 1;
    public static final int PADDING_TOP = 2;
    public static final int PADDING_BOTTOM = 3;

    private int left;
    private int right;
    private int top;
    private int bottom;

    public static Padding parse(Map<String, Object> json) {
        return parse(json, 0, 0);
    }

    /**
     * defLeft is the fallback for left only; def covers right, top and bottom.
     */
    public static Padding parse(Map<String, Object> json, int defLeft, int def) {
        Padding padding = new Padding();
        padding.left = JSONMapUtils.getInt(json, "left", defLeft);
        padding.right = JSONMapUtils.getInt(json, "right", def);
        padding.top = JSONMapUtils.getInt(json, "top", def);
        padding.bottom = JSONMapUtils.getInt(json, "bottom", def);
        return padding;
    }

    public  int[] getPaddingArrayPx() {
        // One negative side zeroes all four, not just itself.
        if (left < 0 || top < 0 || right < 0 || bottom < 0) {
            return new int[]{0, 0, 0, 0};
        }
        return new int[]{left, right, top, bottom};
    }

    /**
     * Converts each side through DeviceUtils.getDpInPixels, keeping the left, right, top, bottom
     * order.
     */
    public int[] getPaddingArrayInDP(Context context) {
        return new int[]{DeviceUtils.getDpInPixels(context, left), DeviceUtils.getDpInPixels(context, right), DeviceUtils.getDpInPixels(context, top), DeviceUtils.getDpInPixels(context, bottom)};
    }

    public int[] getPaddingArray(int paddingWidth) {

        int l = 0;
        int t = 0;
        int r = 0;
        int b = 0;
        if (left < 0 || top < 0 || right < 0 || bottom < 0) {
            l = 0;
            t = 0;
            r = 0;
            b = 0;
        } else {
            //left is in [0..100] range (percentage)
            l = Math.round(paddingWidth * 1f * left / 100);
            r = Math.round(paddingWidth * 1f * right / 100);
            // Top and bottom also scale by paddingWidth, not by any height: paddingWidth 360 and
            // top 5 give t = round(18.0) = 18.
            t = Math.round(paddingWidth * 1f * top / 100);
            b = Math.round(paddingWidth * 1f * bottom / 100);

        }
        return new int[]{l, r, t, b};
    }
}
