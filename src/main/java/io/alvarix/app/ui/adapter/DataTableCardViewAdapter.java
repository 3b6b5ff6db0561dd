package io.alvarix.app.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageSectionContentDataTable;
import io.alvarix.app.ui.component.PageSectionDataTableStyle;

import java.util.ArrayList;
import java.util.Map;

/**
 * A data table shown as cards, one card per data row. mapData maps each column header to that
 * column's values. When the card data names columns of the table, a card shows those columns'
 * values as title, subtitle and description; otherwise it lists "header" over "value" for every
 * column, in the column order of the first map given (later pages may come as unordered maps). At most itemCount cards are shown,
 * and never more than the rows in the map.
 */
public class DataTableCardViewAdapter extends RecyclerView.Adapter<DataTableCardViewAdapter.CardHolder> {
    private BaseActivity activity;
    private Map<String, ArrayList<String>> mapData;
    private PageSectionDataTableStyle style;
    private PageSectionContentDataTable.CardData cardData;
    private int itemCount;
    private ArrayList<String> columns;
    private LayoutInflater inflater;

    public DataTableCardViewAdapter(BaseActivity activity, Map<String, ArrayList<String>> mapData,
                                    PageSectionDataTableStyle style, PageSectionContentDataTable.CardData cardData, int itemCount) {
        this.activity = activity;
        this.mapData = mapData;
        this.style = style;
        this.cardData = cardData;
        this.itemCount = itemCount;
        this.columns = new ArrayList<>(mapData.keySet());
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Shows another page of rows; the card count becomes that page's row count.
     */
    public void refreshCardData(Map<String, ArrayList<String>> mapData) {
        this.mapData = mapData;
        this.itemCount = getRowCount();
        notifyDataSetChanged();
    }

    private int getRowCount() {
        int rows = 0;
        for (ArrayList<String> values : mapData.values()) {
            if (values != null) rows = Math.max(rows, values.size());
        }
        return rows;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(inflater.inflate(R.layout.item_data_table_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        holder.llFields.removeAllViews();
        if (hasCardColumns()) {
            addField(holder, getValue(cardData.title, position), 18, true);
            addField(holder, getValue(cardData.subtitle, position), 15, false);
            addField(holder, getValue(cardData.description, position), 14, false);
        } else {
            for (String column : columns) {
                addField(holder, column, 14, true);
                addField(holder, getValue(column, position), 14, false);
            }
        }
    }

    /**
     * True when the card data names at least one column of the table.
     */
    private boolean hasCardColumns() {
        return cardData != null && (columns.contains(cardData.title) || columns.contains(cardData.subtitle)
                || columns.contains(cardData.description));
    }

    private String getValue(String column, int position) {
        ArrayList<String> values = column == null ? null : mapData.get(column);
        return values != null && position < values.size() ? values.get(position) : null;
    }

    /**
     * Empty values add no line.
     */
    private void addField(CardHolder holder, String text, int sizeSp, boolean isBold) {
        if (text == null || text.isEmpty()) return;
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        tv.setPadding(0, 0, 0, Math.round(activity.getResources().getDisplayMetrics().density * 4));
        holder.llFields.addView(tv);
    }

    @Override
    public int getItemCount() {
        return Math.max(0, Math.min(itemCount, getRowCount()));
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        private LinearLayout llFields;

        CardHolder(@NonNull View itemView) {
            super(itemView);
            llFields = itemView.findViewById(R.id.section);
        }
    }
}
