package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Section content listing addresses: the ids come from the "addresses" block, each item holding its id under
 * "address".
 */
public class PageSectionContentAddresses extends BasePageSectionIdsContent {

    private PageSectionContentAddresses(Map<String, Object> header, Map<String, Object> contents, String key) {
        super(header, contents, key);
    }

    public static PageSectionContentAddresses parse(Map<String, Object> content) {
        return new PageSectionContentAddresses(JSONMapUtils.getMap(content, "header"),
                JSONMapUtils.getMap(content, "addresses"), "address");
    }
}
