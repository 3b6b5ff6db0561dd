/*
 * Lists the signed-in user's addresses in one project from the local database, in a ListView with
 * a title and an address line per row. When the screen is created with a project and a signed-in
 * user, readProjectUser runs once. A success response calls refresh, so the list is read again
 * from storage. loadFromStorage fills the shared addresses list that the inner adapter reads.
 * updateUI switches between the list and an empty-list message.
 */
package io.alvarix.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The signed-in user's stored addresses in the project ("project_id"): title and address text.
 * Signed in, the project user is read from the server as the screen opens, and the list shows the
 * addresses that came back.
 */
public class ProjectUserAddressesActivity extends BaseHeaderActivity {
    private static final String LOG_CLASS = "ProjectUserAddressesActivity";

    /**
     * Shared backing list for the adapter; cleared and refilled on each load so the adapter always
     * reads the latest rows.
     */
    private final ArrayList<DBProjectUserAddressModel> addresses = new ArrayList<>();
    private ListView lvAddresses;
    private TextView tvEmpty;
    private AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_project_user_addresses);
        // Signed out or without a project, nothing is requested and the list shows only what is
        // already stored.
        if (project != null && SettingClient.isUserLoggedIn(mContext)) {
            APIClient.readProjectUser(getApplicationContext(), new APIClientCallBack() {
                @Override
                public void onApiClientSuccess(String response, APITag apiTag) {
                    // A failed read, or a screen already closing, keeps the list as it is.
                    if (AppConstants.API_CLIENT_SUCCESS.equals(response) && !isFinishing()) {
                        refresh();
                    }
                }
            }, projectId);
        }
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        addresses.clear();
        // Without a project the list stays empty and the empty message is shown.
        if (project != null) {
            ArrayList<DBProjectUserAddressModel> list = DatabaseClient.getProjectUserAddresses(mContext, projectId,
                    SettingHelper.getUserId(mContext));
            if (list != null) {
                addresses.addAll(list);
            }
        }
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_addresses);
    }

    @Override
    public void findView() {
        lvAddresses = findViewById(R.id.addresses_list);
        tvEmpty = findViewById(R.id.addresses_empty);
    }

    @Override
    public void configView() {
        // The adapter is made once; later passes through configView reuse it and updateUI only
        // notifies it.
        if (adapter == null) {
            adapter = new AddressAdapter();
            lvAddresses.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
        adapter.notifyDataSetChanged();
        if (addresses.isEmpty()) {
            lvAddresses.setVisibility(View.GONE);
            // The empty message is placed through ViewUtils with the content root; when addresses
            // exist, tvEmpty is simply hidden.
            ViewUtils.setEmptyListMessage(mContext, findViewById(android.R.id.content), tvEmpty,
                    LocalizeStringUtils.getString(mContext, R.string.msg_no_addresses));
        } else {
            lvAddresses.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public DBProjectUserAddressModel getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the address ids rather than list positions.
            return addresses.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every call sets both the colour and the text, so nothing
            // from a previous address remains.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.item_two_line, parent, false);
            DBProjectUserAddressModel address = getItem(position);
            int textColor = ViewUtils.isDarkTheme(getScreenColor()) ? Color.WHITE : Color.BLACK;
            TextView tvTitle = view.findViewById(R.id.two_line_title);
            TextView tvAddress = view.findViewById(R.id.two_line_subtitle);
            tvTitle.setTextColor(textColor);
            tvAddress.setTextColor(textColor);
            ViewUtils.setText(tvTitle, address.title);
            ViewUtils.setText(tvAddress, address.getAddressText());
            return view;
        }
    }
}
