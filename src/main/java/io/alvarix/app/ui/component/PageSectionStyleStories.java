/*
 * Builds a stories section style: the base style reads the whole data map, then a title text style
 * is read from the map nested at "stories"."title".
 */
package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "stories" section: the story title style from "stories"."title".
 */
public class PageSectionStyleStories extends BasePageSectionStyle {

    public PageNormalTextStyle title;

    private PageSectionStyleStories(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleStories parse(Map<String, Object> data) {
        PageSectionStyleStories style = new PageSectionStyleStories(data);
        // title is always built; 12 is passed to PageNormalTextStyle with the nested title map.
        style.title = new PageNormalTextStyle(JSONMapUtils.getMap(JSONMapUtils.getMap(data, "stories"), "title"), 12);
        return style;
    }
}
