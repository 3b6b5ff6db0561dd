package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "script" type: HTML/JavaScript shown in a
 * web view by the script screen.
 */
public class PageSectionContentScript extends BasePageSectionContent {

    public String script_code;

    private PageSectionContentScript(Map<String, Object> header) {
        super(header);
    }

    /**
     * script_code is read from "script"."script_code" and is "" when absent.
     */
    public static PageSectionContentScript parse(Map<String, Object> content) {
        PageSectionContentScript script = new PageSectionContentScript(JSONMapUtils.getMap(content, "header"));
        script.script_code = JSONMapUtils.getString(JSONMapUtils.getMap(content, "script"), "script_code");
        return script;
    }
}
