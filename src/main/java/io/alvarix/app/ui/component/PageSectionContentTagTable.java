package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Section content listing tags: the ids come from the "tags" block, each item holding its id under
 * "tag".
 */
public class PageSectionContentTagTable extends BasePageSectionIdsContent {

    private PageSectionContentTagTable(Map<String, Object> header, Map<String, Object> contents, String key) {
        super(header, contents, key);
    }

    public static PageSectionContentTagTable parse(Map<String, Object> content) {
        return new PageSectionContentTagTable(JSONMapUtils.getMap(content, "header"),
                JSONMapUtils.getMap(content, "tags"), "tag");
    }
}
