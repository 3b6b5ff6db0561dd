package io.alvarix.app.model.db.component;

/**
 * One tag choice of a search filter: its label, whether it is ticked, and the tag id.
 */
public class FilterItem {
    public String checkBoxTitle;
    public boolean isChecked;
    public int tagId;

    public FilterItem(String checkBoxTitle, boolean isChecked, int tagId) {
        this.checkBoxTitle = checkBoxTitle;
        this.isChecked = isChecked;
        this.tagId = tagId;
    }
}
