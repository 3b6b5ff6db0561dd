/*
 * Parses a width:height string into two positive integer factors, starting at 1:1 and replacing
 * both only when the whole string parses.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

/**
 * A width:height ratio such as "16:9". A missing or malformed value gives 1:1.
 */
public class RatioType {
    public int wFactor;
    public int hFactor;

    public RatioType(String ratio) {
        wFactor = 1;
        hFactor = 1;
        if (TextUtils.isEmpty(ratio)) {
            return;
        }
        // "16:9" gives 16 and 9, and " 16 : 9 " does too because of trim; "4:3:2" keeps 1:1.
        String[] parts = ratio.split(":");
        if (parts.length != 2) {
            return;
        }
        try {
            int w = Integer.parseInt(parts[0].trim());
            int h = Integer.parseInt(parts[1].trim());
            // A zero or negative part, as in "0:9", keeps both factors at 1.
            if (w > 0 && h > 0) {
                wFactor = w;
                hFactor = h;
            }
        } catch (NumberFormatException ignored) {
        }
    }
}
