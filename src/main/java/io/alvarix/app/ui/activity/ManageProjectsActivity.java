/*
 * Lists the dashboard projects read from the local database. onResume asks the server for the
 * user's projects, and any answer leads to onProjectChanged, which calls refresh unless the
 * activity is finishing. Each row is bound by ProjectManageActivity.bindRow with this activity as
 * its RowListener, so row actions report back through onProjectChanged and onProjectRemoved. Each
 * row is treated as added or not added according to SettingClient.isApprovedUser. That check
 * decides which buttons the row shows and whether tapping the row opens SharedProjectActivity.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The user's projects, asked from the server each time the list shows. A project the user added
 * has its sync status and sync, open and remove buttons; one the user has not added yet (shared
 * with the user) opens SharedProjectActivity. The optional "project_id" only gives the colours.
 */
public class ManageProjectsActivity extends BaseHeaderActivity implements ProjectManageActivity.RowListener,
        APIClientCallBack {
    private static final String LOG_CLASS = "ManageProjectsActivity";

    private final ArrayList<DBProjectModel> projects = new ArrayList<>();
    private ListView lvProjects;
    private TextView tvEmpty;
    private ProjectsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_manage_projects);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first show and the return from
        // SharedProjectActivity, so each of these sends a new request.
        APIClient.getProjects(mContext, this);
    }

    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {
        // Neither the response nor the tag is checked, so a failed request also leads to
        // onProjectChanged.
        onProjectChanged();
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // Cleared before filling so that a reload does not duplicate rows; a null list from the
        // database leaves the list empty.
        projects.clear();
        ArrayList<DBProjectModel> list = DatabaseClient.getDashboardProjects(mContext);
        if (list != null) {
            projects.addAll(list);
        }
    }

    @Override
    public boolean isValidActivity() {
        // Opened from the settings with or without a project.
        return true;
    }

    @Override
    public void configData() {
        // With no "project_id" the parent finds no project and no screen style, so the theme
        // colours stay.
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_manage);
    }

    @Override
    public void findView() {
        lvProjects = findViewById(R.id.manage_projects_list);
        tvEmpty = findViewById(R.id.manage_projects_empty);
    }

    @Override
    public void configView() {
        // The adapter is created only once; it reads projects directly, so later calls only need
        // the notify in updateUI.
        if (adapter == null) {
            adapter = new ProjectsAdapter();
            lvProjects.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {
        lvProjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DBProjectModel item = adapter.getItem(position);
                // Tapping a row whose project the user has added does nothing here; those rows act
                // through their own buttons.
                if (!SettingClient.isApprovedUser(mContext, item.id)) {
                    startActivity(new Intent(mContext, SharedProjectActivity.class).putExtra("project_id", item.id));
                }
            }
        });
    }

    @Override
    public void updateUI() {
        // The adapter is notified before the visibility switch, so the list matches projects
        // whichever branch runs.
        adapter.notifyDataSetChanged();
        if (projects.isEmpty()) {
            lvProjects.setVisibility(View.GONE);
            // With no projects the list is hidden and the message is handed to setEmptyListMessage
            // along with the screen's content root.
            ViewUtils.setEmptyListMessage(mContext, findViewById(android.R.id.content), tvEmpty,
                    LocalizeStringUtils.getString(mContext, R.string.msg_no_projects));
        } else {
            lvProjects.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProjectChanged() {
        // Skipped while finishing, because a server answer or row callback can arrive after the
        // screen is being closed.
        if (!isFinishing()) {
            refresh();
        }
    }

    @Override
    public void onProjectRemoved() {
        // A removal is handled the same way as any other change.
        onProjectChanged();
    }

    private class ProjectsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return projects.size();
        }

        @Override
        public DBProjectModel getItem(int position) {
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the project id.
            return projects.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates a new one otherwise.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.item_manage_project, parent, false);
            boolean isAdded = SettingClient.isApprovedUser(mContext, getItem(position).id);
            ProjectManageActivity.bindRow(ManageProjectsActivity.this, row, getItem(position), isAdded,
                    ManageProjectsActivity.this);
            // Visibility is set on every bind, because a recycled row could still show the buttons
            // of a project it held before.
            row.findViewById(R.id.manage_project_sync).setVisibility(isAdded ? View.VISIBLE : View.GONE);
            row.findViewById(R.id.manage_project_open).setVisibility(isAdded ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
