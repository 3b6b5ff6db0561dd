package io.alvarix.app.misc.util;

import android.content.Context;

import io.alvarix.app.model.db.DBFileModel;

public class URLUtils {

    /**
     * Web address of a project file: its uri when absolute, else the image base URL setting
     * followed by the uri's path. Empty for a null file.
     */
    public static String getImageURL(Context context, DBFileModel file) {
        if (file == null) return "";
        return ImageUtils.getFileUrl(context, file);
    }
}
