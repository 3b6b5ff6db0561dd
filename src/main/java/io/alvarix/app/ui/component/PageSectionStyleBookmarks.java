/*
 * Builds a bookmarks section style: the base style reads the whole data map, then the map nested
 * under "bookmarks" is read into a Bookmarks holder that keeps the list direction.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "bookmarks" section: the list direction from "bookmarks".
 */
public class PageSectionStyleBookmarks extends BasePageSectionStyle {

    public Bookmarks bookmarks;

    private PageSectionStyleBookmarks(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleBookmarks parse(Map<String, Object> data) {
        PageSectionStyleBookmarks style = new PageSectionStyleBookmarks(data);
        // Bookmarks is created even when "bookmarks" is absent, so style.bookmarks is never null
        // after parse and callers can read its direction without a null check.
        style.bookmarks = new Bookmarks(JSONMapUtils.getMap(data, "bookmarks"));
        return style;
    }

    public static class Bookmarks {
        public PageScrollDirection direction;

        /**
         * direction defaults to VERTICAL.
         */
        public Bookmarks(Map<String, Object> map) {
            this.direction = PageScrollDirection.getByName(JSONMapUtils.getString(map, "direction"), PageScrollDirection.VERTICAL);
        }
    }
}
