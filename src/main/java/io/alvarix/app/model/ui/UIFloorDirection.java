package io.alvarix.app.model.ui;

import java.util.ArrayList;

/**
 * The part of a route that lies on one map (floor): the map id and the route's point ids on it, in
 * route order.
 */
public class UIFloorDirection {
    public int mapId;
    public ArrayList<Integer> points = new ArrayList<>();

    public UIFloorDirection(int mapId) {
        this.mapId = mapId;
    }

    public void addPoint(int pointId) {
        points.add(pointId);
    }
}
