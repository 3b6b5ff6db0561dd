/*
 * Reads the settings for a grid of video cells from one map, taking each field from its own key or
 * sub-map.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.model.db.component.Grid;
import io.alvarix.app.model.db.component.ImageStyle;

import java.util.Map;

public class PageSectionVideosStyle {
    public Grid grid;
    public RatioType ratio_type;
    public PageNormalTextStyle cell_title;
    public String title_visibility;
    public Cell cell;
    public String autoplay;
    public String video_controls_visibility;
    public ImageStyle video_style;
    public PageSectionVideosStyle(Map<String, Object> data) {
        this.grid = Grid.parse(JSONMapUtils.getMap(data, "grid"), 2);
        // Unlike the SKU style, the ratio string is read straight from this map under "ratio"
        // rather than from a nested map.
        this.ratio_type = new RatioType(JSONMapUtils.getString(data, "ratio"));
        this.cell_title = new PageNormalTextStyle(JSONMapUtils.getMap(data, "cell_title"), 16);
        this.title_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(data, "title_visibility"), "visibility");
        this.cell = Cell.parse(JSONMapUtils.getMap(data, "cell"));
        this.video_style = ImageStyle.parse(JSONMapUtils.getMap(data, "video"));
        // Autoplay and controls visibility share the "video_controls" sub-map, which is looked up
        // once per field; both are kept as raw strings.
        this.autoplay = JSONMapUtils.getString(JSONMapUtils.getMap(data, "video_controls"), "autoplay");
        this.video_controls_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(data, "video_controls"), "visibility");
    }

}
