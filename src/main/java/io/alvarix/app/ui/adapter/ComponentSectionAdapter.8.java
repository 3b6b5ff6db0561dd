package io.alvarix.app.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.model.db.component.FilterItem;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.SearchResultActivity;
import io.alvarix.app.ui.component.BookmarkTarget;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentSearch;
import io.alvarix.app.ui.component.PageSectionContentServices;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageSectionStyleAddresses;
import io.alvarix.app.ui.component.PageSectionStyleSearch;
import io.alvarix.app.ui.component.PageSectionStyleServices;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.view.CustomFontTextView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * Binds page sections of the search, services and addresses kinds into views. Tag selections from
 * the filter lists are shared through tagIdsSet and tagIdsList.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {

    private ArrayList<Integer> tagIdsList;
    private HashSet<Integer> tagIdsSet;
    private PageScreenStyle screenStyle;
    /**
     * Screen width in pixels. Percentage-based margins and the services' available width are
     * computed from it.
     */
    private final int phoneWidth;
    private Map<Integer, ArrayList<DBProjectAddressModel>> mapSectionProjectAddresses;
    private BaseActivity activity;
    private PageComponentData pageComponentData;
    private DBProjectModel project;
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
     * Second-level tag list. Each selection change re-arms the search button, and the names of the
     * chosen tags fill the search field.
     */
    private void setUpTagLevelCheckboxes(PageSection pageSection, ArrayList<FilterItem> filterItems,
                                         PageSectionContentSearch searchContent, PageSectionStyleSearch pageStyleSearch,
                                         SearchViewHolder holder, Map<String, ArrayList<FilterItem>> mapFilter,
                                         PageSectionSearchStyle searchStyle) {

        TagLevelTwoAdapter adapter = new TagLevelTwoAdapter(activity, filterItems,
                searchContent, pageStyleSearch.searchStyle, mapFilter,
                new TagLevelTwoAdapter.Callback() {

                    @Override
                    public void getSearchTagIdsList(ArrayList<Integer> searchTagIds) {
                        // Level-two selections are added to whatever level one left in the set, so
                        // both levels narrow the same search. The set drops repeated ids, and a
                        // fresh list is built so a list already captured by an earlier click
                        // listener is never changed.
                        if (searchTagIds != null)
                            tagIdsSet.addAll(searchTagIds);
                        tagIdsList = new ArrayList<>(tagIdsSet);
                        searchWithTags(pageSection, tagIdsList, pageStyleSearch, holder, searchContent);
                    }

                    @Override
                    public void getSearchString(LinkedList<String> resultSearchString) {
                        if (resultSearchString != null && !resultSearchString.isEmpty()) {
                            // Selected tag names are shown comma-separated in the search field.
                            // When none are selected, the field is cleared.
                            holder.searchView.setText(String.join(",", resultSearchString));
                        } else {
                            holder.searchView.setText("");
                        }
                    }
                });

        int gridCount = searchStyle.tagsGrid.grid;
        // At most two columns are used, whatever the style asks for. A horizontal layout ignores
        // this and always uses a single row.
        gridCount = gridCount > 2 ? 2 : gridCount;

        if (searchStyle.tagsGrid.direction.equals(PageScrollDirection.HORIZONTAL)) {
            GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(activity, 1,
                    GridLayoutManager.HORIZONTAL, false);
            holder.rvTagsLevelTwo.setLayoutManager(staggeredGridLayoutManager);
        } else {
            GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(activity, gridCount,
                    GridLayoutManager.VERTICAL, false);
            holder.rvTagsLevelTwo.setLayoutManager(staggeredGridLayoutManager);
        }

        holder.rvTagsLevelTwo.setAdapter(adapter);
    }

    /**
     * Installs the search button's click handler for the given tag ids. It either opens the
     * results screen or fills the inline result list.
     */
    private void searchWithTags(PageSection pageSection, ArrayList<Integer> tagIds,
                                PageSectionStyleSearch pageStyleSearch, SearchViewHolder holder,
                                PageSectionContentSearch searchContent) {
        ArrayList<DisplayModel> searchResultList = new ArrayList<>();
        // Each tag change installs a new click listener, so a click always searches with the tag
        // ids from the most recent selection.
        holder.button.setOnClickListener(v -> {
            String searchListType = pageStyleSearch.searchStyle.search.result;
            // The query is read when the button is clicked, not when the listener is set, so text
            // typed afterwards is included.
            String searchQuery = String.valueOf(holder.searchView.getText());
            // An empty or "default" result type opens the separate results screen. Any other value
            // shows the results inline in this section.
            if (searchListType.isEmpty() || searchListType.equals("default")) {
                Intent intent = new Intent(activity, SearchResultActivity.class);
                intent.putExtra("project_id", project.id);
                intent.putExtra("page_id", page.id);
                intent.putExtra("section_id", pageSection.id);
                if (!tagIds.isEmpty() && tagIds != null) {
                    intent.putExtra("query", tagIds);
                }
                activity.startActivity(intent);
            } else {
                holder.llSearchContentContainer.setVisibility(View.VISIBLE);
                if (project == null) return;
                // The result list belongs to this listener and is reused by every click, so it is
                // emptied first to keep repeated clicks from stacking duplicates.
                searchResultList.clear();
                ArrayList<DisplayModel> searchDisplayList = null;
                int maxItem = pageStyleSearch.searchStyle.result.maxItem;

                if (tagIds != null && !tagIds.isEmpty()) {
                    searchDisplayList = DatabaseClient.getSearchDisplayListByTags(activity,
                            project.id, project.app_page_id, tagIds);
                }

                if (searchDisplayList != null && !searchDisplayList.isEmpty()) {
                    holder.tvEmptyMsg.setVisibility(View.GONE);
                    holder.rvSearchContent.setVisibility(View.VISIBLE);
                    searchResultList.addAll(searchDisplayList);
                } else {
                    holder.tvEmptyMsg.setVisibility(View.VISIBLE);
                    holder.rvSearchContent.setVisibility(View.GONE);
                }

                if (!searchResultList.isEmpty()) {
                    ArrayList<Integer> iconIds = new ArrayList<>();
                    for (DisplayModel displayModel : searchResultList) {
                        int iconFileId = displayModel.icon_file_id;
                        // Ids of zero or below mean the result has no icon. Each remaining file id
                        // is kept once so the file lookup gets no repeats.
                        if (iconFileId > 0 && !iconIds.contains(iconFileId)) {
                            iconIds.add(iconFileId);
                        }
                    }

                    Map<Integer, DBFileModel> mapIcons = DatabaseClient.getMapFilesByIds(activity, iconIds);
                    // A one-element array lets the click listener advance the page counter from
                    // inside the anonymous class. The first page is 1, so the first "load more"
                    // click requests page 2, the next page 3, and so on.
                    int[] count = {1};

                    // "Load more" shows only when results exceed maxItem. For example, maxItem 10
                    // with 25 results shows the button, while maxItem 10 with 10 results hides it.
                    if (maxItem >= searchResultList.size()) {
                        holder.btnLoadMore.setVisibility(View.GONE);
                    } else {
                        holder.btnLoadMore.setVisibility(View.VISIBLE);
                        holder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData(mapIcons, pageStyleSearch, ++count[0], maxItem, holder, searchQuery, searchContent);
                            }
                        });
                    }

                    SearchResultAdapter searchAdapter = new SearchResultAdapter(activity, searchResultList,
                            mapIcons, project, pageStyleSearch, maxItem, searchContent);
                    holder.rvSearchContent.setAdapter(searchAdapter);

                    // List or grid layout for the results
                    String resultMode = pageStyleSearch.searchStyle.search.mode;
                    // An empty mode or "list" gives a single-column list. Any other mode uses the
                    // style's grid column count.
                    if (resultMode.isEmpty() || resultMode.equals("list")) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                        holder.rvSearchContent.setLayoutManager(linearLayoutManager);
                    } else {
                        int columns = pageStyleSearch.searchStyle.grid.grid;
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, columns);
                        holder.rvSearchContent.setLayoutManager(gridLayoutManager);
                    }
                }
            }
        });
    }


    /**
     * First-level tag list, filtered by the text typed in the filter field.
     */
    private void setUpTagCheckBoxes(PageSection pageSection,
                                    ArrayList<FilterItem> filterItems,
                                    PageSectionStyleSearch pageStyleSearch, SearchViewHolder holder,
                                    PageSectionContentSearch searchContent) {

        SearchFilterLevelOneAdapter searchFilterAdapter = new SearchFilterLevelOneAdapter(filterItems,
                activity, pageStyleSearch.searchStyle,
                new SearchFilterLevelOneAdapter.Callback() {
                    @Override
                    public void getSearchableString(LinkedList<String> searchString) {
                        holder.searchView.setText(String.join(",", searchString));
                    }

                    @Override
                    public void getSearchTagIdsList(ArrayList<Integer> searchTagIds) {
                        // A new level-one selection starts over: ids picked before, including
                        // level-two picks, are dropped.
                        tagIdsSet.clear();
                        if (searchTagIds != null)
                            tagIdsSet.addAll(searchTagIds);
                        tagIdsList = new ArrayList<>(tagIdsSet);
                        searchWithTags(pageSection, tagIdsList, pageStyleSearch, holder, searchContent);
                    }
                });

        // Every edit to the filter field re-filters the level-one tag list with the full current
        // text.
        holder.filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchString = s.toString();
                searchFilterAdapter.getFilter().filter(searchString);
            }
        });

        int gridCount = pageStyleSearch.searchStyle.tagsGrid.grid;
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(activity,
                gridCount);
        holder.rvCheckBoxes.setLayoutManager(staggeredGridLayoutManager);
        holder.rvCheckBoxes.setAdapter(searchFilterAdapter);
    }

    /**
     * Applies the search bar's hint, colours, fonts and outer margins from the section style.
     */
    private void setupSearchView(PageSectionContentSearch searchContent,
                                 PageSectionStyleSearch pageStyleSearch,
                                 SearchViewHolder holder) {
        PageSectionSearchStyle.SearchBar searchBarStyle = pageStyleSearch.searchStyle.searchBar;

        //Setup Search SearchView
        holder.searchView.setHint(searchContent.placeHolder);
        int placeholderColor = ColorUtils.getColor(activity, searchBarStyle.inputPlaceHolderColor,
                searchBarStyle.inputColorAlpha, R.color.vp_grey);
        holder.searchView.setHintTextColor(placeholderColor);
        holder.searchView.setPadding(searchBarStyle.inputMarginHorizontal + 20, 0, 0, 0);

        searchBarStyleSetUp(searchBarStyle, holder.searchView, holder.llSearchContainer);
        searchButtonStyleSetUp(searchBarStyle, holder.button);
        setSearchStringStyle(holder.searchView, searchBarStyle);

        //Setup Section margins
        int width = pageStyleSearch.searchStyle.search.searchMarginHorizontal;
        int height = pageStyleSearch.searchStyle.search.searchMarginVertical;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The horizontal margin is applied to both the left and the right, and the vertical margin
        // to both the top and the bottom.
        layoutParams.setMargins(width, height, width, height);
        holder.llSearchContainer.setLayoutParams(layoutParams);
    }

    // counts how often the character occurs in the string
    private int getCharacterCount(char character, String character2) {
        int count = 0;
        if (character2.length() == 0) {
            return count;
        } else {
            for (int i = 0; i < character2.length(); i++) {
                if (character2.charAt(i) == character) {
                    count++;
                }
            }
            return count;
        }
    }

    private int getParentTagId(Integer selectedTagId) {
        DBTagModel dbTagModel = DatabaseClient.getTag(activity, project.id, selectedTagId);
        // An empty parent id returns 0, meaning the tag has no parent. Any other value must parse
        // as an integer.
        if (dbTagModel.parent_project_tag_id.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(dbTagModel.parent_project_tag_id);
    }

    private void searchButtonStyleSetUp(PageSectionSearchStyle.SearchBar searchBarStyle, TextView button) {
        button.setTextColor(ColorUtils.getColor(activity, searchBarStyle.buttonColor,
                searchBarStyle.buttonColorAlpha, R.color.vp_grey));
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Border widths are stored at ten times their pixel size, and integer division drops the
        // rest. For example, 25 gives a 2 px stroke, and anything under 10 gives 0.
        int buttonBorderWidth = searchBarStyle.buttonBorderWidth / 10;
        int buttonBorderColor = ColorUtils.getColor(activity, searchBarStyle.buttonBorderColor,
                searchBarStyle.buttonBorderColorAlpha, R.color.vp_grey);
        int buttonBackgroundColor = ColorUtils.getColor(activity, searchBarStyle.buttonBgColor,
                searchBarStyle.buttonBgColorAlpha, R.color.vp_grey);
        gradientDrawable.setColor(buttonBackgroundColor);
        gradientDrawable.setStroke(buttonBorderWidth, buttonBorderColor);
        button.setBackground(gradientDrawable);
    }

    private void searchBarStyleSetUp(PageSectionSearchStyle.SearchBar searchBarStyle,
                                     EditText searchEdittext, LinearLayout container) {
        // This uses the same tenths scale as the button border, so 15 becomes a 1 px stroke.
        int borderSize = searchBarStyle.inputBorderWidth / 10;
        int corner = searchBarStyle.radius;
        int borderColor = ColorUtils.getColor(activity, searchBarStyle.inputBorderColor,
                searchBarStyle.inputBorderColorAlpha, R.color.vp_grey);
        int bgColor = ColorUtils.getColor(activity, searchBarStyle.inputBgColor,
                searchBarStyle.inputBgColorAlpha, R.color.vp_grey);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(borderSize, borderColor);
        drawable.setCornerRadius(corner);
        drawable.setColor(bgColor);
        container.setBackground(drawable);
        // Clipping to the rounded outline keeps the field's contents inside the corner radius.
        container.setClipToOutline(true);

        // The extra 20 px keeps the text off the rounded border on top of the styled horizontal
        // margin.
        searchEdittext.setPadding(searchBarStyle.inputMarginHorizontal + 20,
                0, 0, 0);
        int hintColor = ColorUtils.getColor(activity, searchBarStyle.inputPlaceHolderColor,
                searchBarStyle.inputColorAlpha, R.color.vp_grey);
        searchEdittext.setHintTextColor(hintColor);
    }

    private void setSearchStringStyle(EditText text, PageSectionSearchStyle.SearchBar searchBarStyle) {
        String value = searchBarStyle.font;
        String style = searchBarStyle.style;
        int size = searchBarStyle.size;
        String color = searchBarStyle.inputColor;
        PageNormalTextStyle pageTextStyle = new PageNormalTextStyle(color, PageTextStyle
                .getByName(style, PageTextStyle.REGULAR), value, size);
        pageTextStyle.apply(activity, text);
        // The alpha is set on the whole field, so typed text and hint fade together.
        text.setAlpha(searchBarStyle.inputColorAlpha);
    }

    /**
     * Sizes the services list to its content, then picks a linear or grid layout from the style
     * and the number of services.
     */
    private void bindServices(PageSection pageSection, RVViewHolder holder) {
        PageSectionContentServices content;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(layoutParams);
        // Content of any other type is treated as having no services, and the list is hidden.
        content = pageSection.content instanceof PageSectionContentServices ?
                (PageSectionContentServices) pageSection.content : null;
        ArrayList<PageSectionContentServices.Service> services = content != null ?
                content.services : null;
        if (services == null || services.isEmpty()) {
            holder.rvSection.setVisibility(View.GONE);
        } else {
            holder.rvSection.setVisibility(View.VISIBLE);

            PageScrollDirection scrollDirection = PageScrollDirection.VERTICAL;
            int grid = 2;
            PageSectionStyleServices styleServices = null;
            float leftRightMargin = 0;
            if (pageSection.style instanceof PageSectionStyleServices) {
                styleServices = (PageSectionStyleServices) pageSection.style;
                if (styleServices.services != null) {
                    scrollDirection = styleServices.services.grid.direction;
                    grid = styleServices.services.grid.grid;
                    leftRightMargin = styleServices.services.cell.margin_horizontal;
                    // The cell margin is a percentage of the phone width, halved and applied as
                    // padding on each side. For example, a width of 1080 and a margin of 4 give
                    // round(1080 * 2 / 100) = 22 px per side.
                    leftRightMargin = Math.round(phoneWidth * (leftRightMargin / 2) / 100);
                    float topBottomMargin = styleServices.services.cell.margin_vertical;
                    topBottomMargin = Math.round(phoneWidth * (topBottomMargin / 2) / 100);
                    holder.rvSection.setPadding(
                            (int) leftRightMargin,
                            (int) topBottomMargin,
                            (int) leftRightMargin,
                            (int) topBottomMargin
                    );
                }
            }

            int[] sectionMargins = {0, 0, 0, 0};
            if (styleServices != null && styleServices.section != null && styleServices.section.margin != null) {
                sectionMargins = styleServices.section.margin.getMarginArr(phoneWidth);
            }
            int[] screenMargins = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                screenMargins = screenStyle.margin.getMarginArr(phoneWidth);
            }
            // indices 0 and 1 hold the horizontal margins
            float availableWidth = phoneWidth - (2 * leftRightMargin)
                    - (sectionMargins[0] + sectionMargins[1])
                    - (screenMargins[0] + screenMargins[1]);

            ServicesAdapter adapter = new ServicesAdapter(activity, services, styleServices, availableWidth, new ServicesAdapter.Callback() {
                @Override
                public void openPage(int pageId) {
                    // Taps on pages missing from the loaded map are ignored. Analytics is logged
                    // before the page opens.
                    if (pageComponentData == null || pageComponentData.mapPages == null)
                        return;

                    DBPageModel pageModel = pageComponentData.mapPages.get(pageId);
                    if (pageModel == null)
                        return;
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.PAGE, SOURCE.LIST),
                            page, pageModel);
                    IntentUtils.launchPageActivity(activity, project.id, pageModel.id);
                }

                @Override
                public void openBookmark(int bookmarkId, BookmarkTarget underLine) {
                    // Taps on bookmarks missing from the loaded map are ignored without logging.
                    if (pageComponentData == null || pageComponentData.mapBookmarks == null)
                        return;

                    DBBookmarkModel bookmarkModel = pageComponentData.mapBookmarks.get(bookmarkId);
                    if (bookmarkModel == null)
                        return;

                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.BOOKMARK, SOURCE.LIST),
                            bookmarkModel, page);
                    BookmarkUtils.handleBookmark(activity, bookmarkModel, underLine);
                }

                @Override
                public DBFileModel getImageFile(int imageFileId) {
                    return getFileFromMap(imageFileId, false);
                }

                @Override
                public ArrayList<DBBookmarkModel> getBookmarks(ArrayList<Integer> bookmarkIds) {
                    return getBookmarksByIds(pageComponentData.mapBookmarks, bookmarkIds);
                }
            });

            // Columns never exceed the number of services. For example, 3 services styled with a
            // grid of 4 get 3 columns.
            if (grid > services.size()) {
                grid = services.size();
            }

            // One column gets a linear list, and more columns get a grid. A grid of zero or below
            // falls back to two vertical columns.
            if (grid == 1) {
                setLinearRecycleAdapter(holder.rvSection, adapter,
                        scrollDirection == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL :
                                LinearLayoutManager.VERTICAL, false,
                        scrollDirection == PageScrollDirection.HORIZONTAL, null);
            } else if (grid > 1) {
                setGridRecycleAdapter(holder.rvSection, adapter,
                        grid,
                        scrollDirection == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL :
                                LinearLayoutManager.VERTICAL,
                        false,
                        scrollDirection == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(holder.rvSection, adapter, 2,
                        LinearLayoutManager.VERTICAL,
                        false, false);
            }
        }
        // A background id of 0 means the section has no background image, and the clip container
        // is hidden.
        if (pageSection.bgId != 0) {
            DBFileModel fileModel = getFileFromMap(pageSection.bgId, false);
            setSectionBackGround(holder.sectionBgImage, fileModel, holder, pageSection.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows this section's project addresses, looked up by section id, in a vertical list.
     */
    private void bindAddresses(PageSection pageSection, RVViewHolder holder) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(layoutParams);

        ArrayList<DBProjectAddressModel> addressArr = mapSectionProjectAddresses.get(pageSection.id);
        if (addressArr == null || addressArr.isEmpty()) {
            holder.rvSection.setVisibility(View.GONE);
        } else {
            PageSectionStyleAddresses styleAddress = pageSection.style instanceof PageSectionStyleAddresses ?
                    (PageSectionStyleAddresses) pageSection.style : null;
            // The address list is hidden when the style is missing or when both the map and the
            // info are turned off.
            if (styleAddress == null ||
                    (!styleAddress.mapVisibility && !styleAddress.infoVisibility)) {
                holder.rvSection.setVisibility(View.GONE);
            } else {
                holder.rvSection.setVisibility(View.VISIBLE);

                ProjectAddressesAdapter adapter = new ProjectAddressesAdapter(activity, project, addressArr, styleAddress, new ProjectAddressesAdapter.Callback() {
                });

                setLinearRecycleAdapter(holder.rvSection, adapter, LinearLayoutManager.VERTICAL, false, false);
            }
        }

        if (pageSection.bgId != 0) {
            DBFileModel fileModel = getFileFromMap(pageSection.bgId, false);
            setSectionBackGround(holder.sectionBgImage, fileModel, holder, pageSection.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

}
