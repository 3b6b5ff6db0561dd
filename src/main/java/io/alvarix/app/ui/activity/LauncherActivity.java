package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.ProjectSyncUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.utils.IntentUtils;

/**
 * The app's start. Online, it takes the environment (when there is none or it is due) and the
 * app's project from the server, syncs the project and opens its home page. A project already
 * synced opens at once and is synced again in the background. When the server names no project for
 * the app, it opens the user's project list. Offline, it opens the stored project, or says why it
 * cannot, with a retry button.
 */
public class LauncherActivity extends BaseActivity implements APIClientCallBack, AppConstants {
    private static final String LOG_CLASS = "LauncherActivity";

    private ProgressBar progressBar;
    private TextView tvStatus;
    private Button bRetry;

    private boolean isWaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_launcher);
    }

    @Override
    public void readIntent() {
    }

    @Override
    public void loadFromStorage() {
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.app_name);
    }

    @Override
    public void findView() {
        progressBar = findViewById(R.id.launcher_progress);
        tvStatus = findViewById(R.id.launcher_status);
        bRetry = findViewById(R.id.launcher_retry);
    }

    @Override
    public void configView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        bRetry.setText(LocalizeStringUtils.getString(mContext, R.string.txt_retry));
    }

    @Override
    public void setListener() {
        bRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
    }

    @Override
    public void updateUI() {
        start();
    }

    /**
     * First step: the environment, when missing or due and the device is online.
     */
    private void start() {
        showProgress();
        if (!WifiUtils.isInternetAccess(mContext)) {
            openStoredProject(R.string.msg_no_internet);
            return;
        }
        if (!SettingClient.hasValidEnvironment(mContext) || SettingClient.isUpdateEnvironment(mContext)
                || SettingClient.forceUpdateEnvironment(mContext)) {
            isWaiting = true;
            APIClient.getEnvironment(mContext, this);
        } else {
            loadProject();
        }
    }

    /**
     * Second step, once the environment is known: the app's project from the server.
     */
    private void loadProject() {
        isWaiting = true;
        APIClient.getEnterprise(mContext, this);
    }

    /**
     * Registers the device with the server, in the background, until a registration has been
     * sent; a failed one is sent again at the next start. It follows the enterprise answer, so
     * that the registration carries the app's project.
     */
    private void registerDevice() {
        if (!SettingHelper.isSendRegisterDeviceReq(mContext, false)) {
            APIClient.registerDevice(getApplicationContext(), null);
        }
    }

    /**
     * Third step: a synced project opens now (and syncs again in the background); otherwise it is
     * synced first.
     */
    private void syncProject() {
        DBProjectModel project = getStoredProject();
        if (project == null) {
            openStoredProject(R.string.msg_project_not_available);
            return;
        }
        if (hasHomePage(project) && PROJECT_STATUS_READY.equals(project.syncStatus)) {
            ProjectSyncUtils.syncProject(getApplicationContext(), null, project.id, project.updated_at, false);
            openProject(project);
            return;
        }
        tvStatus.setText(ProjectSyncUtils.getStatusMessage(mContext, project));
        isWaiting = true;
        ProjectSyncUtils.syncProject(mContext, this, project.id, project.updated_at, true);
    }

    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {
        if (isFinishing() || !isWaiting) {
            return;
        }
        isWaiting = false;
        switch (apiTag) {
            case ENVIRONMENT:
                if (API_CLIENT_SUCCESS.equals(response)) {
                    SettingClient.setForceUpdateEnvironment(mContext, false);
                }
                // Without an answer, an environment stored before is still used.
                if (SettingClient.hasValidEnvironment(mContext)) {
                    loadProject();
                } else {
                    openStoredProject(R.string.msg_project_not_available);
                }
                break;
            case ENTERPRISE:
                registerDevice();
                if (API_CLIENT_SUCCESS.equals(response) && SettingHelper.getEnterpriseProjectId(mContext) == 0) {
                    startActivity(new Intent(mContext, ManageProjectsActivity.class));
                    finish();
                    break;
                }
                // Without an answer, the project stored before is used.
                syncProject();
                break;
            case PROJECT_SYNC:
                DBProjectModel project = getStoredProject();
                if (PROJECT_STATUS_READY.equalsIgnoreCase(response) && project != null && hasHomePage(project)) {
                    openProject(project);
                } else {
                    openStoredProject(R.string.msg_project_not_available);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the stored project's home page, or shows why not (messageRes) with the retry button.
     */
    private void openStoredProject(int messageRes) {
        DBProjectModel project = getStoredProject();
        if (project != null && hasHomePage(project)) {
            openProject(project);
            return;
        }
        progressBar.setVisibility(View.GONE);
        tvStatus.setText(LocalizeStringUtils.getString(mContext, messageRes));
        bRetry.setVisibility(View.VISIBLE);
    }

    private void openProject(DBProjectModel project) {
        IntentUtils.launchPageActivity(this, project.id, project.app_page_id);
        finish();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        bRetry.setVisibility(View.GONE);
        tvStatus.setText("");
    }

    private DBProjectModel getStoredProject() {
        int projectId = SettingHelper.getEnterpriseProjectId(mContext);
        return projectId > 0 ? DatabaseClient.getProject(mContext, projectId) : null;
    }

    private boolean hasHomePage(DBProjectModel project) {
        if (project.app_page_id <= 0) {
            return false;
        }
        DBPageModel page = DatabaseClient.getPage(mContext, project.id, project.app_page_id);
        return page != null;
    }
}
