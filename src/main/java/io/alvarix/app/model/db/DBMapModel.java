/*
 * Holds a map row with icon and layout file references. Unlike the other row classes, its String
 * fields start as null. It can produce two DBImageModels that carry only a file id and the project
 * id.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.ui.ExpandableGridModel;

public class DBMapModel extends DBCloneModel<DBMapModel> implements ExpandableGridModel {
    private static final String LOG_CLASS = "DBMapModel";
    public int id;
    public String hash_key;
    public int project_id;
    public String slug;
    public String icon;
    public String title;
    public int layout_file_id;
    public String content;
    public String tags;
    public int map_normalisation;
    public int rank;
    public boolean is_display;
    public String updated_at;
    public String created_at;
    public String published_at;
    public int icon_file_id;

    public boolean hasMapLogo() {
        // Checks the icon string, while mapLogo builds its image from icon_file_id.
        return !StringUtils.isEmptyString(icon);
    }

    public boolean hasMapLayout() {
        // A layout_file_id of 0 means no layout.
        return layout_file_id != 0;
    }

    public DBImageModel mapLogo() {
        // Only id and project_id are set; uri, ext, colours and metadata stay empty.
        DBImageModel model = new DBImageModel();
        model.id = icon_file_id;
        model.project_id = project_id;

        return model;
    }

    public DBImageModel mapLayout() {
        DBImageModel model = new DBImageModel();
        model.id = layout_file_id;
        model.project_id = project_id;

        return model;
    }
}
