package io.alvarix.app.ui.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.PageComponentCallback;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentTable;
import io.alvarix.app.ui.component.PageSectionStyleTable;
import io.alvarix.app.ui.helper.AutoScrollImageCallback;
import io.alvarix.app.ui.helper.BannerLayoutHelper;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.RectWLayout;
import java.util.ArrayList;

/**
 * Adapter that backs the page's component sections: the view type lookup, the linear and grid
 * recycler setup helpers, the auto-scroll timer, and the view holders that bind each section
 * layout's views.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {

    private ArrayList<AutoScrollImageCallback> listCallback = new ArrayList<>();
    private BaseActivity activity;
    private DBProjectModel project;
    private ArrayList<PageSection> sections;
    private Handler disconnectHandler;
    private Runnable disconnectCallback;
    private PageComponentCallback callback;
    private boolean isUserScrolling;
    private PageComponentData pageComponentData;

    /**
     * Only positive ids are looked up; a missing page data, a missing form map, an id of zero or
     * below, or an unknown id all give null.
     */
    private DBProjectFormModel getProjectForm(int idProjectForm) {
        return null != pageComponentData && null != pageComponentData.mapProjectForms && idProjectForm > 0 ? pageComponentData.mapProjectForms.get(idProjectForm) : null;
    }

    /**
     * Tints the view's current background in place; a view with no background is left unchanged.
     * SRC_ATOP keeps the drawable's own alpha, so only its opaque area takes the color.
     */
    private void setShadow(View v, int color) {
        Drawable bg = v.getBackground();
        if (bg != null) {
            bg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Default overload: draws a divider along the same orientation as the list.
     */
    private void setLinearRecycleAdapter(final RecyclerView recyclerView, final RecyclerView.Adapter _adapter, final int orientation, final boolean canScrollVertically, final boolean canScrollHorizontally) {
        setLinearRecycleAdapter(recyclerView, _adapter, orientation, canScrollVertically, canScrollHorizontally, new DividerItemDecoration(activity, orientation));
    }

    /**
     * The scroll flags are fixed when the layout manager is created; passing false for an axis
     * stops this list from scrolling on it at all.
     */
    private void setLinearRecycleAdapter(final RecyclerView recyclerView, final RecyclerView.Adapter _adapter, final int orientation, final boolean canScrollVertically, final boolean canScrollHorizontally, RecyclerView.ItemDecoration decoration) {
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
        recyclerView.setAdapter(_adapter);
    }

    /**
     * Removes every existing decoration first, so binding the same RecyclerView again does not
     * stack another divider on it each time. A null decoration leaves the list with none.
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
     * Unlike the linear overload, the grid default adds no decoration and clears any already
     * present.
     */
    private void setGridRecycleAdapter(RecyclerView recyclerView, final RecyclerView.Adapter _adapter, final int spanCount, final int orientation, final boolean canScrollVertically, final boolean canScrollHorizontally) {
        setGridRecycleAdapter(recyclerView, _adapter, spanCount, orientation, canScrollVertically, canScrollHorizontally, null);
    }

    private void setGridRecycleAdapter(RecyclerView recyclerView, final RecyclerView.Adapter _adapter, final int spanCount, final int orientation, final boolean canScrollVertically, final boolean canScrollHorizontally, RecyclerView.ItemDecoration decoration) {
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
        recyclerView.setAdapter(_adapter);
    }

    @Override
    public int getItemCount() {
        // A null section list is treated as empty.
        return null == sections ? 0 : sections.size();
    }

    /**
     * Returns the type codes 1 to 8 below; getTableViewType returns codes 1 and 2 as well, so its
     * constants must stay equal to normal and rv here. A null section, a null layout, or a layout
     * not listed falls back to normal.
     */
    @Override
    public int getItemViewType(int position) {
        // Assumes position is below getItemCount(), so sections is non-null here.
        final PageSection pageSection = sections.get(position);

        final int normal = 1;
        final int rv = 2;
        final int vp = 3;
        final int elt = 4;
        final int search = 5;
        final int dataTable = 6;
        final int mapTrack = 7;
        final int md = 8;

        if (null != pageSection && null != pageSection.pageSectionLayout) {
            switch (pageSection.pageSectionLayout) {
                case TABLE:
                    return getTableViewType(pageSection);
                case GALLERY:
                case FAVORITES:
                case TAGS:
                case SKUS:
                case MAP_POINT:
                case TAG_PAGES:
                case PAGES:
                case TABLE2:
                case MAP_PAGE:
                case FILES:
                case BUTTONS:
                case BOOKMARKS:
                case ADDRESSES:
                case SERVICES:
                    return rv;
                case BANNERS:
                    return vp;
                case FAQ:
                    return elt;
                case SEARCH:
                    return search;
                case DATA_TABLE:
                    return dataTable;
                case MAP_TRACK:
                    return mapTrack;
                case MARKDOWN:
                    return md;
            }
        }

        return normal;
    }

    /**
     * Any style other than a table style with a non-null view yields the normal layout.
     */
    private int getTableViewType(PageSection section) {
        final int normal = 1;
        final int rv = 2;
        if (section.style instanceof PageSectionStyleTable) {
            PageSectionStyleTable pageSectionStyleTable = (PageSectionStyleTable) section.style;
            if (pageSectionStyleTable.view != null) {
                switch (pageSectionStyleTable.view) {
                    case IN:
                        return rv;
                    case SYSTEM:
                        // Large tables fall back to the normal layout
                        if (section.content instanceof PageSectionContentTable) {
                            PageSectionContentTable content = (PageSectionContentTable) section.content;
                            // The limit is inclusive: 250 cells still use the list layout and 251
                            // do not. A null table also falls back to normal.
                            if (null != content.table && content.getCellCount() <= 250) {
                                return rv;
                            }
                        }
                        break;
                }
            }
        }

        return normal;
    }

    /**
     * The handler is bound to the main looper, so the runnable and every autoScroll() call run on
     * the UI thread.
     */
    private void initAutoScrollHandler() {
        disconnectHandler = new Handler(Looper.getMainLooper());
        disconnectCallback = new Runnable() {
            @Override
            public void run() {
                // When the activity is hidden or nothing is registered, the runnable does not post
                // itself again, and the chain stays stopped until resetDisconnectTimer() is
                // called.
                if (null != activity && activity.isActivityVisible() && !listCallback.isEmpty()) {

                    for (AutoScrollImageCallback callback : listCallback) {
                        callback.autoScroll();
                    }

                    // The timer is reset before the flag is cleared, so a tick that follows user
                    // interaction waits 8 s. The flag is then cleared, and later ticks go back to
                    // 4 s.
                    resetDisconnectTimer();
                    isUserScrolling = false;
                }
            }
        };
    }

    /**
     * The contains check keeps each callback in the list once, so a single tick never scrolls the
     * same banner twice. Matching uses equals().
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
     * Removing any pending run first keeps at most one tick queued. The delay is 4000 ms, or 8000
     * ms once onUserInteraction() has been called since the last tick. Does nothing before
     * initAutoScrollHandler() has run.
     */
    public void resetDisconnectTimer() {
        if (null != disconnectCallback && null != disconnectHandler) {
            disconnectHandler.removeCallbacks(disconnectCallback);
            disconnectHandler.postDelayed(disconnectCallback, 4 * 1000 * (isUserScrolling ? 2 : 1));
        }
    }

    /**
     * Cancels only the pending tick; registered callbacks stay, and the next
     * resetDisconnectTimer() restarts the chain.
     */
    public void stopDisconnectTimer() {
        if (null != disconnectCallback && null != disconnectHandler) {
            disconnectHandler.removeCallbacks(disconnectCallback);
        }
    }

    /**
     * Has no immediate effect. The longer delay applies only at the next resetDisconnectTimer().
     */
    public void onUserInteraction() {
        isUserScrolling = true;
    }

    /**
     * Every section layout must contain layout_header_container with layout_header_title inside
     * it, since those lookups are dereferenced without null checks. Title and shadow are searched
     * within the title block, and description within the whole container.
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
            sectionBgImage = (ImageView) itemView.findViewById(R.id.background_image);
            clipViewGroup = (ClipViewGroup) itemView.findViewById(R.id.clip_image_view);
            rlSection = (RelativeLayout) itemView.findViewById(R.id.rl_section);
            llSection = (LinearLayout) itemView.findViewById(R.id.section);
            llHeaderContainer = (LinearLayout) itemView.findViewById(R.id.layout_header_container);
            llHeaderTitle = (LinearLayout) llHeaderContainer.findViewById(R.id.layout_header_title);
            tvHeadSectionTitle = (TextView) llHeaderTitle.findViewById(R.id.title);
            vHeadSectionShadow = (View) llHeaderTitle.findViewById(R.id.shadow);
            tvHeadSectionDescription = (TextView) llHeaderContainer.findViewById(R.id.description);
        }

    }

    class VPViewHolder extends BaseViewHolder {
        RelativeLayout rlBanner;
        RectWLayout rectWLayout;
        private BannerLayoutHelper bannerLayoutHelper;

        public VPViewHolder(View itemView) {
            super(itemView);
            rlBanner = (RelativeLayout) itemView.findViewById(R.id.banner_layout);
            rectWLayout = (RectWLayout) itemView.findViewById(R.id.rect_layout);
            // Reads callback in the constructor, so callback must be set before any banner holder
            // is created.
            bannerLayoutHelper = new BannerLayoutHelper(activity, project, callback.getThemeBGColor());
            bannerLayoutHelper.findView(rlBanner);
            // Each banner holder registers its helper once, at creation; the list grows with the
            // number of holders created, not with binds.
            addAutoScrollImageCallback(bannerLayoutHelper);
        }
    }

    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(View itemView) {
            super(itemView);
            rvSection = (RecyclerView) itemView.findViewById(R.id.rv_section);
            tvListBtn = (CustomFontTextView) itemView.findViewById(R.id.empty_msg);
        }
    }

    class TextViewHolder extends BaseViewHolder {
        LinearLayout llTextSection;
        TextView tvTextSection, tvDescriptionSection, tvNext;

        public TextViewHolder(View itemView) {
            super(itemView);
            llTextSection = (LinearLayout) itemView.findViewById(R.id.layout_text_section);
            tvTextSection = (TextView) itemView.findViewById(R.id.text_section);
            tvDescriptionSection = (TextView) itemView.findViewById(R.id.description_section);
            tvNext = (TextView) itemView.findViewById(R.id.next);
        }
    }

    class ELVViewHolder extends BaseViewHolder {
        ExpandableListView elvSection;

        public ELVViewHolder(View itemView) {
            super(itemView);
            elvSection = (ExpandableListView) itemView.findViewById(R.id.elv_section);
        }
    }

    class MarkdownViewHolder extends BaseViewHolder {
        LinearLayout llMdSection;
        TextView tvMdSection;

        public MarkdownViewHolder(View itemView) {
            super(itemView);
            llMdSection = (LinearLayout) itemView.findViewById(R.id.layout_md_section);
            tvMdSection = (TextView) itemView.findViewById(R.id.md_section);
        }
    }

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
            // The start and end blocks reuse the same child ids (location, title_location, point,
            // ...). Each lookup is scoped to its own FrameLayout so it finds that block's view and
            // not the first match in the item.
            layoutStart = (FrameLayout) itemView.findViewById(R.id.layout_start);
            llLocationStart = (LinearLayout) layoutStart.findViewById(R.id.location);
            startLocationTitle = (TextView) layoutStart.findViewById(R.id.title_location);
            startLocationSelect = (TextView) layoutStart.findViewById(R.id.select_location);
            llPointStart = (LinearLayout) layoutStart.findViewById(R.id.point);
            startPointTitle = (TextView) layoutStart.findViewById(R.id.title_point);
            startPointSelect = (TextView) layoutStart.findViewById(R.id.select_point);

            // Same ids as the start block, resolved inside layoutEnd.
            layoutEnd = (FrameLayout) itemView.findViewById(R.id.layout_end);
            llLocationEnd = (LinearLayout) layoutEnd.findViewById(R.id.location);
            endLocationTitle = (TextView) layoutEnd.findViewById(R.id.title_location);
            endLocationSelect = (TextView) layoutEnd.findViewById(R.id.select_location);
            llEndPoint = (LinearLayout) layoutEnd.findViewById(R.id.point);
            endPointTitle = (TextView) layoutEnd.findViewById(R.id.title_point);
            endPointSelect = (TextView) layoutEnd.findViewById(R.id.select_point);

            tvFindShortestPath = (TextView) itemView.findViewById(R.id.tv_find_shortest_path);
            tvSwapLocation = (TextView) itemView.findViewById(R.id.btn_swap_location);
        }
    }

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

            searchView = (EditText) itemView.findViewById(R.id.search_field);
            filter = (EditText) itemView.findViewById(R.id.filter_field);
            button = (TextView) itemView.findViewById(R.id.btn);
            filterSearch = (TextView) itemView.findViewById(R.id.search_filter);
            llSearchContainer = (LinearLayout) itemView.findViewById(R.id.search_container);
            llFilterContainer = (LinearLayout) itemView.findViewById(R.id.filter_container);
            llCheckBoxContainer = (LinearLayout) itemView.findViewById(R.id.checkbox_container);
            rvCheckBoxes = (RecyclerView) itemView.findViewById(R.id.rv_checkbox);
            rvTagsLevelTwo = (RecyclerView) itemView.findViewById(R.id.rv_parent_tag);
            llTagLevelContainer = (LinearLayout) itemView.findViewById(R.id.ll_tag_level_container);
            llSearchContentContainer = (LinearLayout) itemView.findViewById(R.id.ll_search_content);
            rvSearchContent = (RecyclerView) itemView.findViewById(R.id.rv_search_content);
            tvEmptyMsg = (TextView) itemView.findViewById(R.id.empty_msg);
            btnLoadMore = (Button) itemView.findViewById(R.id.load_more);
        }
    }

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
            llSearchContainer = (LinearLayout) itemView.findViewById(R.id.search_container);
            llFilterContainer = (LinearLayout) itemView.findViewById(R.id.filter_container);
            llDataTableContainer = (LinearLayout) itemView.findViewById(R.id.ll_table_container);
            searchView = (EditText) itemView.findViewById(R.id.search_field);
            rvFilter = (RecyclerView) itemView.findViewById(R.id.rv_filter_column);
            rvTable = (RecyclerView) itemView.findViewById(R.id.rv_data_table);

            llPaginationContainer = (LinearLayout) itemView.findViewById(R.id.pagination);
            nextBtn = (Button) itemView.findViewById(R.id.next_btn);
            prevBtn = (Button) itemView.findViewById(R.id.prev_btn);
            currPage = (Button) itemView.findViewById(R.id.curr_page);
        }
    }
}
