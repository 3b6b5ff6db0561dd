/*
 * Shows the signed-in user's name, e-mail and mobile, read from settings, or a signed-out panel
 * with a sign-in button. loadFromStorage reads the login flag and the three strings into fields.
 * updateUI shows exactly one of the two panels from that flag. The sign-in button starts the login
 * flow under REQUEST_LOGIN, and a RESULT_OK reply for that code calls refresh so the stored values
 * are read again.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.utils.LoginUtils;
import io.alvarix.app.ui.utils.ViewUtils;

/**
 * The signed-in user's stored profile: name, e-mail and mobile. Signed out, it offers sign-in and
 * shows the profile once the sign-in succeeds. The optional "project_id" only gives the colours.
 */
public class ProfileActivity extends BaseHeaderActivity {
    private static final String LOG_CLASS = "ProfileActivity";
    /**
     * Request code passed to LoginUtils.login; onActivityResult acts only on a reply carrying this
     * code.
     */
    private static final int REQUEST_LOGIN = 13;

    /**
     * Snapshot of the settings taken in loadFromStorage; updateUI reads only these fields, so a
     * sign-in elsewhere appears only after the next load.
     */
    private boolean isLoggedIn;
    private String name, email, mobile;

    private View llUser, llSignedOut;
    private TextView tvName, tvEmail, tvMobile;
    private TextView tvNameLabel, tvEmailLabel, tvMobileLabel, tvSignedOut;
    private Button bSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_profile);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        isLoggedIn = SettingClient.isUserLoggedIn(mContext);
        name = SettingHelper.getUserName(mContext);
        email = SettingHelper.getUserEmail(mContext);
        mobile = SettingHelper.getUserMobile(mContext);
    }

    @Override
    public boolean isValidActivity() {
        // Opened from the settings with or without a project.
        return true;
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_profile);
    }

    @Override
    public void findView() {
        llUser = findViewById(R.id.profile_user);
        llSignedOut = findViewById(R.id.profile_signed_out);
        tvName = findViewById(R.id.profile_name);
        tvEmail = findViewById(R.id.profile_email);
        tvMobile = findViewById(R.id.profile_mobile);
        tvNameLabel = findViewById(R.id.profile_name_label);
        tvEmailLabel = findViewById(R.id.profile_email_label);
        tvMobileLabel = findViewById(R.id.profile_mobile_label);
        tvSignedOut = findViewById(R.id.profile_signed_out_message);
        bSignIn = findViewById(R.id.profile_sign_in);
    }

    @Override
    public void configView() {
        // One colour for every label, value and message: white on a dark screen colour, black
        // otherwise.
        int textColor = ViewUtils.isDarkTheme(getScreenColor()) ? Color.WHITE : Color.BLACK;
        // Every TextView here must have been found in findView, or this loop throws on a null
        // entry.
        for (TextView tv : new TextView[]{tvName, tvEmail, tvMobile, tvNameLabel, tvEmailLabel, tvMobileLabel, tvSignedOut}) {
            tv.setTextColor(textColor);
        }
        tvNameLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_name));
        tvEmailLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_email));
        tvMobileLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_mobile));
        tvSignedOut.setText(LocalizeStringUtils.getString(mContext, R.string.msg_not_signed_in));
        ViewUtils.setThemeProperty(bSignIn, LocalizeStringUtils.getString(mContext, R.string.txt_sign_in),
                getThemeBGColor(), getThemeTextColor(), null);
    }

    @Override
    public void setListener() {
        bSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtils.login(ProfileActivity.this, REQUEST_LOGIN);
            }
        });
    }

    @Override
    public void updateUI() {
        // The two panels are exclusive: signed in shows llUser and hides llSignedOut, and signed
        // out does the reverse.
        llUser.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        llSignedOut.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        // Values are filled only when signed in; signed out, the hidden fields keep whatever they
        // held before.
        if (isLoggedIn) {
            setField(tvNameLabel, tvName, name);
            setField(tvEmailLabel, tvEmail, email);
            setField(tvMobileLabel, tvMobile, mobile);
        }
    }

    /**
     * Hides an empty field with its label.
     */
    private void setField(TextView label, TextView value, String text) {
        ViewUtils.setText(value, text);
        // The label copies the value view's visibility after ViewUtils.setText, so a value hidden
        // for empty text takes its label with it.
        label.setVisibility(value.getVisibility());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login, or a reply for another request code, leaves the signed-out
        // panel as it is.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            refresh();
        }
    }
}
