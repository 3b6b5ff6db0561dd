/*
 * Shows one filter row for each entry of filterColumnData and lets the user pick one value per
 * table column from a dialog that lists that column's values. Picked values are kept in the filter
 * map under the column's index in tableColumns. After every pick or clear, the whole map goes to
 * Callback, so the owner can refilter the table. Because tableColumns is built once from
 * tableData's key order, that order fixes each column's index. Each row's label and icon are
 * rebuilt from filter every time the row is bound.
 */
package io.alvarix.app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageSectionStyleDataTable;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.view.GridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class TableColumnFilterAdapter extends RecyclerView.Adapter<TableColumnFilterAdapter.ColumnViewHolder> {

    private Context context;
    private ArrayList<String> filterColumnData;
    private LayoutInflater inflater;
    private Map<String, ArrayList<String>> tableData;
    private PageSectionStyleDataTable styleDataTable;
    private Dialog dialog;
    private ArrayList<String> tableColumns;
    /**
     * Picked value per column, keyed by the column's index in tableColumns and not by the row
     * position, so rows and columns may differ in order or count. All rows share this one map, and
     * the same instance is passed to Callback.
     */
    HashMap<Integer, String> filter = new HashMap<>();

    private Callback callback;

    public TableColumnFilterAdapter(Context context, ArrayList<String> filterColumnData,
                                    Map<String, ArrayList<String>> tableData, PageSectionStyleDataTable styleDataTable, Callback callback) {
        this.context = context;
        this.filterColumnData = filterColumnData;
        this.tableData = tableData;
        this.styleDataTable = styleDataTable;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
        // Column names taken once, in tableData's key order; indexes into this list are the keys
        // of filter, and keys added to tableData later are not seen.
        this.tableColumns = new ArrayList<>(tableData.keySet());
    }

    @NonNull
    @Override
    public TableColumnFilterAdapter.ColumnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TableColumnFilterAdapter.ColumnViewHolder(inflater.inflate(R.layout.item_table_column, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TableColumnFilterAdapter.ColumnViewHolder holder, int position) {
        String parent = filterColumnData.get(position);

        // The entry is trimmed before it is matched to a column, but the untrimmed text is used
        // for labels; an entry with no matching column hides the filter row. A value already
        // picked for the column is shown again when the row is rebound.
        if(tableColumns.contains(parent.trim())) {
            holder.llFilterItem.setVisibility(View.VISIBLE);
            String picked = filter.get(tableColumns.indexOf(parent.trim()));
            holder.tvColumnName.setText(picked == null ? "Search by " + parent : picked);
            holder.tvDropdown.setText(picked == null ? "▼" : "✕");
        } else {
            holder.llFilterItem.setVisibility(View.GONE);
        }

        searchButtonStyleSetUp(styleDataTable.dataTableStyle.filter_dropdown, holder.llFilterItem, holder.tvColumnName, holder.tvDropdown);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row hidden for an unmatched column has no values to pick from.
                if (!tableColumns.contains(parent.trim())) return;
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_alert_table);
                dialog.setCancelable(true);
                // boxHeight is read as a percentage of the phone height. With boxHeight 60 and a
                // phone height of 2000 px, the dialog is (2000 * 60) / 100 = 1200 px tall;
                // multiplying before dividing keeps the integer result exact.
                int height = styleDataTable.dataTableStyle.filter_dropdown_item.boxHeight;
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = (DeviceUtils.getPhoneHeight(context) * height) / 100;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.show();
                TextView title = dialog.findViewById(R.id.title);
                title.setText(parent);
                title.setVisibility(View.GONE);

                RecyclerView recyclerView = dialog.findViewById(R.id.tag_list_view);
                ArrayList<String> listData = tableData.get(parent.trim());
                // Removes duplicates from the column's list inside tableData itself and keeps
                // first-seen order, so [A, B, A, C] becomes [A, B, C]. Because the shared list is
                // rewritten, later opens and any other reader of tableData see the deduplicated
                // list.
                LinkedHashSet<String> set = new LinkedHashSet<>(listData);
                listData.clear();
                listData.addAll(set);
                // The list adapter gets that same deduplicated list. Its setData stores the pick
                // under this column's index, shows it in place of the prompt with the clear mark,
                // reports the whole map and hides the dialog.
                DataTableFilterListAdapter adapter = new DataTableFilterListAdapter(context, tableData.get(parent.trim()), styleDataTable.dataTableStyle.filter_dropdown_item, new DataTableFilterListAdapter.Callback() {
                    @Override
                    public void setData(String str) {
                        holder.tvColumnName.setText(str);
                        holder.tvDropdown.setText(null);
                        holder.tvDropdown.setText("✕");
                        filter.put(tableColumns.indexOf(parent.trim()), str);
                        callback.onColumnFiltersChanged(filter);
                        dialog.hide();
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);
                int borderColor = ColorUtils.getColor(context, styleDataTable.dataTableStyle.filter_dropdown_item.tagDropdownItemBorderColor,
                        styleDataTable.dataTableStyle.filter_dropdown_item.tagDropdownItemBorderColorAlpha,
                        R.color.vp_black);
                recyclerView.addItemDecoration(new GridItemDecoration(borderColor, 1, layoutManager.getOrientation(), 1));
                recyclerView.setVerticalScrollBarEnabled(true);
                recyclerView.setScrollBarSize(10);
            }
        });

        // Clearing removes this column's key from filter, restores the prompt and the arrow, and
        // reports the map. It also runs when nothing was picked, so Callback can receive an
        // unchanged map.
        holder.tvDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.tvColumnName.setText("Search by " + parent);
                filter.remove(tableColumns.indexOf(parent.trim()));
                holder.tvDropdown.setText("▼");
                callback.onColumnFiltersChanged(filter);
            }
        });
    }

    /**
     * One row per entry of filterColumnData, counting entries that bind as hidden because they
     * match no column.
     */
    @Override
    public int getItemCount() {
        return filterColumnData.size();
    }

    /**
     * Finds the row container, the label and the icon text; once a value is picked, the icon text
     * also serves as the clear button.
     */
    public static class ColumnViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDropdown, tvColumnName;
        public LinearLayout llFilterItem;

        public ColumnViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDropdown = itemView.findViewById(R.id.drop_down_icon);
            tvColumnName = itemView.findViewById(R.id.parent);
            llFilterItem = itemView.findViewById(R.id.parent_tag_item_container);
        }
    }

    /**
     * Builds a rounded, bordered background for the row and applies one text style to both the
     * label and the icon. The stroke width is tagDropdownBorderWidth / 10 in integer division, so
     * 25 gives 2 px and any value under 10 gives 0. The margin values are used as inner padding.
     */
    private void searchButtonStyleSetUp(PageSectionSearchStyle.TagsDropdown searchStyle, LinearLayout ll, TextView childText1, TextView childText2) {
        GradientDrawable background = new GradientDrawable();
        int border = searchStyle.tagDropdownBorderWidth / 10;
        int radius = searchStyle.radius;
        int borderColor = ColorUtils.getColor(context, searchStyle.tagDropdownBorderColor, searchStyle.tagDropdownBorderColorAlpha, R.color.vp_grey);
        background.setColor(ColorUtils.getColor(context, searchStyle.tagDropdownBgColor, searchStyle.tagDropdownBgColorAlpha, R.color.vp_grey));
        background.setStroke(border, borderColor);
        background.setCornerRadius(radius);
        ll.setBackground(background);
        ll.setPadding(searchStyle.marginHorizontal, searchStyle.marginVertical, searchStyle.marginHorizontal, searchStyle.marginVertical);

        PageTextStyle pageTextStyle = PageTextStyle.getByName(searchStyle.style, PageTextStyle.REGULAR);
        PageNormalTextStyle pageListTextStyle = new PageNormalTextStyle(searchStyle.tagDropdownColor, pageTextStyle,
                searchStyle.font, searchStyle.size);
        pageListTextStyle.apply(context, childText1);
        pageListTextStyle.apply(context, childText2);
    }

    /**
     * Gets the filter map after every pick and every clear. Keys are column indexes in tableData's
     * key order, values are the picked strings, and an empty map means no filters.
     */
    public interface Callback {
        void onColumnFiltersChanged(HashMap<Integer, String> search);
    }
}
