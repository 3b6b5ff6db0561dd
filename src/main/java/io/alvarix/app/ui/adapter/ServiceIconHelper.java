package io.alvarix.app.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.alvarix.app.R;

/**
 * Wraps one font-icon slot of an item layout. The slot is either the icon TextView itself or a
 * container holding it (the TextView with id icon, else the first TextView inside). A non-zero
 * bgColor paints the slot as a rounded block of radius bgRadius px behind the glyph. An iconSize
 * above 0 is the glyph size in px.
 */
public class ServiceIconHelper {
    private View view;
    private TextView tvIcon;

    public ServiceIconHelper(View view, int iconSize, int bgColor, int bgRadius) {
        this.view = view;
        this.tvIcon = findTextView(view);

        if (tvIcon != null && iconSize > 0) {
            tvIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        }
        if (view != null && bgColor != 0) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(bgColor);
            bg.setCornerRadius(bgRadius);
            view.setBackground(bg);
        }
    }

    private static TextView findTextView(View view) {
        if (view == null) return null;
        if (view instanceof TextView) return (TextView) view;
        View icon = view.findViewById(R.id.icon);
        if (icon instanceof TextView) return (TextView) icon;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView child = findTextView(group.getChildAt(i));
                if (child != null) return child;
            }
        }
        return null;
    }

    /**
     * Shows or hides the whole slot. A null helper or a slot missing from the layout is ignored.
     */
    public static void setVisibility(ServiceIconHelper helper, boolean isVisible) {
        if (helper != null && helper.view != null) {
            helper.view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The TextView that shows the glyph, or null when the helper or its slot is missing.
     */
    public static TextView getTextIcon(ServiceIconHelper helper) {
        return helper == null ? null : helper.tvIcon;
    }
}
