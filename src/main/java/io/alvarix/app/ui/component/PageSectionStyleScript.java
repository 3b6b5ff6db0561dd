package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Cell;

import java.util.Map;

/**
 * Style of a "script" section, shown as a button row: its cell from "script"."cell".
 */
public class PageSectionStyleScript extends BasePageSectionStyle {

    public Cell cell;

    private PageSectionStyleScript(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleScript parse(Map<String, Object> data) {
        PageSectionStyleScript style = new PageSectionStyleScript(data);
        style.cell = Cell.parse(JSONMapUtils.getMap(JSONMapUtils.getMap(data, "script"), "cell"));
        return style;
    }
}
