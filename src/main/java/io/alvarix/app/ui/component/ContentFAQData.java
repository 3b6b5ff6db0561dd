/*
 * One FAQ entry: its texts, an optional icon and optional lists of linked page and bookmark
 * numbers.
 */
package io.alvarix.app.ui.component;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.ArrayList;
import java.util.Map;

public class ContentFAQData {

    public String question;
    public String answer;
    public FontIcon icon;
    public ArrayList<Integer> idPages;
    public ArrayList<Integer> idBookmarks;

    public ContentFAQData(@NonNull String question, @NonNull String answer, @Nullable FontIcon icon,
                          @Nullable Map<String, Object> pages, @Nullable Map<String, Object> bookmarks) {
        this.question = question;
        this.answer = answer;
        this.icon = icon;
        // Each list stays null when its map is null or empty, but becomes an empty list when the
        // map holds only unusable values.
        if (pages != null && !pages.isEmpty()) {
            idPages = getList(pages);
        }
        if (bookmarks != null && !bookmarks.isEmpty()) {
            idBookmarks = getList(bookmarks);
        }
    }

    /**
     * Collects the values in the map's iteration order, keeping Integers and decimal strings and
     * dropping anything else without error. For example, the values 3, "7", "x" and 2.5 give [3,
     * 7].
     */
    public static ArrayList<Integer> getList(Map<String, Object> values) {
        ArrayList<Integer> result = new ArrayList<>();
        for (Object item: values.values()) {
            if (item instanceof Integer) {
                result.add((Integer) item);
            } else if (item instanceof String) {
                try {
                    result.add(Integer.parseInt((String) item));
                } catch (NumberFormatException ex) {}
            }
        }

        return result;
    }
}
