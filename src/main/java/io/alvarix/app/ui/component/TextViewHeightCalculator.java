package io.alvarix.app.ui.component;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Estimates the height of a TextView by laying the text out in a StaticLayout
 * and reading the height from it.
 */
public class TextViewHeightCalculator {
    public static int calculateTextViewHeight(Context context, String text, int screenWidth, float textSize, float lineSpacingExtra, int leftPadding, int rightPadding) {
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setLinearText(true);
        textPaint.setStyle(Paint.Style.FILL);
        // The paddings shrink the wrap width: a 1080 width with 24 and 24 padding lays out at
        // 1032.
        int textWidth = screenWidth - leftPadding - rightPadding;

        StaticLayout staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpacingExtra, false);

        // Adds a fixed 16 to the laid-out height, so a 120 px layout reports 136.
        return staticLayout.getHeight() + 16;
    }
}
