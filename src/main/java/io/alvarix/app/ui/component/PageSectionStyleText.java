package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "text" or "markdown" section: the body text style from "text".
 */
public class PageSectionStyleText extends BasePageSectionStyle {

    public PageNormalTextStyle text;

    private PageSectionStyleText(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleText parse(Map<String, Object> data) {
        PageSectionStyleText style = new PageSectionStyleText(data);
        style.text = new PageNormalTextStyle(JSONMapUtils.getMap(data, "text"), 14);
        return style;
    }
}
