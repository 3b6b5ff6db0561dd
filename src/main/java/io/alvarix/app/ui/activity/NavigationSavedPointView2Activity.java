/*
 * Lists a project's saved map points and shows a point's content when it is tapped. In landscape
 * the content appears in a pane inflated beside the list and filled with
 * NavigationSavedPointContentFragment; otherwise a separate NavigationSavedMapPointActivity is
 * started. The project id and title come from the intent, and the saved points and map point style
 * come from the database. The screen counts as valid only when the project exists. The pane's
 * container is added on demand, and configView rebuilds it when a restored fragment already
 * targets it.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.NavigationSavedPointAdapter;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationSavedPointView2Activity extends BaseActivity {
    private static final String LOG_CLASS = "NavigationSavedPointView2Activity";

    private DBProjectModel project;

    private PageSectionStyleMapPoint style;

    private int projectId;
    private String savedPointsTitle;
    private LinearLayout llSavedPoints;
    private TextView tvEmptyMsg;
    private RecyclerView rvSavedPoint;
    private ArrayList<DBSavedPointModel> savedPointsList;
    private HashMap<Integer, DBSavedPointModel> savedPointsMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<TAG> tags = new ArrayList<>(2);
        tags.add(TAG.ACTION_BACK_HOME);
        setupActivity(LOG_CLASS, R.layout.actvity_saved_point, tags);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // A missing project_id reads as 0. savedPointsTitle may be null and is forwarded only to
        // the full-screen detail.
        projectId = intent.getIntExtra("project_id", 0);
        savedPointsTitle = intent.getStringExtra("saved_point_title");
    }

    @Override
    public void loadFromStorage() {
        // If no map is returned, savedPointsList stays null and configView shows the empty
        // message. The list order follows the map's value iteration order.
        savedPointsMap = DatabaseClient.getSavedMapPoints(mContext, projectId);
        if(savedPointsMap != null) {
            savedPointsList = new ArrayList<>( savedPointsMap.values());
        }
        project = DatabaseClient.getProject(mContext, projectId);
        // Passes no page and section 0, asking for the project-level map point style.
        style = ComponentParser.getMapPointStyle(mContext, project, null, 0);
    }

    @Override
    public boolean isValidActivity() {
        // Without a project the screen is treated as invalid.
        return project != null;
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_map_points);
    }

    @Override
    public void findView() {
        llSavedPoints = findViewById(R.id.ll_saved_points);
        tvEmptyMsg = findViewById(R.id.saved_points_title);
        rvSavedPoint = findViewById(R.id.rv_saved_points);
    }

    @Override
    public void configView() {
        if (style != null) {
            // The list container's background comes from the style's section colour and alpha,
            // with white as the fallback.
            int bgColor = ColorUtils.getColor(mContext, style.section.bg_color.color, style.section.bg_color.alpha, R.color.vp_white);
            llSavedPoints.setBackgroundColor(bgColor);
        }
        // A content pane restored after a rotation needs its container back.
        if (getSupportFragmentManager().findFragmentById(R.id.saved_point_content) != null) {
            addPointContentPane();
        }
        // The empty branch returns early, so no adapter or layout manager is set.
        if(savedPointsList == null || savedPointsList.isEmpty()) {
            tvEmptyMsg.setVisibility(View.VISIBLE);
            rvSavedPoint.setVisibility(View.GONE);
            ViewUtils.setEmptyListMessage(mContext, null, tvEmptyMsg, LocalizeStringUtils.getString(mContext, R.string.msg_no_saved_points));
            return;
        } else {
            // The adapter receives the id-keyed map rather than the list.
            NavigationSavedPointAdapter adapter = new NavigationSavedPointAdapter(mContext, project, savedPointsMap, new NavigationSavedPointAdapter.Callback() {
                @Override
                public void onClick(final int id, int position) {
                    // In landscape the point's content is shown beside the list instead of on a
                    // screen of its own.
                    if (DeviceUtils.isHorizontal(mContext)) {
                        showPointContent(id);
                        return;
                    }
                    Intent intent = new Intent(mContext, NavigationSavedMapPointActivity.class);
                    intent.putExtra("project_id", projectId);
                    intent.putExtra("point_id", id);
                    intent.putExtra("connected_page_title", savedPointsTitle);
                    startActivity(intent);
                }
            });
            rvSavedPoint.setAdapter(adapter);
            // A one-column vertical grid stacks the points as a single list.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false);
            rvSavedPoint.setLayoutManager(layoutManager);
        }



    }

    /**
     * Shows NavigationSavedPointContentFragment for the point in a pane right of the list.
     */
    private void showPointContent(int pointId) {
        // The container must exist before replace(). Replacing swaps out the previous point's
        // fragment, so the pane holds one point at a time. The fragment gets no title, so its
        // connected-pages header keeps its layout text.
        addPointContentPane();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.saved_point_content, NavigationSavedPointContentFragment.newInstance(projectId, pointId))
                .commit();
    }

    /**
     * Returns at once if the container is already present. Otherwise the row turns horizontal, the
     * list gets zero width with weight 1 so it shares the width with the pane, and the pane layout
     * is inflated straight into the row.
     */
    private void addPointContentPane() {
        if (findViewById(R.id.saved_point_content) != null) {
            return;
        }
        llSavedPoints.setOrientation(LinearLayout.HORIZONTAL);
        rvSavedPoint.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        getLayoutInflater().inflate(R.layout.layout_saved_point_content_pane, llSavedPoints, true);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {

    }
}
