package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.model.db.component.Grid;
import io.alvarix.app.model.db.component.ImageStyle;

import java.util.Map;

/**
 * Style of a grid of cells: grid, cell, image, image ratio and cell title.
 */
public class BaseGridPageSectionStyle {

    public Grid grid;
    public Cell cell;
    public ImageStyle image;
    public RatioType ratio;
    public PageNormalTextStyle cell_title;
    public boolean titleVisibility;

    /**
     * defGrid is the column count and defRatio the image ratio used when absent. The ratio sits
     * under "ratio"."ratio"; the cell title shows unless "title_visibility"."visibility" is
     * "hide".
     */
    public BaseGridPageSectionStyle(Map<String, Object> map, int defGrid, String defRatio) {
        this.grid = Grid.parse(JSONMapUtils.getMap(map, "grid"), defGrid);
        this.cell = Cell.parse(JSONMapUtils.getMap(map, "cell"));
        this.image = ImageStyle.parse(JSONMapUtils.getMap(map, "image"));
        this.ratio = new RatioType(JSONMapUtils.getString(JSONMapUtils.getMap(map, "ratio"), "ratio", defRatio));
        this.cell_title = new PageNormalTextStyle(JSONMapUtils.getMap(map, "cell_title"), 14);
        this.titleVisibility = !"hide".equalsIgnoreCase(
                JSONMapUtils.getString(JSONMapUtils.getMap(map, "title_visibility"), "visibility"));
    }
}
