package io.alvarix.app.ui.adapter;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.OrderBy;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentFavoritePages;
import io.alvarix.app.ui.component.PageSectionContentTagPages;
import io.alvarix.app.ui.component.PageSectionStyleMapPage;
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.view.CustomFontTextView;
import java.util.ArrayList;

/**
 * Binds dynamic page sections (map pages, tag pages and favorites) into nested RecyclerViews.
 * Sizing is derived from the phone width and the section and screen margins.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {

    private BaseActivity activity;
    private DBProjectModel project;
    private DBPageModel page;
    private final int phoneWidth;
    private PageScreenStyle screenStyle;
    private ArrayList<DisplayModel> newList  = new ArrayList<>();
    private ArrayList<DisplayModel> favPagesList  = new ArrayList<>();

    /**
     * Page counters for "load more" start at 1, meaning the first page is already shown. They live
     * on the adapter, not on a holder.
     */
    private int tagPageCounter = 1;
    private int favPageCounter = 1;

    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(View view) {
            super(view);
            rvSection = view.findViewById(R.id.rv_section);
            // The empty_msg view doubles as the "load more" button in paged sections.
            tvListBtn = view.findViewById(R.id.empty_msg);
        }

    }

    /**
     * Fills a section with the map point pages of the current page. Layout, grid and item width
     * come from the map page style.
     */
    private void bindMapPages(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(params);
        ArrayList<DBMapPointPageModel> mapPointPages = DatabaseClient.getMapPointPages(activity, project.id, page.id);
        // The section is hidden when no map point pages exist for this project and page.
        if(mapPointPages != null && !mapPointPages.isEmpty()) {

            vh.rvSection.setVisibility(View.VISIBLE);

            PageScrollDirection direction = PageScrollDirection.VERTICAL;
            int gridCount = 2, marginH = 0, marginV = 0;
            String mapPageMode = null;
            PageSectionStyleMapPage mapPageStyle = null;

            if(section.style instanceof PageSectionStyleMapPage){
                mapPageStyle = (PageSectionStyleMapPage) section.style;
                if(mapPageStyle.mapPageStyle != null){
                    direction = mapPageStyle.mapPageStyle.grid.direction;
                    gridCount = mapPageStyle.mapPageStyle.grid.grid;
                    // Cell margins are percentages of the screen width, halved because the same
                    // amount is applied on both sides as padding. With a width of 1080 and
                    // margin_horizontal 4: 1080 × 2 / 100 = 21.6, rounded to 22 px per side.
                    marginH = Math.round(phoneWidth*(mapPageStyle.mapPageStyle.cell.margin_horizontal/2.0F)/100.0F);
                    marginV = Math.round(phoneWidth*(mapPageStyle.mapPageStyle.cell.margin_vertical/2.0F)/100.0F);
                    vh.rvSection.setPadding(marginH, marginV, marginH, marginV);
                    mapPageMode = mapPageStyle.mapPageStyle.map_page_mode;
                }
            }

            int[] sectionMargin = new int[]{0,0,0,0};
            if(mapPageStyle != null && mapPageStyle.section != null && mapPageStyle.section.margin != null) sectionMargin = mapPageStyle.section.margin.getMarginArr(phoneWidth);

            int[] screenMargin = new int[]{0,0,0,0};
            if(this.screenStyle != null && this.screenStyle.margin != null) screenMargin = this.screenStyle.margin.getMarginArr(phoneWidth);

            // Item width is what remains after the padding on both sides plus the first two
            // (horizontal) entries of the section and screen margins. With 1080, marginH 22,
            // section 10 + 10 and screen 16 + 16: 1080 − 44 − 20 − 32 = 984.
            float width = phoneWidth- (2*marginH) - (sectionMargin[0]+sectionMargin[1])- (screenMargin[0]+screenMargin[1]);
            // The "all" mode uses NavigationMultiPointMapPageAdapter, which also receives the
            // current page. Any other mode value uses NavigationMapPageAdapter.
            if(mapPageMode.equals("all")){
                NavigationMultiPointMapPageAdapter adapter = new NavigationMultiPointMapPageAdapter(activity, mapPointPages, project, mapPageStyle.mapPageStyle, page, width);
                // One column means a linear list. The boolean after the orientation is true only
                // for horizontal scrolling.
                if(gridCount ==1){//linear
                    setLinearRecycleAdapter(vh.rvSection, adapter, direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL, null);
                }else if(gridCount > 1){//grid
                    setGridRecycleAdapter(vh.rvSection, adapter, gridCount, direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL);
                }else{

                    // A grid count of zero or less falls back to a two-column vertical grid and
                    // ignores the configured direction.
                    setGridRecycleAdapter(vh.rvSection, adapter, 2, LinearLayoutManager.VERTICAL, false, false);
                }
            }else{
                NavigationMapPageAdapter adapter = new NavigationMapPageAdapter(activity, mapPointPages, project, mapPageStyle.mapPageStyle, width);
                if(gridCount ==1){//linear
                    setLinearRecycleAdapter(vh.rvSection, adapter, direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL, null);
                }else if(gridCount > 1){//grid
                    setGridRecycleAdapter(vh.rvSection, adapter, gridCount, direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL);
                }else{
                    setGridRecycleAdapter(vh.rvSection, adapter, 2, LinearLayoutManager.VERTICAL, false, false);
                }
            }
            // A bgId of 0 means no background, so the clip container is hidden instead of drawing
            // one.
            if (section.bgId != 0) {
                setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
            } else {
                vh.clipViewGroup.setVisibility(View.GONE);
            }
        }else{
            vh.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a section with pages matching the configured tags. Vertical layouts are paged ten rows
     * at a time.
     */
    private void bindTagPages(PageSection pageSection, RVViewHolder vh) {
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(params);

        ArrayList<Integer> tagIdList = null;
        OrderBy order = null;
        String orderBy = null;
        ArrayList<DisplayModel> displayModels = null;
        if(pageSection.content instanceof PageSectionContentTagPages){
            PageSectionContentTagPages contentTagPages = (PageSectionContentTagPages) pageSection.content;
            tagIdList = contentTagPages.tagIdList;
            int count = contentTagPages.count;
            // An order name that does not resolve falls back to OrderBy.CREATED.
            order = OrderBy.getByName(contentTagPages.order, OrderBy.CREATED);
            orderBy = contentTagPages.orderBy;

            // With no tags configured the query is skipped and displayModels stays null. A
            // vertical section is then hidden, and a horizontal one is handed null.
            if(tagIdList != null && !tagIdList.isEmpty()) {
                displayModels = DatabaseClient.getSearchDisplayListByTags(activity, project.id, project.app_page_id, tagIdList, order, count, orderBy);
            }
        }
        PageScrollDirection direction = PageScrollDirection.VERTICAL;
        int gridCount = 2;
        if(pageSection.style instanceof PageSectionStylePages){
            PageSectionStylePages styleTagPages = (PageSectionStylePages) pageSection.style;
            if(styleTagPages.pages != null){
                gridCount = styleTagPages.pages.grid.grid;
                direction = styleTagPages.pages.grid.direction;
            }
        }
        // Only vertical sections are paged with a "load more" button. Horizontal ones get the full
        // result list in one go.
        if(direction == PageScrollDirection.VERTICAL){
            if(displayModels != null && !displayModels.isEmpty()) {
                // Copies the locals into effectively-final variables because the anonymous click
                // listener below can only capture effectively-final locals.
                ArrayList<DisplayModel> finalDisplayModels = displayModels;
                ArrayList<Integer> finalTagIdList = tagIdList;

                // Ten rows per page, so the page size grows with the column count. With 3 columns
                // and 75 results the first page shows 30, each "load more" click extends the list
                // to 60 and then to 75, and the button hides once 3 × 10 × counter reaches 75.
                int maxItem = gridCount*10; //10 rows
                int dataLength = displayModels.size();

                // At or below one page of results everything is bound directly and the button is
                // left untouched.
                if(dataLength > maxItem){

                    if(dataLength > newList.size()){
                        // The button is shown only while the full result has more items than the
                        // list currently bound.
                        vh.tvListBtn.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        vh.tvListBtn.setLayoutParams(prm);
                        vh.tvListBtn.setBackground(null);
                        final GradientDrawable gradientDrawableForLoadMore = new GradientDrawable();
                        gradientDrawableForLoadMore.setColor(activity.getThemeBGColor());
                        vh.tvListBtn.setTextColor(activity.getThemeTextColor());
                        vh.tvListBtn.setBackground(gradientDrawableForLoadMore);
                        vh.tvListBtn.setText(LocalizeStringUtils.getString(activity, R.string.txt_load_more));
                    }

                    // newList is an adapter field, not per bind, so it is seeded with the first
                    // page only while empty. A later rebind keeps whatever the "load more" clicks
                    // have already expanded it to.
                    if(newList.isEmpty()){
                        newList.addAll(displayModels.subList(0, maxItem));
                    };

                    setUpTagPages(vh, pageSection, newList);

                    vh.tvListBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // tagPageCounter only advances when tags were configured. The hide
                            // check below still runs either way.
                            if(finalTagIdList != null && !finalTagIdList.isEmpty()) {
                                tagPageCounter++;
                                int start = 0;
                                // The list always restarts at index 0 and grows by one page per
                                // click, so the whole prefix is rebuilt rather than appended. The
                                // end is capped at the result size so subList never runs past the
                                // data.
                                int end = maxItem*tagPageCounter;
                                if(dataLength<end) end = dataLength;
                                newList = new ArrayList<>(finalDisplayModels.subList(start, Math.min(end, finalDisplayModels.size())));
                                setUpTagPages(vh, pageSection, newList);
                            }
                            // The button hides when the next page would reach or pass the total.
                            // With 20 per page and 40 results, the first click makes the end 40
                            // and the button disappears.
                            if(maxItem*tagPageCounter>=dataLength) vh.tvListBtn.setVisibility(View.GONE);
                        }
                    });
                }else{
                    newList = new ArrayList<>(displayModels.subList(0, dataLength));
                    setUpTagPages(vh, pageSection, newList);
                }

            }else{
                vh.rvSection.setVisibility(View.GONE);
                vh.tvListBtn.setVisibility(View.GONE);
            }
        }else{
            setUpHorizontalTagPages(vh, pageSection, displayModels);
        }

        if (pageSection.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false), vh, pageSection.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }

    }


    /**
     * Fills a section with favorite pages, using the same ten-row paging as tag pages for vertical
     * layouts.
     */
    private void bindFavorites(PageSection pageSection, RVViewHolder vh) {

        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(params);

        ArrayList<Integer> tagIdList = null;
        int count = 0;
        OrderBy order = null;
        String orderBy = null, untagged = null;

        PageSectionContentFavoritePages contentFavorites = null;
        if(pageSection.content instanceof PageSectionContentFavoritePages){
            contentFavorites = (PageSectionContentFavoritePages) pageSection.content;

            tagIdList = contentFavorites.tagIdList;
            count = contentFavorites.count;
            order = contentFavorites.order;
            orderBy = contentFavorites.orderBy;
            untagged = contentFavorites.untagged;
        }

        // The query runs even when the content is not a favorites definition. In that case it gets
        // null tags, order and flags and a count of 0.
        ArrayList<DisplayModel> finalDisplayModels = DatabaseClient.getFavoritesByTags(activity, project.id, tagIdList, order, orderBy, count, untagged);

        PageScrollDirection direction = PageScrollDirection.VERTICAL;
        int gridCount = 2;
        PageSectionStylePages stylePages = null;
        if(pageSection.style instanceof PageSectionStylePages){
            stylePages = (PageSectionStylePages) pageSection.style;
            if(stylePages.pages != null){
                gridCount = stylePages.pages.grid.grid;
                direction = stylePages.pages.grid.direction;

                // Padding is applied here and again in the set-up methods, using the same
                // percentage-of-width formula.
                int marginH = Math.round(phoneWidth*(stylePages.pages.cell.margin_horizontal/2.0F)/100.0F);
                int marginV = Math.round(phoneWidth*(stylePages.pages.cell.margin_vertical/2.0F)/100.0F);
                vh.rvSection.setPadding(marginH, marginV, marginH, marginV);
            }
        }
        if(direction == PageScrollDirection.VERTICAL){
            if(finalDisplayModels != null && !finalDisplayModels.isEmpty()) {

                int maxItem = gridCount*10; //10 rows
                int size = finalDisplayModels.size();

                PageSectionContentFavoritePages finalContentFavorites = contentFavorites;
                PageSectionStylePages finalPageStyle = stylePages;
                if(size > maxItem){

                    if(size > favPagesList.size()){
                        vh.tvListBtn.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        vh.tvListBtn.setLayoutParams(prm);
                        vh.tvListBtn.setBackground(null);
                        final GradientDrawable gradientDrawableForLoadMore = new GradientDrawable();
                        gradientDrawableForLoadMore.setColor(activity.getThemeBGColor());
                        vh.tvListBtn.setTextColor(activity.getThemeTextColor());
                        vh.tvListBtn.setBackground(gradientDrawableForLoadMore);
                        vh.tvListBtn.setText(LocalizeStringUtils.getString(activity, R.string.txt_load_more));
                    }

                    // favPagesList is an adapter field shared across binds. It is filled with the
                    // first page only when empty, so rebinding does not undo pages already loaded
                    // by "load more".
                    if(favPagesList.isEmpty()){
                        favPagesList.addAll(finalDisplayModels.subList(0, maxItem));
                    };

                    setUpFavoritePages(vh, finalContentFavorites, finalPageStyle, favPagesList);

                    vh.tvListBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            favPageCounter++;

                            int start = 0;
                            // Same paging as the tag section. The end is favPageCounter pages of
                            // maxItem items, capped at the result size. With 2 columns (20 per
                            // page) and 45 favorites, clicks give 40 and then 45 items.
                            int end = maxItem*favPageCounter;
                            if(size<end) end = size;
                            favPagesList = new ArrayList<>(finalDisplayModels.subList(start, Math.min(end, finalDisplayModels.size())));
                            setUpFavoritePages(vh, finalContentFavorites, finalPageStyle, favPagesList);

                            // The button hides once favPageCounter × maxItem covers every result,
                            // so no click after that can extend the list.
                            if(maxItem*favPageCounter>=size) vh.tvListBtn.setVisibility(View.GONE);
                        }
                    });
                }else{
                    favPagesList = new ArrayList<>(finalDisplayModels.subList(0, size));
                    setUpFavoritePages(vh, finalContentFavorites, finalPageStyle, favPagesList);
                }

            }else{
                vh.rvSection.setVisibility(View.GONE);
                vh.tvListBtn.setVisibility(View.GONE);
            }
        }else{
            setUpHorizontalFavorites(vh, finalDisplayModels, contentFavorites, stylePages);
        }

        if (pageSection.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false), vh, pageSection.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the given favorites to the section's RecyclerView and hides it when the list is null
     * or empty.
     */
    private void setUpFavoritePages(RVViewHolder vh, PageSectionContentFavoritePages content, PageSectionStylePages stylePages, ArrayList<DisplayModel> displayModels) {
        if (displayModels != null && !displayModels.isEmpty()) {

            vh.rvSection.setVisibility(View.VISIBLE);

            PageScrollDirection direction = PageScrollDirection.VERTICAL;
            int gridCount = 2, marginH = 0, marginV = 0;
            if (stylePages.pages != null) {
                direction = stylePages.pages.grid.direction;
                gridCount = stylePages.pages.grid.grid;
                marginH = Math.round(phoneWidth * (stylePages.pages.cell.margin_horizontal / 2.0F) / 100.0F);
                marginV = Math.round(phoneWidth * (stylePages.pages.cell.margin_vertical / 2.0F) / 100.0F);
                vh.rvSection.setPadding(marginH, marginV, marginH, marginV);
            }
            int[] sectionMargin = new int[]{0, 0, 0, 0};
            if (stylePages != null && stylePages.section != null && stylePages.section.margin != null)
                sectionMargin = stylePages.section.margin.getMarginArr(phoneWidth);

            int[] screenMargin = new int[]{0, 0, 0, 0};
            if (this.screenStyle != null && this.screenStyle.margin != null)
                screenMargin = this.screenStyle.margin.getMarginArr(phoneWidth);

            // Same width formula as the map section. The padding counts twice because it is set on
            // both sides of the RecyclerView.
            float width = phoneWidth - (2 * marginH) - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);

            FontIcon activeFavIcon = content.activeFavIcon;
            FontIcon inActiveFavIcon = content.inActiveFavIcon;
            // An icon with no unicode value counts as missing and is replaced by the default
            // glyph. The active state uses the solid style and the inactive state the regular
            // style, both black.
            if (activeFavIcon == null || TextUtils.isEmpty(activeFavIcon.unicode))
                activeFavIcon = new FontIcon("fa-solid", "f004", "#000000");
            if (inActiveFavIcon == null || TextUtils.isEmpty(inActiveFavIcon.unicode))
                inActiveFavIcon = new FontIcon("fa-regular", "f004", "#000000");
            // Tapping an item opens that page within the current project. Icon files are looked up
            // with the flag true, unlike section backgrounds, which pass false.
            FavoritePagesAdapter adapter = new FavoritePagesAdapter(activity, project, displayModels, stylePages, width, activeFavIcon, inActiveFavIcon, content.shareIcon, new FavoritePagesAdapter.Callback() {
                @Override
                public void onViewClick(DisplayModel model, int position) {
                    IntentUtils.launchPageActivity(activity, project.id, model.id);
                }

                @Override
                public DBFileModel getIconFile(int fid) {
                    return getFileFromMap(fid, true);
                }
            });
            if (gridCount == 1) {//linear
                setLinearRecycleAdapter(vh.rvSection, adapter, direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL, null);
            } else if (gridCount > 1) {//grid
                setGridRecycleAdapter(vh.rvSection, adapter, gridCount, direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL);
            } else {

                setGridRecycleAdapter(vh.rvSection, adapter, 2, LinearLayoutManager.VERTICAL, false, false);
            }
        } else {
            vh.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal variant of the favorites binding. The whole list is bound at once.
     */
    private void setUpHorizontalFavorites(RVViewHolder vh,ArrayList<DisplayModel> displayModels, PageSectionContentFavoritePages content, PageSectionStylePages stylePages) {
        // The horizontal favorites layout never pages, so the "load more" button is always hidden
        // here.
        vh.tvListBtn.setVisibility(View.GONE);
        if(displayModels != null && !displayModels.isEmpty()) {

            vh.rvSection.setVisibility(View.VISIBLE);

            PageScrollDirection direction = PageScrollDirection.VERTICAL;
            int gridCount = 2, marginH = 0, marginV = 0;
            if(stylePages.pages != null){
                direction = stylePages.pages.grid.direction;
                gridCount = stylePages.pages.grid.grid;
                marginH = Math.round(phoneWidth*(stylePages.pages.cell.margin_horizontal/2.0F)/100.0F);
                marginV = Math.round(phoneWidth*(stylePages.pages.cell.margin_vertical/2.0F)/100.0F);
                vh.rvSection.setPadding(marginH, marginV, marginH, marginV);
            }
            int[] sectionMargin = new int[]{0,0,0,0};
            if(stylePages != null && stylePages.section != null && stylePages.section.margin != null) sectionMargin = stylePages.section.margin.getMarginArr(phoneWidth);

            int[] screenMargin = new int[]{0,0,0,0};
            if(this.screenStyle != null && this.screenStyle.margin != null) screenMargin = this.screenStyle.margin.getMarginArr(phoneWidth);

            float width = phoneWidth- (2*marginH) - (sectionMargin[0]+sectionMargin[1])- (screenMargin[0]+screenMargin[1]);

            FontIcon activeFavIcon = content.activeFavIcon;
            FontIcon inActiveFavIcon = content.inActiveFavIcon;
            // Same icon fallback as the vertical favorites layout, keeping both states visible
            // when the content leaves them unset.
            if(activeFavIcon == null || TextUtils.isEmpty(activeFavIcon.unicode)) activeFavIcon = new FontIcon("fa-solid", "f004", "#000000");
            if(inActiveFavIcon == null || TextUtils.isEmpty(inActiveFavIcon.unicode)) inActiveFavIcon = new FontIcon("fa-regular", "f004", "#000000");
            FavoritePagesAdapter adapter = new FavoritePagesAdapter(activity, project, displayModels, stylePages, width, activeFavIcon, inActiveFavIcon, content.shareIcon, new FavoritePagesAdapter.Callback() {
                @Override
                public void onViewClick(DisplayModel model, int position) {
                    IntentUtils.launchPageActivity(activity, project.id, model.id);
                }

                @Override
                public DBFileModel getIconFile(int fid) {
                    return getFileFromMap(fid, true);
                }
            });
            if(gridCount ==1){//linear
                setLinearRecycleAdapter(vh.rvSection, adapter, direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL, null);
            }else if(gridCount > 1){//grid
                setGridRecycleAdapter(vh.rvSection, adapter, gridCount, direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL);
            }else{
                // A non-positive grid count falls back to a vertical two-column grid, as in the
                // other sections.
                setGridRecycleAdapter(vh.rvSection, adapter, 2, LinearLayoutManager.VERTICAL, false, false);
            }
        }else{
            vh.rvSection.setVisibility(View.GONE);
        }
    }

}
