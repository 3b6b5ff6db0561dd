package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "title" section: the page title block, read from "title" like a header block.
 */
public class PageSectionStyleTitle extends BasePageSectionStyle {

    public PageTitleTextStyle title;

    private PageSectionStyleTitle(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleTitle parse(Map<String, Object> data) {
        PageSectionStyleTitle style = new PageSectionStyleTitle(data);
        style.title = new PageTitleTextStyle(JSONMapUtils.getMap(data, "title"));
        return style;
    }
}
