/*
 * Feeds canned server answers, built with DataLayerTest.ok, into JSONClient handlers and checks
 * what SettingClient, SettingHelper, DatabaseClient and IOUtils report afterwards. Robolectric
 * gives each test a fresh application, so a test sees only the state built by its own calls, and
 * their order matters: for instance, the login session and profile must be stored before
 * isUserLoggedIn and getUserName are asked. Time checks write timestamps relative to the current
 * clock through hoursAgo. One test removes the active network through the ConnectivityManager
 * shadow to show that the daily checks need a connection.
 */
package io.alvarix.app.storage;

import static io.alvarix.app.storage.DataLayerTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.misc.util.IOUtils;
import io.alvarix.app.model.api.APIAuthLoginModel;
import io.alvarix.app.model.api.STATUS;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings and the signed-in user, as the server's answers set them. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    /**
     * This is Robolectric's application context, and every settings, database and file call below
     * goes through it.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    private static String environment(String... titles) {
        StringBuilder configs = new StringBuilder();
        for (String title : titles) {
            configs.append(configs.length() == 0 ? "" : ",").append("{'title':'").append(title)
                    .append("','config':'http://").append(title.toLowerCase()).append("/'}");
        }
        return ok("{'environment':{'environment_configs':[" + configs + "]},'source':'mini_app_android'}");
    }

    /**
     * Formats the instant this many hours before now in the server pattern; the long literal keeps
     * hours times 3600000 from overflowing int, which would happen from 597 hours up.
     */
    private static String hoursAgo(int hours) {
        return TimeUtils.getMillisAsGmtText(System.currentTimeMillis() - hours * 3600000L, TimeUtils.Pattern.PATTERN_SERVER);
    }

    // ---------------------------------------------------------------- job 2: app state

    @Test
    public void appStateFromServerAnswers() throws Exception {
        // All four known titles are present, so the environment is valid, and a fresh save means
        // no update is due yet.
        assertEquals(STATUS.SUCCESS, JSONClient.setEnvironment(c,
                environment("api_base_url", "image_base_url", "shortlink_base_url", "website_base_url")));
        assertTrue(SettingClient.hasValidEnvironment(c));
        assertFalse(SettingClient.isUpdateEnvironment(c));
        assertEquals("http://api_base_url/", SettingHelper.getApiBaseUrl(c));
        assertEquals("mini_app_android", SettingHelper.getSource(c));

        // The session id 9 is stored because the answer carries a change log, and after that the
        // version check is no longer due.
        JSONClient.setSession(c, ok("{'app_version':{'version_code':2,'change_log':'Fixes'},'app_session':{'id':9}}"));
        assertEquals(9, SettingHelper.getAppSession(c));
        assertFalse(SettingClient.shouldCheckAppVersion(c));

        // The enterprise answer puts the project id into settings and stores project 4 and its
        // linked published file 2 in the database.
        JSONClient.setEnterprise(c, ok("{'project':{'id':4,'title':'Expo','linked_published_files':[{'id':2,'project_id':4}]}}"));
        assertEquals(4, SettingHelper.getEnterpriseProjectId(c));
        assertEquals("Expo", DatabaseClient.getProject(c, 4).title);
        assertEquals(2, DatabaseClient.getFile(c, 4, 2).id);

        // The device id, hash key and ISO2 country code go to settings, and the fallback object is
        // written to a file named fallback.
        JSONClient.registerDevice(c, ok("{'device':{'id':77,'hash_key':'dev77','country_info':{'id':1,"
                + "'country_codes_iso2':'FR'}},'fallback':{'style':{'color':'#000000'}}}"));
        assertEquals(77, SettingHelper.getDeviceId(c));
        assertEquals("dev77", SettingHelper.getDeviceHashkey(c));
        assertEquals("FR", SettingHelper.getKioskCountryCodeIso2(c));
        assertTrue(new String(IOUtils.readFromFile(c, "fallback")).contains("#000000"));

        // Countries and their nested states are written to two separate tables, one row each here.
        JSONClient.getCountries(c, ok("{'countries':[{'id':1,'title':'India','states':[{'id':2,'title':'Goa'}]}]}"));
        assertEquals(1, DataLayerTest.count(c, "_countries"));
        assertEquals(1, DataLayerTest.count(c, "_states"));
    }

    @Test
    public void environmentNeedsAllFourUrlsAndExpiresAfterItsTime() {
        assertFalse(SettingClient.hasValidEnvironment(c));
        assertTrue(SettingClient.isUpdateEnvironment(c));
        // titles match ignoring case; a failed answer is saved too
        JSONClient.setEnvironment(c, environment("API_BASE_URL", "Image_Base_Url", "shortlink_base_url", "unknown").replace("success", "failed"));
        // Three titles match despite their case and the failed status, so the image URL is stored,
        // but without website_base_url the environment is not yet valid.
        assertFalse(SettingClient.hasValidEnvironment(c));
        assertEquals("http://image_base_url/", SettingHelper.getImageBaseUrl(c));
        assertFalse(SettingClient.isUpdateEnvironment(c));
        // Setting the update time to -1 makes an update due again, as the next assertion shows.
        SettingClient.setEnvironmentUpdateTime(c, -1);
        assertTrue(SettingClient.isUpdateEnvironment(c));
        // The three URLs saved earlier stay stored, so an answer carrying only the missing title
        // completes the set.
        JSONClient.setEnvironment(c, environment("website_base_url"));
        assertTrue(SettingClient.hasValidEnvironment(c));
    }

    @Test
    public void versionAndProjectChecksRunDailyAndOnlyOnline() {
        // a session without a change log stores nothing
        JSONClient.setSession(c, ok("{'app_version':{'change_log':''},'app_session':{'id':9}}"));
        // With an empty change log neither the session id nor the check time is stored, so the
        // session reads 0 and a version check is due.
        assertEquals(0, SettingHelper.getAppSession(c));
        assertTrue(SettingClient.shouldCheckAppVersion(c));
        // The version check window is a day: a check 23 hours ago is not due, one 25 hours ago is.
        SettingHelper.setVersionCheckTime(c, hoursAgo(23));
        assertFalse(SettingClient.shouldCheckAppVersion(c));
        SettingHelper.setVersionCheckTime(c, hoursAgo(25));
        assertTrue(SettingClient.shouldCheckAppVersion(c));

        // Projects follow the same one-day window as the version check.
        assertTrue(SettingClient.shouldCheckProjects(c));
        SettingHelper.setProjectsCheckTime(c, hoursAgo(23));
        assertFalse(SettingClient.shouldCheckProjects(c));
        SettingHelper.setProjectsCheckTime(c, hoursAgo(25));
        assertTrue(SettingClient.shouldCheckProjects(c));

        // With no active network both checks answer false, even though the 25-hour-old times above
        // made them due.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(SettingClient.shouldCheckProjects(c));
        assertFalse(SettingClient.shouldCheckAppVersion(c));
    }

    @Test
    public void upgradeForcesEnvironmentAndEnterpriseOnce() {
        // The first versionUpdated raises both force flags; once the test clears them, a second
        // call does not raise them again.
        SettingClient.versionUpdated(c);
        assertTrue(SettingClient.forceUpdateEnvironment(c));
        assertTrue(SettingClient.forceUpdateEnterprise(c));
        SettingClient.setForceUpdateEnvironment(c, false);
        SettingClient.setForceUpdateEnterprise(c, false);
        SettingClient.versionUpdated(c);
        assertFalse(SettingClient.forceUpdateEnvironment(c));
        assertFalse(SettingClient.forceUpdateEnterprise(c));
    }

    @Test
    public void deviceValuesAreKeptWhenAnAnswerLacksThem() {
        // The second answer carries zero, empty or missing values; each one leaves the stored
        // value in place. The country code, never set by either answer, reads IN, and no fallback
        // file is written.
        JSONClient.registerDevice(c, ok("{'device':{'id':77,'hash_key':'dev77'}}"));
        JSONClient.registerDevice(c, ok("{'device':{'id':0,'hash_key':'','country_info':{'country_codes_iso2':''}},'fallback':''}"));
        assertEquals(77, SettingHelper.getDeviceId(c));
        assertEquals("dev77", SettingHelper.getDeviceHashkey(c));
        assertEquals("IN", SettingHelper.getKioskCountryCodeIso2(c));
        assertNull(IOUtils.readFromFile(c, "fallback"));
    }

    // ---------------------------------------------------------------- job 3: signed-in user

    @Test
    public void signedInUserAndProjectUser() {
        // The returned model's session and user reach settings only through the two SettingClient
        // calls that follow.
        APIAuthLoginModel login = JSONClient.processAuthLogin(c, ok("{'user':{'id':44,'first_name':'Ana','last_name':'',"
                + "'mobile':'555','email':'ana@example.org'},'login_session':{'id':5,'api_token':'tok'}}"));
        SettingClient.setLoginSession(c, login.login_session);
        SettingClient.updateProfile(c, login.user);
        assertTrue(SettingClient.isUserLoggedIn(c));
        // With an empty last name the user name is just the first name, with no trailing space.
        assertEquals("Ana", SettingHelper.getUserName(c));
        assertEquals(STATUS.SUCCESS, JSONClient.userUpdate(c, ok("{'user':{'id':44,'first_name':'Ana','last_name':'Li'}}")));
        // userRead replaces the stored name, and the two parts are joined with one space.
        JSONClient.userRead(c, ok("{'user':{'id':44,'first_name':'Ann','last_name':'Li'}}"));
        assertEquals("Ann Li", SettingHelper.getUserName(c));
        assertEquals(STATUS.SUCCESS, JSONClient.processAuthLogout(c, ok("{}")).getStatus());

        // A profile status of approved marks user 44 approved for project 1, and the nested
        // address is stored under project 1 and user 44.
        JSONClient.projectUserRead(c, ok("{'project_id':1,'project_user':{'id':3,'user_id':44,"
                + "'profile':{'status':{'status':'approved'}},'project_user_addresses':[{'id':5,'title':'Home'}]}}"));
        assertTrue(SettingClient.isApprovedUser(c, 1));
        assertEquals("Home", DatabaseClient.getProjectUserAddresses(c, 1, 44).get(0).title);
        // Address 5 is updated in place and 6 is added, giving two rows with the updated one
        // first.
        JSONClient.updateProjectUserAddress(c, 44, ok("{'project_id':1,'project_user_address':{'id':5,'title':'Work'}}"));
        JSONClient.addProjectUserAddress(c, 44, ok("{'project_id':1,'project_user_address':{'id':6,'title':'Shop'}}"));
        assertEquals(2, DatabaseClient.getProjectUserAddresses(c, 1, 44).size());
        assertEquals("Work", DatabaseClient.getProjectUserAddresses(c, 1, 44).get(0).title);
        // Deleting by address id 5 leaves Shop as the first remaining row.
        JSONClient.deleteProjectUserAddress(c, 44, ok("{}"), 5);
        assertEquals("Shop", DatabaseClient.getProjectUserAddresses(c, 1, 44).get(0).title);
        assertEquals(STATUS.SUCCESS, JSONClient.projectUserUpdate(c, ok("{'project_id':1,'project_user':{'id':3,'user_id':44,"
                + "'profile':{'status':{'status':'rejected'}}}}")));
        assertTrue(SettingClient.isRejectedUser(c, 1));

        // Authorisation is kept per project: clearing it for project 1 does not affect project 2,
        // which still answers true.
        SettingClient.setAuthorisedUser(c, 1, false);
        assertFalse(SettingClient.isAuthorisedUser(c, 1, true));
        assertTrue(SettingClient.isAuthorisedUser(c, 2, true));

        // A failed status keeps the project user; only a success answer removes it from the
        // database.
        assertFalse(JSONClient.projectUserDelete(c, DataLayerTest.j("{'status':'failed'}"), 44));
        assertTrue(JSONClient.projectUserDelete(c, ok("{}"), 44));
        assertNull(DatabaseClient.getProjectUser(c, 1, 44));
    }

    @Test
    public void loginNeedsASessionId() {
        // A login session with id 0 is stored, but it does not count as a logged-in user.
        SettingClient.setLoginSession(c, JSONClient.processAuthLogin(c, ok("{'login_session':{'id':0,'api_token':'tok'}}")).login_session);
        assertFalse(SettingClient.isUserLoggedIn(c));
    }

    @Test
    public void projectUserStatusReadsTheProfile() {
        // The rows below carry user_id 44, the same id stored here as the current user.
        SettingHelper.setUserId(c, 44);
        // Each profile is sent as a quoted JSON string. Matching is case sensitive: only
        // lower-case pending under new, or approved or rejected under status, counts. An empty
        // object reads as pending and text that is not JSON matches no state.
        String[][] cases = {
                // profile, approved, pending, rejected
                {"{}", "false", "true", "false"},
                {"{\"new\":{\"status\":\"pending\"}}", "false", "true", "false"},
                {"{\"new\":{\"status\":\"Pending\"}}", "false", "false", "false"},
                {"{\"status\":{\"status\":\"Approved\"}}", "false", "false", "false"},
                {"{\"status\":{\"status\":\"approved\"}}", "true", "false", "false"},
                {"{\"status\":{\"status\":\"rejected\"}}", "false", "false", "true"},
                {"not json", "false", "false", "false"},
        };
        for (String[] row : cases) {
            JSONClient.projectUserRead(c, ok("{'project_id':1,'project_user':{'id':3,'user_id':44,'profile':"
                    + org.json.JSONObject.quote(row[0]) + "}}"));
            // The profile text is the assertion message, so a failure names its row.
            assertEquals(row[0], Boolean.parseBoolean(row[1]), SettingClient.isApprovedUser(c, 1));
            assertEquals(row[0], Boolean.parseBoolean(row[2]), SettingClient.isPendingUser(c, 1));
            assertEquals(row[0], Boolean.parseBoolean(row[3]), SettingClient.isRejectedUser(c, 1));
        }
        // No project user is stored for project 2, so it is not pending.
        assertFalse(SettingClient.isPendingUser(c, 2));
    }
}
