/*
 * Decodes a GIF file into a drawable and shows it. From Android 9, ImageDecoder gives an
 * AnimatedImageDrawable; on earlier versions BitmapFactory gives a single still frame. decode is
 * static and touches no view, so setGifDrawable can show its result later. The animation starts
 * when the drawable is set and when the view is attached, and stops when the view is detached.
 */
package io.alvarix.app.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.IOException;

/**
 * An image view that plays an animated GIF (from Android 9; earlier versions show its first
 * frame). The animation runs while the view is attached.
 */
public class GifView extends AppCompatImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Decodes a GIF file, off the main thread: played once or looping, sampleSize above 1 making it
     * smaller.
     */
    public static Drawable decode(File file, final boolean playOnce, final int sampleSize) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file),
                    new ImageDecoder.OnHeaderDecodedListener() {
                        @Override
                        public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                            // A sample size of 2 decodes at about half the width and height, while
                            // 1 or less keeps the full size.
                            if (sampleSize > 1) {
                                decoder.setTargetSampleSize(sampleSize);
                            }
                        }
                    });
            // The repeat count counts the plays after the first, so 0 plays the GIF once.
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).setRepeatCount(playOnce ? 0 : AnimatedImageDrawable.REPEAT_INFINITE);
            }
            return drawable;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 are raised to 1, which keeps the full size.
        options.inSampleSize = Math.max(1, sampleSize);
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // BitmapFactory returns null for a file it cannot read, and turning that into an
        // IOException lets callers handle failures on both Android versions the same way.
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        return new BitmapDrawable(null, bitmap);
    }

    /**
     * Shows the decoded GIF and starts it.
     */
    public void setGifDrawable(Drawable drawable) {
        setImageDrawable(drawable);
        start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach halts the animation while the view is off screen, and
        // onAttachedToWindow starts it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getDrawable() instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) getDrawable()).stop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing for a still BitmapDrawable or on versions before Android 9.
     */
    private void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getDrawable() instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) getDrawable()).start();
        }
    }
}
