/*
 * Parses link rows that join an owner to a video, and turns each into a DBVideoPivotModel. The
 * caller picks ownerKey, the JSON key whose int value becomes owner_id, so one class serves link
 * lists whose owner column has different names. video_id is always read from "video_id", and
 * project_id comes from the argument.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBVideoPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerVideoPivotModel {
    public int project_id, owner_id, video_id;

    public static ServerVideoPivotModel parse(JSONObject mainObject, String objectName, int projectId, String ownerKey) {
        return parse(JSONReader.getJSONObject(mainObject, objectName),  projectId, ownerKey);
    }

    /**
     * Returns null only for a null object. The owner id is read from whatever key ownerKey names,
     * so passing the wrong key fills owner_id with whatever JSONReader.getInt gives for that key.
     */
    public static ServerVideoPivotModel parse(JSONObject object, int projectId, String ownerKey) {
        ServerVideoPivotModel model = null;

        if (object != null) {
            model = new ServerVideoPivotModel();
            model.project_id = projectId;
            model.owner_id = JSONReader.getInt(object, ownerKey);
            model.video_id = JSONReader.getInt(object, "video_id");
        }

        return model;
    }

    public static ArrayList<ServerVideoPivotModel> parses(JSONObject mainObject, String arrayName, int projectId, String ownerKey) {
        return parses(JSONReader.getJSONArray(mainObject, arrayName), projectId, ownerKey);
    }

    /**
     * Uses the same ownerKey for every entry in the array, so one array must hold a single owner
     * kind.
     */
    public static ArrayList<ServerVideoPivotModel> parses(JSONArray array, int projectId, String ownerKey) {
        ArrayList<ServerVideoPivotModel> ls = new ArrayList<>();
        if (array != null) {
            JSONObject object;
            for (int i = 0; i < array.length(); i++) {
                object = JSONReader.getJSONObject(array, i);
                if (object != null) {
                    ServerVideoPivotModel o = ServerVideoPivotModel.parse(object, projectId, ownerKey);
                    if (o == null) continue;
                    ls.add(o);
                }
            }
        }
        return ls;
    }

    /**
     * The pivot has no id of its own; it carries only the three ints.
     */
    public DBVideoPivotModel getDBModel() {
        DBVideoPivotModel model = new DBVideoPivotModel();
        model.project_id = project_id;
        model.owner_id = owner_id;
        model.video_id = video_id;
        return model;
    }
}
