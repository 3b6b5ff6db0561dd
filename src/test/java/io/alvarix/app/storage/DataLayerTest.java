/*
 * Stores server answers through TestData and JSONClient into the SQLite database and reads them
 * back through DatabaseClient, SettingClient and ProjectSyncUtils, the way the screens read them.
 * Tests write JSON with single quotes that j turns into double quotes, wrap results in a success
 * envelope with ok, and check row counts directly in the database file with count; AppStateTest
 * reuses these three helpers. The TestData project has id 1 and supplies rows the assertions name,
 * such as pages 10 and 11, map 20 and form 50. Sections cover storing a project; orders, skus and
 * cloud files; sync status; and favourites, saved points and search.
 */
package io.alvarix.app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.alvarix.app.TestData;
import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.IOUtils;
import io.alvarix.app.model.api.APIAuthLoginModel;
import io.alvarix.app.model.api.STATUS;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.misc.util.ProjectSyncUtils;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.ui.component.OrderBy;
import io.alvarix.app.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server answers stored through JSONClient and read back as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest implements AppConstants {
    /**
     * This is Robolectric's application context; DatabaseClient and count both reach the same
     * database file through it.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    /** JSON written with ' for ". */
    static String j(String json) {
        // Every single quote is replaced, so a value written this way cannot hold an apostrophe.
        return json.replace('\'', '"');
    }

    static String ok(String result) {
        // The result text is also passed through j, so callers can write it with single quotes.
        return j("{'status':'success','message':'','result':" + result + "}");
    }

    static int count(Context c, String table) {
        // Opens the app's database file directly, in read-write mode since the flag is 0, so it
        // counts rows that the code under test has already written.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath("virtuapp.db").getPath(), null, 0);
        // The table text is pasted into the SQL, which lets callers append a WHERE clause.
        // COUNT(*) always returns exactly one row, so moveToFirst always finds it, and
        // try-with-resources closes the cursor before finally closes the database.
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }

    // ---------------------------------------------------------------- job 1: project stored

    @Test
    public void projectStoredAndReadBack() throws Exception {
        // The extra JSON adds tags, files, bookmarks, skus, map point pages and connector rows to
        // the TestData project; points 30 and 31 on map 20, page 11 and form 50, all asserted
        // below, come from that project.
        DBProjectModel project = TestData.store(c, TestData.project(null, j("{"
                + "'tags':[{'id':3,'title':'Art'}],'files':[{'id':5,'title':'Guide'}],"
                + "'bookmarks':[{'id':6,'title':'Site'}],'skus':[{'id':7,'title':'Ticket'}],"
                + "'map_point_pages':[{'id':8,'map_id':20,'map_point_id':30,'page_id':11}],"
                + "'map_connector_groups':[{'id':9,'title':'Lift'}],"
                + "'map_connectors':[{'id':12,'map_connector_group_id':9}],"
                + "'map_connector_points':[{'id':13,'map_connector_id':12,'map_point_id':30}]}")));
        assertEquals("City Museum", project.title);
        // A newly stored project starts with the new sync status.
        assertEquals(PROJECT_STATUS_NEW, project.syncStatus);
        assertEquals("Tickets", DatabaseClient.getPage(c, 1, 11).title);
        assertEquals("Art", DatabaseClient.getTag(c, 1, 3).title);
        assertNotNull(DatabaseClient.getFile(c, 1, 5));
        assertEquals("Site", DatabaseClient.getBookmark(c, 1, 6).title);
        assertEquals("Ticket", DatabaseClient.getMapSkusByIds(c, 1, new ArrayList<>(Arrays.asList(7))).get(7).title);
        assertEquals("Ground floor", DatabaseClient.getMapByPointId(c, 1, 31).title);
        assertEquals(2, DatabaseClient.getMapPoints(c, 1, 20).size());
        assertEquals(31, DatabaseClient.getMapTracks(c, 1, 20).get(0).b_point_id);
        assertEquals(11, DatabaseClient.getPagesByMapPointId(c, 1, 30).get(0).page_id);
        assertTrue(DatabaseClient.getConnectorsByGroup(c, 1, 9).containsKey(12));
        assertEquals(30, DatabaseClient.getConnectorPoints(c, 1, 12).get(0).map_point_id);
        assertEquals("Feedback", DatabaseClient.getProjectForm(c, 1, 50).title);

        // a patch changes the rows it carries and keeps the rest
        JSONObject patch = new JSONObject().put("id", 1).put("title", "City Museum")
                .put("pages", new org.json.JSONArray(j("[{'id':11,'project_id':1,'title':'Prices'}]")));
        // The patch lists only page 11, so page 10 keeps its stored title.
        JSONClient.insertProjectPatch(c, ok(new JSONObject().put("project", patch).toString()));
        assertEquals("Prices", DatabaseClient.getPage(c, 1, 11).title);
        assertEquals("Welcome", DatabaseClient.getPage(c, 1, 10).title);

        // The projects list holds projects 1 and 2, so both appear on the dashboard.
        JSONClient.insertProjects(c, ok("{'projects':[{'id':1,'title':'City Museum'},{'id':2,'title':'Art Park'}]}"));
        assertEquals(2, DatabaseClient.getDashboardProjects(c).size());

        // Project info stores project user 4 under project 2 and user 44.
        assertEquals(STATUS.SUCCESS, JSONClient.insertProjectInfo(c, ok("{'project_id':2,'project_user':{'id':4,'user_id':44}}")));
        assertEquals(4, DatabaseClient.getProjectUser(c, 2, 44).id);

        // A successful removal drops the project row along with its pages and maps.
        assertTrue(JSONClient.removeProject(c, ok("{}"), 1));
        assertNull(DatabaseClient.getProject(c, 1));
        assertNull(DatabaseClient.getPage(c, 1, 10));
        assertNull(DatabaseClient.getMapByPointId(c, 1, 31));
    }

    @Test
    public void fullSyncReplacesContentAndKeepsSyncState() throws Exception {
        // The first store adds tag 3, and marking the project ready lets the test check that a
        // later full store keeps the sync state.
        TestData.store(c, TestData.project(null, j("{'tags':[{'id':3,'title':'Art'}]}")));
        DatabaseClient.updateProjectSyncStatus(c, 1, PROJECT_STATUS_READY);
        // The second full store replaces all content: page 11 and tag 3 disappear and page 10
        // comes from the new JSON, while the status stays ready and syncedAt is filled.
        DBProjectModel project = TestData.store(c, TestData.project(null, j("{'pages':[{'id':10,'title':'Home'}]}")));
        assertNull(DatabaseClient.getPage(c, 1, 11));
        assertNull(DatabaseClient.getTag(c, 1, 3));
        assertEquals("Home", DatabaseClient.getPage(c, 1, 10).title);
        assertEquals(PROJECT_STATUS_READY, project.syncStatus);
        assertFalse(project.syncedAt.isEmpty());

        // the projects list marks exactly its projects for the dashboard
        JSONClient.insertProjects(c, ok("{'projects':[{'id':1,'title':'City Museum'}]}"));
        // Each projects list replaces the dashboard set, so after this one only project 2 is
        // shown.
        JSONClient.insertProjects(c, ok("{'projects':[{'id':2,'title':'Art Park'}]}"));
        assertEquals(2, DatabaseClient.getDashboardProjects(c).get(0).id);
        assertEquals(1, DatabaseClient.getDashboardProjects(c).size());

        // removal waits for the server's success
        assertFalse(JSONClient.removeProject(c, j("{'status':'failed'}"), 1));
        // After the failed answer the project's pages are still stored.
        assertNotNull(DatabaseClient.getPage(c, 1, 10));
    }

    @Test
    public void rowsOfTheOldDatabaseFileAreKept() throws Exception {
        // Creates a database file under the other name, at version 10, holding one project row
        // with the ready status; reading project 5 through DatabaseClient is expected to return
        // that row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(c.getDatabasePath("virtupaper.db"), null);
        old.execSQL("CREATE TABLE _projects (_id INTEGER PRIMARY KEY, _title TEXT, _sync_status TEXT)");
        old.execSQL("INSERT INTO _projects VALUES (5, 'Old Park', 'ready')");
        old.setVersion(10);
        old.close();
        DBProjectModel project = DatabaseClient.getProject(c, 5);
        assertEquals("Old Park", project.title);
        assertEquals(PROJECT_STATUS_READY, project.syncStatus);
    }

    // ---------------------------------------------------------------- job 4: orders, skus, cloud files

    @Test
    public void ordersBroadcastsSkusAndCloudFilesStored() {
        // One order is stored, with one item, one item status and one order status.
        assertEquals(STATUS.SUCCESS, JSONClient.insertOrders(c, ok("{'project_id':1,'project_orders':[{'id':1,"
                + "'project_order_items':[{'id':2,'project_order_item_statuses':[{'id':3}]}],"
                + "'project_order_statuses':[{'id':4}]}]}")));
        // Creating order 9 adds a second order row, so the count below is 2.
        assertEquals(9, JSONClient.createProjectOrder(c, ok("{'project_id':1,'project_order':{'id':9}}")).order.id);
        assertEquals(2, count(c, "_project_orders"));
        // The nested rows take the ids of their order and item, which their JSON leaves out.
        assertEquals(1, count(c, "_project_order_items WHERE _project_order_id = 1"));
        assertEquals(1, count(c, "_proejct_order_statuses WHERE _project_order_id = 1"));
        assertEquals(1, count(c, "_project_order_item_statuses WHERE _project_order_item_id = 2"));
        assertEquals(STATUS.SUCCESS, JSONClient.insertProjectBroadcasts(c, ok("{'project_id':1,'project_broadcast_users':[{'id':1,'title':'News'}]}")));
        assertEquals(1, count(c, "_project_broadcast_users"));
        JSONClient.insertSkus(c, ok("{'project_id':1,'skus':[{'id':7,'title':'Ticket'}]}"));
        assertEquals("Ticket", DatabaseClient.getMapSkusByIds(c, 1, new ArrayList<>(Arrays.asList(7))).get(7).title);

        // The record is stored under the sync trigger, so the patch trigger finds nothing.
        // is_authorized false clears project 1's authorisation, even with true passed as the
        // default.
        JSONClient.insertCloudFile(c, ok("{'project_id':1,'cloud_file':{'id':1,'hash_key':'cf1','status':'processing'},"
                + "'is_authorized':false}"), CLOUD_FILE_TRIGGER_FROM_SYNC);
        assertEquals("cf1", DatabaseClient.getCloudFile(c, 1, CLOUD_FILE_TRIGGER_FROM_SYNC).hash_key);
        assertNull(DatabaseClient.getCloudFile(c, 1, CLOUD_FILE_TRIGGER_FROM_PATCH));
        assertFalse(SettingClient.isAuthorisedUser(c, 1, true));
        DatabaseClient.removeCloudFile(c, 1, CLOUD_FILE_TRIGGER_FROM_SYNC);
        assertNull(DatabaseClient.getCloudFile(c, 1, CLOUD_FILE_TRIGGER_FROM_SYNC));
    }

    @Test
    public void cloudFileAuthorisationChangesOnlyWhenTheAnswerSaysSo() {
        // The same cloud file fragment is reused; the calls below vary only in is_authorized.
        String file = "'project_id':1,'cloud_file':{'id':1,'hash_key':'cf1','status':'ready'}";
        SettingClient.setAuthorisedUser(c, 1, false);
        // Without is_authorized, the flag set to false above stays false.
        JSONClient.insertCloudFile(c, ok("{" + file + "}"), CLOUD_FILE_TRIGGER_FROM_PATCH);
        assertFalse(SettingClient.isAuthorisedUser(c, 1, true));
        // A string value is not taken as true, so the flag stays false.
        JSONClient.insertCloudFile(c, ok("{" + file + ",'is_authorized':'maybe'}"), CLOUD_FILE_TRIGGER_FROM_PATCH);
        assertFalse(SettingClient.isAuthorisedUser(c, 1, true));
        // Only a real true sets the flag, so the check answers true even with false passed as the
        // default.
        JSONClient.insertCloudFile(c, ok("{" + file + ",'is_authorized':true}"), CLOUD_FILE_TRIGGER_FROM_PATCH);
        assertTrue(SettingClient.isAuthorisedUser(c, 1, false));
        // a second record under the same tag replaces the first
        JSONClient.insertCloudFile(c, ok("{'project_id':1,'cloud_file':{'id':2,'hash_key':'cf2'}}"), CLOUD_FILE_TRIGGER_FROM_PATCH);
        assertEquals("cf2", DatabaseClient.getCloudFile(c, 1, CLOUD_FILE_TRIGGER_FROM_PATCH).hash_key);
    }

    // ---------------------------------------------------------------- job 5: sync status

    private static String hoursAgo(int hours) {
        // Hours times 3600000 is computed as a long, so larger hour counts do not overflow int.
        return TimeUtils.getMillisAsGmtText(System.currentTimeMillis() - hours * 3600000L, TimeUtils.Pattern.PATTERN_SERVER);
    }

    /**
     * Builds an unsaved model carrying only these fields, so the status helpers and fixBrokenState
     * see exactly the values a case gives.
     */
    private DBProjectModel withStatus(String status, String syncedAt, String updatedAt) {
        DBProjectModel project = new DBProjectModel();
        project.id = 1;
        project.syncStatus = status;
        project.syncedAt = syncedAt;
        project.updated_at = updatedAt;
        return project;
    }

    @Test
    public void syncStatusShownAndMoved() throws Exception {
        DBProjectModel project = TestData.store(c, TestData.project());
        // A project just stored by TestData reads with the new status.
        assertEquals("Project status new", ProjectSyncUtils.getStatusMessage(c, project));
        DatabaseClient.updateProjectSyncStatus(c, 1, PROJECT_STATUS_SYNCING);
        project = DatabaseClient.getProject(c, 1);
        assertEquals("Project status syncing", ProjectSyncUtils.getStatusMessage(c, project));
        // While syncing, the status tag is hidden.
        assertFalse(ProjectSyncUtils.showStatusTag(project));
        ProjectSyncUtils.proceedToNextStage(c, project);
        // proceedToNextStage leaves a syncing project at syncing in the store.
        assertEquals(PROJECT_STATUS_SYNCING, DatabaseClient.getProject(c, 1).syncStatus);
    }

    @Test
    public void statusMessagesAndTagFollowTheStatus() {
        // Each row gives the status, its message, and whether the tag shows while updated_at is
        // empty or the text null. An unknown status such as paused reads as unknown but still
        // shows the tag, and a real updated_at hides the tag for every status.
        String[][] cases = {
                // status, message, tag shown while never updated
                {PROJECT_STATUS_READY, "Project status ready", "false"},
                {PROJECT_STATUS_FAILED, "Project status failed", "false"},
                {PROJECT_STATUS_UNKNOWN, "Project status unknown", "false"},
                {PROJECT_STATUS_UPDATING, "Project status updating", "true"},
                {PROJECT_STATUS_SYNC_REQUEST, "Sync requested", "true"},
                {"paused", "Project status unknown", "true"},
        };
        for (String[] row : cases) {
            assertEquals(row[1], ProjectSyncUtils.getStatusMessage(c, withStatus(row[0], "", "")));
            assertEquals(row[0], Boolean.parseBoolean(row[2]), ProjectSyncUtils.showStatusTag(withStatus(row[0], "", "")));
            assertEquals(row[0], Boolean.parseBoolean(row[2]), ProjectSyncUtils.showStatusTag(withStatus(row[0], "", "null")));
            assertFalse(row[0], ProjectSyncUtils.showStatusTag(withStatus(row[0], "", "2024-01-01 09:00:00")));
        }
    }

    @Test
    public void brokenStatesAreFixedInTheStore() throws Exception {
        TestData.store(c, TestData.project());
        // The model is not stored, but it carries id 1, and its unknown status paused becomes
        // unknown in the stored project 1.
        ProjectSyncUtils.fixBrokenState(c, withStatus("paused", hoursAgo(0), ""));
        assertEquals(PROJECT_STATUS_UNKNOWN, DatabaseClient.getProject(c, 1).syncStatus);
        DatabaseClient.updateProjectSyncStatus(c, 1, PROJECT_STATUS_READY);
        ProjectSyncUtils.fixBrokenState(c, DatabaseClient.getProject(c, 1));
        assertEquals(PROJECT_STATUS_READY, DatabaseClient.getProject(c, 1).syncStatus);
        // Only a sync in progress times out: a ready project synced long ago stays ready.
        ProjectSyncUtils.fixBrokenState(c, withStatus(PROJECT_STATUS_READY, hoursAgo(2), ""));
        assertEquals(PROJECT_STATUS_READY, DatabaseClient.getProject(c, 1).syncStatus);
        // A syncing status with syncedAt two hours ago counts as stalled and becomes failed in the
        // store, while the model passed in keeps syncing.
        DBProjectModel stale = withStatus(PROJECT_STATUS_SYNCING, hoursAgo(2), "");
        ProjectSyncUtils.fixBrokenState(c, stale);
        assertEquals(PROJECT_STATUS_FAILED, DatabaseClient.getProject(c, 1).syncStatus);
        assertEquals(PROJECT_STATUS_SYNCING, stale.syncStatus);
    }

    // ---------------------------------------------------------------- job 6: favourites, saved points, search

    /** Pages 10 (app page), 11, 12 and 13 with tags; 13 is not searchable. */
    private DBProjectModel taggedProject() throws Exception {
        // Page 14 has no tags and matches art only through its search keywords. The created_at
        // dates order the pages 10, 11, 12, 13, 14, one day apart.
        return TestData.store(c, TestData.project(null, j("{'tags':[{'id':3,'title':'Art'},{'id':5,'title':'Kids'}],"
                + "'pages':["
                + "{'id':10,'title':'Welcome art','is_searchable':true,'tags':'[3]','created_at':'2024-01-01 00:00:00'},"
                + "{'id':11,'title':'Sculpture','is_searchable':true,'tags':'[3]','created_at':'2024-01-02 00:00:00'},"
                + "{'id':12,'title':'Art for kids','is_searchable':true,'tags':'[3,5]','created_at':'2024-01-03 00:00:00'},"
                + "{'id':14,'title':'Cafe','is_searchable':true,'search_keywords':'coffee ART','created_at':'2024-01-05 00:00:00'},"
                + "{'id':13,'title':'Art store','is_searchable':false,'tags':'[3]','created_at':'2024-01-04 00:00:00'}]}")));
    }

    private static ArrayList<Integer> ids(ArrayList<DisplayModel> models) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (DisplayModel model : models) ids.add(model.id);
        return ids;
    }

    private static ArrayList<Integer> list(Integer... ids) {
        return new ArrayList<>(Arrays.asList(ids));
    }

    @Test
    public void favouritesSavedPointsAndSearch() throws Exception {
        DBProjectModel p = taggedProject();
        // Page 11 gets a fixed earlier date and 12 the current time, so the added order puts 12
        // first.
        DatabaseClient.addPageToFavorites(c, 1, 11, "2024-02-01 00:00:00");
        DatabaseClient.addPageToFavorites(c, 1, 12, TimeUtils.getCurrentTimeAsText());
        assertEquals(2, DatabaseClient.getAllFavoritePages(c, 1).size());
        assertEquals(list(12, 11), ids(DatabaseClient.getFavoritesByTags(c, 1, null, OrderBy.ADDED, "added", 0, null)));
        // Filtering by tag 5 keeps only page 12.
        assertEquals(list(12), ids(DatabaseClient.getFavoritesByTags(c, 1, list(5), OrderBy.ADDED, "added", 0, null)));
        DatabaseClient.removePageFromFavorites(c, 1, 12);
        assertEquals(list(11), new ArrayList<>(DatabaseClient.getAllFavoritePages(c, 1).keySet()));

        // Only id and project_id are set, and the saved point is keyed by id 31.
        DBSavedPointModel point = new DBSavedPointModel();
        point.id = 31;
        point.project_id = 1;
        DatabaseClient.insertSavedPoint(c, point);
        assertTrue(DatabaseClient.getSavedMapPoints(c, 1).containsKey(31));
        DatabaseClient.removeSavedPoint(c, 1, 31);
        assertTrue(DatabaseClient.getSavedMapPoints(c, 1).isEmpty());

        // Searching art finds 12 and 14; 10 is the app page, 13 is not searchable, and 11's title
        // lacks the word.
        assertEquals(list(12, 14), ids(DatabaseClient.getSearchDisplayList(c, 1, p.app_page_id, "art")));
        assertEquals(list(12), ids(DatabaseClient.getSearchDisplayListByTags(c, 1, p.app_page_id, list(5))));
        // Tag 3 in created order, with no direction given, lists newest first: 12, then 11.
        assertEquals(list(12, 11), ids(DatabaseClient.getSearchDisplayListByTags(c, 1, p.app_page_id, list(3), OrderBy.CREATED, 0, null)));
        // Two rows come back for the one matching page; page 11 sits at position 1, after the row
        // built from the object array.
        Cursor cursor = DatabaseClient.getSearchCursor(c, 1, p.app_page_id, "sculp", new Object[]{0, "Search sculp", "sculp"});
        assertEquals(2, cursor.getCount());
        cursor.moveToPosition(1);
        assertEquals(11, cursor.getInt(0));
        assertEquals("Sculpture", cursor.getString(1));
        cursor.close();
    }

    @Test
    public void tagPagesAndFavouritesFollowOrderAndCount() throws Exception {
        DBProjectModel p = taggedProject();
        // Tags 3 and 5 match pages 11 and 12; ascending created order puts 11 first, and a count
        // of 1 keeps only that page.
        assertEquals(list(11), ids(DatabaseClient.getSearchDisplayListByTags(c, 1, p.app_page_id, list(3, 5), OrderBy.CREATED, 1, "asc")));
        // Title order puts Art for kids before Sculpture.
        assertEquals(list(12, 11), ids(DatabaseClient.getSearchDisplayListByTags(c, 1, p.app_page_id, list(3, 5), OrderBy.TITLE, 0, "title")));
        DatabaseClient.addPageToFavorites(c, 1, 14, "2024-02-01 00:00:00");
        DatabaseClient.addPageToFavorites(c, 1, 11, "2024-02-02 00:00:00");
        DatabaseClient.addPageToFavorites(c, 1, 12, "2024-02-03 00:00:00");
        // Title order over favourites 14, 11 and 12 gives Art for kids, Cafe, Sculpture, and a
        // count of 2 keeps the first two.
        assertEquals(list(12, 14), ids(DatabaseClient.getFavoritesByTags(c, 1, null, OrderBy.TITLE, "title", 2, null)));
        // Page 14 has no tags, so tag 3 keeps 11 and 12 in ascending created order.
        assertEquals(list(11, 12), ids(DatabaseClient.getFavoritesByTags(c, 1, list(3), OrderBy.CREATED, "asc", 0, null)));
    }
}
