package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.component.PageScrollDirection;

import java.util.Map;

/**
 * Grid layout of a section: the column count, the scroll direction, and for horizontal scrolling
 * the cell size as a percentage of the width.
 */
public class Grid {
    public int grid;
    public PageScrollDirection direction;
    public int height;

    private Grid() {
    }

    /**
     * defGrid is the column count used when "grid" is absent or below 1.
     */
    public static Grid parse(Map<String, Object> json, int defGrid) {
        Grid g = new Grid();
        g.grid = JSONMapUtils.getInt(json, "grid", defGrid);
        if (g.grid < 1) {
            g.grid = defGrid < 1 ? 1 : defGrid;
        }
        g.direction = PageScrollDirection.getByName(JSONMapUtils.getString(json, "direction"), PageScrollDirection.VERTICAL);
        g.height = JSONMapUtils.getInt(json, "height", 40);
        return g;
    }
}
