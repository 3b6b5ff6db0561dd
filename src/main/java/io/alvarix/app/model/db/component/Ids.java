package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * External ids stored with a project or page, as a key to id map.
 */
public class Ids {
    public Map<String, Object> map;

    private Ids() {
    }

    /**
     * A string that is not a JSON object gives an Ids with a null map.
     */
    public static Ids parse(String json) {
        Ids ids = new Ids();
        ids.map = JSONMapUtils.getMapObject(json);
        return ids;
    }

    public String get(String key) {
        return JSONMapUtils.getString(map, key);
    }
}
