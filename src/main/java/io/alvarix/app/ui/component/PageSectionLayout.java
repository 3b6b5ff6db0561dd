/*
 * Maps the layout names used in page section data to enum constants. getByName returns the
 * constant whose name matches exactly, and NOT_SUPPORTED for an empty or unknown name.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum PageSectionLayout {

    TITLE("title"),
    TEXT("text"),
    TABLE("table"),
    BOOKMARKS("bookmarks"),
    TAGS("tags"),
    SKUS("skus"),
    BANNERS("banners"),
    FILES("files"),
    GALLERY("gallery"),
    PAGES("pages"),
    SCRIPT("script"),
    FORM("form"),
    ADDRESSES("addresses"),
    FAQ("faq"),
    SERVICES("services"),
    BUTTONS("buttons"),
    /**
     * The constant STORY matches the plural name "stories".
     */
    STORY("stories"),
    SEARCH("search"),
    TAG_PAGES("tag_pages"),
    TABLE2("table2"),
    DATA_TABLE("data_table"),
    MAP("map"),
    MAP_TRACK("map_track"),
    MAP_PAGE("map_page"),
    MAP_POINT("map_point"),
    VIDEOS("videos"),
    FAVORITES("favorites"),
    MARKDOWN("markdown"),

    /**
     * This is the only constant built with visibility false. Every other constant keeps the
     * default true.
     */
    NOT_SUPPORTED("na", false);

    public String name;
    public boolean visibility = true;

    PageSectionLayout(String name) {
        this.name = name;
    }

    PageSectionLayout(String name, boolean visibility) {
        this.name = name;
        this.visibility = visibility;
    }

    public static PageSectionLayout getByName(String name) {
        // TextUtils.isEmpty covers both null and "", so the loop never compares against them.
        if (TextUtils.isEmpty(name)) return NOT_SUPPORTED;

        PageSectionLayout[] sectionLayouts = PageSectionLayout.values();
        if (sectionLayouts == null || sectionLayouts.length <= 0)
            return NOT_SUPPORTED;

        for (PageSectionLayout layout : sectionLayouts) {
            // The match is case-sensitive, so "Title" gives NOT_SUPPORTED, while "na" finds
            // NOT_SUPPORTED itself.
            if (layout.name.equals(name)) return layout;
        }

        return NOT_SUPPORTED;
    }
}
