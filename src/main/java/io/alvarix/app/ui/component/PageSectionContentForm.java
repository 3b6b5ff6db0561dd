package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "form" type: the id of a project form.
 */
public class PageSectionContentForm extends BasePageSectionContent {

    public int form;

    private PageSectionContentForm(Map<String, Object> header) {
        super(header);
    }

    /**
     * form is read from "form"."form" and is 0 when absent.
     */
    public static PageSectionContentForm parse(Map<String, Object> content) {
        PageSectionContentForm form = new PageSectionContentForm(JSONMapUtils.getMap(content, "header"));
        form.form = JSONMapUtils.getInt(JSONMapUtils.getMap(content, "form"), "form");
        return form;
    }
}
