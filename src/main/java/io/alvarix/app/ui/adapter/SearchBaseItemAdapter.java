/*
 * Keeps two lists: originalList, the full set copied once in the constructor, and list, what the
 * ListView draws. getView and the filter both take row text from getItemTitle and ids from
 * getModelId, which subclasses override to change what is shown, searched and highlighted.
 * Filtering always runs over originalList and swaps its result into list, so narrowing and then
 * widening a query brings every item back.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.ArrayList;

/**
 * List for a searchable pick dialog: one row per item with its title; the row whose id equals
 * selectedID is drawn in the theme colours, the others on white. Here the items are map point
 * pages, shown by page title and matched to selectedID by page id. The filter keeps the items
 * whose title contains the query, ignoring case.
 */
public class SearchBaseItemAdapter extends BaseAdapter implements Filterable {
    protected Context context;
    protected DBProjectModel project;
    /**
     * A copy of the caller's items, never changed after the constructor, so the filter always
     * starts from the full set.
     */
    private ArrayList<ExpandableGridModel> originalList = new ArrayList<>();
    /**
     * Starts equal to originalList and is replaced as a whole by publishResults.
     */
    private ArrayList<ExpandableGridModel> list = new ArrayList<>();
    /**
     * 0 turns highlighting off, since getView requires a non-zero selectedID; items whose
     * getModelId returns 0 therefore never highlight.
     */
    private int selectedID;
    private int themeBGColor;
    private int themeTextColor;
    private int whiteColor;
    private LayoutInflater inflater;

    public SearchBaseItemAdapter(Context context, DBProjectModel project, ArrayList<? extends ExpandableGridModel> listData,
                                 int selectedID, int themeBGColor, int themeTextColor, int whiteColor) {
        this.context = context;
        this.project = project;
        this.selectedID = selectedID;
        this.themeBGColor = themeBGColor;
        this.themeTextColor = themeTextColor;
        this.whiteColor = whiteColor;
        this.inflater = LayoutInflater.from(context);
        if (listData != null) {
            originalList.addAll(listData);
            list.addAll(listData);
        }
    }

    /**
     * The text shown for an item and searched by the filter.
     */
    protected String getItemTitle(ExpandableGridModel model) {
        if (model instanceof DBMapPointPageModel) {
            // A database read per call, made for each row drawn and for every item on each filter
            // pass.
            DBPageModel page = DatabaseClient.getPage(context, project.id, ((DBMapPointPageModel) model).page_id);
            if (page != null && page.title != null) {
                return page.title;
            }
        }
        return "";
    }

    /**
     * The id compared with selectedID.
     */
    protected int getModelId(ExpandableGridModel model) {
        if (model instanceof DBMapPointPageModel) {
            return ((DBMapPointPageModel) model).page_id;
        }
        // Other model types get id 0, so they are never highlighted.
        return 0;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ExpandableGridModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the model, so two items with the same page id share one id.
        return getModelId(list.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A reused convertView keeps its old colours, which is why both colours are set below on
        // every call.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_search_item, parent, false);
        }
        TextView tvTitle = view.findViewById(R.id.title);
        ExpandableGridModel model = getItem(position);
        tvTitle.setText(getItemTitle(model));

        // With selectedID 12, the row whose page id is 12 gets themeBGColor and themeTextColor;
        // every other row gets whiteColor and black.
        boolean isSelected = selectedID != 0 && getModelId(model) == selectedID;
        view.setBackgroundColor(isSelected ? themeBGColor : whiteColor);
        tvTitle.setTextColor(isSelected ? themeTextColor : Color.BLACK);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<ExpandableGridModel> result = new ArrayList<>();
                // Trimmed and lower-cased with the default locale; a null, empty or blank query
                // keeps every item.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                for (ExpandableGridModel model : originalList) {
                    if (TextUtils.isEmpty(query) || getItemTitle(model).toLowerCase().contains(query)) {
                        result.add(model);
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
                // Runs on the main thread; the filtered list replaces the shown one and
                // originalList stays whole.
                list = (ArrayList<ExpandableGridModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
