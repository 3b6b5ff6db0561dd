package io.alvarix.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;

/**
 * One progress dialog at a time, with a spinner and a status message. It cannot be cancelled by
 * the user; hide closes it.
 */
public class StatusProgressDialog {

    private static Dialog dialog;

    private StatusProgressDialog() {
    }

    public static void show(Context context, int messageRes) {
        show(context, LocalizeStringUtils.getString(context, messageRes));
    }

    /**
     * Shows the dialog with message, or only updates the message when it is already showing.
     */
    public static void show(Context context, String message) {
        if (dialog != null && dialog.isShowing()) {
            TextView tvMessage = dialog.findViewById(R.id.status_progress_message);
            if (tvMessage != null) {
                tvMessage.setText(message);
            }
            return;
        }
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_status_progress);
            dialog.setCancelable(false);
            TextView tvMessage = dialog.findViewById(R.id.status_progress_message);
            tvMessage.setText(message);
            dialog.show();
        } catch (RuntimeException e) {
            // The screen is closing (its window is gone): nothing to show on.
            dialog = null;
        }
    }

    public static void hide(Context context) {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException ignored) {
                // The window it was shown on is already gone.
            }
            dialog = null;
        }
    }
}
