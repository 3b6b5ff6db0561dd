/*
 * Runs a search screen with a live suggestion list. onCreate reads the project id and any initial
 * query, applies the project's header colours, installs the suggestion adapter and prefills
 * suggestions. The menu's expanded SearchView then sends each text change to
 * populateSuggestionAdapter and each submit to handleQuery. A suggestion tied to an existing page
 * opens that page; any other query opens SearchResultActivity. Collapsing the search view finishes
 * the screen.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.SearchSuggestionAdapter;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.utils.IntentUtils;

public class SearchSuggestionActivity extends BaseSearchActivity implements AppConstants{
    private static final String LOG_CLASS = "SearchProductActivity";

    private SearchView searchView;
    private ListView lvSuggestion;
    private FrameLayout flSearchMessage;
    private TextView tvErrorMsg;

    /**
     * This screen keeps its own project and id, read from the intent in onCreate.
     */
    private DBProjectModel project;
    private PageScreenStyle screenStyle;
    private int projectId;
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_search_suggestion);
        Intent intent = getIntent();
        // A missing project_id gives 0.
        projectId = intent.getIntExtra("project_id", 0);
        query = intent.getStringExtra("query");

        project = DatabaseClient.getProject(mContext, projectId);
        if(project != null){
            screenStyle = ComponentParser.parseScreenStyle(mContext, project);
        }

        if(project != null){
            // Colours are copied only when a screen style was parsed. Otherwise the fields keep
            // the values the base class gave them.
            if(screenStyle != null){
                mColorBG = screenStyle.header_bg_color.color;
                mColorText = screenStyle.header_color.color;
                mColorScreen = screenStyle.bg_color.color;
            }
            mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_search);
        }

        lvSuggestion = findViewById(R.id.list_view_suggestion);
        flSearchMessage = findViewById(R.id.layout_search_message);
        tvErrorMsg = findViewById(R.id.error_msg);
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_search_char_limit));

        // The list starts hidden until a query produces rows.
        if(lvSuggestion.getAdapter() == null){
            lvSuggestion.setVisibility(View.GONE);
            SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(mContext, new SearchSuggestionAdapter.Callback() {
                @Override
                public void onItemClick(int pageId, String query) {
                    handleQuery(pageId, query);
                }
            });
            lvSuggestion.setAdapter(adapter);
        }

        // A query passed in shows its suggestions straight away.
        if(!TextUtils.isEmpty(query)){
            populateSuggestionAdapter(query);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_product, menu);
        MenuItem menuItem = menu.findItem(R.id.search);
        menuItem.setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        // The view is expanded at once so typing can begin. Collapsing it closes the screen
        // through the listener below.
        menuItem.expandActionView();
        MenuItemCompat.setOnActionExpandListener(menuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        finish();
                        return true;  // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;  // Return true to expand action view
                    }
                });
        searchView = (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // A submitted query carries page id 0, so it is handled as a search unless a page
                // is found for that id. Returning false lets SearchView carry out its default
                // submit action.
                handleQuery(0, text);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                populateSuggestionAdapter(text);
                return false;
            }
        });
        searchView.setQuery(query, false);
        return true;
    }

    private void populateSuggestionAdapter(String query) {
        ListAdapter listAdapter = lvSuggestion.getAdapter();
        if(listAdapter != null && listAdapter instanceof SearchSuggestionAdapter) {
            SearchSuggestionAdapter suggestionAdapter = (SearchSuggestionAdapter) listAdapter;
            Cursor cursor = null;
            // An empty or one-character query leaves the cursor null. For example, "a" clears the
            // list and shows the character-limit message, while "ab" runs the lookup.
            if(!TextUtils.isEmpty(query) && query.length()>1) {
                LocalizeStringUtils.StringParamData stringParamData = new LocalizeStringUtils.StringParamData();
                stringParamData.add(LocalizeStringUtils.StringParam.OBJECT_TITLE, query);
                String suggestion = LocalizeStringUtils.getString(mContext, R.string.msg_search, stringParamData);
                // The parameter row holds 0, the localized "search for" text and the raw query,
                // and is passed into the cursor query.
                Object[] param = {0, suggestion, query};
                // Without a stored project only the "search for" row is listed.
                cursor = DatabaseClient.getSearchCursor(mContext, projectId, project != null ? project.app_page_id : 0, query, param);
            }
            // changeCursor closes the previous suggestions' cursor.
            suggestionAdapter.changeCursor(cursor);
            int messageVisibility;
            // The message shows when there is no cursor or it has no rows. List visibility is
            // worked out separately from the adapter's count.
            messageVisibility = cursor != null && cursor.getCount() > 0 ? View.GONE : View.VISIBLE;
            lvSuggestion.setVisibility(suggestionAdapter.getCount() < 1 ? View.GONE : View.VISIBLE);
            flSearchMessage.setVisibility(messageVisibility);
        }
    }

    /**
     * An empty query is ignored. If pageId resolves to a page, that page opens with a PAGE event.
     * Otherwise the search is logged with both the handled query and the SearchView's current
     * text, and the results screen opens. Its intent sets no page_id or section_id, so the results
     * screen reads 0 for both and loads no search section.
     */
    private void handleQuery(int pageId, String query){
        if(!TextUtils.isEmpty(query)){
            DBPageModel page = DatabaseClient.getPage(mContext, projectId, pageId);
            if(page != null){
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(AnalyticsConstants.EVENT.PAGE, AnalyticsConstants.SOURCE.LIST), page);
                IntentUtils.launchPageActivity(this, projectId, page.id);
            }else{
                AnalyticsUtils.logEventSearch(mContext,
                        new AnalyticsModel(AnalyticsConstants.EVENT.SEARCH, AnalyticsConstants.SOURCE.ACTIONBAR),
                        project, query, searchView.getQuery().toString());
                Intent intent = new Intent(mContext, SearchResultActivity.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("query", query);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.search:
                // The item is consumed with no action, because it is the search field that is
                // already expanded.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // The last suggestions' cursor is closed with the screen.
        ListAdapter listAdapter = lvSuggestion.getAdapter();
        // Passing null hands the last cursor to changeCursor so it is closed along with the
        // screen.
        if (listAdapter instanceof SearchSuggestionAdapter) {
            ((SearchSuggestionAdapter) listAdapter).changeCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public void readIntent() {

    }

    @Override
    public void loadFromStorage() {

    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void configData() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void configView() {

    }

    @Override
    public void setListener() {

    }
}
