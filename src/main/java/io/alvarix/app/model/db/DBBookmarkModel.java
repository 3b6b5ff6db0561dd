package io.alvarix.app.model.db;

import android.text.TextUtils;

import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

/**
 * bookmarks table model: a titled link (web, mailto: or tel:) with an optional font icon (JSON
 * text in icon) or icon file.
 */
public class DBBookmarkModel extends DBCloneModel<DBBookmarkModel> {
    private static final String LOG_CLASS = "DBBookmarkModel";

    public int id;
    public int project_id;
    public String hash_key = "";
    public String title = "";
    public String url = "";
    public String icon = "";
    public int icon_file_id;
    public String created_at = "";
    public String updated_at = "";

    /**
     * Returns null when icon is empty or not a JSON object.
     */
    public FontIcon getIcon() {
        if (TextUtils.isEmpty(icon)) return null;
        Map<String, Object> map = JSONMapUtils.getMapObject(icon);
        return map == null ? null : new FontIcon(map);
    }

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("hash_key", hash_key);
        model.print("title", title);
        model.print("url", url);
        model.print("icon", icon);
        model.print("icon_file_id", icon_file_id);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
    }
}
