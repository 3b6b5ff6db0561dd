/*
 * Binds ExpandableGridModel entries to card rows; only DBMapPointPageModel entries get a title,
 * read from the database by project id and page id on each bind, and only they can be highlighted.
 * The selection is a pair of page id and map point id, set by the caller through
 * setSelectedPointId or by a tap, and a card is highlighted only when both match. A tap updates
 * that pair, redraws every row and then reports the position and item. setData replaces context,
 * project, list and colour but does not notify, so the caller must.
 */
package io.alvarix.app.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Cards of the pages at map points, each titled with its page. The card of the selected page and
 * point is filled with selectedColor; a tap selects the card and reports it through Callback.
 */
public class NavigationMapPointsAdapter extends RecyclerView.Adapter<NavigationMapPointsAdapter.PointHolder> {

    public interface Callback {
        void onClick(int position, ExpandableGridModel item);
    }

    private BaseActivity activity;
    private DBProjectModel project;
    private ArrayList<ExpandableGridModel> list;
    private int selectedColor;
    /**
     * Both start at -1, so no card is highlighted until a selection is set, unless an item carries
     * those ids.
     */
    private int selectedPageId = -1;
    private int selectedPointId = -1;
    private Callback callback;

    public NavigationMapPointsAdapter(BaseActivity activity, DBProjectModel project, ArrayList<ExpandableGridModel> list, int selectedColor) {
        setData(activity, project, list, selectedColor);
    }

    /**
     * A null list becomes an empty one, so getItemCount and list.get never meet null; nothing is
     * redrawn until the caller notifies.
     */
    public void setData(BaseActivity activity, DBProjectModel project, ArrayList<ExpandableGridModel> list, int selectedColor) {
        this.activity = activity;
        this.project = project;
        this.list = list == null ? new ArrayList<>() : list;
        this.selectedColor = selectedColor;
    }

    /**
     * Only stores the pair; visible cards change after the next notify call.
     */
    public void setSelectedPointId(int pageId, int pointId) {
        this.selectedPageId = pageId;
        this.selectedPointId = pointId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public PointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PointHolder(LayoutInflater.from(activity).inflate(R.layout.nav_layout_map_points_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PointHolder holder, int position) {
        ExpandableGridModel item = list.get(position);
        String title = "";
        boolean isSelected = false;
        if (item instanceof DBMapPointPageModel) {
            DBMapPointPageModel pointPage = (DBMapPointPageModel) item;
            // A database read runs each time the row is bound; project must be non-null here or
            // project.id throws.
            DBPageModel page = DatabaseClient.getPage(activity, project.id, pointPage.page_id);
            if (page != null && page.title != null) {
                title = page.title;
            }
            // Both ids must match: with page 5 at points 3 and 7, selecting (5, 3) highlights only
            // the first of those two cards.
            isSelected = pointPage.page_id == selectedPageId && pointPage.map_point_id == selectedPointId;
        }
        holder.tvTitle.setText(title);
        holder.cardView.setCardBackgroundColor(isSelected ? selectedColor : Color.WHITE);
        // White text only on a dark selected colour; unselected cards are white, so their text
        // stays black.
        holder.tvTitle.setTextColor(isSelected && ViewUtils.isDarkTheme(selectedColor) ? Color.WHITE : Color.BLACK);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because rows may have moved since binding; NO_POSITION means
                // the row was removed and the layout has not caught up.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                ExpandableGridModel clicked = list.get(current);
                if (clicked instanceof DBMapPointPageModel) {
                    setSelectedPointId(((DBMapPointPageModel) clicked).page_id, ((DBMapPointPageModel) clicked).map_point_id);
                    // Redraws every row so the card selected before also loses its highlight.
                    notifyDataSetChanged();
                }
                // Runs for any item type; for items that are not DBMapPointPageModel the selection
                // stays as it was.
                if (callback != null) {
                    callback.onClick(current, clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class PointHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView tvTitle;

        public PointHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            tvTitle = itemView.findViewById(R.id.title);
        }
    }
}
