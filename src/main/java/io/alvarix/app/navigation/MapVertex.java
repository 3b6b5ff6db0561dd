package io.alvarix.app.navigation;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * One map point in the graph. minDistance and path are filled by the shortest-path search:
 * minDistance stays infinite for a vertex never reached, and path holds the vertices before this
 * one on the best route, from the source on. Vertices are ordered by minDistance.
 */
public class MapVertex implements Comparable<MapVertex> {
    public final int mapId;
    public final int pointId;
    public final ArrayList<MapEdge> neighbours = new ArrayList<>();
    public double minDistance = Double.POSITIVE_INFINITY;
    public LinkedList<MapVertex> path = new LinkedList<>();

    public MapVertex(int mapId, int pointId) {
        this.mapId = mapId;
        this.pointId = pointId;
    }

    @Override
    public int compareTo(MapVertex other) {
        return Double.compare(minDistance, other.minDistance);
    }
}
