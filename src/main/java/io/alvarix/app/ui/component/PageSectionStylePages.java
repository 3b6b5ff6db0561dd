/*
 * Builds the style for a pages section: the base class reads the whole map, and parse wraps the
 * "pages" and "page_actions" sub-maps in a page style and a page-actions style.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStylePages extends BasePageSectionStyle {

    public PageSectionPageStyle pages;
    public PageActionsStyle pageActionsStyle;

    private PageSectionStylePages(Map<String, Object> map) {
        super(map);
    }

    public static PageSectionStylePages parse(Map<String, Object> data) {
        PageSectionStylePages style = new PageSectionStylePages(data);
        style.pages = new PageSectionPageStyle(JSONMapUtils.getMap(data, "pages"));
        style.pageActionsStyle = new PageActionsStyle(JSONMapUtils.getMap(data, "page_actions"));

        return style;
    }
}
