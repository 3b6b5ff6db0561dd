package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Content shared by every section: the header title and description.
 */
public class BasePageSectionContent {

    public String hTitle;
    public String hDescription;

    /**
     * header may be null, which leaves both texts null.
     */
    public BasePageSectionContent(Map<String, Object> header) {
        this.hTitle = JSONMapUtils.getString(header, "title");
        this.hDescription = JSONMapUtils.getString(header, "description");
    }
}
