/*
 * Drives the settings screen and the account screens it opens under Robolectric, against a stub
 * server started fresh for each test. Tests build an activity, click a list row or footer button,
 * and follow the intent it started into the next screen. Where the settings or profile screen
 * waits on sign-in, the test hands the result back with receiveResult. Network callbacks arrive
 * asynchronously, so await advances the main looper in steps until a condition holds. Sign-in
 * state, device id and base URLs live in settings written through SettingHelper and read through
 * SettingClient, which the tests both set up and assert on.
 */
package io.alvarix.app.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import io.alvarix.app.R;
import io.alvarix.app.TestData;
import io.alvarix.app.api.call.CallOnShareProject;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.LoginActivity;
import io.alvarix.app.ui.activity.ManageProjectsActivity;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.PermissionActivity;
import io.alvarix.app.ui.activity.ProfileActivity;
import io.alvarix.app.ui.activity.ProjectUserAddressesActivity;
import io.alvarix.app.ui.activity.SettingsActivity;
import io.alvarix.app.ui.activity.SharedProjectActivity;
import io.alvarix.app.ui.activity.WebViewActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Issue 9: the settings screen and the account screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application is the context for every settings, database, API and intent call
     * in these tests, including the activities started from it that the sign-out and web view
     * tests read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Not final because the addresses test stops this server and starts another; tearDown stops
     * whichever instance is current at the end.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The stub server starts before the project is stored, and each test gets its own
        // instance.
        server = TestData.server(app);
        TestData.store(app, TestData.project());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Every activity gets the project_id extra, whether or not it reads it; setup() takes it
        // through create, start and resume, so its views exist on return.
        Intent intent = new Intent(app, cls).putExtra("project_id", TestData.PROJECT_ID);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round idles 100 ms of looper time and then sleeps 20 ms of real time, so work on
        // other threads can post its callback. At most 100 rounds gives about 2 s of real time
        // before giving up.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that never held fails the test here
        // rather than letting it run on.
        assertTrue(done.getAsBoolean());
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.setting_items);
    }

    /**
     * Joins the text of every adapter row, footers included, with a trailing '|' after each. A row
     * whose item is null is read as a plain TextView; any other row is read through its title
     * view. That yields, for example, "Profile|Manage|...|Sign in|".
     */
    private static String texts(ListView lv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            View row = lv.getAdapter().getView(i, null, lv);
            s.append(item == null ? ((TextView) row).getText() : ((TextView) row.findViewById(R.id.title)).getText()).append('|');
        }
        return s.toString();
    }

    /**
     * Matches only rows that have a title view, so footers are skipped. The first row whose text
     * equals the title is clicked, with i passed as both position and id; if no row matches, the
     * test fails.
     */
    private static void tapItem(ListView lv, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView tv = row.findViewById(R.id.title);
            if (tv != null && title.contentEquals(tv.getText())) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    private static Button footerButton(ListView lv) {
        // The first footer sits just after the last list entry: 8 rows with 3 footers puts it at
        // index 5, which these tests use as the sign-in or sign-out button.
        return (Button) lv.getAdapter().getView(lv.getAdapter().getCount() - lv.getFooterViewsCount(), null, lv);
    }

    /** Signs in through the sign-in screen the intent opens; returns its result code. */
    private int signIn(Intent loginIntent) throws Exception {
        // Fails at once if the intent was meant for a screen other than sign-in.
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_id)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_sign_in).performClick();
        // The sign-in screen finishes itself once the request succeeds, so finishing marks the end
        // of the round trip.
        await(login::isFinishing);
        return shadowOf(login).getResultCode();
    }

    private void signInDirectly() throws Exception {
        // A one-element array lets the lambda set the flag. The callback fires whether or not the
        // request succeeds, so the logged-in check afterwards is what proves success.
        final boolean[] done = {false};
        APIClient.authLogin(app, "asha@example.com", "secret", (response, tag) -> done[0] = true);
        await(() -> done[0]);
        assertTrue(SettingClient.isUserLoggedIn(app));
    }

    private void addProject() throws Exception {
        final boolean[] done = {false};
        // Only waits for the callback and does not check the outcome; later asserts on the project
        // list reveal a failure.
        APIClient.addProject(app, (response, tag) -> done[0] = true, TestData.PROJECT_ID);
        await(() -> done[0]);
    }

    private static AlertDialog latestAlert() {
        // The cast fails if the latest dialog is not an androidx AlertDialog, and the assert fails
        // if it has already been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listsEntriesAndFooters() {
        // Setting both an id and a hash key brings in the device footer, which shows the hash key
        // followed by the id in brackets.
        SettingHelper.setDeviceId(app, 7);
        SettingHelper.setDeviceHashkey(app, "dev7");
        ListView lv = list(open(SettingsActivity.class));
        String texts = texts(lv);
        assertEquals("Profile|Manage|Permission|Privacy policy|Terms and Conditions|Sign in|"
                + "Version: 5.38 (20240528)|Device ID: dev7 (7)|", texts);
        // Three footers here: the sign-in button, the version line and the device line.
        assertEquals(3, lv.getFooterViewsCount());
    }

    @Test
    public void enterpriseBuildShowsManageAndPermissionOnlyAndNoDeviceFooterWithoutHashKey() {
        // With an enterprise project set, Profile and the two web entries are hidden. Without a
        // hash key the device footer is dropped, leaving two footers.
        SettingHelper.setEnterpriseProjectId(app, TestData.PROJECT_ID);
        SettingHelper.setDeviceId(app, 7);
        ListView lv = list(open(SettingsActivity.class));
        // Passing the texts as the message shows the actual list when the prefix check fails.
        assertTrue(texts(lv), texts(lv).startsWith("Manage|Permission|Sign in|Version: "));
        assertEquals(2, lv.getFooterViewsCount());
    }

    @Test
    public void signsInFromSettings() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class);
        ListView lv = list(settings);
        // With nobody signed in, the footer button starts the sign-in screen for a result instead
        // of asking to sign out.
        footerButton(lv).performClick();
        Intent login = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Activity.RESULT_OK, signIn(login));
        assertTrue(SettingClient.isUserLoggedIn(app));
        assertEquals("Asha", SettingHelper.getUserFirstName(app));
        // The button label is checked only after the result reaches the settings screen.
        shadowOf(settings).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("Sign out", footerButton(lv).getText().toString());
    }

    @Test
    public void signsInFromProfileEntryThenOpensProfile() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class);
        tapItem(list(settings), "Profile");
        Intent login = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Activity.RESULT_OK, signIn(login));
        shadowOf(settings).receiveResult(login, Activity.RESULT_OK, null);
        // Once sign-in succeeds, the Profile entry goes on to start the profile screen it was
        // tapped for.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signsInFromProfileScreenAndShowsTheUser() throws Exception {
        ProfileActivity profile = open(ProfileActivity.class);
        // The user block stays hidden while nobody is signed in and becomes visible after the
        // sign-in result arrives.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_user).getVisibility());
        profile.findViewById(R.id.profile_sign_in).performClick();
        Intent login = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Activity.RESULT_OK, signIn(login));
        shadowOf(profile).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_user).getVisibility());
        assertEquals("asha@example.com", ((TextView) profile.findViewById(R.id.profile_email)).getText().toString());
    }

    @Test
    public void wrongPasswordKeepsSignInOpen() throws Exception {
        Intent intent = new Intent(app, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_id)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_sign_in).performClick();
        // The test takes the sign-in button being enabled again as the end of the failed attempt;
        // the screen must still be open and nobody signed in.
        await(() -> login.findViewById(R.id.login_sign_in).isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(SettingClient.isUserLoggedIn(app));
    }

    @Test
    public void signsOutAfterConfirmationAndServerSuccess() throws Exception {
        // Signing in first makes the footer a sign-out button, so clicking it asks for
        // confirmation instead of opening sign-in.
        signInDirectly();
        SettingsActivity settings = open(SettingsActivity.class);
        footerButton(list(settings)).performClick();
        AlertDialog confirm = latestAlert();
        assertEquals("Do you want to sign out?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The account is cleared only after the server answers. The user id drops to 0 and the
        // home page screen is started from the application context.
        await(() -> !SettingClient.isUserLoggedIn(app));
        assertEquals(0, SettingHelper.getUserId(app));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void staysSignedInWhenServerRefusesOrNoInternet() throws Exception {
        // A token alone makes isUserLoggedIn true, as the final asserts show, but the stub server
        // does not accept it, so the sign-out request fails with a toast and the account stays.
        SettingHelper.setTokenApi(app, "unknown-token");
        SettingsActivity settings = open(SettingsActivity.class);
        Button button = footerButton(list(settings));
        button.performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(SettingClient.isUserLoggedIn(app));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the sign-out attempt ends in an alert carrying the no-internet
        // message, and one idle() is enough to show it, unlike the first half, which needs await.
        // The user still stays signed in.
        shadowOf(cm).setActiveNetworkInfo(null);
        button.performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_no_internet), message(latestAlert()));
        assertTrue(SettingClient.isUserLoggedIn(app));
    }

    @Test
    public void privacyPolicyAndTermsOpenTheWebView() {
        SettingHelper.setWebBaseUrl(app, "http://127.0.0.1:1/web");
        SettingsActivity settings = open(SettingsActivity.class);
        tapItem(list(settings), "Privacy policy");
        // Each web entry appends its own path to the web base URL and passes the result as the url
        // extra.
        assertEquals("http://127.0.0.1:1/web/privacy/user/policy", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        tapItem(list(settings), "Terms and Conditions");
        Intent terms = shadowOf(app).getNextStartedActivity();
        // The terms intent is started from the application context and carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((terms.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("http://127.0.0.1:1/web/privacy/user/term", terms.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
        assertFalse(web.isFinishing());
        assertEquals("Terms and Conditions", web.getTitle().toString());
        // The web view screen loads exactly the url extra and takes its title from the entry that
        // opened it.
        assertEquals(terms.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view_web)).getLastLoadedUrl());
    }

    @Test
    public void accountScreensShowTheirData() throws Exception {
        signInDirectly();
        SettingsActivity settings = open(SettingsActivity.class);
        tapItem(list(settings), "Profile");
        // Each screen here is built from the intent the settings screen started, not opened
        // directly.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("asha@example.com", ((TextView) profile.findViewById(R.id.profile_email)).getText().toString());

        // Adding the project after sign-in gives the manage screen exactly one row once its load
        // finishes.
        addProject();
        tapItem(list(settings), "Manage");
        ManageProjectsActivity manage = Robolectric.buildActivity(ManageProjectsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView projects = manage.findViewById(R.id.manage_projects_list);
        await(() -> projects.getAdapter().getCount() == 1);
        View row = projects.getAdapter().getView(0, null, projects);
        assertEquals("City Museum", ((TextView) row.findViewById(R.id.manage_project_title)).getText().toString());

        tapItem(list(settings), "Permission");
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertFalse(permission.isFinishing());

        // A server-style response is stored locally for the signed-in user. The addresses screen
        // then shows it without waiting, unlike the server-driven test below.
        JSONClient.addProjectUserAddress(app, SettingHelper.getUserId(app), "{\"status\":\"success\",\"result\":"
                + "{\"project_id\":1,\"project_user_address\":{\"id\":5,\"project_id\":1,\"title\":\"Home\"}}}");
        ProjectUserAddressesActivity addresses = open(ProjectUserAddressesActivity.class);
        ListView lv = addresses.findViewById(R.id.addresses_list);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Home", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.two_line_title)).getText().toString());
    }

    @Test
    public void addressesListTheSignedInUsersAddressesFromTheServer() throws Exception {
        // The server's data file is rewritten while it is stopped. The restart uses port 0, so the
        // base URL has to be set again from the new instance.
        File data = server.getDataDir();
        server.stop();
        Files.write(new File(data, "server.json").toPath(), ("{\"users\":[{\"id\":1,\"email\":\"asha@example.com\",\"password\":\"secret\","
                + "\"addresses\":[{\"id\":1,\"project_id\":1,\"title\":\"Home\",\"line1\":\"1 Lake Road\",\"city\":\"Pune\"},"
                + "{\"id\":2,\"project_id\":1,\"title\":\"Office\",\"line1\":\"2 Hill Street\",\"pin\":\"411001\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(data, 0);
        SettingHelper.setApiBaseUrl(app, server.getBaseUrl());
        signInDirectly();
        ListView lv = open(ProjectUserAddressesActivity.class).findViewById(R.id.addresses_list);
        await(() -> lv.getAdapter().getCount() == 2);
        StringBuilder rows = new StringBuilder();
        // Each subtitle joins the address fields present with ", ". Home has line1 and city,
        // giving "1 Lake Road, Pune"; Office has line1 and pin, giving "2 Hill Street, 411001".
        for (int i = 0; i < 2; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            rows.append(((TextView) row.findViewById(R.id.two_line_title)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.two_line_subtitle)).getText()).append('|');
        }
        assertEquals("Home: 1 Lake Road, Pune|Office: 2 Hill Street, 411001|", rows.toString());
        assertEquals(View.VISIBLE, lv.getVisibility());
    }

    @Test
    public void manageOpensAndRemovesAProject() throws Exception {
        signInDirectly();
        addProject();
        ManageProjectsActivity manage = open(ManageProjectsActivity.class);
        ListView projects = manage.findViewById(R.id.manage_projects_list);
        await(() -> projects.getAdapter().getCount() == 1);
        View row = projects.getAdapter().getView(0, null, projects);
        // The open button starts the page screen for the project.
        row.findViewById(R.id.manage_project_open).performClick();
        assertEquals(PageActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

        // Remove asks first; after yes, the row disappears and the project is gone from the local
        // database.
        row.findViewById(R.id.manage_project_remove).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> projects.getAdapter().getCount() == 0);
        assertEquals(null, DatabaseClient.getProject(app, TestData.PROJECT_ID));
    }

    @Test
    public void manageOpensASharedProjectWhoseDownloadAddsIt() throws Exception {
        signInDirectly();
        // One flag per request. The project is first shared with a second user, who then signs in,
        // so the manage list shows it as shared rather than downloaded.
        final boolean[] done = {false, false};
        new CallOnShareProject(app, (response, tag) -> done[0] = true, new ArrayList<>(List.of("+919800000002")),
                TestData.PROJECT_ID).run();
        await(() -> done[0]);
        APIClient.authLogin(app, "+919800000002", "ravi", (response, tag) -> done[1] = true);
        await(() -> done[1]);

        ActivityController<ManageProjectsActivity> manage = Robolectric.buildActivity(ManageProjectsActivity.class,
                new Intent(app, ManageProjectsActivity.class)).setup();
        ListView projects = manage.get().findViewById(R.id.manage_projects_list);
        await(() -> projects.getAdapter().getCount() == 1);
        View row = projects.getAdapter().getView(0, null, projects);
        // A shared project that has not been downloaded hides its open button. Clicking the row
        // opens the shared-project screen for the same project id.
        assertEquals(View.GONE, row.findViewById(R.id.manage_project_open).getVisibility());
        projects.performItemClick(row, 0, 0);
        Intent intent = shadowOf(manage.get()).getNextStartedActivity();
        assertEquals(SharedProjectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TestData.PROJECT_ID, intent.getIntExtra("project_id", 0));

        SharedProjectActivity shared = Robolectric.buildActivity(SharedProjectActivity.class, intent).setup().get();
        shared.findViewById(R.id.download).performClick();
        await(shared::isFinishing);
        // The pause and resume lead the manage screen to show the downloaded project with its open
        // button visible.
        manage.pause().resume();
        await(() -> projects.getAdapter().getCount() == 1 && projects.getAdapter().getView(0, null, projects)
                .findViewById(R.id.manage_project_open).getVisibility() == View.VISIBLE);
    }
}
