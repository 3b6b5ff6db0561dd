package io.alvarix.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageSectionStyleTable;

import java.util.ArrayList;

/**
 * The cells of a table section, in the order given (the callers list them column by column for a
 * horizontal grid with one span per row). Every cell is at least width / columns wide and takes
 * the style's cell background; a null style leaves white cells.
 */
public class TableAdapter extends RecyclerView.Adapter<TableAdapter.CellHolder> {
    private BaseActivity activity;
    private DBProjectModel project;
    private ArrayList<TableCellData> list;
    private PageSectionStyleTable style;
    private LayoutInflater inflater;
    private int cellMinWidth;
    private int cellBgColor;

    public TableAdapter(BaseActivity activity, DBProjectModel project, ArrayList<TableCellData> list, int width, PageSectionStyleTable style) {
        this.activity = activity;
        this.project = project;
        this.list = list;
        this.style = style;
        this.inflater = LayoutInflater.from(activity);

        int columns = 0;
        for (TableCellData cell : list) {
            columns = Math.max(columns, cell.col + 1);
        }
        cellMinWidth = columns > 0 ? width / columns : width;
        cellBgColor = style != null && style.cell != null
                ? ColorUtils.getColor(activity, style.cell.bg_color, style.cell.bg_color_alpha, R.color.vp_white)
                : ContextCompat.getColor(activity, R.color.vp_white);
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CellHolder(inflater.inflate(R.layout.item_table_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        TableCellData cell = list.get(position);
        holder.tvCell.setMinWidth(cellMinWidth);
        holder.tvCell.setBackgroundColor(cellBgColor);
        holder.tvCell.setText(cell.value == null ? "" : cell.value);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        private TextView tvCell;

        CellHolder(@NonNull View itemView) {
            super(itemView);
            tvCell = itemView.findViewById(R.id.text);
        }
    }

    /**
     * One cell: its row and column in the table and its text.
     */
    public static class TableCellData {
        public int row;
        public int col;
        public String value;

        public TableCellData(int row, int col, String value) {
            this.row = row;
            this.col = col;
            this.value = value;
        }
    }
}
