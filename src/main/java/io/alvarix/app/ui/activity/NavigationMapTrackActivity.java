/*
 * Lets the user pick a start and an end location (a page) and, where a page holds several map
 * points, a point on it, then passes the chosen point ids and page titles to
 * NavigationPathShowActivity. readIntent seeds the selection from the intent. loadFromStorage
 * loads the project, the list of connected pages and the two page objects. configView paints the
 * labels and setListener wires the pickers. All selection lives in four current*Id fields plus the
 * two page objects, which the pickers, the swap button and the path button share. setListener both
 * attaches listeners and resolves the point for pages already set, so it is run again after a
 * swap.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.SearchBaseItemAdapter;
import io.alvarix.app.ui.adapter.SearchMapPointAdapter;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class NavigationMapTrackActivity extends BaseActivity
{

    // Variables
	private int projectId = 0;
    /**
     * Values exactly as received from the intent; 0 means the extra was missing, which the rest of
     * the code reads as "not selected".
     */
    private int startPageId = 0,endPageId = 0,startPointId=0,endPointId=0;
    /**
     * Guards loadFromStorage so the two page objects are fetched only on its first run; later runs
     * refresh the project and page list but keep the pages the user has picked since.
     */
    private boolean isSetMapAndPoint = false;

    // Database Models
	private DBProjectModel project;
    /**
     * Page objects for the chosen locations; isValidData requires both to be non-null, and their
     * titles are what get sent as the start and end titles.
     */
    private DBPageModel currentStartPage,currentEndPage;
    /**
     * Live selection, changed by the pickers and the swap button, with 0 meaning nothing chosen;
     * readIntent seeds it from the intent values.
     */
    private int currentStartPageId = 0,currentEndPageId = 0,currentStartPointId = 0,currentEndPointId=0;
    /**
     * Every connected page of the project, the source list for both location pickers.
     */
    private ArrayList<DBMapPointPageModel> listMapPointPages;
    /**
     * Reused buffer for the location dialogs, cleared and refilled from listMapPointPages on each
     * open; it holds the entries under their ExpandableGridModel type for the adapter.
     */
    private ArrayList<ExpandableGridModel> pointsUI = new ArrayList<>();

    // Views
    private TextView tvSwapLocation,tvFindShortestPath;
    private TextView startLocationTitle,startLocationSelect,startPointTitle,startPointSelect,endLocationTitle,endLocationSelect,endPointTitle,endPointSelect;
    private FrameLayout layoutStart,layoutEnd;
    private LinearLayout llLocationStart,llPointStart;
    private LinearLayout llLocationEnd,llEndPoint;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_track_navigation);
    }

    // Metoda za čitanje proslijeđenog vrijednosti na ovu aktivnost iz prethodne
    @Override
    public void readIntent()
    {
        Intent receivedIntent = getIntent();

        // A missing extra falls back to 0, so a launch with no ids opens with both sides
        // unselected.
        projectId = receivedIntent.getIntExtra("project_id", 0);
        startPointId = receivedIntent.getIntExtra("start_id", 0);
        endPointId = receivedIntent.getIntExtra("end_id", 0);
        startPageId = receivedIntent.getIntExtra("start_page_id", 0);
        endPageId = receivedIntent.getIntExtra("end_page_id", 0);
        // A current id is only seeded while it is still 0, so a later call does not overwrite a
        // choice already made; for example, if currentStartPageId is 7 and the intent carries 3,
        // it stays 7.
        if (currentStartPageId ==0) {
            currentStartPageId =startPageId;
        }
        if (currentEndPageId ==0) {
            currentEndPageId =endPageId;
        }
        if (currentStartPointId ==0) {
            currentStartPointId =startPointId;
        }
        if (currentEndPointId ==0) {
            currentEndPointId =endPointId;
        }

    }

    // Metoda za učitavanje podataka koje prikazuju na aktivnosti
    @Override
    public void loadFromStorage()
    {
        project = DatabaseClient.getProject(mContext, projectId);
        listMapPointPages = DatabaseClient.getAllConnectedPages(mContext, projectId);
        if (!isSetMapAndPoint) {
            isSetMapAndPoint = true;
            currentStartPage = DatabaseClient.getPage(mContext, projectId, currentStartPageId);
            currentEndPage = DatabaseClient.getPage(mContext, projectId, currentEndPageId);
        }
    }

    // Aktivnost je validna samo ako projekat postoji
	@Override
	public boolean isValidActivity()
	{
		return project != null;
	}

    // Metoda za podešavanje naslova stranice
    @Override
    public void configData()
    {
        mPageTitle = LocalizeStringUtils.getString(mContext , R.string.txt_navigation);
    }

    // Metoda za dodijelivanje View-ova iz designa ovoj aktivnosti
    @Override
    public void findView() {

        // Start and end use the same child ids, so each child is looked up inside its own
        // container to tell the two sides apart.
        layoutStart = findViewById(R.id.layout_start);
        llLocationStart = layoutStart.findViewById(R.id.location);
        startLocationTitle = layoutStart.findViewById(R.id.title_location);
        startLocationSelect = layoutStart.findViewById(R.id.select_location);
        llPointStart = layoutStart.findViewById(R.id.point);
        startPointTitle = layoutStart.findViewById(R.id.title_point);
        startPointSelect = layoutStart.findViewById(R.id.select_point);
        layoutEnd = findViewById(R.id.layout_end);
        llLocationEnd = layoutEnd.findViewById(R.id.location);
        endLocationTitle = layoutEnd.findViewById(R.id.title_location);
        endLocationSelect = layoutEnd.findViewById(R.id.select_location);
        llEndPoint = layoutEnd.findViewById(R.id.point);
        endPointTitle = layoutEnd.findViewById(R.id.title_point);
        endPointSelect = layoutEnd.findViewById(R.id.select_point);

        tvFindShortestPath = findViewById(R.id.tv_find_shortest_path);
        tvSwapLocation = findViewById(R.id.btn_swap_location);
        tvSwapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps pages first and then points, reusing one temporary int for both exchanges.
                int startSelection = currentStartPageId;
                currentStartPageId=currentEndPageId;
                currentEndPageId=startSelection;
                startSelection = currentStartPointId;
                currentStartPointId=currentEndPointId;
                currentEndPointId=startSelection;
                // configView repaints the labels from the swapped ids, and setListener reruns the
                // one-or-many point check for the new pages.
                configView();
                setListener();
            }
        });
    }

    // Postavljanje tekstova i teme na View-ove
	@Override
	public void configView()
	{
        startLocationTitle.setText(LocalizeStringUtils.getString(mContext , R.string.txt_start_location));
        startLocationSelect.setText(LocalizeStringUtils.getString(mContext , R.string.txt_select_location));
        // The placeholder written just before stays in place when the id has no page, because
        // setPageTitle only writes when a page is found.
        setPageTitle(startLocationSelect,currentStartPageId);
        startPointTitle.setText(LocalizeStringUtils.getString(mContext , R.string.txt_start_point));
        startPointSelect.setText(LocalizeStringUtils.getString(mContext , R.string.txt_select_point));
        // Likewise, the point label keeps the "select point" text when the id is 0 or either
        // lookup fails.
        setPointTitle(startPointSelect,currentStartPointId);
        endLocationTitle.setText(LocalizeStringUtils.getString(mContext , R.string.txt_end_location));
        endLocationSelect.setText(LocalizeStringUtils.getString(mContext , R.string.txt_select_location));
        setPageTitle(endLocationSelect,currentEndPageId);
        endPointTitle.setText(LocalizeStringUtils.getString(mContext , R.string.txt_end_point));
        endPointSelect.setText(LocalizeStringUtils.getString(mContext , R.string.txt_select_point));
        setPointTitle(endPointSelect,currentEndPointId);

        ViewUtils.setThemeProperty(tvFindShortestPath, LocalizeStringUtils.getString(mContext, R.string.txt_start), getThemeBGColor(), getThemeTextColor(), null);
        tvFindShortestPath.setTypeface(null, Typeface.BOLD);


        // The swap control is themed like the path button, its arrow glyph stretched horizontally
        // by 2 at size 25, and then hidden.
        ViewUtils.setThemeProperty(tvSwapLocation, "⇅", getThemeBGColor(), getThemeTextColor(), null);
        tvSwapLocation.setTextScaleX(2);
        tvSwapLocation.setTextSize(25);
        tvSwapLocation.setIncludeFontPadding(false);
        tvSwapLocation.setVisibility(View.GONE);
    }

    /**
     * Writes "map title | point title" by looking up the point and the map that owns it
     * separately; nothing is written if the view is null, the id is 0 or either lookup returns
     * null. For example, a map titled Floor 1 and a point titled Lobby give "Floor 1 | Lobby".
     */
    private void setPointTitle(TextView textView, int pointId){
        if (textView != null && pointId!=0){
            DBMapPointModel point = DatabaseClient.getMapPoint(mContext, projectId, pointId);
            DBMapModel currentMap = DatabaseClient.getMapByPointId(mContext, projectId,pointId);
            if (currentMap != null && point !=null) {
                textView.setText(currentMap.title + " | " + point.title);
            }
        }
    }

    /**
     * Writes the page title when the page exists; unlike setPointTitle it checks neither the view
     * nor the id, and leaves the text untouched when nothing is found.
     */
    private void setPageTitle(TextView textView,int pageId){

        DBPageModel page = DatabaseClient.getPage(mContext, projectId, pageId);
        if (page != null) {
            textView.setText(page.title);
        }
    }

    // Setuju se listeneri na klikabilne View-ove
	@Override
	public void setListener()
	{

        startLocationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pointsUI.clear();
                pointsUI.addAll(listMapPointPages);
                // The loaded start page's id is passed so the adapter can mark it, or 0 when no
                // start page is loaded.
                showSelectableDialog(pointsUI, R.string.txt_select_page, R.string.txt_search, (currentStartPage==null)? 0 : currentStartPage.id, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object objectValue = parent.getItemAtPosition(position);
                        if (objectValue instanceof DBMapPointPageModel) {
                            DBMapPointPageModel pointPage = (DBMapPointPageModel)objectValue;
                            // The page is taken from the picked entry's page_id, and both the id
                            // and the page object are updated so isValidData and the path button
                            // see the new page.
                            currentStartPageId = pointPage.page_id;
                            currentStartPage = DatabaseClient.getPage(mContext, projectId, pointPage.page_id);
                            setPageTitle(startLocationSelect,currentStartPageId);

                            // The point is cleared before the lookup so a point from the previous
                            // page is never kept together with the new page.
                            currentStartPointId = 0;
                            startPointSelect.setText(LocalizeStringUtils.getString(mContext , R.string.txt_select_point));
                            ArrayList<DBMapPointPageModel> listPoint = DatabaseClient.getMapPointPages(mContext, projectId, currentStartPageId);
                            // With more than one point the point row is shown and its label gets a
                            // picker; with one or none the picked entry's own map_point_id is used
                            // and the row is hidden. For example, a page with 3 points shows the
                            // row, while a page with 1 sets currentStartPointId at once.
                            if(listPoint!=null && listPoint.size()>1){
                                llPointStart.setVisibility(View.VISIBLE);
                                openStartPointDialog(startPointSelect,listPoint);
                            }else{
                                currentStartPointId = pointPage.map_point_id;
                                llPointStart.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });

        endLocationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointsUI.clear();
                pointsUI.addAll(listMapPointPages);
                // Same flow as the start picker, writing the end fields and the end point row
                // instead.
                showSelectableDialog(pointsUI, R.string.txt_select, R.string.txt_search, (currentEndPage==null)? 0 : currentEndPage.id, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object objectValue = parent.getItemAtPosition(position);
                        if (objectValue instanceof DBMapPointPageModel) {
                            DBMapPointPageModel pointPage = (DBMapPointPageModel)objectValue;
                            currentEndPageId = pointPage.page_id;
                            currentEndPage = DatabaseClient.getPage(mContext, projectId, currentEndPageId);
                            setPageTitle(endLocationSelect,currentEndPageId);
                            currentEndPointId = 0;
                            endPointSelect.setText(LocalizeStringUtils.getString(mContext , R.string.select_point));
                            ArrayList<DBMapPointPageModel> listPoint = DatabaseClient.getMapPointPages(
                                    mContext, projectId, currentEndPageId);
                            if(listPoint!=null && listPoint.size()>1){
                                llEndPoint.setVisibility(View.VISIBLE);
                                openEndPointDialog(endPointSelect,listPoint);
                            }else{
                                currentEndPointId = pointPage.map_point_id;
                                llEndPoint.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });

        // The same one-or-many rule is applied at setup, for ids that came from the intent or from
        // a swap. When there is a single point, its id is taken from the first entry; a page with
        // no point leaves the point unchosen.
        if (currentEndPageId != 0){
            ArrayList<DBMapPointPageModel> listPoint = DatabaseClient.getMapPointPages(mContext, projectId, currentEndPageId);
            if(listPoint!=null && listPoint.size() > 1){
                llEndPoint.setVisibility(View.VISIBLE);
                openEndPointDialog(endPointSelect,listPoint);
            } else {
                if (listPoint != null && !listPoint.isEmpty()) currentEndPointId = listPoint.get(0).map_point_id;
                llEndPoint.setVisibility(View.GONE);
            }
        }else {
            // With no end page there is nothing to choose a point from, so the row stays hidden.
            llEndPoint.setVisibility(View.GONE);
        }
        if (currentStartPageId != 0){
            ArrayList<DBMapPointPageModel> listPoint = DatabaseClient.getMapPointPages(mContext, projectId, currentStartPageId);
            if(listPoint!=null && listPoint.size() > 1){
                llPointStart.setVisibility(View.VISIBLE);
                openStartPointDialog(startPointSelect,listPoint);
            } else {
                if (listPoint != null && !listPoint.isEmpty()) currentStartPointId = listPoint.get(0).map_point_id;
                llPointStart.setVisibility(View.GONE);
            }
        }else {
            llPointStart.setVisibility(View.GONE);
        }



        // Only when isValidData passes, sends the two point ids with the page titles under the
        // start and end point title keys.
        tvFindShortestPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValidData shows its own toast on failure, so nothing further is done here when
                // it returns false.
                if (isValidData()) {
                    Intent intent =  new Intent(mContext, NavigationPathShowActivity.class);
                    intent.putExtra("project_id", projectId);
                    intent.putExtra("start_point_id", currentStartPointId);
                    intent.putExtra("start_point_title", currentStartPage.title);
                    intent.putExtra("end_point_id", currentEndPointId);
                    intent.putExtra("end_point_title", currentEndPage.title);
                    startActivity(intent);

                }
            }
        });
	}

    /**
     * Attaches a click handler to the given label that opens the point picker for listPoint; the
     * picker only opens when the user taps the label. The returned int is read when this method
     * returns, before any click can run.
     */
    private int openStartPointDialog(TextView tvStartPointSelectPoint, ArrayList<DBMapPointPageModel> listPoint){
        // A one-element array lets the anonymous listener write a value, since locals it captures
        // must be effectively final.
        final int[] selectPoint = {0};
        tvStartPointSelectPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected id 0 is passed, so no entry is marked as current when the point picker
                // opens.
                showDialog(listPoint, R.string.select_point, R.string.search, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object objectValue = parent.getItemAtPosition(position);
                        if (objectValue instanceof DBMapPointPageModel) {
                            DBMapPointPageModel pointPage = (DBMapPointPageModel)objectValue;
                            DBMapPointModel mapPoint = DatabaseClient.getMapPoint(mContext, projectId, pointPage.map_point_id);

                            DBMapModel currentMap = DatabaseClient.getMapByPointId(mContext, projectId, pointPage.map_point_id);
                            if (currentMap != null && mapPoint !=null) {
                                // The selection is stored only when both the point and its map are
                                // found; otherwise the click leaves the id and the label
                                // unchanged.
                                selectPoint[0] = pointPage.map_point_id;
                                currentStartPointId = pointPage.map_point_id;
                                tvStartPointSelectPoint.setText(currentMap.title + " | " + mapPoint.title);
                            }
                        }
                    }
                });
            }
        });

        return selectPoint[0];
    }

    /**
     * Mirrors openStartPointDialog for the end label and currentEndPointId, with its own search
     * hint.
     */
    private int openEndPointDialog(TextView tvEndPointSelectPoint, ArrayList<DBMapPointPageModel> listPoint){
        final int[] selectPoint = {0};
        tvEndPointSelectPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(listPoint, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object objectValue = parent.getItemAtPosition(position);
                        if (objectValue instanceof DBMapPointPageModel) {
                            DBMapPointPageModel pointPage = (DBMapPointPageModel)objectValue;
                            DBMapPointModel mapPoint = DatabaseClient.getMapPoint(mContext, projectId, pointPage.map_point_id);

                            DBMapModel currentMap = DatabaseClient.getMapByPointId(mContext, projectId, pointPage.map_point_id);
                            if (currentMap != null && mapPoint !=null) {
                                selectPoint[0] = pointPage.map_point_id;
                                currentEndPointId = pointPage.map_point_id;
                                tvEndPointSelectPoint.setText(currentMap.title + " | " + mapPoint.title);
                            }
                        }
                    }
                });
            }
        });

        return selectPoint[0];
    }


    /**
     * Start is checked before end, so when both are missing only the start error is shown; a point
     * id of 0 fails even when a page is chosen.
     */
    private boolean isValidData() {
        if (currentStartPage == null || currentStartPointId == 0) {
            toast(R.string.err_select_start_point);
            return false;
        }

        if (currentEndPage == null || currentEndPointId == 0) {
            toast(R.string.err_select_end_point);
            return false;
        }

        return true;
    }

    // Metoda za ažuriranje View-ova
	@Override
	public void updateUI()
	{

	}

    /**
     * Opens the shared list dialog with a SearchBaseItemAdapter for location picking, passing the
     * theme colours and white as the third colour.
     */
    private void showSelectableDialog(ArrayList<? extends ExpandableGridModel> listData,
                                      int title, int hintSearch, int selectedID, AdapterView.OnItemClickListener onItemClickListener) {
        showListDialog(title, hintSearch, R.string.txt_dismiss, R.string.msg_no_result_found,
                new SearchBaseItemAdapter(mContext, project, listData, selectedID, getThemeBGColor(), getThemeTextColor(),
                        ContextCompat.getColor(mContext, R.color.vp_white)), onItemClickListener);
    }

    /**
     * Same dialog with a SearchMapPointAdapter, used by the two point pickers.
     */
    private void showDialog(ArrayList<? extends ExpandableGridModel> listData, int title, int hintSearch, int selectedID, AdapterView.OnItemClickListener onItemClickListener) {
        showListDialog(title, hintSearch, R.string.txt_dismiss, R.string.msg_no_result_found,
                new SearchMapPointAdapter(mContext, project, listData, selectedID, getThemeBGColor(), getThemeTextColor(),
                        ContextCompat.getColor(mContext, R.color.vp_white)), onItemClickListener);
    }


}
