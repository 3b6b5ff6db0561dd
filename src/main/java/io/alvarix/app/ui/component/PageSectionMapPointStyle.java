/*
 * Reads the styles of four map point buttons from one map, each into its own ButtonStyle, all
 * built in the constructor.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.ButtonStyle;

import java.util.Map;

/**
 * Buttons of the map point screens: save, navigate, delete, and the saved point row.
 */
public class PageSectionMapPointStyle {

    public ButtonStyle save_button;
    public ButtonStyle navigation_button;
    public ButtonStyle btn_delete;
    public ButtonStyle btn_saved_point;

    public PageSectionMapPointStyle(Map<String, Object> map) {
        // The JSON keys start with "button_" and do not match the field names, so save_button is
        // read from "button_save"; renaming a field leaves its key unchanged.
        save_button = new ButtonStyle(JSONMapUtils.getMap(map, "button_save"));
        navigation_button = new ButtonStyle(JSONMapUtils.getMap(map, "button_navigation"));
        btn_delete = new ButtonStyle(JSONMapUtils.getMap(map, "button_delete"));
        btn_saved_point = new ButtonStyle(JSONMapUtils.getMap(map, "button_saved_point"));
    }
}
