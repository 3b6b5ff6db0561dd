package io.alvarix.app.ui.adapter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.model.db.component.FilterItem;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.PageComponentCallback;
import io.alvarix.app.ui.component.BasePageSectionIdsContent;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.ContentImageData;
import io.alvarix.app.ui.component.PageComponent;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentBanner;
import io.alvarix.app.ui.component.PageSectionContentFiles;
import io.alvarix.app.ui.component.PageSectionContentForm;
import io.alvarix.app.ui.component.PageSectionContentGallery;
import io.alvarix.app.ui.component.PageSectionContentPages;
import io.alvarix.app.ui.component.PageSectionContentTable;
import io.alvarix.app.ui.component.PageSectionContentText;
import io.alvarix.app.ui.component.PageSectionLayout;
import io.alvarix.app.ui.component.PageSectionLayoutStyle;
import io.alvarix.app.ui.component.PageSectionStyleTable;
import io.alvarix.app.ui.helper.AutoScrollImageCallback;
import io.alvarix.app.ui.helper.BannerLayoutHelper;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.RectWLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Renders each page section as one row of a RecyclerView. Sections with nothing to show are
 * removed in the constructor, so positions index the pruned list.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    /**
     * View type ids given to onCreateViewHolder. Any value not listed here produces a text holder.
     */
    private static final int TYPE_ID_TEXT = 1;
    private static final int TYPE_ID_RECYCLER_VIEW = 2;
    private static final int TYPE_ID_VIEW_PAGER = 3;
    private static final int TYPE_ID_EXPANDABLE_LIST_VIEW = 4;
    private static final int TYPE_ID_SEARCH_VIEW = 5;
    private static final int TYPE_ID_DATA_TABLE = 6;
    private static final int TYPE_ID_MAP_TRACK = 7;
    private static final int TYPE_ID_MARKDOWN_VIEW = 8;

    private final int phoneWidth;
    private BaseActivity activity;
    private boolean isUserScrolling;

    private PageComponentCallback callback;
    private DBPageModel page;

    private LayoutInflater layoutInflater;
    private ArrayList<PageSection> sections;
    private PageScreenStyle screenStyle;
    private Runnable disconnectCallback;
    private Handler disconnectHandler;
    private DBProjectModel project;
    private PageComponentData pageComponentData;

    private Map<Integer, ArrayList<DBTagModel>> mapPageTags;
    private Map<Integer, ArrayList<DBPageModel>> mapSectionPages;
    private Map<Integer, ArrayList<DBFileModel>> mapSectionFiles;
    private Map<Integer, ArrayList<DBBookmarkModel>> mapSectionBookmarks;
    private Map<Integer, ArrayList<DBProjectAddressModel>> mapSectionProjectAddresses;
    private Map<Integer, ArrayList<DBSkuModel>> mapSectionSkus;

    /**
     * Receives each banner helper as a banner holder is created.
     */
    private ArrayList<AutoScrollImageCallback> listCallback = new ArrayList<>();
    private ArrayList<DisplayModel> newList = new ArrayList<>();
    private ArrayList<DisplayModel> favPagesList = new ArrayList<>();
    private int tagPageCounter = 1;
    private int favPageCounter = 1;

    private int startPageId;
    private int endPageId;
    private DBMapPointPageModel startPage;
    private DBMapPointPageModel endPage;
    @SuppressWarnings("FieldCanBeLocal")
    private int startPointId;
    @SuppressWarnings("FieldCanBeLocal")
    private int endPointId;

    private Map<String, ArrayList<FilterItem>> mapSectionTags;
    private ArrayList<Integer> tagIdsList;
    private HashSet<Integer> tagIdsSet;
    private FontIcon fontIconNext;

    public ComponentSectionAdapter(BaseActivity activity, PageComponentCallback callback, DBProjectModel project, DBPageModel page, PageComponent pageComponent, PageComponentData pageComponentData) {
        this.activity = activity;
        this.callback = callback;
        this.project = project;
        this.page = page;
        this.pageComponentData = pageComponentData;

        if (pageComponent != null) {
            // This is the caller's list, not a copy, so removing sections below also changes
            // pageComponent.sections. When pageComponent is null, sections stays null and no
            // pruning happens.
            this.sections = pageComponent.sections;
            this.screenStyle = pageComponent.screenStyle;
        }
        layoutInflater = LayoutInflater.from(activity);
        fontIconNext = new FontIcon(FontIcon.DefaultIcon.ANGLE_RIGHT);
        // Read once. Section margins are computed against this width, so later size changes are
        // not reflected.
        phoneWidth = DeviceUtils.getPhoneWidth(activity);
        mapPageTags = new HashMap<>();
        mapSectionPages = new HashMap<>();
        mapSectionFiles = new HashMap<>();
        mapSectionBookmarks = new HashMap<>();
        mapSectionProjectAddresses = new HashMap<>();
        mapSectionSkus = new HashMap<>();

        // Banners are looked for before pruning. A banner section later dropped for having no
        // files still counts here, so the auto-scroll handler starts anyway.
        boolean isBannerSectionPresent = false;
        if (sections != null && !sections.isEmpty()) {
            for (PageSection section : sections) {
                if (section != null && section.pageSectionLayout == PageSectionLayout.BANNERS) {
                    isBannerSectionPresent = true;
                    break;
                }
            }

            // Drop sections that have nothing to show
            ArrayList<PageSection> sectionsToBeRemoved = new ArrayList<>();
            for (PageSection pageSection : sections) {
                if (pageSection != null && pageSection.content != null) {
                    boolean removeSection = false;
                    switch (pageSection.pageSectionLayout) {
                        // SCRIPT and TABLE sections are never pruned here, whatever their content.
                        case SCRIPT:
                            break;
                        case GALLERY:
                        case BANNERS:
                        case FILES:
                            if (putFilesInMap(pageComponentData.mapFiles, pageSection) < 1) {
                                removeSection = true;
                            }
                            break;
                        case TEXT:
                            // Content of another type is kept. A text section is dropped only when
                            // title, description and text are all empty.
                            if (pageSection.content instanceof PageSectionContentText) {
                                PageSectionContentText textContent = (PageSectionContentText) pageSection.content;
                                if (TextUtils.isEmpty(textContent.hTitle)
                                        && TextUtils.isEmpty(textContent.hDescription)
                                        && TextUtils.isEmpty(textContent.text)) {
                                    removeSection = true;
                                }
                            }
                            break;
                        case PAGES:
                            if (putPagesInMap(pageComponentData.mapPages, pageSection) < 1) {
                                removeSection = true;
                            }
                            break;
                        case FORM:
                            // The section is kept only when it holds form content and
                            // getProjectForm finds that form.
                            if (!(pageSection.content instanceof PageSectionContentForm)
                                    || getProjectForm(((PageSectionContentForm) pageSection.content).form) == null) {
                                removeSection = true;
                            }
                            break;
                        case TABLE:
                            break;
                        case ADDRESSES:
                            if (putProjectAddressesInMap(pageComponentData.mapProjectAddresses, pageSection) < 1) {
                                removeSection = true;
                            }
                            break;
                        case BOOKMARKS:
                            if (putBookmarksInMap(pageComponentData.mapBookmarks, pageSection) < 1) {
                                removeSection = true;
                            }
                            break;
                        case SKUS:
                            if (putSkusInMap(pageComponentData.mapSkus, pageSection) < 1) {
                                removeSection = true;
                            }
                            break;
                        default:
                            break;
                    }

                    if (removeSection) {
                        sectionsToBeRemoved.add(pageSection);
                    }
                }
            }

            // Removal happens after the scan so the list is not modified while it is being
            // iterated. remove(Object) drops the first equal element per pass, so a section that
            // occurs twice is removed twice.
            for (PageSection sectionToBeRemoved : sectionsToBeRemoved) {
                sections.remove(sectionToBeRemoved);
            }
            sectionsToBeRemoved.clear();
        }

        if (isBannerSectionPresent) {
            initAutoScrollHandler();
        }
    }

    /**
     * Returns how many ids resolved to pages, and the section is pruned when this is zero. Ids
     * missing from mapPages are skipped, and duplicates are kept. Example: listIds [3, 7, 9] with
     * only 3 and 9 in mapPages stores two pages and returns 2. A list is stored even when none
     * resolve; nothing is stored when listIds is null or empty.
     */
    private int putPagesInMap(Map<Integer, DBPageModel> mapPages, PageSection section) {
        if (section.content instanceof PageSectionContentPages) {
            PageSectionContentPages content = (PageSectionContentPages) section.content;
            if (content.listIds != null && !content.listIds.isEmpty()) {
                ArrayList<DBPageModel> listPages = new ArrayList<>();
                for (Integer id : content.listIds) {
                    DBPageModel page = mapPages.get(id);
                    if (page != null) {
                        listPages.add(page);
                    }
                }
                mapSectionPages.put(section.id, listPages);
                return listPages.size();
            }
        }

        return 0;
    }

    /**
     * Gallery and banner sections resolve through getFilesFromImage, which clones each file. A
     * plain files section stores the shared instances from mapFiles. Returns 0, storing nothing,
     * for any other content type or an empty id list.
     */
    private int putFilesInMap(Map<Integer, DBFileModel> mapFiles, PageSection section) {
        int numberOfFiles = 0;
        if (section.content instanceof PageSectionContentGallery) {
            PageSectionContentGallery content = (PageSectionContentGallery) section.content;
            if (content.listIds != null && !content.listIds.isEmpty()) {
                ArrayList<DBFileModel> listFiles = getFilesFromImage(mapFiles, content.listIds);
                numberOfFiles = listFiles.size();
                mapSectionFiles.put(section.id, listFiles);
            }
        } else if (section.content instanceof PageSectionContentBanner) {
            PageSectionContentBanner content = (PageSectionContentBanner) section.content;
            if (content.listIds != null && !content.listIds.isEmpty()) {
                ArrayList<DBFileModel> listFiles = getFilesFromImage(mapFiles, content.listIds);
                numberOfFiles = listFiles.size();
                mapSectionFiles.put(section.id, listFiles);
            }
        } else if (section.content instanceof PageSectionContentFiles) {
            PageSectionContentFiles content = (PageSectionContentFiles) section.content;
            if (content.listIds != null && !content.listIds.isEmpty()) {
                ArrayList<DBFileModel> listFiles = new ArrayList<>();
                for (Integer id : content.listIds) {
                    DBFileModel file = mapFiles.get(id);
                    if (file != null) {
                        listFiles.add(file);
                    }
                }
                numberOfFiles = listFiles.size();
                mapSectionFiles.put(section.id, listFiles);
            }
        }

        return numberOfFiles;
    }

    /**
     * Writes pageId and bookmarkId on a clone rather than on the instance held in mapFiles. The
     * same file can back images in several sections or positions, each linking to a different page
     * or bookmark. Ids not found in mapFiles are skipped.
     */
    private ArrayList<DBFileModel> getFilesFromImage(Map<Integer, DBFileModel> mapFiles, ArrayList<ContentImageData> listImages) {
        ArrayList<DBFileModel> listFiles = new ArrayList<>();
        for (ContentImageData imageData : listImages) {
            DBFileModel file = mapFiles.get(imageData.image);
            if (file != null) {
                file = (DBFileModel) file.clone();
                file.pageId = imageData.page;
                file.bookmarkId = imageData.bookmark;
                listFiles.add(file);
            }
        }

        return listFiles;
    }

    /**
     * Same contract as putPagesInMap: the count of resolved SKUs, with unknown ids skipped. Only
     * content derived from BasePageSectionIdsContent is read.
     */
    private int putSkusInMap(Map<Integer, DBSkuModel> mapSkus, PageSection section) {
        if (section.content instanceof BasePageSectionIdsContent) {
            BasePageSectionIdsContent content = (BasePageSectionIdsContent) section.content;
            if (content.listIds != null && !content.listIds.isEmpty()) {
                ArrayList<DBSkuModel> listSkus = new ArrayList<>();
                for (Integer id : content.listIds) {
                    DBSkuModel sku = mapSkus.get(id);
                    if (sku != null) {
                        listSkus.add(sku);
                    }
                }
                mapSectionSkus.put(section.id, listSkus);
                return listSkus.size();
            }
        }

        return 0;
    }

    /**
     * The returned count decides whether a bookmarks section is pruned. A stored list may be empty
     * when no id resolves.
     */
    private int putBookmarksInMap(Map<Integer, DBBookmarkModel> mapBookmarks, PageSection section) {
        if (section.content instanceof BasePageSectionIdsContent) {
            BasePageSectionIdsContent content = (BasePageSectionIdsContent) section.content;
            if (content.listIds != null && !content.listIds.isEmpty()) {
                ArrayList<DBBookmarkModel> listBookmarks = getBookmarksByIds(mapBookmarks, content.listIds);
                mapSectionBookmarks.put(section.id, listBookmarks);
                return listBookmarks.size();
            }
        }

        return 0;
    }

    /**
     * Same contract as putBookmarksInMap, but it fills mapPageTags keyed by section id.
     */
    private int putTagsInMap(Map<Integer, DBTagModel> mapTags, PageSection section) {
        if (section.content instanceof BasePageSectionIdsContent) {
            BasePageSectionIdsContent content = (BasePageSectionIdsContent) section.content;
            if (content.listIds != null && !content.listIds.isEmpty()) {
                ArrayList<DBTagModel> listTags = getTagsByIds(mapTags, content.listIds);
                mapPageTags.put(section.id, listTags);
                return listTags.size();
            }
        }

        return 0;
    }
    
    /**
     * Never returns null. A null or empty map or id list yields an empty list, and order follows
     * listIds.
     */
    private ArrayList<DBTagModel> getTagsByIds(Map<Integer, DBTagModel> mapTags, ArrayList<Integer> listIds) {
        ArrayList<DBTagModel> listTags = new ArrayList<>();
        if (mapTags != null && !mapTags.isEmpty()) {
            if (listIds != null && !listIds.isEmpty()) {
                for (Integer id : listIds) {
                    DBTagModel tag = mapTags.get(id);
                    if (tag != null) {
                        listTags.add(tag);
                    }
                }
            }
        }

        return listTags;
    }

    /**
     * Never returns null. It returns an empty list for null or empty inputs and keeps the order of
     * listIds.
     */
    private ArrayList<DBBookmarkModel> getBookmarksByIds(Map<Integer, DBBookmarkModel> mapBookmarks, ArrayList<Integer> listIds) {
        ArrayList<DBBookmarkModel> listBookmarks = new ArrayList<>();
        if (mapBookmarks != null && !mapBookmarks.isEmpty()) {
            if (listIds != null && !listIds.isEmpty()) {
                for (Integer id : listIds) {
                    DBBookmarkModel bookmark = mapBookmarks.get(id);
                    if (bookmark != null) {
                        listBookmarks.add(bookmark);
                    }
                }
            }
        }

        return listBookmarks;
    }

    /**
     * Unknown address ids are skipped. The section is pruned only when none resolve.
     */
    private int putProjectAddressesInMap(Map<Integer, DBProjectAddressModel> mapAddresses, PageSection section) {
        if (section.content instanceof BasePageSectionIdsContent) {
            BasePageSectionIdsContent content = (BasePageSectionIdsContent) section.content;
            if (content.listIds != null && !content.listIds.isEmpty()) {
                ArrayList<DBProjectAddressModel> listProjectAddresses = new ArrayList<>();
                for (Integer id : content.listIds) {
                    DBProjectAddressModel projectAddress = mapAddresses.get(id);
                    if (projectAddress != null) {
                        listProjectAddresses.add(projectAddress);
                    }
                }
                mapSectionProjectAddresses.put(section.id, listProjectAddresses);
                return listProjectAddresses.size();
            }
        }

        return 0;
    }

    /**
     * Any view type not listed below falls back to the text layout. It is then bound as a text
     * section.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_ID_TEXT:
                TextViewHolder tvh = new TextViewHolder(layoutInflater.inflate(R.layout.activity_product_component_text, parent, false));
                holder = tvh;
                break;
            case TYPE_ID_RECYCLER_VIEW:
                RVViewHolder rvh = new RVViewHolder(layoutInflater.inflate(R.layout.activity_product_component_rv, parent, false));
                holder = rvh;
                break;
            case TYPE_ID_DATA_TABLE:
                DataTableViewHolder btvh = new DataTableViewHolder(layoutInflater.inflate(R.layout.activity_product_component_datatable, parent, false));
                holder = btvh;
                break;
            case TYPE_ID_EXPANDABLE_LIST_VIEW:
                ELVViewHolder elh = new ELVViewHolder(layoutInflater.inflate(R.layout.activity_product_component_elv, parent, false));
                holder = elh;
                break;
            case TYPE_ID_VIEW_PAGER:
                VPViewHolder vh = new VPViewHolder(layoutInflater.inflate(R.layout.activity_product_component_slider, parent, false));
                holder = vh;
                break;
            case TYPE_ID_SEARCH_VIEW:
                SearchViewHolder svh = new SearchViewHolder(layoutInflater.inflate(R.layout.activity_product_component_search, parent, false));
                holder = svh;
                break;
            case TYPE_ID_MAP_TRACK:
                MapTrackViewHolder mapTrackViewHolder = new MapTrackViewHolder(layoutInflater.inflate(R.layout.activity_product_component_map_tracks, parent, false));
                holder = mapTrackViewHolder;
                break;
            case TYPE_ID_MARKDOWN_VIEW:
                MarkdownViewHolder markdownViewHolder = new MarkdownViewHolder(layoutInflater.inflate(R.layout.activity_product_component_markdown, parent, false));
                holder = markdownViewHolder;
                break;
            default:
                TextViewHolder otvh = new TextViewHolder(layoutInflater.inflate(R.layout.activity_product_component_text, parent, false));
                holder = otvh;
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The common style and header are applied to every BaseViewHolder before the type-specific
        // binder runs.
        PageSection __section__ = sections.get(position);

        if (holder instanceof BaseViewHolder) {
            BaseViewHolder vh = (BaseViewHolder) holder;
            applySectionStyle(vh.itemView, __section__.style);

            boolean hideTitle = isPageSectionTitleVisibilityGone(__section__);
            bindHeaderTitle(__section__, vh, hideTitle);
        }

        if (holder instanceof VPViewHolder) {
            VPViewHolder vh = (VPViewHolder) holder;
            bindBannerViewType(__section__, vh);
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder vh = (TextViewHolder) holder;
            bindTextViewType(__section__, vh);
        } else if (holder instanceof RVViewHolder) {
            RVViewHolder vh = (RVViewHolder) holder;
            // Holders are recycled, so the button is hidden on every bind rather than relying on
            // the layout default. A binder that shows it must do so after this line.
            vh.tvListBtn.setVisibility(View.GONE);
            bindRVViewType(__section__, vh);
        } else if (holder instanceof ELVViewHolder) {
            ELVViewHolder vh = (ELVViewHolder) holder;
            bindELVViewType(__section__, vh);
        } else if (holder instanceof SearchViewHolder) {
            SearchViewHolder vh = (SearchViewHolder) holder;
            bindSearchViewType(__section__, vh);
        } else if (holder instanceof DataTableViewHolder) {
            DataTableViewHolder vh = (DataTableViewHolder) holder;
            bindDataTable(__section__, vh);
        } else if (holder instanceof MapTrackViewHolder) {
            MapTrackViewHolder vh = (MapTrackViewHolder) holder;
            bindMapTrack(__section__, vh);
        } else if (holder instanceof MarkdownViewHolder) {
            MarkdownViewHolder vh = (MarkdownViewHolder) holder;
            bindMarkdownViewType(__section__, vh);
        }
    }

    /**
     * Zeroes padding so a recycled holder does not carry padding from the section it last showed.
     */
    private void resetRVView(ComponentSectionAdapter.RVViewHolder vh) {
        vh.rvSection.setPadding(0, 0, 0, 0);
    }

    /**
     * Same reset as resetRVView, for the expandable list.
     */
    private void resetELVView(ComponentSectionAdapter.ELVViewHolder vh) {
        vh.elvSection.setPadding(0, 0, 0, 0);
    }

    /**
     * Title rules by layout. For TABLE, view IN always shows the title and OUT always hides it.
     * FORM and SCRIPT always hide it. Everything else, including a TABLE with no recognised view,
     * follows header.titleVisibility, and the title is visible when there is no style or header.
     */
    private boolean isPageSectionTitleVisibilityGone(PageSection section) {
        boolean isTitleVisibilityGone = false;
        switch (section.pageSectionLayout) {
            case TABLE:
                if (section.style instanceof PageSectionStyleTable) {
                    PageSectionStyleTable style = (PageSectionStyleTable) section.style;
                    if (style.view != null) {
                        switch (style.view) {
                            case IN:
                                return false;
                            case SYSTEM:
                                if (section.content instanceof PageSectionContentTable) {
                                    PageSectionContentTable content = (PageSectionContentTable) section.content;
                                    // The title is hidden when there is no table or when the cell
                                    // count exceeds 250. A table with 251 cells hides it; one with
                                    // exactly 250 keeps it. When the content is not a table, the
                                    // code falls through to the header flag below.
                                    return content.table == null || content.getCellCount() > 250;
                                }
                                break;
                            case OUT:
                                return true;
                        }
                    }
                }
                break;
            case FORM:
            case SCRIPT:
                return true;
        }

        if (section.style != null && section.style.header != null) {
            isTitleVisibilityGone = !section.style.header.titleVisibility;
        }

        return isTitleVisibilityGone;
    }

    /**
     * Margins and background are both applied only when a margin is present. Without one, the view
     * is left untouched, so a recycled holder keeps what an earlier section set.
     */
    private void applySectionStyle(View view, BasePageSectionStyle style) {
        if (style != null && style.section != null && style.section.margin != null) {
            PageSectionLayoutStyle sectionLayoutStyle = style.section;
            int margin_arr[] = sectionLayoutStyle.margin.getMarginArr(phoneWidth);
            // R.color.vp_theme_screen is passed as the default colour.
            int section_bg_color = ColorUtils.getColor(activity, sectionLayoutStyle.bg_color, R.color.vp_theme_screen);
            applyMarginAndBgColor(view, margin_arr, section_bg_color);
        }
    }

    // Margin order: left, right, top, bottom
    private void applyMarginAndBgColor(View view, int[] margin, int bgColor) {
        view.setBackgroundColor(bgColor);
        View v = view.findViewById(R.id.section);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
            p.leftMargin = margin[0];
            p.rightMargin = margin[1];
            p.topMargin = margin[2];
            p.bottomMargin = margin[3];
        }
    }

    class TextViewHolder extends BaseViewHolder {
        LinearLayout llTextSection;
        TextView tvTextSection;
        TextView tvNext;
        TextView tvDescriptionSection;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            llTextSection = itemView.findViewById(R.id.layout_text_section);
            tvTextSection = itemView.findViewById(R.id.text_section);
            tvDescriptionSection = itemView.findViewById(R.id.description_section);
            tvNext = itemView.findViewById(R.id.next);
        }
    }

    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(@NonNull View itemView) {
            super(itemView);
            rvSection = itemView.findViewById(R.id.rv_section);
            tvListBtn = itemView.findViewById(R.id.empty_msg);
        }
    }

    class ELVViewHolder extends BaseViewHolder {
        ExpandableListView elvSection;

        public ELVViewHolder(@NonNull View itemView) {
            super(itemView);
            this.elvSection = itemView.findViewById(R.id.elv_section);
        }
    }

    /**
     * Holder for banner sections. Its helper is built and registered at creation.
     */
    class VPViewHolder extends BaseViewHolder {
        RelativeLayout rlBanner;
        RectWLayout rectWLayout;
        private BannerLayoutHelper bannerLayoutHelper;

        public VPViewHolder(@NonNull View itemView) {
            super(itemView);
            rlBanner = itemView.findViewById(R.id.banner_layout);
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            // Runs once per created holder, not once per bind. Each banner holder registers one
            // helper for auto-scroll, so the callback list grows with the number of holders
            // RecyclerView creates. callback must already be non-null here.
            bannerLayoutHelper = new BannerLayoutHelper(activity, project, callback.getThemeBGColor());
            bannerLayoutHelper.findView(rlBanner);
            addAutoScrollImageCallback(bannerLayoutHelper);
        }
    }

    class MarkdownViewHolder extends BaseViewHolder {
        LinearLayout llMdSection;
        TextView tvMdSection;

        MarkdownViewHolder(@NonNull View itemView) {
            super(itemView);
            llMdSection = itemView.findViewById(R.id.layout_md_section);
            tvMdSection = itemView.findViewById(R.id.md_section);
        }
    }
}
