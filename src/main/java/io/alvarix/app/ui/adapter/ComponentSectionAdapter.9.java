package io.alvarix.app.ui.adapter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.config.VirtuAppPermission;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.PageComponentCallback;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.BookmarkTarget;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentFAQ;
import io.alvarix.app.ui.component.PageSectionContentGallery;
import io.alvarix.app.ui.component.PageSectionContentTable;
import io.alvarix.app.ui.component.PageSectionStyleBookmarks;
import io.alvarix.app.ui.component.PageSectionStyleFAQ;
import io.alvarix.app.ui.component.PageSectionStyleFiles;
import io.alvarix.app.ui.component.PageSectionStyleGallery;
import io.alvarix.app.ui.component.PageSectionStyleSkus;
import io.alvarix.app.ui.component.PageSectionStyleTable;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.VideoHelper;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.GridItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Binds the list-style page sections (gallery, bookmarks, SKUs, files, table) and the FAQ
 * expandable list. Each bind method sizes its list from phoneWidth and the style's percentage
 * margins, and picks a linear or grid layout.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {

    private BaseActivity activity;
    private DBProjectModel project;
    private DBPageModel page;
    private PageComponentData pageComponentData;
    private PageScreenStyle screenStyle;
    private PageComponentCallback callback;

    /**
     * These maps are keyed by section id. A missing key or an empty list hides that section's
     * list.
     */
    private Map<Integer, ArrayList<DBFileModel>> mapSectionFiles;
    private Map<Integer, ArrayList<DBBookmarkModel>> mapSectionBookmarks;
    private Map<Integer, ArrayList<DBSkuModel>> mapSectionSkus;

    /**
     * Base for every percentage-to-pixel conversion below. A margin of N percent becomes
     * phoneWidth * N / 100 pixels.
     */
    private final int phoneWidth;


    class RVViewHolder extends BaseViewHolder {
        CustomFontTextView tvListBtn;
        RecyclerView rvSection;

        public RVViewHolder(View itemView) {
            super(itemView);
            rvSection = itemView.findViewById(R.id.rv_section);
            tvListBtn = itemView.findViewById(R.id.empty_msg);
        }
    }

    class ELVViewHolder extends BaseViewHolder {
        ExpandableListView elvSection;

        public ELVViewHolder(View itemView) {
            super(itemView);
            elvSection = itemView.findViewById(R.id.elv_section);
        }
    }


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

            // Defaults used when the style is not a gallery style: vertical scrolling, 3 columns,
            // no cell padding, zoom titles hidden.
            PageScrollDirection scrollType = PageScrollDirection.VERTICAL;
            int grid = 3;
            boolean titleVisibility = false;
            int padding = 0;

            BasePageSectionStyle style = section.style;
            if (style instanceof PageSectionStyleGallery) {
                styleGallery = (PageSectionStyleGallery) style;
                if (styleGallery != null && styleGallery.images != null) {
                    scrollType = styleGallery.images.grid.direction;
                    grid = styleGallery.images.grid.grid;
                    // A horizontal cell margin is a percentage of the screen width, split in half
                    // for each side. With phoneWidth 1080 and margin_horizontal 4, padding is
                    // round(1080 * 2 / 100) = 22 px left and right.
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

            // Width left for the cells after removing the list padding on both sides and the first
            // two entries of the section and page margin arrays. With 1080, padding 22, section 20
            // + 20 and page 15 + 15, width is 1080 - 44 - 40 - 30 = 966.
            float width = phoneWidth - (padding * 2) - (sectionMarginArr[0] + sectionMarginArr[1]) - (pageMarginArr[0] + pageMarginArr[1]);
            // A copy is needed because the anonymous callback can only capture effectively final
            // locals.
            boolean finalTitleVisibility = titleVisibility;
            ProductGalleryImageAdapter adapter = new ProductGalleryImageAdapter(activity, listImages, width, styleGallery, sectionContent.listIds, new ProductGalleryImageAdapter.Callback() {

                @Override
                public void openGallery(ArrayList<DBFileModel> tabFiles, int pos, BookmarkTarget target) {
                    callback.openGallery(tabFiles, pos, finalTitleVisibility, SOURCE.GALLERY, target);
                }
            });

            // One column uses a linear list and more than one uses a grid, both following the
            // style's direction. Zero or a negative count falls back to a 2-column vertical grid
            // that ignores the direction.
            if (grid == 1) {
                setLinearRecycleAdapter(vh.rvSection, adapter, (scrollType == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL), false, scrollType == PageScrollDirection.HORIZONTAL, null);
            } else if (grid > 1) {
                setGridRecycleAdapter(vh.rvSection, adapter, grid, scrollType == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, scrollType == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(vh.rvSection, adapter, 2, RecyclerView.VERTICAL, false, false);
            }

            // Here the background is set only when the gallery has images. An empty gallery leaves
            // the background views untouched.
            if (section.bgId != 0) {
                setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh,  section.style);
            } else {
                vh.clipViewGroup.setVisibility(View.GONE);
            }
        } else {
            vh.rvSection.setVisibility(View.GONE);
        }
    }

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
        // Vertical bookmark lists fill the width. Horizontal ones wrap their content so they can
        // scroll sideways.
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
            // isScrollRtl is true exactly when the direction is horizontal. Only vertical lists
            // get a divider.
            boolean isScrollRtl = direction == PageScrollDirection.HORIZONTAL;

            setLinearRecycleAdapter(vh.rvSection, adapter, (direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL), false, isScrollRtl, isScrollRtl ? null : new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        } else {
            vh.rvSection.setVisibility(View.GONE);
        }

        // Unlike the gallery and SKU sections, the background is applied even when the bookmark
        // list is empty.
        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh,  section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }



    private void bindSkus(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams rvTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(rvTabParams);

        ArrayList<DBSkuModel> listSkus = mapSectionSkus.get(section.id);
        if (listSkus != null && !listSkus.isEmpty()) {
            vh.rvSection.setVisibility(View.VISIBLE);

            PageScrollDirection scrollType = PageScrollDirection.VERTICAL;

            PageSectionStyleSkus styleSkus = null;
            // SKUs default to a single vertical column when the style has no grid.
            int grid = 1;
            int padding = 0;
            BasePageSectionStyle style = section.style;
            if (style instanceof PageSectionStyleSkus) {
                styleSkus = (PageSectionStyleSkus) style;
                if (styleSkus.grid != null) {
                    grid = styleSkus.grid.grid;
                    scrollType = styleSkus.grid.direction;
                }
                // Same percentage conversion as the gallery: half of the horizontal cell margin
                // goes on each side.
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


                    // Adding to the cart is logged before it is forwarded. Removal is forwarded
                    // without an analytics event.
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

    private void bindFiles(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams rvTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(rvTabParams);

        ArrayList<DBFileModel> listFiles = mapSectionFiles.get(section.id);
        if (listFiles != null && !listFiles.isEmpty()) {
            vh.rvSection.setVisibility(View.VISIBLE);

            PageSectionStyleFiles styleFiles = null;


            BasePageSectionStyle style = section.style;
            if (style instanceof PageSectionStyleFiles) {
                styleFiles = (PageSectionStyleFiles) style;
            }

            VideoAdapter adapter = new VideoAdapter(activity, listFiles, false, styleFiles);
            // Every download outcome just refreshes the whole list. The adapter reads each file's
            // current state when it redraws.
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

            // The same listener serves this status re-check and the downloads started from a click
            // below, so both refresh this adapter.
            VideoHelper.getInstance(activity).reCheck(listFiles, project.id, videoFileListener);
            adapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(DBFileModel file) {
                    // A click either starts a download, reports progress or plays the video. Any
                    // other state does nothing.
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
                    // Tapping the row acts exactly like tapping the state control.
                    onVideoStateClick(file);
                }
            });
            setLinearRecycleAdapter(vh.rvSection, adapter, RecyclerView.VERTICAL, false, false);
        } else {
            vh.rvSection.setVisibility(View.GONE);
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh,  section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }


    }



    private void bindELVViewType(PageSection section, ELVViewHolder vh) {
        // The holder may be recycled from another section, so it is reset before the FAQ is bound.
        resetELVView(vh);
        switch (section.pageSectionLayout) {
            case FAQ:
                bindFAQ(section, vh);
                break;
        }
    }

    private void bindFAQ(PageSection pageSection, ELVViewHolder vh) {
        PageSectionContentFAQ faqContent = null;
        // A missing section or non-FAQ content returns before the background is touched.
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
            // Expanding or collapsing changes the list's content, so the background is applied
            // again after each change.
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

            // Zero divider height removes the list's default dividers. Spacing then comes only
            // from the adapter's views.
            vh.elvSection.setDividerHeight(0);

            if (style != null) {
                // Auto-expansion waits 100 ms on the current thread's looper so it runs after the
                // adapter has been set. The group count is read when the task runs. Without a FAQ
                // style, nothing is expanded.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int count = adapter.getGroupCount();

                        // FIRST opens group 0 only if there is one. ALL opens every group. Any
                        // other value leaves all groups collapsed.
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
     * Posts to the UI thread because notifyDataSetChanged must run there, whichever thread the
     * listener calls from.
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
        // Stays 1 when there is no table. It is used both as the grid span count and for the
        // border decoration.
        int rows = 1;
        if (content instanceof PageSectionContentTable) {
            String[][] table = ((PageSectionContentTable) content).table;
            if (table != null && table.length > 0) {
                rows = table.length;
                // The column count comes from row 0.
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

            // Unlike the gallery and SKU sections, no cell padding is subtracted. Only the section
            // and page margins are removed.
            float width = phoneWidth - (sectionMarginArr[0] + sectionMarginArr[1]) - (pageMarginArr[0] + pageMarginArr[1]);
            TableAdapter adapter = new TableAdapter(activity, project, listTableData, (int) width, styleTable);


            GridItemDecoration itemDecoration = null;
            // A border decoration is added only for a positive border width. It is given the row
            // count so it matches the grid spans.
            if (styleTable != null && styleTable.border > 0) {
                itemDecoration = new GridItemDecoration(0, styleTable.border, 0, rows);
            }

            // Horizontal orientation with one span per table row makes each grid column one table
            // column, and it scrolls sideways.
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
     * file falls back to the project icon. Every caller here passes false.
     */
    private DBFileModel getFileFromMap(int id, boolean isLogo) {
        DBFileModel customFile = null;
        if (pageComponentData != null && pageComponentData.mapFiles != null) {
            if (id > 0) {
                customFile = pageComponentData.mapFiles.get(id);
            }

            if (isLogo && customFile == null) {
                if (project != null && project.icon_file_id > 0) {
                    customFile = pageComponentData.mapFiles.get(project.icon_file_id);
                }
            }
        }
        return customFile;
    }

}
