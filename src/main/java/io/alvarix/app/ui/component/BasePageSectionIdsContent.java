package io.alvarix.app.ui.component;

import java.util.ArrayList;
import java.util.Map;

/**
 * Content whose body is a list of row ids (pages, bookmarks, files, SKUs, ...).
 */
public class BasePageSectionIdsContent extends BasePageSectionContent {

    public ArrayList<Integer> listIds;

    /**
     * contents holds one entry per item; each entry is a map with the id under key (for example
     * "page"), or the id itself.
     */
    public BasePageSectionIdsContent(Map<String, Object> header, Map<String, Object> contents, String key) {
        super(header);
        this.listIds = parseIds(contents, key);
    }

    /**
     * Ids in the map's value order. A value that is a map is read at key; a number or numeric
     * string is taken as the id itself. Ids of 0 or below and unreadable values are skipped.
     * Returns null for a null or empty map.
     */
    public static ArrayList<Integer> parseIds(Map<String, Object> map, String key) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        ArrayList<Integer> ids = new ArrayList<>(map.size());
        for (String itemKey : map.keySet()) {
            Object value = map.get(itemKey);
            int id = 0;
            if (value instanceof Map) {
                if (key != null && !key.isEmpty()) {
                    id = JSONMapUtils.getInt(JSONMapUtils.getMap(map, itemKey), key);
                }
            } else if (value instanceof Number) {
                id = ((Number) value).intValue();
            } else if (value instanceof String) {
                try {
                    id = Integer.parseInt(((String) value).trim());
                } catch (NumberFormatException ignored) {
                }
            }
            if (id > 0) {
                ids.add(id);
            }
        }
        return ids;
    }
}
