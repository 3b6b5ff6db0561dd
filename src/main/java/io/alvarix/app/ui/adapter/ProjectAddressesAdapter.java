package io.alvarix.app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageSectionStyleAddresses;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

/**
 * The rows of an addresses section. infoVisibility shows the title, address, email, phones and
 * note (email and phones open mail and call); mapVisibility shows a location link that opens the
 * map app, only for an address with both coordinates.
 */
public class ProjectAddressesAdapter extends RecyclerView.Adapter<ProjectAddressesAdapter.AddressHolder> {
    private BaseActivity activity;
    private DBProjectModel project;
    private ArrayList<DBProjectAddressModel> list;
    private PageSectionStyleAddresses style;
    private LayoutInflater inflater;
    private Callback callback;

    public ProjectAddressesAdapter(BaseActivity activity, DBProjectModel project, ArrayList<DBProjectAddressModel> list,
                                   PageSectionStyleAddresses style, Callback callback) {
        this.activity = activity;
        this.project = project;
        this.list = list;
        this.style = style;
        this.callback = callback;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddressHolder(inflater.inflate(R.layout.item_project_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddressHolder holder, int position) {
        final DBProjectAddressModel address = list.get(position);
        boolean isInfo = style == null || style.infoVisibility;
        boolean isMap = style == null || style.mapVisibility;

        holder.llInfo.setVisibility(isInfo ? View.VISIBLE : View.GONE);
        if (isInfo) {
            setProperty(holder.tvTitle, address.title, null);
            setProperty(holder.tvAddress, address.getAddressText(), null);
            setProperty(holder.tvEmail, address.email, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchMailIntent(activity, address.email, address.title);
                }
            });
            setProperty(holder.tvPhone1, address.phone1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchCallIntent(activity, address.phone1);
                }
            });
            setProperty(holder.tvPhone2, address.phone2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchCallIntent(activity, address.phone2);
                }
            });
            setProperty(holder.tvNote, address.note, null);
        }

        if (isMap && !TextUtils.isEmpty(address.latitude) && !TextUtils.isEmpty(address.longitude)) {
            holder.tvLocation.setVisibility(View.VISIBLE);
            holder.tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchMapIntent(activity, address.latitude, address.longitude, address.title);
                }
            });
        } else {
            holder.tvLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the view for empty text; a non-null listener makes the text tappable.
     */
    private void setProperty(TextView tv, String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
            tv.setOnClickListener(null);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
            tv.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class AddressHolder extends RecyclerView.ViewHolder {
        private View llInfo;
        private TextView tvTitle, tvAddress, tvEmail, tvPhone1, tvPhone2, tvNote, tvLocation;

        AddressHolder(@NonNull View itemView) {
            super(itemView);
            llInfo = itemView.findViewById(R.id.info);
            tvTitle = itemView.findViewById(R.id.title);
            tvAddress = itemView.findViewById(R.id.address);
            tvEmail = itemView.findViewById(R.id.email);
            tvPhone1 = itemView.findViewById(R.id.phone1);
            tvPhone2 = itemView.findViewById(R.id.phone2);
            tvNote = itemView.findViewById(R.id.callingHours);
            tvLocation = itemView.findViewById(R.id.location);
        }
    }

    /**
     * Section-level hooks; the rows act on their own (mail, call, map), so there are none yet.
     */
    public interface Callback {
    }
}
