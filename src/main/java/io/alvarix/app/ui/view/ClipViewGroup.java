/*
 * Rounds the corners of whatever the children draw, by clipping them to a rounded rectangle of the
 * view's current size while clipping is on and the radius is above zero. The setters store their
 * values and call invalidate so the next draw uses them, and dispatchDraw applies the clip each
 * time the children are drawn.
 */
package io.alvarix.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that can clip its children to its rounded-corner bounds.
 */
public class ClipViewGroup extends FrameLayout {

    private boolean allowClip;
    private float radiusInPixel;
    /**
     * Reused on every draw, so no path or rectangle is allocated per frame.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public ClipViewGroup(Context context) {
        super(context);
    }

    public ClipViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAllowClip(boolean allowClip) {
        this.allowClip = allowClip;
        invalidate();
    }

    public void setRadiusInPixel(float radiusInPixel) {
        this.radiusInPixel = radiusInPixel;
        invalidate();
    }

    public float getRadiusInPixel() {
        return radiusInPixel;
    }

    /**
     * Sets clipping, the background drawn behind the children and the corner radius in pixels.
     */
    public void setClipProperties(boolean allowClip, Drawable background, float radiusInPixel) {
        this.allowClip = allowClip;
        this.radiusInPixel = radiusInPixel;
        setBackground(background);
        invalidate();
    }

    /**
     * Only the children are clipped here, because the background is drawn before dispatchDraw. The
     * background therefore needs rounded corners of its own, such as the rounded drawable that
     * ViewUtils.setThemeColor builds.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (allowClip && radiusInPixel > 0) {
            // Restoring to this saved count keeps the clip to the children and leaves later
            // drawing on the canvas unclipped.
            int save = canvas.save();
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, radiusInPixel, radiusInPixel, Path.Direction.CW);
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
