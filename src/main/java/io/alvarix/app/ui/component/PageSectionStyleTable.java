package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Cell;

import java.util.Map;

/**
 * Style of a "table" section: where the table shows (view), its cell and its grid border.
 */
public class PageSectionStyleTable extends BasePageSectionStyle {

    /**
     * IN shows the table inside the page, OUT as a button opening the table screen, SYSTEM
     * inside for small tables and as a button for large ones.
     */
    public enum TableView {
        IN("in"),
        OUT("out"),
        SYSTEM("system");

        public final String name;

        TableView(String name) {
            this.name = name;
        }

        public static TableView getByName(String name, TableView defaultValue) {
            if (name == null || name.isEmpty()) return defaultValue;
            for (TableView item : values()) {
                if (item.name.equals(name)) return item;
            }
            return defaultValue;
        }
    }

    public TableView view;
    public Cell cell;
    public int border;

    private PageSectionStyleTable(Map<String, Object> data) {
        super(data);
    }

    /**
     * Reads "table": "view" (SYSTEM by default), "cell" and "border" (pixels, 1 by default).
     */
    public static PageSectionStyleTable parse(Map<String, Object> data) {
        PageSectionStyleTable style = new PageSectionStyleTable(data);
        Map<String, Object> table = JSONMapUtils.getMap(data, "table");
        style.view = TableView.getByName(JSONMapUtils.getString(table, "view"), TableView.SYSTEM);
        style.cell = Cell.parse(JSONMapUtils.getMap(table, "cell"));
        style.border = JSONMapUtils.getInt(table, "border", 1);
        return style;
    }
}
