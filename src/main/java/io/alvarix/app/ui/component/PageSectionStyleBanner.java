/*
 * Builds the style of a banner section. The base class reads the common style, and an optional
 * images block becomes an image style.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Class defines style of the page section that is of "banner" type.
 */
public class PageSectionStyleBanner extends BasePageSectionStyle {

    public PageSectionImageStyle images;

    private PageSectionStyleBanner(Map<String, Object> style) {
        super(style);
    }

    public static PageSectionStyleBanner parse(Map<String, Object> style) {
        PageSectionStyleBanner bannerStyle = new PageSectionStyleBanner(style);

        Map<String, Object> images = JSONMapUtils.getMap(style, "images");

        // images stays null when the style has no images block. When the block is present, 1 and
        // "2:1" are passed as its defaults.
        if (images != null) {
            bannerStyle.images = new PageSectionImageStyle(images,
                    1, "2:1");
        }

        return bannerStyle;
    }
}
