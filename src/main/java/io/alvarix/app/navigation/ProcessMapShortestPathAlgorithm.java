/*
 * Finds the cheapest route from one map point to the nearest of several finish points across all
 * maps of a project. It reads points, tracks and connectors through DatabaseClient and builds a
 * fresh directed MapGraph with one vertex per point. Edges come from same-map tracks, from
 * nearest-track links for the start and first finish point, and from connector pairs that join
 * different maps. Every weight is a Euclidean distance rounded to a whole number. visitAllVertex
 * then runs Dijkstra from the start, and the chosen finish vertex's path is grouped by map id into
 * UIFloorDirection objects.
 */
package io.alvarix.app.navigation;

import android.content.Context;

import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapConnectorGroupModel;
import io.alvarix.app.model.db.DBMapConnectorModel;
import io.alvarix.app.model.db.DBMapConnectorPointModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.UIFloorDirection;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.PriorityQueue;

public class ProcessMapShortestPathAlgorithm {
    /**
     * Serves three purposes: the lower bound for startPoint and the finishPoints length, the reset
     * value of baseWeight, and the "not yet set" marker in calculateBaseWeight.
     */
    private static final double NORMALIZE_FACTOR = 1.0;
    /**
     * Marks "no candidate yet" in addStartEndTrack; getWeight never returns a negative value, so
     * -1 cannot clash with a real distance.
     */
    private static final int EMPTY_POINT = -1;

    /**
     * Static, so it is shared by every caller; calculateNormalization clears and refills it with
     * map id to map_normalisation on each findShortestPath call.
     */
    private static HashMap<Integer, Integer> mapNormalizeFactor = new HashMap<>();
    /**
     * Holds the smallest layout side times normalisation over all maps, recomputed by
     * calculateBaseWeight on each call.
     */
    private static double baseWeight = NORMALIZE_FACTOR;

    /**
     * Returns the route from startPoint to whichever finish point is reachable at the lowest cost,
     * as point ids grouped per map in the order the maps are first entered. Any invalid input or
     * missing route yields an empty map, never null.
     */
    public static LinkedHashMap<Integer, UIFloorDirection> findShortestPath(Context context,
                                                                            DBProjectModel project,
                                                                            int startPoint, int[] finishPoints) {
        ArrayList<Integer> projectMapPointIds = new ArrayList<>();
        LinkedHashMap<Integer, UIFloorDirection> direction = new LinkedHashMap<>();
        ArrayList<DBMapModel> listMaps = DatabaseClient.getMaps(context, project.id);
        HashMap<Integer, DBMapPointModel> mapPoints = DatabaseClient.getProjectMapPoints(context, project.id);

        // The int ids are compared against 1.0, so ids of 0 or below are rejected, and so is an
        // empty finish array.
        if (startPoint < NORMALIZE_FACTOR || finishPoints == null || finishPoints.length < NORMALIZE_FACTOR) {
            return direction;
        }
        if (listMaps == null || listMaps.isEmpty()) {
            return direction;
        }
        if (mapPoints == null || mapPoints.isEmpty()) {
            return direction;
        }
        if (mapPoints.get(startPoint) == null) {
            return direction;
        }
        // The stored-point check applies only when there is a single finish point; with several, a
        // missing id just yields a null vertex that the selection loop below passes over.
        if (finishPoints.length == 1 && finishPoints[0] > 0 && mapPoints.get(finishPoints[0]) == null) {
            return direction;
        }
        // Both calls overwrite the static fields for this project before the graph is built.
        calculateNormalization(listMaps);
        calculateBaseWeight(context, project, listMaps);

        // A new graph is built per call, so minDistance and path values from earlier runs never
        // leak into this one.
        MapGraph graph = new MapGraph();

        addAllPointsInGraph(context, project, graph);
        if (graph.isEmpty()) {
            return direction;
        }
        // Only finishPoints[0] gets a nearest-track link; any other finish point can be reached
        // only through track or connector edges that touch it directly.
        addStartEndTrack(context, project, startPoint, finishPoints[0], graph);

        addTrackEdges(context, project, graph);
        addConnectorEdges(context, project, graph);

        MapVertex source = graph.getVertex(startPoint);
        if (source == null) {
            return direction;
        }
        // After this, every vertex reachable from source holds its minimum distance and
        // predecessor path.
        visitAllVertex(source);

        // Pick the reachable finish point with the smallest distance
        MapVertex finish = graph.getVertex(finishPoints[0]);
        // Example: finishPoints {7, 9, 12} with 7 absent from the graph, 9 at distance 55 and 12
        // at 40: finish starts null, takes 9, then 12 replaces it because 40 < 55.
        for (int i = 1, j = finishPoints.length; i < j; i++) {


            MapVertex current = graph.getVertex(finishPoints[i]);
            if (finish == null) {
                finish = current;
            } else if (current == null) {
                continue;
            } else if (current.minDistance < finish.minDistance) {
                finish = current;
            }
        }
        if (finish == null) {
            return direction;
        }
        // visitAllVertex gives a relaxed vertex a path that holds at least the source, so an empty
        // path means no route was recorded or the finish is the start itself.
        if (finish.path.isEmpty()) {
            return direction;
        }
        // The path lists predecessors only, which is why finish is appended separately afterwards.
        for (MapVertex point : finish.path) {
            addPointInUiFloorData(direction, point);
        }
        addPointInUiFloorData(direction, finish);
        return direction;
    }

    /**
     * Adds directed edges for tracks whose two endpoints lie on the same map, and respects each
     * track's a2b and b2a direction flags.
     */
    private static void addTrackEdges(Context context,
                                      DBProjectModel project,
                                      MapGraph graph) {

        ArrayList<DBMapTrackModel> listTracks = DatabaseClient.getAllMapTracks(context, project.id);
        HashMap<Integer, DBMapPointModel> mapPoints = DatabaseClient.getProjectMapPoints(context, project.id);

        if (listTracks == null || listTracks.isEmpty()) {
            return;
        }
        for (DBMapTrackModel track : listTracks) {

            DBMapPointModel a = mapPoints.get(track.a_point_id);
            DBMapPointModel b = mapPoints.get(track.b_point_id);
            // The weight is computed before the map check, so both endpoints must exist in
            // mapPoints.
            double weight = getWeight(a, b);
            // Cross-map tracks are skipped here; links between maps come only from
            // addConnectorEdges.
            if (a.project_map_id != b.project_map_id) {
                continue;
            }
            // A two-way track becomes two directed edges with the same weight.
            if (track.is_a2b) {
                addTrackWithDistance(a, b, weight, graph);
            }
            if (track.is_b2a) {
                addTrackWithDistance(b, a, weight, graph);
            }
        }
    }

    /**
     * Skips null points so that callers need not guard every lookup.
     */
    private static void addTrackWithDistance(DBMapPointModel a, DBMapPointModel b, double weight, MapGraph graph) {
        if (a == null || b == null) {
            return;
        }

        graph.addEdge(a.id, b.id, weight);
    }

    // Links the start and end points in both directions to the closest track point on their map
    private static void addStartEndTrack(Context context,
                                         DBProjectModel project,
                                         int mapPointAId, int mapPointBId, MapGraph graph) {
        DBMapPointModel[] result = new DBMapPointModel[]{
                DatabaseClient.getMapPoint(context, project.id, mapPointAId),
                DatabaseClient.getMapPoint(context, project.id, mapPointBId)};


        for (int i = 0, j = result.length; i < j; i++) {
            DBMapPointModel p = result[i];
            if (p == null) {
                continue;
            }
            DBMapModel map = DatabaseClient.getMap(context, project.id, p.project_map_id);

            DBMapPointModel closestPoint = null;
            // Starts at the EMPTY_POINT sentinel until the first candidate endpoint is measured.
            double dist = EMPTY_POINT;


            // Candidates are the endpoints of tracks stored for the point's own map.
            ArrayList<DBMapTrackModel> tracks = DatabaseClient.getMapTracks(context, project.id, map.id);
            for (DBMapTrackModel track : tracks) {

                int first = track.a_point_id;
                int next = track.b_point_id;
                DBMapModel map1 = DatabaseClient.getMapByPointId(context, project.id, first);
                DBMapModel map2 = DatabaseClient.getMapByPointId(context, project.id, next);
                // Tracks whose endpoints resolve to different maps are not used as attachment
                // points.
                if (map1.id != map2.id) {
                    continue;
                }


                DBMapPointModel[] mapPoints = new DBMapPointModel[]{
                        DatabaseClient.getMapPoint(context, project.id, first),
                        DatabaseClient.getMapPoint(context, project.id, next)};
                for (int k = 0, l = mapPoints.length; k < l; k++) {
                    DBMapPointModel current = mapPoints[k];

                    if (p == null || current == null) {
                        continue;
                    }

                    // Example: a point at (0,0) with track endpoints (3,4) and (6,8) measures 5
                    // and 10, so (3,4) is kept with dist 5.
                    double current_dist = getWeight(p, current);
                    if (dist == EMPTY_POINT) {
                        closestPoint = current;
                        dist = current_dist;
                    } else if (current_dist < dist) {
                        closestPoint = current;
                        dist = current_dist;
                    }
                }
            }

            // A distance of 0 means the point already sits on a track endpoint, or within half a
            // unit after rounding, so no extra link is added.
            if (dist <= 0 || closestPoint == null || p == null) {
                continue;
            }

            // The link is added in both directions so the start can leave the track network and
            // the finish can be reached from it.
            addTrackWithDistance(p, closestPoint, dist, graph);
            addTrackWithDistance(closestPoint, p, dist, graph);
        }
    }

    private static void addConnectorEdges(Context context,
                                          DBProjectModel project,
                                          MapGraph graph) {

        // Loads all lookup tables once up front, then walks connectors by id without further
        // queries.
        HashMap<Integer, DBMapPointModel> mapPoints = DatabaseClient.getProjectMapPoints(context, project.id);
        HashMap<Integer, DBMapConnectorGroupModel> connectorGroups = DatabaseClient.getMapConnectorGroups(context, project.id);
        HashMap<Integer, DBMapConnectorModel> allProjectConnectors = DatabaseClient.getProjectMapConnectors(context, project.id);
        HashMap<Integer, ArrayList<DBMapConnectorPointModel>> allConnectorPoints = DatabaseClient.getAllMapConnectorPoints(context, project.id);

        if (connectorGroups == null || connectorGroups.isEmpty() ||
                allProjectConnectors == null || allProjectConnectors.isEmpty() ||
                allConnectorPoints == null || allConnectorPoints.isEmpty()) {
            return;
        }
        for (int connectorId : allConnectorPoints.keySet()) {
            DBMapConnectorModel connector = allProjectConnectors.get(connectorId);
            if (connector == null) {
                continue;
            }

            DBMapConnectorGroupModel group = connectorGroups.get(connector.map_connector_group_id);
            // Connectors in disabled or excluded groups add no edges, so routes cannot cross maps
            // through them.
            if (group == null || !group.is_enable || !group.is_included) {
                continue;
            }

            ArrayList<DBMapConnectorPointModel> points = allConnectorPoints.get(connectorId);

            // Compares every ordered pair (i, k) of points inside one connector.
            for (int i = 0, j = points.size(); i < j; i++) {
                DBMapConnectorPointModel point = points.get(i);
                if (point.is_map_to_connector_track || point.is_connector_to_map_track) {
                    for (int k = 0; k < j; k++) {
                        if (i == k) {
                            continue;
                        }
                        DBMapConnectorPointModel current = points.get(k);
                        // Pairs that share the same map point, or where the other point has
                        // neither track flag, are skipped.
                        if (point.map_point_id != current.map_point_id &&
                                (current.is_map_to_connector_track || current.is_connector_to_map_track)) {

                            // The direction runs from the map-to-connector point to the
                            // connector-to-map point. Example: P flagged map-to-connector and C
                            // flagged connector-to-map gives edge P→C.
                            if (point.is_map_to_connector_track && current.is_connector_to_map_track) {
                                int a_point_id = point.map_point_id;
                                int b_point_id = current.map_point_id;


                                DBMapPointModel a = mapPoints.get(a_point_id);
                                DBMapPointModel b = mapPoints.get(b_point_id);
                                if (a != null && b != null) {
                                    double weight = getWeight(a, b);
                                    addConnectorEdgeWithDistance(a, b, weight, graph);
                                }
                            } else if (current.is_map_to_connector_track && point.is_connector_to_map_track) {
                                int a_point_id = current.map_point_id;
                                int b_point_id = point.map_point_id;
                                DBMapPointModel a = mapPoints.get(a_point_id);
                                DBMapPointModel b = mapPoints.get(b_point_id);
                                if (a != null && b != null) {
                                    double weight = getWeight(a, b);
                                    addConnectorEdgeWithDistance(a, b, weight, graph);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private static void addConnectorTracks(Context context,
                                           DBProjectModel project,
                                           MapGraph graph) {
        HashMap<Integer, DBMapPointModel> mapPoints = DatabaseClient.getProjectMapPoints(context, project.id);
        HashMap<Integer, DBMapConnectorGroupModel> connectorGroups = DatabaseClient.getMapConnectorGroups(context, project.id);
        for (DBMapConnectorGroupModel group : new ArrayList<>(connectorGroups.values())) {
            if (!group.is_enable || !group.is_included) {
                continue;
            }
            HashMap<Integer, DBMapConnectorModel> connectors = DatabaseClient.getConnectorsByGroup(context, project.id, group.id);
            for (DBMapConnectorModel connector : new ArrayList<>(connectors.values())) {

                if (connector == null) {
                    continue;
                }

                ArrayList<DBMapConnectorPointModel> points = DatabaseClient.getConnectorPoints(context, project.id, connector.id);

                for (int i = 0, j = points.size(); i < j; i++) {
                    DBMapConnectorPointModel point = points.get(i);
                    for (int k = 0; k < j; k++) {
                        if (i == k) {
                            continue;
                        }
                        DBMapConnectorPointModel current = points.get(k);

                        if (point.is_map_to_connector_track && current.is_connector_to_map_track) {
                            int a_point_id = point.map_point_id;
                            int b_point_id = current.map_point_id;


                            DBMapPointModel a = mapPoints.get(a_point_id);
                            DBMapPointModel b = mapPoints.get(b_point_id);
                            if (a != null && b != null) {
                                double weight = getWeight(a, b);
                                addConnectorEdgeWithDistance(a, b, weight, graph);
                            }
                        } else if (current.is_map_to_connector_track && point.is_connector_to_map_track) {
                            int a_point_id = current.map_point_id;
                            int b_point_id = point.map_point_id;
                            DBMapPointModel a = mapPoints.get(a_point_id);
                            DBMapPointModel b = mapPoints.get(b_point_id);
                            if (a != null && b != null) {
                                double weight = getWeight(a, b);
                                addConnectorEdgeWithDistance(a, b, weight, graph);
                            }
                        }
                    }
                }
            }
        }
    }

    private static void addConnectorEdgeWithDistance(DBMapPointModel a, DBMapPointModel b,
                                                     double weight, MapGraph graph) {
        if (a == null || b == null) {
            return;
        }
        // Points on the same map are refused, so connectors only ever add edges between different
        // maps.
        if (a.project_map_id == b.project_map_id) {
            return;
        }

        graph.addEdge(a.id, b.id, weight);
    }

    /**
     * Returns the straight-line distance rounded to the nearest whole number. Example: (0,0) to
     * (3,4) gives 5, and (0,0) to (1,1) gives 1.414, which rounds to 1.
     */
    private static double getWeight(DBMapPointModel a, DBMapPointModel b) {
        double x = a.map_x - b.map_x;
        double y = a.map_y - b.map_y;
        return Math.round(Math.sqrt(
                Math.pow(x, 2) + Math.pow(y, 2)));
    }

    /**
     * Registers one vertex per stored point under its id and map id, before the edge builders
     * refer to those ids.
     */
    private static void addAllPointsInGraph(Context context, DBProjectModel project, MapGraph graph) {

        HashMap<Integer, DBMapPointModel> listPoints = DatabaseClient.getProjectMapPoints(context, project.id);
        if (listPoints == null || listPoints.isEmpty()) {
            return;
        }
        for (Integer pointId : listPoints.keySet()) {
            DBMapPointModel point = listPoints.get(pointId);
            if (point == null) {
                continue;
            }
            graph.addVertex(point.project_map_id, point.id);
        }
    }

    /**
     * Takes the smallest of min(width, height) times map_normalisation over all maps that have a
     * layout file.
     */
    private static void calculateBaseWeight(Context context, DBProjectModel project, ArrayList<DBMapModel> listMaps) {
        if (listMaps == null || listMaps.isEmpty()) {
            return;
        }
        baseWeight = NORMALIZE_FACTOR;
        for (DBMapModel map : listMaps) {
            // Maps with no layout file (id 0) do not take part.
            if (map == null || map.layout_file_id == 0) {
                continue;
            }
            DBFileModel fileLayout = DatabaseClient.getFile(context, project.id, map.layout_file_id);

            double current_base_weight = Math.min(
                    fileLayout.getProperties().width,
                    fileLayout.getProperties().height) * map.map_normalisation;
            // The first measured map replaces the 1.0 reset value, and later maps keep the
            // minimum. Example: 800x600 with normalisation 2 gives 1200, then 1000x500 with
            // normalisation 1 gives 500, so the result is 500.
            if (baseWeight == NORMALIZE_FACTOR) {
                baseWeight = current_base_weight;
            } else {
                baseWeight = Math.min(baseWeight, current_base_weight);
            }
        }
    }

    private static void calculateNormalization(ArrayList<DBMapModel> listMaps) {
        // Clearing first means maps from a previous project's call do not remain.
        mapNormalizeFactor.clear();
        if (listMaps == null || listMaps.isEmpty()) {
            return;
        }
        for (DBMapModel map : listMaps) {
            // If a map id appears twice, the later entry's value wins.
            mapNormalizeFactor.put(map.id, map.map_normalisation);
        }
    }


    /**
     * Creates the map's entry the first time it appears and appends point ids to it after that.
     * With the caller's LinkedHashMap, maps keep the order in which they were first entered.
     */
    private static void addPointInUiFloorData(HashMap<Integer, UIFloorDirection> data, MapVertex point) {
        int mapId = point.mapId;
        UIFloorDirection floor = data.get(mapId);
        if (floor == null) {
            floor = new UIFloorDirection(mapId);
            data.put(mapId, floor);
        }
        floor.addPoint(point.pointId);
    }

    // Dijkstra: sets the minimum distance and path from source for every reachable vertex
    private static void visitAllVertex(MapVertex source) {
        if (source == null) {
            return;
        }
        // Weights are rounded distances and therefore never negative, which the greedy order of
        // Dijkstra requires.
        source.minDistance = 0.;
        PriorityQueue<MapVertex> vertexQueue = new PriorityQueue<>();
        vertexQueue.add(source);

        while (!vertexQueue.isEmpty()) {
            MapVertex v = vertexQueue.poll();


            for (MapEdge e : v.neighbours) {
                // The update needs a strictly smaller total, so an equal-cost alternative keeps
                // the path that was found first.
                double distanceThroughU = v.minDistance + e.weight;
                if (e.target.minDistance > distanceThroughU) {
                    // A PriorityQueue does not reorder an element whose key changes, so the target
                    // is removed and added again to place it correctly.
                    vertexQueue.remove(e.target);
                    e.target.minDistance = distanceThroughU;
                    // Copies the predecessor's path rather than sharing it, so later changes to
                    // v.path do not alter the target's recorded route.
                    e.target.path = new LinkedList<>(v.path);
                    e.target.path.add(v);
                    vertexQueue.add(e.target);
                }
            }
        }
    }
}
