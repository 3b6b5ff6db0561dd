/*
 * Parses the content of a FAQ section: the "header" object goes to the base content, the "faq"
 * object supplies open and closed icons, and "faqs" supplies the question entries. Each entry
 * becomes a ContentFAQData with its question, answer, icon and linked pages and bookmarks maps.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.ArrayList;
import java.util.Map;

public class PageSectionContentFAQ extends BasePageSectionContent {
    private PageSectionContentFAQ(final Map<String, Object> map) {
        super(map);
    }

    public ArrayList<ContentFAQData> listFAQ;
    public FontIcon closedIcon;
    public FontIcon openIcon;

    public static PageSectionContentFAQ parse(Map<String, Object> map) {
        // Only the "header" sub-map reaches the base constructor; the FAQ fields are filled in
        // afterwards.
        PageSectionContentFAQ faqContent = new PageSectionContentFAQ(JSONMapUtils.getMap(map, "header"));

        Map<String, Object> faqMap = JSONMapUtils.getMap(JSONMapUtils.getMap(map, "faq"), "faqs");
        Map<String, Object> iconOpenMap = JSONMapUtils.getMap(JSONMapUtils.getMap(map, "faq"), "open_icon");
        Map<String, Object> iconCloseMap = JSONMapUtils.getMap(JSONMapUtils.getMap(map, "faq"), "close_icon");
        // Both icons are built even when their maps are absent.
        faqContent.closedIcon = new FontIcon(iconCloseMap);
        faqContent.openIcon = new FontIcon(iconOpenMap);

        // listFAQ stays null when there are no entries, not an empty list.
        if (faqMap != null && !faqMap.isEmpty()) {
            int len = faqMap.size();
            faqContent.listFAQ = new ArrayList<>(len);

            // Entries are looked up by the keys "0" through size-1, so with the keys "0" and "2"
            // only "0" is found, and entries under other keys are skipped.
            for (int i = 0; i < len; i++) {
                final Map<String, Object> itemMap = JSONMapUtils.getMap(faqMap, String.valueOf(i));

                if (itemMap != null) {
                    String question = JSONMapUtils.getString(itemMap, "question");
                    String answer = JSONMapUtils.getString(itemMap, "answer");
                    Map<String, Object> pageMap = JSONMapUtils.getMap(itemMap, "pages");
                    Map<String, Object> bookmarkMap = JSONMapUtils.getMap(itemMap, "bookmarks");
                    FontIcon icon = new FontIcon(JSONMapUtils.getMap(itemMap, "icon"));

                    faqContent.listFAQ.add(new ContentFAQData(question, answer, icon, pageMap, bookmarkMap));
                }
            }
        }

        return faqContent;
    }
}
