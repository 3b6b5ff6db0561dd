package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Style shared by every section: its layout ("section") and its header ("header"). Both are
 * always set.
 */
public class BasePageSectionStyle {

    public PageSectionLayoutStyle section;
    public PageTitleTextStyle header;

    public BasePageSectionStyle(Map<String, Object> data) {
        this.section = new PageSectionLayoutStyle(JSONMapUtils.getMap(data, "section"));
        this.header = new PageTitleTextStyle(JSONMapUtils.getMap(data, "header"));
    }
}
