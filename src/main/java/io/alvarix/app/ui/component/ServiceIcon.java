package io.alvarix.app.ui.component;

import android.text.TextUtils;

/**
 * Which icon slot of a service cell shows the icon.
 */
public enum ServiceIcon {
    TOP("top"),
    ABOVE_IMAGE("above_image"),
    BOTTOM("bottom");

    public final String name;

    ServiceIcon(String name) {
        this.name = name;
    }

    /**
     * Exact, case-sensitive match on the string key; null, empty or unknown names return
     * defaultValue.
     */
    public static ServiceIcon getByName(String name, ServiceIcon defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        for (ServiceIcon item : ServiceIcon.values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return defaultValue;
    }
}
