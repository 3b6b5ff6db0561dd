package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "markdown" type.
 */
public class PageSectionContentMarkdown extends BasePageSectionContent {

    public String markdown_code;

    /**
     * Super constructor for creating object of the class.
     *
     * @param header header item details
     */
    private PageSectionContentMarkdown(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentMarkdown parse(Map<String, Object> content) {
        Map<String, Object> header = JSONMapUtils.getMap(content, "header");
        // markdown_code stays null when the "markdown" block is missing.
        PageSectionContentMarkdown markdown = new PageSectionContentMarkdown(header);

        Map<String, Object> markdowns = JSONMapUtils.getMap(content, "markdown");
        if (markdowns != null) {
            markdown.markdown_code = JSONMapUtils.getString(markdowns, "markdown_code");
        }
        return markdown;
    }
}
