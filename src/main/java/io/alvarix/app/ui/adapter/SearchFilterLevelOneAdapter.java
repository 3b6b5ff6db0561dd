/*
 * Holds allItems, the full tag list, shownItems, the subset the RecyclerView draws, and checked, a
 * map from tag id to title in insertion order. Binding sets each box from checked rather than from
 * the view's own state, and each tick change edits checked and then sends both callbacks. Because
 * checked is keyed by tag id and filtering never touches it, a tag that is ticked, filtered out
 * and shown again is still ticked.
 */
package io.alvarix.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.component.FilterItem;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * First-level tag checkboxes of a search section, one per tag, in the text style of the search
 * bar. getFilter narrows the shown tags to titles containing the text (case-insensitive); ticks
 * survive filtering. Each tick change reports all ticked tag ids and titles, in tick order.
 */
public class SearchFilterLevelOneAdapter extends RecyclerView.Adapter<SearchFilterLevelOneAdapter.CheckHolder> implements Filterable {
    /**
     * The caller's list, kept as given; null is replaced by an empty list.
     */
    private ArrayList<FilterItem> allItems;
    /**
     * A separate list, so replacing it after filtering leaves allItems unchanged.
     */
    private ArrayList<FilterItem> shownItems;
    private BaseActivity activity;
    private PageSectionSearchStyle searchStyle;
    private Callback callback;
    private LayoutInflater inflater;
    /**
     * Insertion order sets the callback order: untick and re-tick a tag and it moves to the end.
     * Items sharing a tag id share one entry, so they tick together.
     */
    private LinkedHashMap<Integer, String> checked = new LinkedHashMap<>();

    public SearchFilterLevelOneAdapter(ArrayList<FilterItem> filterItems, BaseActivity activity,
                                       PageSectionSearchStyle searchStyle, Callback callback) {
        this.allItems = filterItems == null ? new ArrayList<FilterItem>() : filterItems;
        this.shownItems = new ArrayList<>(allItems);
        this.activity = activity;
        this.searchStyle = searchStyle;
        this.callback = callback;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public CheckHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckHolder holder = new CheckHolder(inflater.inflate(R.layout.item_tag_checkbox, parent, false));
        // Applied once per holder; without a search bar style the layout's text style stays.
        if (searchStyle != null && searchStyle.searchBar != null) {
            PageSectionSearchStyle.SearchBar bar = searchStyle.searchBar;
            new PageNormalTextStyle(bar.inputColor, PageTextStyle.getByName(bar.style, PageTextStyle.REGULAR),
                    bar.font, bar.size).apply(activity, holder.checkBox);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CheckHolder holder, int position) {
        final FilterItem item = shownItems.get(position);
        // Cleared first because setChecked on a recycled box would otherwise fire the previous
        // item's listener, editing checked and sending callbacks for a tag the user never touched.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(item.checkBoxTitle);
        holder.checkBox.setChecked(checked.containsKey(item.tagId));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Putting an id already present keeps its place in the order.
                    checked.put(item.tagId, item.checkBoxTitle);
                } else {
                    checked.remove(item.tagId);
                }
                if (callback != null) {
                    // Titles are sent before ids; both are new collections, so receivers can keep
                    // them while checked changes.
                    callback.onCheckedTitlesChanged(new LinkedList<>(checked.values()));
                    callback.onCheckedTagIdsChanged(new ArrayList<>(checked.keySet()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-cased with the default locale on both sides; empty text keeps every tag.
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                ArrayList<FilterItem> result = new ArrayList<>();
                for (FilterItem item : allItems) {
                    // A tag with a null title is kept only when the text is empty.
                    if (text.isEmpty() || (item.checkBoxTitle != null
                            && item.checkBoxTitle.toLowerCase(Locale.getDefault()).contains(text))) {
                        result.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list changes; ticks in checked stay as they were.
                shownItems = (ArrayList<FilterItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class CheckHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        CheckHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Both receive fresh copies: the ticked titles and the ticked tag ids.
     */
    public interface Callback {
        void onCheckedTitlesChanged(LinkedList<String> searchString);

        void onCheckedTagIdsChanged(ArrayList<Integer> searchTagIds);
    }
}
