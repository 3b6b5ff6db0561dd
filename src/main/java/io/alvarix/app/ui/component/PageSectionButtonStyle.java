package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.ButtonStyle;

import java.util.Map;

/**
 * Style of the cells of a buttons section: the grid (one column by default), the cell title and
 * description, the button row layout, and the four button styles a button can name.
 */
public class PageSectionButtonStyle extends BaseGridPageSectionStyle {

    public PageNormalTextStyle title;
    public PageNormalTextStyle description;
    public Buttons buttons;
    public ButtonStyle button1;
    public ButtonStyle button2;
    public ButtonStyle button3;
    public ButtonStyle button4;

    public PageSectionButtonStyle(Map<String, Object> map) {
        super(map, 1, "1:1");
        title = new PageNormalTextStyle(JSONMapUtils.getMap(map, "title"), 16);
        description = new PageNormalTextStyle(JSONMapUtils.getMap(map, "description"), 14);
        buttons = new Buttons(JSONMapUtils.getMap(map, "buttons"));
        button1 = new ButtonStyle(JSONMapUtils.getMap(map, "button_1"));
        button2 = new ButtonStyle(JSONMapUtils.getMap(map, "button_2"));
        button3 = new ButtonStyle(JSONMapUtils.getMap(map, "button_3"));
        button4 = new ButtonStyle(JSONMapUtils.getMap(map, "button_4"));
    }

    public static class Buttons {
        public String alignment;
        public String fileAction;
        public int buttonHorizontalSpace;
        public int buttonVerticalSpace;

        /**
         * alignment is "left", "right", "center", "alt_left" or "alt_right" and defaults to
         * "left", never null. fileAction is "view" (open the file, the default) or another
         * value (download it). Spaces are pixels.
         */
        public Buttons(Map<String, Object> map) {
            this.alignment = JSONMapUtils.getString(map, "alignment", "left");
            this.fileAction = JSONMapUtils.getString(map, "file_action", "view");
            this.buttonHorizontalSpace = JSONMapUtils.getInt(map, "hspace_px", 0);
            this.buttonVerticalSpace = JSONMapUtils.getInt(map, "vspace_px", 0);
        }
    }
}
