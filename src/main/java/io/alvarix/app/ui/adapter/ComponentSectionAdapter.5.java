package io.alvarix.app.ui.adapter;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentDataTable;
import io.alvarix.app.ui.component.PageSectionContentTagPages;
import io.alvarix.app.ui.component.PageSectionDataTableStyle;
import io.alvarix.app.ui.component.PageSectionStyleDataTable;
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.TableGridDecoration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * App Component Adapter - interface of any App component for display in a recycler view.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants
{
    private BaseActivity activity;
    private final int phoneWidth;

    private DBProjectModel project;
    private PageScreenStyle screenStyle;

    /**
     * Holder for a section that shows a list of pages. rvSection carries the items and tvListBtn
     * is the empty_msg view, which only setUpHorizontalTagPages touches.
     */
    class RVViewHolder extends BaseViewHolder
    {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(View itemView)
        {
            super(itemView);
            rvSection = itemView.findViewById(R.id.rv_section);
            tvListBtn = itemView.findViewById(R.id.empty_msg);
        }
    }

    /**
     * Binds a tag-pages section into a list or grid. An empty or null model list hides the
     * RecyclerView and builds nothing. The grid size, direction and cell margins come from the
     * pages style when there is one; otherwise a vertical 2-column grid with no cell margin is
     * used.
     */
    private void setUpTagPages(RVViewHolder vh, PageSection section, ArrayList<DisplayModel> displayModels)
    {

        BasePageSectionContent sectionContent = section.content;
        BasePageSectionStyle sectionStyle = section.style;

        if(displayModels!=null && !displayModels.isEmpty()){

            vh.rvSection.setVisibility(View.VISIBLE);
            int gridSize = 2; // default grid size
            float marginSec = 0; // margin between the border end left & right end
            PageScrollDirection direction = PageScrollDirection.VERTICAL;

            PageSectionContentTagPages pageSectionContentTagPages = null;
            if (sectionContent instanceof PageSectionContentTagPages)
                pageSectionContentTagPages = (PageSectionContentTagPages) sectionContent;

            PageSectionStylePages pageSectionStylePages = null;
            if (sectionStyle instanceof PageSectionStylePages)
            {
                pageSectionStylePages = (PageSectionStylePages) sectionStyle;
                // Without a pages block, the padding already on the RecyclerView is left
                // unchanged.
                if(pageSectionStylePages.pages!=null){
                    gridSize = pageSectionStylePages.pages.grid.grid;
                    direction = pageSectionStylePages.pages.grid.direction;
                    // Cell margins are percentages of phoneWidth, halved so each side gets half.
                    // Example: phoneWidth 1080 and margin_horizontal 10 give 1080 * 5 / 100 = 54
                    // px on the left and 54 px on the right. Math.round returns an int here, which
                    // is then held as a float.
                    marginSec = Math.round((phoneWidth * (pageSectionStylePages.pages.cell.margin_horizontal/2f)) / 100);
                    int padVertical = Math.round((phoneWidth * (pageSectionStylePages.pages.cell.margin_vertical/2f)) / 100);
                    vh.rvSection.setPadding((int) marginSec,padVertical,(int) marginSec,padVertical);
                }

            }

            int[] margin = {0,0,0,0};
            if (pageSectionStylePages !=null && pageSectionStylePages.section !=null) {
                if (pageSectionStylePages.section.margin != null) {
                    margin = pageSectionStylePages.section.margin.getMarginArr(phoneWidth);
                }
            }
            int[] screenMargin = {0,0,0,0};
            if (screenStyle != null ) {
                if (screenStyle.margin != null) {
                    screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
                }
            }

            // Width left for the items: the phone width minus both cell paddings, minus the first
            // two entries of the section margin array, minus the same two entries of the screen
            // margin array. Example: 1080 - 108 - 0 - 0 = 972.
            float width = phoneWidth - marginSec*2 -(margin[0] + margin[1]) - (screenMargin[0] + screenMargin[1]);

            DisplayPageAdapter displayPageAdapter = new DisplayPageAdapter(activity, project, displayModels, pageSectionStylePages, width, pageSectionContentTagPages, new DisplayPageAdapter.Callback()
            {
                @Override
                public void onViewClick(DisplayModel displayModel, int position)
                {
                    IntentUtils.launchPageActivity(activity, project.id, displayModel.id);
                }

                @Override
                public DBFileModel getIconFile(int id)
                {
                    return getFileFromMap(id,true);
                }
            });


            // A grid size of 1 gives a linear list, and anything above 1 gives a grid in the
            // configured direction. Zero or a negative value falls back to a vertical 2-column
            // grid, whatever the configured direction.
            if(gridSize == 1){
                setLinearRecycleAdapter(vh.rvSection, displayPageAdapter, (direction == PageScrollDirection.HORIZONTAL)? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,false,direction == PageScrollDirection.HORIZONTAL, null);

            }else if(gridSize >1){
                setGridRecycleAdapter(vh.rvSection, displayPageAdapter, gridSize, (direction == PageScrollDirection.HORIZONTAL) ? GridLayoutManager.HORIZONTAL : GridLayoutManager.VERTICAL,false,direction == PageScrollDirection.HORIZONTAL);

            }else{
                setGridRecycleAdapter(vh.rvSection, displayPageAdapter, 2, GridLayoutManager.VERTICAL,false,false);
            }



        }else{
            vh.rvSection.setVisibility(View.GONE);
        }

    }

    /**
     * Same binding as setUpTagPages, except that the empty-message view is always hidden first,
     * whether or not there are models.
     */
    private void setUpHorizontalTagPages(RVViewHolder vh, PageSection section, ArrayList<DisplayModel> displayModels)
    {

        BasePageSectionContent sectionContent = section.content;
        BasePageSectionStyle sectionStyle = section.style;

        vh.tvListBtn.setVisibility(View.GONE);
        if(displayModels!=null && !displayModels.isEmpty()){

            vh.rvSection.setVisibility(View.VISIBLE);
            int gridSize = 2; // default grid size
            float marginSec = 0; // margin between the border end left & right end
            PageScrollDirection direction = PageScrollDirection.VERTICAL;

            PageSectionContentTagPages pageSectionContentTagPages = null;
            if (sectionContent instanceof PageSectionContentTagPages)
                pageSectionContentTagPages = (PageSectionContentTagPages) sectionContent;

            PageSectionStylePages pageSectionStylePages = null;
            if (sectionStyle instanceof PageSectionStylePages)
            {
                pageSectionStylePages = (PageSectionStylePages) sectionStyle;
                if(pageSectionStylePages.pages!=null){
                    gridSize = pageSectionStylePages.pages.grid.grid;
                    direction = pageSectionStylePages.pages.grid.direction;
                    marginSec = Math.round((phoneWidth * (pageSectionStylePages.pages.cell.margin_horizontal/2f)) / 100);
                    int padVertical = Math.round((phoneWidth * (pageSectionStylePages.pages.cell.margin_vertical/2f)) / 100);
                    vh.rvSection.setPadding((int) marginSec,padVertical,(int) marginSec,padVertical);
                }

            }

            int[] margin = {0,0,0,0};
            if (pageSectionStylePages !=null && pageSectionStylePages.section !=null) {
                if (pageSectionStylePages.section.margin != null) {
                    margin = pageSectionStylePages.section.margin.getMarginArr(phoneWidth);
                }
            }
            int[] screenMargin = {0,0,0,0};
            if (screenStyle != null ) {
                if (screenStyle.margin != null) {
                    screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
                }
            }

            float width = phoneWidth - marginSec*2 -(margin[0] + margin[1]) - (screenMargin[0] + screenMargin[1]);

            DisplayPageAdapter displayPageAdapter = new DisplayPageAdapter(activity, project, displayModels, pageSectionStylePages, width, pageSectionContentTagPages, new DisplayPageAdapter.Callback()
            {
                @Override
                public void onViewClick(DisplayModel displayModel, int position)
                {
                    IntentUtils.launchPageActivity(activity, project.id, displayModel.id);
                }

                @Override
                public DBFileModel getIconFile(int id)
                {
                    return getFileFromMap(id,true);
                }
            });


            if(gridSize == 1){
                setLinearRecycleAdapter(vh.rvSection, displayPageAdapter, (direction == PageScrollDirection.HORIZONTAL)? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,false,direction == PageScrollDirection.HORIZONTAL, null);

            }else if(gridSize >1){
                setGridRecycleAdapter(vh.rvSection, displayPageAdapter, gridSize, (direction == PageScrollDirection.HORIZONTAL) ? GridLayoutManager.HORIZONTAL : GridLayoutManager.VERTICAL,false,direction == PageScrollDirection.HORIZONTAL);

            }else{
                setGridRecycleAdapter(vh.rvSection, displayPageAdapter, 2, GridLayoutManager.VERTICAL,false,false);
            }



        }else{
            vh.rvSection.setVisibility(View.GONE);

        }

    }

    /**
     * Binds a data table section: the search bar, column filters, and a table or card layout with
     * optional pagination. A null or zero-length table hides the section's content. The background
     * is still handled afterwards.
     */
    private void bindDataTable(PageSection section, DataTableViewHolder vh){
        BasePageSectionContent sectionContent = section.content;
        BasePageSectionStyle sectionStyle = section.style;

        PageSectionContentDataTable pageSectionContentDataTable = null;
        String[][] dataTable = null;

        if (sectionContent instanceof PageSectionContentDataTable){
            pageSectionContentDataTable = (PageSectionContentDataTable) sectionContent;
            dataTable = pageSectionContentDataTable.dataTable;
        }


        PageSectionStyleDataTable pageSectionStyleDataTable = null;
        if (sectionStyle instanceof PageSectionStyleDataTable)
        {
            pageSectionStyleDataTable = (PageSectionStyleDataTable) sectionStyle;
        }

        if(dataTable==null || dataTable.length ==0){
            vh.llSection.setVisibility(View.GONE);
        }else{

            vh.llSection.setVisibility(View.VISIBLE);

            // filterColumns and the style fields below are read only after a non-empty table was
            // found, so the content cast above has succeeded by this point.
            ArrayList<String> filterColumns = pageSectionContentDataTable.filterColumns;

            String search_visibility = pageSectionStyleDataTable.dataTableStyle.search_visibility;
            String mode = pageSectionStyleDataTable.dataTableStyle.data_table.mode;

            // Search is shown when search_visibility is missing or equals "show". Any other value
            // hides it.
            if(search_visibility == null || search_visibility.equals("show")){
                vh.searchView.setVisibility(View.VISIBLE);
                vh.searchView.setHint("Search....");

                String inputPlaceHolderColor =pageSectionStyleDataTable.dataTableStyle.search_bar.inputPlaceHolderColor;
                int inputPlaceHolderColorDrawableId = ColorUtils.getColor(activity,inputPlaceHolderColor,R.color.vp_grey);
                vh.searchView.setHintTextColor(inputPlaceHolderColorDrawableId);

                setSearchStringStyle(vh.searchView,pageSectionStyleDataTable.dataTableStyle.search_bar);

                searchBarStyleSetUp(pageSectionStyleDataTable.dataTableStyle.search_bar, vh.searchView, vh.llSearchContainer);


                // dataTable and the two cast locals are assigned more than once, so they are not
                // effectively final. These copies let the anonymous TextWatcher capture them.
                String[][] finalDataTable2 = dataTable;
                PageSectionStyleDataTable finalPageSectionStyleDataTable1 = pageSectionStyleDataTable;
                PageSectionContentDataTable finalPageSectionContentDataTable1 = pageSectionContentDataTable;
                vh.searchView.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        // Each keystroke filters the full original table, not the previous result.
                        // A mode that is null or "table" renders a grid table; any other mode
                        // renders cards built from getMappedData.
                        if(mode==null || mode.equals("table")){
                            String[][] filteredDataTable = filterTableData(finalDataTable2, s.toString());

                            String visibility = finalPageSectionStyleDataTable1.dataTableStyle.pagination.visibility;
                            // Pagination is used when its visibility is missing or "show";
                            // otherwise the pagination bar is hidden and all rows are rendered.
                            if(visibility== null || visibility.equals("show")){
                                createDataTableWithPagination(vh,finalPageSectionStyleDataTable1,filteredDataTable);
                            }else{
                                vh.llPaginationContainer.setVisibility(View.GONE);
                                createDataTable(vh,finalPageSectionStyleDataTable1,filteredDataTable);
                            }

                        }else{
                            String[][] filteredDataTable = filterTableData(finalDataTable2, s.toString());
                            Map<String, ArrayList<String>> map = getMappedData(filteredDataTable);

                            PageSectionDataTableStyle.Pagination pagination = finalPageSectionStyleDataTable1.dataTableStyle.pagination;
                            String visibility = pagination.visibility;
                            if(visibility== null || visibility.equals("show")){
                                createCardDataPagination(vh,finalPageSectionStyleDataTable1,map,finalPageSectionContentDataTable1,pagination.item_per_page,filteredDataTable.length);

                            }else{
                                vh.llPaginationContainer.setVisibility(View.GONE);
                                createCardData(vh,finalPageSectionStyleDataTable1,map,finalPageSectionContentDataTable1,filteredDataTable.length);
                            }
                        }

                    }
                });

            }else{
                vh.searchView.setVisibility(View.GONE);
            }


            new ArrayList<>(Arrays.asList(dataTable[0]));

            if(filterColumns!=null && !filterColumns.isEmpty()){
                vh.llFilterContainer.setVisibility(View.VISIBLE);

                // Final copies for capture by the filter callback, for the same reason as the
                // search copies.
                String[][] finalDataTable1 = dataTable;
                PageSectionStyleDataTable finalPageSectionStyleDataTable = pageSectionStyleDataTable;
                PageSectionContentDataTable finalPageSectionContentDataTable = pageSectionContentDataTable;
                TableColumnFilterAdapter tableColumnFilterAdapter = new TableColumnFilterAdapter(activity,filterColumns,getMappedData(dataTable),pageSectionStyleDataTable , new TableColumnFilterAdapter.Callback()
                {
                    @Override
                    public void getSearchFilterColumn(HashMap<Integer, String> columnFilters)
                    {
                        // Column filters also start from the full original table. The shown result
                        // is therefore either the search filter's or the column filter's,
                        // whichever ran last; the two are not combined.
                        if( mode==null || mode.equals("table")){
                            String visibility = finalPageSectionStyleDataTable.dataTableStyle.pagination.visibility;
                            if(visibility== null || visibility.equals("show")){
                                createDataTableWithPagination(vh,finalPageSectionStyleDataTable,getColumnFilteredData(finalDataTable1, columnFilters));

                            }else{
                                vh.llPaginationContainer.setVisibility(View.GONE);
                                createDataTable(vh,finalPageSectionStyleDataTable,getColumnFilteredData(finalDataTable1, columnFilters));
                            }

                        }else
                        {
                            String[][] filteredDataTable = getColumnFilteredData(finalDataTable1, columnFilters);
                            Map<String, ArrayList<String>> map = getMappedData(filteredDataTable);

                            PageSectionDataTableStyle.Pagination pagination = finalPageSectionStyleDataTable.dataTableStyle.pagination;
                            String visibility = pagination.visibility;
                            if(visibility== null || visibility.equals("show")){
                                createCardDataPagination(vh,finalPageSectionStyleDataTable,map,finalPageSectionContentDataTable,pagination.item_per_page,filteredDataTable.length);
                            }else{
                                vh.llPaginationContainer.setVisibility(View.GONE);
                                createCardData(vh,finalPageSectionStyleDataTable,map,finalPageSectionContentDataTable,filteredDataTable.length);

                            }

                        }

                    }
                });

                // The filter grid is capped at 2 columns. Values of 2 or less pass through
                // unchanged.
                int gridLength = (pageSectionStyleDataTable.dataTableStyle.filter_grid.grid > 2)? 2: pageSectionStyleDataTable.dataTableStyle.filter_grid.grid;


                vh.rvFilter.setAdapter(tableColumnFilterAdapter);

                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,gridLength);
                vh.rvFilter.setLayoutManager(gridLayoutManager);



            }else{
                vh.llFilterContainer.setVisibility(View.GONE);

            }

            // Initial render of the unfiltered table, using the same mode and pagination rules as
            // the search and filter callbacks.
            PageSectionDataTableStyle.Pagination pagination = pageSectionStyleDataTable.dataTableStyle.pagination;
            String visibility = pagination.visibility;

            if(mode==null || mode.equals("table")){
                if(visibility== null || visibility.equals("show")){
                    createDataTableWithPagination(vh,pageSectionStyleDataTable,dataTable);
                }else{
                    vh.llPaginationContainer.setVisibility(View.GONE);
                    createDataTable(vh,pageSectionStyleDataTable,dataTable);
                }
            }else{
                Map<String, ArrayList<String>> map = getMappedData(dataTable);
                if(visibility== null || visibility.equals("show")){
                    createCardDataPagination(vh,pageSectionStyleDataTable,map,pageSectionContentDataTable,pagination.item_per_page,dataTable.length);
                }else{
                    vh.llPaginationContainer.setVisibility(View.GONE);
                    createCardData(vh,pageSectionStyleDataTable,map,pageSectionContentDataTable,dataTable.length);

                }

            }

        }


        // bg image of the section
        if(section.bgId!=0){
            setSectionBackGround(vh.sectionBgImage,getFileFromMap(section.bgId,false),vh, section.style);
        }else{
            vh.clipViewGroup.setVisibility(View.GONE);
        }

    }


    /**
     * Renders one page of a table with prev/next controls. Row 0 of the table is the header and is
     * shown on every page; item_per_page counts only the data rows under it.
     */
    private void createDataTableWithPagination(DataTableViewHolder vh, PageSectionStyleDataTable pageSectionStyleDataTable, String[][] filteredDataTable){
        vh.llPaginationContainer.setVisibility(View.VISIBLE);

        PageSectionDataTableStyle.Pagination pagination = pageSectionStyleDataTable.dataTableStyle.pagination;
        int item_per_page = pagination.item_per_page;  //how many rows for one page, not included table header;

        int rowSize = 0; // total number of rows
        int colSize = 0; // total number of column
        int spanCount = 1; // rows shown for one page, table header included

        if(filteredDataTable!=null && filteredDataTable.length >0){
            rowSize = filteredDataTable.length;
            // The column count is the widest row, so ragged rows still fit the grid.
            colSize = filteredDataTable[0].length;

            for(String[] cols: filteredDataTable){
                colSize = (cols.length >colSize)? cols.length : colSize;
            }
            // The grid runs horizontally, so spanCount is the number of rows per page. Example:
            // item_per_page 10 gives 11 rows, the header plus 10 data rows. An empty table keeps
            // spanCount 1, with rowSize and colSize at 0.
            spanCount = item_per_page + 1; //including table header;
        }


        ArrayList<DataTableAdapter.TableCellData> tableData = getList(filteredDataTable,item_per_page,colSize,pageSectionStyleDataTable.dataTable,1);

        if(tableData==null || tableData.isEmpty()){
            vh.rvTable.setVisibility(View.GONE);
        }else{
            vh.rvTable.setVisibility(View.VISIBLE);
            // The section margin stays zero here, so only the screen margins reduce the table
            // width.
            int[] margin = {0,0,0,0}; // sec's  margin;
            int[] screenMargin = {0,0,0,0};  // screen margin;
            if (screenStyle != null ) {
                if(screenStyle.margin!=null) screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
            }
            float width = phoneWidth - (margin[0] + margin[1]) - (screenMargin[0] + screenMargin[1]);

            int finalColSize = colSize;

            DataTableAdapter dataTableAdapter = new DataTableAdapter(activity,project,tableData,pageSectionStyleDataTable , (int)width, rowSize, colSize,spanCount, new DataTableAdapter.Callback()
            {

                @Override
                public void onItemClick(int position, String selectedData)
                {

                }
            });

            // One-element array so both click listeners can share and change the page number from
            // inside anonymous classes.
            int[] currentPage = {1};
            vh.nextBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // Pages are counted over the data rows only, excluding the header, rounded up.
                    // Example: 24 rows with item_per_page 5 gives 23 data rows, 23 / 5 = 4
                    // remainder 3, so 5 pages.
                    int remRows = (filteredDataTable.length-1)%item_per_page;
                    int totalPages = (filteredDataTable.length-1)/item_per_page;
                    totalPages = (remRows!=0)? totalPages+1: totalPages;

                    currentPage[0] ++;
                    // Past the last page the counter is pulled back to totalPages, and the list
                    // and label stay as they were.
                    if( currentPage[0] <= totalPages){
                        ArrayList<DataTableAdapter.TableCellData> tableData = getList(filteredDataTable,item_per_page,finalColSize,pageSectionStyleDataTable.dataTable,currentPage[0]);
                        dataTableAdapter.refreshList(tableData);
                        setUpPagination(vh,currentPage[0],totalPages,pagination);


                    }else{
                        currentPage[0] = totalPages;
                    }

                }
            });

            vh.prevBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int remRows = (filteredDataTable.length-1)%item_per_page;
                    int totalPages = (filteredDataTable.length-1)/item_per_page;
                    totalPages = (remRows!=0)? totalPages+1: totalPages;
                    currentPage[0] --;

                    // Below page 1 the counter is reset to 1 without refreshing the list.
                    if( currentPage[0] >=1 && currentPage[0]<=totalPages){
                        ArrayList<DataTableAdapter.TableCellData> tableData = getList(filteredDataTable,item_per_page,finalColSize,pageSectionStyleDataTable.dataTable,currentPage[0]);
                        dataTableAdapter.refreshList(tableData);
                        setUpPagination(vh,currentPage[0],totalPages,pagination);


                    }else{
                        currentPage[0] = 1;
                    }

                }
            });

            int border = pageSectionStyleDataTable.dataTableStyle.data_table.border;

            TableGridDecoration tableGridDecoration = null;
            // A border of 0 means no grid decoration and no border-coloured background. Otherwise
            // the RecyclerView background is filled with the border colour.
            if(border!=0){
                tableGridDecoration = new TableGridDecoration(border, finalColSize);
                GradientDrawable gradientDrawable = new GradientDrawable();
                int borderColor = ColorUtils.getColor(activity, pageSectionStyleDataTable.dataTableStyle.data_table.border_color,R.color.vp_black);
                gradientDrawable.setColor(borderColor);
                vh.rvTable.setBackground(gradientDrawable);
            }

            // The last argument is null when there is no border.
            setGridRecycleAdapter(vh.rvTable, dataTableAdapter, spanCount,GridLayoutManager.HORIZONTAL,false,true, tableGridDecoration);


            // Same page count as the click handlers, used to label the first page.
            int remRows = (filteredDataTable.length-1)%item_per_page;
            int totalPages = (filteredDataTable.length-1)/item_per_page;
            totalPages = (remRows!=0)? totalPages+1: totalPages;

            setUpPagination(vh,1,totalPages,pagination);
        }
    }

    /**
     * Writes the "current/total" label, for example "2/5", and styles the prev/next buttons and
     * the current-page label from the pagination style.
     */
    private void setUpPagination(DataTableViewHolder vh, int currentPage, int totalPage, PageSectionDataTableStyle.Pagination pagination){

        vh.currPage.setText(currentPage + "/"+ totalPage);

        String next_back_font = pagination.font;
        String next_back_style = pagination.style;

        String next_back_text_color = pagination.text_color;
        int next_back_text_color_alpha = pagination.text_color_alpha;

        int next_back_size = pagination.size;

        String next_back_bg_color = pagination.bg_color;
        int next_back_bg_color_alpha = pagination.bg_color_alpha;

        String next_back_border_color = pagination.border_color;
        int next_back_border_color_alpha = pagination.border_color_alpha;

        int next_back_border_width = pagination.border_width;

        int next_back_bg_color_drawable_id =  ColorUtils.getColor(activity,next_back_bg_color ,next_back_bg_color_alpha,R.color.vp_white);
        int next_back_text_color_drawable_id = ColorUtils.getColor(activity, next_back_text_color, next_back_text_color_alpha,R.color.vp_soft_black);
        int next_back_border_color_drawable_id = ColorUtils.getColor(activity, next_back_border_color, next_back_border_color_alpha,R.color.vp_black);


        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setCornerRadius(4.0f);
        // border_width is divided by 10 using integer division. Example: 25 gives a 2 px stroke,
        // and any value under 10 gives 0.
        gradientDrawable1.setStroke(next_back_border_width/10, next_back_border_color_drawable_id);
        gradientDrawable1.setColor(next_back_bg_color_drawable_id);
        // The same drawable instance backs both the next and prev buttons.
        vh.nextBtn.setBackground(gradientDrawable1);
        vh.prevBtn.setBackground(gradientDrawable1);

        PageNormalTextStyle pageNormalTextStyle = new PageNormalTextStyle(next_back_text_color, PageTextStyle.getByName(next_back_style, PageTextStyle.REGULAR),next_back_font, next_back_size);

        pageNormalTextStyle.apply(activity, vh.nextBtn);

        pageNormalTextStyle.apply(activity, vh.prevBtn);


        String active_page_style = pagination.active_style;

        String active_page_text_color = pagination.active_color;
        int active_page_text_color_alpha = pagination.active_color_alpha;

        int active_page_size = pagination.active_size;

        String active_page_bg_color = pagination.active_bg_color;
        int active_page_bg_color_alpha = pagination.active_bg_color_alpha;


        int active_bg_color_drawable_id =  ColorUtils.getColor(activity, active_page_bg_color ,active_page_bg_color_alpha ,R.color.vp_white);
        int active_text_color_drawable_id = ColorUtils.getColor(activity,active_page_text_color ,active_page_text_color_alpha ,R.color.vp_soft_black);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(4.0f);
        gradientDrawable2.setStroke(next_back_border_width/10, next_back_border_color_drawable_id);
        gradientDrawable2.setColor(active_bg_color_drawable_id);
        vh.currPage.setBackground(gradientDrawable2);
        // The current-page label takes the next button's LayoutParams object, so it gets the same
        // size rules.
        vh.currPage.setLayoutParams(vh.nextBtn.getLayoutParams());

        // The active label has no font of its own and reuses the prev/next font.
        PageNormalTextStyle pageNormalTextStyle2 = new PageNormalTextStyle(active_page_text_color, PageTextStyle.getByName(active_page_style,PageTextStyle.REGULAR), next_back_font ,active_page_size);
        pageNormalTextStyle2.apply(activity, vh.currPage);



    }


}
