package io.alvarix.app.model.db;

import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.misc.util.StringUtils;

import org.json.JSONObject;

/**
 * files table model. pageId, bookmarkId and fileState are not stored columns of the file itself:
 * the first two are set on clones that back a linked image, fileState tracks a download.
 */
public class DBFileModel extends DBCloneModel<DBFileModel> {
    private static final String LOG_CLASS = "DBFileModel";

    public int id;
    public int project_id;
    public String hash_key = "";
    public String title = "";
    public String uri = "";
    public String ext = "";
    public String sha256 = "";
    public long _byte;
    public String metadata = "";
    public String properties = "";
    public String created_at = "";
    public String updated_at = "";
    public String published_at = "";

    public FileState fileState = FileState.DOWNLOAD_FILE;
    public int pageId;
    public int bookmarkId;

    private Properties mProperties;

    /**
     * Download state of a file that is fetched on demand (videos, documents).
     */
    public enum FileState {
        DOWNLOAD_FILE,
        ADDED_IN_QUEUE,
        DOWNLOADING,
        READY
    }

    /**
     * Size and duration read from the properties JSON, e.g. {"width":800,"height":600}. Missing
     * keys are 0.
     */
    public static class Properties {
        public int width;
        public int height;
        public long duration;

        public static Properties parse(String json) {
            Properties model = new Properties();
            JSONObject object = TextUtils.isEmpty(json) ? null : JSONReader.getJSONObject(json);
            if (object != null) {
                model.width = JSONReader.getInt(object, "width");
                model.height = JSONReader.getInt(object, "height");
                model.duration = JSONReader.getLong(object, "duration");
            }
            return model;
        }
    }

    /**
     * Never null; parsed once from properties and cached.
     */
    public Properties getProperties() {
        if (mProperties == null) {
            mProperties = Properties.parse(properties);
        }
        return mProperties;
    }

    public String path() {
        return StringUtils.getBasePath(uri);
    }

    public boolean isImage() {
        return ext != null && (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")
                || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("webp"));
    }

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("hash_key", hash_key);
        model.print("title", title);
        model.print("uri", uri);
        model.print("ext", ext);
        model.print("sha256", sha256);
        model.print("_byte", _byte);
        model.print("metadata", metadata);
        model.print("properties", properties);
        model.print("created_at", created_at);
        model.print("updated_at", updated_at);
        model.print("published_at", published_at);
        model.print("fileState", String.valueOf(fileState));
    }
}
