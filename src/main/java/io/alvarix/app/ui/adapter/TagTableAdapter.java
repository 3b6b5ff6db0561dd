package io.alvarix.app.ui.adapter;

import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageSectionStyleTagTable;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;

import java.util.ArrayList;

/**
 * The cells of a tags table (one row per page tag, root to leaf), listed column by column for a horizontal grid with numRows
 * spans, styled by the table's row and column styles as Table2Adapter.applyCellStyle does.
 */
public class TagTableAdapter extends Table2Adapter {
    private PageSectionStyleTagTable style;

    public TagTableAdapter(BaseActivity activity, DBProjectModel project, ArrayList<TableCellData> list, int width,
                         PageSectionStyleTagTable style, int numRows, int numColumns) {
        super(activity, project, list, width, null, numRows, numColumns);
        this.style = style;
    }

    /**
     * One cell with its row, column and text, plus the table's row and column styles.
     */
    public static class TableCellData extends Table2Adapter.TableCellData {
        public TableCellData(int row, int col, String data,
                             ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles,
                             ArrayList<PageSectionTagTableStyle.ColumnStyle> colStyles) {
            super(row, col, data, rowStyles, colStyles);
        }
    }
}
