/*
 * Builds a favorites page section from a parsed JSON map. The header goes to the base class, the
 * optional page_actions block supplies the share and favorite icons, and the favorites block
 * supplies the count, the ordering and the list of tag ids. parse fills every public field. The
 * public constructor sets only the header and leaves the rest unset.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Class defines Section of the page object that is of "favorites" type.
 */
public class PageSectionContentFavoritePages extends BasePageSectionContent {

    /**
     * Set to 0 when no count is found in the favorites block.
     */
    public int count;
    public OrderBy order;
    public String orderBy;
    public String untagged;
    public FontIcon shareIcon;
    public FontIcon activeFavIcon;
    public FontIcon inActiveFavIcon;
    public ArrayList<Integer> tagIdList;

    /**
     * Super constructor for creating object of the class.
     *
     * @param header header item details
     */
    public PageSectionContentFavoritePages(Map<String, Object> header) {
        super(header);
    }

    /**
     * Each block is looked up on its own, so a missing page_actions or favorites block only leaves
     * its own fields unset. A section object is returned in every case.
     */
    public static PageSectionContentFavoritePages parse(Map<String, Object> content) {
        Map<String, Object> header = JSONMapUtils.getMap(content, "header");
        PageSectionContentFavoritePages favorites = new PageSectionContentFavoritePages(header);

        Map<String, Object> favoritesContent = JSONMapUtils.getMap(content, "favorites");
        Map<String, Object> pageActions = JSONMapUtils.getMap(content, "page_actions");

        if (pageActions != null) {
            Map<String, Object> share = JSONMapUtils.getMap(pageActions, "share");
            Map<String, Object> favorite = JSONMapUtils.getMap(pageActions, "favorite");


            // The share icon is set only when a share entry exists. Both favorite icons are built
            // together from the one favorite entry.
            if (share != null) {
                Map<String, Object> icon = JSONMapUtils.getMap(share, "icon");
                favorites.shareIcon = new FontIcon(icon);
            }

            if (favorite != null) {
                Map<String, Object> activeIcon = JSONMapUtils.getMap(favorite, "active_icon");
                favorites.activeFavIcon = new FontIcon(activeIcon);

                Map<String, Object> inActiveIcon = JSONMapUtils.getMap(favorite, "inactive_icon");
                favorites.inActiveFavIcon = new FontIcon(inActiveIcon);
            }
        }

        favorites.count = JSONMapUtils.getInt(favoritesContent, "count", 0);
        // As in tag pages: order is parsed from "order" (ADDED when absent), and the raw
        // "order_by" text (the direction) is kept as it arrives.
        favorites.orderBy = JSONMapUtils.getString(favoritesContent, "order_by");
        favorites.order = OrderBy.getByName(JSONMapUtils.getString(favoritesContent, "order"), OrderBy.ADDED);
        favorites.untagged = JSONMapUtils.getString(favoritesContent, "untagged");

        Map<String, Object> tags = JSONMapUtils.getMap(favoritesContent, "tags");

        // tagIdList stays null when tags is absent or empty. When tags is present but every entry
        // is skipped, the list is empty, so callers must handle both cases.
        if (tags != null && !tags.isEmpty()) {
            Set<String> tagsKeySet = tags.keySet();
            favorites.tagIdList = new ArrayList<>();

            for (String s : tagsKeySet) {
                Map<String, Object> tag = JSONMapUtils.getMap(tags, s);

                if (tag == null) continue;

                int tagId = JSONMapUtils.getInt(tag, "tag");
                // Only a tag id of exactly 0 is dropped here, so negative ids are kept; the tag
                // pages section drops any id <= 0. Example:
                // {"a":{"tag":5},"b":{"tag":0},"c":{"tag":-2}} gives [5, -2].
                if (tagId == 0) continue;

                favorites.tagIdList.add(tagId);
            }
        }

        return favorites;
    }
}
