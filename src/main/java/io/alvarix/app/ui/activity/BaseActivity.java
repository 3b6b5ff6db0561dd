package io.alvarix.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.config.VirtuAppPermission;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every screen. setupActivity sets the content view and runs the hooks in order:
 * readIntent, loadFromStorage, isValidActivity (an invalid screen closes), configData, findView,
 * configView, setListener, updateUI. It also holds the theme colours and the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Options a screen passes to setupActivity.
     */
    public enum TAG {
        /**
         * The action bar shows no title.
         */
        NO_TITLE,
        /**
         * The action bar always shows the back arrow, even on the first screen of the task.
         */
        ACTION_BACK_HOME
    }

    protected String LOG_CLASS = "BaseActivity";

    protected Context mContext;
    /**
     * Themed wrapper of this activity for dialogs.
     */
    protected ContextThemeWrapper dialogContextWrapper;
    protected String mPageTitle;

    /**
     * Colour strings of the action bar, its text and the screen. Empty ones fall back to
     * R.color.vp_theme_bg, vp_theme_text and vp_theme_screen.
     */
    protected String mColorBG;
    protected String mColorText;
    protected String mColorScreen;

    protected ArrayList<TAG> tags = new ArrayList<>();

    private boolean isActivityVisible;
    private boolean isSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        dialogContextWrapper = new ContextThemeWrapper(this, R.style.AppTheme);
    }

    protected void setupActivity(String logClass, int layout) {
        setupActivity(logClass, layout, null);
    }

    protected void setupActivity(String logClass, int layout, ArrayList<TAG> tags) {
        LOG_CLASS = logClass;
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
        setContentView(layout);
        isSetup = runHooks();
    }

    /**
     * Reads the intent and storage again and rebuilds the screen.
     */
    protected void refresh() {
        isSetup = runHooks();
    }

    private boolean runHooks() {
        readIntent();
        loadFromStorage();
        if (!isValidActivity()) {
            Log.w(LOG_CLASS, "not a valid activity, closing");
            onInvalidActivity();
            return false;
        }
        configData();
        setupActionBar();
        findView();
        configView();
        setListener();
        updateUI();
        return true;
    }

    /**
     * Called instead of the remaining hooks when isValidActivity is false: tells the user and
     * closes the screen.
     */
    protected void onInvalidActivity() {
        toast(R.string.err_something_went_wrong);
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Screens may change the title or the colours after setupActivity, in onCreate.
        if (isSetup) {
            setupActionBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    public boolean isActivityVisible() {
        return isActivityVisible;
    }

    protected boolean hasTag(TAG tag) {
        return tags.contains(tag);
    }

    private void setupActionBar() {
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setBackgroundColor(getScreenColor());
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(getThemeBGColor()));
        boolean showBack = hasTag(TAG.ACTION_BACK_HOME) || !isTaskRoot();
        actionBar.setDisplayHomeAsUpEnabled(showBack);
        actionBar.setHomeButtonEnabled(showBack);
        if (showBack) {
            android.graphics.drawable.Drawable arrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            if (arrow != null) {
                arrow = arrow.mutate();
                arrow.setTint(getThemeTextColor());
                actionBar.setHomeAsUpIndicator(arrow);
            }
        }

        if (hasTag(TAG.NO_TITLE)) {
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            actionBar.setDisplayShowTitleEnabled(true);
            String title = mPageTitle == null ? "" : mPageTitle;
            SpannableString spannable = new SpannableString(title);
            spannable.setSpan(new ForegroundColorSpan(getThemeTextColor()), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitle(title);
            actionBar.setTitle(spannable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isSupportActionBackHomeClick()) {
                onActionBackHome();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether the action bar's back arrow calls onActionBackHome instead of going back.
     */
    protected boolean isSupportActionBackHomeClick() {
        return false;
    }

    /**
     * Called for the action bar's back arrow when isSupportActionBackHomeClick; closes the screen.
     * Subclasses open the home page after calling this.
     */
    protected void onActionBackHome() {
        finish();
    }

    // --- hooks, in the order setupActivity runs them ---

    public abstract void readIntent();

    public abstract void loadFromStorage();

    public abstract boolean isValidActivity();

    public abstract void configData();

    public abstract void findView();

    public abstract void configView();

    public abstract void setListener();

    public abstract void updateUI();

    // --- theme colours ---

    /**
     * Action bar and button background colour.
     */
    public int getThemeBGColor() {
        return ColorUtils.getColor(this, mColorBG, R.color.vp_theme_bg);
    }

    /**
     * Text colour on the theme background.
     */
    public int getThemeTextColor() {
        return ColorUtils.getColor(this, mColorText, R.color.vp_theme_text);
    }

    /**
     * Background colour of the screen.
     */
    public int getScreenColor() {
        return ColorUtils.getColor(this, mColorScreen, R.color.vp_theme_screen);
    }

    // --- helpers ---

    public void toast(int stringRes) {
        toast(LocalizeStringUtils.getString(this, stringRes));
    }

    public void toast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void setImageDrawable(ImageView imageView, int drawableRes) {
        if (imageView != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, drawableRes));
        }
    }

    /**
     * Shows a dialog listing adapter's rows under a search field. Typing filters the rows when the
     * adapter is Filterable; picking a row calls listener and closes the dialog.
     */
    public void showListDialog(int titleRes, int searchHintRes, int dismissRes, int emptyRes, final ListAdapter adapter,
                               final AdapterView.OnItemClickListener listener) {
        final Dialog dialog = new Dialog(dialogContextWrapper);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_list_dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView tvTitle = dialog.findViewById(R.id.list_dialog_title);
        EditText etSearch = dialog.findViewById(R.id.list_dialog_search);
        ListView listView = dialog.findViewById(R.id.list_dialog_list);
        TextView tvEmpty = dialog.findViewById(R.id.list_dialog_empty);
        TextView tvDismiss = dialog.findViewById(R.id.list_dialog_dismiss);

        tvTitle.setText(LocalizeStringUtils.getString(this, titleRes));
        tvTitle.setBackgroundColor(getThemeBGColor());
        tvTitle.setTextColor(getThemeTextColor());
        etSearch.setHint(LocalizeStringUtils.getString(this, searchHintRes));
        tvEmpty.setText(LocalizeStringUtils.getString(this, emptyRes));
        listView.setEmptyView(tvEmpty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });

        if (adapter instanceof Filterable) {
            etSearch.setVisibility(View.VISIBLE);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ((Filterable) adapter).getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            etSearch.setVisibility(View.GONE);
        }

        ViewUtils.setThemeProperty(tvDismiss, LocalizeStringUtils.getString(this, dismissRes), getThemeBGColor(), getThemeTextColor(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Whether the project grants the permission. The project's permissions are a JSON object
     * whose value for the permission's key is true, "yes", 1 or an enabled object, or a JSON array
     * listing the key.
     */
    public static boolean hasPermission(DBProjectModel project, VirtuAppPermission permission) {
        if (project == null || permission == null || TextUtils.isEmpty(project.permissions)) {
            return false;
        }
        String key = permission.name;
        String raw = project.permissions.trim();
        try {
            if (raw.startsWith("[")) {
                JSONArray array = new JSONArray(raw);
                for (int i = 0; i < array.length(); i++) {
                    if (key.equalsIgnoreCase(array.optString(i))) {
                        return true;
                    }
                }
                return false;
            }
            JSONObject object = new JSONObject(raw);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                if (key.equalsIgnoreCase(name)) {
                    return isEnabled(object.opt(name));
                }
            }
        } catch (Exception e) {
            Log.w("BaseActivity", "bad permissions: " + raw);
        }
        return false;
    }

    private static boolean isEnabled(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = (String) value;
            return "true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s) || "1".equals(s);
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            return !object.has("enabled") || isEnabled(object.opt("enabled"));
        }
        return value != null && value != JSONObject.NULL;
    }
}
