package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * One cell of a buttons section: the buttons it holds, in key order.
 */
public class ButtonSectionModel {
    public ArrayList<ButtonModel> list;

    /**
     * map holds one button map per key; entries that are not maps are skipped. list is never null.
     */
    public ButtonSectionModel(Map<String, Object> map) {
        list = new ArrayList<>();
        if (map != null) {
            for (String key : map.keySet()) {
                Map<String, Object> buttonMap = JSONMapUtils.getMap(map, key);
                if (buttonMap != null) {
                    list.add(new ButtonModel(buttonMap));
                }
            }
        }
    }
}
