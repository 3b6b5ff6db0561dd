// Stand-in for Google Maps: Google Play services are not on the device, so this plain class takes
// the place of the real com.google.android.gms.maps.CameraUpdate. It keeps the target and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
