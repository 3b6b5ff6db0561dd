/*
 * Builds a search page section. The header goes to the base class, the search block provides the
 * button and placeholder texts and the button icon, and the optional page_actions block supplies
 * the share and favorite icons.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "search" type.
 */
public class PageSectionContentSearch extends BasePageSectionContent {

    public String buttonTitle;
    public FontIcon icon;
    public String placeHolder;
    public String selectAllBtnTitle;
    public String clearAllBtnTitle;
    public FontIcon shareIcon;
    public FontIcon activeFavIcon;
    public FontIcon inActiveFavIcon;

    /**
     * Super constructor for creating object of the class.
     *
     * @param header header item details
     */
    private PageSectionContentSearch(Map<String, Object> header) {
        super(header);
    }

    /**
     * button_title and placeholder fall back to "Search" when absent. The clear-all and select-all
     * titles get no default.
     */
    public static PageSectionContentSearch parse(Map<String, Object> content) {
        Map<String, Object> header = JSONMapUtils.getMap(content, "header");
        PageSectionContentSearch search = new PageSectionContentSearch(header);

        Map<String, Object> contentData = JSONMapUtils.getMap(content, "search");
        search.buttonTitle = JSONMapUtils.getString(contentData, "button_title", "Search");
        // The button icon is constructed on every parse, even without a button_icon entry. The
        // action icons below are left null unless their entries exist.
        search.icon = new FontIcon(JSONMapUtils.getMap(contentData, "button_icon"));
        search.placeHolder = JSONMapUtils.getString(contentData, "placeholder", "Search");
        search.clearAllBtnTitle = JSONMapUtils.getString(contentData, "clear_all_button_title");
        search.selectAllBtnTitle = JSONMapUtils.getString(contentData, "select_all_button_title");

        Map<String, Object> pageActions = JSONMapUtils.getMap(content, "page_actions");

        if (pageActions != null) {
            Map<String, Object> share = JSONMapUtils.getMap(pageActions, "share");
            Map<String, Object> favorite = JSONMapUtils.getMap(pageActions, "favorite");


            // The share icon is set only when page_actions has a share entry.
            if (share != null) {
                Map<String, Object> icon = JSONMapUtils.getMap(share, "icon");
                search.shareIcon = new FontIcon(icon);
            }

            // The active and inactive favorite icons are set together from the same favorite
            // entry, so either both are constructed or neither is.
            if (favorite != null) {
                Map<String, Object> activeIcon = JSONMapUtils.getMap(favorite, "active_icon");
                search.activeFavIcon = new FontIcon(activeIcon);

                Map<String, Object> inActiveIcon = JSONMapUtils.getMap(favorite, "inactive_icon");
                search.inActiveFavIcon = new FontIcon(inActiveIcon);
            }
        }
        return search;
    }
}
