/*
 * Builds a tag pages section. The header goes to the base class, the optional page_actions block
 * supplies the share and favorite icons, and the tag_pages block supplies the count, the ordering
 * strings and a list of tag ids.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Class defines Section of the page object that is of "tag_pages" type.
 */
public class PageSectionContentTagPages extends BasePageSectionContent {

    public int count;
    /**
     * order and orderBy are both kept as raw strings, while the favorites section converts order
     * to an OrderBy.
     */
    public String order;
    public String orderBy;
    public FontIcon shareIcon;
    public FontIcon activeFavIcon;
    public FontIcon inActiveFavIcon;
    public ArrayList<Integer> tagIdList;

    /**
     * Super constructor for creating object of the class.
     *
     * @param header header item details
     */
    public PageSectionContentTagPages(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentTagPages parse(Map<String, Object> content) {
        Map<String, Object> header = JSONMapUtils.getMap(content, "header");
        PageSectionContentTagPages tagPages = new PageSectionContentTagPages(header);

        Map<String, Object> tagPagesContent = JSONMapUtils.getMap(content, "tag_pages");
        Map<String, Object> pageActions = JSONMapUtils.getMap(content, "page_actions");

        if (pageActions != null) {
            Map<String, Object> share = JSONMapUtils.getMap(pageActions, "share");
            Map<String, Object> favorite = JSONMapUtils.getMap(pageActions, "favorite");


            // The share icon is set only when a share entry exists. Both favorite icons are built
            // together from the one favorite entry.
            if (share != null) {
                Map<String, Object> icon = JSONMapUtils.getMap(share, "icon");
                tagPages.shareIcon = new FontIcon(icon);
            }

            if (favorite != null) {
                Map<String, Object> activeIcon = JSONMapUtils.getMap(favorite, "active_icon");
                tagPages.activeFavIcon = new FontIcon(activeIcon);

                Map<String, Object> inActiveIcon = JSONMapUtils.getMap(favorite, "inactive_icon");
                tagPages.inActiveFavIcon = new FontIcon(inActiveIcon);
            }
        }

        // Set to 0 when no count is found in the tag_pages block.
        tagPages.count = JSONMapUtils.getInt(tagPagesContent, "count", 0);
        tagPages.order = JSONMapUtils.getString(tagPagesContent, "order");
        tagPages.orderBy = JSONMapUtils.getString(tagPagesContent, "order_by");

        Map<String, Object> tags = JSONMapUtils.getMap(tagPagesContent, "tags");

        // tagIdList stays null when tags is missing or empty. It becomes an empty list if every
        // entry is skipped.
        if (tags != null && !tags.isEmpty()) {
            Set<String> tagsKeySet = tags.keySet();
            tagPages.tagIdList = new ArrayList<>();

            for (String s : tagsKeySet) {
                Map<String, Object> tag = JSONMapUtils.getMap(tags, s);

                if (tag == null) continue;

                int tagId = JSONMapUtils.getInt(tag, "tag");
                // Zero and negative ids are dropped. Example:
                // {"x":{"tag":3},"y":{"tag":-1},"z":{"tag":0}} yields [3].
                if (tagId <= 0) continue;

                tagPages.tagIdList.add(tagId);
            }
        }

        return tagPages;
    }
}
