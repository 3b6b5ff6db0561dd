package io.alvarix.app.ui.dialog;

import android.content.Context;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;

/**
 * Ready-made one-button alerts.
 */
public class AlertMessageDialog {

    private AlertMessageDialog() {
    }

    /**
     * Tells the user there is no internet connection.
     */
    public static void showNoInternet(Context context) {
        show(context, LocalizeStringUtils.getString(context, R.string.msg_no_internet));
    }

    /**
     * Shows message with an OK button that closes it.
     */
    public static void show(Context context, String message) {
        AppAlertDialogs.showAlertMessageDialog(context, "", message, "",
                LocalizeStringUtils.getString(context, R.string.txt_ok), null, null);
    }
}
