package io.alvarix.app.ui.adapter;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentDataTable;
import io.alvarix.app.ui.component.PageSectionContentTable2;
import io.alvarix.app.ui.component.PageSectionDataTableStyle;
import io.alvarix.app.ui.component.PageSectionStyleDataTable;
import io.alvarix.app.ui.component.PageSectionStyleTable2;
import io.alvarix.app.ui.component.PageSectionStyleTagTable;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.GridItemDecoration;
import io.alvarix.app.ui.view.TableGridDecoration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * This binds table-type page sections (data table, table2 and tag table) to grid RecyclerViews.
 * Each cell width is based on phoneWidth minus the screen and section margins.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    private BaseActivity activity;
    private final int phoneWidth;
    private DBProjectModel project;
    private PageScreenStyle screenStyle;
    private DBPageModel page;

    class RVViewHolder extends BaseViewHolder {


        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(View itemView) {
            super(itemView);
            rvSection = itemView.findViewById(R.id.rv_section);
            tvListBtn = itemView.findViewById(R.id.empty_msg);

        }

        }


    /**
     * Row 0 is kept as the header. A row survives only if every filter column equals its value,
     * with null equal to null. An empty filterMap keeps every row. dataTable needs at least one
     * row, and each row must reach every filter key.
     */
    private String[][] getColumnFilteredData(String[][] dataTable, HashMap<Integer, String> filterMap) {
        List<String[]> result = new ArrayList<>();

        result.add(dataTable[0]);

        ArrayList<Integer> keys = new ArrayList<>(filterMap.keySet());

        for (int i = 1; i < dataTable.length; i++) {

            boolean isMatch = true;

            for (Integer key : keys) {

                if (!Objects.equals(dataTable[i][key], filterMap.get(key))) {
                    isMatch = false;
                }
            }
            if (isMatch) {
                result.add(dataTable[i]);
            }
        }

        return result.toArray(new String[0][0]);
    }

    private void createDataTable(DataTableViewHolder holder, PageSectionStyleDataTable styleDataTable,final String[][] filteredDataTable) {

        ArrayList<DataTableAdapter.TableCellData> mList = new ArrayList<>();
        int numRows = 1, numColumns = 0;

        if (filteredDataTable != null && filteredDataTable.length > 0) {


            numRows = filteredDataTable.length;

            // numColumns is the widest row, so ragged rows are padded with blanks in
            // createAdapterList.
            numColumns = filteredDataTable[0].length;

            for (String[] strings : filteredDataTable) {
                if (strings.length > numColumns) {
                    numColumns = strings.length;
                }
            }

            mList = createAdapterList(filteredDataTable, numRows, numColumns, styleDataTable.dataTable);
        }

        // An empty or null table leaves mList empty, and the table is hidden.
        if (mList != null && !mList.isEmpty()) {
            holder.rvTable.setVisibility(View.VISIBLE);
            int[] margin = {0, 0, 0, 0};//dummy margin
            int[] screenMargin = {0, 0, 0, 0};

            if (screenStyle != null) {
                if (screenStyle != null) {
                    screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
                }
            }

            // Only the first two entries of each margin array are subtracted. Example: phoneWidth
            // 1080 with screen margins 32 and 32 gives 1016.
            float width = phoneWidth - (margin[0] + margin[1]) - (screenMargin[0] + screenMargin[1]);

            final DataTableAdapter adapterNew = new DataTableAdapter(activity, project, mList, styleDataTable, (int) width, numRows, numColumns, numRows, new DataTableAdapter.Callback() {
                @Override
                public void onItemClick(int position, String alpha) {

                    // This sorts the rows of filteredDataTable in place by the clicked column,
                    // with the header row excluded.
                    sort2dArray(filteredDataTable, position);

                }
            });

            PageSectionDataTableStyle.DataTable dt = styleDataTable.dataTableStyle.data_table;

            int table_border = dt.border;
            String table_border_color = dt.border_color;

            TableGridDecoration tableItemDecoration = getTableItemDecoration(holder.rvTable, table_border, table_border_color, numColumns);

            setGridRecycleAdapter(holder.rvTable, adapterNew, numRows, 0, false, true, tableItemDecoration);

        } else {
            holder.rvTable.setVisibility(View.GONE);
        }

    }

    private TableGridDecoration getTableItemDecoration(RecyclerView tagTable, int table_border, String table_border_color, int numColumns) {
        TableGridDecoration tableItemDecoration = null;

        // A border of 0 returns null, so the grid is set up without a decoration and its
        // background is left as is.
        if (table_border != 0) {
            tableItemDecoration = new TableGridDecoration(table_border, numColumns);
            GradientDrawable border = new GradientDrawable();
            border.setColor(ColorUtils.getColor(activity, table_border_color, R.color.vp_black));
            tagTable.setBackground(border);

        }
        return tableItemDecoration;
    }


    private ArrayList<DataTableAdapter.TableCellData> getList(String[][] filteredData, int itemPerPage, int numColumns, PageSectionTagTableStyle dataTable, int page_no) {

        List<String[]> filtered = new ArrayList<>();
        //header
        filtered.add(Arrays.copyOf(filteredData[0], filteredData[0].length));

        // Pages are 1-based. Page p covers data rows (p-1)*n+1 to min(p*n, length-1), with the
        // header kept at index 0. Example: 26 rows (25 data rows) with n=10 on page 3 covers rows
        // 21 to 25.
        int endIndex = (itemPerPage * page_no);
        int itemSize = filteredData.length - 1;
        if (endIndex >= itemSize) {
            endIndex = itemSize;
        }

        for (int i = (page_no - 1) * itemPerPage + 1; i <= endIndex; i++) {
            filtered.add(Arrays.copyOf(filteredData[i], filteredData[i].length));
        }

        // itemPerPage + 1 rows are requested even on a short last page, so the missing rows come
        // back as blank cells.
        return createAdapterList(filtered.toArray(new String[0][0]), (itemPerPage + 1), numColumns, dataTable);
    }

    private void createCardData(DataTableViewHolder holder, PageSectionStyleDataTable styleDataTable, Map<String, ArrayList<String>> mapData, PageSectionContentDataTable dataTableData, int itemPerPage) {

        final DataTableCardViewAdapter adapterNew = new DataTableCardViewAdapter(activity, mapData, styleDataTable.dataTableStyle, dataTableData.cardData, itemPerPage);
        holder.rvTable.setAdapter(adapterNew);
        int i = styleDataTable.dataTableStyle.card_grid.grid;
        // The grid span is capped at 2. A value below 1 would make GridLayoutManager throw
        // IllegalArgumentException.
        if (i > 2) {
            i = 2;
        }
        holder.rvTable.setLayoutManager(new GridLayoutManager(activity, i));
    }

    private void createCardDataPagination(DataTableViewHolder holder, PageSectionStyleDataTable styleDataTable, Map<String, ArrayList<String>> mapData, PageSectionContentDataTable dataTableData, int itemPerPage, int numRows) {

        holder.llPaginationContainer.setVisibility(View.VISIBLE);

        PageSectionDataTableStyle.Pagination pagination = styleDataTable.dataTableStyle.pagination;
        // numRows counts the header, so it is excluded here. The page count is a ceiling: 25 items
        // at 10 per page give 3 pages. itemPerPage must be above 0, or the division throws
        // ArithmeticException.
        int totalItemSize = numRows - 1;
        int firstPageSize = Math.min(itemPerPage, totalItemSize);
        int numOfRows = totalItemSize / itemPerPage;
        int temp = totalItemSize % itemPerPage;
        if (temp != 0) {
            numOfRows++;
        }

        final DataTableCardViewAdapter adapterNew = new DataTableCardViewAdapter(activity, mapData, styleDataTable.dataTableStyle, dataTableData.cardData, firstPageSize);
        holder.rvTable.setAdapter(adapterNew);
        // A one-element array lets both click listeners read and change the same current page.
        int[] page_no = {1};

        final int finalNumOfPages = numOfRows;

        final int finalItemPerPage1 = itemPerPage;
        final int finalNumOfPages1 = numOfRows;
        holder.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int totalItemSize = numRows - 1;
                int temp = totalItemSize % finalItemPerPage1;
                int numOfRows = totalItemSize / finalItemPerPage1;
                if (temp != 0) {
                    numOfRows++;
                }

                ++page_no[0];
                // Going past the last page puts the counter back on the last page and leaves the
                // display unchanged.
                if (page_no[0] <= numOfRows) {

                    Map<String, ArrayList<String>> filteredMap = getFilteredMap(mapData, finalItemPerPage1, styleDataTable.dataTable, page_no[0]);

                    adapterNew.refreshCardData(filteredMap);
                    setUpPagination(holder, page_no[0], finalNumOfPages1, pagination);
                } else {
                    page_no[0] = numOfRows;
                    return;
                }

            }
        });
        holder.prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int totalItemSize = numRows - 1;
                int temp = totalItemSize % finalItemPerPage1;
                int numOfRows = totalItemSize / finalItemPerPage1;
                if (temp != 0) {
                    numOfRows++;
                }
                --page_no[0];
                // Going below page 1 resets the counter to 1 and leaves the display unchanged.
                if (page_no[0] < 1 || page_no[0] > numOfRows) {
                    page_no[0] = 1;
                    return;
                }
                Map<String, ArrayList<String>> filteredMap = getFilteredMap(mapData, finalItemPerPage1, styleDataTable.dataTable, page_no[0]);

                adapterNew.refreshCardData(filteredMap);
                setUpPagination(holder, page_no[0], finalNumOfPages1, pagination);

            }
        });

        int i = styleDataTable.dataTableStyle.card_grid.grid;
        if (i > 2) {
            i = 2;
        }
        holder.rvTable.setLayoutManager(new GridLayoutManager(activity, i));


        setUpPagination(holder, 1, finalNumOfPages, pagination);
    }

    private Map<String, ArrayList<String>> getFilteredMap(Map<String, ArrayList<String>> mapData, int finalItemPerPage, PageSectionTagTableStyle styleDataTable, int page_no) {
        Map<String, ArrayList<String>> filteredMap = new HashMap<>();

        Set<String> keySet = mapData.keySet();
        // startIndex must not exceed the list size, or subList throws. The end index is clamped,
        // so a short last page is allowed.
        int startIndex = (page_no - 1) * finalItemPerPage;

        for (String key : keySet) {
            ArrayList<String> list = mapData.get(key);

            List<String> sublist = list.subList(startIndex, Math.min(startIndex + finalItemPerPage, list.size()));

            // The page is copied so the result is not a view backed by mapData. The result is a
            // HashMap, so the column order from getMappedData is not kept.
            filteredMap.put(key, new ArrayList<>(sublist));
        }
        return filteredMap;
    }

    private ArrayList<DataTableAdapter.TableCellData> createAdapterList(String[][] filteredData
            , int numRows, int numColumns, PageSectionTagTableStyle styleDataTable) {
        ArrayList<DataTableAdapter.TableCellData> mList = new ArrayList<>();
        // Cells are emitted column-major, all rows of column 0 and then column 1, and each cell
        // gets its own style lists in the order 1 to 4.
        for (int col = 0; col < numColumns; col++) {
            for (int row = 0; row < numRows; row++) {

                ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles = new ArrayList<>();
                rowStyles.add(styleDataTable.rowStyle1);
                rowStyles.add(styleDataTable.rowStyle2);
                rowStyles.add(styleDataTable.rowStyle3);
                rowStyles.add(styleDataTable.rowStyle4);

                ArrayList<PageSectionTagTableStyle.ColumnStyle> colStyles = new ArrayList<>();
                colStyles.add(styleDataTable.columnStyle1);
                colStyles.add(styleDataTable.columnStyle2);
                colStyles.add(styleDataTable.columnStyle3);
                colStyles.add(styleDataTable.columnStyle4);
                try {
                    String data = filteredData[row][col];
                    if (data == null || TextUtils.isEmpty(data)) {
                        mList.add(new DataTableAdapter.TableCellData(row, col, " ", rowStyles, colStyles));
                    } else {
                        mList.add(new DataTableAdapter.TableCellData(row, col, data, rowStyles, colStyles));
                    }

                } catch (Exception e) {
                    if (TextUtils.isEmpty("")) {
                        mList.add(new DataTableAdapter.TableCellData(row, col, " ", rowStyles, colStyles));
                    } else {
                        String data = "";
                        mList.add(new DataTableAdapter.TableCellData(row, col, data, rowStyles, colStyles));
                    }
                }

            }
        }
        return mList;
    }

    private String[][] sort2dArray(String[][] filteredData, int position) {


        // This sorts in place from row 1 on, so the header stays first. The order is
        // String.compareTo, case-sensitive and lexical, so "10" sorts before "9". A null cell or a
        // row shorter than position throws.
        Arrays.sort(filteredData, 1, filteredData.length, new Comparator<String[]>() {
            @Override
            public int compare(String[] strings, String[] t1) {
                return strings[position].compareTo(t1[position]);
            }
        });

        return filteredData;

    }

    private String[][] filterTableData(String[][] dataTable, String text) {
        List<String[]> result = new ArrayList<>();

        result.add(Arrays.copyOf(dataTable[0], dataTable[0].length));

        for (int row = 1; row < dataTable.length; row++) {
            for (int col = 0; col < dataTable[row].length; col++) {
                // The match is a case-insensitive substring in any cell. The break adds a matching
                // row once. An empty text matches every row that has a cell, and a null cell
                // throws.
                if (dataTable[row][col].toLowerCase().contains(text.toLowerCase())) {
                    result.add(Arrays.copyOf(dataTable[row], dataTable[row].length));
                    break;
                }
            }
        }

        return result.toArray(new String[0][0]);
    }

    /**
     * This maps each header to its column's values, and LinkedHashMap keeps the header order. A
     * duplicate header name overwrites the earlier column's values. A data row shorter than the
     * header throws.
     */
    private Map<String, ArrayList<String>> getMappedData(String[][] filteredData) {
        Map<String, ArrayList<String>> resultMap = new LinkedHashMap<>();

        String[] headerRow = filteredData[0];
        for (int col = 0; col < headerRow.length; col++) {
            ArrayList<String> columnValues = new ArrayList<>();
            for (int row = 1; row < filteredData.length; row++) {
                columnValues.add(filteredData[row][col]);
            }
            resultMap.put(headerRow[col], columnValues);
        }

        return resultMap;
    }

    private void bindTable2(PageSection section, RVViewHolder viewHolder) {

        LinearLayout.LayoutParams rvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewHolder.rvSection.setLayoutParams(rvParams);

        if (!section.style.header.titleVisibility) {
            viewHolder.llHeaderTitle.setVisibility(View.GONE);
        } else {
            viewHolder.llHeaderTitle.setVisibility(View.VISIBLE);
        }

        PageSectionStyleTable2 styleTable2 = null;

        if (section.style instanceof PageSectionStyleTable2) {
            styleTable2 = (PageSectionStyleTable2) section.style;
        }

        ArrayList<Table2Adapter.TableCellData> mList = new ArrayList<>();
        int numColumns = 0, numRows = 1;
        if (section.content instanceof PageSectionContentTable2) {
            String[][] filteredData = ((PageSectionContentTable2) section.content).table;

            if (filteredData != null && filteredData.length > 0) {

                numRows = filteredData.length;

                numColumns = filteredData[0].length;

                // numColumns is the widest row. Unlike createAdapterList, there is no catch here
                // for a row shorter than that.
                for (int i = 0; i < filteredData.length; i++) {
                    if (filteredData[i].length > numColumns) {
                        numColumns = filteredData[i].length;
                    }
                }

                for (int col = 0; col < numColumns; col++) {
                    for (int row = 0; row < numRows; row++) {

                        ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles = new ArrayList<>();
                        rowStyles.add(styleTable2.styleTable2.rowStyle1);
                        rowStyles.add(styleTable2.styleTable2.rowStyle2);
                        rowStyles.add(styleTable2.styleTable2.rowStyle3);
                        rowStyles.add(styleTable2.styleTable2.rowStyle4);

                        ArrayList<PageSectionTagTableStyle.ColumnStyle> colStyles = new ArrayList<>();
                        colStyles.add(styleTable2.styleTable2.columnStyle1);
                        colStyles.add(styleTable2.styleTable2.columnStyle2);
                        colStyles.add(styleTable2.styleTable2.columnStyle3);
                        colStyles.add(styleTable2.styleTable2.columnStyle4);

                        String data = filteredData[row][col];

                        if (data == null || TextUtils.isEmpty(data)) {
                            mList.add(new Table2Adapter.TableCellData(row, col, " ", rowStyles, colStyles));
                        } else {
                            mList.add(new Table2Adapter.TableCellData(row, col, data, rowStyles, colStyles));
                        }
                    }
                }
            }
        }

        if (mList.isEmpty()) {
            viewHolder.rvSection.setVisibility(View.GONE);
        } else {
            viewHolder.rvSection.setVisibility(View.VISIBLE);
            viewHolder.tvListBtn.setVisibility(View.GONE);

            int[] sectionMargin = {0, 0, 0, 0};//dummy margin

            if (styleTable2.section != null) {
                if (styleTable2.section.margin != null) {
                    sectionMargin = styleTable2.section.margin.getMarginArr(phoneWidth);
                }
            }

            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null) {
                if (screenStyle != null) {
                    screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
                }
            }

            // The usable width is the screen width minus the section and screen margins, the first
            // two entries of each.
            float width = phoneWidth - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);
            Table2Adapter adapter = new Table2Adapter(activity, project, mList, (int) width, styleTable2, numRows, numColumns);
            int table_border = styleTable2.styleTable2.table2.table_border;

            TableGridDecoration tableItemDecoration = getTableItemDecoration(viewHolder.rvSection, table_border, styleTable2.styleTable2.table2.table_border_color, numColumns);

            setGridRecycleAdapter(viewHolder.rvSection, adapter, numRows, 0, false, true, tableItemDecoration);
        }

        // A bgId of 0 means no background image, so the clip container is hidden.
        if (section.bgId != 0) {
            setSectionBackGround(viewHolder.sectionBgImage, getFileFromMap(section.bgId, false), viewHolder, section.style);
        } else {
            viewHolder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    private void bindTagTable(PageSection section, RVViewHolder viewHolder) {

        LinearLayout.LayoutParams rvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewHolder.rvSection.setLayoutParams(rvParams);

        if (!section.style.header.titleVisibility) {
            viewHolder.llHeaderTitle.setVisibility(View.GONE);
        } else {
            viewHolder.llHeaderTitle.setVisibility(View.VISIBLE);
        }

        ArrayList<Integer> pageTagIds = DatabaseClient.getPageTags(activity, project.id, project.app_page_id, page.id);
        HashMap<Integer, DBTagModel> fullTagModelList = DatabaseClient.getProjectTags(activity, project.id);

        ArrayList<ArrayList<String>> filteredTagData = new ArrayList<>();

        if (pageTagIds != null && pageTagIds.size() != 0) {

            for (int i = 0; i < pageTagIds.size(); i++) {
                // Page tag ids missing from the project tags are skipped and add no row.
                DBTagModel dbTagModel = fullTagModelList.get(pageTagIds.get(i));
                ArrayList<String> tags = new ArrayList<>();
                if (dbTagModel != null) {
                    tags.add(dbTagModel.title);

                    // walk up the parent chain; stop when a parent is not among the project tags
                    while (!dbTagModel.parent_project_tag_id.isEmpty()) {
                        // parent_project_tag_id is a string: empty marks a root tag, and any other
                        // value must parse as an int or Integer.parseInt throws
                        // NumberFormatException.
                        DBTagModel parentTagModel = fullTagModelList.get(Integer.parseInt(dbTagModel.parent_project_tag_id));
                        if (parentTagModel != null) {
                            tags.add(parentTagModel.title);
                            dbTagModel = parentTagModel;
                        } else {
                            break;
                        }
                    }
                    // Titles were collected leaf first, so reversing gives a root-to-leaf row.
                    // Example: tag C under B under A becomes [A, B, C].
                    Collections.reverse(tags);

                    Comparator<ArrayList<String>> customComparator = new Comparator<ArrayList<String>>() {
                        @Override
                        public int compare(ArrayList<String> a, ArrayList<String> b) {
                            return a.get(0).compareTo(b.get(0));
                        }
                    };

                    filteredTagData.add(tags);
                    // Re-sorting after every add orders rows by root title. Collections.sort is
                    // stable, so rows sharing a root keep their insertion order.
                    Collections.sort(filteredTagData, customComparator);
                }

            }
        } else {
            viewHolder.rvSection.setVisibility(View.GONE);
        }
        PageSectionStyleTagTable style = null;

        if (section.style instanceof PageSectionStyleTagTable) {
            style = (PageSectionStyleTagTable) section.style;
        }

        ArrayList<TagTableAdapter.TableCellData> mList = new ArrayList<>();
        int numColumns = 0, numRows = 1;


        if (filteredTagData.size() > 0) {

            numRows = filteredTagData.size();

            numColumns = filteredTagData.get(0).size();

            for (int i = 0; i < filteredTagData.size(); i++) {
                if (filteredTagData.get(i).size() > numColumns) {
                    numColumns = filteredTagData.get(i).size();
                }
            }

            // Cells are added column by column. Paths shorter than the deepest one are padded with
            // " " cells, so every row has numColumns cells.
            for (int col = 0; col < numColumns; col++) {
                for (int row = 0; row < numRows; row++) {

                    ArrayList<String> data = filteredTagData.get(row);

                    ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles = new ArrayList<>();
                    rowStyles.add(style.tagTableStyle.rowStyle1);
                    rowStyles.add(style.tagTableStyle.rowStyle2);
                    rowStyles.add(style.tagTableStyle.rowStyle3);
                    rowStyles.add(style.tagTableStyle.rowStyle4);

                    ArrayList<PageSectionTagTableStyle.ColumnStyle> colStyles = new ArrayList<>();
                    colStyles.add(style.tagTableStyle.columnStyle1);
                    colStyles.add(style.tagTableStyle.columnStyle2);
                    colStyles.add(style.tagTableStyle.columnStyle3);
                    colStyles.add(style.tagTableStyle.columnStyle4);

                    if (col <= data.size() - 1) {
                        String data1 = data.get(col);
                        mList.add(new TagTableAdapter.TableCellData(row, col, data1, rowStyles, colStyles));
                    } else {
                        mList.add(new TagTableAdapter.TableCellData(row, col, " ", rowStyles, colStyles));
                    }

                }
            }
        }
        if (mList.isEmpty()) {
            viewHolder.rvSection.setVisibility(View.GONE);
        } else {
            viewHolder.rvSection.setVisibility(View.VISIBLE);

            int[] sectionMargin = {0, 0, 0, 0};//dummy margin
            PageSectionStyleTagTable tagTableStyle;

            if (section.style instanceof PageSectionStyleTagTable) {
                tagTableStyle = (PageSectionStyleTagTable) section.style;
                if (tagTableStyle.section != null) {
                    if (tagTableStyle.section.margin != null) {
                        sectionMargin = tagTableStyle.section.margin.getMarginArr(phoneWidth);
                    }
                }
            }

            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null) {
                if (screenStyle != null) {
                    screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
                }
            }
            float width = phoneWidth - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);
            TagTableAdapter adapter = new TagTableAdapter(activity, project, mList, (int) width, style, numRows, numColumns);

            GridItemDecoration itemDecoration = null;

            // The row decoration is added only for a positive tag border. It is sized by numRows.
            if (style != null && style.tagTableStyle.tags.table_border > 0) {
                itemDecoration = new GridItemDecoration(0, style.tagTableStyle.tags.table_border, 0, numRows);
            }
            setGridRecycleAdapter(viewHolder.rvSection, adapter, numRows, 0, false, true, itemDecoration);
        }

        if (section.bgId != 0) {
            setSectionBackGround(viewHolder.sectionBgImage, getFileFromMap(section.bgId, false), viewHolder, section.style);
        } else {
            viewHolder.clipViewGroup.setVisibility(View.GONE);
        }
    }


}
