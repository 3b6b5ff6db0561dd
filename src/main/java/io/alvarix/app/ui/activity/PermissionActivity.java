/*
 * Lists the runtime permissions this app's own package requests whose base protection is
 * dangerous, shows whether each is granted, and requests one when its row is tapped.
 * loadFromStorage rebuilds the shared permissions list from PackageManager. The adapter, the click
 * listener and updateUI all read that same list by position. configView, setListener and updateUI
 * use the views that findView looks up, so findView must run before them. After a permission
 * dialog answers with this activity's request code, the inherited refresh() is called.
 */
package io.alvarix.app.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The app's runtime permissions (the dangerous ones its manifest declares), each granted or not;
 * tapping one that is not granted asks for it. With none declared it shows a message. The
 * optional "project_id" only gives the colours.
 */
public class PermissionActivity extends BaseHeaderActivity {
    private static final String LOG_CLASS = "PermissionActivity";
    /**
     * Only results that carry this code lead to a refresh in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 21;

    /**
     * Row positions in the ListView are indexes into this list, so the adapter and the click
     * listener must see the same contents in the same order.
     */
    private final ArrayList<PermissionRow> permissions = new ArrayList<>();
    private ListView lvPermissions;
    private TextView tvEmpty;
    private PermissionAdapter adapter;

    private static class PermissionRow {
        String name;
        String label;
        boolean granted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_permission);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // Clearing first means a reload replaces the rows instead of appending duplicates.
        permissions.clear();
        PackageManager pm = getPackageManager();
        String[] requested = null;
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(LOG_CLASS, "no package info", e);
        }
        // This is null when the package lookup failed or the manifest requests nothing; the list
        // then stays empty and updateUI shows the empty message.
        if (requested == null) {
            return;
        }
        for (String name : requested) {
            PermissionInfo permissionInfo;
            try {
                // A requested name that no installed package defines throws here and is skipped
                // rather than shown.
                permissionInfo = pm.getPermissionInfo(name, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (!isDangerous(permissionInfo)) {
                continue;
            }
            PermissionRow row = new PermissionRow();
            row.name = name;
            CharSequence label = permissionInfo.loadLabel(pm);
            // A missing or empty label falls back to the raw permission name, so every row has a
            // title.
            row.label = label == null || label.length() == 0 ? name : label.toString();
            // This is a snapshot taken at load time; the row stays stale until the list is loaded
            // again.
            row.granted = ContextCompat.checkSelfPermission(mContext, name) == PackageManager.PERMISSION_GRANTED;
            permissions.add(row);
        }
    }

    private static boolean isDangerous(PermissionInfo info) {
        // From API 28 getProtection() returns the base level directly. Before that, masking
        // protectionLevel strips the flag bits, so a level that combines dangerous with extra
        // flags still compares equal to PROTECTION_DANGEROUS.
        int protection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? info.getProtection() : info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
        return protection == PermissionInfo.PROTECTION_DANGEROUS;
    }

    @Override
    public boolean isValidActivity() {
        // Opened from the settings with or without a project.
        return true;
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_permission);
    }

    @Override
    public void findView() {
        lvPermissions = findViewById(R.id.permission_list);
        tvEmpty = findViewById(R.id.permission_empty);
    }

    @Override
    public void configView() {
        // The null check keeps a repeated configView from replacing the adapter.
        if (adapter == null) {
            adapter = new PermissionAdapter();
            lvPermissions.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {
        lvPermissions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PermissionRow row = permissions.get(position);
                // Taps on granted rows do nothing; each request asks for a single permission.
                if (!row.granted) {
                    ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{row.name}, REQUEST_PERMISSION);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        adapter.notifyDataSetChanged();
        // The adapter is notified first, so the list is current before its visibility is switched.
        if (permissions.isEmpty()) {
            lvPermissions.setVisibility(View.GONE);
            ViewUtils.setEmptyListMessage(mContext, findViewById(android.R.id.content), tvEmpty,
                    LocalizeStringUtils.getString(mContext, R.string.msg_no_permissions));
        } else {
            lvPermissions.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes reach only the superclass handler.
        if (requestCode == REQUEST_PERMISSION) {
            refresh();
        }
    }

    private class PermissionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return permissions.size();
        }

        @Override
        public PermissionRow getItem(int position) {
            return permissions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused, so every field below must be set again for each
            // row.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.item_two_line, parent, false);
            PermissionRow row = getItem(position);
            // The text colour is worked out per row from the screen colour, giving white text on a
            // dark screen and black text otherwise.
            int textColor = ViewUtils.isDarkTheme(getScreenColor()) ? Color.WHITE : Color.BLACK;
            TextView tvTitle = view.findViewById(R.id.two_line_title);
            TextView tvStatus = view.findViewById(R.id.two_line_subtitle);
            tvTitle.setTextColor(textColor);
            tvStatus.setTextColor(textColor);
            tvTitle.setText(row.label);
            tvStatus.setText(LocalizeStringUtils.getString(mContext, row.granted ? R.string.txt_granted : R.string.txt_not_granted));
            return view;
        }
    }
}
