/*
 * Builds the style for a search section from one map: the base class reads it whole, and parse
 * wraps the "search", "pages" and "page_actions" sub-maps in their own style objects.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleSearch extends BasePageSectionStyle {

    public PageSectionSearchStyle searchStyle;
    public PageSectionPageStyle pageStyle;
    public PageActionsStyle pageActionsStyle;

    /**
     * Private, so instances only come from parse, which sets the three fields after the base
     * constructor has run.
     */
    private PageSectionStyleSearch(Map<String, Object> map) {
        super(map);
    }

    public static PageSectionStyleSearch parse(Map<String, Object> data) {
        PageSectionStyleSearch style = new PageSectionStyleSearch(data);
        Map<String, Object> searchData = JSONMapUtils.getMap(data, "search");
        Map<String, Object> pageData = JSONMapUtils.getMap(data, "pages");
        style.searchStyle = new PageSectionSearchStyle(searchData);
        style.pageStyle = new PageSectionPageStyle(pageData);
        style.pageActionsStyle = new PageActionsStyle(JSONMapUtils.getMap(data, "page_actions"));

        return style;
    }
}
