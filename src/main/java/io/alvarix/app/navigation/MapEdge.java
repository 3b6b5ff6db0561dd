package io.alvarix.app.navigation;

/**
 * A directed edge of the map graph: walking to target costs weight.
 */
public class MapEdge {
    public final MapVertex target;
    public final double weight;

    public MapEdge(MapVertex target, double weight) {
        this.target = target;
        this.weight = weight;
    }
}
