/*
 * Builds a button description from a JSON-derived map: an optional nested "icon" map becomes a
 * FontIcon, and the other keys are read as strings or ints, with page, bookmark and file giving
 * numeric ids.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

public class ButtonModel {
    public FontIcon fontIcon;
    public String style;
    public String iconUnicode;
    public String title;
    public int pageId;
    public int bookmarkId;
    public int fileId;
    public String target;

    public ButtonModel(Map<String, Object> map) {
        Map<String, Object> fontIconMap = JSONMapUtils.getMap(map, "icon");
        // fontIcon stays null when JSONMapUtils.getMap finds no "icon" map.
        if (fontIconMap != null) {
            fontIcon = new FontIcon(fontIconMap);
        }

        style = JSONMapUtils.getString(map, "style");
        iconUnicode = JSONMapUtils.getString(map, "unicode");
        title = JSONMapUtils.getString(map, "title");
        pageId = JSONMapUtils.getInt(map, "page");
        bookmarkId = JSONMapUtils.getInt(map, "bookmark");
        fileId = JSONMapUtils.getInt(map, "file");
        target = JSONMapUtils.getString(map, "target");
    }
}
