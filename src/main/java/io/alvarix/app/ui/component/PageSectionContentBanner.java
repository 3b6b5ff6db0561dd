package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Section content listing images: each entry of the "banners" block names an image file and the page
 * or bookmark it links to.
 */
public class PageSectionContentBanner extends BasePageSectionImageDataContent {

    private PageSectionContentBanner(Map<String, Object> header, Map<String, Object> cids) {
        super(header, cids);
    }

    public static PageSectionContentBanner parse(Map<String, Object> content) {
        return new PageSectionContentBanner(JSONMapUtils.getMap(content, "header"),
                JSONMapUtils.getMap(content, "banners"));
    }
}
