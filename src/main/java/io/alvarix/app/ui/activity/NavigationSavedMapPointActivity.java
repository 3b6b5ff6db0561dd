/*
 * Shows one saved map point: the map image with only that point drawn, the pages linked to the
 * point, and buttons to explore the whole map, navigate to a linked page, or delete the saved
 * point. The ids and titles come from the intent in readIntent, loadFromStorage turns them into
 * project, page, point, map and style fields, and the later hooks read those fields.
 * isValidActivity rejects the screen when an id is missing or the point's map is not stored, and
 * configView dereferences map on that basis. setListener only attaches the item click callback if
 * configView has already installed the adapter, so configView must run first.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSavedPointModel;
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

public class NavigationSavedMapPointActivity extends BaseActivity {


    /**
     * Tag passed to setupActivity in onCreate.
     */
    public static final String LOG_CLASS = "NavigationSavedMapPointActivity";
    /**
     * Stays null unless the page section parses to a map-point style, in which case configView
     * styles the three buttons from it instead of the plain black-and-white fallback.
     */
    private PageSectionStyleMapPoint style;
    /**
     * Read from intent extras; each is 0 when its extra is absent, and isValidActivity treats 0 as
     * missing for projectId and mapPointId.
     */
    private int projectId, pageId, mapPointId, pageSectionId;
    private DBProjectModel project;
    private DBPageModel page;
    private DBMapPointModel mapPointModel;
    private DBMapModel map;

    private ProgressBar progressBar;
    private TextView btnExploreMap;
    private TextView btnNavigate;
    private TextView btnDelete;

    private MapPointView mpv;
    /**
     * All saved points of the project, keyed by Integer, refreshed on each loadFromStorage.
     */
    private HashMap<Integer, DBSavedPointModel> mapSavedPoints;

    // points layout
    private FrameLayout flPointLayout, flPointPages;

    // titles
    private TextView tvConnectedPagesTitle;
    /**
     * Both titles can become null in readIntent when their extra is absent, so any reader must
     * check for null as configView does for connectedPagesTitle.
     */
    String savedPointTitle = "";
    String connectedPagesTitle = "";

    // cardView
    private CardView cv;
    private RecyclerView rvConnectedPages;
    private ArrayList<ExpandableGridModel> listPointsUI = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_nav_map_point);
    }


    @Override
    public void readIntent() {
        final Intent intent = getIntent();
        // getIntExtra's default of 0 is the "missing" marker checked later.
        projectId = intent.getIntExtra("project_id", 0);
        mapPointId = intent.getIntExtra("point_id", 0);
        pageId = intent.getIntExtra("page_id", 0);
        pageSectionId = intent.getIntExtra("page_section_id", 0);
        savedPointTitle = intent.getStringExtra("saved_point_title");
        connectedPagesTitle = intent.getStringExtra("connected_page_title");
    }

    @Override
    public void loadFromStorage() {
        // Every lookup is scoped by projectId; map is found through the point id, so a point with
        // no stored map leaves map null and fails isValidActivity.
        project = DatabaseClient.getProject(mContext, projectId);
        page = DatabaseClient.getPage(mContext, projectId, pageId);
        mapPointModel = DatabaseClient.getMapPoint(mContext, projectId, mapPointId);
        map = DatabaseClient.getMapByPointId(mContext, projectId, mapPointId);
        mapSavedPoints = DatabaseClient.getSavedMapPoints(mContext, projectId);

        listPointsUI.clear();

        // With a page, the style is taken from that page's section at pageSectionId; a section of
        // another style type leaves style unchanged.
        if (page != null) {
            BasePageSectionStyle sectionStyle = ComponentParser
                    .parseSection(mContext, project, page.content, pageSectionId)
                    .section
                    .style;

            if (sectionStyle instanceof PageSectionStyleMapPoint) {
                this.style = (PageSectionStyleMapPoint) sectionStyle;
            }
        } else {
            // Without a page, the style comes from ComponentParser.getMapPointStyle, which
            // receives the null page as given.
            this.style = ComponentParser.getMapPointStyle(mContext, project, page, pageSectionId);
        }
    }


    @Override
    public boolean isValidActivity() {
        // 0 is the default getIntExtra returns for a missing extra, so both ids must have been
        // passed, and the point's map must be stored.
        return (projectId != 0 &&
                mapPointId != 0 && map != null);
    }


    @Override
    public void configData() {
        // The screen title is the map's title; with no map the title is left as it was.
        if (map != null)
            mPageTitle = map.title;

    }


    @Override
    public void findView() {
        btnExploreMap = findViewById(R.id.explore_map);
        btnNavigate = findViewById(R.id.navigation);
        btnDelete = findViewById(R.id.delete_saved_point);
        mpv = findViewById(R.id.map_point_view);
        progressBar = findViewById(R.id.progress_bar);

        tvConnectedPagesTitle = findViewById(R.id.connected_pages_title);
        flPointLayout = findViewById(R.id.point_layout);
        flPointPages = findViewById(R.id.point_pages);

        cv = findViewById(R.id.card_view);
        rvConnectedPages = this.findViewById(R.id.recycler_view);
    }

    @Override
    public void configView() {

        // Custom styling needs both the section style and its map_point_style; otherwise all three
        // buttons get localized text, black and white colors and no extra argument.
        if (style != null && style.map_point_style != null) {
            setUpExploreButtonsStyle(btnExploreMap, style.map_point_style);
            setUpNavButtonsStyle(btnNavigate, style.map_point_style);
            setUpDeleteButtonStyle(btnDelete, style.map_point_style);
        } else {
            int black = getResources().getColor(R.color.vp_black);
            int white = getResources().getColor(R.color.vp_white);

            ViewUtils.setThemeProperty(btnExploreMap,
              LocalizeStringUtils.getString(mContext, R.string.txt_explore), black, white, null);
            ViewUtils.setThemeProperty(btnNavigate,
                LocalizeStringUtils.getString(mContext, R.string.txt_navigate), black, white, null);
            ViewUtils.setThemeProperty(btnDelete,
                LocalizeStringUtils.getString(mContext, R.string.txt_clear_data), black, white, null);
        }
        // map from loadFromStorage is non-null here: isValidActivity checks it.
        DBFileModel mapFile = DatabaseClient.getFile(mContext, projectId, map.layout_file_id);

        // A map without a layout file shows the default image, as the map screens do.
        if (mapFile != null) {
            final int layoutHeight = mapFile.getProperties().height;
            final int layoutWidth = mapFile.getProperties().width;
            final int screenWidth = DeviceUtils.getPhoneWidth(mContext);


            // The view is reset and zoom is turned off before the image load starts, so the
            // callback draws onto a fresh, fixed-scale view.
            mpv.reset();
            mpv.setAllowZoom(false);

            ImageUtils.setImage(mContext, mpv, mapFile, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    // On success the spinner is hidden, the view gets the file's stored width and
                    // height, and it receives a map holding only this point under its own id, so
                    // no other point is drawn.
                    progressBar.setVisibility(View.GONE);
                    mpv.setImageWidth(layoutWidth);
                    mpv.setImageHeight(layoutHeight);
                    HashMap<Integer, DBMapPointModel> mapPoints = new HashMap<>();
                    mapPoints.put(mapPointId, mapPointModel);
                    mpv.setMapPoints(mapPoints);
                    // postInvalidate queues a redraw so the new image size and point are painted.
                    mpv.postInvalidate();
                }

                @Override
                public void onError(Exception ex) {
                    Toast.makeText(mContext, "An error occurred :", Toast.LENGTH_SHORT).show();
                }
            });

            // The view is sized to the full screen width, and its height keeps the image's aspect
            // ratio plus the pin icon's height.
            ViewGroup.LayoutParams params = mpv.getLayoutParams();
            params.width = screenWidth;
            Bitmap pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin);
            // Multiplication happens before the integer division, e.g. a 1080 px screen and a 2000
            // wide, 1500 high layout give 1080*1500/2000 = 810, and a 60 px pin makes the height
            // 870.
            params.height = screenWidth * layoutHeight / layoutWidth + pinBitmap.getHeight();
            mpv.setLayoutParams(params);
        } else {
            // Without a layout file the spinner is hidden straight away, since no load callback
            // will ever run.
            progressBar.setVisibility(View.GONE);
            mpv.setImageResource(R.drawable.vp_default);
        }


        //load titles
        if (connectedPagesTitle != null && !connectedPagesTitle.isEmpty())
            tvConnectedPagesTitle.setText(connectedPagesTitle);


        /**
         * check connected pages to savedPoint
         */

        ArrayList<DBMapPointPageModel> pointPages = DatabaseClient.getPagesByMapPointId(mContext, projectId, mapPointId);
        // Copies the linked pages into a list of the adapter's element type; DBMapPointPageModel
        // values are stored as ExpandableGridModel.
        ArrayList<ExpandableGridModel> listPoints = new ArrayList<>(pointPages);

        // No linked pages hides the list; the adapter is then never created, so setListener
        // attaches no item callback.
        if (listPoints.isEmpty()) {
            // if no points match to connected savedPoint, hide points section
            rvConnectedPages.setVisibility(View.GONE);

        } else {
            // list of pages connected to one savedPoint
            rvConnectedPages.setVisibility(View.VISIBLE);

            // If configView runs again on the same list, the existing adapter is given the new
            // data and refreshed instead of being replaced, which keeps its callback from
            // setListener.
            RecyclerView.Adapter recyclerAdapter = rvConnectedPages.getAdapter();

            if (recyclerAdapter == null) {
                // The list scrolls horizontally and passes a transparent color to the adapter.
                recyclerAdapter = new NavigationMapPointsAdapter(this, project, listPoints, getResources().getColor(R.color.fui_transparent));
                RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                rvConnectedPages.setLayoutManager(recyclerLayoutManager);
                rvConnectedPages.setAdapter(recyclerAdapter);

            } else {
                // An adapter of any other type is left untouched.
                if (recyclerAdapter instanceof NavigationMapPointsAdapter){
                    ((NavigationMapPointsAdapter) recyclerAdapter).setData(this, project, listPoints, getResources().getColor(R.color.fui_transparent));
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void updateUI() {

    }

    @Override
    public void setListener() {
        //DELETE SAVED POINT
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the saved point for this project and point, confirms with a toast, and
                // closes the screen; the map and its linked pages are not touched.
                DatabaseClient.removeSavedPoint(mContext, projectId, mapPointId);
                Toast.makeText(mContext, "Point Deleted Successfully", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        //EXPLORE MAP : SHOW ALL MAP Activity
        btnExploreMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full map screen for this point's map; map is non-null here because
                // isValidActivity required it.
                Intent i = new Intent(mContext, NavigationMapSpecialActivity.class);
                i.putExtra("project_id", projectId);
                i.putExtra("map_id", map.id);
                startActivity(i);
            }
        });

        //navigation Activity
        btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation targets only the first linked page returned for the point; when there
                // is none, or the list is null, the click does nothing.
                DBMapPointPageModel connectedPage = null;
                ArrayList<DBMapPointPageModel> connectedPages = DatabaseClient.getPagesByMapPointId(mContext, project.id, mapPointId);
                if (connectedPages != null && !connectedPages.isEmpty())
                    connectedPage = connectedPages.get(0);
                else return;
                // The track screen receives the project id and that page id as its end page.
                Intent i = new Intent(mContext, NavigationMapTrackActivity.class);
                i.putExtra("project_id", project.id);
                i.putExtra("end_page_id", connectedPage.page_id);
                mContext.startActivity(i);
            }
        });

        // click on RecyclerView Items
        RecyclerView.Adapter adapter = rvConnectedPages.getAdapter();
        // The adapter exists only if configView found linked pages, so on an empty list this block
        // is skipped.
        if (adapter instanceof NavigationMapPointsAdapter) {
            ((NavigationMapPointsAdapter) adapter).setCallback(new NavigationMapPointsAdapter.Callback() {
                @Override
                public void onClick(int position, ExpandableGridModel model) {
                    // Only DBMapPointPageModel items open a page; any other model type is ignored
                    // on click.
                    if (model instanceof DBMapPointPageModel) {
                        DBMapPointPageModel item = (DBMapPointPageModel) model;
                        IntentUtils.launchPageActivity(mContext, projectId, item.page_id);
                    }
                }
            });
        }

    }

    /**
     * Styles the explore button from the save_button entry of the map point style; with no such
     * entry the button keeps its layout defaults.
     */
    private void setUpExploreButtonsStyle(TextView btnExplore, PageSectionMapPointStyle style) {
        ButtonStyle btnExploreStyle = style.save_button;
        if (btnExploreStyle != null) {

            // Both colors pass vp_black as the fallback color resource, along with the style's
            // color and alpha values.
            int bgColor = ColorUtils.getColor(mContext, btnExploreStyle.bg_color, btnExploreStyle.bg_color_alpha, R.color.vp_black);
            int borderColor = ColorUtils.getColor(mContext, btnExploreStyle.border_color, btnExploreStyle.border_color_alpha, R.color.vp_black);
            // The border width is rounded to whole pixels for setStroke, e.g. 1.5 becomes 2 and
            // 1.4 becomes 1.
            int borderWidth = Math.round(btnExploreStyle.border_width);
            int radius = btnExploreStyle.radius;
            int margin_horizontal = btnExploreStyle.margin_horizontal_in_px;
            int margin_vertical = btnExploreStyle.margin_vertical_in_px;
            int fontSize = btnExploreStyle.size;
            String fontFamily = btnExploreStyle.font;
            PageTextStyle pageTextStyle = btnExploreStyle.style;
            String fontColor = btnExploreStyle.color;

            // Text color, weight style, font family and size are applied through
            // PageNormalTextStyle before the background is built.
            new PageNormalTextStyle(fontColor, pageTextStyle, fontFamily, fontSize)
                    .apply(mContext, btnExplore);

            // The background is a rounded rectangle filled with bgColor and outlined by the
            // border; radius and border width are used as raw pixel values.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(bgColor);
            shape.setCornerRadius(radius);
            shape.setStroke(borderWidth, borderColor);

            // The style's horizontal and vertical margins become inner padding on the button, the
            // same amount on opposite sides.
            btnExplore.setPadding(margin_horizontal, margin_vertical, margin_horizontal, margin_vertical);
            btnExplore.setBackground(shape);
        }
    }

    /**
     * Same steps as the explore button, reading the navigation_button entry instead; a null entry
     * leaves the button unstyled.
     */
    private void setUpNavButtonsStyle(TextView btnNav, PageSectionMapPointStyle style) {
        ButtonStyle btnNavStyle = style.navigation_button;
        if (btnNavStyle != null) {

            // Colors fall back to vp_black through the third argument, as for the explore button.
            int bgColor = ColorUtils.getColor(mContext, btnNavStyle.bg_color, btnNavStyle.bg_color_alpha, R.color.vp_black);
            int borderColor = ColorUtils.getColor(mContext, btnNavStyle.border_color, btnNavStyle.border_color_alpha, R.color.vp_black);
            int borderWidth = Math.round(btnNavStyle.border_width);
            int radius = btnNavStyle.radius;
            int margin_horizontal = btnNavStyle.margin_horizontal_in_px;
            int margin_vertical = btnNavStyle.margin_vertical_in_px;
            int fontSize = btnNavStyle.size;
            String fontFamily = btnNavStyle.font;
            PageTextStyle pageTextStyle = btnNavStyle.style;
            String fontColor = btnNavStyle.color;

            // Text styling is applied before the background so both come from the same
            // ButtonStyle.
            new PageNormalTextStyle(fontColor, pageTextStyle, fontFamily, fontSize)
                    .apply(mContext, btnNav);

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(bgColor);
            shape.setCornerRadius(radius);
            shape.setStroke(borderWidth, borderColor);

            // Margins are again applied as padding inside the button, not as layout margins.
            btnNav.setPadding(margin_horizontal, margin_vertical, margin_horizontal, margin_vertical);
            btnNav.setBackground(shape);
        }
    }

    /**
     * Styles the delete button from btn_delete; unlike the other two buttons, its fill and border
     * colors fall back to vp_delete_btn_bg.
     */
    private void setUpDeleteButtonStyle(TextView btnDelete, PageSectionMapPointStyle style) {
        ButtonStyle btnDeleteStyle = style.btn_delete;
        if (btnDeleteStyle != null) {

            int bgColor = ColorUtils.getColor(mContext, btnDeleteStyle.bg_color, btnDeleteStyle.bg_color_alpha, R.color.vp_delete_btn_bg);
            int borderColor = ColorUtils.getColor(mContext, btnDeleteStyle.border_color, btnDeleteStyle.border_color_alpha, R.color.vp_delete_btn_bg);
            // Rounded to whole pixels like the other buttons, since setStroke takes an int width.
            int borderWidth = Math.round(btnDeleteStyle.border_width);
            int radius = btnDeleteStyle.radius;
            int margin_horizontal = btnDeleteStyle.margin_horizontal_in_px;
            int margin_vertical = btnDeleteStyle.margin_vertical_in_px;
            int fontSize = btnDeleteStyle.size;
            String fontFamily = btnDeleteStyle.font;
            PageTextStyle pageTextStyle = btnDeleteStyle.style;
            String fontColor = btnDeleteStyle.color;

            // Font settings go through PageNormalTextStyle, as for the other two buttons.
            new PageNormalTextStyle(fontColor, pageTextStyle, fontFamily, fontSize)
                    .apply(mContext, btnDelete);

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(bgColor);
            shape.setCornerRadius(radius);
            shape.setStroke(borderWidth, borderColor);

            // Padding and the rounded background are set last, replacing the button's layout
            // background.
            btnDelete.setPadding(margin_horizontal, margin_vertical, margin_horizontal, margin_vertical);
            btnDelete.setBackground(shape);
        }
    }
}
