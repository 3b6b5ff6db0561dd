/*
 * Shows a list of strings as RecyclerView rows, styling each row once when its holder is created
 * and, on each bind, setting only the text and the click handler. The list is kept by reference,
 * not copied, so the caller's later edits show up after a notify call. A tap hands the bound
 * string back through Callback.setData.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;

/**
 * The values of one column in the data table's filter dialog, in the dropdown item style (text
 * and background; the dialog draws the dividers). A tap reports the value.
 */
public class DataTableFilterListAdapter extends RecyclerView.Adapter<DataTableFilterListAdapter.ValueHolder> {
    private Context context;
    /**
     * May be null; getItemCount then returns 0, so onBindViewHolder never reads it.
     */
    private ArrayList<String> list;
    /**
     * When null, rows keep the colours and text style of the item_filter_value layout.
     */
    private PageSectionSearchStyle.TagsDropdownItem itemStyle;
    private Callback callback;
    private LayoutInflater inflater;

    public DataTableFilterListAdapter(Context context, ArrayList<String> list, PageSectionSearchStyle.TagsDropdownItem itemStyle, Callback callback) {
        this.context = context;
        this.list = list;
        this.itemStyle = itemStyle;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ValueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        ValueHolder holder = new ValueHolder(inflater.inflate(R.layout.item_filter_value, parent, false));
        if (itemStyle != null) {
            // Styled here rather than in onBindViewHolder because the style is the same for every
            // row and a recycled holder keeps it; R.color.vp_white is passed as the fallback
            // colour.
            holder.itemView.setBackgroundColor(ColorUtils.getColor(context, itemStyle.tagDropdownItemBgColor,
                    itemStyle.tagDropdownItemBgColorAlpha, R.color.vp_white));
            // REGULAR is passed as the default when itemStyle.style names no known text style.
            new PageNormalTextStyle(itemStyle.tagDropdownItemColor, PageTextStyle.getByName(itemStyle.style, PageTextStyle.REGULAR),
                    itemStyle.font, itemStyle.size).apply(context, holder.tvValue);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ValueHolder holder, int position) {
        // Captured as final so the listener reports the string bound now, not whatever the
        // position holds later.
        final String value = list.get(position);
        holder.tvValue.setText(value);
        // Replaced on every bind, so a recycled row never reports the value it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback a tap does nothing.
                if (callback != null) callback.setData(value);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ValueHolder extends RecyclerView.ViewHolder {
        private TextView tvValue;

        ValueHolder(@NonNull View itemView) {
            super(itemView);
            tvValue = itemView.findViewById(R.id.title);
        }
    }

    public interface Callback {
        void setData(String str);
    }
}
