package io.alvarix.app.ui.component;

import java.util.ArrayList;
import java.util.Map;

/**
 * Class defines Section of the page object that is of "data_table" type: a table (row 0 is the
 * header), the header names offered as filters, and which columns fill a card in card mode.
 */
public class PageSectionContentDataTable extends BasePageSectionContent {

    public String[][] dataTable;
    public ArrayList<String> filterColumns;
    public CardData cardData;

    private PageSectionContentDataTable(Map<String, Object> header) {
        super(header);
    }

    /**
     * Reads "data_table": "table" (rows), "filter_columns" (header names) and "card". dataTable
     * stays null without rows; filterColumns is empty without filters.
     */
    public static PageSectionContentDataTable parse(Map<String, Object> content) {
        PageSectionContentDataTable dataTable = new PageSectionContentDataTable(JSONMapUtils.getMap(content, "header"));
        Map<String, Object> data = JSONMapUtils.getMap(content, "data_table");
        dataTable.dataTable = PageSectionContentTable.parseTable(JSONMapUtils.getMap(data, "table"));
        dataTable.filterColumns = new ArrayList<>();
        ArrayList<String> filters = JSONMapUtils.getValuesAsString(JSONMapUtils.getMap(data, "filter_columns"));
        if (filters != null) {
            for (String column : filters) {
                if (!column.trim().isEmpty()) {
                    dataTable.filterColumns.add(column.trim());
                }
            }
        }
        dataTable.cardData = new CardData(JSONMapUtils.getMap(data, "card"));
        return dataTable;
    }

    /**
     * Header names of the columns shown as a card's title, subtitle and description; "" when not
     * set.
     */
    public static class CardData {
        public String title;
        public String subtitle;
        public String description;

        public CardData(Map<String, Object> map) {
            this.title = JSONMapUtils.getString(map, "title");
            this.subtitle = JSONMapUtils.getString(map, "subtitle");
            this.description = JSONMapUtils.getString(map, "description");
        }
    }
}
