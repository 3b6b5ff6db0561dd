package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "pages" type.
 * This class provides implementation for the pages section.
 */
public class PageSectionContentPages extends BasePageSectionIdsContent {

    public FontIcon shareIcon;
    public FontIcon activeFavIcon;
    public FontIcon inActiveFavIcon;

    /**
     * private constructor for creating object of the class.
     *
     * @param header   map object of the key -> content header
     * @param contents map object of the key -> contents
     */
    private PageSectionContentPages(Map<String, Object> header, Map<String, Object> contents,
            String key) {
        super(header, contents, key);
    }

    /**
     * The "pages" block goes to the base class as the id source, with "page" as the id key.
     * Only the page action icons are read here.
     */
    public static PageSectionContentPages parse(Map<String, Object> content) {
        Map<String, Object> header = JSONMapUtils.getMap(content, "header");
        Map<String, Object> contentData = JSONMapUtils.getMap(content, "pages");
        PageSectionContentPages pages = new PageSectionContentPages(header, contentData, "page");

        Map<String, Object> pageActions = JSONMapUtils.getMap(content, "page_actions");

        // Icons stay null unless "page_actions" holds the matching "share" or "favorite" block.
        if (pageActions != null) {
            Map<String, Object> share = JSONMapUtils.getMap(pageActions, "share");
            Map<String, Object> favorite = JSONMapUtils.getMap(pageActions, "favorite");


            if (share != null) {
                Map<String, Object> icon = JSONMapUtils.getMap(share, "icon");
                pages.shareIcon = new FontIcon(icon);
            }

            if (favorite != null) {
                Map<String, Object> activeIcon = JSONMapUtils.getMap(favorite, "active_icon");
                pages.activeFavIcon = new FontIcon(activeIcon);

                Map<String, Object> inActiveIcon = JSONMapUtils.getMap(favorite, "inactive_icon");
                pages.inActiveFavIcon = new FontIcon(inActiveIcon);
            }
        }
        return pages;
    }
}
