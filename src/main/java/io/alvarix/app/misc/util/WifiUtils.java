/*
 * Tells whether the active network is connected or connecting; this reflects link state only, not
 * whether any server can actually be reached.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtils {

    /**
     * True when the active network is connected (or connecting).
     */
    @SuppressWarnings("deprecation")
    public static boolean isInternetAccess(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no access.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
