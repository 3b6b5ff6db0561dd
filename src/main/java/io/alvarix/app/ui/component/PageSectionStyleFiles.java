package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "files" section. Only the base section and header styles are used.
 */
public class PageSectionStyleFiles extends BasePageSectionStyle {

    private PageSectionStyleFiles(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleFiles parse(Map<String, Object> data) {
        return new PageSectionStyleFiles(data);
    }
}
