/*
 * Builds a small three-floor venue from JSON, stores it as a project, and checks the routes that
 * ProcessMapShortestPathAlgorithm.findShortestPath returns between map points. Each test starts
 * from the MAPS text, sometimes changed by replacing the text of one point, track or connector
 * point. It stores the result through TestData.storePage and calls route with a start id and one
 * or more finish ids. The result is a LinkedHashMap keyed by map id, so its key order gives the
 * order of the floors, and each UIFloorDirection's points list gives the walk on that floor. An
 * empty map stands for every case without a route.
 */
package io.alvarix.app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.alvarix.app.TestData;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.UIFloorDirection;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the application Context that storage and routing need, so these tests run
 * on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortestPathTest {
    /**
     * Ground floor 20: 30 - 31 - 32 (lift); first floor 21: 33 (lift) - 34; the lift joins 32 and
     * 33. Basement 22: point 36 with no track or connector.
     */
    public static final String MAPS = "{\"maps\":[{\"id\":20,\"title\":\"Ground\"},{\"id\":21,\"title\":\"First\"},{\"id\":22,\"title\":\"Basement\"}],"
            + "\"map_points\":[" + point(30, 20, 0, 0, "Entrance") + "," + point(31, 20, 10, 0, "Hall") + "," + point(32, 20, 20, 0, "Lift down")
            + "," + point(33, 21, 20, 0, "Lift up") + "," + point(34, 21, 20, 10, "Gallery") + "," + point(36, 22, 5, 5, "Store") + "],"
            + "\"map_tracks\":[" + track(40, 20, 30, 31) + "," + track(41, 20, 31, 32) + "," + track(42, 21, 33, 34) + "],"
            + "\"map_connector_groups\":[{\"id\":1,\"title\":\"Lifts\",\"is_enable\":true}],"
            + "\"map_connectors\":[{\"id\":50,\"map_connector_group_id\":1,\"title\":\"Lift A\"}],"
            + "\"map_connector_points\":[" + liftPoint(60, 32) + "," + liftPoint(61, 33) + "]";

    private Context context;
    /**
     * Tests that store a changed venue reassign this field, and route always reads its current
     * value.
     */
    private DBProjectModel project;

    /**
     * The title is pasted between quotes without escaping, so a title must not itself contain a
     * double quote.
     */
    private static String point(int id, int map, int x, int y, String title) {
        return "{\"id\":" + id + ",\"project_map_id\":" + map + ",\"map_x\":" + x + ",\"map_y\":" + y + ",\"title\":\"" + title + "\"}";
    }

    /**
     * Every track is built open both ways; oneWayTrackAndConnector closes a direction by replacing
     * the exact is_b2a text of the built string, so that text must stay as written here.
     */
    private static String track(int id, int map, int a, int b) {
        return "{\"id\":" + id + ",\"project_map_id\":" + map + ",\"a_point_id\":" + a + ",\"b_point_id\":" + b + ",\"is_a2b\":true,\"is_b2a\":true}";
    }

    /**
     * Every connector point belongs to connector 50, the only connector, in group 1, and is open
     * both ways; tests close a direction by replacing the flag's text.
     */
    private static String liftPoint(int id, int point) {
        return "{\"id\":" + id + ",\"map_connector_id\":50,\"map_point_id\":" + point
                + ",\"is_map_to_connector_track\":true,\"is_connector_to_map_track\":true}";
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // MAPS leaves its outer object open, so each store appends the closing brace, here and in
        // every test that stores a changed copy.
        project = TestData.storePage(context, null, MAPS + "}");
    }

    /**
     * finish is varargs, so route(30) passes an empty finish array.
     */
    private LinkedHashMap<Integer, UIFloorDirection> route(int start, int... finish) {
        return ProcessMapShortestPathAlgorithm.findShortestPath(context, project, start, finish);
    }

    /** Each floor's points in route order, the floors in the order entered, through the lift. */
    @Test
    public void routeOnOneFloorAndAcrossFloors() {
        // From 30 to 32 the route stays on floor 20 along tracks 40 and 41.
        LinkedHashMap<Integer, UIFloorDirection> oneFloor = route(30, 32);
        assertEquals(Arrays.asList(20), Arrays.asList(oneFloor.keySet().toArray()));
        assertEquals(Arrays.asList(30, 31, 32), oneFloor.get(20).points);

        // From 34 the route goes along track 42 to 33, rides lift A to 32, then follows tracks 41
        // and 40, so floor 21 is keyed first; each floor lists only its own points, including its
        // end of the lift.
        LinkedHashMap<Integer, UIFloorDirection> up = route(34, 30);
        assertEquals(Arrays.asList(21, 20), Arrays.asList(up.keySet().toArray()));
        assertEquals(Arrays.asList(34, 33), up.get(21).points);
        assertEquals(Arrays.asList(32, 31, 30), up.get(20).points);
    }

    /**
     * Of several finish points the nearest reachable wins, a missing first one is skipped; a point
     * off the tracks is joined to its nearest track point.
     */
    @Test
    public void finishPointsAndOffTrackPoint() throws Exception {
        // 34 is only reachable through the lift, while 31 is one track away, so 31 is picked
        // although 34 is listed first.
        assertEquals(Arrays.asList(30, 31), route(30, 34, 31).get(20).points);
        assertEquals(Arrays.asList(30, 31), route(30, 99, 31).get(20).points);

        // Kiosk 35 at (12,5) has no track; on floor 20 it lies about 5.4 from 31 at (10,0), 9.4
        // from 32 and 13 from 30, so the route starts 35, 31.
        project = TestData.storePage(context, null, MAPS.replace("\"map_points\":[", "\"map_points\":[" + point(35, 20, 12, 5, "Kiosk") + ",") + "}");
        assertEquals(Arrays.asList(35, 31, 30), route(35, 30).get(20).points);
        // A track between two maps does not keep the start from its nearest track point.
        project = TestData.storePage(context, null, MAPS.replace("\"map_points\":[", "\"map_points\":[" + point(35, 20, 12, 5, "Kiosk") + ",")
                .replace("\"map_tracks\":[", "\"map_tracks\":[" + track(43, 20, 32, 33) + ",") + "}");
        // Track 43 joins 32 on floor 20 to 33 on floor 21; the expected route is the same as
        // without it.
        assertEquals(Arrays.asList(35, 31, 30), route(35, 30).get(20).points);
    }

    /** A one-way track and a one-way connector are not walked back. */
    @Test
    public void oneWayTrackAndConnector() throws Exception {
        // Only track 41's b-to-a flag is cleared, so 31 to 32 stays walkable while 32 to 31 does
        // not, which also cuts 32 off from 30.
        String oneWay = MAPS.replace(track(41, 20, 31, 32), track(41, 20, 31, 32).replace("\"is_b2a\":true", "\"is_b2a\":false"));
        project = TestData.storePage(context, null, oneWay + "}");
        assertEquals(Arrays.asList(30, 31, 32), route(30, 32).get(20).points);
        assertTrue(route(32, 30).isEmpty());

        // Lift end 60 at 32 loses connector-to-map and end 61 at 33 loses map-to-connector, so the
        // lift can be ridden only from 32 to 33.
        project = TestData.storePage(context, null, MAPS.replace(liftPoint(60, 32), liftPoint(60, 32).replace("\"is_connector_to_map_track\":true", "\"is_connector_to_map_track\":false"))
                .replace(liftPoint(61, 33), liftPoint(61, 33).replace("\"is_map_to_connector_track\":true", "\"is_map_to_connector_track\":false")) + "}");
        assertEquals(Arrays.asList(33, 34), route(30, 34).get(21).points);
        assertTrue(route(34, 30).isEmpty());
    }

    /**
     * No route, start equal to end, unknown or invalid ids, and a disabled connector group give an
     * empty result.
     */
    @Test
    public void noRouteGivesEmpty() throws Exception {
        // Point 36 is on the basement, with no track or connector, so nothing reaches it.
        assertTrue(route(30, 36).isEmpty());
        assertTrue(route(31, 31).isEmpty());
        assertTrue(route(30, 99).isEmpty());
        assertTrue(route(99, 30).isEmpty());
        assertTrue(route(0, 30).isEmpty());
        assertTrue(route(30).isEmpty());
        // Disabling the only connector group cuts the lift, so floors 20 and 21 are no longer
        // joined.
        project = TestData.storePage(context, null, MAPS.replace("\"is_enable\":true", "\"is_enable\":false") + "}");
        assertTrue(route(30, 34).isEmpty());
    }
}
