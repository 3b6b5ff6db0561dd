package io.alvarix.app.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import io.alvarix.app.ui.view.ClipViewGroup;

/**
 * Small view helpers shared by screens and adapters.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Receives a view's size once it has been laid out.
     */
    public interface ViewSizeCallback {
        void size(int width, int height);
    }

    /**
     * Sets the text, hiding the view when it is empty and showing it otherwise.
     */
    public static void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Styles a text button: the text, a bgColor background and textColor text, with the listener
     * for clicks (none when null).
     */
    public static void setThemeProperty(TextView textView, String text, int bgColor, int textColor, View.OnClickListener listener) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
        textView.setBackgroundColor(bgColor);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(listener);
        textView.setClickable(listener != null);
    }

    /**
     * Gives the clip group a rounded background of bgColor with a 1 dp strokeColor border, rounded
     * by the group's radius.
     */
    public static void setThemeColor(ClipViewGroup clipViewGroup, int bgColor, int strokeColor) {
        if (clipViewGroup == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(clipViewGroup.getRadiusInPixel());
        drawable.setStroke(Math.max(1, Math.round(getDpToPx(clipViewGroup.getContext(), 1))), strokeColor);
        clipViewGroup.setBackground(drawable);
    }

    public static float getDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * True when white text reads better than black on the colour.
     */
    public static boolean isDarkTheme(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    /**
     * Shows message in the text view, centred, in a colour that reads on the parent's background
     * colour (on white when there is no parent or it has no plain colour).
     */
    public static void setEmptyListMessage(Context context, ViewGroup parent, TextView textView, String message) {
        if (textView == null) {
            return;
        }
        int bgColor = Color.WHITE;
        if (parent != null && parent.getBackground() instanceof android.graphics.drawable.ColorDrawable) {
            bgColor = ((android.graphics.drawable.ColorDrawable) parent.getBackground()).getColor();
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);
        int padding = Math.round(getDpToPx(context, 16));
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(isDarkTheme(bgColor) ? Color.WHITE : Color.BLACK);
    }

    /**
     * Calls back with the view's size: at once when it is already laid out, else after its next
     * layout.
     */
    public static void getViewSize(final View view, final ViewSizeCallback callback) {
        if (view == null || callback == null) {
            return;
        }
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            callback.size(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() <= 0 && view.getHeight() <= 0) {
                    return;
                }
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.size(view.getWidth(), view.getHeight());
            }
        });
    }

    /**
     * Runs the runnable on the main thread: now when already on it, else posted.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
