/*
 * Reads a content language's id, code and title from JSON text. The private constructor leaves
 * parse as the only way to get one.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * The language of a project's content.
 */
public class Language {
    public int id;
    public String code;
    public String title;

    private Language() {
    }

    public static Language parse(String json) {
        Map<String, Object> map = JSONMapUtils.getMapObject(json);
        // A Language is returned even for text that is not a JSON object.
        Language language = new Language();
        language.id = JSONMapUtils.getInt(map, "id");
        language.code = JSONMapUtils.getString(map, "code");
        language.title = JSONMapUtils.getString(map, "title");
        return language;
    }
}
