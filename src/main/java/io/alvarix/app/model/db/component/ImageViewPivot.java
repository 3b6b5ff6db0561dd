package io.alvarix.app.model.db.component;

import android.text.TextUtils;

/**
 * Which edge of an image stays anchored when it is fitted or cropped.
 */
public enum ImageViewPivot {
    START("start"),
    CENTER("center"),
    END("end");

    public final String type;

    ImageViewPivot(String type) {
        this.type = type;
    }

    /**
     * Exact match on the string key; null, empty or unknown values return defaultPivot.
     */
    public static ImageViewPivot getByType(String type, ImageViewPivot defaultPivot) {
        if (TextUtils.isEmpty(type)) return defaultPivot;
        for (ImageViewPivot item : values()) {
            if (item.type.equals(type)) return item;
        }
        return defaultPivot;
    }
}
