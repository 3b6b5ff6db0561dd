package io.alvarix.app.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.ui.UIFloorDirection;
import io.alvarix.app.navigation.MapConfigs;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One floor of a route: the floor's map with the route drawn on it, a pin where the route enters
 * the floor and one where it leaves, and a line of text for each of those two steps. The route
 * data comes from the host activity, which must implement NavigationPathCallback.
 */
public class NavigationPathShowFragment extends Fragment {
    private static final String LOG_CLASS = "NavigationPathShowFragment";
    private static final String ARG_MAP_ID = "map_id";
    private static final String ARG_PROJECT_ID = "project_id";

    /**
     * What the fragment needs from its activity.
     */
    public interface NavigationPathCallback {
        /**
         * Colours imageView and writes the step text for pointId: isStartPoint is true for the
         * point where the route enters this floor and false for the point where it leaves.
         */
        void setPointIndicatorText(ImageView imageView, TextView textView, boolean isStartPoint, int pointId, int color);

        MapConfigs getMapConfigs();

        DBMapModel getMap(int mapId);

        boolean hasMapDirection();

        int getSourcePointId();

        int getDestinationPointId();

        UIFloorDirection getMapFloorDirection(int mapId);

        HashMap<Integer, DBMapPointModel> getMapPoints(int mapId);

        ArrayList<DBMapTrackModel> getMapTracks(int mapId);
    }

    private int mapId;
    private int projectId;
    private Context mContext;
    private NavigationPathCallback callback;

    private MapPointView mpv;
    private ProgressBar progressBar;
    private ImageView ivStart;
    private TextView tvStart;
    private ImageView ivEnd;
    private TextView tvEnd;

    public NavigationPathShowFragment() {
        // Required empty public constructor
    }

    public static NavigationPathShowFragment newInstance(int mapId, int projectId) {
        NavigationPathShowFragment fragment = new NavigationPathShowFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MAP_ID, mapId);
        args.putInt(ARG_PROJECT_ID, projectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        callback = (NavigationPathCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mapId = getArguments().getInt(ARG_MAP_ID);
            projectId = getArguments().getInt(ARG_PROJECT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_path_show, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mpv = view.findViewById(R.id.map_point_view);
        progressBar = view.findViewById(R.id.progress_bar);
        ivStart = view.findViewById(R.id.start_indicator);
        tvStart = view.findViewById(R.id.start_text);
        ivEnd = view.findViewById(R.id.end_indicator);
        tvEnd = view.findViewById(R.id.end_text);
        configView();
    }

    private void configView() {
        MapConfigs configs = callback.getMapConfigs();
        HashMap<Integer, DBMapPointModel> points = callback.getMapPoints(mapId);
        if (points == null) {
            points = new HashMap<>();
        }

        // The route's points on this floor, in order. Without a route only the source and the
        // destination are shown, as far as they lie on this floor, and no line is drawn.
        ArrayList<DBMapPointModel> path = new ArrayList<>();
        int firstPointId;
        int lastPointId;
        UIFloorDirection floor = callback.hasMapDirection() ? callback.getMapFloorDirection(mapId) : null;
        if (floor != null && floor.points != null && !floor.points.isEmpty()) {
            for (int pointId : floor.points) {
                DBMapPointModel point = points.get(pointId);
                if (point != null) {
                    path.add(point);
                }
            }
            firstPointId = floor.points.get(0);
            lastPointId = floor.points.get(floor.points.size() - 1);
        } else {
            firstPointId = callback.getSourcePointId();
            lastPointId = callback.getDestinationPointId();
        }

        HashMap<Integer, DBMapPointModel> pins = new HashMap<>();
        if (points.get(firstPointId) != null) {
            pins.put(firstPointId, points.get(firstPointId));
        }
        if (points.get(lastPointId) != null) {
            pins.put(lastPointId, points.get(lastPointId));
        }

        mpv.reset();
        mpv.setMapConfigs(configs);
        mpv.setMapPoints(pins);
        mpv.setPath(path);
        mpv.setSourcePointId(firstPointId);
        mpv.setDestinationPointId(lastPointId);

        // The view is as wide as the screen and keeps the map's aspect ratio, plus room for a pin
        // above the top edge; a map without a layout image gets a 2:1 plain area.
        int screenWidth = DeviceUtils.getPhoneWidth(mContext);
        int width = screenWidth;
        int height = screenWidth / 2;
        DBMapModel map = callback.getMap(mapId);
        DBFileModel layoutFile = map == null ? null : DatabaseClient.getFile(mContext, projectId, map.layout_file_id);
        if (layoutFile != null && layoutFile.getProperties().width > 0 && layoutFile.getProperties().height > 0) {
            width = layoutFile.getProperties().width;
            height = layoutFile.getProperties().height;
            final int layoutWidth = width;
            final int layoutHeight = height;
            ImageUtils.setImage(mContext, mpv, layoutFile, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    mpv.setImageWidth(layoutWidth);
                    mpv.setImageHeight(layoutHeight);
                    mpv.postInvalidate();
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
        }
        Bitmap pin = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin);
        ViewGroup.LayoutParams params = mpv.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth * height / width + (pin == null ? 0 : pin.getHeight());
        mpv.setLayoutParams(params);

        callback.setPointIndicatorText(ivStart, tvStart, true, firstPointId, configs.startPointColor);
        callback.setPointIndicatorText(ivEnd, tvEnd, false, lastPointId, configs.endPointColor);
    }
}
