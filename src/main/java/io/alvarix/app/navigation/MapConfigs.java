package io.alvarix.app.navigation;

import android.content.Context;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.DeviceUtils;

/**
 * How a route is drawn on a map: the path line's colour and width, and the colours marking where
 * the route enters and leaves a floor.
 */
public class MapConfigs {
    public int pathColor;
    public int pathWidth;
    public int startPointColor;
    public int endPointColor;

    public MapConfigs(Context context) {
        pathColor = ContextCompat.getColor(context, R.color.colorAccent);
        pathWidth = DeviceUtils.getDpInPixels(context, 4);
        startPointColor = ContextCompat.getColor(context, R.color.vp_green);
        endPointColor = ContextCompat.getColor(context, R.color.vp_delete_btn_bg);
    }
}
