/*
 * Checks the two fields in order, then checks connectivity, and only then sends authLogin with an
 * inline callback. While the request runs, the button is disabled and a progress dialog shows. The
 * callback hides the dialog, then either returns RESULT_OK and finishes, or re-enables the button
 * and shows a toast so the user can try again. Nothing comes from the intent or storage, so the
 * screen is always valid.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.ViewUtils;

/**
 * Sign-in with e-mail or mobile and password (LoginUtils.login opens it for a result). The
 * request stores the user and the login session; on success the screen closes with RESULT_OK.
 */
public class LoginActivity extends BaseActivity {
    private static final String LOG_CLASS = "LoginActivity";

    private EditText etLoginId;
    private EditText etPassword;
    private Button bSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_login);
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
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_sign_in);
    }

    @Override
    public void findView() {
        etLoginId = findViewById(R.id.login_id);
        etPassword = findViewById(R.id.login_password);
        bSignIn = findViewById(R.id.login_sign_in);
    }

    @Override
    public void configView() {
        etLoginId.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_email_or_mobile));
        etPassword.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_password));
        // The button takes the theme's background and text colours from BaseActivity.
        ViewUtils.setThemeProperty(bSignIn, LocalizeStringUtils.getString(mContext, R.string.txt_sign_in),
                getThemeBGColor(), getThemeTextColor(), null);
    }

    @Override
    public void setListener() {
        bSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    @Override
    public void updateUI() {
    }

    /**
     * Runs on each tap; it stops at the first problem found, so the user sees at most one field
     * error at a time.
     */
    private void signIn() {
        String loginId = etLoginId.getText().toString().trim();
        String password = etPassword.getText().toString();
        // The login id is checked before the password, so with both empty only the login id gets
        // the error and focus.
        if (TextUtils.isEmpty(loginId)) {
            etLoginId.setError(LocalizeStringUtils.getString(mContext, R.string.err_required));
            etLoginId.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            etPassword.setError(LocalizeStringUtils.getString(mContext, R.string.err_required));
            etPassword.requestFocus();
            return;
        }
        // When offline, a dialog shows and no request is sent; the button stays enabled.
        if (!WifiUtils.isInternetAccess(mContext)) {
            AlertMessageDialog.showNoInternet(dialogContextWrapper);
            return;
        }
        // Disabled so that a second tap cannot send another request while this one is running.
        bSignIn.setEnabled(false);
        StatusProgressDialog.show(dialogContextWrapper, LocalizeStringUtils.getString(mContext, R.string.msg_signing_in));
        APIClient.authLogin(mContext, loginId, password, new APIClientCallBack() {
            @Override
            public void onApiClientSuccess(String response, APITag apiTag) {
                StatusProgressDialog.hide(dialogContextWrapper);
                // Any response other than API_CLIENT_SUCCESS counts as a failure, whatever its
                // content.
                if (AppConstants.API_CLIENT_SUCCESS.equals(response)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Re-enabled only on failure; on success the screen closes instead.
                    bSignIn.setEnabled(true);
                    toast(R.string.err_something_went_wrong);
                }
            }
        });
    }
}
