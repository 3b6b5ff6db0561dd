package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.component.Color;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageSectionStyleTable2;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;

import java.util.ArrayList;

/**
 * The cells of a table2 section, listed column by column for a horizontal grid with numRows
 * spans, styled by the table's row and column styles (see applyCellStyle).
 */
public class Table2Adapter extends RecyclerView.Adapter<Table2Adapter.CellHolder> {
    private BaseActivity activity;
    private DBProjectModel project;
    private ArrayList<? extends TableCellData> list;
    private PageSectionStyleTable2 style;
    private LayoutInflater inflater;
    private int numRows;
    private int numColumns;
    private int width;

    public Table2Adapter(BaseActivity activity, DBProjectModel project, ArrayList<? extends TableCellData> list, int width,
                         PageSectionStyleTable2 style, int numRows, int numColumns) {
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
        applyCellStyle(activity, holder.tvCell, cell.row, cell.col, cell.rowStyles, cell.colStyles, width, numColumns);
        holder.tvCell.setText(cell.data);
    }

    /**
     * Styles one cell. Rows take the four row styles in turn (row 0 row_1, row 1 row_2, ...,
     * row 4 row_1 again) and columns the four column styles likewise. The text follows the row
     * style; the background is the column's colour when it has one, else the row's, else white.
     * A column width above 0 is that percentage of the table width; otherwise the columns share
     * the width evenly. Null style lists leave the cell plain.
     */
    static void applyCellStyle(Context context, TextView tvCell, int row, int col,
                               ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles,
                               ArrayList<PageSectionTagTableStyle.ColumnStyle> colStyles,
                               int width, int numColumns) {
        PageSectionTagTableStyle.RowStyle rowStyle = rowStyles == null || rowStyles.isEmpty()
                ? null : rowStyles.get(row % rowStyles.size());
        PageSectionTagTableStyle.ColumnStyle colStyle = colStyles == null || colStyles.isEmpty()
                ? null : colStyles.get(col % colStyles.size());

        int minWidth = numColumns > 0 ? width / numColumns : width;
        if (colStyle != null && colStyle.width > 0) {
            minWidth = width * colStyle.width / 100;
        }
        tvCell.setMinWidth(minWidth);

        Color bg = null;
        if (colStyle != null && colStyle.bg_color != null && !TextUtils.isEmpty(colStyle.bg_color.color)) {
            bg = colStyle.bg_color;
        } else if (rowStyle != null && rowStyle.bg_color != null && !TextUtils.isEmpty(rowStyle.bg_color.color)) {
            bg = rowStyle.bg_color;
        }
        tvCell.setBackgroundColor(bg == null ? ContextCompat.getColor(context, R.color.vp_white)
                : ColorUtils.getColor(context, bg.color, bg.alpha, R.color.vp_white));

        if (rowStyle != null && rowStyle.text != null) {
            rowStyle.text.apply(context, tvCell, true);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        TextView tvCell;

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
