// Stand-in for Google Maps: Google Play services are not on the device, so this plain class takes
// the place of the real com.google.android.gms.maps.GoogleMap. It draws nothing; it keeps the
// camera, the markers and the listeners it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Stand-in only: the last camera given to moveCamera, or null.
     */
    public CameraUpdate getCamera() {
        return camera;
    }

    /**
     * Stand-in only: the markers added so far, oldest first.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * A tap on the map view: a marker tap when a marker exists and its listener does not consume
     * it, and otherwise a map tap at the camera target.
     */
    void onTap() {
        if (!markers.isEmpty() && onMarkerClickListener != null
                && onMarkerClickListener.onMarkerClick(markers.get(markers.size() - 1))) {
            return;
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(camera == null ? null : camera.target);
        }
    }
}
