package io.alvarix.app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageSectionStyleAddresses;

import java.util.ArrayList;

/**
 * The rows of an addresses section: each address as MapAdapter shows it, its map preview hidden
 * when the style turns the map off, and its title, address, email, phones and note hidden when the
 * style turns the info off.
 */
public class ProjectAddressesAdapter extends MapAdapter {
    private static final int[] INFO_IDS = {R.id.title, R.id.address, R.id.email, R.id.sectionPhone, R.id.callingHours};

    private PageSectionStyleAddresses style;

    public ProjectAddressesAdapter(BaseActivity activity, DBProjectModel project, ArrayList<DBProjectAddressModel> list,
                                   PageSectionStyleAddresses style, Callback callback) {
        super(activity, project, list);
        this.style = style;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (style != null && !style.mapVisibility) {
            holder.itemView.findViewById(R.id.map_view).setVisibility(View.GONE);
        }
        if (style != null && !style.infoVisibility) {
            for (int id : INFO_IDS) {
                holder.itemView.findViewById(id).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Section-level hooks; the rows act on their own (mail, call, map), so there are none yet.
     */
    public interface Callback {
    }
}
