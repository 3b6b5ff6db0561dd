package io.alvarix.app.navigation;

import java.util.HashMap;

/**
 * Directed weighted graph of map points, keyed by point id.
 */
public class MapGraph {
    private final HashMap<Integer, MapVertex> vertices = new HashMap<>();

    /**
     * Adds the point once; a point already in the graph keeps its vertex and edges.
     */
    public void addVertex(int mapId, int pointId) {
        if (!vertices.containsKey(pointId)) {
            vertices.put(pointId, new MapVertex(mapId, pointId));
        }
    }

    /**
     * Adds a directed edge from point a to point b. Points not in the graph add nothing.
     */
    public void addEdge(int a, int b, double weight) {
        MapVertex source = vertices.get(a);
        MapVertex target = vertices.get(b);
        if (source == null || target == null) {
            return;
        }
        source.neighbours.add(new MapEdge(target, weight));
    }

    public MapVertex getVertex(int pointId) {
        return vertices.get(pointId);
    }

    public boolean isEmpty() {
        return vertices.isEmpty();
    }
}
