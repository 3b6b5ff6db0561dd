package io.alvarix.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that keeps its children inside its rectangle: whatever they draw outside its
 * bounds is clipped.
 */
public class RectangleLayout extends RelativeLayout {

    public RectangleLayout(Context context) {
        super(context);
        init();
    }

    public RectangleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectangleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipChildren(true);
        setClipToPadding(true);
    }
}
