package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * Permissions granted on a project, as a name to value map.
 */
public class Permissions {
    public Map<String, Object> map;

    private Permissions() {
    }

    public static Permissions parse(String json) {
        Permissions permissions = new Permissions();
        permissions.map = JSONMapUtils.getMapObject(json);
        return permissions;
    }

    public String get(String name) {
        return JSONMapUtils.getString(map, name);
    }
}
