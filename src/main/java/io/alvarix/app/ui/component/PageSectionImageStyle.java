package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Pager;

import java.util.Map;

/**
 * Style of the images of a banner or gallery section: the grid style plus the pager and whether
 * the zoomed (gallery) view shows the file title.
 */
public class PageSectionImageStyle extends BaseGridPageSectionStyle {

    public Pager pager;
    public boolean zoom_title_visibility;

    public PageSectionImageStyle(Map<String, Object> map, int defGrid, String defRatio) {
        super(map, defGrid, defRatio);
        this.pager = Pager.parse(JSONMapUtils.getMap(map, "pager"));
        this.zoom_title_visibility = "show".equalsIgnoreCase(
                JSONMapUtils.getString(JSONMapUtils.getMap(map, "zoom_title_visibility"), "visibility"));
    }
}
