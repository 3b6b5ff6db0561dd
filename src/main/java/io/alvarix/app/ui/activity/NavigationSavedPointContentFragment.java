/*
 * Shows one saved map point. It reads the project, page, map and point from the database using ids
 * from its arguments, draws the map image with only that point on it, styles an explore button and
 * a navigate button, and lists the pages linked to the point in a horizontal row. onViewCreated
 * sets the order: views are found, data is loaded, the view is configured, and only then are
 * listeners attached. That last step must come after configuration because the row's click
 * callback goes on the adapter that configView creates. The host must be a BaseActivity, since
 * onAttach casts the context to it.
 */
package io.alvarix.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.NavigationMapPointsAdapter;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionMapPointStyle;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationSavedPointContentFragment extends Fragment {
    /**
     * Argument keys. newInstance writes only the point and project keys, so the page, section and
     * title keys read back as 0 or null.
     */
    private static final String ARG_CONNECTED_PAGE_TITLE = "connected_page_title";
    private static final String ARG_POINT_ID = "point_id";
    private static final String ARG_PROJECT_ID = "project_id";
    private static final String ARG_PAGE_ID = "page_id";
    private static final String ARG_PAGE_SECTION_ID = "page_section_id";

    /**
     * Set in onAttach. It is used to open page screens and to build the connected-pages adapter.
     */
    private BaseActivity baseActivity;
    private Context mContext;
    private int pointId;
    private int projectId;
    private int pageId;
    private int pageSectionId;
    private String connectedPageTitle;

    /**
     * Filled by loadFromStorage and read by configView and the click listeners. The listeners use
     * project and map as they were loaded when the view was created.
     */
    private DBMapPointModel mapPoint;
    private DBMapModel map;
    private DBProjectModel project;
    private DBPageModel page;
    private PageSectionStyleMapPoint style;

    private MapPointView mpv;
    private ProgressBar progressBar;
    private TextView tvConnectedPagesTitle;
    private FrameLayout flPointPages;
    private TextView btnNavigate;
    private TextView btnExploreMap;
    private CardView cv;
    private RecyclerView rvConnectedPages;

    public NavigationSavedPointContentFragment() {
        // Required empty public constructor
    }

    /**
     * Stores only the point and project ids. In onCreate the page id and section id then read as 0
     * and the connected-pages title as null, so the layout's default header text is kept.
     */
    public static NavigationSavedPointContentFragment newInstance(int projectId, int pointId) {
        NavigationSavedPointContentFragment fragment = new NavigationSavedPointContentFragment();
        Bundle  args = new Bundle();
        args.putInt(ARG_POINT_ID , pointId);
        args.putInt(ARG_PROJECT_ID , projectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 and getString returns null for keys that were never put. That is
        // the case for the page, section and title keys when the fragment is built through
        // newInstance.
        if (getArguments() != null) {
            pointId = getArguments().getInt(ARG_POINT_ID);
            projectId = getArguments().getInt(ARG_PROJECT_ID);
            pageId = getArguments().getInt(ARG_PAGE_ID);
            pageSectionId = getArguments().getInt(ARG_PAGE_SECTION_ID);
            connectedPageTitle = getArguments().getString(ARG_CONNECTED_PAGE_TITLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException if the host is not a BaseActivity.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_point_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView runs first so the views exist. loadFromStorage comes before configView because
        // configView reads map, project and style. configView comes before setListener because the
        // adapter that receives the page-click callback is created in configView.
        findView(view);
        loadFromStorage();
        configView();
        setListener();
        updateUI();
    }

    private void updateUI() {
    }

    private void loadFromStorage() {
        project = DatabaseClient.getProject(mContext, projectId);
        page = DatabaseClient.getPage(mContext, projectId, pageId);
        // The map is found through the point id, not through a stored map id.
        map = DatabaseClient.getMapByPointId(mContext, projectId, pointId);
        mapPoint = DatabaseClient.getMapPoint(mContext, projectId, pointId);

        // With a page, the style comes from parsing that page's content and picking section
        // pageSectionId; it is kept only if that section is a map point section, otherwise style
        // stays null. With no page, the map point style is looked up directly, passing the null
        // page.
        if(page != null) {
            BasePageSectionStyle sectionStyle = ComponentParser.parseSection(mContext, project, page.content, pageSectionId).section.style;
            if (sectionStyle instanceof PageSectionStyleMapPoint) {
                style = (PageSectionStyleMapPoint) sectionStyle;
            }
        } else {
            style = ComponentParser.getMapPointStyle(mContext, project, page, pageSectionId);
        }
    }

    private void setListener() {
        // Opens the full map, identified by the id of the map that holds this point.
        btnExploreMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NavigationMapSpecialActivity.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("map_id", map.id);
                startActivity(intent);
            }
        });

        btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Linked pages are read again at click time instead of reusing the list built in
                // configView.
                ArrayList<DBMapPointPageModel> list = DatabaseClient.getPagesByMapPointId(mContext, project.id, pointId);
                // With no linked pages there is no destination, so the tap does nothing.
                if(list == null || list.isEmpty())
                    return;

                // Only the first linked page becomes the route's end page. For example, with pages
                // 12 and 30 linked in that order, navigation goes to page 12.
                DBMapPointPageModel mapPointPageModel = list.get(0);
                Intent intent = new Intent(mContext, NavigationMapTrackActivity.class);
                intent.putExtra("project_id", project.id);
                intent.putExtra("end_page_id", mapPointPageModel.page_id);
                mContext.startActivity(intent);
            }
        });

        // Only a NavigationMapPointsAdapter gets the callback. When configView found no linked
        // pages it set no adapter, so no callback is attached.
        RecyclerView.Adapter adapter = rvConnectedPages.getAdapter();
        if(adapter != null && adapter instanceof NavigationMapPointsAdapter) {
            ((NavigationMapPointsAdapter)adapter).setCallback(new NavigationMapPointsAdapter.Callback() {
                @Override
                public void onClick(int position, ExpandableGridModel model) {
                    if (model instanceof DBMapPointPageModel) {
                        DBMapPointPageModel point = (DBMapPointPageModel) model;
                        if(point != null) {
                            // Tapping a linked page opens that page within the same project.
                            IntentUtils.launchPageActivity(baseActivity, projectId, point.page_id);
                        }
                    }
                }
            });
        }
    }

    private void configView() {
        // With a map point style, each button is drawn from its own ButtonStyle. Without one, both
        // buttons get their localized label with fixed black and white colours.
        if(style.map_point_style != null) {
            setUpExploreButtonsStyle(btnExploreMap, style.map_point_style);
            setUpNavButtonsStyle(btnNavigate, style.map_point_style);

        } else {
            ViewUtils.setThemeProperty(btnExploreMap, LocalizeStringUtils.getString(mContext, R.string.txt_explore), getResources().getColor(R.color.vp_black), getResources().getColor(R.color.vp_white), null);
            ViewUtils.setThemeProperty(btnNavigate, LocalizeStringUtils.getString(mContext, R.string.txt_navigate), getResources().getColor(R.color.vp_black), getResources().getColor(R.color.vp_white), null);
        }

        // The map image is the file referenced by the map's layout_file_id.
        final DBFileModel fileModel = DatabaseClient.getFile(mContext, projectId, map.layout_file_id);
        ImageUtils.setImage (mContext,  mpv, fileModel, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                // On success the progress indicator is hidden and the view is given the image's
                // pixel width and height from the file properties.
                progressBar.setVisibility(View.GONE);
                mpv.setImageWidth(fileModel.getProperties().width);
                mpv.setImageHeight(fileModel.getProperties().height);

                // Only this one point is put on the map, keyed by its id.
                HashMap<Integer, DBMapPointModel> mapPoints = new HashMap<>();
                mapPoints.put(pointId, mapPoint);
                mpv.setMapPoints(mapPoints);

                int screenWidth = DeviceUtils.getPhoneWidth(mContext);
                int screenHeight = DeviceUtils.getPhoneHeight(mContext);
                int width = fileModel.getProperties().width;
                int height = fileModel.getProperties().height;
            }

            @Override
            public void onError(Exception e) {
                // A failed load shows a short toast and leaves the progress bar visible.
                Toast.makeText(mContext, "An error occurred :", Toast.LENGTH_SHORT).show();
            }
        });

        // The map view is sized as a square whose side is the screen width. For example, a 1080 px
        // wide screen gives a 1080 x 1080 view.
        ViewGroup.LayoutParams layoutParams = mpv.getLayoutParams();
        layoutParams.width = DeviceUtils.getPhoneWidth(mContext);
        layoutParams.height = DeviceUtils.getPhoneWidth(mContext);
        this.mpv.setLayoutParams(layoutParams);

        // A null or empty title keeps the text from the layout.
        if(connectedPageTitle !=null && !connectedPageTitle.isEmpty() ) {
            tvConnectedPagesTitle.setText(connectedPageTitle);
        }

        // Linked pages are copied into a list of the adapter's element type. This works because
        // each DBMapPointPageModel is an ExpandableGridModel.
        ArrayList<DBMapPointPageModel> listModel = DatabaseClient.getPagesByMapPointId(mContext, projectId, pointId);
        ArrayList<ExpandableGridModel> list = new ArrayList<>();
        for (DBMapPointPageModel elt: listModel) {
            list.add(elt);
        }

        // With no linked pages the row is hidden and no adapter is set.
        if(list.isEmpty()) {
            rvConnectedPages.setVisibility(View.GONE);
        } else {
            rvConnectedPages.setVisibility(View.VISIBLE);
            RecyclerView.Adapter adapter = rvConnectedPages.getAdapter();
            // The first run creates the adapter with a horizontal linear layout and a transparent
            // colour. Later runs keep the adapter and layout manager, swap in the new data and
            // refresh.
            if(adapter == null) {
                NavigationMapPointsAdapter navigationMapPointsAdapter = new NavigationMapPointsAdapter(baseActivity, project, list, getResources().getColor(R.color.fui_transparent));
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                rvConnectedPages.setLayoutManager(layoutManager);
                rvConnectedPages.setAdapter(navigationMapPointsAdapter);
            } else if (adapter instanceof NavigationMapPointsAdapter) {
                NavigationMapPointsAdapter navigationMapPointsAdapter = (NavigationMapPointsAdapter) adapter;
                navigationMapPointsAdapter.setData(baseActivity, project, list, getResources().getColor(R.color.fui_transparent));
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Styles the explore button from the save_button entry of the map point style; a null entry
     * leaves the button as laid out. Colours fall back to black when unset, the border width is
     * rounded to whole pixels (1.5 becomes 2), and the margin values are used as inner padding.
     */
    private void setUpExploreButtonsStyle(TextView btnExplore, PageSectionMapPointStyle mapPointStyle) {
        ButtonStyle style = mapPointStyle.save_button;
        if(style != null) {
            int bgColor = ColorUtils.getColor(mContext, style.bg_color, style.bg_color_alpha, R.color.vp_black);
            int borderColor = ColorUtils.getColor(mContext, style.border_color, style.border_color_alpha, R.color.vp_black);
            int borderSize = Math.round(style.border_width);
            int radius = style.radius;
            int paddingX = style.margin_horizontal_in_px;
            int paddingY =style.margin_vertical_in_px;

            int componentSize = style.size;
            String componentFont = style.font;
            PageTextStyle componentStyle = style.style;
            String componentColor = style.color;

            PageNormalTextStyle textStyle = new PageNormalTextStyle(componentColor, componentStyle, componentFont, componentSize);
            textStyle.apply(mContext, btnExplore);

            // A single GradientDrawable holds the fill, the corner radius and the stroke together.
            GradientDrawable border = new GradientDrawable();
            border.setColor(bgColor);
            border.setCornerRadius(radius);
            border.setStroke(borderSize, borderColor);
            btnExplore.setPadding(paddingX, paddingY, paddingX, paddingY);
            btnExplore.setBackground(border);
        }
    }

    /**
     * Follows the same steps as setUpExploreButtonsStyle, but reads the navigation_button entry.
     */
    private void setUpNavButtonsStyle(TextView btnNav, PageSectionMapPointStyle mapPointStyle) {
        ButtonStyle style = mapPointStyle.navigation_button;
        if(style != null) {
            int bgColor = ColorUtils.getColor(mContext, style.bg_color, style.bg_color_alpha, R.color.vp_black);
            int borderColor = ColorUtils.getColor(mContext, style.border_color, style.border_color_alpha, R.color.vp_black);
            int borderSize = Math.round(style.border_width);
            int radius = style.radius;
            int paddingX = style.margin_horizontal_in_px;
            int paddingY =style.margin_vertical_in_px;

            int componentSize = style.size;
            String componentFont = style.font;
            PageTextStyle componentStyle = style.style;
            String componentColor = style.color;

            PageNormalTextStyle textStyle = new PageNormalTextStyle(componentColor, componentStyle, componentFont, componentSize);
            textStyle.apply(mContext, btnNav);

            GradientDrawable border = new GradientDrawable();
            border.setColor(bgColor);
            border.setCornerRadius(radius);
            border.setStroke(borderSize, borderColor);
            btnNav.setPadding(paddingX, paddingY, paddingX, paddingY);
            btnNav.setBackground(border);
        }
    }

    private void findView(View view) {
        btnExploreMap = view.findViewById(R.id.explore_map);
        btnNavigate = view.findViewById(R.id.navigation);
        mpv = view.findViewById(R.id.map_point_view);
        progressBar = view.findViewById(R.id.progress_bar);
        tvConnectedPagesTitle = view.findViewById(R.id.connected_pages_title);
        flPointPages = view.findViewById(R.id.point_pages);
        cv = view.findViewById(R.id.card_view);
        rvConnectedPages = view.findViewById(R.id.recycler_view);
    }

    /**
     * The default decoration is a divider in the same orientation as the list.
     */
    private void setLinearRecycleAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter, final int orientation, final boolean isVerticalScrollable, final boolean isHorizontalScrollable) {
        setLinearRecycleAdapter(recyclerView, adapter, orientation, isVerticalScrollable, isHorizontalScrollable, new DividerItemDecoration(mContext, orientation));
    }

    private void setLinearRecycleAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter, final int orientation, final boolean isVerticalScrollable, final boolean isHorizontalScrollable, RecyclerView.ItemDecoration decoration) {
        // The anonymous manager fixes scrolling on each axis to the flags given, whatever the
        // orientation.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return isVerticalScrollable;
            }

            @Override
            public boolean canScrollHorizontally() {
                return isHorizontalScrollable;
            }
        };

        // Decorations are reset before the manager and adapter are set, so repeated calls never
        // stack dividers.
        addItemDecoration(recyclerView, decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void addItemDecoration(RecyclerView rv, RecyclerView.ItemDecoration decoration) {
        // Removing index 0 until the count reaches zero clears every decoration. A null decoration
        // then leaves the list with none.
        while(rv.getItemDecorationCount() > 0) {
            rv.removeItemDecorationAt(0);
        }

        if(decoration != null) {
            rv.addItemDecoration(decoration);
        }
    }

    /**
     * Unlike the linear variant, the grid default adds no decoration.
     */
    private void setGridRecycleAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter, final int spanCnt, final int orientation, final boolean isVerticalScrollable, final boolean isHorizontalScrollable) {
        setGridRecycleAdapter(recyclerView, adapter, spanCnt, orientation, isVerticalScrollable, isHorizontalScrollable, null);
    }

    private void setGridRecycleAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter, final int spanCnt, final int orientation, final boolean isVerticalScrollable, final boolean isHorizontalScrollable, RecyclerView.ItemDecoration decoration) {
        // spanCnt is the number of columns for vertical orientation, or rows for horizontal.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, spanCnt, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return isVerticalScrollable;
            }

            @Override
            public boolean canScrollHorizontally() {
                return isHorizontalScrollable;
            }
        };

        addItemDecoration(recyclerView, decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
