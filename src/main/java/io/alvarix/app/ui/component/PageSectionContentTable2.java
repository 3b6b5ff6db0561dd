package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Class defines Section of the page object that is of "table2" type: a grid of cell texts, row 0
 * being the header row.
 */
public class PageSectionContentTable2 extends BasePageSectionContent {

    public String[][] table;

    private PageSectionContentTable2(Map<String, Object> header) {
        super(header);
    }

    /**
     * The rows are read from "table2"."table"; table stays null when there are none.
     */
    public static PageSectionContentTable2 parse(Map<String, Object> content) {
        PageSectionContentTable2 table = new PageSectionContentTable2(JSONMapUtils.getMap(content, "header"));
        table.table = PageSectionContentTable.parseTable(
                JSONMapUtils.getMap(JSONMapUtils.getMap(content, "table2"), "table"));
        return table;
    }
}
