package io.alvarix.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialogs with up to two buttons.
 */
public class AppAlertDialogs {

    private AppAlertDialogs() {
    }

    /**
     * Shows title (none when empty) and message with a negative and a positive button; an empty
     * button text leaves that button out. Each button closes the dialog, then calls its listener
     * (when not null) with no view.
     */
    public static AlertDialog showAlertMessageDialog(Context context, String title, String message,
                                                     String negativeText, String positiveText,
                                                     final View.OnClickListener negativeListener,
                                                     final View.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(true);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(null);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(null);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
