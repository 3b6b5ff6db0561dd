package io.alvarix.app.model.db;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

/**
 * Parsed form of DBResourceModel.button, e.g. {"title":"Download","icon":"..."}; every field stays
 * "" when the text is not a JSON object.
 */
public class ResourceButtonData {
    public String title = "";
    public String icon = "";

    public ResourceButtonData(String button) {
        JSONObject object = JSONReader.getJSONObject(button);
        if (object == null) return;
        title = JSONReader.getString(object, "title");
        icon = JSONReader.getString(object, "icon");
    }
}
