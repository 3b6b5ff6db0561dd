/*
 * Extras read (IntentUtils.launchTableActivity):
 *   "project_id" int  - the project
 *   "page_id"    int  - the page holding the table section
 *   "section_id" int  - the section's index in the page's "sections" array (PageSection.id)
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.TableAdapter;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionComponent;
import io.alvarix.app.ui.component.PageSectionContentTable;
import io.alvarix.app.ui.component.PageSectionStyleTable;
import io.alvarix.app.ui.view.GridItemDecoration;

import java.util.ArrayList;

/**
 * Shows one table section of a page full screen, for tables shown on the page as a button. The
 * grid scrolls sideways, one grid column per table column, and the screen scrolls down. The title
 * is the section's title, else the page's. A missing project, page or table closes the screen.
 */
public class TableActivity extends BaseActivity {
    private static final String LOG_CLASS = "TableActivity";

    private int projectId, pageId, sectionId;
    private DBProjectModel project;
    private DBPageModel page;
    private PageSection section;
    private PageScreenStyle screenStyle;
    /**
     * Cell text as table[row][col]; rows may differ in length.
     */
    private String[][] table;

    private RecyclerView rvTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_table);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        projectId = intent.getIntExtra("project_id", 0);
        pageId = intent.getIntExtra("page_id", 0);
        sectionId = intent.getIntExtra("section_id", 0);
    }

    @Override
    public void loadFromStorage() {
        // The project is loaded here rather than by a parent; when it is missing, page, section
        // and table all stay null.
        project = DatabaseClient.getProject(mContext, projectId);
        page = project == null ? null : DatabaseClient.getPage(mContext, projectId, pageId);
        if (page != null) {
            PageSectionComponent sectionComponent = ComponentParser.parseSection(mContext, project, page.content, sectionId);
            if (sectionComponent != null) {
                section = sectionComponent.section;
                // screenStyle stays null when the section does not parse, and configData and
                // configView then skip the style colors and use zero margins.
                screenStyle = sectionComponent.screenStyle;
            }
        }
        if (section != null && section.content instanceof PageSectionContentTable) {
            table = ((PageSectionContentTable) section.content).table;
        }
    }

    @Override
    public boolean isValidActivity() {
        // An empty outer array is rejected so configView can read table[0] for the column count.
        return table != null && table.length > 0;
    }

    @Override
    public void configData() {
        if (screenStyle != null) {
            // Header background, header text and screen background colors come from the parsed
            // screen style; without one these fields keep the values they already had.
            mColorBG = screenStyle.header_bg_color.color;
            mColorText = screenStyle.header_color.color;
            mColorScreen = screenStyle.bg_color.color;
        }
        // When isValidActivity held, page and section are non-null here, because table is only set
        // after both were found.
        mPageTitle = section.content != null && !TextUtils.isEmpty(section.content.hTitle)
                ? section.content.hTitle : page.title;
    }

    @Override
    public void findView() {
        rvTable = findViewById(R.id.recycler_view);
    }

    @Override
    public void configView() {
        // Cells are listed column by column, as the page's table section does.
        int rows = table.length;
        // The column count comes from the first row: a shorter row is padded with "" below, and
        // cells of a longer row past that count are not listed.
        int cols = table[0].length;
        ArrayList<TableAdapter.TableCellData> cells = new ArrayList<>();
        // Column-major order matches the horizontal GridLayoutManager with one span per row, which
        // fills each grid column top to bottom. With 3 rows and 2 columns the list is
        // (0,0),(1,0),(2,0),(0,1),(1,1),(2,1), so list index k lands in row k % 3, column k / 3.
        for (int j = 0; j < cols; j++) {
            for (int i = 0; i < rows; i++) {
                cells.add(new TableAdapter.TableCellData(i, j, j < table[i].length ? table[i][j] : ""));
            }
        }

        PageSectionStyleTable styleTable = section.style instanceof PageSectionStyleTable
                ? (PageSectionStyleTable) section.style : null;

        int phoneWidth = DeviceUtils.getPhoneWidth(mContext);
        int[] screenMargin = {0, 0, 0, 0};
        if (screenStyle != null && screenStyle.margin != null) {
            // Only entries 0 and 1 of the margin array are used, as the left and right insets.
            screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
        }
        // Cells get the screen width less both side margins: a 1080 px screen with 32 px on each
        // side gives the adapter 1016 px.
        int width = phoneWidth - (screenMargin[0] + screenMargin[1]);
        // The grid is inset by the same left and right amounts subtracted from width; no vertical
        // padding is added.
        rvTable.setPadding(screenMargin[0], 0, screenMargin[1], 0);

        TableAdapter adapter = new TableAdapter(this, project, cells, width, styleTable);
        // Gaps are only added for a positive border width, and the decoration gets the same
        // orientation and row count as the layout manager below.
        if (styleTable != null && styleTable.border > 0) {
            rvTable.addItemDecoration(new GridItemDecoration(Color.TRANSPARENT, styleTable.border, RecyclerView.HORIZONTAL, rows));
        }
        // spanCount equals the row count, so each grid column holds exactly one table column.
        rvTable.setLayoutManager(new GridLayoutManager(mContext, rows, RecyclerView.HORIZONTAL, false));
        rvTable.setAdapter(adapter);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
    }
}
