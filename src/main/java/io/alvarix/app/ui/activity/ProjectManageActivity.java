/*
 * Shows one project's management row: title, sync status and the sync, open and remove actions.
 * The row binding is static and takes the activity, row view, project and a RowListener, so a
 * screen can fill such a row from any project. Sync and remove first check for internet, then call
 * the API. They report back through the listener: a change asks the host to reload, and a removal
 * lets this screen close. Here updateUI rebinds the row from the project loaded by the base
 * activity each time it runs.
 */
package io.alvarix.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.ProjectSyncUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.AppAlertDialogs;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;

/**
 * Manages one project (extras "project_id", "is_removable"): its title and sync status, with
 * sync, open and, when removable, remove. ManageProjectsActivity shows the same row per project.
 */
public class ProjectManageActivity extends BaseHeaderActivity {
    private static final String LOG_CLASS = "ProjectManageActivity";

    /**
     * From the "is_removable" extra, false when absent; it only controls whether the remove button
     * is visible.
     */
    private boolean isRemovable;
    /**
     * The single row view; findView supplies it and updateUI rebinds it each time.
     */
    private View row;

    /**
     * What a project row reports back to its screen.
     */
    interface RowListener {
        /**
         * The project's sync status may have changed; reload it.
         */
        void onProjectChanged();

        /**
         * The project was removed from the user and from the device.
         */
        void onProjectRemoved();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_project_manage);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        isRemovable = getIntent().getBooleanExtra("is_removable", false);
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_manage);
    }

    @Override
    public void findView() {
        row = findViewById(R.id.project_manage_row);
    }

    @Override
    public void configView() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
        bindRow(this, row, project, isRemovable, new RowListener() {
            @Override
            public void onProjectChanged() {
                // A sync callback may arrive after the screen has started closing; refreshing then
                // is skipped.
                if (!isFinishing()) {
                    refresh();
                }
            }

            @Override
            public void onProjectRemoved() {
                // The project no longer exists for this user, so the screen showing it closes.
                finish();
            }
        });
    }

    /**
     * Fills an item_manage_project row: title, status (shown while ProjectSyncUtils.showStatusTag
     * says so), and the sync, open and remove buttons (remove only when isRemovable). Sync is off
     * while the project is syncing.
     */
    static void bindRow(final BaseActivity activity, View row, final DBProjectModel project, boolean isRemovable,
                        final RowListener listener) {
        TextView tvTitle = row.findViewById(R.id.manage_project_title);
        TextView tvStatus = row.findViewById(R.id.manage_project_status);
        Button bSync = row.findViewById(R.id.manage_project_sync);
        Button bOpen = row.findViewById(R.id.manage_project_open);
        Button bRemove = row.findViewById(R.id.manage_project_remove);

        int textColor = ViewUtils.isDarkTheme(activity.getScreenColor()) ? Color.WHITE : Color.BLACK;
        tvTitle.setTextColor(textColor);
        tvStatus.setTextColor(textColor);
        tvTitle.setText(project.title);

        // A null status is treated as empty, which hides the status line and counts as not
        // syncing.
        String status = project.syncStatus == null ? "" : project.syncStatus;
        // The status line needs both a non-empty status and ProjectSyncUtils.showStatusTag
        // agreeing.
        if (!TextUtils.isEmpty(status) && ProjectSyncUtils.showStatusTag(project)) {
            tvStatus.setText(ProjectSyncUtils.getStatusMessage(activity, project));
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.GONE);
        }

        // Three statuses count as in progress: sync requested, syncing and updating. Any other
        // status, including empty, leaves sync enabled.
        boolean isSyncing = AppConstants.PROJECT_STATUS_SYNC_REQUEST.equals(status)
                || AppConstants.PROJECT_STATUS_SYNCING.equals(status)
                || AppConstants.PROJECT_STATUS_UPDATING.equals(status);

        int bgColor = activity.getThemeBGColor();
        int fgColor = activity.getThemeTextColor();
        ViewUtils.setThemeProperty(bSync, LocalizeStringUtils.getString(activity, R.string.txt_sync), bgColor, fgColor,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        syncProject(activity, project, listener);
                    }
                });
        bSync.setEnabled(!isSyncing);
        // Half opacity marks the disabled button, since setEnabled alone may not change its look.
        bSync.setAlpha(isSyncing ? 0.5f : 1f);

        ViewUtils.setThemeProperty(bOpen, LocalizeStringUtils.getString(activity, R.string.txt_open), bgColor, fgColor,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchProject(activity, project, AnalyticsConstants.EVENT.HOME, AnalyticsConstants.SOURCE.LIST);
                    }
                });

        ViewUtils.setThemeProperty(bRemove, LocalizeStringUtils.getString(activity, R.string.txt_remove), bgColor, fgColor,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRemove(activity, project, listener);
                    }
                });
        // When not removable, the button is still bound with a listener but gone from the layout.
        bRemove.setVisibility(isRemovable ? View.VISIBLE : View.GONE);
    }

    private static void syncProject(final BaseActivity activity, DBProjectModel project, final RowListener listener) {
        // Without internet the dialog is shown and no sync starts, so the listener is not called.
        if (!WifiUtils.isInternetAccess(activity)) {
            AlertMessageDialog.showNoInternet(activity.dialogContextWrapper);
            return;
        }
        ProjectSyncUtils.syncProject(activity.getApplicationContext(), new APIClientCallBack() {
            @Override
            public void onApiClientSuccess(String response, APITag apiTag) {
                // Called again when the API call reports back, whatever the response, so the host
                // reloads the status after the sync ends.
                listener.onProjectChanged();
            }
        }, project.id, project.updated_at, true);
        // The request is recorded as sync_request at once.
        listener.onProjectChanged();
    }

    private static void confirmRemove(final BaseActivity activity, final DBProjectModel project, final RowListener listener) {
        // The dialog has an empty title; only the confirming choice gets a listener, and that
        // starts the removal.
        AppAlertDialogs.showAlertMessageDialog(activity.dialogContextWrapper,
                "",
                LocalizeStringUtils.getString(activity, R.string.msg_are_you_sure),
                LocalizeStringUtils.getString(activity, R.string.txt_cancel),
                LocalizeStringUtils.getString(activity, R.string.txt_yes),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeProject(activity, project, listener);
                    }
                });
    }

    private static void removeProject(final BaseActivity activity, DBProjectModel project, final RowListener listener) {
        // The connectivity check comes after confirmation, so confirming while offline shows the
        // no-internet dialog and removes nothing.
        if (!WifiUtils.isInternetAccess(activity)) {
            AlertMessageDialog.showNoInternet(activity.dialogContextWrapper);
            return;
        }
        StatusProgressDialog.show(activity.dialogContextWrapper, LocalizeStringUtils.getString(activity, R.string.msg_removing));
        APIClient.removeProject(activity.getApplicationContext(), new APIClientCallBack() {
            @Override
            public void onApiClientSuccess(String response, APITag apiTag) {
                // The progress dialog is hidden on every response before the result is checked.
                StatusProgressDialog.hide(activity.dialogContextWrapper);
                if (AppConstants.API_CLIENT_SUCCESS.equals(response)) {
                    // Only the exact success marker counts; any other response leaves the project
                    // in place and shows a generic error toast.
                    listener.onProjectRemoved();
                } else {
                    activity.toast(R.string.err_something_went_wrong);
                }
            }
        }, project.id);
    }
}
