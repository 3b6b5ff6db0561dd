package io.alvarix.app.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageSectionStyleDataTable;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;

import java.util.ArrayList;

/**
 * The cells of a data table, listed column by column for a horizontal grid of spanCount rows
 * (the header row included), styled as Table2Adapter.applyCellStyle does. Row 0 is the header:
 * it is bold, and a tap on a header cell reports the cell's adapter position and text to the
 * callback. rowSize is the row count of the whole (unpaged) table.
 */
public class DataTableAdapter extends RecyclerView.Adapter<Table2Adapter.CellHolder> {
    private BaseActivity activity;
    private DBProjectModel project;
    private ArrayList<TableCellData> list;
    private PageSectionStyleDataTable style;
    private LayoutInflater inflater;
    private int rowSize;
    private int colSize;
    private int spanCount;
    private int width;
    private Callback callback;

    public DataTableAdapter(BaseActivity activity, DBProjectModel project, ArrayList<TableCellData> list,
                            PageSectionStyleDataTable style, int width, int rowSize, int colSize, int spanCount,
                            Callback callback) {
        this.activity = activity;
        this.project = project;
        this.list = list;
        this.style = style;
        this.rowSize = rowSize;
        this.colSize = colSize;
        this.spanCount = spanCount;
        this.callback = callback;
        this.inflater = LayoutInflater.from(activity);
        this.width = width;
    }

    /**
     * Shows another set of cells (another page, or the same rows re-sorted).
     */
    public void refreshList(ArrayList<TableCellData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Table2Adapter.CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Table2Adapter.CellHolder(inflater.inflate(R.layout.item_table_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Table2Adapter.CellHolder holder, int position) {
        final TableCellData cell = list.get(position);
        holder.tvCell.setTypeface(null, Typeface.NORMAL);
        Table2Adapter.applyCellStyle(activity, holder.tvCell, cell.row, cell.col, cell.rowStyles, cell.colStyles, width, colSize);
        holder.tvCell.setText(cell.data);
        if (cell.row == 0) {
            holder.tvCell.setTypeface(holder.tvCell.getTypeface(), Typeface.BOLD);
            holder.tvCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (callback != null && index != RecyclerView.NO_POSITION) {
                        callback.onItemClick(index, list.get(index).data);
                    }
                }
            });
        } else {
            holder.tvCell.setOnClickListener(null);
            holder.tvCell.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * One cell with its row, column and text, plus the table's four row styles and four column
     * styles, in order 1 to 4.
     */
    public static class TableCellData extends Table2Adapter.TableCellData {
        public TableCellData(int row, int col, String data,
                             ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles,
                             ArrayList<PageSectionTagTableStyle.ColumnStyle> colStyles) {
            super(row, col, data, rowStyles, colStyles);
        }
    }

    /**
     * position is the tapped header cell's adapter position; its column is position divided by
     * the rows per column (spanCount). data is the header text.
     */
    public interface Callback {
        void onItemClick(int position, String data);
    }
}
