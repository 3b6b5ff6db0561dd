/*
 * Parses image display settings (corner radius, fit or crop, and a start, center or end pivot)
 * from a JSON map and applies them to an ImageView and its clipping container. The expected order
 * is parse, then initBgDrawable to build the rounded background, then onInitView to clip the
 * container and pick a scale type, then setCropPivot, which for a crop with a start or end pivot
 * fills in the image matrix once the view has been measured.
 */
package io.alvarix.app.model.db.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;

import java.util.Map;

public class ImageStyle {
    public int radius;
    public ImageViewType view;
    public ImageViewPivot pivot;
    /**
     * Created by initBgDrawable; onInitView clips the container only when this is non-null.
     */
    public Drawable bgDrawable;

    private ImageStyle() {
    }

    public static ImageStyle parse(Map<String, Object> json) {
        ImageStyle imageStyle = new ImageStyle();
        // 4 is passed as the fallback radius; the view type falls back to CROP and the pivot to
        // CENTER.
        imageStyle.radius = JSONMapUtils.getInt(json, "radius", 4);
        String viewType = JSONMapUtils.getString(json, "view");
        imageStyle.view = ImageViewType.getByType(viewType, ImageViewType.CROP);
        String jsonPivot = JSONMapUtils.getString(json, "pivot");
        imageStyle.pivot = ImageViewPivot.getByType(jsonPivot, ImageViewPivot.CENTER);
        return imageStyle;
    }

    public static void initBgDrawable(ImageStyle imageStyle, Context context) {
        if (imageStyle == null) return;
        // A radius of 0 or less leaves bgDrawable null, so onInitView skips clipping entirely.
        if (imageStyle.radius < 1) return;
        // The drawable is loaded once and reused on later calls; only its colour and corner radius
        // are set again each time.
        if (imageStyle.bgDrawable == null) {
            imageStyle.bgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
        }
        Drawable drawable = imageStyle.bgDrawable;
        // A drawable of any other type is kept as loaded, without the radius applied.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(Color.TRANSPARENT);
            gradientDrawable.setCornerRadius(imageStyle.radius);
        }
    }

    public static void onInitView(ImageStyle imageStyle, ClipViewGroup vImageContainer, ImageView ivImage) {
        if (imageStyle == null) {
            // No style means a plain FIT_CENTER with no clipping.
            ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return;
        }
        if (vImageContainer != null && imageStyle.bgDrawable != null) {
            // In fit mode both heights wrap their content, so the container takes the fitted
            // image's height rather than a fixed one.
            if (imageStyle.view == ImageViewType.FIT) {
                ivImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                vImageContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            vImageContainer.setClipProperties(true, imageStyle.bgDrawable, imageStyle.radius);
        }
        switch (imageStyle.view) {
            case FIT:
                switch (imageStyle.pivot) {

                    case START:
                        ivImage.setScaleType(ImageView.ScaleType.FIT_START);
                        break;
                    case CENTER:
                        ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    case END:
                        ivImage.setScaleType(ImageView.ScaleType.FIT_END);
                        break;
                }
                break;
            case CROP:
                switch (imageStyle.pivot) {

                    // START and END crops use MATRIX here; the actual scale and offset are set
                    // later by setCropPivot.
                    case START:
                        ivImage.setScaleType(ImageView.ScaleType.MATRIX);
                        break;
                    case CENTER:
                        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case END:
                        ivImage.setScaleType(ImageView.ScaleType.MATRIX);
                        break;
                }
                break;
        }
    }


    /**
     * Does nothing for FIT or a CENTER pivot, which CENTER_CROP already covers. It waits for the
     * view's measured size, then on the UI thread scales the drawable so it covers the view.
     * Example: a 300x200 view and a 100x100 drawable give scale max(3, 2) = 3, a 300x300 image;
     * START leaves it at the top-left, END shifts it by (0, -100) so its bottom meets the view's
     * bottom.
     */
    public static void setCropPivot(final ImageStyle imageStyle, final ImageView ivImage) {
        if (imageStyle == null) return;
        if (imageStyle.view == ImageViewType.FIT) return;
        if (imageStyle.pivot == ImageViewPivot.CENTER) return;
        ViewUtils.getViewSize(ivImage, new ViewUtils.ViewSizeCallback() {
            @Override
            public void size(final int width, final int height) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Drawable d = ivImage.getDrawable();
                        Matrix matrix = ivImage.getImageMatrix();
                        // Reset clears any earlier transform so repeated calls don't stack scales.
                        matrix.reset();

                        float intrinsicWidth = d.getIntrinsicWidth();
                        float intrinsicHeight = d.getIntrinsicHeight();
                        float scale = Math.max(width / intrinsicWidth, height / intrinsicHeight);
                        matrix.postScale(scale, scale);

                        if (imageStyle.pivot == ImageViewPivot.END) {
                            // Translate the image so it displays with the bottom/right on the edge of the view.
                            matrix.postTranslate(width - (intrinsicWidth * scale), height - (intrinsicHeight * scale));
                        }

                        ivImage.setImageMatrix(matrix);
                    }
                });
            }
        });
    }
}
