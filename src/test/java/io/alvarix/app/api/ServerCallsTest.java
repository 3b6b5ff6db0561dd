/*
 * Runs the app's server calls against the replacement server, which setUp starts on a copy of
 * stubs/server/data for each test, and runs their error paths against a tiny HttpServer. Every
 * call reports through callBack into got, and await pumps the main looper until a value lands
 * there, then takes it off. tiny() points the app's base URL at the tiny server, so every later
 * call in that test goes there until the URL is set back to server.getBaseUrl(). tearDown stops
 * the replacement server, and stops the tiny one only when a test started it.
 */
package io.alvarix.app.api;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.alvarix.app.TestData;
import io.alvarix.app.api.call.CallOnPatchProject;
import io.alvarix.app.api.call.CallOnSearchProject;
import io.alvarix.app.api.call.CallOnShareProject;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.misc.util.ProjectSyncUtils;
import io.alvarix.app.model.api.APIProjectUserShareModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SPHelper;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server calls against the replacement server (stubs/server), and their error paths against a
 * tiny server that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    /**
     * An HTTP 200 answer whose body reports failure, so a test can check a failure the app reads
     * from the body rather than from the status code.
     */
    private static final byte[] FAILED = "{\"status\":\"failed\"}".getBytes(StandardCharsets.UTF_8);
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> got = new ArrayList<>();
    /**
     * Records each value in arrival order and ignores the tag; await consumes values from the
     * front of this list.
     */
    private final APIClientCallBack callBack = (value, tag) -> got.add(value);
    private StubServer server;
    private HttpServer tiny;

    @Before
    public void setUp() throws Exception {
        server = TestData.server(ctx);
    }

    @After
    public void tearDown() {
        server.stop();
        if (tiny != null) tiny.stop(0);
    }

    /** Runs the main looper (10 s poll delays included) until a value arrives; null if none. */
    private String await() throws InterruptedException {
        // 400 rounds advance the looper clock by up to 400 × 500 ms = 200 s while sleeping at most
        // 400 × 25 ms = 10 s of real time.
        return await(400);
    }

    private String await(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && got.isEmpty(); i++) {
            // The real sleep gives the background request time to answer, and idleFor then runs
            // the results it posted, delayed ones included.
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Removing the value lets the next await see only the answer of the next call.
        return got.isEmpty() ? null : got.remove(0);
    }

    /** Points the app at a server on a free loopback port that answers with handler. */
    private void tiny(HttpHandler handler) throws IOException {
        // Port 0 binds a free port, and a backlog of 0 takes the system default.
        tiny = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tiny.createContext("/", handler);
        tiny.start();
        SettingHelper.setApiBaseUrl(ctx, "http://127.0.0.1:" + tiny.getAddress().getPort());
    }

    private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
        // A length of -1 tells HttpServer that no body follows; otherwise the exact length is sent
        // before the bytes.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private void signIn() throws Exception {
        APIClient.authLogin(ctx, "asha@example.com", "secret", callBack);
        // Tests that sign in first go on as the signed-in user, since signInAndOut shows that a
        // token is stored on success.
        assertEquals("api_client_success", await());
    }

    /**
     * A stored cloud-file record for project 1 whose status and uri the test chooses; tests save
     * it under the "trigger_from_patch" tag.
     */
    private static Object patchRecord(String status, String uri) throws Exception {
        return new JSONObject().put("status", "success").put("result", new JSONObject().put("project_id", 1)
                .put("cloud_file", new JSONObject().put("id", 5).put("project_id", 1).put("hash_key", "h5")
                        .put("status", status).put("uri", uri)));
    }

    private Set<String> requested() {
        // The project ids recorded as requested for sync; it is null while nothing is stored.
        return SPHelper.getStringSet(ctx, "projectsReqInfo", null);
    }

    @Test
    public void syncProjectsStoresTheServersProjectAndSkipsRecordedOnes() throws Exception {
        // The local copy carries a different title, so the check on the title after the sync
        // proves the server's copy replaced it.
        DBProjectModel project = TestData.store(ctx, TestData.project().put("title", "Old title"));
        project.isDashboardProject = true;
        DatabaseClient.insertProject(ctx, project);

        ProjectSyncUtils.syncProjects(ctx, callBack);
        assertEquals("ready", await());
        DBProjectModel synced = DatabaseClient.getProject(ctx, 1);
        assertEquals("City Museum", synced.title);
        assertEquals("ready", synced.syncStatus);
        assertTrue(requested().contains("1"));

        // Project 1 is now in the requested set, so this sync sends nothing, and 40 rounds (20 s
        // of looper time) bring no value.
        ProjectSyncUtils.syncProjects(ctx, callBack);
        assertNull(await(40));
    }

    @Test
    public void failedSyncForgetsTheRequestAndNoNetworkSendsNothing() throws Exception {
        tiny(ex -> answer(ex, 500, new byte[0]));
        // Recording 1 beforehand lets the test check that the failure removes it again.
        SPHelper.putStringSet(ctx, "projectsReqInfo", new HashSet<>(Collections.singleton("1")));
        ProjectSyncUtils.syncProject(ctx, callBack, 1, "", true);
        assertEquals("failed", await());
        assertFalse(requested().contains("1"));

        // With no active network, the call answers "failed" without running the looper, so got
        // holds exactly that one value.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProjectSyncUtils.syncProject(ctx, callBack, 2, "", false);
        assertEquals(Collections.singletonList("failed"), got);
        assertFalse(requested().contains("2"));
    }

    @Test
    public void searchAnswersTheServersMatches() throws Exception {
        new CallOnSearchProject(ctx, callBack, "galleries").run();
        String response = await();
        assertTrue(response, response.contains("\"title\":\"City Museum\""));
    }

    @Test
    public void shareSendsTheMobilesAndProject() throws Exception {
        signIn();
        // The replacement server's data sorts the first number as unverified and the second as
        // new.
        new CallOnShareProject(ctx, callBack, new ArrayList<>(Arrays.asList("+919800000002", "+919812345678")), 1).run();
        APIProjectUserShareModel share = new APIProjectUserShareModel(await());
        assertEquals(Collections.singletonList("+919800000002"), share.mobilesUnVerified);
        assertEquals(Collections.singletonList("+919812345678"), share.mobilesNew);
    }

    @Test
    public void patchPollsDownloadsAndStores() throws Exception {
        new CallOnPatchProject(ctx, callBack, 1, null, false).run();
        assertEquals("api_client_success", await());
        assertNotNull(DatabaseClient.getPage(ctx, 1, TestData.HOME_PAGE_ID));
        // The patch record is deleted once the downloaded project has been stored.
        assertNull(DatabaseClient.getCloudFile(ctx, 1, "trigger_from_patch"));
    }

    @Test
    public void patchResumesTheRecordOfAnEarlierRun() throws Exception {
        byte[] zip = zip(new JSONObject().put("status", "success")
                .put("result", new JSONObject().put("project", TestData.project())).toString());
        // Counts every request except the archive download.
        int[] others = new int[1];
        tiny(ex -> {
            if (ex.getRequestURI().getPath().equals("/z.zip")) answer(ex, 200, zip);
            else { others[0]++; answer(ex, 500, new byte[0]); }
        });
        // A record that is already ready and points at the archive lets the call download at once;
        // others staying 0 shows that no patch request or poll went out.
        JSONClient.insertCloudFile(ctx, patchRecord("ready", "http://127.0.0.1:" + tiny.getAddress().getPort() + "/z.zip").toString(), "trigger_from_patch");
        new CallOnPatchProject(ctx, callBack, 1, null, false).run();
        assertEquals("api_client_success", await());
        assertEquals(0, others[0]);
        assertNotNull(DatabaseClient.getPage(ctx, 1, TestData.HOME_PAGE_ID));
        assertNull(DatabaseClient.getCloudFile(ctx, 1, "trigger_from_patch"));
    }

    @Test
    public void patchFailsOnAFailedRequestAndOnTheThirdFailedPoll() throws Exception {
        int[] hits = new int[1];
        tiny(ex -> { hits[0]++; answer(ex, 500, new byte[0]); });
        new CallOnPatchProject(ctx, callBack, 1, null, false).run();
        // A failed patch request ends the call and leaves no record behind.
        assertEquals("api_client_failed", await());
        assertNull(DatabaseClient.getCloudFile(ctx, 1, "trigger_from_patch"));

        // A record still marked requested makes the call poll instead of asking again.
        JSONClient.insertCloudFile(ctx, patchRecord("requested", "").toString(), "trigger_from_patch");
        hits[0] = 0;
        new CallOnPatchProject(ctx, callBack, 1, null, false).run();
        assertEquals("api_client_failed", await());
        // After the failure no further answer arrives, and hits shows that exactly three polls
        // were sent.
        assertNull(await(40));
        assertEquals(3, hits[0]);
    }

    @Test
    public void addAndRemoveASharedProject() throws Exception {
        TestData.store(ctx, TestData.project());
        signIn();
        APIClient.addProject(ctx, callBack, 1);
        assertEquals("api_client_success", await());
        // While the tiny server answers with FAILED, the removal fails and the stored project
        // stays.
        tiny(ex -> answer(ex, 200, FAILED));
        APIClient.removeProject(ctx, callBack, 1);
        assertEquals("api_client_failed", await());
        assertNotNull(DatabaseClient.getProject(ctx, 1));
        // Pointing back at the replacement server lets the same removal succeed and delete the
        // project.
        SettingHelper.setApiBaseUrl(ctx, server.getBaseUrl());
        APIClient.removeProject(ctx, callBack, 1);
        assertEquals("api_client_success", await());
        assertNull(DatabaseClient.getProject(ctx, 1));
    }

    @Test
    public void signInAndOut() throws Exception {
        APIClient.authLogin(ctx, "asha@example.com", "wrong", callBack);
        assertEquals("api_client_failed", await());
        // A rejected login stores no token, so the getter gives back an empty string.
        assertEquals("", SettingHelper.getTokenApi(ctx));
        signIn();
        assertFalse(SettingHelper.getTokenApi(ctx).isEmpty());
        APIClient.authLogout(ctx, callBack);
        assertEquals("api_client_success", await());
        // A second logout straight after the first is answered as failed.
        APIClient.authLogout(ctx, callBack);
        assertEquals("api_client_failed", await());
        tiny(ex -> answer(ex, 200, FAILED));
        APIClient.authLogout(ctx, callBack);
        assertEquals("api_client_failed", await());
    }

    private static byte[] zip(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The archive is complete only once the try block closes the stream, so toByteArray runs
        // after it; the archive holds one entry, project.json.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("project.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
