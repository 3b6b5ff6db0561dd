/*
 * Renders a page's sections as rows of one RecyclerView, picking one of eight row holders per
 * section layout and filling it from the section's content and style. The constructor resolves
 * each section's id lists against the lookup maps in PageComponentData, keeps the results in
 * per-section maps keyed by section id, and drops sections that resolve to nothing; binders later
 * read those maps instead of the raw ids. onBindViewHolder applies the section margin, background
 * and header shared by all holders, then hands off to a layout-specific binder that builds a
 * nested adapter, a data table, a search form or a route picker. Banner rows join a shared
 * auto-scroll timer on the main looper, which ticks only after the owner calls
 * resetDisconnectTimer. Paging counters and the chosen route ids live in adapter fields, so they
 * persist across rebinds of recycled rows.
 */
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
import io.alvarix.app.ui.component.PageSectionContentVideos;
import io.alvarix.app.ui.component.PageSectionStyleVideos;
import io.alvarix.app.ui.component.PageSectionVideosStyle;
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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import androidx.annotation.ColorInt;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.ImageViewPivot;
import io.alvarix.app.model.db.component.Pager;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.BookmarkTarget;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionImageStyle;
import io.alvarix.app.ui.component.PageSectionStyleBanner;
import io.alvarix.app.ui.component.PageSectionStyleForm;
import io.alvarix.app.ui.component.PageSectionStyleMap;
import io.alvarix.app.ui.component.PageSectionStyleScript;
import io.alvarix.app.ui.component.PageSectionStyleText;
import io.alvarix.app.ui.component.PageSectionStyleTitle;
import io.alvarix.app.ui.component.PageTitleTextStyle;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.widget.AdapterView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import io.noties.markwon.Markwon;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.ImagesPlugin;
import io.noties.markwon.linkify.LinkifyPlugin;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.NavigationPathShowActivity;
import io.alvarix.app.ui.component.PageSectionContentMapPoint;
import io.alvarix.app.ui.component.PageSectionContentMapTrack;
import io.alvarix.app.ui.component.PageSectionContentMarkdown;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.component.PageSectionStyleMapTrack;
import android.graphics.drawable.GradientDrawable;
import io.alvarix.app.ui.component.OrderBy;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionContentFavoritePages;
import io.alvarix.app.ui.component.PageSectionContentTagPages;
import io.alvarix.app.ui.component.PageSectionStyleMapPage;
import io.alvarix.app.ui.component.PageSectionStylePages;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.recyclerview.widget.GridLayoutManager;
import io.alvarix.app.ui.component.PageSectionContentDataTable;
import io.alvarix.app.ui.component.PageSectionDataTableStyle;
import io.alvarix.app.ui.component.PageSectionStyleDataTable;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.view.TableGridDecoration;
import java.util.Arrays;
import io.alvarix.app.ui.component.PageSectionContentTable2;
import io.alvarix.app.ui.component.PageSectionStyleTable2;
import io.alvarix.app.ui.component.PageSectionStyleTagTable;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;
import io.alvarix.app.ui.view.GridItemDecoration;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import io.alvarix.app.model.db.component.ButtonSectionModel;
import io.alvarix.app.model.db.component.StoryModel;
import io.alvarix.app.model.ui.PageSectionContentButton;
import io.alvarix.app.ui.activity.SearchResultActivity;
import io.alvarix.app.ui.component.PageSectionContentSearch;
import io.alvarix.app.ui.component.PageSectionContentStories;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageSectionStyleButtons;
import io.alvarix.app.ui.component.PageSectionStyleSearch;
import io.alvarix.app.ui.component.PageSectionStyleStories;
import android.widget.EditText;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.ui.component.PageSectionContentServices;
import io.alvarix.app.ui.component.PageSectionStyleAddresses;
import io.alvarix.app.ui.component.PageSectionStyleServices;
import java.util.LinkedList;
import android.os.Looper;
import androidx.recyclerview.widget.DividerItemDecoration;
import io.alvarix.app.misc.config.VirtuAppPermission;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.ui.component.PageSectionContentFAQ;
import io.alvarix.app.ui.component.PageSectionStyleBookmarks;
import io.alvarix.app.ui.component.PageSectionStyleFAQ;
import io.alvarix.app.ui.component.PageSectionStyleFiles;
import io.alvarix.app.ui.component.PageSectionStyleGallery;
import io.alvarix.app.ui.component.PageSectionStyleSkus;
import io.alvarix.app.ui.utils.VideoHelper;
import java.io.File;
import android.widget.Button;
import android.widget.FrameLayout;
import io.alvarix.app.ui.view.ClipViewGroup;

/**
 * Implementing AnalyticsConstants lets the class name EVENT and SOURCE without qualification in
 * every analytics call. Rows are the entries of sections, in the page's section order after the
 * constructor's pruning, and their count is getItemCount.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; each one
     * maps to one layout and holder class, and any other value is inflated as the text row.
     */
    private static final int TYPE_ID_TEXT = 1;
    private static final int TYPE_ID_RECYCLER_VIEW = 2;
    private static final int TYPE_ID_VIEW_PAGER = 3;
    private static final int TYPE_ID_EXPANDABLE_LIST_VIEW = 4;
    private static final int TYPE_ID_SEARCH_VIEW = 5;
    private static final int TYPE_ID_DATA_TABLE = 6;
    private static final int TYPE_ID_MAP_TRACK = 7;
    private static final int TYPE_ID_MARKDOWN_VIEW = 8;

    /**
     * Width of the device screen, read once from DeviceUtils. Style margins and cell margins given
     * as percentages are turned into sizes against it; for example a 4 percent cell margin on a
     * width of 1080 becomes round(1080 × 2 / 100) = 22 on each side, since binders halve the cell
     * margin before scaling.
     */
    private final int phoneWidth;
    /**
     * The hosting activity; it supplies theme colours, toasts, list dialogs, the permission check
     * and the visibility check that gates auto-scroll.
     */
    private BaseActivity activity;
    /**
     * Set by onUserInteraction and read by resetDisconnectTimer to double the next auto-scroll
     * delay; the auto-scroll runnable clears it after re-arming the timer.
     */
    private boolean isUserScrolling;

    /**
     * Receives gallery openings and cart changes from the section rows, supplies cart state, and
     * gives the theme background colour for banners.
     */
    private PageComponentCallback callback;
    /**
     * The page whose sections are shown; its id goes into analytics parameters, intents and
     * map-point queries, and its title heads a section with no content.
     */
    private DBPageModel page;

    /**
     * Built once from the activity and used by onCreateViewHolder for every row layout.
     */
    private LayoutInflater layoutInflater;
    /**
     * The same list object as pageComponent.sections, not a copy, so the constructor's removal of
     * empty sections also shortens the component's list. Null when no component was given, in
     * which case getItemCount returns 0.
     */
    private ArrayList<PageSection> sections;
    /**
     * Screen style; its left and right margins (indices 0 and 1 of getMarginArr) are subtracted
     * from phoneWidth when binders work out the width left for nested cells.
     */
    private PageScreenStyle screenStyle;
    /**
     * Auto-scroll runnable and its main-looper handler; both exist only when the constructor found
     * a banner section, otherwise resetDisconnectTimer and stopDisconnectTimer do nothing.
     */
    private Runnable disconnectCallback;
    private Handler disconnectHandler;
    /**
     * The project whose id keys every database query and intent here, and whose icon file is the
     * fallback for page-cell icons.
     */
    private DBProjectModel project;
    /**
     * Lookup maps by id for pages, files, bookmarks, addresses, SKUs and project forms; the
     * constructor and the click callbacks resolve section ids through them.
     */
    private PageComponentData pageComponentData;

    /**
     * Each map below is keyed by section id and holds the resolved models in the order of the
     * section's id list; putTagsInMap fills mapPageTags, and the constructor fills the others.
     */
    private Map<Integer, ArrayList<DBTagModel>> mapPageTags;
    private Map<Integer, ArrayList<DBPageModel>> mapSectionPages;
    private Map<Integer, ArrayList<DBFileModel>> mapSectionFiles;
    private Map<Integer, ArrayList<DBBookmarkModel>> mapSectionBookmarks;
    private Map<Integer, ArrayList<DBProjectAddressModel>> mapSectionProjectAddresses;
    private Map<Integer, ArrayList<DBSkuModel>> mapSectionSkus;

    /**
     * Banner helpers registered by VPViewHolder constructors; each auto-scroll tick calls
     * autoScroll on all of them.
     */
    private ArrayList<AutoScrollImageCallback> listCallback = new ArrayList<>();
    /**
     * The slice of tag-page or favourite results last handed to setUpTagPages or
     * setUpFavoritePages; one pair of fields is shared by all tag and favourite sections and
     * rebuilt on each bind and each "load more" click.
     */
    private ArrayList<DisplayModel> tagPagesList = new ArrayList<>();
    private ArrayList<DisplayModel> favPagesList = new ArrayList<>();
    // How many pages each tag or favourites section shows, by section id, grown by its "load
    // more" clicks; a section not listed shows one page.
    private HashMap<Integer, Integer> tagPageCounters = new HashMap<>();
    private HashMap<Integer, Integer> favPageCounters = new HashMap<>();

    /**
     * Route chosen in the map-track section: page ids for the location pickers and map point ids
     * for the point pickers, with 0 meaning not chosen. They live on the adapter, so a rebind of
     * the row shows the same choice, and checkValidity needs both point ids non-zero before a
     * route is opened.
     */
    private int startPageId;
    private int endPageId;
    /**
     * The page models last picked in the start and end location dialogs.
     */
    private DBMapPointPageModel startPage;
    private DBMapPointPageModel endPage;
    @SuppressWarnings("FieldCanBeLocal")
    private int startPointId;
    @SuppressWarnings("FieldCanBeLocal")
    private int endPointId;

    /**
     * Rebuilt on each search bind: the title of each parent tag mapped to the filter items of its
     * child tags.
     */
    private Map<String, ArrayList<FilterItem>> mapSectionTags;
    /**
     * Tag ids of the current checkbox selection, copied from tagIdsSet on each change; when
     * non-empty, loadData searches by these tags instead of the typed query.
     */
    private ArrayList<Integer> tagIdsList;
    /**
     * Deduplicated selection of both tag levels; a new set is made on each search bind, so checked
     * tags do not carry over from an earlier bind.
     */
    private HashSet<Integer> tagIdsSet;
    /**
     * The angle-right icon that bindContentAsButton puts at the end of a button-style row.
     */
    private FontIcon fontIconNext;

    /**
     * Builds the per-section maps and prunes sections in one pass before any row is bound, so
     * getItemCount already reflects the pruned list. If a gallery, banner, files, videos, pages,
     * address, bookmark or SKU section is present, pageComponentData must be non-null, since its
     * maps are read directly.
     */
    public ComponentSectionAdapter(BaseActivity activity, PageComponentCallback callback, DBProjectModel project, DBPageModel page, PageComponent pageComponent, PageComponentData pageComponentData) {
        this.activity = activity;
        this.callback = callback;
        this.project = project;
        this.page = page;
        this.pageComponentData = pageComponentData;

        // Without a component, sections and screenStyle stay null and the adapter shows no rows.
        if (pageComponent != null) {
            this.sections = pageComponent.sections;
            this.screenStyle = pageComponent.screenStyle;
        }
        layoutInflater = LayoutInflater.from(activity);
        fontIconNext = new FontIcon(FontIcon.DefaultIcon.ANGLE_RIGHT);
        phoneWidth = DeviceUtils.getPhoneWidth(activity);
        mapPageTags = new HashMap<>();
        mapSectionPages = new HashMap<>();
        mapSectionFiles = new HashMap<>();
        mapSectionBookmarks = new HashMap<>();
        mapSectionProjectAddresses = new HashMap<>();
        mapSectionSkus = new HashMap<>();

        // The scan for a banner runs before empty sections are removed, so a banner section
        // dropped below for having no files still causes initAutoScrollHandler to run.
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
                // A null entry, or an entry with null content, is never removed here and stays in
                // the row list.
                if (pageSection != null && pageSection.content != null) {
                    boolean removeSection = false;
                    switch (pageSection.pageSectionLayout) {
                        // SCRIPT and TABLE sections, and every layout not listed, are kept
                        // whatever their content.
                        case SCRIPT:
                            break;
                        case GALLERY:
                        case BANNERS:
                        case FILES:
                        case VIDEOS:
                            // The put...InMap helpers both store the resolved list and return its
                            // size, so one call fills the map and decides removal; for example a
                            // gallery listing images 5 and 9 where only 9 is in mapFiles stores
                            // one file, returns 1 and is kept.
                            if (putFilesInMap(pageComponentData.mapFiles, pageSection) < 1) {
                                removeSection = true;
                            }
                            break;
                        case TEXT:
                            // A text section is dropped only when title, description and body are
                            // all empty; a TEXT section whose content is of another class is kept.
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
                            // A form section is dropped when its content is not a form or
                            // getProjectForm finds nothing, which includes a form id of 0 or below
                            // and an absent mapProjectForms.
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

            // ArrayList.remove(Object) removes the first element equal to the argument, once for
            // each collected section.
            for (PageSection sectionToBeRemoved : sectionsToBeRemoved) {
                sections.remove(sectionToBeRemoved);
            }
            sectionsToBeRemoved.clear();
        }

        // The handler and runnable are only created here; no tick is posted until the owner calls
        // resetDisconnectTimer.
        if (isBannerSectionPresent) {
            initAutoScrollHandler();
        }
    }

    /**
     * Resolves the section's page ids through mapPages in list order, skipping ids with no page
     * and keeping repeats, so ids [3, 7, 3] with page 7 absent store [page 3, page 3] and return
     * 2. The list is stored even when it comes out empty; a null or empty id list stores nothing
     * and returns 0. mapPages must be non-null when the id list is non-empty.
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
     * files or videos section stores the shared instances from mapFiles. Returns 0, storing nothing,
     * for any other content type or an empty id list.
     */
    private int putFilesInMap(Map<Integer, DBFileModel> mapFiles, PageSection section) {
        // Stays 0, with nothing stored, when the content is none of the handled classes.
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
        } else if (section.content instanceof PageSectionContentFiles || section.content instanceof PageSectionContentVideos) {
            // Files sections take their ids from listIds and videos sections from listVideos; both
            // resolve to the map's own file objects without cloning, skipping unknown ids.
            ArrayList<Integer> ids = section.content instanceof PageSectionContentFiles
                    ? ((PageSectionContentFiles) section.content).listIds : ((PageSectionContentVideos) section.content).listVideos;
            if (ids != null && !ids.isEmpty()) {
                ArrayList<DBFileModel> listFiles = new ArrayList<>();
                for (Integer id : ids) {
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
     * Looks up each image id in mapFiles, skipping ids not found, and calls clone() on each hit
     * before writing the image's page and bookmark targets, so those fields are set on the object
     * clone returns and the map entry is left as it was. Order follows listImages, repeats
     * included.
     */
    private ArrayList<DBFileModel> getFilesFromImage(Map<Integer, DBFileModel> mapFiles, ArrayList<ContentImageData> listImages) {
        ArrayList<DBFileModel> listFiles = new ArrayList<>();
        for (ContentImageData imageData : listImages) {
            DBFileModel file = mapFiles.get(imageData.image);
            if (file != null) {
                file = file.clone();
                file.pageId = imageData.page;
                file.bookmarkId = imageData.bookmark;
                listFiles.add(file);
            }
        }

        return listFiles;
    }

    /**
     * Works for any content extending BasePageSectionIdsContent; ids are resolved in order,
     * unknown ids skipped and repeats kept. Stores the list under the section id, even when empty,
     * and returns its size; a null or empty id list stores nothing and returns 0.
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
     * Resolves through getBookmarksByIds, which returns an empty list for a null or empty map, so
     * a bookmarks section with no bookmark map stores an empty list and returns 0.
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
     * Same scheme as putBookmarksInMap, filling mapPageTags.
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
     * Returns an empty list, never null, when the map or the id list is null or empty; otherwise
     * the found tags in id order, repeats kept.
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
     * Returns an empty list, never null, when the map or the id list is null or empty. Besides the
     * constructor, the services adapter calls it through its getBookmarks callback.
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
     * Same scheme as putSkusInMap: ordered lookup, unknown ids skipped, list stored even when
     * empty and its size returned.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_ID_TEXT:
                holder = new TextViewHolder(layoutInflater.inflate(R.layout.activity_product_component_text, parent, false));
                break;
            case TYPE_ID_RECYCLER_VIEW:
                holder = new RVViewHolder(layoutInflater.inflate(R.layout.activity_product_component_rv, parent, false));
                break;
            case TYPE_ID_DATA_TABLE:
                holder = new DataTableViewHolder(layoutInflater.inflate(R.layout.activity_product_component_datatable, parent, false));
                break;
            case TYPE_ID_EXPANDABLE_LIST_VIEW:
                holder = new ELVViewHolder(layoutInflater.inflate(R.layout.activity_product_component_elv, parent, false));
                break;
            case TYPE_ID_VIEW_PAGER:
                holder = new VPViewHolder(layoutInflater.inflate(R.layout.activity_product_component_slider, parent, false));
                break;
            case TYPE_ID_SEARCH_VIEW:
                holder = new SearchViewHolder(layoutInflater.inflate(R.layout.activity_product_component_search, parent, false));
                break;
            case TYPE_ID_MAP_TRACK:
                holder = new MapTrackViewHolder(layoutInflater.inflate(R.layout.activity_product_component_map_tracks, parent, false));
                break;
            case TYPE_ID_MARKDOWN_VIEW:
                holder = new MarkdownViewHolder(layoutInflater.inflate(R.layout.activity_product_component_markdown, parent, false));
                break;
            default:
                holder = new TextViewHolder(layoutInflater.inflate(R.layout.activity_product_component_text, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder class extends BaseViewHolder, so the shared part runs for all rows: section
        // margin and background first, then the header, then the layout-specific binder, which may
        // override header visibility set just before (bindContentAsButton, bindTable, bindTable2
        // and bindTagTable do).
        PageSection section = sections.get(position);

        if (holder instanceof BaseViewHolder) {
            BaseViewHolder vh = (BaseViewHolder) holder;
            applySectionStyle(vh.itemView, section.style);

            boolean hideTitle = isPageSectionTitleVisibilityGone(section);
            bindHeaderTitle(section, vh, hideTitle);
        }

        if (holder instanceof VPViewHolder) {
            VPViewHolder vh = (VPViewHolder) holder;
            bindBannerViewType(section, vh);
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder vh = (TextViewHolder) holder;
            bindTextViewType(section, vh);
        } else if (holder instanceof RVViewHolder) {
            RVViewHolder vh = (RVViewHolder) holder;
            // The text view that serves as the "load more" button can be left visible by an
            // earlier tag or favourites bind of this recycled holder; it is hidden here, and
            // bindTagPages or bindFavorites show it again when more results are left.
            vh.tvListBtn.setVisibility(View.GONE);
            bindRVViewType(section, vh);
        } else if (holder instanceof ELVViewHolder) {
            ELVViewHolder vh = (ELVViewHolder) holder;
            bindELVViewType(section, vh);
        } else if (holder instanceof SearchViewHolder) {
            SearchViewHolder vh = (SearchViewHolder) holder;
            bindSearchViewType(section, vh);
        } else if (holder instanceof DataTableViewHolder) {
            DataTableViewHolder vh = (DataTableViewHolder) holder;
            bindDataTable(section, vh);
        } else if (holder instanceof MapTrackViewHolder) {
            MapTrackViewHolder vh = (MapTrackViewHolder) holder;
            bindMapTrack(section, vh);
        } else if (holder instanceof MarkdownViewHolder) {
            MarkdownViewHolder vh = (MarkdownViewHolder) holder;
            bindMarkdownViewType(section, vh);
        }
    }

    /**
     * Binders set padding on the nested list from cell margins, so a recycled holder is cleared to
     * zero padding before the next binder sets its own.
     */
    private void resetRVView(ComponentSectionAdapter.RVViewHolder vh) {
        vh.rvSection.setPadding(0, 0, 0, 0);
    }

    private void resetELVView(ComponentSectionAdapter.ELVViewHolder vh) {
        vh.elvSection.setPadding(0, 0, 0, 0);
    }

    /**
     * Decides whether the header title is hidden. For a table, view IN always shows it and OUT
     * always hides it; SYSTEM hides it when the table is null or has more than 250 cells, since
     * getTableViewType then draws the section as a button row that carries the title itself. FORM
     * and SCRIPT always hide it for the same reason. Everything else, including a SYSTEM table
     * whose content is of another class, follows header.titleVisibility, and a section without
     * style or header shows the title.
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
     * Applies nothing unless the style has a section margin; the background colour falls back to
     * the theme screen colour resource when bg_color does not resolve.
     */
    private void applySectionStyle(View view, BasePageSectionStyle style) {
        if (style != null && style.section != null && style.section.margin != null) {
            PageSectionLayoutStyle sectionLayoutStyle = style.section;
            int margin_arr[] = sectionLayoutStyle.margin.getMarginArr(phoneWidth);
            int section_bg_color = ColorUtils.getColor(activity, sectionLayoutStyle.bg_color, R.color.vp_theme_screen);
            applyMarginAndBgColor(view, margin_arr, section_bg_color);
        }
    }

    // Margin order: left, right, top, bottom
    private void applyMarginAndBgColor(View view, int[] margin, int bgColor) {
        // The colour goes on the whole item view while the margins go on the inner view with id
        // section, so the coloured strip shows around the margined content. The margins are
        // written into the view's existing layout params object.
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

    /**
     * Holder for plain text rows and for rows drawn as a single button: titles, forms, scripts,
     * maps, tables drawn outside the list, and any layout without its own view type.
     */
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

    /**
     * tvListBtn is the view with id empty_msg; binders use it both as a "load more" button and as
     * an empty-list message.
     */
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
     * Each banner holder builds its own BannerLayoutHelper and registers it for auto-scroll when
     * created, not when bound, so every banner holder created is ticked by the shared timer.
     */
    class VPViewHolder extends BaseViewHolder {
        RelativeLayout rlBanner;
        RectWLayout rectWLayout;
        private BannerLayoutHelper bannerLayoutHelper;

        public VPViewHolder(@NonNull View itemView) {
            super(itemView);
            rlBanner = itemView.findViewById(R.id.banner_layout);
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            bannerLayoutHelper = new BannerLayoutHelper(activity, project, callback.getThemeBGColor());
            bannerLayoutHelper.findView(rlBanner);
            addAutoScrollImageCallback(bannerLayoutHelper);
        }
    }

    /**
     * Holder for markdown sections, with the text view that Markwon renders into.
     */
    class MarkdownViewHolder extends BaseViewHolder {
        LinearLayout llMdSection;
        TextView tvMdSection;

        MarkdownViewHolder(@NonNull View itemView) {
            super(itemView);
            llMdSection = itemView.findViewById(R.id.layout_md_section);
            tvMdSection = itemView.findViewById(R.id.md_section);
        }
    }

    /**
     * Sizes the banner box from the image ratio, then hands the files resolved in the constructor
     * to the banner helper. Without a banner style or ratio the ratio is "2:1". The height factor
     * over the width factor gives ratioY; for wFactor 2 and hFactor 1 that is 0.5, and
     * getTargetHeight returns round(0.5 × phoneWidth), 540 for a width of 1080, while
     * getTargetWidth returns the full width.
     */
    private void bindBannerViewType(PageSection pageSection, final VPViewHolder holder) {
        PageSectionContentBanner pageSectionContentBanner;
        PageSectionImageStyle imageStyle;
        RatioType ratioType = null;
        ImageStyle clipImageStyle = null;
        Pager pageSectionPager = null;
        boolean fileTitleVisibility = false;

        BasePageSectionContent pageSectionContent = pageSection.content;
        pageSectionContentBanner = pageSectionContent instanceof PageSectionContentBanner ?
                (PageSectionContentBanner) pageSectionContent : null;

        if (pageSection.style instanceof PageSectionStyleBanner) {
            PageSectionStyleBanner pageSectionStyle =
                    (PageSectionStyleBanner) pageSection.style;

            // imageStyle
            imageStyle = pageSectionStyle.images;
            if (imageStyle != null) {
                ratioType = imageStyle.ratio;
                pageSectionPager = imageStyle.pager;
                clipImageStyle = imageStyle.image;
                fileTitleVisibility = imageStyle.zoom_title_visibility;

                // A banner style with images must also carry a cell style, whose colour and alpha
                // tint the banner background; the fallback is transparent.
                int colorInt = ColorUtils.getColor(activity, imageStyle.cell.bg_color
                        , imageStyle.cell.bg_color_alpha
                        , R.color.fui_transparent);
                holder.rlBanner.setBackgroundColor(colorInt);
            }

        }
        if (ratioType == null) {
            ratioType = new RatioType("2:1");
        }

        holder.rectWLayout.setRatioX(1);
        holder.rectWLayout.setRatioY(1.f * ratioType.hFactor / (1.f * ratioType.wFactor));
        holder.rectWLayout.postInvalidate();

        // The helper gets both the cloned files, which carry page and bookmark targets, and the
        // raw id list; a tap opens the gallery through the page callback with the zoom-title flag
        // and SOURCE.BANNER.
        if (pageSectionContentBanner != null) {
            final boolean finalTitleVisibility = fileTitleVisibility;
            holder.bannerLayoutHelper.updateUI(
                    mapSectionFiles.get(pageSection.id)
                    , pageSectionPager, clipImageStyle
                    , pageSectionContentBanner.listIds
                    , new BannerAdapter.Callback() {
                        @Override
                        public void openGallery(
                                ArrayList<DBFileModel> files
                                , int position
                                , BookmarkTarget bookmarkTarget) {
                            callback.openGallery(files, position, finalTitleVisibility
                                    , SOURCE.BANNER, bookmarkTarget);
                        }

                        @Override
                        public int getTargetWidth() {
                            return Math.round(holder.rectWLayout.getRatioX() * phoneWidth);
                        }

                        @Override
                        public int getTargetHeight() {
                            return Math.round(holder.rectWLayout.getRatioY() * phoneWidth);
                        }
                    });
        }

        // Every binder ends with this pattern: a background file id of 0 hides the clip container
        // that holds the background image, and any other id loads the image behind the section.
        // Hiding matters because a recycled holder can still show the previous section's
        // background.
        if (pageSection.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage
                    , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header. A section without content is titled with the page title, or the project
     * title when there is no page, and has no description. The title row hides when the title is
     * empty or hideTitle is set; the whole header container hides only when title and description
     * are both empty, so a description can show without a title.
     */
    private void bindHeaderTitle(PageSection pageSection
            , final BaseViewHolder holder, boolean hideTitle) {
        String titleToDisplay = "";
        String descriptionToDisplay = "";
        if (pageSection.content == null) {
            if (page != null)
                titleToDisplay = page.title;
            else if (project != null) {
                titleToDisplay = project.title;
            }
        } else {
            if (pageSection.content != null) {
                titleToDisplay = pageSection.content.hTitle;
                descriptionToDisplay = pageSection.content.hDescription;
            }
        }
        if (TextUtils.isEmpty(titleToDisplay) || hideTitle) {
            holder.llHeaderTitle.setVisibility(View.GONE);
        } else {
            holder.llHeaderTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(titleToDisplay) && TextUtils.isEmpty(descriptionToDisplay)) {
            holder.llHeaderContainer.setVisibility(View.GONE);
        } else {
            BasePageSectionStyle basePageSectionStyle = pageSection.style;

            holder.llHeaderContainer.setVisibility(View.VISIBLE);

            // A title-style section supplies its own title style; others use the header style,
            // whose description style is also applied below.
            PageTitleTextStyle style = pageSection.style instanceof PageSectionStyleTitle ?
                    ((PageSectionStyleTitle) pageSection.style).title
                    : basePageSectionStyle.header;
            if (style != null) {
                // FULL shows the underline view under the title and NONE hides it.
                switch (style.titleUnderlineVisibility) {
                    case FULL:
                        holder.vHeadSectionShadow.setVisibility(View.VISIBLE);
                        break;
                    case NONE:
                        holder.vHeadSectionShadow.setVisibility(View.GONE);
                        break;
                }

                if (!TextUtils.isEmpty(titleToDisplay)) {
                    switch (style.align) {
                        case LEFT:
                            setHeaderAlign(holder, Gravity.LEFT);
                            break;
                        case RIGHT:
                            setHeaderAlign(holder, Gravity.RIGHT);
                            break;
                        default:
                            setHeaderAlign(holder, Gravity.CENTER);
                            break;
                    }

                    style.apply(activity, holder.tvHeadSectionTitle, true);
                }
                // The underline colour tints the shadow view's existing background through
                // setShadow.
                setShadow(holder.vHeadSectionShadow, ColorUtils.getBgColor(activity, style.titleUnderlineColor));
                if (!TextUtils.isEmpty(descriptionToDisplay))
                    basePageSectionStyle.header.description.apply(activity, holder.tvHeadSectionDescription);
            }

            ViewUtils.setText(holder.tvHeadSectionTitle, titleToDisplay);
            ViewUtils.setText(holder.tvHeadSectionDescription, descriptionToDisplay);


            // Bottom margins are percentages of phoneWidth, so 2 on a width of 1080 gives
            // round(21.6) = 22; a negative value keeps the current margin, and only text views
            // visible after ViewUtils.setText are changed.
            if (basePageSectionStyle != null && basePageSectionStyle.header != null) {
                if (holder.tvHeadSectionTitle.getVisibility() == View.VISIBLE
                        && basePageSectionStyle.header.title_margin_bottom >= 0) {
                    ViewGroup.LayoutParams layoutParams = holder.tvHeadSectionTitle.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams)
                                .bottomMargin
                                = Math.round(
                                1.0f * phoneWidth * basePageSectionStyle.header.title_margin_bottom / 100f
                        );
                    }
                }

                if (holder.tvHeadSectionDescription.getVisibility() == View.VISIBLE
                        && basePageSectionStyle.header.description_margin_bottom >= 0) {
                    ViewGroup.LayoutParams layoutParams = holder.tvHeadSectionDescription.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams)
                                .bottomMargin
                                = Math.round(
                                1.0f * phoneWidth * basePageSectionStyle.header.description_margin_bottom / 100f
                        );
                    }
                }
            }
        }
    }

    /**
     * Casts to LinearLayout.LayoutParams, so the title row must sit in a LinearLayout; the gravity
     * places the row within its parent.
     */
    private void setHeaderAlign(BaseViewHolder holder, int alignment) {
        LinearLayout.LayoutParams headerLayoutParams
                = (LinearLayout.LayoutParams) holder.llHeaderTitle.getLayoutParams();
        headerLayoutParams.gravity = alignment;
        holder.llHeaderTitle.setLayoutParams(headerLayoutParams);
    }

    private void bindTextViewType(final PageSection pageSection
            , final TextViewHolder holder) {
        // Rows are recycled, so visibility, listeners and the button colour left by an earlier
        // bind are reset before the layout-specific branch sets them again.
        holder.llTextSection.setVisibility(View.VISIBLE);

        // Opaque white is used for the row when the style is not a
        // BasePageSectionStyle.
        int bgColor = Color.WHITE;
        if (pageSection.style instanceof BasePageSectionStyle) {
            BasePageSectionStyle basePageSectionStyle =
                    pageSection.style;

            // The row background comes from the section style's bg_color, falling back to the
            // white resource.
            bgColor = ColorUtils.getColor(activity, basePageSectionStyle.section.bg_color, R.color.vp_white);
        }
        holder.itemView.setBackgroundColor(bgColor);
        holder.llTextSection.setBackground(null);
        holder.itemView.setOnClickListener(null);
        holder.tvTextSection.setOnClickListener(null);
        holder.tvTextSection.setOnTouchListener(null);
        holder.tvNext.setOnClickListener(null);
        holder.tvDescriptionSection.setVisibility(View.GONE);
        holder.tvNext.setVisibility(View.GONE);

        switch (pageSection.pageSectionLayout) {
            case FORM:
                // -1 makes getProjectForm return null when the content is not a form; the
                // constructor already dropped form sections without a project form, so bound form
                // sections normally have one.
                int form = -1;
                if (pageSection.content instanceof PageSectionContentForm) {
                    form = ((PageSectionContentForm) pageSection.content).form;
                }
                if (pageSection.style instanceof PageSectionStyleForm) {
                    PageSectionStyleForm pageSectionStyleForm
                            = (PageSectionStyleForm) pageSection.style;
                    // The form style's section colour, white as fallback, is what
                    // bindContentAsButton paints on the text block.
                    bgColor =
                            ColorUtils.getColor(activity, pageSectionStyleForm.section.bg_color
                                    , R.color.vp_white);
                }
                final DBProjectFormModel projectForm = getProjectForm(form);
                // A tap anywhere on the row opens the project form screen for this project, page,
                // form and section.
                bindContentAsButton(pageSection, holder, bgColor
                        , new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.launchProjectFormActivity(activity
                                        , project, page, projectForm, pageSection.id);
                            }
                        });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }

                break;
            case SCRIPT:
                if (pageSection.style instanceof PageSectionStyleScript) {
                    PageSectionStyleScript pageSectionStyleScript =
                            (PageSectionStyleScript) pageSection.style;
                    bgColor = ColorUtils.getColor(activity, pageSectionStyleScript.cell.bg_color
                            , pageSectionStyleScript.cell.bg_color_alpha
                            , R.color.vp_white);
                }

                // A tap logs a SCRIPT event from SOURCE.LIST with the page id and the script's
                // title, then opens the script screen; page and project must be set for script
                // sections.
                bindContentAsButton(pageSection, holder, bgColor, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<AnalyticsUtils.AnalyticsKeyValue> params = new ArrayList<>(2);
                        params.add(new AnalyticsUtils.AnalyticsKeyValue("page_id", page.id));
                        params.add(new AnalyticsUtils.AnalyticsKeyValue("script_title"
                                , pageSection.content.hTitle));
                        AnalyticsUtils.logEvent(activity
                                , new AnalyticsModel(EVENT.SCRIPT, SOURCE.LIST)
                                , project
                                , params
                        );
                        IntentUtils.launchScriptActivity(activity
                                , project.id, page.id, pageSection.id);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case TABLE:
                if (pageSection.style instanceof PageSectionStyleTable) {
                    PageSectionStyleTable pageSectionStyleTable
                            = (PageSectionStyleTable) pageSection.style;
                    bgColor =
                            ColorUtils.getColor(activity, pageSectionStyleTable.cell.bg_color
                                    , pageSectionStyleTable.cell.bg_color_alpha
                                    , R.color.vp_white);
                }
                // A tap opens the full-screen table for this section; this path is taken for
                // tables that getTableViewType did not put in a nested list.
                bindContentAsButton(pageSection, holder, bgColor, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchTableActivity(activity
                                , project.id, page.id, pageSection.id);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case MAP:
                // The map style's colour is an object with its own colour and alpha, unlike the
                // string-plus-alpha fields of the other styles.
                if (pageSection.style instanceof PageSectionStyleMap) {
                    PageSectionStyleMap pageSectionStyleMap =
                            (PageSectionStyleMap) pageSection.style;
                    bgColor =
                            ColorUtils.getColor(activity
                                    , pageSectionStyleMap.section.bg_color.color
                                    , pageSectionStyleMap.section.bg_color.alpha
                                    , R.color.vp_white);
                }

                bindContentAsButton(pageSection, holder, bgColor, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchMapActivity(activity
                                , project, page, pageSection);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            // A title section shows only its header, so the body block is hidden.
            case TITLE:
                holder.llTextSection.setVisibility(View.GONE);

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;

            case TEXT:
                BasePageSectionContent pageSectionContent = pageSection.content;

                if (pageSectionContent instanceof PageSectionContentText) {
                    PageSectionContentText pageSectionContentText
                            = (PageSectionContentText) pageSectionContent;
                    ViewUtils.setText(holder.tvTextSection, pageSectionContentText.text);
                }

                if (pageSection.style instanceof PageSectionStyleText) {
                    applyTextStyle(((PageSectionStyleText) pageSection.style).text
                            , holder.tvTextSection);
                }
                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false)
                            , holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            // Layouts without a case here show a centred message naming the layout.
            default:
                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                holder.tvTextSection.setGravity(Gravity.CENTER);
                holder.tvTextSection.setText(
                        "Section Layout(" + pageSection.pageSectionLayout.name + ") Not Supported");


                break;
        }
    }

    /**
     * Measures holderView with an exact width of phoneWidth and unbounded height, so it takes the
     * height its content needs at full screen width.
     */
    private void setSectionBackgroundHeight(final ImageView imageView, View holderView) {
        holderView.measure(View.MeasureSpec
                .makeMeasureSpec(phoneWidth, View.MeasureSpec.EXACTLY)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Sizes and positions a section's background image. The item is measured at full width first,
     * then ViewUtils.getViewSize reports the size of llSection, and the image is made that size
     * plus the section margins so it also covers the margin strip; a 1000 × 400 section with
     * margins [20, 20, 10, 10] gives a 1040 × 420 image. style and its section margin must be
     * non-null; callers only come here for a non-zero bgId.
     */
    private void setSectionBackGround(final ImageView imageView
            , DBFileModel file, final BaseViewHolder holder, final BasePageSectionStyle style) {
        holder.itemView.measure(View.MeasureSpec
                .makeMeasureSpec(phoneWidth, View.MeasureSpec.EXACTLY)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final int[] margins = style
                .section.margin.getMarginArr(phoneWidth);

        ViewUtils.getViewSize(holder.llSection, new ViewUtils.ViewSizeCallback() {
            @Override
            public void size(int width, int height) {
                imageView.getLayoutParams().height
                        = height + margins[3] + margins[2];

                imageView.getLayoutParams().width
                        = width + margins[0] + margins[1];

                imageView.requestLayout();
                ImageStyle.onInitView(style.section.style.imageStyle, holder.clipViewGroup, imageView);
            }
        });

        // After loading, the image is tinted with the section background colour in SRC_ATOP mode,
        // which keeps the image's alpha and paints the colour over it; a transparent fallback
        // leaves the image as it is.
        ImageUtils.setImageDirectly(activity, imageView, file, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                imageView.setColorFilter(ColorUtils.getColor(activity
                        , style.section.bg_color.color
                        , style.section.bg_color.alpha
                        , R.color.fui_transparent), PorterDuff.Mode.SRC_ATOP);

                Matrix m = imageView.getImageMatrix();
                Drawable d = imageView.getDrawable();

                m.reset();
                /*
                 * Scale the drawable so that it covers the image view:
                 * take the larger of the width and height ratios
                 */
                float dwidth = d.getIntrinsicWidth();
                float dheight = d.getIntrinsicHeight();
                float scale = Math.max(imageView.getLayoutParams().width / dwidth
                        , imageView.getLayoutParams().height / dheight);
                m.postScale(scale, scale);
                // With pivot END the scaled drawable is shifted so its right and bottom edges meet
                // the view's: in the example above by (1040 − 1040, 420 − 780) = (0, −360),
                // showing the bottom of the image instead of the top.
                if (style.section.style.imageStyle.pivot
                        == ImageViewPivot.END) {
                    m.postTranslate(imageView.getLayoutParams().width - dwidth * scale
                            , imageView.getLayoutParams().height - dheight * scale);
                }
                imageView.setImageMatrix(m);

                // The container becomes visible only after a successful load; onError leaves it as
                // it was.
                holder.clipViewGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public int getTargetWidth() {
                return imageView.getLayoutParams().width;
            }

            @Override
            public int getTargetHeight() {
                return imageView.getLayoutParams().height;
            }
        });
    }

    /**
     * Shows the section as one tappable row: the header container is hidden because the title
     * moves into the body text, the description goes below it, and an arrow icon is added at the
     * end. The same listener is set on the title, description, arrow and whole row, so a tap
     * anywhere has the same effect. The style and its header must be non-null for this call.
     */
    private void bindContentAsButton(PageSection pageSection, final TextViewHolder holder
            , @ColorInt int backgroundColor, OnClickListener onClickListener) {
        holder.llHeaderContainer.setVisibility(View.GONE);
        holder.llTextSection.setBackgroundColor(backgroundColor);

        if (pageSection.style.header.titleVisibility) {
            ViewUtils.setText(holder.tvTextSection, pageSection.content.hTitle);
        } else {
            holder.tvTextSection.setVisibility(View.GONE);
        }

        ViewUtils.setText(holder.tvDescriptionSection
                , pageSection.content.hDescription);

        // On ACTION_DOWN the touched view requests focus; returning false leaves the event
        // unconsumed, so the click listener still fires.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                return false;
            }
        };
        holder.tvTextSection.setOnTouchListener(listener);
        holder.tvDescriptionSection.setOnTouchListener(listener);

        holder.tvTextSection.setOnClickListener(onClickListener);
        holder.tvDescriptionSection.setOnClickListener(onClickListener);
        FontCache.setFontIcon(activity, holder.tvNext, fontIconNext);
        holder.tvNext.setVisibility(View.VISIBLE);
        holder.tvNext.setOnClickListener(onClickListener);

        holder.itemView.setOnClickListener(onClickListener);

        // Header title and description styles are applied to the body text views; without them
        // both are left-aligned.
        if (pageSection.style != null && pageSection.style.header != null) {
            applyTextStyle(pageSection.style.header, holder.tvTextSection);
            applyTextStyle(pageSection.style.header.description, holder.tvDescriptionSection);
        } else {
            holder.tvTextSection.setGravity(Gravity.LEFT);
            holder.tvDescriptionSection.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Maps the style's alignment to gravity, with JUSTIFY and unknown values as left since gravity
     * has no justify, then applies font, size and colour. A null style leaves the view unchanged.
     */
    private void applyTextStyle(PageNormalTextStyle pageNormalTextStyle
            , TextView textView) {
        if (pageNormalTextStyle != null) {
            switch (pageNormalTextStyle.align) {
                case RIGHT:
                    textView.setGravity(Gravity.RIGHT);
                    break;
                case CENTER:
                    textView.setGravity(Gravity.CENTER);
                    break;
                case JUSTIFY:
                default:
                    textView.setGravity(Gravity.LEFT);
                    break;
            }

            pageNormalTextStyle.apply(activity
                    , textView);
        }
    }

    /**
     * Clears padding, then hands the row to the binder for its layout; a layout not listed here
     * leaves the nested list as the last bind set it.
     */
    private void bindRVViewType(PageSection section, RVViewHolder vh) {

        resetRVView(vh);

        switch (section.pageSectionLayout) {

            case FILES:
            case VIDEOS:
                bindFiles(section, vh);
                break;

            case TABLE:
                bindTable(section, vh);
                break;

            case SKUS:
                bindSkus(section, vh);
                break;

            case STORY:
                bindStories(section, vh);
                break;

            case SERVICES:
                bindServices(section, vh);
                break;

            case PAGES:
                bindPages(section, vh);
                break;

            case TAG_PAGES:
                bindTagPages(section, vh);
                break;

            case FAVORITES:
                bindFavorites(section, vh);
                break;

            case BOOKMARKS:
                bindBookmarks(section, vh);
                break;

            case BUTTONS:
                bindButtons(section, vh);
                break;

            case GALLERY:
                bindGallery(section, vh);
                break;

            case TAGS:
                bindTagTable(section, vh);
                break;

            case TABLE2:
                bindTable2(section, vh);
                break;

            case ADDRESSES:
                bindAddresses(section, vh);
                break;

            case MAP_PAGE:
                bindMapPages(section, vh);
                break;

            case MAP_POINT:
                bindMapPoints(section, vh);
                break;

            default:
                break;
        }
    }

    /**
     * A new Markwon instance with HTML, image, table and linkify plugins is built on every bind,
     * and LinkMovementMethod makes the rendered links respond to taps. Empty markdown hides only
     * the text view; content of another class hides the whole section block.
     */
    private void bindMarkdownViewType(PageSection section, MarkdownViewHolder vh) {
        BasePageSectionContent sectionContent = section.content;
        BasePageSectionStyle sectionStyle = section.style;
        PageSectionContentMarkdown content;
        PageSectionStyleText style;

        if (sectionContent instanceof PageSectionContentMarkdown) {
            content = (PageSectionContentMarkdown) sectionContent;
        } else {
            content = null;
        }

        if (sectionStyle instanceof PageSectionStyleText) {
            style = (PageSectionStyleText) sectionStyle;
        } else {
            style = null;
        }

        if (content != null) {
            String markdown = content.markdown_code;
            if (!TextUtils.isEmpty(markdown)) {
                Markwon markwon = Markwon.builder(activity)
                        .usePlugin(HtmlPlugin.create())
                        .usePlugin(ImagesPlugin.create())
                        .usePlugin(TablePlugin.create(activity))
                        .usePlugin(LinkifyPlugin.create())
                        .build();

                markwon.setMarkdown(vh.tvMdSection, markdown);
                vh.tvMdSection.setMovementMethod(LinkMovementMethod.getInstance());
                vh.tvMdSection.setVisibility(View.VISIBLE);
            } else {
                vh.tvMdSection.setVisibility(View.GONE);
            }
        } else {
            vh.llSection.setVisibility(View.GONE);
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Sets up the route picker: a start and an end block, each with a location (page) choice and,
     * where the page has several map points, a point choice. All pages connected to map points are
     * read from the database on each bind and feed the location dialogs.
     */
    private void bindMapTrack(PageSection section, MapTrackViewHolder vh) {
        BasePageSectionContent sectionContent = section.content;
        BasePageSectionStyle sectionStyle = section.style;
        PageSectionContentMapTrack content;
        PageSectionStyleMapTrack style;

        if (sectionContent instanceof PageSectionContentMapTrack) {
            content = (PageSectionContentMapTrack) sectionContent;
        } else {
            content = null;
        }

        if (sectionStyle instanceof PageSectionStyleMapTrack) {
            style = (PageSectionStyleMapTrack) sectionStyle;
        } else {
            style = null;
        }

        ArrayList<DBMapPointPageModel> items = new ArrayList<>();
        final ArrayList mapProductPages = DatabaseClient.getAllConnectedPages(activity, this.project.id);

        setPosition(vh, startPageId, startPointId, endPageId, endPointId, mapProductPages);

        // The swap button gets its glyph with theme colours, doubled horizontal text scale and
        // size 25 without font padding; it is set to GONE here while its listener is still
        // attached.
        ViewUtils.setThemeProperty(vh.tvSwapLocation, "\u21C5", activity.getThemeBGColor(), activity.getThemeTextColor(), null);
        vh.tvSwapLocation.setTextScaleX(2);
        vh.tvSwapLocation.setTextSize(25);
        vh.tvSwapLocation.setIncludeFontPadding(false);
        vh.tvSwapLocation.setVisibility(View.GONE);
        // Swapping exchanges both the page ids and the point ids of start and end, then redraws
        // the labels from the swapped fields.
        vh.tvSwapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp1 = startPageId;
                startPageId = endPageId;
                endPageId = temp1;

                int temp2 = startPointId;
                startPointId = endPointId;
                endPointId = temp2;

                setPosition(vh, startPageId, startPointId, endPageId, endPointId, mapProductPages);
            }
        });


        ViewUtils.setThemeProperty(vh.tvFindShortestPath, LocalizeStringUtils.getString(activity, R.string.txt_start), activity.getThemeBGColor(), activity.getThemeTextColor(), null);
        vh.tvFindShortestPath.setTypeface(null, Typeface.BOLD);

        vh.tvFindShortestPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkValidity shows a toast and stops when a point is not chosen; otherwise the
                // path screen gets the project id and both point ids.
                if (checkValidity(startPointId, endPointId)) {
                    Intent intent = new Intent(activity, NavigationPathShowActivity.class);
                    intent.putExtra("project_id", project.id);
                    intent.putExtra("start_point_id", startPointId);
                    intent.putExtra("end_point_id", endPointId);

                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * The parameters carry the route fields' current values for drawing labels, while the dialog
     * listeners write straight to the fields. Each location label first shows the "select
     * location" prompt and is then overwritten by the page title when its page id is non-zero; a
     * point id of 0 hides the point row and shows the "select point" prompt.
     */
    private void setPosition(MapTrackViewHolder vh, int startPageId, int startPointId, int endPageId, int endPointId, ArrayList<DBMapPointPageModel> mapProductPages) {
        //------------------           start location
        vh.startLocationTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_start_location));
        vh.startLocationSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_location));

        setLocationTitle(vh.startLocationSelect, startPageId);

        //           -------------   start point
        vh.startPointTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_start_point));
        if (startPointId == 0) {
            vh.llPointStart.setVisibility(View.GONE);
            vh.startPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));

        } else {
            setPointTitle(vh.startPointSelect, startPointId);
        }

        //----------------           end location
        vh.endLocationTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_end_location));
        vh.endLocationSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_location));

        setLocationTitle(vh.endLocationSelect, endPageId);

        //         -----------------   end point
        vh.endPointTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_end_point));
        if (endPointId == 0) {
            vh.llEndPoint.setVisibility(View.GONE);
            vh.endPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));
        } else {
            setPointTitle(vh.endPointSelect, endPointId);
        }

        // One list serves both location dialogs; it is cleared and refilled with all connected
        // pages each time a dialog opens.
        final ArrayList<DBMapPointPageModel> pointsUI = new ArrayList<>();
        // With no connected pages the location labels are not given click listeners here, so
        // nothing can be chosen.
        if (mapProductPages != null && !mapProductPages.isEmpty()) {
            vh.startLocationSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pointsUI.clear();
                    pointsUI.addAll(mapProductPages);
                    showSelectableDialog(pointsUI, R.string.txt_select_page, R.string.txt_search, 0, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                            Object o = arg0.getItemAtPosition(position);
                            if (o instanceof DBMapPointPageModel) {
                                DBMapPointPageModel pageModel = (DBMapPointPageModel) o;
                                setLocationTitle(vh.startLocationSelect, pageModel.page_id);
                                // The page field is updated before the points are loaded.
                                startPage = pageModel;
                                ComponentSectionAdapter.this.startPageId = pageModel.page_id;
                                vh.startPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));
                                // Picking a page loads its map points. More than one point means
                                // the user must choose one: the start point is reset to 0 and the
                                // point row is shown with its own dialog. One point or none means
                                // the page's own map_point_id becomes the start point and the
                                // point row hides; so a page with 3 points needs a second pick, a
                                // page with 1 does not.
                                final ArrayList<DBMapPointPageModel> startPoints = DatabaseClient.getMapPointPages(activity, project.id, pageModel.page_id);

                                if (startPoints != null && startPoints.size() > 1) {
                                    // A point of an earlier page no longer counts until one of
                                    // this page is picked.
                                    ComponentSectionAdapter.this.startPointId = 0;
                                    vh.llPointStart.setVisibility(View.VISIBLE);
                                    vh.startPointSelect.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDialog(startPoints, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                                                    Object o = arg0.getItemAtPosition(position);

                                                    if (o instanceof DBMapPointPageModel) {
                                                        DBMapPointPageModel pointModel = (DBMapPointPageModel) o;
                                                        DBMapPointModel point = DatabaseClient.getMapPoint(activity, project.id, pointModel.map_point_id);
                                                        DBMapModel locationModel = DatabaseClient.getMapByPointId(activity, project.id, pointModel.map_point_id);

                                                        // The point is stored only when both the point and
                                                        // its map are found; the label reads as map title, a
                                                        // bar, then point title.
                                                        if (locationModel != null && point != null) {
                                                            ComponentSectionAdapter.this.startPointId = pointModel.map_point_id;
                                                            vh.startPointSelect.setText(locationModel.title + " | " + point.title);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    ComponentSectionAdapter.this.startPointId = pageModel.map_point_id;
                                    vh.llPointStart.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            });

            // Same flow as the start location, writing to the end fields.
            vh.endLocationSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pointsUI.clear();
                    pointsUI.addAll(mapProductPages);
                    showSelectableDialog(pointsUI, R.string.txt_select, R.string.txt_search, 0, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                            Object o = arg0.getItemAtPosition(position);
                            if (o instanceof DBMapPointPageModel) {
                                DBMapPointPageModel pageModel = (DBMapPointPageModel) o;
                                setLocationTitle(vh.endLocationSelect, pageModel.page_id);
                                endPage = pageModel;
                                ComponentSectionAdapter.this.endPageId = pageModel.page_id;
                                vh.endPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.select_point));

                                final ArrayList<DBMapPointPageModel> endPoints = DatabaseClient.getMapPointPages(activity, project.id, pageModel.page_id);

                                if (endPoints != null && endPoints.size() > 1) {
                                    ComponentSectionAdapter.this.endPointId = 0;
                                    vh.llEndPoint.setVisibility(View.VISIBLE);
                                    vh.endPointSelect.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDialog(endPoints, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                                                    Object o = arg0.getItemAtPosition(position);
                                                    if (o instanceof DBMapPointPageModel) {
                                                        DBMapPointPageModel pointModel = (DBMapPointPageModel) o;

                                                        DBMapPointModel point = DatabaseClient.getMapPoint(activity, project.id, pointModel.map_point_id);
                                                        DBMapModel locationModel = DatabaseClient.getMapByPointId(activity, project.id, pointModel.map_point_id);

                                                        if (locationModel != null && point != null) {
                                                            ComponentSectionAdapter.this.endPointId = pointModel.map_point_id;
                                                            vh.endPointSelect.setText(locationModel.title + " | " + point.title);
                                                        }

                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    ComponentSectionAdapter.this.endPointId = pageModel.map_point_id;
                                    vh.llEndPoint.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * A page id of 0 leaves the label as set; otherwise the page is read from the database and its
     * title shown.
     */
    private void setLocationTitle(TextView tv, int pageId) {
        if (pageId != 0) {
            DBPageModel page = DatabaseClient.getPage(activity, project.id, pageId);
            tv.setText(page.title);
        }
    }

    /**
     * Shows "map title | point title" for a non-zero point id when both the point and its map are
     * found; otherwise the label is left as set.
     */
    private void setPointTitle(TextView tv, int pointId) {
        if (tv != null && pointId != 0) {
            DBMapPointModel point = DatabaseClient.getMapPoint(activity, project.id, pointId);
            DBMapModel map = DatabaseClient.getMapByPointId(activity, project.id, pointId);
            if (map != null && point != null) {
                tv.setText(map.title + " | " + point.title);
            }
        }
    }

    /**
     * Start is checked first, so with neither point chosen only the start-point error shows.
     */
    private boolean checkValidity(int startPointId, int endPointId) {
        if (startPointId == 0) {
            activity.toast(R.string.err_select_start_point);
            return false;
        } else if (endPointId == 0) {
            activity.toast(R.string.err_select_end_point);
            return false;
        }
        return true;
    }

    /**
     * Opens the searchable list dialog of map points with the theme colours and white;
     * models.get(0) needs a non-empty list, which its only caller ensures by requiring more than
     * one point.
     */
    private void showDialog(ArrayList<? extends ExpandableGridModel> models, int selectDialogTitleId, int searchDialogTitleId, int selectedId, AdapterView.OnItemClickListener listener) {
        ExpandableGridModel mapSearchObject = models.get(0);
        SearchMapPointAdapter adapter = new SearchMapPointAdapter(activity, project, models, selectedId, activity.getThemeBGColor(), activity.getThemeTextColor(), ContextCompat.getColor(activity, R.color.vp_white));

        activity.showListDialog(selectDialogTitleId, searchDialogTitleId, R.string.txt_dismiss, R.string.msg_no_result_found, adapter, listener);
    }

    /**
     * Same as showDialog but with the page-item adapter; items.get(0) needs a non-empty list,
     * which holds because the location listeners are attached only when connected pages exist.
     */
    private void showSelectableDialog(ArrayList<? extends ExpandableGridModel> items, int selectDialogTitleId, int searchDialogTitleId, int selectedId, AdapterView.OnItemClickListener listener) {
        ExpandableGridModel item = items.get(0);
        SearchBaseItemAdapter adapter = new SearchBaseItemAdapter(activity, project, items, selectedId, activity.getThemeBGColor(), activity.getThemeTextColor(), ContextCompat.getColor(activity, R.color.vp_white));
        activity.showListDialog(selectDialogTitleId, searchDialogTitleId, R.string.txt_dismiss, R.string.msg_no_result_found, adapter, listener);
    }

    /**
     * Lists the project's saved map points in a vertical list, or an empty-points message in their
     * place when there are none. Content and style of other classes are passed on as null.
     */
    private void bindMapPoints(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        vh.rvSection.setLayoutParams(params);

        BasePageSectionContent sectionContent = section.content;
        BasePageSectionStyle sectionStyle = section.style;
        PageSectionContentMapPoint content;
        PageSectionStyleMapPoint style;

        if (sectionContent instanceof PageSectionContentMapPoint) {
            content = (PageSectionContentMapPoint) sectionContent;
        } else {
            content = null;
        }

        if (sectionStyle instanceof PageSectionStyleMapPoint) {
            style = (PageSectionStyleMapPoint) sectionStyle;
        } else {
            style = null;
        }

        // Read from the database on every bind, so newly saved points show after the next rebind.
        HashMap<Integer, DBSavedPointModel> mapPoints = DatabaseClient.getSavedMapPoints(activity, project.id);

        if (mapPoints == null || mapPoints.isEmpty()) {
            vh.rvSection.setVisibility(View.GONE);
            vh.tvListBtn.setVisibility(View.VISIBLE);

            ViewUtils.setEmptyListMessage(activity, vh.llSection, vh.tvListBtn, LocalizeStringUtils.getString(activity, R.string.txt_empty_points));
        } else {
            vh.rvSection.setVisibility(View.VISIBLE);
            vh.tvListBtn.setVisibility(View.GONE);

            NavigationMapPointAdapter navigationMapPointAdapter = new NavigationMapPointAdapter(activity,
                    project, page, content, style, section.id, mapPoints, new NavigationMapPointAdapter.Callback() {
                @Override
                public void onSavedPointClick(int pointId, ArrayList<DBSavedPointModel> mapSavedPoints) {

                }
            });
            vh.rvSection.setAdapter(navigationMapPointAdapter);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
            vh.rvSection.setLayoutManager(mLayoutManager);
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the map-point pages of the current page as a list or grid. Cell margins become
     * padding: half of each margin percentage of phoneWidth, so margin_horizontal 4 on 1080 gives
     * 22 per side. Width left for cells is phoneWidth minus both paddings and the section's and
     * screen's left and right margins: 1080 − 44 − 40 − 0 = 996 with section margins of 20 each.
     * Mode "all" uses the multi-point adapter; a style with mapPageStyle is needed, since its mode
     * and style are read directly.
     */
    private void bindMapPages(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(params);
        ArrayList<DBMapPointPageModel> mapPointPages = DatabaseClient.getMapPointPages(activity, project.id, page.id);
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

            float width = phoneWidth- (2*marginH) - (sectionMargin[0]+sectionMargin[1])- (screenMargin[0]+screenMargin[1]);
            if(mapPageMode.equals("all")){
                NavigationMultiPointMapPageAdapter adapter = new NavigationMultiPointMapPageAdapter(activity, mapPointPages, project, mapPageStyle.mapPageStyle, page, width);
                // The same layout choice recurs in the list binders: grid 1 is a linear list,
                // above 1 a grid with that many spans, 0 or below a two-column vertical grid.
                // Vertical scrolling of the nested list is always off so the outer page list does
                // the vertical scrolling; horizontal scrolling is on only for a horizontal
                // direction.
                if(gridCount ==1){//linear
                    setLinearRecycleAdapter(vh.rvSection, adapter, direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL, null);
                }else if(gridCount > 1){//grid
                    setGridRecycleAdapter(vh.rvSection, adapter, gridCount, direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL);
                }else{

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
            if (section.bgId != 0) {
                setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
            } else {
                vh.clipViewGroup.setVisibility(View.GONE);
            }
        }else{
            // With no map-point pages the list hides and the background is not touched.
            vh.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * Lists pages carrying the section's tags, queried on every bind with the section's count
     * limit, order (CREATED when its name is unknown) and order field. Vertical sections page
     * through the results ten grid rows at a time; horizontal sections show all results at once
     * without the button.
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
            order = OrderBy.getByName(contentTagPages.order, OrderBy.CREATED);
            orderBy = contentTagPages.orderBy;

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
        if(direction == PageScrollDirection.VERTICAL){
            if(displayModels != null && !displayModels.isEmpty()) {
                ArrayList<DisplayModel> finalDisplayModels = displayModels;
                ArrayList<Integer> finalTagIdList = tagIdList;

                // A step is ten rows of the grid, so 2 columns give 20 pages per step. With 45
                // results the first bind shows 20 and the button; clicks raise the counter to 2
                // (40 shown) and 3 (45 shown), where 60 ≥ 45 hides the button.
                int maxItem = gridCount*10; //10 rows
                int dataLength = displayModels.size();

                if(dataLength > maxItem){
                    // A one-element array lets the click listener change the counter, since
                    // captured locals must be effectively final; the value also goes into
                    // tagPageCounters so a rebind starts from the pages already loaded.
                    final int[] tagPageCounter = {tagPageCounters.containsKey(pageSection.id) ? tagPageCounters.get(pageSection.id) : 1};

                    // When the saved counter already covers every result the button stays hidden,
                    // as onBindViewHolder left it.
                    if(dataLength > maxItem*tagPageCounter[0]){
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

                    // tagPagesList is rebuilt on every bind from this section's current results, as
                    // many pages as its "load more" clicks have loaded, so a rebind or another
                    // tag section does not show a list built for an earlier one.
                    tagPagesList = new ArrayList<>(displayModels.subList(0, Math.min(maxItem*tagPageCounter[0], dataLength)));

                    setUpTagPages(vh, pageSection, tagPagesList);

                    vh.tvListBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The counter goes up and the list is rebuilt from index 0, so each
                            // click shows all loaded pages, not only the new step.
                            if(finalTagIdList != null && !finalTagIdList.isEmpty()) {
                                tagPageCounters.put(pageSection.id, ++tagPageCounter[0]);
                                int start = 0;
                                int end = maxItem*tagPageCounter[0];
                                if(dataLength<end) end = dataLength;
                                tagPagesList = new ArrayList<>(finalDisplayModels.subList(start, Math.min(end, finalDisplayModels.size())));
                                setUpTagPages(vh, pageSection, tagPagesList);
                            }
                            if(maxItem*tagPageCounter[0]>=dataLength) vh.tvListBtn.setVisibility(View.GONE);
                        }
                    });
                }else{
                    // At most one step of results: all are shown and the button stays hidden.
                    tagPagesList = new ArrayList<>(displayModels.subList(0, dataLength));
                    setUpTagPages(vh, pageSection, tagPagesList);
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
     * Lists the user's favourite pages, read from the database on every bind with the section's
     * tag filter, order, order field, count and untagged option; without favourites content those
     * are null or 0. Paging works as for tag pages, ten grid rows per "load more" click, with
     * counters kept per section id in favPageCounters.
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

        ArrayList<DisplayModel> finalDisplayModels = DatabaseClient.getFavoritesByTags(activity, project.id, tagIdList, order, orderBy, count, untagged);

        PageScrollDirection direction = PageScrollDirection.VERTICAL;
        int gridCount = 2;
        PageSectionStylePages stylePages = null;
        if(pageSection.style instanceof PageSectionStylePages){
            stylePages = (PageSectionStylePages) pageSection.style;
            if(stylePages.pages != null){
                gridCount = stylePages.pages.grid.grid;
                direction = stylePages.pages.grid.direction;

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
                    // One-element array so the listener can raise the counter; the counter is also
                    // saved per section so a rebind keeps the loaded pages.
                    final int[] favPageCounter = {favPageCounters.containsKey(pageSection.id) ? favPageCounters.get(pageSection.id) : 1};

                    if(size > maxItem*favPageCounter[0]){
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

                    // favPagesList is rebuilt on every bind from the current favourites, as many
                    // pages as this section's "load more" clicks have loaded, so rebinding keeps
                    // those pages without showing favourites since removed or another section's.
                    favPagesList = new ArrayList<>(finalDisplayModels.subList(0, Math.min(maxItem*favPageCounter[0], size)));

                    setUpFavoritePages(vh, finalContentFavorites, finalPageStyle, favPagesList);

                    vh.tvListBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Raises and saves the counter, then rebuilds the shown list from
                            // index 0 to the new end, clamped to the result count, and hides the
                            // button once everything is shown.
                            favPageCounters.put(pageSection.id, ++favPageCounter[0]);

                            int start = 0;
                            int end = maxItem*favPageCounter[0];
                            if(size<end) end = size;
                            favPagesList = new ArrayList<>(finalDisplayModels.subList(start, Math.min(end, finalDisplayModels.size())));
                            setUpFavoritePages(vh, finalContentFavorites, finalPageStyle, favPagesList);

                            if(maxItem*favPageCounter[0]>=size) vh.tvListBtn.setVisibility(View.GONE);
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
     * Builds the favourites grid for the given slice. Icons that are absent or have empty unicode
     * fall back to a black icon of the same glyph code, a solid variant for favourite and a
     * regular one for not favourite. A tap opens the page; cell icons fall back to the project
     * icon through getFileFromMap with isLogo. Expects a PageSectionStylePages style.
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

            // Width left for cells: phoneWidth minus both paddings, the section's left and right
            // margins and the screen's left and right margins.
            float width = phoneWidth - (2 * marginH) - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);

            FontIcon activeFavIcon = content.activeFavIcon;
            FontIcon inActiveFavIcon = content.inActiveFavIcon;
            if (activeFavIcon == null || TextUtils.isEmpty(activeFavIcon.unicode))
                activeFavIcon = new FontIcon("fa-solid", "f004", "#000000");
            if (inActiveFavIcon == null || TextUtils.isEmpty(inActiveFavIcon.unicode))
                inActiveFavIcon = new FontIcon("fa-regular", "f004", "#000000");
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
     * Horizontal variant: hides the button and shows every favourite in one nested list, with the
     * same adapter and width as setUpFavoritePages.
     */
    private void setUpHorizontalFavorites(RVViewHolder vh,ArrayList<DisplayModel> displayModels, PageSectionContentFavoritePages content, PageSectionStylePages stylePages) {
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
                setGridRecycleAdapter(vh.rvSection, adapter, 2, LinearLayoutManager.VERTICAL, false, false);
            }
        }else{
            vh.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the tag-page grid for the given slice with DisplayPageAdapter, which receives the tag
     * content and style (null when of other classes). Padding is half the cell margin percentage
     * of phoneWidth; margin_horizontal 5 on 1080 gives round(27.0) = 27 per side, and the cell
     * width is 1080 − 54 minus section and screen margins. A tap opens the page; icons fall back
     * to the project icon.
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
     * Horizontal variant of setUpTagPages: hides the button and shows all results in one nested
     * list.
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
     * Draws a data table whose first row is the header. Mode "table" or null draws a grid of
     * cells; any other mode draws cards from a header-to-column map. Search and column filters
     * each redraw from the full table, not from the other's result, so the last one changed
     * decides what shows. A non-empty table expects a PageSectionStyleDataTable style with its
     * data table, search bar and pagination styles set.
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

            // Columns offered as filters; null or empty hides the filter block.
            ArrayList<String> filterColumns = pageSectionContentDataTable.filterColumns;

            String search_visibility = pageSectionStyleDataTable.dataTableStyle.search_visibility;
            String mode = pageSectionStyleDataTable.dataTableStyle.data_table.mode;

            // Search shows when search_visibility is null or "show", with a fixed hint and the
            // search bar's colours and text style.
            if(search_visibility == null || search_visibility.equals("show")){
                vh.searchView.setVisibility(View.VISIBLE);
                vh.searchView.setHint("Search....");

                String inputPlaceHolderColor =pageSectionStyleDataTable.dataTableStyle.search_bar.inputPlaceHolderColor;
                int inputPlaceHolderColorDrawableId = ColorUtils.getColor(activity,inputPlaceHolderColor,R.color.vp_grey);
                vh.searchView.setHintTextColor(inputPlaceHolderColorDrawableId);

                setSearchStringStyle(vh.searchView,pageSectionStyleDataTable.dataTableStyle.search_bar);

                searchBarStyleSetUp(pageSectionStyleDataTable.dataTableStyle.search_bar, vh.searchView, vh.llSearchContainer);


                String[][] finalDataTable2 = dataTable;
                PageSectionStyleDataTable finalPageSectionStyleDataTable1 = pageSectionStyleDataTable;
                PageSectionContentDataTable finalPageSectionContentDataTable1 = pageSectionContentDataTable;
                // Each edit filters the full table by the text and redraws in the current mode,
                // with pagination when its visibility is null or "show".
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
                        // mode is read once at bind time and captured, so a watcher keeps the mode
                        // the section had when it was bound.
                        if(mode==null || mode.equals("table")){
                            String[][] filteredDataTable = filterTableData(finalDataTable2, s.toString());

                            String visibility = finalPageSectionStyleDataTable1.dataTableStyle.pagination.visibility;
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

            // Filter chips list the configured columns with values taken from the full table; a
            // change filters the full table by the chosen values and redraws in the current mode.
            if(filterColumns!=null && !filterColumns.isEmpty()){
                vh.llFilterContainer.setVisibility(View.VISIBLE);

                String[][] finalDataTable1 = dataTable;
                PageSectionStyleDataTable finalPageSectionStyleDataTable = pageSectionStyleDataTable;
                PageSectionContentDataTable finalPageSectionContentDataTable = pageSectionContentDataTable;
                TableColumnFilterAdapter tableColumnFilterAdapter = new TableColumnFilterAdapter(activity,filterColumns,getMappedData(dataTable),pageSectionStyleDataTable , new TableColumnFilterAdapter.Callback()
                {
                    @Override
                    public void onColumnFiltersChanged(HashMap<Integer, String> columnFilters)
                    {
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

                // The filter grid has at most two columns: 3 becomes 2, 1 stays 1.
                int gridLength = (pageSectionStyleDataTable.dataTableStyle.filter_grid.grid > 2)? 2: pageSectionStyleDataTable.dataTableStyle.filter_grid.grid;


                vh.rvFilter.setAdapter(tableColumnFilterAdapter);

                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,gridLength);
                vh.rvFilter.setLayoutManager(gridLayoutManager);



            }else{
                vh.llFilterContainer.setVisibility(View.GONE);

            }

            // Initial draw with the unfiltered table.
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
     * Draws one page of a data table and wires the previous and next buttons. Cells are laid out
     * column by column in a horizontal grid whose span count is item_per_page + 1, so each column
     * holds the header plus one page of rows; colSize is the longest row. Pages are ceil((rows −
     * 1) / item_per_page): 23 rows with 5 per page give 22 data rows and 5 pages. item_per_page
     * must be positive, since it divides.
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
            colSize = filteredDataTable[0].length;

            for(String[] cols: filteredDataTable){
                colSize = (cols.length >colSize)? cols.length : colSize;
            }
            spanCount = item_per_page + 1; //including table header;
        }


        // Page 1 is built first; its cells come column by column from getList.
        ArrayList<DataTableAdapter.TableCellData> tableData = getList(filteredDataTable,item_per_page,colSize,pageSectionStyleDataTable.tableStyle,1);

        if(tableData==null || tableData.isEmpty()){
            vh.rvTable.setVisibility(View.GONE);
        }else{
            vh.rvTable.setVisibility(View.VISIBLE);
            int[] margin = {0,0,0,0}; // sec's  margin;
            int[] screenMargin = {0,0,0,0};  // screen margin;
            if (screenStyle != null ) {
                if(screenStyle.margin!=null) screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
            }
            // Only the screen margins are taken off the width here; the section margin array stays
            // zero.
            float width = phoneWidth - (margin[0] + margin[1]) - (screenMargin[0] + screenMargin[1]);

            int finalColSize = colSize;

            DataTableAdapter dataTableAdapter = new DataTableAdapter(activity,project,tableData,pageSectionStyleDataTable , (int)width, rowSize, colSize,spanCount, new DataTableAdapter.Callback()
            {

                @Override
                public void onItemClick(int position, String selectedData)
                {
                    // Sorts by the tapped header's column (cells run column by column, spanCount
                    // per column) and redraws from page 1.
                    createDataTableWithPagination(vh, pageSectionStyleDataTable, sort2dArray(filteredDataTable, position / (item_per_page + 1)));
                }
            });

            // The page number lives in a one-element array shared by both button listeners,
            // starting at page 1 on each call.
            int[] currentPage = {1};
            vh.nextBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // Totals are worked out again on each tap from the table this call received,
                    // with the same ceiling division used below.
                    int remRows = (filteredDataTable.length-1)%item_per_page;
                    int totalPages = (filteredDataTable.length-1)/item_per_page;
                    totalPages = (remRows!=0)? totalPages+1: totalPages;

                    // Next moves on while pages remain and holds at the last page; getList slices
                    // the rows again and the adapter refreshes.
                    currentPage[0] ++;
                    if( currentPage[0] <= totalPages){
                        ArrayList<DataTableAdapter.TableCellData> tableData = getList(filteredDataTable,item_per_page,finalColSize,pageSectionStyleDataTable.tableStyle,currentPage[0]);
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
                    // Previous moves back while above page 1 and holds at 1.
                    currentPage[0] --;

                    if( currentPage[0] >=1 && currentPage[0]<=totalPages){
                        ArrayList<DataTableAdapter.TableCellData> tableData = getList(filteredDataTable,item_per_page,finalColSize,pageSectionStyleDataTable.tableStyle,currentPage[0]);
                        dataTableAdapter.refreshList(tableData);
                        setUpPagination(vh,currentPage[0],totalPages,pagination);


                    }else{
                        currentPage[0] = 1;
                    }

                }
            });

            // A non-zero border adds the grid decoration and fills the list background with the
            // border colour, black as fallback, so the gaps the decoration leaves between cells
            // show as lines.
            int border = pageSectionStyleDataTable.dataTableStyle.data_table.border;

            TableGridDecoration tableGridDecoration = null;
            if(border!=0){
                tableGridDecoration = new TableGridDecoration(border, finalColSize);
                GradientDrawable gradientDrawable = new GradientDrawable();
                int borderColor = ColorUtils.getColor(activity, pageSectionStyleDataTable.dataTableStyle.data_table.border_color,R.color.vp_black);
                gradientDrawable.setColor(borderColor);
                vh.rvTable.setBackground(gradientDrawable);
            }

            setGridRecycleAdapter(vh.rvTable, dataTableAdapter, spanCount,GridLayoutManager.HORIZONTAL,false,true, tableGridDecoration);


            int remRows = (filteredDataTable.length-1)%item_per_page;
            int totalPages = (filteredDataTable.length-1)/item_per_page;
            totalPages = (remRows!=0)? totalPages+1: totalPages;

            setUpPagination(vh,1,totalPages,pagination);
        }
    }

    /**
     * Draws the "current/total" label and styles the two arrows and the page label. Border widths
     * are stored in tenths, so 25 becomes a stroke of 2. Previous and next share one background
     * drawable; the current page uses the active colours and size with the arrows' font and takes
     * the next button's layout params object.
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
        gradientDrawable1.setStroke(next_back_border_width/10, next_back_border_color_drawable_id);
        gradientDrawable1.setColor(next_back_bg_color_drawable_id);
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
        vh.currPage.setLayoutParams(vh.nextBtn.getLayoutParams());

        PageNormalTextStyle pageNormalTextStyle2 = new PageNormalTextStyle(active_page_text_color, PageTextStyle.getByName(active_page_style,PageTextStyle.REGULAR), next_back_font ,active_page_size);
        pageNormalTextStyle2.apply(activity, vh.currPage);



    }


    /**
     * Keeps the header and each row whose value in every filtered column equals the chosen value;
     * Objects.equals lets null match null. With {2: "Red"} only rows with "Red" in column 2 stay,
     * and an empty filter map keeps every row.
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

    /**
     * Draws the whole table without pages: the span count is the row count, so each grid column
     * holds one full table column. An empty or null table hides the list.
     */
    private void createDataTable(DataTableViewHolder holder, PageSectionStyleDataTable styleDataTable,final String[][] filteredDataTable) {

        ArrayList<DataTableAdapter.TableCellData> mList = new ArrayList<>();
        int numRows = 1, numColumns = 0;

        if (filteredDataTable != null && filteredDataTable.length > 0) {


            numRows = filteredDataTable.length;

            // numColumns is the longest row, so shorter rows are padded with blank cells by
            // createAdapterList.
            numColumns = filteredDataTable[0].length;

            for (String[] strings : filteredDataTable) {
                if (strings.length > numColumns) {
                    numColumns = strings.length;
                }
            }

            mList = createAdapterList(filteredDataTable, numRows, numColumns, styleDataTable.tableStyle);
        }

        if (mList != null && !mList.isEmpty()) {
            holder.rvTable.setVisibility(View.VISIBLE);
            int[] margin = {0, 0, 0, 0};//dummy margin
            int[] screenMargin = {0, 0, 0, 0};

            if (screenStyle != null) {
                if (screenStyle != null) {
                    screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
                }
            }

            float width = phoneWidth - (margin[0] + margin[1]) - (screenMargin[0] + screenMargin[1]);

            final DataTableAdapter adapterNew = new DataTableAdapter(activity, project, mList, styleDataTable, (int) width, numRows, numColumns, numRows, new DataTableAdapter.Callback() {
                @Override
                public void onItemClick(int position, String alpha) {

                    // This sorts the rows of filteredDataTable in place by the clicked column
                    // (cells run column by column, numRows per column), with the header row
                    // excluded, and redraws the table.
                    createDataTable(holder, styleDataTable, sort2dArray(filteredDataTable, position / filteredDataTable.length));

                }
            });

            PageSectionDataTableStyle.DataTable dt = styleDataTable.dataTableStyle.data_table;

            int table_border = dt.border;
            String table_border_color = dt.border_color;

            TableGridDecoration tableItemDecoration = getTableItemDecoration(holder.rvTable, table_border, table_border_color, numColumns);

            setGridRecycleAdapter(holder.rvTable, adapterNew, numRows, GridLayoutManager.HORIZONTAL, false, true, tableItemDecoration);

        } else {
            holder.rvTable.setVisibility(View.GONE);
        }

    }

    /**
     * A border of 0 returns null, which clears decorations; otherwise the list gets the border
     * decoration and a solid background in the border colour, black as fallback.
     */
    private TableGridDecoration getTableItemDecoration(RecyclerView tagTable, int table_border, String table_border_color, int numColumns) {
        TableGridDecoration tableItemDecoration = null;

        if (table_border != 0) {
            tableItemDecoration = new TableGridDecoration(table_border, numColumns);
            GradientDrawable border = new GradientDrawable();
            border.setColor(ColorUtils.getColor(activity, table_border_color, R.color.vp_black));
            tagTable.setBackground(border);

        }
        return tableItemDecoration;
    }


    /**
     * Returns the cells for one page: a copy of the header plus data rows (page_no − 1) ×
     * itemPerPage + 1 up to itemPerPage × page_no, clamped to the last row, so page 2 with 5 per
     * page covers rows 6 to 10. The list is built for itemPerPage + 1 rows, so a short last page
     * is padded with blank cells and the grid keeps its shape.
     */
    private ArrayList<DataTableAdapter.TableCellData> getList(String[][] filteredData, int itemPerPage, int numColumns, PageSectionTagTableStyle dataTable, int page_no) {

        List<String[]> filtered = new ArrayList<>();
        //header
        filtered.add(Arrays.copyOf(filteredData[0], filteredData[0].length));

        int endIndex = (itemPerPage * page_no);
        int itemSize = filteredData.length - 1;
        if (endIndex >= itemSize) {
            endIndex = itemSize;
        }

        // Rows are copied, so the page's cells do not share row arrays with the table.
        for (int i = (page_no - 1) * itemPerPage + 1; i <= endIndex; i++) {
            filtered.add(Arrays.copyOf(filteredData[i], filteredData[i].length));
        }

        return createAdapterList(filtered.toArray(new String[0][0]), (itemPerPage + 1), numColumns, dataTable);
    }

    /**
     * Card layout without pages: the adapter gets the column map and the count passed by the
     * caller, which is the filtered table's row count; cards use at most two columns.
     */
    private void createCardData(DataTableViewHolder holder, PageSectionStyleDataTable styleDataTable, Map<String, ArrayList<String>> mapData, PageSectionContentDataTable dataTableData, int itemPerPage) {

        final DataTableCardViewAdapter adapterNew = new DataTableCardViewAdapter(activity, mapData, styleDataTable.dataTableStyle, dataTableData.cardData, itemPerPage);
        holder.rvTable.setAdapter(adapterNew);
        int i = styleDataTable.dataTableStyle.card_grid.grid;
        if (i > 2) {
            i = 2;
        }
        holder.rvTable.setLayoutManager(new GridLayoutManager(activity, i));
    }

    /**
     * Card layout with pages. numRows counts the header, so 23 rows give 22 items; with 5 per page
     * that is 5 pages and a first page of 5. Each click slices every column to the page through
     * getFilteredMap; next holds at the last page and previous at page 1, without redrawing when
     * held.
     */
    private void createCardDataPagination(DataTableViewHolder holder, PageSectionStyleDataTable styleDataTable, Map<String, ArrayList<String>> mapData, PageSectionContentDataTable dataTableData, int itemPerPage, int numRows) {

        holder.llPaginationContainer.setVisibility(View.VISIBLE);

        PageSectionDataTableStyle.Pagination pagination = styleDataTable.dataTableStyle.pagination;
        int totalItemSize = numRows - 1;
        // What the adapter shows before any click; with fewer items than a page, all of them.
        int firstPageSize = Math.min(itemPerPage, totalItemSize);
        int numOfRows = totalItemSize / itemPerPage;
        int temp = totalItemSize % itemPerPage;
        if (temp != 0) {
            numOfRows++;
        }

        final DataTableCardViewAdapter adapterNew = new DataTableCardViewAdapter(activity, mapData, styleDataTable.dataTableStyle, dataTableData.cardData, firstPageSize);
        holder.rvTable.setAdapter(adapterNew);
        int[] page_no = {1};

        final int finalNumOfPages = numOfRows;

        holder.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int totalItemSize = numRows - 1;
                int temp = totalItemSize % itemPerPage;
                int numOfRows = totalItemSize / itemPerPage;
                if (temp != 0) {
                    numOfRows++;
                }

                ++page_no[0];
                if (page_no[0] <= numOfRows) {

                    Map<String, ArrayList<String>> filteredMap = getFilteredMap(mapData, itemPerPage, styleDataTable.tableStyle, page_no[0]);

                    adapterNew.refreshCardData(filteredMap);
                    setUpPagination(holder, page_no[0], finalNumOfPages, pagination);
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
                int temp = totalItemSize % itemPerPage;
                int numOfRows = totalItemSize / itemPerPage;
                if (temp != 0) {
                    numOfRows++;
                }
                --page_no[0];
                if (page_no[0] < 1 || page_no[0] > numOfRows) {
                    page_no[0] = 1;
                    return;
                }
                Map<String, ArrayList<String>> filteredMap = getFilteredMap(mapData, itemPerPage, styleDataTable.tableStyle, page_no[0]);

                adapterNew.refreshCardData(filteredMap);
                setUpPagination(holder, page_no[0], finalNumOfPages, pagination);

            }
        });

        int i = styleDataTable.dataTableStyle.card_grid.grid;
        if (i > 2) {
            i = 2;
        }
        holder.rvTable.setLayoutManager(new GridLayoutManager(activity, i));


        setUpPagination(holder, 1, finalNumOfPages, pagination);
    }

    /**
     * Cuts each column list to one page, items (page_no − 1) × n up to page_no × n, clamped to the
     * list size, so page 3 with 5 per page takes indices 10 to 14. The sublists are copied into
     * new lists, so later changes to one do not reach the other.
     */
    private Map<String, ArrayList<String>> getFilteredMap(Map<String, ArrayList<String>> mapData, int finalItemPerPage, PageSectionTagTableStyle styleDataTable, int page_no) {
        Map<String, ArrayList<String>> filteredMap = new HashMap<>();

        Set<String> keySet = mapData.keySet();
        int startIndex = (page_no - 1) * finalItemPerPage;

        for (String key : keySet) {
            ArrayList<String> list = mapData.get(key);

            List<String> sublist = list.subList(startIndex, Math.min(startIndex + finalItemPerPage, list.size()));

            filteredMap.put(key, new ArrayList<>(sublist));
        }
        return filteredMap;
    }

    /**
     * Lists cells column by column, all rows of column 0 first, which matches a horizontal grid
     * with numRows spans that fills each column top to bottom. Null or empty values and cells
     * beyond a row's end or the data's last row become a single space, so every row and column
     * gets a cell. Each cell carries the four row styles and four column styles for the adapter.
     */
    private ArrayList<DataTableAdapter.TableCellData> createAdapterList(String[][] filteredData
            , int numRows, int numColumns, PageSectionTagTableStyle styleDataTable) {
        ArrayList<DataTableAdapter.TableCellData> mList = new ArrayList<>();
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

    /**
     * Sorts rows 1 to the end in place by the given column with String.compareTo, so the header
     * stays first and the order is case-sensitive and by character ("10" before "9"). Returns the
     * same array it was given.
     */
    private String[][] sort2dArray(String[][] filteredData, int position) {


        Arrays.sort(filteredData, 1, filteredData.length, new Comparator<String[]>() {
            @Override
            public int compare(String[] strings, String[] t1) {
                return strings[position].compareTo(t1[position]);
            }
        });

        return filteredData;

    }

    /**
     * Returns a copy of the header and of each row in which any cell contains the text, ignoring
     * case, so "ab" matches "CAB"; the break stops at the first matching cell so a row is added
     * once. An empty text keeps every row, since every string contains "".
     */
    private String[][] filterTableData(String[][] dataTable, String text) {
        List<String[]> result = new ArrayList<>();

        result.add(Arrays.copyOf(dataTable[0], dataTable[0].length));

        for (int row = 1; row < dataTable.length; row++) {
            for (int col = 0; col < dataTable[row].length; col++) {
                if (dataTable[row][col].toLowerCase().contains(text.toLowerCase())) {
                    result.add(Arrays.copyOf(dataTable[row], dataTable[row].length));
                    break;
                }
            }
        }

        return result.toArray(new String[0][0]);
    }

    /**
     * Turns rows into a map from header name to that column's values, in header order thanks to
     * LinkedHashMap; a repeated header name keeps only its last column.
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

    /**
     * Draws the second table type: cells column by column with blanks for empty values, a
     * horizontal grid whose span count is the row count, and an optional border. The header title
     * follows the header's visibility flag directly. The style must be PageSectionStyleTable2 when
     * the table has data.
     */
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
        // numRows starts at 1 and numColumns at 0, so a null or empty table gives no cells and
        // hides the list.
        int numColumns = 0, numRows = 1;
        if (section.content instanceof PageSectionContentTable2) {
            String[][] filteredData = ((PageSectionContentTable2) section.content).table;

            if (filteredData != null && filteredData.length > 0) {

                numRows = filteredData.length;

                numColumns = filteredData[0].length;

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

            // Width for cells: phoneWidth minus the section's and the screen's left and right
            // margins; no cell padding here.
            float width = phoneWidth - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);
            Table2Adapter adapter = new Table2Adapter(activity, project, mList, (int) width, styleTable2, numRows, numColumns);
            int table_border = styleTable2.styleTable2.table2.table_border;

            TableGridDecoration tableItemDecoration = getTableItemDecoration(viewHolder.rvSection, table_border, styleTable2.styleTable2.table2.table_border_color, numColumns);

            setGridRecycleAdapter(viewHolder.rvSection, adapter, numRows, GridLayoutManager.HORIZONTAL, false, true, tableItemDecoration);
        }

        if (section.bgId != 0) {
            setSectionBackGround(viewHolder.sectionBgImage, getFileFromMap(section.bgId, false), viewHolder, section.style);
        } else {
            viewHolder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the current page's tags as a table, one row per tag holding the path from its root tag
     * down to the tag itself. Both the page's tag ids and all project tags are read from the
     * database on every bind.
     */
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

            // A tag id not found among the project tags adds no row.
            for (int i = 0; i < pageTagIds.size(); i++) {
                DBTagModel dbTagModel = fullTagModelList.get(pageTagIds.get(i));
                ArrayList<String> tags = new ArrayList<>();
                if (dbTagModel != null) {
                    tags.add(dbTagModel.title);

                    // walk up the parent chain; stop when a parent is not among the project tags
                    while (!dbTagModel.parent_project_tag_id.isEmpty()) {
                        DBTagModel parentTagModel = fullTagModelList.get(Integer.parseInt(dbTagModel.parent_project_tag_id));
                        if (parentTagModel != null) {
                            tags.add(parentTagModel.title);
                            dbTagModel = parentTagModel;
                        } else {
                            break;
                        }
                    }
                    Collections.reverse(tags);

                    Comparator<ArrayList<String>> customComparator = new Comparator<ArrayList<String>>() {
                        @Override
                        public int compare(ArrayList<String> a, ArrayList<String> b) {
                            return a.get(0).compareTo(b.get(0));
                        }
                    };

                    filteredTagData.add(tags);
                    // Rows are sorted by their root title after each addition, so rows sharing a
                    // root end up next to each other.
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

                    // A shorter path gets blank cells for the columns it lacks, so every column
                    // has a cell in every row.
                    if (col <= data.size() - 1) {
                        mList.add(new TagTableAdapter.TableCellData(row, col, data.get(col), rowStyles, colStyles));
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

            // A positive border adds a transparent grid decoration of that width between cells.
            if (style != null && style.tagTableStyle.tags.table_border > 0) {
                itemDecoration = new GridItemDecoration(Color.TRANSPARENT, style.tagTableStyle.tags.table_border, RecyclerView.HORIZONTAL, numRows);
            }
            setGridRecycleAdapter(viewHolder.rvSection, adapter, numRows, GridLayoutManager.HORIZONTAL, false, true, itemDecoration);
        }

        if (section.bgId != 0) {
            setSectionBackGround(viewHolder.sectionBgImage, getFileFromMap(section.bgId, false), viewHolder, section.style);
        } else {
            viewHolder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Stories Binder
     */
    private void bindStories(PageSection pageSection, RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.START;
        holder.rvSection.setLayoutParams(params);

        ArrayList<StoryModel> storyModelArrayList = null;
        if (pageSection.content instanceof PageSectionContentStories) {
            storyModelArrayList = ((PageSectionContentStories) pageSection.content).storyModelArrayList;
        }
        if (storyModelArrayList != null && !storyModelArrayList.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);

            PageSectionStyleStories pageSectionStyleStories = null;
            if (pageSection.style instanceof PageSectionStyleStories) {
                pageSectionStyleStories = (PageSectionStyleStories) pageSection.style;
            }

            StoryAdapter adapter = new StoryAdapter(activity, storyModelArrayList,
                    pageSectionStyleStories, pageComponentData, project.id, page.id);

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
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        holder.rvSection.setLayoutParams(params);
        ArrayList<ButtonSectionModel> list = null;
        if (pageSection.content instanceof PageSectionContentButton) {
            list = ((PageSectionContentButton) pageSection.content).list;
        }
        if (list != null && !list.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);

            PageScrollDirection pageScrollDirection = PageScrollDirection.VERTICAL;
            int grid = 2;
            float margin = 0;
            PageSectionStyleButtons pageSectionStyleButtons = null;
            if (pageSection.style instanceof PageSectionStyleButtons) {
                pageSectionStyleButtons = (PageSectionStyleButtons) pageSection.style;
                if (pageSectionStyleButtons.buttons != null) {
                    pageScrollDirection = pageSectionStyleButtons.buttons.grid.direction;
                    grid = pageSectionStyleButtons.buttons.grid.grid;
                    // The column count is clamped: more columns than buttons become the button
                    // count (4 for 3 buttons gives 3), above 6 becomes 6 (8 for 10 buttons), and a
                    // negative count becomes 2; 0 is left to the two-column default below.
                    if (grid > list.size()) grid = list.size();
                    if (grid > 6) grid = 6;
                    if (grid < 0) grid = 2;

                    // Padding per side is half the cell margin as a percentage of phoneWidth:
                    // margin_horizontal 6 on 1080 gives round(32.4) = 32.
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
            float parentWidth = phoneWidth - margin * 2 - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);

            ButtonParentAdapter parentAdapter = new ButtonParentAdapter(activity, list,
                    pageSectionStyleButtons, parentWidth, pageComponentData, project.id);

            if(grid > list.size()) grid = list.size();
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
        if (pageSection.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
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

        // Built by putPagesInMap; sections whose pages all failed to resolve were already removed.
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
                            AnalyticsUtils.logEvent(activity, new AnalyticsModel(AnalyticsConstants.EVENT.PAGE, SOURCE.LIST),
                                    page, pageModel);
                            IntentUtils.launchPageActivity(activity, project.id, pageModel.id);
                        }

                        @Override
                        public DBFileModel getIconFile(int icon_file_id) {
                            return getFileFromMap(icon_file_id, true);
                        }
                    });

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

        if (pageSection.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     *  Type Search View
     */

    private void bindSearchViewType(PageSection pageSection, SearchViewHolder holder) {
        holder.searchView.setText("");
        if(pageSection.content instanceof PageSectionContentSearch) {
            PageSectionContentSearch searchContent = (PageSectionContentSearch) pageSection.content;

            PageSectionStyleSearch pageStyleSearch = null;

            if (pageSection.style instanceof PageSectionStyleSearch) {
                pageStyleSearch = (PageSectionStyleSearch) pageSection.style;
            }

            // With an icon the button shows it; otherwise the button title, or "Search" when the
            // title is empty.
            if(searchContent.icon.unicode != null) {
                FontCache.setFontIcon(activity, holder.button, searchContent.icon);
            } else {
                if (searchContent.buttonTitle.isEmpty()) {
                    holder.button.setText("Search");
                } else {
                    holder.button.setText(searchContent.buttonTitle);
                }
            }
            // Every tag of the project, read from the database on each bind, becomes a candidate
            // filter.
            HashMap<Integer, DBTagModel> projectDataHashMap = DatabaseClient.getProjectTags(activity, project.id);

            Set<Integer> tagIds = projectDataHashMap.keySet();

            ArrayList<FilterItem> filterItemArrayList = new ArrayList<>();
            // One filter item per project tag, unchecked, titled with the tag title; sorted by
            // title below.
            for (int tagId : tagIds) {
                StringBuilder sb = new StringBuilder(projectDataHashMap.get(tagId).title);
                filterItemArrayList.add(new FilterItem(sb.toString(), false, tagId));
            }

            Collections.sort(filterItemArrayList, (fi1,fi2) -> fi1.checkBoxTitle.compareTo(fi2.checkBoxTitle));
            /*
              GET ALL PARENT TAG IDS
             */
            HashSet<Integer> parentTagIdsList = new HashSet<>();
            // getParentTagId reads the tag from the database, twice per tag here; 0 means a
            // top-level tag and is not collected.
            for (int tagId : tagIds) {
                if(getParentTagId(tagId) != 0) {
                    parentTagIdsList.add(getParentTagId(tagId));
                }
            }

            mapSectionTags = new HashMap<>();

            // Groups the filter items under the title of their parent tag; items of top-level tags
            // belong to no group.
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

            // Collects, once each, the part before the slash of titles containing exactly one
            // slash, so "Colour/Red" gives "Colour".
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
            // The selection set is new on each bind, so checked tags from an earlier bind do not
            // narrow this one.
            tagIdsSet = new HashSet<>();
            // pageStyleSearch is assigned after its declaration, so it is not effectively final
            // and the click listener cannot capture it. This final copy is what the listener
            // captures.
            PageSectionStyleSearch finalPageStyleSearch = pageStyleSearch;
            // The button reads the field text at tap time; the results screen gets project id,
            // query, page id and section id.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String searchResultView = finalPageStyleSearch.searchStyle.search.result;
                    String queryString = String.valueOf(holder.searchView.getText());
                    // An empty or "default" result setting picks the separate results screen.
                    if(searchResultView.isEmpty() || searchResultView.equals("default")) {
                        Intent intent = new Intent(activity, SearchResultActivity.class);
                        intent.putExtra("project_id", project.id);
                        intent.putExtra("query", queryString);
                        intent.putExtra("page_id", page.id);
                        intent.putExtra("section_id", pageSection.id);

                        activity.startActivity(intent);
                    } else {
                        holder.llSearchContentContainer.setVisibility(View.VISIBLE);

                        // The inline path searches by the typed query, shows an empty message when
                        // nothing matches, and shows "load more" only when there are at least
                        // maxItem results; each click adds one page through loadData.
                        if(project == null) return;
                        searchResults.clear();
                        int maxItem = finalPageStyleSearch.searchStyle.result.maxItem;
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
                                if (iconFileId > 0 && !iconFileIds.contains(iconFileId))
                                    iconFileIds.add(iconFileId);
                            }
                            // Icon files are fetched once for the distinct positive icon ids of
                            // the results and shared with later loadData calls.
                            final Map<Integer, DBFileModel> mapIcons = DatabaseClient.getMapFilesByIds(activity, iconFileIds);
                            final int[] count = {1};
                            if (maxItem > searchResults.size()) {
                                holder.btnLoadMore.setVisibility(View.GONE);
                            } else {
                                holder.btnLoadMore.setVisibility(View.VISIBLE);
                                holder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        count[0]++;
                                        loadData(mapIcons, finalPageStyleSearch, count[0], maxItem,
                                                holder, queryString, searchContent);
                                    }
                                });
                            }
                            SearchResultAdapter resultAdapter = new SearchResultAdapter(activity, searchResults, mapIcons,
                                    project, finalPageStyleSearch, maxItem, searchContent);
                            holder.rvSearchContent.setAdapter(resultAdapter);
                            // Mode "list" or empty gives a vertical list; anything else a grid
                            // with the page style's column count.
                            String searchResultType = finalPageStyleSearch.searchStyle.search.mode;
                                if (searchResultType.isEmpty() || searchResultType.equals("list")) {
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                                    holder.rvSearchContent.setLayoutManager(layoutManager);
                                } else {
                                    int grid = finalPageStyleSearch.pageStyle.grid.grid;
                                    GridLayoutManager layoutManager = new GridLayoutManager(activity, grid);
                                    holder.rvSearchContent.setLayoutManager(layoutManager);
                                }
                        }
                    }
                }
            });

            String searchHideTag = pageStyleSearch.searchStyle.search.tags;

            String searchMode = pageStyleSearch.searchStyle.search.searchMode;

            // The filter bar hides in "search" mode or when tagFilter is "hide"; otherwise it gets
            // the filter bar's colours and a fixed hint.
            if(searchMode.equals("search") || pageStyleSearch.searchStyle.search.tagFilter.equals("hide")) {
                holder.llFilterContainer.setVisibility(View.GONE);
            } else {
                holder.llFilterContainer.setVisibility(View.VISIBLE);
                PageSectionSearchStyle.SearchBar filterBar = pageStyleSearch.searchStyle.filterBar;
                searchBarStyleSetUp(filterBar, holder.filter, holder.llFilterContainer);
                searchButtonStyleSetUp(filterBar, holder.filterSearch);

                setSearchStringStyle(holder.filter, filterBar);
                holder.filter.setHint("Filter");
            }

            // A tags value other than empty and "one" hides the one-level checkboxes and uses the
            // two-level tag list for "tags" and "search_tags"; empty or "one" uses the one-level
            // list. Empty or "search" mode shows only the text search.
            if (!searchHideTag.isEmpty() && !searchHideTag.equals("one")) {
                holder.llCheckBoxContainer.setVisibility(View.GONE);
                holder.llFilterContainer.setVisibility(View.GONE);
                if(searchMode.isEmpty() || searchMode.equals("search")) {
                    setupSearchView(searchContent, pageStyleSearch, holder);
                } else if(searchMode.equals("tags")) {
                    holder.llTagLevelContainer.setVisibility(View.VISIBLE);

                    setUpTagLevelCheckboxes(pageSection, filterItemArrayList, searchContent, pageStyleSearch, holder, mapSectionTags, pageStyleSearch.searchStyle);
                } else if(searchMode.equals("search_tags")) {
                    holder.llTagLevelContainer.setVisibility(View.VISIBLE);
                    holder.searchView.setVisibility(View.VISIBLE);

                    setupSearchView(searchContent, pageStyleSearch, holder);
                    setUpTagLevelCheckboxes(pageSection, filterItemArrayList, searchContent, pageStyleSearch, holder, mapSectionTags, pageStyleSearch.searchStyle);
                }
            } else {
                if(searchMode.isEmpty() || searchMode.equals("search")) {
                    holder.searchView.setVisibility(View.VISIBLE);
                    setupSearchView(searchContent, pageStyleSearch, holder);
                } else if (searchMode.equals("tags")) {
                    holder.searchView.setVisibility(View.GONE);
                    holder.llCheckBoxContainer.setVisibility(View.VISIBLE);
                    setUpTagCheckBoxes(pageSection, filterItemArrayList, pageStyleSearch, holder, searchContent);
                } else if (searchMode.equals("search_tags")) {
                    holder.searchView.setVisibility(View.VISIBLE);
                    holder.llCheckBoxContainer.setVisibility(View.VISIBLE);

                    setupSearchView(searchContent, pageStyleSearch, holder);
                    setUpTagCheckBoxes(pageSection, filterItemArrayList, pageStyleSearch, holder, searchContent);
                }

            }
        }
        if (pageSection.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the searched data in RecyclerView using Search Adapter
     *
     * @param mapIcons      The icon files of the results, by file id
     * @param pageStyleSearch The page section style
     * @param count         The number of pages to show
     * @param maxItem       The number of items per page
     * @param holder        The View Holder for the Search View
     * @param queryString   The query to initialize the data in search view
     * @param searchContent The content of the search View
     * @return              The total number of results found
     */
    private int loadData (Map<Integer, DBFileModel> mapIcons, PageSectionStyleSearch pageStyleSearch,
                          int count, int maxItem, SearchViewHolder holder, String queryString, PageSectionContentSearch searchContent) {
        ArrayList<DisplayModel> displayModelArrayList;
        // A tag selection takes priority over the typed query. The button hides once maxItem ×
        // count covers all results: 10 per page, 3 pages and 25 results give 30 ≥ 25. The adapter
        // is rebuilt with the whole result list and maxItem × count as its limit.
        if (tagIdsList != null && !tagIdsList.isEmpty()) {
            displayModelArrayList = DatabaseClient.getSearchDisplayListByTags(activity,
                    project.id, project.app_page_id, tagIdsList);
        } else {
            displayModelArrayList = DatabaseClient.getSearchDisplayList(activity,
                    project.id, project.app_page_id, queryString);
        }
        if (maxItem * count >= displayModelArrayList.size()) {
            holder.btnLoadMore.setVisibility(View.GONE);
        } else {
            holder.btnLoadMore.setVisibility(View.VISIBLE);
        }
        SearchResultAdapter resultAdapter = new SearchResultAdapter(activity, displayModelArrayList, mapIcons,
                project, pageStyleSearch, maxItem * count, searchContent);
        holder.rvSearchContent.setAdapter(resultAdapter);
        String searchResultType = pageStyleSearch.searchStyle.search.mode;
        if (!searchResultType.isEmpty() && !searchResultType.equals("list")) {
            int grid = pageStyleSearch.pageStyle.grid.grid;
            GridLayoutManager layoutManager = new GridLayoutManager(activity, grid);
            holder.rvSearchContent.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            holder.rvSearchContent.setLayoutManager(layoutManager);
        }
        return displayModelArrayList.size();
    }

    /**
     * Sets up the two-level tag list, grouped by parent tag in mapFilter. Checked titles are
     * joined with commas into the search field, and checked ids go into the shared selection and
     * rewire the search button.
     */
    private void setUpTagLevelCheckboxes(PageSection pageSection, ArrayList<FilterItem> filterItems,
                                         PageSectionContentSearch searchContent, PageSectionStyleSearch pageStyleSearch,
                                         SearchViewHolder holder, Map<String, ArrayList<FilterItem>> mapFilter,
                                         PageSectionSearchStyle searchStyle) {

        // The level-two ids last added to the set.
        HashSet<Integer> levelTwoIds = new HashSet<>();
        TagLevelTwoAdapter adapter = new TagLevelTwoAdapter(activity, filterItems,
                searchContent, pageStyleSearch.searchStyle, mapFilter,
                new TagLevelTwoAdapter.Callback() {

                    @Override
                    public void onCheckedTagIdsChanged(ArrayList<Integer> searchTagIds) {
                        // The adapter hands over its whole selection, which replaces the level-two
                        // ids added before; whatever level one left in the set stays, so both
                        // levels narrow the same search. The set drops repeated ids, and a fresh
                        // list is built so a list already captured by an earlier click listener is
                        // never changed.
                        tagIdsSet.removeAll(levelTwoIds);
                        levelTwoIds.clear();
                        if (searchTagIds != null)
                            levelTwoIds.addAll(searchTagIds);
                        tagIdsSet.addAll(levelTwoIds);
                        tagIdsList = new ArrayList<>(tagIdsSet);
                        searchWithTags(pageSection, tagIdsList, pageStyleSearch, holder, searchContent);
                    }

                    @Override
                    public void onCheckedTitlesChanged(LinkedList<String> resultSearchString) {
                        // A null or empty title list clears the field.
                        if (resultSearchString != null && !resultSearchString.isEmpty()) {
                            holder.searchView.setText(String.join(",", resultSearchString));
                        } else {
                            holder.searchView.setText("");
                        }
                    }
                });

        // Vertical grids use at most two columns; a horizontal direction uses one row that scrolls
        // sideways.
        int gridCount = searchStyle.tagsGrid.grid;
        gridCount = gridCount > 2 ? 2 : gridCount;

        if (searchStyle.tagsGrid.direction.equals(PageScrollDirection.HORIZONTAL)) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1,
                    GridLayoutManager.HORIZONTAL, false);
            holder.rvTagsLevelTwo.setLayoutManager(gridLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, gridCount,
                    GridLayoutManager.VERTICAL, false);
            holder.rvTagsLevelTwo.setLayoutManager(gridLayoutManager);
        }

        holder.rvTagsLevelTwo.setAdapter(adapter);
    }

    /**
     * Replaces the search button's listener with one that searches by the given tag ids. tagIds is
     * the list made at the last selection change, so the listener searches by the selection as it
     * was then. The results screen gets the ids as its query extra; inline results come from the
     * database by tags, with the empty message when nothing matches.
     */
    private void searchWithTags(PageSection pageSection, ArrayList<Integer> tagIds,
                                PageSectionStyleSearch pageStyleSearch, SearchViewHolder holder,
                                PageSectionContentSearch searchContent) {
        ArrayList<DisplayModel> searchResultList = new ArrayList<>();
        holder.button.setOnClickListener(v -> {
            String searchListType = pageStyleSearch.searchStyle.search.result;
            String searchQuery = String.valueOf(holder.searchView.getText());
            // For the results screen a non-empty id list is added as the query extra; otherwise
            // the screen opens without a query.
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
                searchResultList.clear();
                ArrayList<DisplayModel> searchDisplayList = null;
                int maxItem = pageStyleSearch.searchStyle.result.maxItem;

                // With no tag ids nothing is queried and the empty message shows.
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
                        if (iconFileId > 0 && !iconIds.contains(iconFileId)) {
                            iconIds.add(iconFileId);
                        }
                    }

                    // Icons for the distinct positive icon ids, shared with loadData clicks.
                    Map<Integer, DBFileModel> mapIcons = DatabaseClient.getMapFilesByIds(activity, iconIds);
                    int[] count = {1};

                    // "Load more" shows only when results exceed maxItem; exactly maxItem results
                    // fit on the first page.
                    if (maxItem >= searchResultList.size()) {
                        holder.btnLoadMore.setVisibility(View.GONE);
                    } else {
                        holder.btnLoadMore.setVisibility(View.VISIBLE);
                        holder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each click shows one more page; loadData reads the current
                                // tagIdsList field, which is the same selection unless it has
                                // changed since.
                                loadData(mapIcons, pageStyleSearch, ++count[0], maxItem, holder, searchQuery, searchContent);
                            }
                        });
                    }

                    SearchResultAdapter searchAdapter = new SearchResultAdapter(activity, searchResultList,
                            mapIcons, project, pageStyleSearch, maxItem, searchContent);
                    holder.rvSearchContent.setAdapter(searchAdapter);

                    // List or grid layout for the results
                    String resultMode = pageStyleSearch.searchStyle.search.mode;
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
     * Sets up the one-level checkbox list. Its selection replaces the whole tag set and rewires
     * the search button; checked titles are joined with commas into the search field. Typing in
     * the filter field filters the checkbox list through the adapter's Filter; the grid uses the
     * tags grid count.
     */
    private void setUpTagCheckBoxes(PageSection pageSection,
                                    ArrayList<FilterItem> filterItems,
                                    PageSectionStyleSearch pageStyleSearch, SearchViewHolder holder,
                                    PageSectionContentSearch searchContent) {

        SearchFilterLevelOneAdapter searchFilterAdapter = new SearchFilterLevelOneAdapter(filterItems,
                activity, pageStyleSearch.searchStyle,
                new SearchFilterLevelOneAdapter.Callback() {
                    @Override
                    public void onCheckedTitlesChanged(LinkedList<String> searchString) {
                        holder.searchView.setText(String.join(",", searchString));
                    }

                    @Override
                    public void onCheckedTagIdsChanged(ArrayList<Integer> searchTagIds) {
                        // The level-one adapter reports its whole selection, so the set is cleared
                        // and refilled rather than merged.
                        tagIdsSet.clear();
                        if (searchTagIds != null)
                            tagIdsSet.addAll(searchTagIds);
                        tagIdsList = new ArrayList<>(tagIdsSet);
                        searchWithTags(pageSection, tagIdsList, pageStyleSearch, holder, searchContent);
                    }
                });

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
                // Filtering only changes which checkboxes are listed.
                searchFilterAdapter.getFilter().filter(searchString);
            }
        });

        int gridCount = pageStyleSearch.searchStyle.tagsGrid.grid;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,
                gridCount);
        holder.rvCheckBoxes.setLayoutManager(gridLayoutManager);
        holder.rvCheckBoxes.setAdapter(searchFilterAdapter);
    }

    /**
     * Styles the search field and button and places the container. The hint is the content's
     * placeholder and the left padding is the style's horizontal margin plus 20. The container
     * margins use the style's margin values as they are, not as percentages of phoneWidth.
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
        layoutParams.setMargins(width, height, width, height);
        holder.llSearchContainer.setLayoutParams(layoutParams);
    }

    // counts how often the character occurs in the string
    private int getCharacterCount(char character, String text) {
        int count = 0;
        if (text.length() == 0) {
            return count;
        } else {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == character) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Reads the tag from the database; an empty parent id gives 0, otherwise the id parsed from
     * the string, so "12" gives 12. The tag must exist.
     */
    private int getParentTagId(Integer selectedTagId) {
        DBTagModel dbTagModel = DatabaseClient.getTag(activity, project.id, selectedTagId);
        if (dbTagModel.parent_project_tag_id.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(dbTagModel.parent_project_tag_id);
    }

    /**
     * Text colour, fill and border of a search or filter button; border widths are stored in
     * tenths, so 20 gives 2.
     */
    private void searchButtonStyleSetUp(PageSectionSearchStyle.SearchBar searchBarStyle, TextView button) {
        button.setTextColor(ColorUtils.getColor(activity, searchBarStyle.buttonColor,
                searchBarStyle.buttonColorAlpha, R.color.vp_grey));
        GradientDrawable gradientDrawable = new GradientDrawable();
        int buttonBorderWidth = searchBarStyle.buttonBorderWidth / 10;
        int buttonBorderColor = ColorUtils.getColor(activity, searchBarStyle.buttonBorderColor,
                searchBarStyle.buttonBorderColorAlpha, R.color.vp_grey);
        int buttonBackgroundColor = ColorUtils.getColor(activity, searchBarStyle.buttonBgColor,
                searchBarStyle.buttonBgColorAlpha, R.color.vp_grey);
        gradientDrawable.setColor(buttonBackgroundColor);
        gradientDrawable.setStroke(buttonBorderWidth, buttonBorderColor);
        button.setBackground(gradientDrawable);
    }

    /**
     * Gives the container a rounded, bordered background and clips children to its outline so the
     * field follows the rounded corners; the field's left padding and hint colour match
     * setupSearchView.
     */
    private void searchBarStyleSetUp(PageSectionSearchStyle.SearchBar searchBarStyle,
                                     EditText searchEdittext, LinearLayout container) {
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
        container.setClipToOutline(true);

        searchEdittext.setPadding(searchBarStyle.inputMarginHorizontal + 20,
                0, 0, 0);
        int hintColor = ColorUtils.getColor(activity, searchBarStyle.inputPlaceHolderColor,
                searchBarStyle.inputColorAlpha, R.color.vp_grey);
        searchEdittext.setHintTextColor(hintColor);
    }

    /**
     * Applies the bar's font, style (REGULAR when unknown), size and colour, then sets the view's
     * alpha from inputColorAlpha.
     */
    private void setSearchStringStyle(EditText text, PageSectionSearchStyle.SearchBar searchBarStyle) {
        String value = searchBarStyle.font;
        String style = searchBarStyle.style;
        int size = searchBarStyle.size;
        String color = searchBarStyle.inputColor;
        PageNormalTextStyle pageTextStyle = new PageNormalTextStyle(color, PageTextStyle
                .getByName(style, PageTextStyle.REGULAR), value, size);
        pageTextStyle.apply(activity, text);
        text.setAlpha(searchBarStyle.inputColorAlpha);
    }

    /**
     * Lists the section's services in a list or grid. Cell margins become padding and come off the
     * width with section and screen margins. Taps open a page or a bookmark only when found in the
     * page data maps, logging the event first; images resolve without the project-icon fallback.
     */
    private void bindServices(PageSection pageSection, RVViewHolder holder) {
        PageSectionContentServices content;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(layoutParams);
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
                    // Same half-margin rule: margin_horizontal 4 on 1080 gives round(21.6) = 22 on
                    // each side.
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
                    // Taps on pages or bookmarks not in the page data are ignored.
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
                    // Resolves through the page data's shared bookmark map, so services can list
                    // bookmarks that no bookmarks section uses.
                    return getBookmarksByIds(pageComponentData.mapBookmarks, bookmarkIds);
                }
            });

            // The column count is capped at the number of services: a grid of 3 for 2 services
            // becomes 2.
            if (grid > services.size()) {
                grid = services.size();
            }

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
        if (pageSection.bgId != 0) {
            DBFileModel fileModel = getFileFromMap(pageSection.bgId, false);
            setSectionBackGround(holder.sectionBgImage, fileModel, holder, pageSection.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the project addresses resolved in the constructor in a vertical list with dividers.
     * The list hides when there is no address style or when it turns off both the map and the info
     * part.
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


    /**
     * Shows the gallery files resolved in the constructor, which carry page and bookmark targets;
     * the adapter also gets the raw image list. A tap opens the full-screen gallery with the
     * zoom-title flag and SOURCE.GALLERY. The background is set only when there are images.
     */
    private void bindGallery(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams rvTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(rvTabParams);

        BasePageSectionContent content = section.content;
        PageSectionContentGallery sectionContent = null;
        if (content instanceof PageSectionContentGallery) {
            sectionContent = (PageSectionContentGallery) content;
        }

        ArrayList<DBFileModel> listImages = mapSectionFiles.get(section.id);
        if (listImages != null && !listImages.isEmpty()) {
            vh.rvSection.setVisibility(View.VISIBLE);

            PageSectionStyleGallery styleGallery = null;

            PageScrollDirection scrollType = PageScrollDirection.VERTICAL;
            // Without a gallery style the grid is three columns, vertical, with no padding.
            int grid = 3;
            boolean titleVisibility = false;
            int padding = 0;

            BasePageSectionStyle style = section.style;
            if (style instanceof PageSectionStyleGallery) {
                styleGallery = (PageSectionStyleGallery) style;
                if (styleGallery != null && styleGallery.images != null) {
                    scrollType = styleGallery.images.grid.direction;
                    grid = styleGallery.images.grid.grid;
                    padding = Math.round(phoneWidth * (styleGallery.images.cell.margin_horizontal / 2f) / 100);
                    int vPadding = Math.round(phoneWidth * (styleGallery.images.cell.margin_vertical / 2f) / 100);
                    vh.rvSection.setPadding(padding, vPadding, padding, vPadding);
                    titleVisibility = styleGallery.images.zoom_title_visibility;
                }
            }

            int[] sectionMarginArr = {0, 0, 0, 0};
            if (styleGallery != null && styleGallery.section != null && styleGallery.section.margin != null) {
                sectionMarginArr = styleGallery.section.margin.getMarginArr(phoneWidth);
            }

            int[] pageMarginArr = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                pageMarginArr = screenStyle.margin.getMarginArr(phoneWidth);
            }

            // Width for cells after padding and the section's and screen's left and right margins.
            float width = phoneWidth - (padding * 2) - (sectionMarginArr[0] + sectionMarginArr[1]) - (pageMarginArr[0] + pageMarginArr[1]);
            boolean finalTitleVisibility = titleVisibility;
            ProductGalleryImageAdapter adapter = new ProductGalleryImageAdapter(activity, listImages, width, styleGallery, sectionContent.listIds, new ProductGalleryImageAdapter.Callback() {

                @Override
                public void openGallery(ArrayList<DBFileModel> tabFiles, int pos, BookmarkTarget target) {
                    callback.openGallery(tabFiles, pos, finalTitleVisibility, SOURCE.GALLERY, target);
                }
            });

            if (grid == 1) {
                setLinearRecycleAdapter(vh.rvSection, adapter, (scrollType == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL), false, scrollType == PageScrollDirection.HORIZONTAL, null);
            } else if (grid > 1) {
                setGridRecycleAdapter(vh.rvSection, adapter, grid, scrollType == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, scrollType == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(vh.rvSection, adapter, 2, RecyclerView.VERTICAL, false, false);
            }

            if (section.bgId != 0) {
                setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh,  section.style);
            } else {
                vh.clipViewGroup.setVisibility(View.GONE);
            }
        } else {
            vh.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the section's bookmarks. A horizontal direction gives a width that wraps its content
     * and no dividers; vertical gets full width and a vertical divider. A tap logs a BOOKMARK
     * event and hands the bookmark to BookmarkUtils.
     */
    private void bindBookmarks(PageSection section, RVViewHolder vh) {
        PageScrollDirection direction = PageScrollDirection.VERTICAL;

        PageSectionStyleBookmarks styleBookmarks = null;
        BasePageSectionStyle style = section.style;
        if (style instanceof PageSectionStyleBookmarks) {
            styleBookmarks = (PageSectionStyleBookmarks) style;
            if (styleBookmarks != null && styleBookmarks.bookmarks != null) {
                direction = styleBookmarks.bookmarks.direction;
            }

        }
        LinearLayout.LayoutParams rvTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (direction == PageScrollDirection.HORIZONTAL) {
            rvTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        vh.rvSection.setLayoutParams(rvTabParams);

        ArrayList<DBBookmarkModel> list = mapSectionBookmarks.get(section.id);
        if (list != null && !list.isEmpty()) {
            vh.rvSection.setVisibility(View.VISIBLE);

            BookmarkAdapter adapter = new BookmarkAdapter(activity, project, list, styleBookmarks, new BookmarkAdapter.Callback() {
                @Override
                public void onViewClick(DBBookmarkModel bookmark, int position) {

                    AnalyticsUtils.logEvent(activity,
                            new AnalyticsModel(EVENT.BOOKMARK, SOURCE.LIST),
                            bookmark, page);

                    BookmarkUtils.handleBookmark(activity, bookmark);
                }

                @Override
                public DBFileModel getIconFile(int id) {
                    return getFileFromMap(id, false);
                }
            });
            // isScrollRtl is true for a horizontal direction, which turns on sideways scrolling
            // and drops the divider.
            boolean isScrollRtl = direction == PageScrollDirection.HORIZONTAL;

            setLinearRecycleAdapter(vh.rvSection, adapter, (direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL), false, isScrollRtl, isScrollRtl ? null : new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        } else {
            vh.rvSection.setVisibility(View.GONE);
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh,  section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }



    /**
     * Lists the section's SKUs, one column by default. Adding logs an ADD_SKU event and, like
     * removing, goes through the page callback with the list view; cart state comes from the
     * callback. The last argument tells the adapter whether the project has the ORDER permission.
     * A SKU style needs a cell style, since its margins become padding.
     */
    private void bindSkus(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams rvTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(rvTabParams);

        ArrayList<DBSkuModel> listSkus = mapSectionSkus.get(section.id);
        if (listSkus != null && !listSkus.isEmpty()) {
            vh.rvSection.setVisibility(View.VISIBLE);

            PageScrollDirection scrollType = PageScrollDirection.VERTICAL;

            PageSectionStyleSkus styleSkus = null;
            int grid = 1;
            int padding = 0;
            BasePageSectionStyle style = section.style;
            if (style instanceof PageSectionStyleSkus) {
                styleSkus = (PageSectionStyleSkus) style;
                if (styleSkus.grid != null) {
                    grid = styleSkus.grid.grid;
                    scrollType = styleSkus.grid.direction;
                }
                padding = Math.round(phoneWidth * (styleSkus.cell.margin_horizontal / 2f) / 100);
                int vPadding = Math.round(phoneWidth * (styleSkus.cell.margin_vertical / 2f) / 100);
                vh.rvSection.setPadding(padding, vPadding, padding, vPadding);
            }

            int[] sectionMarginArr = {0, 0, 0, 0};
            if (styleSkus != null && styleSkus.section != null && styleSkus.section.margin != null) {
                sectionMarginArr = styleSkus.section.margin.getMarginArr(phoneWidth);
            }

            int[] pageMarginArr = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                pageMarginArr = screenStyle.margin.getMarginArr(phoneWidth);
            }

            float width = phoneWidth - (padding * 2) - (sectionMarginArr[0] + sectionMarginArr[1]) - (pageMarginArr[0] + pageMarginArr[1]);
            SkusAdapter adapter = new SkusAdapter(activity, project, listSkus, width, styleSkus, new SkusAdapter.Callback() {
                @Override
                public void addInCart(DBSkuModel sku) {


                    AnalyticsUtils.logEvent(activity,
                            new AnalyticsModel(EVENT.ADD_SKU, SOURCE.BUTTON),
                            sku, page);
                    callback.addInCart(vh.rvSection, sku);

                }

                @Override
                public void removeFromCart(DBSkuModel sku) {
                    callback.removeFromCart(vh.rvSection, sku);
                }

                @Override
                public DBFileModel getIconFile(int id) {
                    return getFileFromMap(id, false);
                }

                @Override
                public DBCartModel getCart(int itemId) {
                    return callback.getCart(itemId);
                }
            }, BaseActivity.hasPermission(project, VirtuAppPermission.ORDER));

            if (grid == 1) {
                setLinearRecycleAdapter(vh.rvSection, adapter, (scrollType == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL), false, scrollType == PageScrollDirection.HORIZONTAL, null);
            } else if (grid > 1) {
                setGridRecycleAdapter(vh.rvSection, adapter, grid, scrollType == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, scrollType == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(vh.rvSection, adapter, 2, RecyclerView.VERTICAL, false, false);
            }

            if (section.bgId != 0) {
                setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh,  section.style);
            } else {
                vh.clipViewGroup.setVisibility(View.GONE);
            }
        } else {
            vh.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * Lists a files or videos section with VideoAdapter. VideoHelper.reCheck checks each file's
     * state, and every state report refreshes the adapter on the UI thread. A tap acts on the file
     * state: start a download, show a toast while downloading or queued, or play when ready.
     */
    private void bindFiles(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams rvTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(rvTabParams);

        ArrayList<DBFileModel> listFiles = mapSectionFiles.get(section.id);
        if (listFiles != null && !listFiles.isEmpty()) {
            vh.rvSection.setVisibility(View.VISIBLE);

            PageSectionStyleFiles styleFiles = null;
            PageSectionVideosStyle videosStyle = null;


            BasePageSectionStyle style = section.style;
            if (style instanceof PageSectionStyleFiles) {
                styleFiles = (PageSectionStyleFiles) style;
            } else if (style instanceof PageSectionStyleVideos) {
                videosStyle = ((PageSectionStyleVideos) style).videosStyle;
            }

            VideoAdapter adapter = new VideoAdapter(activity, listFiles, false, styleFiles);
            VideoHelper.VideoFileListener videoFileListener = new VideoHelper.VideoFileListener() {
                @Override
                public void onSuccess(File file) {
                    notifyAdapter(adapter);
                }

                @Override
                public void onFail(String msg) {
                    notifyAdapter(adapter);
                }

                @Override
                public void onDownloading() {
                    notifyAdapter(adapter);
                }

                @Override
                public void onAddedInQueue() {
                    notifyAdapter(adapter);
                }
            };

            // The file list and project id go to VideoHelper, which reports back through the
            // listener.
            VideoHelper.getInstance(activity).reCheck(listFiles, project.id, videoFileListener);
            adapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(DBFileModel file) {
                    switch (file.fileState) {
                        case DOWNLOAD_FILE:


                            AnalyticsUtils.logEvent(activity,
                                    new AnalyticsModel(EVENT.FILE_DOWNLOAD, SOURCE.BUTTON), file);

                            VideoHelper.getInstance(activity).getVideoFile(file, project.id, videoFileListener);

                            break;
                        case DOWNLOADING:

                            activity.toast(R.string.msg_downloading);
                            break;
                        case ADDED_IN_QUEUE:
                            activity.toast(R.string.msg_downloading_queue);
                            break;
                        case READY:

                            AnalyticsUtils.logEvent(activity,
                                    new AnalyticsModel(EVENT.VIDEO_PLAY, SOURCE.BUTTON), file);

                            IntentUtils.launchVideoPlay(activity, file);
                            break;
                    }
                }

                @Override
                public void onViewClick(DBFileModel file) {
                    onVideoStateClick(file);
                }
            });
            // A videos grid above one column gives each cell the width divided by the columns,
            // 1080 / 3 = 360; otherwise cells use the full width in a single vertical list with
            // dividers.
            if (videosStyle != null && videosStyle.grid.grid > 1) {
                // A videos section lays its cells out in the style's grid.
                boolean horizontal = videosStyle.grid.direction == PageScrollDirection.HORIZONTAL;
                adapter.setVideosStyle(videosStyle, phoneWidth / videosStyle.grid.grid);
                setGridRecycleAdapter(vh.rvSection, adapter, videosStyle.grid.grid,
                        horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, horizontal);
            } else {
                adapter.setVideosStyle(videosStyle, phoneWidth);
                setLinearRecycleAdapter(vh.rvSection, adapter, RecyclerView.VERTICAL, false, false);
            }
        } else {
            vh.rvSection.setVisibility(View.GONE);
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh,  section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }


    }



    /**
     * FAQ is the only expandable layout; other layouts get only the padding reset.
     */
    private void bindELVViewType(PageSection section, ELVViewHolder vh) {
        resetELVView(vh);
        switch (section.pageSectionLayout) {
            case FAQ:
                bindFAQ(section, vh);
                break;
        }
    }

    /**
     * Shows the FAQ in an expandable list. Expanding or collapsing a group changes the row height,
     * so the background image is sized again on each. The style's open setting expands the first
     * group or all groups 100 ms later on the current looper.
     */
    private void bindFAQ(PageSection pageSection, ELVViewHolder vh) {
        PageSectionContentFAQ faqContent = null;
        if (pageSection == null || !(pageSection.content instanceof PageSectionContentFAQ)) {
            return;
        }
        faqContent = (PageSectionContentFAQ) pageSection.content;

        LinearLayout.LayoutParams rvTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.elvSection.setLayoutParams(rvTabParams);

        if (faqContent.listFAQ != null && !faqContent.listFAQ.isEmpty()) {
            vh.elvSection.setVisibility(View.VISIBLE);

            PageSectionStyleFAQ style = null;
            if (pageSection.style instanceof PageSectionStyleFAQ) {
                style = (PageSectionStyleFAQ) pageSection.style;
            }

            FAQAdapter adapter = new FAQAdapter(activity, project, faqContent.listFAQ, style, faqContent.openIcon, faqContent.closedIcon);
            vh.elvSection.setAdapter(adapter);

            final PageSectionStyleFAQ finalStyle = style;
            vh.elvSection.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (pageSection.bgId != 0) {
                        setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false), vh,  pageSection.style);
                    } else {
                        vh.clipViewGroup.setVisibility(View.GONE);
                    }
                }
            });
            vh.elvSection.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    if (pageSection.bgId != 0) {
                        setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false), vh,  pageSection.style);
                    } else {
                        vh.clipViewGroup.setVisibility(View.GONE);
                    }
                }
            });

            // Zero divider height removes the list's own dividers between groups.
            vh.elvSection.setDividerHeight(0);

            if (style != null) {
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int count = adapter.getGroupCount();

                        switch (finalStyle.open) {
                            case FIRST:
                                if (count > 0) {
                                    vh.elvSection.expandGroup(0);
                                }
                                break;
                            case ALL:
                                for (int i = 0; i < count; i++) {
                                    vh.elvSection.expandGroup(i);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, 100);
            }
        } else {
            vh.elvSection.setVisibility(View.GONE);
        }

        if (pageSection.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false), vh,  pageSection.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the refresh to the UI thread, since VideoHelper may report from another thread.
     */
    private void notifyAdapter(VideoAdapter adapter) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Draws a small table in a horizontal grid with one span per row, cells column by column. A
     * positive border adds a transparent grid decoration.
     */
    private void bindTable(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams rvTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(rvTabParams);

        if(!section.style.header.titleVisibility){
            vh.llHeaderTitle.setVisibility(View.GONE);
        }else{
            vh.llHeaderTitle.setVisibility(View.VISIBLE);
        }

        ArrayList<TableAdapter.TableCellData> listTableData = new ArrayList<>();
        BasePageSectionContent content = section.content;
        int rows = 1;
        if (content instanceof PageSectionContentTable) {
            String[][] table = ((PageSectionContentTable) content).table;
            if (table != null && table.length > 0) {
                rows = table.length;
                // Only the first row's length is used as the column count.
                int cols = table[0].length;
                // Cells are listed column by column
                for (int j = 0; j < cols; j++) {
                    for (int i = 0; i < rows; i++) {
                        String val = table[i][j];
                        TableAdapter.TableCellData cellData = new TableAdapter.TableCellData(i, j, val);
                        listTableData.add(cellData);
                    }
                }
            }
        }

        if (listTableData == null || listTableData.isEmpty()) {
            vh.rvSection.setVisibility(View.GONE);
        } else {
            vh.rvSection.setVisibility(View.VISIBLE);

            int[] sectionMarginArr = {0, 0, 0, 0};

            PageSectionStyleTable styleTable = null;
            BasePageSectionStyle style = section.style;
            if (style instanceof PageSectionStyleTable) {
                styleTable = (PageSectionStyleTable) style;

                if (styleTable.section != null && styleTable.section.margin != null) {
                    sectionMarginArr = styleTable.section.margin.getMarginArr(phoneWidth);
                }

            }

            int[] pageMarginArr = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                pageMarginArr = screenStyle.margin.getMarginArr(phoneWidth);
            }

            float width = phoneWidth - (sectionMarginArr[0] + sectionMarginArr[1]) - (pageMarginArr[0] + pageMarginArr[1]);
            TableAdapter adapter = new TableAdapter(activity, project, listTableData, (int) width, styleTable);


            GridItemDecoration itemDecoration = null;
            if (styleTable != null && styleTable.border > 0) {
                itemDecoration = new GridItemDecoration(Color.TRANSPARENT, styleTable.border, RecyclerView.HORIZONTAL, rows);
            }

            setGridRecycleAdapter(vh.rvSection, adapter, rows, RecyclerView.HORIZONTAL, false, true, itemDecoration);
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh,  section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }



    /**
     * Returns null when the file map is missing or the id is not positive. With isLogo, a missing
     * file falls back to the project icon; the page-cell icon callbacks pass true.
     */
    private DBFileModel getFileFromMap(int id, boolean isLogo) {
        DBFileModel customFile = null;
        if (pageComponentData != null && pageComponentData.mapFiles != null) {
            if (id > 0) {
                customFile = pageComponentData.mapFiles.get(id);
            }

            // The fallback applies also when id is 0 or below: getFileFromMap(0, true) returns the
            // project icon when mapFiles holds it.
            if (isLogo && customFile == null) {
                if (project != null && project.icon_file_id > 0) {
                    customFile = pageComponentData.mapFiles.get(project.icon_file_id);
                }
            }
        }
        return customFile;
    }

    /**
     * Returns null when the page data or its form map is absent or the id is 0 or below.
     */
    private DBProjectFormModel getProjectForm(int idProjectForm) {
        return null != pageComponentData && null != pageComponentData.mapProjectForms && idProjectForm > 0 ? pageComponentData.mapProjectForms.get(idProjectForm) : null;
    }

    /**
     * Tints the view's existing background; a view without one is left unchanged.
     */
    private void setShadow(View v, int color) {
        Drawable bg = v.getBackground();
        if (bg != null) {
            bg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Same as the six-argument form with a divider in the list's orientation.
     */
    private void setLinearRecycleAdapter(final RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int orientation, final boolean canScrollVertically, final boolean canScrollHorizontally) {
        setLinearRecycleAdapter(recyclerView, adapter, orientation, canScrollVertically, canScrollHorizontally, new DividerItemDecoration(activity, orientation));
    }

    /**
     * The layout manager reports the given scroll permissions; existing decorations are replaced
     * before the adapter is set.
     */
    private void setLinearRecycleAdapter(final RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int orientation, final boolean canScrollVertically, final boolean canScrollHorizontally, RecyclerView.ItemDecoration decoration) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertically;
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontally;
            }
        };
        addItemDecoration(recyclerView, decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Removes every decoration first, because a recycled nested list would otherwise gain another
     * divider or border on each bind.
     */
    private void addItemDecoration(final RecyclerView recyclerView, RecyclerView.ItemDecoration decoration) {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }

        if (null != decoration) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Same as the seven-argument form without decoration, which also clears any left from an
     * earlier bind.
     */
    private void setGridRecycleAdapter(RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int spanCount, final int orientation, final boolean canScrollVertically, final boolean canScrollHorizontally) {
        setGridRecycleAdapter(recyclerView, adapter, spanCount, orientation, canScrollVertically, canScrollHorizontally, null);
    }

    /**
     * The layout manager reports the given scroll permissions; for the horizontal tables spanCount
     * is the row count, so cells fill each column top to bottom.
     */
    private void setGridRecycleAdapter(RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int spanCount, final int orientation, final boolean canScrollVertically, final boolean canScrollHorizontally, RecyclerView.ItemDecoration decoration) {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertically;
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontally;
            }
        };
        addItemDecoration(recyclerView, decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return null == sections ? 0 : sections.size();
    }

    /**
     * Returns a TYPE_ID_ code; getTableViewType returns TYPE_ID_TEXT (normal) or
     * TYPE_ID_RECYCLER_VIEW for tables. A null section, a null layout, or a layout
     * not listed falls back to normal.
     */
    @Override
    public int getItemViewType(int position) {
        final PageSection pageSection = sections.get(position);

        if (null != pageSection && null != pageSection.pageSectionLayout) {
            switch (pageSection.pageSectionLayout) {
                case TABLE:
                    return getTableViewType(pageSection);
                case GALLERY:
                case FAVORITES:
                case TAGS:
                case SKUS:
                case STORY:
                case MAP_POINT:
                case TAG_PAGES:
                case PAGES:
                case TABLE2:
                case MAP_PAGE:
                case FILES:
                case VIDEOS:
                case BUTTONS:
                case BOOKMARKS:
                case ADDRESSES:
                case SERVICES:
                    return TYPE_ID_RECYCLER_VIEW;
                case BANNERS:
                    return TYPE_ID_VIEW_PAGER;
                case FAQ:
                    return TYPE_ID_EXPANDABLE_LIST_VIEW;
                case SEARCH:
                    return TYPE_ID_SEARCH_VIEW;
                case DATA_TABLE:
                    return TYPE_ID_DATA_TABLE;
                case MAP_TRACK:
                    return TYPE_ID_MAP_TRACK;
                case MARKDOWN:
                    return TYPE_ID_MARKDOWN_VIEW;
            }
        }

        return TYPE_ID_TEXT;
    }

    /**
     * A table goes into a nested list for view IN, or for view SYSTEM when its table has at most
     * 250 cells; OUT, larger or absent tables and non-table content go to the text row, drawn as a
     * button that opens the table screen. The 250 limit matches isPageSectionTitleVisibilityGone.
     */
    private int getTableViewType(PageSection section) {
        if (section.style instanceof PageSectionStyleTable) {
            PageSectionStyleTable pageSectionStyleTable = (PageSectionStyleTable) section.style;
            if (pageSectionStyleTable.view != null) {
                switch (pageSectionStyleTable.view) {
                    case IN:
                        return TYPE_ID_RECYCLER_VIEW;
                    case SYSTEM:
                        // Large tables fall back to the normal layout
                        if (section.content instanceof PageSectionContentTable) {
                            PageSectionContentTable content = (PageSectionContentTable) section.content;
                            if (null != content.table && content.getCellCount() <= 250) {
                                return TYPE_ID_RECYCLER_VIEW;
                            }
                        }
                        break;
                }
            }
        }

        return TYPE_ID_TEXT;
    }

    /**
     * Each tick runs only while the activity is visible and banners are registered; it scrolls
     * every banner, re-arms itself and clears the scroll flag. The timer is re-armed before the
     * flag is cleared, so a tick right after user interaction schedules the next one 8 seconds
     * later, and later ones 4 unless touched again. A tick while the activity is hidden does not
     * re-arm, and the cycle waits for the next resetDisconnectTimer call.
     */
    private void initAutoScrollHandler() {
        disconnectHandler = new Handler(Looper.getMainLooper());
        disconnectCallback = new Runnable() {
            @Override
            public void run() {
                if (null != activity && activity.isActivityVisible() && !listCallback.isEmpty()) {

                    for (AutoScrollImageCallback callback : listCallback) {
                        callback.autoScroll();
                    }

                    resetDisconnectTimer();
                    isUserScrolling = false;
                }
            }
        };
    }

    /**
     * contains() keeps a helper from being registered twice.
     */
    private void addAutoScrollImageCallback(AutoScrollImageCallback autoScrollImageCallback) {
        if (!listCallback.contains(autoScrollImageCallback)) {
            listCallback.add(autoScrollImageCallback);
        }
    }

    private void removeAutoScrollImageCallback(AutoScrollImageCallback autoScrollImageCallback) {
        if (listCallback.contains(autoScrollImageCallback)) {
            listCallback.remove(autoScrollImageCallback);
        }
    }

    /**
     * Cancels any pending tick and posts a new one after 4000 ms, or 8000 ms when
     * onUserInteraction was called since the last tick; without a banner section it does nothing.
     */
    public void resetDisconnectTimer() {
        if (null != disconnectCallback && null != disconnectHandler) {
            disconnectHandler.removeCallbacks(disconnectCallback);
            disconnectHandler.postDelayed(disconnectCallback, 4 * 1000 * (isUserScrolling ? 2 : 1));
        }
    }

    /**
     * Cancels the pending tick; the cycle stays stopped until resetDisconnectTimer is called.
     */
    public void stopDisconnectTimer() {
        if (null != disconnectCallback && null != disconnectHandler) {
            disconnectHandler.removeCallbacks(disconnectCallback);
        }
    }

    /**
     * Only marks the interaction; the longer delay applies at the next timer reset.
     */
    public void onUserInteraction() {
        isUserScrolling = true;
    }

    /**
     * Views shared by every row layout: the background image and its clip container, the section
     * block and the header. The header title, underline and description are looked up inside the
     * header container, so every row layout must nest them there.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView sectionBgImage;
        ClipViewGroup clipViewGroup;
        RelativeLayout rlSection;
        LinearLayout llSection, llHeaderContainer, llHeaderTitle;
        TextView tvHeadSectionTitle, tvHeadSectionDescription;
        View vHeadSectionShadow;

        public BaseViewHolder(View itemView) {
            super(itemView);
            sectionBgImage = itemView.findViewById(R.id.background_image);
            clipViewGroup = itemView.findViewById(R.id.clip_image_view);
            rlSection = itemView.findViewById(R.id.rl_section);
            llSection = itemView.findViewById(R.id.section);
            llHeaderContainer = itemView.findViewById(R.id.layout_header_container);
            llHeaderTitle = llHeaderContainer.findViewById(R.id.layout_header_title);
            tvHeadSectionTitle = llHeaderTitle.findViewById(R.id.title);
            vHeadSectionShadow = llHeaderTitle.findViewById(R.id.shadow);
            tvHeadSectionDescription = llHeaderContainer.findViewById(R.id.description);
        }

    }

    /**
     * The start and end blocks use the same child ids inside different containers, so each lookup
     * starts from its container.
     */
    class MapTrackViewHolder extends BaseViewHolder {
        private FrameLayout layoutStart;
        private LinearLayout llLocationStart;
        private TextView startLocationTitle;
        private TextView startLocationSelect;
        private LinearLayout llPointStart;
        private TextView startPointTitle;
        private TextView startPointSelect;

        private FrameLayout layoutEnd;
        private LinearLayout llLocationEnd;
        private TextView endLocationTitle;
        private TextView endLocationSelect;
        private LinearLayout llEndPoint;
        private TextView endPointTitle;
        private TextView endPointSelect;

        private TextView tvFindShortestPath;
        private TextView tvSwapLocation;

        public MapTrackViewHolder(View itemView) {
            super(itemView);
            layoutStart = itemView.findViewById(R.id.layout_start);
            llLocationStart = layoutStart.findViewById(R.id.location);
            startLocationTitle = layoutStart.findViewById(R.id.title_location);
            startLocationSelect = layoutStart.findViewById(R.id.select_location);
            llPointStart = layoutStart.findViewById(R.id.point);
            startPointTitle = layoutStart.findViewById(R.id.title_point);
            startPointSelect = layoutStart.findViewById(R.id.select_point);

            layoutEnd = itemView.findViewById(R.id.layout_end);
            llLocationEnd = layoutEnd.findViewById(R.id.location);
            endLocationTitle = layoutEnd.findViewById(R.id.title_location);
            endLocationSelect = layoutEnd.findViewById(R.id.select_location);
            llEndPoint = layoutEnd.findViewById(R.id.point);
            endPointTitle = layoutEnd.findViewById(R.id.title_point);
            endPointSelect = layoutEnd.findViewById(R.id.select_point);

            tvFindShortestPath = itemView.findViewById(R.id.tv_find_shortest_path);
            tvSwapLocation = itemView.findViewById(R.id.btn_swap_location);
        }
    }

    /**
     * Views of the search row: text field and button, filter field, one-level checkbox list,
     * two-level tag list, and the inline results with their empty message and "load more" button.
     */
    class SearchViewHolder extends BaseViewHolder {
        private EditText searchView;
        private EditText filter;
        private TextView button;
        private TextView filterSearch;
        private LinearLayout llSearchContainer;
        private LinearLayout llFilterContainer;
        private LinearLayout llCheckBoxContainer;
        private RecyclerView rvCheckBoxes;
        private RecyclerView rvTagsLevelTwo;
        private LinearLayout llTagLevelContainer;
        private LinearLayout llSearchContentContainer;
        private RecyclerView rvSearchContent;
        private TextView tvEmptyMsg;
        private Button btnLoadMore;

        public SearchViewHolder(View itemView) {
            super(itemView);

            searchView = itemView.findViewById(R.id.search_field);
            filter = itemView.findViewById(R.id.filter_field);
            button = itemView.findViewById(R.id.btn);
            filterSearch = itemView.findViewById(R.id.search_filter);
            llSearchContainer = itemView.findViewById(R.id.search_container);
            llFilterContainer = itemView.findViewById(R.id.filter_container);
            llCheckBoxContainer = itemView.findViewById(R.id.checkbox_container);
            rvCheckBoxes = itemView.findViewById(R.id.rv_checkbox);
            rvTagsLevelTwo = itemView.findViewById(R.id.rv_parent_tag);
            llTagLevelContainer = itemView.findViewById(R.id.ll_tag_level_container);
            llSearchContentContainer = itemView.findViewById(R.id.ll_search_content);
            rvSearchContent = itemView.findViewById(R.id.rv_search_content);
            tvEmptyMsg = itemView.findViewById(R.id.empty_msg);
            btnLoadMore = itemView.findViewById(R.id.load_more);
        }
    }

    /**
     * Views of the data table row: search field, column filters, the table list and the pagination
     * bar.
     */
    class DataTableViewHolder extends BaseViewHolder {
        private LinearLayout llSearchContainer, llFilterContainer, llDataTableContainer;
        private EditText searchView;
        private RecyclerView rvFilter;
        private RecyclerView rvTable;
        private LinearLayout llPaginationContainer;
        private Button nextBtn;
        private Button prevBtn;
        private Button currPage;

        public DataTableViewHolder(View itemView) {
            super(itemView);
            llSearchContainer = itemView.findViewById(R.id.search_container);
            llFilterContainer = itemView.findViewById(R.id.filter_container);
            llDataTableContainer = itemView.findViewById(R.id.ll_table_container);
            searchView = itemView.findViewById(R.id.search_field);
            rvFilter = itemView.findViewById(R.id.rv_filter_column);
            rvTable = itemView.findViewById(R.id.rv_data_table);

            llPaginationContainer = itemView.findViewById(R.id.pagination);
            nextBtn = itemView.findViewById(R.id.next_btn);
            prevBtn = itemView.findViewById(R.id.prev_btn);
            currPage = itemView.findViewById(R.id.curr_page);
        }
    }
}
