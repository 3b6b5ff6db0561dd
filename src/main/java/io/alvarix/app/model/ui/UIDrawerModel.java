/*
 * Describes one navigation drawer entry: an image resource, a name resource, an optional color
 * filter and count, and a TAG naming the entry. Shorter constructors fill any missing value with
 * -1 and chain to the five-argument one.
 */
package io.alvarix.app.model.ui;

public class UIDrawerModel {
    public int drawer_image_resource, drawer_name_resource, image_color_filter, count;
    public TAG tag;

    public UIDrawerModel(int drawer_image_resource, int drawer_name_resource, TAG tag) {
        // Uses -1 for count.
        this(drawer_image_resource, drawer_name_resource, tag, -1);
    }

    public UIDrawerModel(int drawer_image_resource, int drawer_name_resource, TAG tag, int count) {
        // Uses -1 for image_color_filter. The overloads differ only by where the TAG sits among
        // the ints, so argument order chooses the constructor.
        this(drawer_image_resource, -1, drawer_name_resource, tag, count);
    }

    public UIDrawerModel(int drawer_image_resource, int image_color_filter, int drawer_name_resource, TAG tag) {
        this(drawer_image_resource, image_color_filter, drawer_name_resource, tag, -1);
    }

    public UIDrawerModel(int drawer_image_resource, int image_color_filter, int drawer_name_resource, TAG tag, int count) {
        this.drawer_image_resource = drawer_image_resource;
        this.image_color_filter = image_color_filter;
        this.drawer_name_resource = drawer_name_resource;
        this.tag = tag;
        this.count = count;
    }

    /**
     * NONE marks an entry that has no specific destination.
     */
    public enum TAG {
        ABOUT,
        FAVOURITES,
        BROADCASTS,
        MESSAGES,
        OUTBOX,
        CART,
        ORDER_HISTORY,
        SHARE,
        MANAGE_PROJECT,
        LOCATE_US,
        VIDEOS,
        MAPS,
        SETTINGS,
        NONE
    }
}
