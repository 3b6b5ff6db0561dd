package io.alvarix.app.navigation;

import android.content.Context;

import io.alvarix.app.model.db.DBMapConnectorModel;
import io.alvarix.app.model.db.DBMapConnectorPointModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A project's map connectors (lifts, stairs) and their points, read once from storage.
 */
public class MapInfo {
    // connector id, connector
    public HashMap<Integer, DBMapConnectorModel> mapConnectors;
    // map id, the connector points lying on that map
    public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints = new HashMap<>();

    public MapInfo(Context context, int projectId) {
        mapConnectors = DatabaseClient.getProjectMapConnectors(context, projectId);

        HashMap<Integer, DBMapPointModel> points = DatabaseClient.getProjectMapPoints(context, projectId);
        HashMap<Integer, ArrayList<DBMapConnectorPointModel>> pointsByConnector = DatabaseClient.getAllMapConnectorPoints(context, projectId);
        if (points == null || pointsByConnector == null) {
            return;
        }
        // Regroup by the map of each connector point; points whose map point is missing are left
        // out.
        for (ArrayList<DBMapConnectorPointModel> connectorPoints : pointsByConnector.values()) {
            for (DBMapConnectorPointModel connectorPoint : connectorPoints) {
                DBMapPointModel point = points.get(connectorPoint.map_point_id);
                if (point == null) {
                    continue;
                }
                ArrayList<DBMapConnectorPointModel> list = mapConnectorPoints.get(point.project_map_id);
                if (list == null) {
                    list = new ArrayList<>();
                    mapConnectorPoints.put(point.project_map_id, list);
                }
                list.add(connectorPoint);
            }
        }
    }
}
