/*
 * Reads the favorite and share action styles from the "favorite" and "share" submaps of a style
 * map into two PageActionItem objects.
 */
package io.alvarix.app.ui.component;

import androidx.annotation.NonNull;

import java.util.Map;

public class PageActionsStyle {

    public PageActionItem itemFavorite;
    public PageActionItem itemShare;

    public PageActionsStyle(@NonNull Map<String, Object> mapStyle) {
        Map<String, Object> mapShare = JSONMapUtils.getMap(mapStyle, "share");
        Map<String, Object> mapFav = JSONMapUtils.getMap(mapStyle, "favorite");

        itemFavorite = new PageActionItem(mapFav);
        itemShare = new PageActionItem(mapShare);
    }

    public class PageActionItem {
        public String bg_color;
        public String icon_position;
        public int icon_size;
        public int bg_color_alpha;
        public int radius;

        /**
         * A missing "size" gives 20. PageActionItem is an inner class, not a static one, so it can
         * only be built through a PageActionsStyle instance.
         */
        public PageActionItem (@NonNull Map<String, Object> mapStyle) {
            icon_size = JSONMapUtils.getInt(mapStyle, "size", 20);
            icon_position = JSONMapUtils.getString(mapStyle, "position");
            bg_color = JSONMapUtils.getString(mapStyle, "bg_color");
            radius = JSONMapUtils.getInt(mapStyle, "radius");
            bg_color_alpha = JSONMapUtils.getInt(mapStyle, "bg_color_alpha");
        }
    }
}
