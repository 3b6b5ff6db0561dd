/*
 * Shows the pages that match either a text query or a list of tag ids. readIntent stores the
 * "query" extra as a String or an ArrayList of ids, together with a page id and a section id.
 * loadFromStorage reads an optional search section's content and style from that page, fills the
 * shared list from the database, and collects the icon files the rows need. configView builds the
 * adapter over those fields and writes either a heading or an empty-result message. Tapping a row
 * opens its page, and the search menu item returns to the suggestion screen with the current text
 * query.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.ModelAdapter;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionComponent;
import io.alvarix.app.ui.component.PageSectionContentSearch;
import io.alvarix.app.ui.component.PageSectionStyleSearch;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Map;

public class SearchResultActivity extends BaseHeaderActivity implements AppConstants{
    private static final String LOG_CLASS = "SearchResultActivity";

    private ListView lv;
    private TextView tvSearchResult;

    private DBPageModel page;
    private PageSectionContentSearch contentSearch;
    private PageSectionStyleSearch styleSearch;
    private int pageId, pageSectionId;
    private String query;
    /**
     * Starts empty, so when the extra is a String this list stays empty and every tag check below
     * takes the text branch.
     */
    private ArrayList<Integer> tagList =new ArrayList<>();
    /**
     * Cleared and refilled in place, never reassigned, so the same instance is the one handed to
     * the adapter.
     */
    private ArrayList<DisplayModel> list = new ArrayList<>();
    /**
     * Stays null when no rows were found and is passed to the adapter in that state.
     */
    private Map<Integer, DBFileModel> mapIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header gets no title and a back-home action, and the two overrides below handle that
        // action.
        ArrayList<TAG> tags = new ArrayList<>(2);
        tags.add(TAG.NO_TITLE);
        tags.add(TAG.ACTION_BACK_HOME);
        setupActivity(LOG_CLASS, R.layout.activity_search_result, tags);
    }

    @Override
    protected boolean isSupportActionBackHomeClick() {
        return true;
    }

    @Override
    protected void onActionBackHome(){
        super.onActionBackHome();
        // After the base handling, the project home opens and is logged as a HOME event from the
        // action bar.
        IntentUtils.launchProject(this, project, AnalyticsConstants.EVENT.HOME, AnalyticsConstants.SOURCE.ACTIONBAR);
    }

    @Override
    public void readIntent(){
        super.readIntent();
        Bundle bundle = getIntent().getExtras();
        // "query" is read without a type because it may hold either a String or a list of tag ids.
        // A missing page_id gives 0, which loadFromStorage treats as no page.
        Object object = bundle.get("query");
        pageId = bundle.getInt("page_id", 0);
        pageSectionId = bundle.getInt("section_id");

        // A list wins. Any other type leaves query null and tagList empty.
        if(object instanceof ArrayList<?>){
            tagList = (ArrayList<Integer>) bundle.get("query");
        }
        else if(object instanceof String){
            query = (String) bundle.get("query");
        }
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // Without a project nothing loads, and isValidActivity reports the same condition.
        if(project == null){ return; }

        // With pageId 0, page stays null, so contentSearch and styleSearch stay null and are
        // passed to the adapter that way.
        if(pageId != 0){
            page = DatabaseClient.getPage(mContext,projectId,pageId);
        }

        PageSectionComponent sectionComponent = null;

        if(page != null){
            sectionComponent = ComponentParser.parseSection(mContext, project, page.content, pageSectionId);
        }

        // The two type checks are independent, so content and style can each be set without the
        // other.
        if(sectionComponent != null && sectionComponent.section != null){
            PageSection section = sectionComponent.section;
            if(section.content instanceof PageSectionContentSearch){
                contentSearch = (PageSectionContentSearch) section.content;
            }
            if(section.style instanceof PageSectionStyleSearch){
                styleSearch = (PageSectionStyleSearch) section.style;
            }
        }

        // Clearing first keeps a repeated load from adding the same rows twice.
        list.clear();
        ArrayList<DisplayModel> result = null;
        // A non-empty tag list selects the tag query. Otherwise the text query runs, and query is
        // null when the extra was an empty list.
        if(tagList != null && !tagList.isEmpty()){
            result = DatabaseClient.getSearchDisplayListByTags(mContext, projectId, project.app_page_id, tagList);
        }else{
            result = DatabaseClient.getSearchDisplayList(mContext, projectId, project.app_page_id, query);
        }
        if (result != null && !result.isEmpty()) {
            this.list.addAll(result);
        }

        // Only distinct positive icon ids are collected. For example, icons 5, 5, 0, 7 give [5,
        // 7]. Because contains is a linear scan, the cost grows with the square of the row count.
        if(!list.isEmpty()){
            ArrayList<Integer> ids = new ArrayList<>();
            for (DisplayModel model : list) {
                if (model.icon_file_id > 0 && !ids.contains(model.icon_file_id)) {
                    ids.add(model.icon_file_id);
                }
            }
            mapIcons = DatabaseClient.getMapFilesByIds(mContext, ids);
        }

    }

    @Override
    public boolean isValidActivity() {
        return (project != null);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void configData() {
        super.configData();
        // For a tag search query is null, so the title is null too.
        mPageTitle = query;
    }

    @Override
    public void findView() {
        lv = findViewById(R.id.list_view);
        tvSearchResult = findViewById(R.id.search_result);
    }

    @Override
    public void configView() {
        // The adapter is created only once. Later calls keep it, with the list, icons and styles
        // it was given then.
        if(lv.getAdapter() == null) {
            ModelAdapter adapter = new ModelAdapter(mContext, project,
                    list, mapIcons, getThemeBGColor(), getThemeTextColor(), contentSearch, styleSearch);
            lv.setAdapter(adapter);
        }
        tvSearchResult.setVisibility(View.VISIBLE);
        // With no rows the list is hidden and a centred message appears. A tag search gets a fixed
        // text, and a text search gets a message with the query inserted.
        if(list.isEmpty()) {
            lv.setVisibility(View.GONE);
            LocalizeStringUtils.StringParamData stringParamData = new LocalizeStringUtils.StringParamData();
            tvSearchResult.setGravity(Gravity.CENTER);

            if (tagList != null && !tagList.isEmpty()) {
                tvSearchResult.setText(R.string.msg_no_result_found);

            } else {

                stringParamData.add(LocalizeStringUtils.StringParam.SEARCH_QUERY, query);
                tvSearchResult.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_search_result, stringParamData));
            }
        }
        else {
            lv.setVisibility(View.VISIBLE);
            LocalizeStringUtils.StringParamData stringParamData  = new LocalizeStringUtils.StringParamData();
            stringParamData.add(LocalizeStringUtils.StringParam.SEARCH_QUERY, query);
            // The heading is the localized result_for text followed by the query in single quotes,
            // e.g. "... 'shoes'"; a tag search names its tags instead, as the search field did.
            String heading = query;
            // Each tag id is looked up, and unknown ids are skipped. For example, ids [3, 9] where
            // only 3 ("Red") and 9 ("Blue") exist give "Red,Blue", joined by a comma with no
            // space.
            if (tagList != null && !tagList.isEmpty()) {
                ArrayList<String> titles = new ArrayList<>();
                for (int tagId : tagList) {
                    DBTagModel tag = DatabaseClient.getTag(mContext, projectId, tagId);
                    if (tag != null) titles.add(tag.title);
                }
                heading = TextUtils.join(",", titles);
            }
            tvSearchResult.setText(LocalizeStringUtils.getString(mContext, R.string.result_for) + " " + "'"+heading+"'");

            System.out.println("tvSearchResult = " + tvSearchResult.getText().toString());

            int white = ColorUtils.getColor(mContext, "#ffffff", 100, R.color.vp_white);
            // Any background drawable is removed before a plain colour from ColorUtils is set.
            tvSearchResult.setBackground(null);
            tvSearchResult.setBackgroundColor(white);
        }
    }

    @Override
    public void setListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // Only DisplayModel rows react. The row's id is looked up as a page id, and when
                // no page is found the tap does nothing.
                if(object != null && object instanceof DisplayModel) {
                    DisplayModel displayModel = (DisplayModel) object;
                    DBPageModel page = DatabaseClient.getPage(mContext,projectId,displayModel.id);
                    if(page != null){
                        AnalyticsUtils.logEvent(mContext,
                                new AnalyticsModel(AnalyticsConstants.EVENT.PAGE, AnalyticsConstants.SOURCE.LIST), page);
                        IntentUtils.launchPageActivity(SearchResultActivity.this, projectId, page.id);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_result, menu);
        MenuItem menuItem = menu.findItem(R.id.search);
        // The title is set at runtime from the localized strings instead of the menu resource.
        menuItem.setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.search:
                // The current text query goes back to the suggestion screen. After a tag search it
                // is null.
                IntentUtils.launchSearchSuggestion(mContext, project, query);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
