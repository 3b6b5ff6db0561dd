package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * map_connector_groups table model (e.g. "lifts", "stairs"); is_enable comes from the server,
 * is_included is the user's choice to route through the group.
 */
public class DBMapConnectorGroupModel extends DBCloneModel<DBMapConnectorGroupModel> {
    private static final String LOG_CLASS = "DBMapConnectorGroupModel";

    public int id;
    public int project_id;
    public String title = "";
    public String icon = "";
    public boolean is_enable;
    public boolean is_included = true;

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("title", title);
        model.print("icon", icon);
        model.print("is_enable", is_enable);
        model.print("is_included", is_included);
    }
}
