package io.alvarix.app.model.db;

import io.alvarix.app.api.json.JSONReader;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Parsed image metadata: one ImageInfo per size key, e.g.
 * {"original":{"sha256":"..","width":800,"height":600,"byte":1234}, "thumb":{..}}.
 */
public class DBImageMetadata {

    public final HashMap<String, ImageInfo> map = new HashMap<>();

    public static class ImageInfo {
        public String sha256 = "";
        public int width;
        public int height;
        public long _byte;
    }

    /**
     * Never null; text that is not a JSON object gives an empty map, and entries that are not
     * objects are skipped.
     */
    public static DBImageMetadata getInstance(String json) {
        DBImageMetadata model = new DBImageMetadata();
        JSONObject object = JSONReader.getJSONObject(json);
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject jInfo = JSONReader.getJSONObject(object, key);
                if (jInfo == null) continue;
                ImageInfo info = new ImageInfo();
                info.sha256 = JSONReader.getString(jInfo, "sha256");
                info.width = JSONReader.getInt(jInfo, "width");
                info.height = JSONReader.getInt(jInfo, "height");
                info._byte = JSONReader.getLong(jInfo, "byte");
                model.map.put(key, info);
            }
        }
        return model;
    }
}
