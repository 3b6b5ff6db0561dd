/*
 * Reads the style of a map page section from a JSON map. It builds the grid, the ratio, the cell
 * title text style, the cell and three button styles, and reads the map_page mode and navigate
 * strings.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.model.db.component.Grid;

import java.util.Map;

public class PageSectionMapPageStyle  {

    public Grid grid;
    public RatioType ratio_type;
    public PageNormalTextStyle cell_title;
    public String title_visibility;
    public Cell cell;
    public String map_page_mode;
    public String map_page_navigate;
    public ButtonStyle save_btn;
    public ButtonStyle share_btn;
    public ButtonStyle nav_btn;


    public PageSectionMapPageStyle(Map<String, Object> map) {
        grid = Grid.parse(JSONMapUtils.getMap(map, "grid"), 1);
        Map<String, Object> ratio=JSONMapUtils.getMap(map, "ratio");
        // The ratio is nested under the "ratio" key inside the "ratio" map, and it defaults to
        // "1:1".
        ratio_type = new RatioType(JSONMapUtils.getString(ratio, "ratio", "1:1"));

        cell_title = new PageNormalTextStyle(JSONMapUtils.getMap(map, "cell_title"), 16);
        // title_visibility is kept as the raw string from the visibility key of its own nested
        // map, not converted to a boolean.
        title_visibility= JSONMapUtils.getString(JSONMapUtils.getMap(map, "title_visibility"),"visibility");
        cell = Cell.parse(JSONMapUtils.getMap(map, "cell"));
        // mode and navigate both come from the same map_page block, which is looked up once for
        // each.
        map_page_mode= JSONMapUtils.getString(JSONMapUtils.getMap(map, "map_page"),"mode");
        map_page_navigate= JSONMapUtils.getString(JSONMapUtils.getMap(map, "map_page"),"navigate");
        // Each button style reads its own key: button_save, button_share and button_navigation.
        save_btn = new ButtonStyle(JSONMapUtils.getMap(map, "button_save"));
        share_btn = new ButtonStyle(JSONMapUtils.getMap(map, "button_share"));
        nav_btn = new ButtonStyle(JSONMapUtils.getMap(map, "button_navigation"));
    }

}
