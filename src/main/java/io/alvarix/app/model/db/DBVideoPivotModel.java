/*
 * Holds one project-scoped link between an owner id and a video id, and prints every field through
 * ModelUtils, which also receives project_id with the header and message.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBVideoPivotModel {

    private static final String LOG_CLASS = "DBVideoPivotModel";

    public int id;
    public int project_id;
    public int owner_id;
    public int video_id;

    public void print(String header, String msg) {
        ModelUtils mu = new ModelUtils(header, msg, LOG_CLASS, project_id);
        mu.print("id", id);
        mu.print("project_id", project_id);
        mu.print("owner_id", owner_id);
        mu.print("video_id", video_id);
    }
}
