package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "text" type.
 */
public class PageSectionContentText extends BasePageSectionContent {

    public String text;

    private PageSectionContentText(Map<String, Object> header) {
        super(header);
    }

    /**
     * The text is read from the "text" block's "text" key; a plain string under "text" is
     * accepted as well. text is "" when absent.
     */
    public static PageSectionContentText parse(Map<String, Object> content) {
        PageSectionContentText text = new PageSectionContentText(JSONMapUtils.getMap(content, "header"));
        Map<String, Object> textMap = JSONMapUtils.getMap(content, "text");
        text.text = textMap != null ? JSONMapUtils.getString(textMap, "text") : JSONMapUtils.getString(content, "text");
        return text;
    }
}
