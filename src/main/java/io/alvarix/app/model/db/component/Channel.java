/*
 * Turns JSON text into a Channel's id, slug and title. The constructor is private, so parse is the
 * only way in.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * The channel a project is published on.
 */
public class Channel {
    public int id;
    public String slug;
    public String title;

    private Channel() {
    }

    public static Channel parse(String json) {
        Map<String, Object> map = JSONMapUtils.getMapObject(json);
        // A Channel is returned even when the text is not a JSON object. Its fields then hold
        // whatever JSONMapUtils gives for that map.
        Channel channel = new Channel();
        channel.id = JSONMapUtils.getInt(map, "id");
        channel.slug = JSONMapUtils.getString(map, "slug");
        channel.title = JSONMapUtils.getString(map, "title");
        return channel;
    }
}
