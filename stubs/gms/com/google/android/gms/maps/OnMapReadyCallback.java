// Stand-in for Google Maps: Google Play services are not on the device, so this plain interface
// takes the place of the real com.google.android.gms.maps.OnMapReadyCallback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
