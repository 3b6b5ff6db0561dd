package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Section content listing files: the ids come from the "files" block, each item holding its id under
 * "file".
 */
public class PageSectionContentFiles extends BasePageSectionIdsContent {

    private PageSectionContentFiles(Map<String, Object> header, Map<String, Object> contents, String key) {
        super(header, contents, key);
    }

    public static PageSectionContentFiles parse(Map<String, Object> content) {
        return new PageSectionContentFiles(JSONMapUtils.getMap(content, "header"),
                JSONMapUtils.getMap(content, "files"), "file");
    }
}
