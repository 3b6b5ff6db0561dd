/*
 * Builds the settings screen: a ListView of settings entries, with footer views for a
 * sign-in/sign-out button, the app version with build details, and, when known, the device key and
 * id. configData reads the device and package values, and configView builds and colors the footer
 * views. setListener and populateSettingsFooter then use those views, so configView must run
 * before either of them. Tapping a list entry logs an analytics event and either opens a web page
 * or screen, or starts a login whose request code onActivityResult later uses to resume. Signing
 * out goes through a confirm dialog, then APIClient.authLogout, whose reply arrives in
 * onApiClientSuccess and clears the session through logout().
 */
package io.alvarix.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.ui.UISettingModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.adapter.SettingsAdapter;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.AppAlertDialogs;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.LoginUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements APIClientCallBack so that the logout request this screen sends reports back to it.
 */
public class SettingsActivity extends BaseHeaderActivity
        implements APIClientCallBack {
    private final static String LOG_CLASS = "SettingsActivity";
    /**
     * Keeps a reference to the activity as a callback, because inside the anonymous click
     * listeners `this` would be the listener, not the activity.
     */
    private APIClientCallBack apiClientCallBack = this;
    /**
     * "unknown" and -1 stay in place when the package lookup in configData fails, so the version
     * footer still shows something, for example "unknown (-1)" after the label.
     */
    private String versionName = "unknown";
    /**
     * An empty hash key or a device id of 0 means no device footer is built.
     */
    private String deviceHashkey = "";
    private int deviceId;
    private int versionCode = -1;
    private TextView tvVersion;
    private TextView tvDevice;
    private Button bLogout;
    private ListView lvSettingItems;
    /**
     * Cleared and refilled in place on each populateSettings call; the same list instance is
     * passed to the SettingsAdapter when it is first built.
     */
    private ArrayList<UISettingModel> settingItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_settings);
    }

    @Override
    public boolean isValidActivity() {
        // Enterprise builds use the base class check; every other build treats this screen as
        // valid.
        if (AppUtils.isEnterpriseApp(mContext)) {
            return super.isValidActivity();
        }
        return true;
    }

    @Override
    public void configData() {
        super.configData();

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_settings);

        deviceId = SettingHelper.getDeviceId(mContext);
        deviceHashkey = SettingHelper.getDeviceHashkey(mContext);

        // Looks up this app's own package info; on any exception the defaults set on the fields
        // are kept.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void findView() {
        lvSettingItems = findViewById(R.id.setting_items);
    }

    @Override
    public void configView() {
        int screenColor = getScreenColor();
        int textColor = ViewUtils.isDarkTheme(screenColor) ? Color.WHITE : Color.BLACK;

        // The version footer is built only once; later calls only re-apply the colors below.
        if (tvVersion == null) {
            String version_txt = LocalizeStringUtils.getString(mContext, R.string.txt_version);
            String build_txt = LocalizeStringUtils.getString(mContext, R.string.txt_build);
            String git_commit_txt = getResources().getString(R.string.git_commit);
            String build_date_txt = getResources().getString(R.string.build_date);

            // Gives "label: name (code)", then, only when a git commit string exists, a blank line
            // and "build label: commit". The build date is added in parentheses only when both the
            // commit and the date are non-empty.
            String versionTxt = version_txt + ": " +  versionName + " (" + versionCode + ")";
            if (!StringUtils.isEmptyString(git_commit_txt)) {
                versionTxt += "\n\n" + build_txt + ": " + git_commit_txt;
                if (!StringUtils.isEmptyString(build_date_txt)) {
                    versionTxt += " (" + build_date_txt + ")";
                }
            }

            tvVersion = new TextView(this);
            tvVersion.setText(versionTxt);
            tvVersion.setGravity(Gravity.CENTER);
            tvVersion.setPadding(40, 40, 40, 40);
        }

        tvVersion.setBackgroundColor(screenColor);
        tvVersion.setTextColor(textColor);

        // The device footer needs both a nonzero id and a non-empty hash key and is built once.
        // Its colors are set only here, while tvVersion and bLogout are recolored on every call.
        if (deviceId != 0 && !(TextUtils.isEmpty(deviceHashkey)) && tvDevice == null) {
            String device_txt = LocalizeStringUtils.getString(mContext, R.string.device_id);

            String deviceTxt = device_txt + ": " + deviceHashkey;
            if (deviceId != 0) {
                deviceTxt += " (" + deviceId + ")";
            }
            tvDevice = new TextView(this);
            tvDevice.setText(deviceTxt);

            tvDevice.setGravity(Gravity.CENTER);
            tvDevice.setBackgroundColor(screenColor);
            tvDevice.setTextColor(textColor);
        }

        // The label reflects the login state at creation time; onActivityResult refreshes it when
        // the user returns from another screen.
        if (bLogout == null) {
            int actionId = SettingClient.isUserLoggedIn(mContext) ? R.string.txt_sign_out : R.string.txt_sign_in;
            bLogout = new Button(this);
            bLogout.setText(LocalizeStringUtils.getString(mContext, actionId));
            bLogout.setGravity(Gravity.CENTER);
            bLogout.setPadding(40, 40, 40, 40);
        }

        bLogout.setBackgroundColor(screenColor);
        bLogout.setTextColor(textColor);
    }

    @Override
    public void setListener() {
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        bLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets a confirm dialog first. Otherwise a login starts with
                // request code 12, which onActivityResult handles only by relabeling this button.
                if (SettingClient.isUserLoggedIn(mContext)) {
                    showLogoutDialog();
                } else {
                    // The login call needs an Activity; if mContext is not one, the click does
                    // nothing.
                    if (mContext instanceof Activity) {
                        LoginUtils.login((Activity) mContext, 12);
                    }
                }
            }
        });

        lvSettingItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer views added with addFooterView(View) have no data item, so the instanceof
                // check ignores clicks on the button and text footers.
                Object o = parent.getItemAtPosition(position);
                if (o instanceof UISettingModel) {
                    UISettingModel settingModel = (UISettingModel) o;
                    switch (settingModel.tag) {
                        case PRIVACY_POLICY:
                            // The URL is the configured web base URL plus a fixed path; the event
                            // is logged before the web view opens.
                            launchWebUrl(new AnalyticsModel(AnalyticsConstants.EVENT.SETTING_PRIVACY_POLICY, AnalyticsConstants.SOURCE.LIST),
                                    R.string.txt_privacy_policy,
                                    SettingHelper.getWebBaseUrl(mContext) + "/privacy/user/policy");
                            break;
                        case TERMS_AND_CONDITIONS:
                            launchWebUrl(new AnalyticsModel(AnalyticsConstants.EVENT.SETTING_TNC, AnalyticsConstants.SOURCE.LIST),
                                    R.string.txt_terms_and_conditions,
                                    SettingHelper.getWebBaseUrl(mContext) + "/privacy/user/term");
                            break;
                        case PROFILE:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.USER_PROFILE, AnalyticsConstants.SOURCE.LIST));
                            checkLoginAndLaunchActivity(ProfileActivity.class, 13);
                            break;
                        case MANAGE:
                            // In enterprise builds the manage screen for the configured enterprise
                            // project opens without an analytics event; other builds log one and
                            // open the project list.
                            if (AppUtils.isEnterpriseApp(mContext)) {
                                IntentUtils.launchProjectManageActivity(SettingsActivity.this,
                                        SettingHelper.getEnterpriseProjectId(mContext),
                                        false);
                            } else {
                                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.VIRTUAPP_MANAGE, AnalyticsConstants.SOURCE.LIST));
                                launchActivity(ManageProjectsActivity.class);
                            }
                            break;
                        case PERMISSION:
                            // Request code 11 makes checkLoginAndLaunchActivity skip the login
                            // check, so this screen opens for guests too.
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.PROJECT_PERMISSION, AnalyticsConstants.SOURCE.LIST));
                            checkLoginAndLaunchActivity(PermissionActivity.class, 11);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds a JSON object holding the user id under "user" and returns it Base64-encoded with
     * DEFAULT flags, which adds line breaks to the output.
     */
    private String getInputHash() {
        JSONObject dataHash = new JSONObject();
        try {
            dataHash.accumulate("user", SettingHelper.getUserId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(dataHash.toString().getBytes(), Base64.DEFAULT);
    }

    private void launchWebUrl(AnalyticsModel analyticsModel, int title_res_id, String url) {
        AnalyticsUtils.logEvent(mContext, analyticsModel);
        // Opens the web view from the application context, with the localized title passed along
        // with the URL.
        IntentUtils.launchWebViewActivity(getApplicationContext(),
                LocalizeStringUtils.getString(mContext, title_res_id),
                url);
    }

    @Override
    public void updateUI() {
        // Footers are placed before the entries because older Android ListView versions only
        // accept footers added before the adapter is first set.
        populateSettingsFooter();
        populateSettings();
    }

    /**
     * Rebuilds the entry list. On Android 6.0 or later a non-enterprise build shows five entries:
     * Profile, Manage, Permission, Privacy Policy, Terms. An enterprise build below that version
     * shows only Manage.
     */
    private void populateSettings() {
        settingItems.clear();
        if (!AppUtils.isEnterpriseApp(mContext)) {
            settingItems.add(new UISettingModel(R.string.txt_profile, UISettingModel.TAG.PROFILE));
        }
        settingItems.add(new UISettingModel(R.string.txt_manage, UISettingModel.TAG.MANAGE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingItems.add(new UISettingModel(R.string.txt_permission, UISettingModel.TAG.PERMISSION));
        }
        if (!AppUtils.isEnterpriseApp(mContext)) {
            settingItems.add(new UISettingModel(R.string.txt_privacy_policy, UISettingModel.TAG.PRIVACY_POLICY));
            settingItems.add(new UISettingModel(R.string.txt_terms_and_conditions, UISettingModel.TAG.TERMS_AND_CONDITIONS));
        }

        // Only the first call builds the adapter, with colors taken from the current screen color.
        // Later calls just notify it, so those colors stay as they were first set.
        ListAdapter adapter = lvSettingItems.getAdapter();
        if (adapter instanceof SettingsAdapter) {
            ((SettingsAdapter) adapter).notifyDataSetChanged();
        } else {
            int screenColor = getScreenColor();
            int textColor = ViewUtils.isDarkTheme(screenColor) ? Color.WHITE : Color.BLACK;
            int colorId = ViewUtils.isDarkTheme(screenColor) ? R.color.vp_white_transparent : R.color.vp_black_transparent;
            int dividerColor = ContextCompat.getColor(mContext, colorId);
            SettingsAdapter settingsAdapter = new SettingsAdapter(this, settingItems, screenColor, textColor, dividerColor);
            lvSettingItems.setAdapter(settingsAdapter);
        }
    }

    /**
     * Removing each footer before adding it back keeps repeated updateUI calls from stacking
     * duplicates. The final order is button, version, then the device line when it exists.
     */
    private void populateSettingsFooter() {
        lvSettingItems.removeFooterView(tvVersion);
        lvSettingItems.removeFooterView(tvDevice);
        lvSettingItems.removeFooterView(bLogout);
        lvSettingItems.addFooterView(bLogout);
        lvSettingItems.addFooterView(tvVersion);
        if (tvDevice != null) {
            lvSettingItems.addFooterView(tvDevice);
        }
    }

    private void showLogoutDialog() {
        // Cancel only logs an event. Yes checks for internet access, shows a progress dialog and
        // sends the logout request; onApiClientSuccess hides that dialog.
        AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper,
                "",
                LocalizeStringUtils.getString(mContext, R.string.msg_sign_out),
                LocalizeStringUtils.getString(mContext, R.string.txt_cancel),
                LocalizeStringUtils.getString(mContext, R.string.txt_yes),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.logEvent(mContext,
                                new AnalyticsModel(AnalyticsConstants.EVENT.SIGNOUT_CANCEL, AnalyticsConstants.SOURCE.BUTTON));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (WifiUtils.isInternetAccess(mContext)) {
                            StatusProgressDialog.show(
                                    dialogContextWrapper,
                                    LocalizeStringUtils.getString(mContext, R.string.msg_signing_out));
                            APIClient.authLogout(mContext, apiClientCallBack);
                        } else {
                            AlertMessageDialog.showNoInternet(dialogContextWrapper);
                        }
                    }
                });
    }

    private void logout() {
        // Clears the session through LoginUtils, passing the project field inherited from the base
        // activity.
        LoginUtils.logout(mContext, project);
    }

    /**
     * Code 11 always opens the screen. Any other code requires a login and, without one, starts
     * the login with that same code so onActivityResult can resume. For example, Profile uses 13,
     * so a successful login then opens ProfileActivity.
     */
    private void checkLoginAndLaunchActivity(Class activityClass, int requestCode) {
        // the permission screen opens without a login
        if (requestCode == 11) {
            launchActivity(activityClass);
        } else {
            if (SettingClient.isUserLoggedIn(mContext)) {
                launchActivity(activityClass);
            } else {
                if (mContext instanceof Activity) {
                    LoginUtils.login((Activity) mContext, requestCode);
                }
            }
        }
    }

    private void launchActivity(Class activityClass) {
        Intent intent = new Intent(getApplicationContext(), activityClass);
        // The project id extra is added only when a project is set.
        if (project != null) {
            intent.putExtra("project_id", project.id);
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs after every result, whatever the code, so the button matches the login state after
        // returning from a login or another screen.
        if (bLogout != null) {
            int actionId = SettingClient.isUserLoggedIn(mContext) ? R.string.txt_sign_out : R.string.txt_sign_in;
            bLogout.setText(LocalizeStringUtils.getString(mContext, actionId));
        }

        // On RESULT_OK, codes 13 and 14 relaunch the screen that was waiting for the login; other
        // codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 13:
                    launchActivity(ProfileActivity.class);
                    break;
                case 14:
                    launchActivity(ProjectUserAddressesActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onApiClientSuccess(String response, APITag actionTag) {
        // Only logout replies are handled. The session is cleared only when the response equals
        // the success constant; otherwise a cancel event is logged and an error toast is shown.
        // The progress dialog is hidden in both cases.
        if (actionTag == APITag.AUTH_LOGOUT) {
            if (AppConstants.API_CLIENT_SUCCESS.equals(response)) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.SIGNOUT_SUCCESS, AnalyticsConstants.SOURCE.BUTTON));
                logout();
            } else {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.SIGNOUT_CANCEL, AnalyticsConstants.SOURCE.BUTTON));
                toast(R.string.err_something_went_wrong);
            }
            StatusProgressDialog.hide(dialogContextWrapper);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is logged after the base class has already handled the back press.
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.APP_SETTING_BACK, AnalyticsConstants.SOURCE.ACTIONBAR));
    }
}
