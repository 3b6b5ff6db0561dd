/*
 * Builds the style for a videos section: the base class reads the whole map, and parse wraps the
 * "videos" sub-map in a PageSectionVideosStyle.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleVideos extends BasePageSectionStyle {

    public PageSectionVideosStyle videosStyle;

    private PageSectionStyleVideos(Map<String, Object> map) {
        super(map);
    }

    public static PageSectionStyleVideos parse(Map<String, Object> data) {
        PageSectionStyleVideos style = new PageSectionStyleVideos(data);
        Map<String, Object> videosData = JSONMapUtils.getMap(data, "videos");

        style.videosStyle = new PageSectionVideosStyle(videosData);
        return style;
    }
}
