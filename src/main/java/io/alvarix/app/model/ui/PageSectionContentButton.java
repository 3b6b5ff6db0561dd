package io.alvarix.app.model.ui;

import io.alvarix.app.model.db.component.ButtonSectionModel;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Content of a "buttons" section: the header plus one ButtonSectionModel per cell, in key order.
 */
public class PageSectionContentButton extends BasePageSectionContent {

    public ArrayList<ButtonSectionModel> list;

    private PageSectionContentButton(Map<String, Object> header) {
        super(header);
    }

    /**
     * Cells are read from content.buttons (or content.buttons.buttons when the block nests its
     * list); a cell's buttons are its own "buttons" map when present, else the cell map itself.
     * list stays null when there are no cells.
     */
    public static PageSectionContentButton parse(Map<String, Object> content) {
        PageSectionContentButton model = new PageSectionContentButton(JSONMapUtils.getMap(content, "header"));

        Map<String, Object> cells = JSONMapUtils.getMap(content, "buttons");
        Map<String, Object> nested = JSONMapUtils.getMap(cells, "buttons");
        if (nested != null) cells = nested;
        if (cells == null || cells.isEmpty()) return model;

        model.list = new ArrayList<>(cells.size());
        for (String key : cells.keySet()) {
            Map<String, Object> cell = JSONMapUtils.getMap(cells, key);
            if (cell == null) continue;
            Map<String, Object> buttons = JSONMapUtils.getMap(cell, "buttons");
            model.list.add(new ButtonSectionModel(buttons != null ? buttons : cell));
        }
        return model;
    }
}
