package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

/**
 * cloud_files table model: a zip the server builds on request (patch or sync). status is the
 * server text ("requested", "processing", "ready", "failed"); trigger_from tells which flow
 * stored the record.
 */
public class DBCloudFileModel extends DBCloneModel<DBCloudFileModel> {
    private static final String LOG_CLASS = "DBCloudFileModel";

    public int id;
    public int project_id;
    public String hash_key = "";
    public String status = "";
    public String uri = "";
    public String ext = "";
    public String sha256 = "";
    public long _byte;
    public String metadata = "";
    public String trigger_from = "";
    public String created_at = "";
    public String updated_at = "";

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("hash_key", hash_key);
        model.print("status", status);
        model.print("uri", uri);
        model.print("ext", ext);
        model.print("sha256", sha256);
        model.print("_byte", _byte);
        model.print("metadata", metadata);
        model.print("trigger_from", trigger_from);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
    }
}
