/*
 * Parses a grid cell's background colour, its opacity and its margins from a map. The constructor
 * is private, so the static parse is the only way to get a Cell.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * Cell style of a grid section. Margins are percentages of the screen width.
 */
public class Cell {
    public String bg_color;
    public int bg_color_alpha;
    public int margin_horizontal;
    public int margin_vertical;

    private Cell() {
    }

    public static Cell parse(Map<String, Object> json) {
        Cell cell = new Cell();
        cell.bg_color = JSONMapUtils.getString(json, "bg_color");
        cell.bg_color_alpha = JSONMapUtils.getInt(json, "bg_color_alpha", 100);
        // Example: margin_horizontal 5 on a 1080 px wide screen means 54 px. Missing margins are 0
        // and a missing opacity is 100.
        cell.margin_horizontal = JSONMapUtils.getInt(json, "margin_horizontal", 0);
        cell.margin_vertical = JSONMapUtils.getInt(json, "margin_vertical", 0);
        return cell;
    }
}
