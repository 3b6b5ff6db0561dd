package io.alvarix.app.ui.component;

import java.util.ArrayList;
import java.util.Map;

/**
 * Class defines Section of the page object that is of "table" type: a grid of cell texts, row 0
 * being the header row.
 */
public class PageSectionContentTable extends BasePageSectionContent {

    public String[][] table;

    private PageSectionContentTable(Map<String, Object> header) {
        super(header);
    }

    /**
     * The rows are read from "table"."table"; table stays null when there are none.
     */
    public static PageSectionContentTable parse(Map<String, Object> content) {
        PageSectionContentTable table = new PageSectionContentTable(JSONMapUtils.getMap(content, "header"));
        table.table = parseTable(JSONMapUtils.getMap(JSONMapUtils.getMap(content, "table"), "table"));
        return table;
    }

    /**
     * Number of cells over all rows.
     */
    public int getCellCount() {
        int count = 0;
        if (table != null) {
            for (String[] row : table) {
                if (row != null) count += row.length;
            }
        }
        return count;
    }

    /**
     * Turns a map of rows (each a map or list of cells, in key order) into a String array. Rows
     * that are not maps are skipped and null cells become "". Every row is padded to the widest
     * row. Returns null for a null or empty map.
     */
    public static String[][] parseTable(Map<String, Object> rows) {
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        ArrayList<String[]> list = new ArrayList<>(rows.size());
        int columns = 0;
        for (String key : rows.keySet()) {
            Map<String, Object> row = JSONMapUtils.getMap(rows, key);
            if (row == null) continue;
            String[] cells = new String[row.size()];
            int i = 0;
            for (String cellKey : row.keySet()) {
                cells[i++] = JSONMapUtils.getString(row, cellKey);
            }
            columns = Math.max(columns, cells.length);
            list.add(cells);
        }
        if (list.isEmpty()) {
            return null;
        }
        String[][] result = new String[list.size()][columns];
        for (int r = 0; r < list.size(); r++) {
            String[] cells = list.get(r);
            for (int c = 0; c < columns; c++) {
                result[r][c] = c < cells.length ? cells[c] : "";
            }
        }
        return result;
    }
}
