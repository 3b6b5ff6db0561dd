package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Section content listing skus: the ids come from the "skus" block, each item holding its id under
 * "sku".
 */
public class PageSectionContentSkus extends BasePageSectionIdsContent {

    private PageSectionContentSkus(Map<String, Object> header, Map<String, Object> contents, String key) {
        super(header, contents, key);
    }

    public static PageSectionContentSkus parse(Map<String, Object> content) {
        return new PageSectionContentSkus(JSONMapUtils.getMap(content, "header"),
                JSONMapUtils.getMap(content, "skus"), "sku");
    }
}
