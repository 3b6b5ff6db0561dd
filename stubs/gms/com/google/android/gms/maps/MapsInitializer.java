// Stand-in for Google Maps: Google Play services are not on the device, so this plain class takes
// the place of the real com.google.android.gms.maps.MapsInitializer. There is nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * Returns 0, the value the real call gives on success.
     */
    public static int initialize(Context context) {
        return 0;
    }
}
