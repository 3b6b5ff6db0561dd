/*
 * Shows one project map as an image with a single highlighted point, under a horizontal list of
 * point-and-page entries; picking an entry moves the highlight, puts the page title on the info
 * label, and lets the two labels open that page or a track screen ending at it. readIntent stores
 * the ids, loadFromStorage reads the project, map, points, page and section style and preselects
 * the first entry, and isValidActivity requires a project id and a loaded map. configView builds
 * the image, label and list from that state, and setListener can only attach the list callback
 * once configView has set the adapter. selectedPageId, selectedPointId and selectedModel are the
 * shared selection, read by the click handlers and rewritten by the list callback.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.NavigationMapPointsAdapter;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionMapPointStyle;
import io.alvarix.app.ui.component.PageSectionStyleMap;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationMapSpecialActivity extends BaseActivity {
    public static final String LOG_CLASS = "NavigationMapSpecialActivity";

    private DBProjectModel project;
    private int projectId;
    private int mapId;
    private int pageId;
    private int pageSectionId;
    /**
     * -1 means no selection yet; loadFromStorage only preselects while it is -1, so an entry
     * chosen by the user survives a reload.
     */
    private int selectedPageId = -1;
    /**
     * Point id paired with selectedPageId; it is also the key under which the single highlighted
     * point is passed to the map view.
     */
    private int selectedPointId = -1;

    private DBMapModel map;
    private DBPageModel page;
    private HashMap<Integer, DBMapPointModel> mapPoints;
    private PageSectionStyleMap styleMap;
    private ArrayList<DBMapTrackModel> mapTracks;

    private LinearLayout llSpecialMap;
    private MapPointView mpv;
    private ProgressBar progressBar;
    private FrameLayout pointLayout;
    private CardView cv;
    private TextView tvInfo;
    private TextView tvTakeMeThere;
    private RecyclerView rvPages;

    /**
     * Cleared and refilled in loadFromStorage, and the same list object is handed to the points
     * adapter in configView.
     */
    private ArrayList<ExpandableGridModel> listPointsUI = new ArrayList<>();
    /**
     * Entry currently chosen; null until preselection or a click, and both labels act only when it
     * is a DBMapPointPageModel.
     */
    private ExpandableGridModel selectedModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_nav_map_special);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // Missing extras become 0; isValidActivity rejects a 0 project id, while a 0 map, page or
        // section id still goes to the database lookups.
        projectId = intent.getIntExtra("project_id", 0);
        mapId = intent.getIntExtra("map_id", 0);
        pageId = intent.getIntExtra("page_id", 0);
        pageSectionId = intent.getIntExtra("page_section_id", 0);
    }

    @Override
    public void loadFromStorage() {
        project = DatabaseClient.getProject(mContext, projectId);
        map = DatabaseClient.getMap(mContext, projectId, mapId);
        mapPoints = DatabaseClient.getMapPoints(mContext, projectId, mapId);
        page = DatabaseClient.getPage(mContext, projectId, pageId);

        // Clearing first keeps entries from doubling when loadFromStorage runs again.
        listPointsUI.clear();
        ArrayList<DBMapPointPageModel> points = DatabaseClient.getPagesByMapId(mContext, projectId, mapId);
        if (points != null && !points.isEmpty()) {
            listPointsUI.addAll(points);
        }

        // The same rows are read again through project.id, so the project must have loaded for
        // this line to run.
        ArrayList<DBMapPointPageModel> pointPages = DatabaseClient.getPagesByMapId(mContext, project.id, mapId);
        if (pointPages != null && pointPages.size() > 0 && selectedPageId == -1) {
            selectedPageId = pointPages.get(0).page_id;
            selectedPointId = pointPages.get(0).map_point_id;
            // The model is taken from listPointsUI, which the same query filled just above, so
            // index 0 exists whenever pointPages is non-empty.
            selectedModel = listPointsUI.get(0);
        }

        if (page != null) {
            // If the section style is not a map style, the default section style is used.
            BasePageSectionStyle style = ComponentParser.parseSection(mContext, project, page.content, pageSectionId).section.style;
            if (style instanceof PageSectionStyleMap) {
                styleMap = (PageSectionStyleMap) style;
            } else {
                styleMap = PageSectionStyleMap.parse(PageSection.getDefaultStyle(mContext));
            }
        } else {
            styleMap = PageSectionStyleMap.parse(PageSection.getDefaultStyle(mContext));
        }
    }

    @Override
    public boolean isValidActivity() {
        // Page and section ids are not checked here. 0 is accepted for them; the map must exist.
        return projectId != 0 && map != null;
    }

    @Override
    public void configData() {
        if (map != null) {
            mPageTitle = map.title;
        }
    }

    @Override
    public void findView() {
        llSpecialMap = findViewById(R.id.ll_special_map);
        mpv = findViewById(R.id.map_point_view);
        progressBar = findViewById(R.id.progress_bar);
        pointLayout = findViewById(R.id.point_layout);
        cv = findViewById(R.id.card_view);
        tvInfo = findViewById(R.id.info);
        tvTakeMeThere = findViewById(R.id.take_me_there);
        rvPages = findViewById(R.id.recycler_view);
    }

    @Override
    public void configView() {
        // The section background colour fills both the outer layout and the list, with vp_white
        // passed as the fallback colour.
        llSpecialMap.setBackgroundColor(ColorUtils.getColor(mContext, styleMap.section.bg_color.color, R.color.vp_white));
        rvPages.setBackgroundColor(ColorUtils.getColor(mContext, styleMap.section.bg_color.color, R.color.vp_white));

        // The whole point area is hidden when the map has no point-and-page entries.
        pointLayout.setVisibility(listPointsUI != null && !listPointsUI.isEmpty() ? View.VISIBLE : View.GONE);
        // Hidden by default; shown again below only when a selected entry exists, with the page
        // title if that page still loads.
        tvInfo.setVisibility(View.GONE);

        DBMapPointPageModel pointModel = null;
        if (selectedModel != null && selectedModel instanceof DBMapPointPageModel) {
            pointModel = (DBMapPointPageModel) selectedModel;
            DBPageModel page = DatabaseClient.getPage(mContext, projectId, pointModel.page_id);

            tvInfo.setVisibility(View.VISIBLE);
            if (page != null) {
                tvInfo.setText(page.title);
            }
        }


        // Zoom is turned off and the view reset before a new image and point are given to it.
        mpv.setAllowZoom(false);
        mpv.reset();
        // Image size used to size the map view; it stays 0 only if the layout file reports 0.
        int width = 0, height = 0;
        int maxWidth = DeviceUtils.getPhoneWidth(mContext);

        // When the map has a layout file, its stored width and height are used and the image loads
        // through a callback that hides the progress bar either way.
        DBFileModel layoutFile = DatabaseClient.getFile(mContext, projectId, map.layout_file_id);
        if (layoutFile != null) {
            width = layoutFile.getProperties().width;
            height = layoutFile.getProperties().height;

            // Copies for the anonymous callback, because width and height are reassigned and so
            // cannot be captured directly.
            int layoutWidth = width;
            int layoutHeight = height;
            ImageUtils.setImage(mContext, mpv, layoutFile, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    mpv.setImageWidth(layoutWidth);
                    mpv.setImageHeight(layoutHeight);
                    mpv.postInvalidate();
                }

                @Override
                public void onError(Exception e) {
                    toast(LocalizeStringUtils.getString(mContext, R.string.err_something_went_wrong));
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // Without a layout file the default drawable is shown with an assumed size of the
            // phone width by half of it, a 2:1 shape.
            height = maxWidth / 2;
            width = maxWidth;
            progressBar.setVisibility(View.GONE);
            mpv.setImageResource(R.drawable.vp_default);
        }

        ViewGroup.LayoutParams params = mpv.getLayoutParams();
        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin);
        // Scales the image height to the phone width and adds the pin icon height as extra room;
        // for a 1080 px phone and a 2000x1000 image that is 1080*1000/2000 = 540 plus the pin
        // height, and the stored width must be above 0 for the integer division.
        params.height = (maxWidth * height) / width + bitmapIcon.getHeight();
        mpv.setLayoutParams(params);

        // Only the selected point is placed on the map, as a one-entry map keyed by
        // selectedPointId.
        if (pointModel != null) {
            DBMapPointModel mapModel = DatabaseClient.getMapPoint(mContext, projectId, pointModel.map_point_id);
            if (mapModel != null) {
                HashMap<Integer, DBMapPointModel> tempMap = new HashMap<>();
                tempMap.put(selectedPointId, mapModel);
                mpv.setMapPoints(tempMap);
            }
        }

        int black = getResources().getColor(R.color.vp_black);
        int white = getResources().getColor(R.color.vp_white);

        ViewUtils.setThemeProperty(tvInfo, LocalizeStringUtils.getString(mContext, R.string.txt_info), black, white, null);
        ViewUtils.setThemeProperty(tvTakeMeThere, LocalizeStringUtils.getString(mContext, R.string.txt_take_me_there), black, white, null);

        // The first call creates the adapter with a horizontal layout manager; later calls refresh
        // the existing one, so the callback attached in setListener is kept.
        RecyclerView.Adapter adapter = rvPages.getAdapter();
        if (adapter == null) {
            NavigationMapPointsAdapter pointsAdapter = new NavigationMapPointsAdapter(this, project, listPointsUI, getThemeBGColor());
            pointsAdapter.setSelectedPointId(selectedPageId, selectedPointId);

            LinearLayoutManager layout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvPages.setLayoutManager(layout);

            rvPages.setAdapter(pointsAdapter);
        } else if (adapter instanceof NavigationMapPointsAdapter) {
            NavigationMapPointsAdapter pointsAdapter = (NavigationMapPointsAdapter) adapter;
            pointsAdapter.setData(this, project, listPointsUI, getThemeBGColor());
            pointsAdapter.setSelectedPointId(selectedPageId, selectedPointId);
            pointsAdapter.notifyDataSetChanged();
        }

        // Also syncs selectedModel and the info label to the matching entry before scrolling to
        // it.
        int position = getSelectedPointIdPosition();
        if (position >= 0) {
            rvPages.smoothScrollToPosition(position);
        }
    }

    /**
     * Returns the index of the first entry whose page still loads and whose page id equals
     * selectedPageId, or -1; for selectedPageId 7 and entries with pages 5 and 7 it returns 1,
     * after one page lookup per entry checked.
     */
    private int getSelectedPointIdPosition() {
        if (listPointsUI != null && !listPointsUI.isEmpty()) {
            int size = listPointsUI.size();
            for (int i = 0; i < size; i++) {
                ExpandableGridModel model = listPointsUI.get(i);
                DBPageModel page = null;
                DBMapPointPageModel pointModel = null;
                int currentPageId = 0;
                int currentPointId = 0;

                if (model instanceof DBMapPointPageModel) {
                    pointModel = (DBMapPointPageModel) model;
                    page = DatabaseClient.getPage(mContext, projectId, pointModel.page_id);
                    // A row whose page no longer exists never matches.
                    currentPageId = page != null ? page.id : 0;
                    // The row's own point id is not read; currentPointId takes selectedPointId, so
                    // the point test passes whenever selectedPointId is above 0 and only the page
                    // id decides the match.
                    currentPointId = selectedPointId;
                }

                if (currentPointId > 0 && currentPointId == selectedPointId && currentPageId > 0 && currentPageId == selectedPageId) {
                    if (pointModel != null) {
                        selectedModel = pointModel;
                        tvInfo.setVisibility(View.VISIBLE);
                        tvInfo.setText(page.title);
                    }

                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public void setListener() {
        // Opens the page for selectedPageId; without a selected point-and-page entry it only shows
        // an error toast.
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedModel == null || !(selectedModel instanceof DBMapPointPageModel)) {
                    toast(R.string.err_something_went_wrong);
                    return;
                }

                ArrayList<Integer> ids = new ArrayList<>();
                if (listPointsUI != null && !listPointsUI.isEmpty()) {
                    int size = listPointsUI.size();
                    for (int i = 0; i < size; i++) {
                        ExpandableGridModel model = listPointsUI.get(i);
                        if (model instanceof DBMapPointPageModel) {
                            ids.add(((DBMapPointPageModel) model).page_id);
                        }
                    }
                }

                IntentUtils.launchPageActivity(mContext, projectId, selectedPageId);
            }
        });

        // Starts the track screen with the project id and the selected entry's page as the end
        // page; with no such selection the click does nothing.
        tvTakeMeThere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedModel instanceof DBMapPointPageModel) {
                    DBMapPointPageModel pointPage = (DBMapPointPageModel) selectedModel;

                    Intent intent = new Intent(mContext, NavigationMapTrackActivity.class);
                    intent.putExtra("project_id", projectId);
                    intent.putExtra("end_page_id", pointPage.page_id);

                    mContext.startActivity(intent);
                }
            }
        });

        // The callback is attached only if configView has already set a NavigationMapPointsAdapter
        // on the list.
        RecyclerView.Adapter adapter = rvPages.getAdapter();
        if (adapter != null && adapter instanceof NavigationMapPointsAdapter) {
            ((NavigationMapPointsAdapter) adapter).setCallback(new NavigationMapPointsAdapter.Callback() {
                @Override
                public void onClick(int position, ExpandableGridModel item) {
                    // A click on a point-and-page entry rewrites the whole selection, the info
                    // label and the single highlighted point together.
                    if (item instanceof DBMapPointPageModel) {
                        DBMapPointPageModel point = (DBMapPointPageModel) item;
                        selectedPageId = point.page_id;
                        selectedPointId = point.map_point_id;
                        selectedModel = point;

                        tvInfo.setVisibility(View.VISIBLE);
                        // A row whose page no longer exists keeps the plain info label.
                        DBPageModel page = DatabaseClient.getPage(mContext, projectId, selectedPageId);
                        tvInfo.setText(page != null ? page.title : LocalizeStringUtils.getString(mContext, R.string.txt_info));

                        HashMap<Integer, DBMapPointModel> tempMap = new HashMap<>();
                        tempMap.put(selectedPointId, DatabaseClient.getMapPoint(mContext, projectId, selectedPointId));
                        mpv.setMapPoints(tempMap);
                    }

                    // Runs for any click once a point has been selected, resetting zoom and
                    // marking the selected point as destination before the redraw.
                    if (selectedPointId != -1) {
                        mpv.resetZoom();
                        mpv.setDestinationPointId(selectedPointId);
                        mpv.postInvalidate();
                    }
                }
            });
        }
    }

    @Override
    public void updateUI() {
    }

    /**
     * Styles a button from the point style's save_button: text style, a rounded background with a
     * border, and padding; it does nothing when save_button is null, and both colours use vp_black
     * as their fallback.
     */
    private void setUpExploreButtonsStyle(TextView buttonView, PageSectionMapPointStyle mapPointStyle) {
        ButtonStyle exploreButtonStyle = mapPointStyle.save_button;
        if (exploreButtonStyle != null) {
            int bgColor = ColorUtils.getColor(mContext, exploreButtonStyle.bg_color, exploreButtonStyle.bg_color_alpha, R.color.vp_black);
            int borderColor = ColorUtils.getColor(mContext, exploreButtonStyle.border_color, exploreButtonStyle.border_color_alpha, R.color.vp_black);
            // Border width is rounded to whole pixels, so 1.5 becomes 2 and 1.4 becomes 1.
            int borderWidth = Math.round(exploreButtonStyle.border_width);
            int borderRadius = exploreButtonStyle.radius;
            // The margin values are applied as inner padding, the same on left and right and on
            // top and bottom.
            int horizontalPadding = exploreButtonStyle.margin_horizontal_in_px;
            int verticalPadding = exploreButtonStyle.margin_vertical_in_px;

            PageNormalTextStyle textStyle = new PageNormalTextStyle(exploreButtonStyle.color, exploreButtonStyle.style, exploreButtonStyle.font, exploreButtonStyle.size);
            textStyle.apply(mContext, buttonView);

            GradientDrawable buttonGradient = new GradientDrawable();
            buttonGradient.setColor(bgColor);
            buttonGradient.setCornerRadius(borderRadius);
            buttonGradient.setStroke(borderWidth, borderColor);

            buttonView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            buttonView.setBackground(buttonGradient);
        }
    }

    /**
     * Same styling as setUpExploreButtonsStyle, taken from navigation_button instead; nothing
     * changes when that style is null.
     */
    private void setUpNavButtonsStyle(TextView buttonView, PageSectionMapPointStyle mapPointStyle) {
        ButtonStyle navButtonStyle = mapPointStyle.navigation_button;
        if (navButtonStyle != null) {
            int bgColor = ColorUtils.getColor(mContext, navButtonStyle.bg_color, navButtonStyle.bg_color_alpha, R.color.vp_black);
            int borderColor = ColorUtils.getColor(mContext, navButtonStyle.border_color, navButtonStyle.border_color_alpha, R.color.vp_black);
            int borderWidth = Math.round(navButtonStyle.border_width);
            int borderRadius = navButtonStyle.radius;
            int horizontalPadding = navButtonStyle.margin_horizontal_in_px;
            int verticalPadding = navButtonStyle.margin_vertical_in_px;

            PageNormalTextStyle textStyle = new PageNormalTextStyle(navButtonStyle.color, navButtonStyle.style, navButtonStyle.font, navButtonStyle.size);
            textStyle.apply(mContext, buttonView);

            GradientDrawable buttonGradient = new GradientDrawable();
            buttonGradient.setColor(bgColor);
            buttonGradient.setCornerRadius(borderRadius);
            buttonGradient.setStroke(borderWidth, borderColor);

            buttonView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            buttonView.setBackground(buttonGradient);
        }
    }
}
