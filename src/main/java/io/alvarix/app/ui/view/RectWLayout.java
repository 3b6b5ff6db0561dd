package io.alvarix.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout sized from the width it is offered: its width is ratioX and its height ratioY
 * times that width. With ratioX 1 and ratioY 0.5 it is full width and half as tall.
 */
public class RectWLayout extends FrameLayout {

    private float ratioX = 1f;
    private float ratioY = 1f;

    public RectWLayout(Context context) {
        super(context);
    }

    public RectWLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectWLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRatioX() {
        return ratioX;
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
        requestLayout();
    }

    public float getRatioY() {
        return ratioY;
    }

    public void setRatioY(float ratioY) {
        this.ratioY = ratioY;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = View.MeasureSpec.getSize(widthMeasureSpec);
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED || available <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = Math.round(available * ratioX);
        int height = Math.round(available * ratioY);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
