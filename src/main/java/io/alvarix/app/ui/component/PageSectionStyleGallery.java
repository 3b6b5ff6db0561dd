package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "gallery" section: its images from "images", three 1:1 columns by default.
 */
public class PageSectionStyleGallery extends BasePageSectionStyle {

    public PageSectionImageStyle images;

    private PageSectionStyleGallery(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleGallery parse(Map<String, Object> data) {
        PageSectionStyleGallery style = new PageSectionStyleGallery(data);
        style.images = new PageSectionImageStyle(JSONMapUtils.getMap(data, "images"), 3, "1:1");
        return style;
    }
}
