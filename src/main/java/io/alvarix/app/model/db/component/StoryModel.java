package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * One story of a stories section: its image file, title, and the page, bookmark or file it opens.
 */
public class StoryModel {
    public int image;
    public String title;
    public int page;
    public int bookmark;
    public int file;
    public String target;

    public StoryModel(Map<String, Object> map) {
        image = JSONMapUtils.getInt(map, "image");
        title = JSONMapUtils.getString(map, "title");
        page = JSONMapUtils.getInt(map, "page");
        bookmark = JSONMapUtils.getInt(map, "bookmark");
        file = JSONMapUtils.getInt(map, "file");
        target = JSONMapUtils.getString(map, "target");
    }
}
