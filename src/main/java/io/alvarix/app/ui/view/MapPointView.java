package io.alvarix.app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.navigation.MapConfigs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A map image with pins at its points and a route drawn as lines. The image (set through the
 * ImageView setters, e.g. by ImageUtils) is fitted to the view's width and height, leaving one pin
 * height free above it so pins on the top edge stay visible; without an image a plain background
 * is drawn. Point coordinates are in the pixels of the image file, whose size is given with
 * setImageWidth / setImageHeight. When zoom is allowed, pinch zooms and dragging pans.
 */
public class MapPointView extends AppCompatImageView {
    private static final String LOG_CLASS = "MapPointView";
    private static final float MAX_ZOOM = 5f;

    private int imageWidth;
    private int imageHeight;
    private HashMap<Integer, DBMapPointModel> mapPoints = new HashMap<>();
    private ArrayList<DBMapPointModel> path = new ArrayList<>();
    private int sourcePointId;
    private int destinationPointId;
    private boolean allowZoom = true;

    private final Bitmap pin;
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Paint sourcePinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint destinationPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix zoomMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector panDetector;

    public MapPointView(Context context) {
        this(context, null);
    }

    public MapPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pin = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin);
        // a light grey area stands in for a map without an image
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.vp_grey));
        backgroundPaint.setAlpha(48);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setMapConfigs(new MapConfigs(context));

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getZoom();
                float factor = detector.getScaleFactor();
                // keep the zoom between 1 (whole map) and MAX_ZOOM
                factor = Math.max(1f / current, Math.min(factor, MAX_ZOOM / current));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                invalidate();
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                invalidate();
                return true;
            }
        });
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * The points to pin, keyed by point id. Null pins nothing.
     */
    public void setMapPoints(HashMap<Integer, DBMapPointModel> mapPoints) {
        this.mapPoints = mapPoints == null ? new HashMap<>() : mapPoints;
        invalidate();
    }

    /**
     * The route's points in order; a line joins each to the next.
     */
    public void setPath(ArrayList<DBMapPointModel> path) {
        this.path = path == null ? new ArrayList<>() : path;
        invalidate();
    }

    /**
     * The pin of this point is drawn in the start colour.
     */
    public void setSourcePointId(int sourcePointId) {
        this.sourcePointId = sourcePointId;
        invalidate();
    }

    /**
     * The pin of this point is drawn in the end colour.
     */
    public void setDestinationPointId(int destinationPointId) {
        this.destinationPointId = destinationPointId;
        invalidate();
    }

    public void setMapConfigs(MapConfigs configs) {
        if (configs == null) {
            return;
        }
        pathPaint.setColor(configs.pathColor);
        pathPaint.setStrokeWidth(configs.pathWidth);
        sourcePinPaint.setColorFilter(new PorterDuffColorFilter(configs.startPointColor, PorterDuff.Mode.SRC_ATOP));
        destinationPinPaint.setColorFilter(new PorterDuffColorFilter(configs.endPointColor, PorterDuff.Mode.SRC_ATOP));
        invalidate();
    }

    /**
     * Turning zoom off also returns to the whole map.
     */
    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
        if (!allowZoom) {
            resetZoom();
        }
    }

    public void resetZoom() {
        zoomMatrix.reset();
        invalidate();
    }

    /**
     * Clears the image, its size, the points, the route and the zoom, so the view can be reused
     * for another map. Whether zoom is allowed is kept.
     */
    public void reset() {
        setImageDrawable(null);
        imageWidth = 0;
        imageHeight = 0;
        mapPoints = new HashMap<>();
        path = new ArrayList<>();
        sourcePointId = 0;
        destinationPointId = 0;
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowZoom) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            panDetector.onTouchEvent(event);
        }
        if (getZoom() > 1f && getParent() != null) {
            // a zoomed map keeps the drag for itself instead of scrolling the page
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private float getZoom() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    // Pans back so the zoomed content always covers the view.
    private void keepInside() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        float x = Math.max(minX, Math.min(0f, values[Matrix.MTRANS_X]));
        float y = Math.max(minY, Math.min(0f, values[Matrix.MTRANS_Y]));
        zoomMatrix.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int pinHeight = pin == null ? 0 : pin.getHeight();
        float areaHeight = Math.max(1, viewHeight - pinHeight);

        Drawable image = getDrawable();
        float width = imageWidth;
        float height = imageHeight;
        if ((width <= 0 || height <= 0) && image != null && image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0) {
            width = image.getIntrinsicWidth();
            height = image.getIntrinsicHeight();
        }
        if (width <= 0 || height <= 0) {
            width = viewWidth;
            height = areaHeight;
        }
        // fit the whole image below the pin room, centred
        float scale = Math.min(viewWidth / width, areaHeight / height);
        float left = (viewWidth - width * scale) / 2f;
        float top = pinHeight + (areaHeight - height * scale) / 2f;
        imageRect.set(left, top, left + width * scale, top + height * scale);

        canvas.save();
        canvas.concat(zoomMatrix);

        if (image != null) {
            image.setBounds(Math.round(imageRect.left), Math.round(imageRect.top),
                    Math.round(imageRect.right), Math.round(imageRect.bottom));
            image.draw(canvas);
        } else {
            canvas.drawRect(imageRect, backgroundPaint);
        }

        if (path.size() > 1) {
            Path line = new Path();
            boolean first = true;
            for (DBMapPointModel point : path) {
                if (point == null) {
                    continue;
                }
                float x = left + point.map_x * scale;
                float y = top + point.map_y * scale;
                if (first) {
                    line.moveTo(x, y);
                    first = false;
                } else {
                    line.lineTo(x, y);
                }
            }
            canvas.drawPath(line, pathPaint);
        }

        if (pin != null) {
            for (DBMapPointModel point : mapPoints.values()) {
                if (point == null) {
                    continue;
                }
                // the pin's tip (bottom centre) sits on the point
                float x = left + point.map_x * scale - pin.getWidth() / 2f;
                float y = top + point.map_y * scale - pin.getHeight();
                Paint paint = imagePaint;
                if (point.id == destinationPointId) {
                    paint = destinationPinPaint;
                } else if (point.id == sourcePointId) {
                    paint = sourcePinPaint;
                }
                canvas.drawBitmap(pin, x, y, paint);
            }
        }
        canvas.restore();
    }
}
