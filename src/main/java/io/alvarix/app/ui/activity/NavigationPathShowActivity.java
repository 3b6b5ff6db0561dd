/*
 * Shows a route between two map points as one tab per floor map. readIntent stores the project and
 * point ids. loadFromStorage loads the project and the start and end maps, runs the shortest-path
 * search, and caches the tracks, points and point-page links for each floor on the route.
 * configView builds one NavigationPathShowFragment per map id, each with a custom icon tab. The
 * fragments call back through the NavigationPathCallback methods to read these caches and to label
 * point indicators, so loadFromStorage must fill the caches before configView or any callback
 * reads them.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapConnectorModel;
import io.alvarix.app.model.db.DBMapConnectorPointModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.UIFloorDirection;
import io.alvarix.app.navigation.MapConfigs;
import io.alvarix.app.navigation.MapInfo;
import io.alvarix.app.navigation.ProcessMapShortestPathAlgorithm;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.ViewPagerAdapter;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class NavigationPathShowActivity extends BaseActivity implements NavigationPathShowFragment.NavigationPathCallback {
    private static final String LOG_CLASS = "NavigationPathShowActivity";

    // path configuration
    private MapConfigs mapConfigs;
    /**
     * A missing extra leaves 0, which getIntermediatePointTitle treats as no point and answers
     * with an empty title.
     */
    private int startPointId;
    private int endPointId;
    private String startPointTitle;
    private String endPointTitle;
    private int projectId;
    private MapInfo mapInfo;
    /**
     * Connectors keyed by connector id, taken from MapInfo; getConnectorTitle resolves a connector
     * point's map_connector_id through this map.
     */
    private HashMap<Integer, DBMapConnectorModel> mapConnectors;
    /**
     * Connector points grouped by map id; getConnectorTitle scans every group for a matching map
     * point id.
     */
    private HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints;

    // path data
    private LinkedHashMap<Integer, UIFloorDirection> mapDirection; // mapId, floor direction from start to end
    /**
     * Holds the start map, the end map and every map on the route; getMap reads it, and a missing
     * entry makes configView hide the tab bar.
     */
    private HashMap<Integer, DBMapModel> maps = new HashMap<Integer, DBMapModel>();
    private HashMap<Integer, HashMap<Integer, DBMapPointModel>> mapPoints = new HashMap<Integer, HashMap<Integer, DBMapPointModel>>(); // mapId, pointId, point
    private HashMap<Integer, ArrayList<DBMapTrackModel>> mapTracks = new HashMap<Integer, ArrayList<DBMapTrackModel>>(); // mapId, tracks
    private DBProjectModel project;
    /**
     * Filled from one batched query, so if two rows share a map_point_id the later row replaces
     * the earlier one.
     */
    private HashMap<Integer, DBMapPointPageModel> productsByMapPointIds = new HashMap<Integer, DBMapPointPageModel>(); // mapPointId, mapPointPage
    private HashMap<Integer, DBPageModel> pagesByMapPointIds = new HashMap<Integer, DBPageModel>(); // mapPointId, page


    // route info
    private DBMapModel mapStart;
    /**
     * Always a single-slot array whose slot 0 is the destination map, which may be null;
     * isValidActivity rejects a null slot.
     */
    private DBMapModel[] mapEndList;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_show_path);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        projectId = intent.getIntExtra("project_id", 0);
        startPointId = intent.getIntExtra("start_point_id", 0);
        startPointTitle = intent.getStringExtra("start_point_title");
        endPointId = intent.getIntExtra("end_point_id", 0);
        endPointTitle = intent.getStringExtra("end_point_title");
    }

    @Override
    public void loadFromStorage() {
        project = DatabaseClient.getProject(mContext, projectId);

        // start
        maps.clear();
        // The start map may be null; the activity stays valid without it, and only the end map is
        // required.
        mapStart = DatabaseClient.getMapByPointId(mContext, projectId, startPointId);
        if (mapStart != null) {
            maps.put(mapStart.id, mapStart);
        }

        // end
        mapEndList = new DBMapModel[1];
        DBMapModel dbMapEnd = DatabaseClient.getMapByPointId(mContext, projectId, endPointId);
        mapEndList[0] = dbMapEnd;
        if (dbMapEnd != null) {
            maps.put(dbMapEnd.id, dbMapEnd);
        }

        // path info
        if (mapEndList == null || mapEndList.length < 1) {
            // not a valid activity
            return;
        }
        mapConfigs = new MapConfigs(mContext);
        mapInfo = new MapInfo(mContext, projectId);
        mapConnectors = mapInfo.mapConnectors;
        mapConnectorPoints = mapInfo.mapConnectorPoints;

        // The destination is passed as a one-element array, so the result covers a single target;
        // a null or empty result is taken to mean both points share one floor.
        mapDirection = ProcessMapShortestPathAlgorithm.findShortestPath(mContext, project, startPointId, new int[]{endPointId});

        // fetch map data
        mapPoints.clear();
        mapTracks.clear();
        // maps is not cleared here because the start and end entries added above must survive.
        productsByMapPointIds.clear();

        // fetch map point pages
        ArrayList<Integer> mapPointIds = new ArrayList<>();

        // On a single floor only the source and destination ids are looked up for pages, and map
        // data is loaded for the end map alone, which is the one map configView shows in this
        // case.
        if (mapDirection == null || mapDirection.isEmpty()) {
            // source and destination on same floor
            if (mapStart != null) {
                mapPointIds.add(getSourcePointId()); // source point
            }
            mapPointIds.add(getDestinationPointId()); // destination point

            loadMapData(mapEndList[0]);
        } else {
            // LinkedHashMap iteration keeps route order, so caches and page ids are gathered floor
            // by floor from start to end.
            for (Integer mapId : mapDirection.keySet()) {
                DBMapModel dbMap = DatabaseClient.getMap(mContext, projectId, mapId);
                loadMapData(dbMap);
                // Overwrites any start or end entry with a fresh copy; a null result is stored as
                // null and later hides the tabs.
                maps.put(mapId, dbMap);

                // point ids to get product within these points
                UIFloorDirection floorDirection = mapDirection.get(mapId);
                if (floorDirection != null && floorDirection.points != null && !floorDirection.points.isEmpty()) {
                    mapPointIds.addAll(floorDirection.points);
                }
            }
        }
        // One query for all collected ids; an id may appear twice when the same point lies on two
        // floors' lists.
        ArrayList<DBMapPointPageModel> listPageModels = DatabaseClient.getPagesByMapPointIds(mContext, mapPointIds);
        for (DBMapPointPageModel pageModel : listPageModels) {
            productsByMapPointIds.put(pageModel.map_point_id, pageModel);
        }
    }

    /**
     * A null map is ignored, so no cache entry exists for it and getMapPoints and getMapTracks
     * return null for that id.
     */
    private void loadMapData(DBMapModel dbMap) {
        if (dbMap != null) {
            mapTracks.put(dbMap.id, DatabaseClient.getMapTracks(mContext, projectId, dbMap.id));
            mapPoints.put(dbMap.id, DatabaseClient.getMapPoints(mContext, projectId, dbMap.id));
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public boolean isValidActivity() {
        // Requires the project and the destination map; a missing start map or an empty route does
        // not invalidate the screen.
        return project != null && mapEndList != null && mapEndList.length > 0 && mapEndList[0] != null;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_path);
    }

    @Override
    public void findView() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
    }

    @Override
    public void configView() {
        final ViewPagerAdapter adapter;
        {
            // Reuses an adapter already set on the pager so a repeated configView refills it
            // instead of attaching a second one.
            PagerAdapter existingAdapter = viewPager.getAdapter();
            if (existingAdapter != null && existingAdapter instanceof ViewPagerAdapter) {
                adapter = (ViewPagerAdapter) existingAdapter;
            } else {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(adapter);
            }
        }

        adapter.clear();

        int[] mapIds;

        // Tabs follow route order; for example, a route over maps 5 then 9 gives mapIds {5, 9},
        // two fragments and two tabs.
        if (hasMapDirection()) {
            // path exists
            Set<Integer> listMapId = mapDirection.keySet();
            mapIds = new int[listMapId.size()];
            int index = 0;
            for (int mapId : listMapId) {
                mapIds[index++] = mapId;
                adapter.addFragment(NavigationPathShowFragment.newInstance(mapId, projectId));
            }
        } else {
            // start and end at same floor
            mapIds = new int[1];
            // Relies on isValidActivity having ensured slot 0 is not null.
            mapIds[0] = mapEndList[0].id;
            adapter.addFragment(NavigationPathShowFragment.newInstance(mapIds[0], projectId));
        }
        adapter.notifyDataSetChanged();

        tabLayout.setVisibility(View.VISIBLE); // show tabs
        // Tabs are rebuilt from the adapter here, so custom views can only be attached after this
        // call.
        tabLayout.setupWithViewPager(viewPager, true);

        // setup tab color
        tabLayout.setSelectedTabIndicatorColor(getThemeBGColor());

        LayoutInflater inflater = LayoutInflater.from(this);
        // Equals mapIds.length, because the adapter was cleared and then given exactly one
        // fragment per map id.
        final int floorCount = adapter.getCount();
        for (int i = 0; i < floorCount; i++) {
            View customTabView = inflater.inflate(R.layout.layout_navigation_tab, null, false);

            int mapId = mapIds[i];
            DBMapModel map = getMap(mapId);
            // A map id with no cached model hides the whole tab bar and stops the loop, leaving
            // earlier tabs with their custom views.
            if (map == null) {
                tabLayout.setVisibility(View.GONE);
                return;
            }

            int logoFileId = map.icon_file_id;
            // An icon id of 0 means the map has no icon, so the project icon is used.
            if (logoFileId == 0) {
                logoFileId = project.icon_file_id;
            }

            ImageView ivLogo = customTabView.findViewById(R.id.logo);

            DBFileModel imageFile = DatabaseClient.getFile(mContext, projectId, logoFileId);
            ImageUtils.setImage(mContext, ivLogo, imageFile);

            // Tab index i matches mapIds[i], since both follow the order in which fragments were
            // added.
            tabLayout.getTabAt(i).setCustomView(customTabView);
        }


    }

    @Override
    public void setPointIndicatorText(ImageView imageView, TextView textView, boolean isStartPoint, int pointId, int color) {
        // Picks white or black to contrast with the screen colour.
        int textColor = ViewUtils.isDarkTheme(getScreenColor()) ? Color.WHITE : Color.BLACK;

        imageView.setColorFilter(color); // set indicator color

        textView.setTextColor(textColor); // set text color

        // A point that is not found gives an empty title.
        String startPoint = getIntermediatePointTitle(startPointId);
        String endPoint = getIntermediatePointTitle(endPointId);

        // Both the id and the flag must match, so when start and end are the same point, a call
        // with isStartPoint false falls through to the destination label.
        if (pointId == startPointId && isStartPoint) {
            // source point
            ViewUtils.setText(textView, " Start From " + startPoint); // TODO Use Strings.xml
            return;
        } else if (pointId == endPointId && !isStartPoint) {
            // destination point
            ViewUtils.setText(textView, "Reach to " + endPoint);
            return;
        }

        // A map point title wins over a connector title; a point with an empty title that belongs
        // to a connector titled Lift reads " To Lift".
        String centerPointText = getIntermediatePointTitle(pointId);
        String connectorText = getConnectorTitle(pointId);
        String finalText = centerPointText.isEmpty() ? connectorText : centerPointText;

        if (!TextUtils.isEmpty(finalText)) {
            // this is used to move forward or backward to center point
            ViewUtils.setText(textView, " To " + finalText);
        } else {
            // product point or destination
            DBMapPointPageModel mapProductModel = productsByMapPointIds.get(pointId);

            if (mapProductModel != null) {
                DBPageModel page = DatabaseClient.getPage(mContext, projectId, mapProductModel.page_id);
                ViewUtils.setText(textView, page.title);
            }

        }
    }

    /**
     * Id 0 returns an empty string without a database lookup.
     */
    private String getIntermediatePointTitle(int pointId) {
        if (pointId != 0) {
            DBMapPointModel point = DatabaseClient.getMapPoint(mContext, projectId, pointId);
            if (point != null) {
                return point.title;
            }
        }
        return "";
    }

    private String getConnectorTitle(int pointId) {
        if (mapConnectorPoints == null || mapConnectorPoints.isEmpty()) {
            return "";
        }

        if (mapConnectors == null || mapConnectors.isEmpty()) {
            return "";
        }

        DBMapConnectorPointModel connector = null;
        // The break leaves only the inner loop, so when several maps hold a connector point with
        // this id, the match from the last map in HashMap order is used.
        for (int mapId : mapConnectorPoints.keySet()) {
            ArrayList<DBMapConnectorPointModel> connectorPointsByMap = mapConnectorPoints.get(mapId);
            if (connectorPointsByMap == null || connectorPointsByMap.isEmpty()) {
                continue;
            }

            for (DBMapConnectorPointModel connectorPoint : connectorPointsByMap) {
                if (connectorPoint.map_point_id == pointId) {
                    connector = connectorPoint;
                    break;
                }
            }
        }

        if (connector != null) {
            DBMapConnectorModel mapConnector = mapConnectors.get(connector.map_connector_id);
            if (mapConnector != null) {
                return mapConnector.title;
            }
        }

        return "";
    }

    @Override
    public MapConfigs getMapConfigs() {
        return mapConfigs;
    }

    @Override
    public DBMapModel getMap(int mapId) {
        return maps.get(mapId);
    }

    @Override
    public boolean hasMapDirection() {
        return mapDirection != null && !mapDirection.isEmpty();
    }

    @Override
    public int getSourcePointId() {
        return startPointId;
    }

    @Override
    public int getDestinationPointId() {
        return endPointId;
    }

    @Override
    public UIFloorDirection getMapFloorDirection(int mapId) {
        // Returns null for every map id when the route is empty or missing, as in the single-floor
        // case.
        if (!hasMapDirection()) {
            return null;
        }

        return mapDirection.get(mapId);
    }

    @Override
    public HashMap<Integer, DBMapPointModel> getMapPoints(int mapId) {
        // Null for a map whose data loadFromStorage did not load.
        return mapPoints.get(mapId);
    }

    @Override
    public ArrayList<DBMapTrackModel> getMapTracks(int mapId) {
        return mapTracks.get(mapId);
    }
}
