package io.alvarix.app.ui.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.model.db.component.ButtonSectionModel;
import io.alvarix.app.model.db.component.FilterItem;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.model.db.component.StoryModel;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.model.ui.PageSectionContentButton;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.SearchResultActivity;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentPages;
import io.alvarix.app.ui.component.PageSectionContentSearch;
import io.alvarix.app.ui.component.PageSectionContentStories;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageSectionStyleButtons;
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.component.PageSectionStyleSearch;
import io.alvarix.app.ui.component.PageSectionStyleStories;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.view.CustomFontTextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Creates Data Adapter for Section View on the App Screen
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {

    /**
     * The pages for each page section, looked up when its list is bound.
     */
    private Map<Integer, ArrayList<DBPageModel>> mapSectionPages; // key: PageSection.id, value: ArrayList<DBPageModel>
    /**
     * Child filter items grouped under their parent tag's title, refilled on each search bind.
     */
    private Map<String, ArrayList<FilterItem>> mapSectionTags;
    private PageComponentData pageComponentData;

    private BaseActivity activity;
    private PageScreenStyle screenStyle;
    private DBPageModel page;
    private DBProjectModel project;
    /**
     * When non-empty, loadData searches by these tags instead of by the query text.
     */
    private ArrayList<Integer> tagIdsList;
    private HashSet<Integer> tagIdsSet;
    /**
     * The base for every percentage margin and for the widths passed to the child adapters.
     */
    private final int phoneWidth;

    /**
     * The holder shared by the stories, buttons and pages sections, all of which fill rvSection.
     */
    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(View v) {
            super(v);
            rvSection = v.findViewById(R.id.rv_section);
            tvListBtn = v.findViewById(R.id.empty_msg);
        }
    }

    /**
     * Stories Binder
     */
    private void bindStories(PageSection pageSection, RVViewHolder holder) {
        // Stories wrap their content and align to the start edge. The params are set on every bind
        // because the holder is reused.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.START;
        holder.rvSection.setLayoutParams(params);

        ArrayList<StoryModel> storyModelArrayList = null;
        if (pageSection.content instanceof PageSectionContentStories) {
            storyModelArrayList = ((PageSectionContentStories) pageSection.content).storyModelArrayList;
        }
        // With no stories, or content of another type, the list is hidden.
        if (storyModelArrayList != null && !storyModelArrayList.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);

            PageSectionStyleStories pageSectionStyleStories = null;
            if (pageSection.style instanceof PageSectionStyleStories) {
                pageSectionStyleStories = (PageSectionStyleStories) pageSection.style;
            }

            StoryAdapter adapter = new StoryAdapter(activity, storyModelArrayList,
                    pageSectionStyleStories, pageComponentData, project.id, page.id);

            // A horizontal grid with one span lays out the stories as a single row that scrolls
            // sideways.
            GridLayoutManager layoutManager = new GridLayoutManager(activity,
                    1, GridLayoutManager.HORIZONTAL, false);
            holder.rvSection.setLayoutManager(layoutManager);
            holder.rvSection.setAdapter(adapter);
        } else {
            holder.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * Buttons Binder
     */
    private void bindButtons(PageSection pageSection, RVViewHolder holder) {
        // The layout params are reset on every bind because the holder may last have shown another
        // section type.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        holder.rvSection.setLayoutParams(params);
        ArrayList<ButtonSectionModel> list = null;
        if (pageSection.content instanceof PageSectionContentButton) {
            list = ((PageSectionContentButton) pageSection.content).list;
        }
        if (list != null && !list.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);

            // These defaults apply when the style is not a button style or has no buttons block:
            // vertical, 2 columns, and no cell padding.
            PageScrollDirection pageScrollDirection = PageScrollDirection.VERTICAL;
            int grid = 2;
            float margin = 0;
            PageSectionStyleButtons pageSectionStyleButtons = null;
            if (pageSection.style instanceof PageSectionStyleButtons) {
                pageSectionStyleButtons = (PageSectionStyleButtons) pageSection.style;
                if (pageSectionStyleButtons.buttons != null) {
                    pageScrollDirection = pageSectionStyleButtons.buttons.grid.direction;
                    grid = pageSectionStyleButtons.buttons.grid.grid;
                    // Clamp order matters. Cap to the item count first, then to 6, then map
                    // negatives to 2. For example, 8 with 3 buttons gives 3, 8 with 10 buttons
                    // gives 6, and -1 gives 2. A grid of 0 stays 0 and falls through to the
                    // default two-column vertical layout below.
                    if (grid > list.size()) grid = list.size();
                    if (grid > 6) grid = 6;
                    if (grid < 0) grid = 2;

                    // cell.margin_horizontal is a percentage of the screen width, halved because
                    // the result pads each side. For example, 1080 px at 4% gives 1080 * 2 / 100 =
                    // 21.6, rounded to 22 px per side.
                    margin = Math.round((phoneWidth * (pageSectionStyleButtons.buttons.cell.margin_horizontal / 2f) / 100));
                    int margin_vertical = Math.round((phoneWidth * (pageSectionStyleButtons.buttons.cell.margin_vertical / 2f) / 100));
                    holder.rvSection.setPadding(Math.round(margin), margin_vertical, Math.round(margin), margin_vertical);
                }
            }
            int[] sectionMargin = {0, 0, 0, 0};
            if (pageSectionStyleButtons != null && pageSectionStyleButtons.section != null && pageSectionStyleButtons.section.margin != null) {
                sectionMargin = pageSectionStyleButtons.section.margin.getMarginArr(phoneWidth);
            }
            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
            }
            // This is the width left for the child adapter after removing the padding on both
            // sides and the first two entries of the section and screen margin arrays. For
            // example, 1080 - 22*2 - (10+10) - (16+16) = 984.
            float parentWidth = phoneWidth - margin * 2 - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);

            ButtonParentAdapter parentAdapter = new ButtonParentAdapter(activity, list,
                    pageSectionStyleButtons, parentWidth, pageComponentData, project.id);

            // This second cap is needed because a negative grid is reset to 2 after the first cap.
            // With a single button that would leave 2 columns for 1 item, so this brings it back
            // to 1.
            if(grid > list.size()) grid = list.size();
            // A grid of 1 uses a linear list, above 1 uses a grid in the configured direction, and
            // 0 falls back to two vertical columns.
            if (grid == 1) {
                setLinearRecycleAdapter(holder.rvSection, parentAdapter, pageScrollDirection == PageScrollDirection.HORIZONTAL ?
                        RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, pageScrollDirection ==
                        PageScrollDirection.HORIZONTAL, null);
            } else if (grid > 1) {
                setGridRecycleAdapter(holder.rvSection, parentAdapter, grid, pageScrollDirection ==
                        PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL,
                        false, pageScrollDirection == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(holder.rvSection, parentAdapter, 2, GridLayoutManager.VERTICAL,
                        false, false);
            }
        } else {
            holder.rvSection.setVisibility(View.GONE);
        }
        // A bgId of 0 means no background, and the clip group is hidden.
        if (pageSection.bgId != 0) {
            DBFileModel bgFileName = getFileFromMap(pageSection.bgId, false);
            setSectionBackGround(holder.sectionBgImage, bgFileName, holder, pageSection.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Pages Binder
     */
    private void bindPages(PageSection pageSection, RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        holder.rvSection.setLayoutParams(params);

        // Pages are looked up by section id. A missing or empty list hides the section's list.
        ArrayList<DBPageModel> pageListForSection = mapSectionPages.get(pageSection.id);
        if (pageListForSection != null && !pageListForSection.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);

            PageScrollDirection pageScrollDirection = PageScrollDirection.VERTICAL;
            float margin = 0;

            BasePageSectionStyle pageSectionStyle = pageSection.style;
            BasePageSectionContent pageSectionContent = pageSection.content;
            PageSectionContentPages pageSectionContentPages = null;
            if (pageSectionContent instanceof PageSectionContentPages) pageSectionContentPages =
                    (PageSectionContentPages) pageSectionContent;

            int grid = 2;
            PageSectionStylePages pageSectionStylePages = null;
            if (pageSectionStyle instanceof PageSectionStylePages) {
                pageSectionStylePages = (PageSectionStylePages) pageSectionStyle;
                if (pageSectionStylePages.pages != null) {
                    pageScrollDirection = pageSectionStylePages.pages.grid.direction;
                    // Unlike buttons, the pages grid is not capped to the item count. Only 1,
                    // values above 1, and the rest (0 or negative) are told apart below.
                    grid = pageSectionStylePages.pages.grid.grid;

                    margin = Math.round((phoneWidth * (pageSectionStylePages.pages.cell.margin_horizontal / 2f) / 100));
                    int margin_vertical = Math.round((phoneWidth * (pageSectionStylePages.pages.cell.margin_vertical / 2f) / 100));
                    holder.rvSection.setPadding(Math.round(margin), margin_vertical, Math.round(margin), margin_vertical);

                }
            }
            int[] sectionMargin = {0, 0, 0, 0};
            if (pageSectionStylePages != null && pageSectionStylePages.section != null && pageSectionStylePages.section.margin != null) {
                sectionMargin = pageSectionStylePages.section.margin.getMarginArr(phoneWidth);
            }
            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
            }
            float parentWidth = phoneWidth - margin * 2 - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);

            ComponentPageAdapter parentAdapter = new ComponentPageAdapter(activity, project,
                    pageListForSection, pageSectionStylePages, parentWidth, pageSectionContentPages,
                    new ComponentPageAdapter.Callback() {

                        @Override
                        public void onViewClick(DBPageModel pageModel, int sectionId) {
                            // Each page tap is logged as a list-sourced page event before the page
                            // is opened.
                            AnalyticsUtils.logEvent(activity, new AnalyticsModel(AnalyticsConstants.EVENT.PAGE, SOURCE.LIST),
                                    page, pageModel);
                            IntentUtils.launchPageActivity(activity, project.id, pageModel.id);
                        }

                        @Override
                        public DBFileModel getIconFile(int icon_file_id) {
                            // Page icons are resolved with the flag set to true, while section
                            // backgrounds pass false.
                            return getFileFromMap(icon_file_id, true);
                        }
                    });

            // A grid of 1 uses a linear list, above 1 uses a grid in the configured direction, and
            // 0 or negative falls back to two vertical columns.
            if (grid == 1) {
                setLinearRecycleAdapter(holder.rvSection, parentAdapter, pageScrollDirection == PageScrollDirection
                                .HORIZONTAL ? RecyclerView.HORIZONTAL :
                                RecyclerView.VERTICAL, false, pageScrollDirection
                                == PageScrollDirection.HORIZONTAL,
                        null);
            } else if (grid > 1) {
                setGridRecycleAdapter(holder.rvSection, parentAdapter, grid, pageScrollDirection ==
                        PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL :
                        RecyclerView.VERTICAL, false, pageScrollDirection ==
                        PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(holder.rvSection, parentAdapter, 2, GridLayoutManager
                        .VERTICAL, false, false);
            }

        } else {
            holder.rvSection.setVisibility(View.GONE);
        }

        // A bgId of 0 means no background, and the clip group is hidden.
        if (pageSection.bgId != 0) {
            DBFileModel bgFileName = getFileFromMap(pageSection.bgId, false);
            setSectionBackGround(holder.sectionBgImage, bgFileName, holder, pageSection.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     *  Type Search View
     */

    private void bindSearchViewType(PageSection pageSection, SearchViewHolder holder) {
        // The holder is reused, so the previous query text is cleared before rebinding.
        holder.searchView.setText("");
        if(pageSection.content instanceof PageSectionContentSearch) {
            PageSectionContentSearch searchContent = (PageSectionContentSearch) pageSection.content;

            PageSectionStyleSearch finalSearchStyle = null;

            if (pageSection.style instanceof PageSectionStyleSearch) {
                finalSearchStyle = (PageSectionStyleSearch) pageSection.style;
            }

            // An icon glyph takes precedence over the button title. With no glyph and an empty
            // title, the button reads "Search".
            if(searchContent.icon.unicode != null) {
                FontCache.setFontIcon(activity, holder.button, searchContent.icon);
            } else {
                if (searchContent.buttonTitle.isEmpty()) {
                    holder.button.setText("Search");
                } else {
                    holder.button.setText(searchContent.buttonTitle);
                }
            }
            HashMap<Integer, DBTagModel> projectDataHashMap = DatabaseClient.getProjectTags(activity, project.id);

            Set<Integer> tagIds = projectDataHashMap.keySet();

            ArrayList<FilterItem> filterItemArrayList = new ArrayList<>();
            for (int tagId : tagIds) {
                // A tag id taken from keySet always has an entry, so get() here never misses.
                StringBuilder sb = new StringBuilder(projectDataHashMap.get(tagId).title);
                filterItemArrayList.add(new FilterItem(sb.toString(), false, tagId));
            }

            // The keySet order of the HashMap is not defined, so sorting by title gives the filter
            // items a stable order.
            Collections.sort(filterItemArrayList, (fi1,fi2) -> fi1.checkBoxTitle.compareTo(fi2.checkBoxTitle));
            /*
              GET ALL PARENT TAG IDS
             */
            HashSet<Integer> parentTagIdsList = new HashSet<>();
            // A parent id of 0 means the tag has no parent. The set keeps each parent once,
            // however many children it has.
            for (int tagId : tagIds) {
                if(getParentTagId(tagId) != 0) {
                    parentTagIdsList.add(getParentTagId(tagId));
                }
            }

            // This map is rebuilt on every bind of a search section. It is keyed by the parent
            // tag's title, so parents that share a title share one entry and the last one put
            // wins.
            mapSectionTags = new HashMap<>();

            for (int parentTagId : parentTagIdsList) {
                ArrayList<FilterItem> itemArrayList = new ArrayList<>();
                for (int i = 0; i < filterItemArrayList.size(); i++) {
                    FilterItem filterItem = filterItemArrayList.get(i);
                    if(getParentTagId(filterItem.tagId) == parentTagId) {
                        itemArrayList.add(filterItem);
                    }
                }
                DBTagModel dbTagModel = DatabaseClient.getTag(activity, project.id, parentTagId);
                mapSectionTags.put(dbTagModel.title, itemArrayList);
            }

            ArrayList<String> categories = new ArrayList<>();
            for (int i = 0; i < filterItemArrayList.size(); i++) {
                FilterItem filterItem = filterItemArrayList.get(i);
                if (getCharacterCount('/', filterItem.checkBoxTitle) == 1) {
                    if(! categories.contains(filterItem.checkBoxTitle.substring(0, filterItem.checkBoxTitle.indexOf('/')))) {
                        categories.add(filterItem.checkBoxTitle.substring(0, filterItem.checkBoxTitle.indexOf('/')));
                    }
                }
            }

            ArrayList<DisplayModel> searchResults = new ArrayList<>();
            // Selected tag ids are reset on every bind so they do not carry over from another
            // section.
            tagIdsSet = new HashSet<>();
            // finalSearchStyle is assigned after its declaration, so it is not effectively final
            // and the click listener cannot capture it. This final copy is what the listener
            // captures.
            PageSectionStyleSearch finalSearchStyle1 = finalSearchStyle;
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String searchResultView = finalSearchStyle1.searchStyle.search.result;
                    String queryString = String.valueOf(holder.searchView.getText());
                    // An empty or "default" result style opens SearchResultActivity with the ids
                    // and query as extras. Any other value shows the results inline in this
                    // section.
                    if(searchResultView.isEmpty() || searchResultView.equals("default")) {
                        Intent intent = new Intent(activity, SearchResultActivity.class);
                        intent.putExtra("project_id", project.id);
                        intent.putExtra("query", queryString);
                        intent.putExtra("page_id", page.id);
                        intent.putExtra("section_id", pageSection.id);

                        activity.startActivity(intent);
                    } else {
                        holder.llSearchContentContainer.setVisibility(View.VISIBLE);

                        if(project == null) return;
                        // This list is shared by every tap, so it is cleared before each search to
                        // keep earlier results from accumulating.
                        searchResults.clear();
                        int maxItem = finalSearchStyle1.searchStyle.result.maxItem;
                        ArrayList<DisplayModel> displayModels = DatabaseClient.getSearchDisplayList(activity,
                                project.id, project.app_page_id, queryString);
                        if (displayModels == null || displayModels.isEmpty()) {
                            holder.tvEmptyMsg.setVisibility(View.VISIBLE);
                            holder.rvSearchContent.setVisibility(View.GONE);
                            holder.btnLoadMore.setVisibility(View.GONE);
                        } else {
                            holder.tvEmptyMsg.setVisibility(View.GONE);
                            holder.rvSearchContent.setVisibility(View.VISIBLE);
                            searchResults.addAll(displayModels);
                        }
                        if (maxItem > searchResults.size()) {
                            holder.btnLoadMore.setVisibility(View.GONE);
                        }
                        if(! searchResults.isEmpty()) {
                            ArrayList<Integer> iconFileIds = new ArrayList<>();
                            for (DisplayModel dbDisplayModel : searchResults) {
                                int iconFileId = dbDisplayModel.icon_file_id;
                                // Icon ids of 0 or less are skipped and duplicates are dropped, so
                                // the file lookup runs once per distinct icon.
                                if (iconFileId > 0 && !iconFileIds.contains(iconFileId))
                                    iconFileIds.add(iconFileId);
                            }
                            final Map<Integer, DBFileModel> mapIcons = DatabaseClient.getMapFilesByIds(activity, iconFileIds);
                            // This is a one-element array so the load-more listener can increment
                            // it across taps. Page 1 shows maxItem results, and each tap asks
                            // loadData for maxItem * count.
                            final int[] count = {1};
                            // Load more shows only when the first page is full, meaning there are
                            // at least maxItem results.
                            if (maxItem > searchResults.size()) {
                                holder.btnLoadMore.setVisibility(View.GONE);
                            } else {
                                holder.btnLoadMore.setVisibility(View.VISIBLE);
                                holder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        count[0]++;
                                        loadData(mapIcons, finalSearchStyle1, count[0], maxItem,
                                                holder, queryString, searchContent);
                                    }
                                });
                            }
                            SearchResultAdapter resultAdapter = new SearchResultAdapter(activity, searchResults, mapIcons,
                                    project, finalSearchStyle1, maxItem, searchContent);
                            holder.rvSearchContent.setAdapter(resultAdapter);
                            String searchResultType = finalSearchStyle1.searchStyle.search.mode;
                                // An empty mode or "list" uses a vertical list. Any other mode
                                // uses a grid with the column count from pageStyle.
                                if (searchResultType.isEmpty() || searchResultType.equals("list")) {
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                                    holder.rvSearchContent.setLayoutManager(layoutManager);
                                } else {
                                    int grid = finalSearchStyle1.pageStyle.grid.grid;
                                    GridLayoutManager layoutManager = new GridLayoutManager(activity, grid);
                                    holder.rvSearchContent.setLayoutManager(layoutManager);
                                }
                        }
                    }
                }
            });

            String searchHideTag = finalSearchStyle.searchStyle.search.tags;

            String searchMode = finalSearchStyle.searchStyle.search.searchMode;

            // The filter bar is hidden in plain search mode or when the tag filter is set to
            // "hide". Otherwise it is styled from filterBar.
            if(searchMode.equals("search") || finalSearchStyle.searchStyle.search.tagFilter.equals("hide")) {
                holder.llFilterContainer.setVisibility(View.GONE);
            } else {
                holder.llFilterContainer.setVisibility(View.VISIBLE);
                PageSectionSearchStyle.SearchBar filterBar = finalSearchStyle.searchStyle.filterBar;
                searchBarStyleSetUp(filterBar, holder.filter, holder.llFilterContainer);
                searchButtonStyleSetUp(filterBar, holder.filterSearch);

                setSearchStringStyle(holder.filter, filterBar);
                holder.filter.setHint("Filter");
            }

            // A non-empty tags setting other than "one" uses the tag-level containers and hides
            // the flat checkboxes and the filter bar. An empty setting or "one" uses flat
            // checkboxes. Within each branch, an empty searchMode behaves like "search".
            if (!searchHideTag.isEmpty() && !searchHideTag.equals("one")) {
                holder.llCheckBoxContainer.setVisibility(View.GONE);
                holder.llFilterContainer.setVisibility(View.GONE);
                if(searchMode.isEmpty() || searchMode.equals("search")) {
                    setupSearchView(searchContent, finalSearchStyle, holder);
                } else if(searchMode.equals("tags")) {
                    holder.llTagLevelContainer.setVisibility(View.VISIBLE);

                    setUpTagLevelCheckboxes(pageSection, filterItemArrayList, searchContent, finalSearchStyle, holder, mapSectionTags, finalSearchStyle.searchStyle);
                } else if(searchMode.equals("search_tags")) {
                    holder.llTagLevelContainer.setVisibility(View.VISIBLE);
                    holder.searchView.setVisibility(View.VISIBLE);

                    setupSearchView(searchContent, finalSearchStyle, holder);
                    setUpTagLevelCheckboxes(pageSection, filterItemArrayList, searchContent, finalSearchStyle, holder, mapSectionTags, finalSearchStyle.searchStyle);
                }
            } else {
                if(searchMode.isEmpty() || searchMode.equals("search")) {
                    holder.searchView.setVisibility(View.VISIBLE);
                    setupSearchView(searchContent, finalSearchStyle, holder);
                } else if (searchMode.equals("tags")) {
                    holder.searchView.setVisibility(View.GONE);
                    holder.llCheckBoxContainer.setVisibility(View.VISIBLE);
                    setUpTagCheckBoxes(pageSection, filterItemArrayList, finalSearchStyle, holder, searchContent);
                } else if (searchMode.equals("search_tags")) {
                    holder.searchView.setVisibility(View.VISIBLE);
                    holder.llCheckBoxContainer.setVisibility(View.VISIBLE);

                    setupSearchView(searchContent, finalSearchStyle, holder);
                    setUpTagCheckBoxes(pageSection, filterItemArrayList, finalSearchStyle, holder, searchContent);
                }

            }
        }
        // The background is applied whether or not the section has content. A bgId of 0 means no
        // background, and the clip group is hidden.
        if (pageSection.bgId != 0) {
            DBFileModel bgFileName = getFileFromMap(pageSection.bgId, false);
            setSectionBackGround(holder.sectionBgImage, bgFileName, holder, pageSection.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the searched data in RecyclerView using Search Adapter
     *
     * @param mapIcons      The icon files of the results, by file id
     * @param finalSearchStyle The page section style
     * @param count         The number of pages to show
     * @param maxItem       The number of items per page
     * @param holder        The View Holder for the Search View
     * @param queryString   The query to initialize the data in search view
     * @param searchContent The content of the search View
     * @return              The total number of results found
     */
    private int loadData (Map<Integer, DBFileModel> mapIcons, PageSectionStyleSearch finalSearchStyle,
                          int count, int maxItem, SearchViewHolder holder, String queryString, PageSectionContentSearch searchContent) {
        int afterLoadSize;
        ArrayList<DisplayModel> displayModelArrayList;
        // A non-empty tag selection takes priority, and the typed query is then ignored.
        if (tagIdsList != null && !tagIdsList.isEmpty()) {
            displayModelArrayList = DatabaseClient.getSearchDisplayListByTags(activity,
                    project.id, project.app_page_id, tagIdsList);
        } else {
            displayModelArrayList = DatabaseClient.getSearchDisplayList(activity,
                    project.id, project.app_page_id, queryString);
        }
        // Load more hides once the requested page covers every result. With maxItem 10 and count
        // 2, it hides for 20 results and stays visible for 21.
        if (maxItem * count >= displayModelArrayList.size()) {
            holder.btnLoadMore.setVisibility(View.GONE);
        } else {
            holder.btnLoadMore.setVisibility(View.VISIBLE);
        }
        SearchResultAdapter resultAdapter = new SearchResultAdapter(activity, displayModelArrayList, mapIcons,
                project, finalSearchStyle, maxItem * count, searchContent);
        holder.rvSearchContent.setAdapter(resultAdapter);
        String searchResultType = finalSearchStyle.searchStyle.search.mode;
        if (!searchResultType.isEmpty() && !searchResultType.equals("list")) {
            int grid = finalSearchStyle.pageStyle.grid.grid;
            GridLayoutManager layoutManager = new GridLayoutManager(activity, grid);
            holder.rvSearchContent.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            holder.rvSearchContent.setLayoutManager(layoutManager);
        }
        // The size is that of the full result list, not the number of items shown.
        afterLoadSize = displayModelArrayList.size();
        return afterLoadSize;
    }
}
