package io.alvarix.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageSectionStyleTagTable;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;

import java.util.ArrayList;

/**
 * The cells of a tags table (one row per page tag, root to leaf), listed column by column for a horizontal grid with numRows
 * spans, styled by the table's row and column styles as Table2Adapter.applyCellStyle does.
 */
public class TagTableAdapter extends RecyclerView.Adapter<TagTableAdapter.CellHolder> {
    private BaseActivity activity;
    private DBProjectModel project;
    private ArrayList<TableCellData> list;
    private PageSectionStyleTagTable style;
    private LayoutInflater inflater;
    private int numRows;
    private int numColumns;
    private int width;

    public TagTableAdapter(BaseActivity activity, DBProjectModel project, ArrayList<TableCellData> list, int width,
                         PageSectionStyleTagTable style, int numRows, int numColumns) {
        this.activity = activity;
        this.project = project;
        this.list = list;
        this.style = style;
        this.numRows = numRows;
        this.numColumns = numColumns;
        this.inflater = LayoutInflater.from(activity);
        this.width = width;
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CellHolder(inflater.inflate(R.layout.item_table_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        TableCellData cell = list.get(position);
        Table2Adapter.applyCellStyle(activity, holder.tvCell, cell.row, cell.col, cell.rowStyles, cell.colStyles, width, numColumns);
        holder.tvCell.setText(cell.data);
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
     * One cell with its row, column and text, plus the table's four row styles and four column
     * styles, in order 1 to 4.
     */
    public static class TableCellData {
        public int row;
        public int col;
        public String data;
        public ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles;
        public ArrayList<PageSectionTagTableStyle.ColumnStyle> colStyles;

        public TableCellData(int row, int col, String data,
                             ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles,
                             ArrayList<PageSectionTagTableStyle.ColumnStyle> colStyles) {
            this.row = row;
            this.col = col;
            this.data = data;
            this.rowStyles = rowStyles;
            this.colStyles = colStyles;
        }
    }
}
