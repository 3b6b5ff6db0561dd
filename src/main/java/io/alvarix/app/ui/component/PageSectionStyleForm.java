package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style of a "form" section and of the form screen. Only the base section and header styles are
 * used.
 */
public class PageSectionStyleForm extends BasePageSectionStyle {

    private PageSectionStyleForm(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleForm parse(Map<String, Object> data) {
        return new PageSectionStyleForm(data);
    }
}
