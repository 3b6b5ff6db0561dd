package io.alvarix.app.ui.activity;

/**
 * Base of the search screens, whose action bar holds the search field. The action bar's back
 * arrow closes the screen.
 */
public abstract class BaseSearchActivity extends BaseActivity {

    @Override
    protected boolean isSupportActionBackHomeClick() {
        return true;
    }

    @Override
    protected void onActionBackHome() {
        finish();
    }
}
