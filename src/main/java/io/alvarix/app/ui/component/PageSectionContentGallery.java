package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Section content listing images: each entry of the "images" block names an image file and the page
 * or bookmark it links to.
 */
public class PageSectionContentGallery extends BasePageSectionImageDataContent {

    private PageSectionContentGallery(Map<String, Object> header, Map<String, Object> cids) {
        super(header, cids);
    }

    public static PageSectionContentGallery parse(Map<String, Object> content) {
        return new PageSectionContentGallery(JSONMapUtils.getMap(content, "header"),
                JSONMapUtils.getMap(content, "images"));
    }
}
