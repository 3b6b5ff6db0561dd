package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of an "addresses" section: whether each address shows its info and its map. Both show
 * unless set to "hide" under "addresses".
 */
public class PageSectionStyleAddresses extends BasePageSectionStyle {

    public boolean infoVisibility;
    public boolean mapVisibility;

    private PageSectionStyleAddresses(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleAddresses parse(Map<String, Object> data) {
        PageSectionStyleAddresses style = new PageSectionStyleAddresses(data);
        Map<String, Object> addresses = JSONMapUtils.getMap(data, "addresses");
        style.infoVisibility = !"hide".equalsIgnoreCase(JSONMapUtils.getString(addresses, "info_visibility"));
        style.mapVisibility = !"hide".equalsIgnoreCase(JSONMapUtils.getString(addresses, "map_visibility"));
        return style;
    }
}
