package io.alvarix.app.model.db.component;

import android.text.TextUtils;

/**
 * FIT shows the whole image, CROP fills the view and cuts off the excess.
 */
public enum ImageViewType {
    FIT("fit"),
    CROP("crop");

    public final String type;

    ImageViewType(String type) {
        this.type = type;
    }

    /**
     * Exact match on the string key; null, empty or unknown values return defaultType.
     */
    public static ImageViewType getByType(String type, ImageViewType defaultType) {
        if (TextUtils.isEmpty(type)) return defaultType;
        for (ImageViewType item : values()) {
            if (item.type.equals(type)) return item;
        }
        return defaultType;
    }
}
