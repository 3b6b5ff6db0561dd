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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server answers stored through JSONClient and read back as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest implements AppConstants {
    private final Context c = RuntimeEnvironment.getApplication();

    /** The database helper is a process-wide singleton; each test gets the new app's empty file. */
    @Before
    public void freshDatabase() throws Exception {
        Field instance = Class.forName("io.alvarix.app.storage.sqlite.DatabaseHelper").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static String ok(String result) {
        return "{\"status\":\"success\",\"message\":\"\",\"result\":" + result + "}";
    }

    static int count(Context c, String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath("virtuapp.db").getPath(), null, 0);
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
        DBProjectModel project = TestData.store(c, TestData.project(null, "{"
                + "\"tags\":[{\"id\":3,\"title\":\"Art\"}],\"files\":[{\"id\":5,\"title\":\"Guide\"}],"
                + "\"bookmarks\":[{\"id\":6,\"title\":\"Site\"}],\"skus\":[{\"id\":7,\"title\":\"Ticket\"}],"
                + "\"map_point_pages\":[{\"id\":8,\"map_id\":20,\"map_point_id\":30,\"page_id\":11}],"
                + "\"map_connector_groups\":[{\"id\":9,\"title\":\"Lift\"}],"
                + "\"map_connectors\":[{\"id\":12,\"map_connector_group_id\":9}],"
                + "\"map_connector_points\":[{\"id\":13,\"map_connector_id\":12,\"map_point_id\":30}]}"));
        assertEquals("City Museum", project.title);
        assertEquals(PROJECT_STATUS_NEW, project.syncStatus);
        assertEquals(10, project.app_page_id);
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
                .put("pages", new org.json.JSONArray("[{\"id\":11,\"project_id\":1,\"title\":\"Prices\"}]"));
        JSONClient.insertProjectPatch(c, ok(new JSONObject().put("project", patch).toString()));
        assertEquals("Prices", DatabaseClient.getPage(c, 1, 11).title);
        assertEquals("Welcome", DatabaseClient.getPage(c, 1, 10).title);

        JSONClient.insertProjects(c, ok("{\"projects\":[{\"id\":1,\"title\":\"City Museum\"},{\"id\":2,\"title\":\"Art Park\"}]}"));
        assertEquals(2, DatabaseClient.getDashboardProjects(c).size());

        assertEquals(STATUS.SUCCESS, JSONClient.insertProjectInfo(c, ok("{\"project_id\":2,\"project_user\":{\"id\":4,\"user_id\":44}}")));
        assertEquals(4, DatabaseClient.getProjectUser(c, 2, 44).id);

        assertTrue(JSONClient.removeProject(c, ok("{}"), 1));
        assertNull(DatabaseClient.getProject(c, 1));
        assertNull(DatabaseClient.getPage(c, 1, 10));
        assertNull(DatabaseClient.getMapByPointId(c, 1, 31));
    }

    @Test
    public void fullSyncReplacesContentAndKeepsSyncState() throws Exception {
        TestData.store(c, TestData.project(null, "{\"tags\":[{\"id\":3,\"title\":\"Art\"}]}"));
        DatabaseClient.updateProjectSyncStatus(c, 1, PROJECT_STATUS_READY);
        DBProjectModel project = TestData.store(c, TestData.project(null, "{\"pages\":[{\"id\":10,\"title\":\"Home\"}]}"));
        assertNull(DatabaseClient.getPage(c, 1, 11));
        assertNull(DatabaseClient.getTag(c, 1, 3));
        assertEquals("Home", DatabaseClient.getPage(c, 1, 10).title);
        assertEquals(PROJECT_STATUS_READY, project.syncStatus);
        assertFalse(project.syncedAt.isEmpty());

        // the projects list marks exactly its projects for the dashboard
        JSONClient.insertProjects(c, ok("{\"projects\":[{\"id\":1,\"title\":\"City Museum\"}]}"));
        JSONClient.insertProjects(c, ok("{\"projects\":[{\"id\":2,\"title\":\"Art Park\"}]}"));
        assertEquals(2, DatabaseClient.getDashboardProjects(c).get(0).id);
        assertEquals(1, DatabaseClient.getDashboardProjects(c).size());

        // removal waits for the server's success
        assertFalse(JSONClient.removeProject(c, "{\"status\":\"failed\",\"message\":\"no\"}", 1));
        assertNotNull(DatabaseClient.getPage(c, 1, 10));
    }
}
