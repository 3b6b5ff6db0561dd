/*
 * Sorts filter tags into blocks once, at construction, held in two parallel lists that position
 * indexes together. Each bind rebuilds a block's checkboxes from nothing and sets their ticks from
 * the shared checked map. Ticks therefore survive scrolling and holder recycling. Every block
 * writes to that one map, and each tick or untick sends the whole current selection to the
 * callback, not just the change.
 */
package io.alvarix.app.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.component.FilterItem;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionContentSearch;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Two-level tag picker of a search section: one block per parent tag title of mapFilter (sorted
 * by title), holding a checkbox for each child tag. With an empty mapFilter, all filterItems are
 * listed in one block without a title. Each tick change reports every ticked tag id and title, in
 * tick order, across all blocks.
 */
public class TagLevelTwoAdapter extends RecyclerView.Adapter<TagLevelTwoAdapter.GroupHolder> {
    private BaseActivity activity;
    private PageSectionContentSearch searchContent;
    private PageSectionSearchStyle searchStyle;
    private Callback callback;
    private LayoutInflater inflater;
    /**
     * Index i of groupTitles and of groupItems describe the same block. A null title marks the
     * single untitled block.
     */
    private ArrayList<String> groupTitles = new ArrayList<>();
    private ArrayList<ArrayList<FilterItem>> groupItems = new ArrayList<>();
    /**
     * Maps tag id to checkbox title, in insertion order, so callbacks list tags in the order they
     * were ticked. Unticking and re-ticking a tag moves it to the end. A tag id found in two
     * blocks shares one entry, so after a rebind it shows ticked in both.
     */
    private LinkedHashMap<Integer, String> checked = new LinkedHashMap<>();

    public TagLevelTwoAdapter(BaseActivity activity, ArrayList<FilterItem> filterItems,
                              PageSectionContentSearch searchContent, PageSectionSearchStyle searchStyle,
                              Map<String, ArrayList<FilterItem>> mapFilter, Callback callback) {
        this.activity = activity;
        this.searchContent = searchContent;
        this.searchStyle = searchStyle;
        this.callback = callback;
        this.inflater = LayoutInflater.from(activity);

        // A non-empty mapFilter wins, and filterItems is then ignored even if it has items. When
        // both are null or empty there are no blocks and getItemCount returns 0.
        if (mapFilter != null && !mapFilter.isEmpty()) {
            groupTitles.addAll(mapFilter.keySet());
            // Sorting uses natural String order, which is case-sensitive. For example, keys "b",
            // "A", "a" end up as "A", "a", "b".
            Collections.sort(groupTitles);
            for (String title : groupTitles) {
                ArrayList<FilterItem> items = mapFilter.get(title);
                // A key mapped to null still gets a titled block, with no checkboxes.
                groupItems.add(items == null ? new ArrayList<FilterItem>() : items);
            }
        } else if (filterItems != null && !filterItems.isEmpty()) {
            groupTitles.add(null);
            groupItems.add(filterItems);
        }
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(inflater.inflate(R.layout.item_tag_level_two, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        String title = groupTitles.get(position);
        // Visibility is set in both branches because a recycled holder may come from a block of
        // the other kind.
        if (title == null) {
            holder.tvTitle.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(title);
            applyTextStyle(holder.tvTitle);
            // Bold is applied after the search-bar style, so the styled typeface is kept and made
            // bold rather than replaced.
            holder.tvTitle.setTypeface(holder.tvTitle.getTypeface(), Typeface.BOLD);
        }

        // Old checkboxes are dropped before rebuilding. Otherwise a recycled holder would also
        // show the previous block's tags.
        holder.llItems.removeAllViews();
        for (final FilterItem item : groupItems.get(position)) {
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.item_tag_checkbox, holder.llItems, false);
            checkBox.setText(item.checkBoxTitle);
            applyTextStyle(checkBox);
            // The tick is restored before the listener is attached, so doing so does not fire
            // onCheckedChanged or the callback.
            checkBox.setChecked(checked.containsKey(item.tagId));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checked.put(item.tagId, item.checkBoxTitle);
                    } else {
                        checked.remove(item.tagId);
                    }
                    if (callback != null) {
                        // Ids are sent before titles. Both lists come from the same map in the
                        // same order, so index i of each refers to the same tag.
                        callback.onCheckedTagIdsChanged(new ArrayList<>(checked.keySet()));
                        callback.onCheckedTitlesChanged(new LinkedList<>(checked.values()));
                    }
                }
            });
            holder.llItems.addView(checkBox);
        }
    }

    /**
     * Tag text takes the search bar's font, style, size and input colour.
     */
    private void applyTextStyle(TextView textView) {
        // Without a search style or search bar, the text keeps its layout defaults. REGULAR is
        // passed as the fallback when bar.style names no known style.
        if (searchStyle != null && searchStyle.searchBar != null) {
            PageSectionSearchStyle.SearchBar bar = searchStyle.searchBar;
            new PageNormalTextStyle(bar.inputColor, PageTextStyle.getByName(bar.style, PageTextStyle.REGULAR),
                    bar.font, bar.size).apply(activity, textView);
        }
    }

    @Override
    public int getItemCount() {
        // Counts one item per block, not one per tag.
        return groupTitles.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private LinearLayout llItems;

        GroupHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.parent);
            llItems = itemView.findViewById(R.id.checkbox_container);
        }
    }

    /**
     * Both receive fresh copies: the ticked tag ids and the ticked titles.
     */
    public interface Callback {
        /**
         * Called first on each tick change, with every ticked tag id in tick order.
         */
        void onCheckedTagIdsChanged(ArrayList<Integer> searchTagIds);

        /**
         * Called second, with the titles matching the ids just sent, in the same order.
         */
        void onCheckedTitlesChanged(LinkedList<String> resultSearchString);
    }
}
