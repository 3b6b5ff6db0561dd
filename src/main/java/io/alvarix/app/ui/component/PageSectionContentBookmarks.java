package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Section content listing bookmarks: the ids come from the "bookmarks" block, each item holding its id under
 * "bookmark".
 */
public class PageSectionContentBookmarks extends BasePageSectionIdsContent {

    private PageSectionContentBookmarks(Map<String, Object> header, Map<String, Object> contents, String key) {
        super(header, contents, key);
    }

    public static PageSectionContentBookmarks parse(Map<String, Object> content) {
        return new PageSectionContentBookmarks(JSONMapUtils.getMap(content, "header"),
                JSONMapUtils.getMap(content, "bookmarks"), "bookmark");
    }
}
