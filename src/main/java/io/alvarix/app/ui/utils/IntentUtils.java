package io.alvarix.app.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.NavigationMapSpecialActivity;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.ProjectFormActivity;
import io.alvarix.app.ui.activity.ProjectManageActivity;
import io.alvarix.app.ui.activity.ScriptActivity;
import io.alvarix.app.ui.activity.SearchSuggestionActivity;
import io.alvarix.app.ui.activity.TableActivity;
import io.alvarix.app.ui.activity.VideoPlayActivity;
import io.alvarix.app.ui.activity.WebViewActivity;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentMap;

/**
 * Opens the app's screens and the system's (dialer, mail, maps, browser). Every screen of a
 * project gets its id in the int extra "project_id".
 */
public class IntentUtils {
    private static final String LOG_CLASS = "IntentUtils";

    private IntentUtils() {
    }

    /**
     * Opens a page of a project (extras "project_id", "page_id").
     */
    public static void launchPageActivity(Context context, int projectId, int pageId) {
        Intent intent = new Intent(context, PageActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("page_id", pageId);
        start(context, intent);
    }

    /**
     * Opens the project's home page as the only screen of the task, logging the event.
     */
    public static void launchProject(Context context, DBProjectModel project, AnalyticsConstants.EVENT event,
                                     AnalyticsConstants.SOURCE source) {
        if (project == null) {
            return;
        }
        AnalyticsUtils.logEvent(context, new AnalyticsModel(event, source), project);
        Intent intent = new Intent(context, PageActivity.class);
        intent.putExtra("project_id", project.id);
        intent.putExtra("page_id", project.app_page_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start(context, intent);
    }

    /**
     * Opens the in-app web view without a project.
     */
    public static void launchWebViewActivity(Context context, String title, String url) {
        launchWebViewActivity(context, 0, title, url);
    }

    /**
     * Opens the in-app web view (extras "project_id", "title", "url").
     */
    public static void launchWebViewActivity(Context context, int projectId, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        start(context, intent);
    }

    /**
     * Opens the search screen of the project, with query already typed (may be null).
     */
    public static void launchSearchSuggestion(Context context, DBProjectModel project, String query) {
        if (project == null) {
            return;
        }
        Intent intent = new Intent(context, SearchSuggestionActivity.class);
        intent.putExtra("project_id", project.id);
        intent.putExtra("query", query);
        start(context, intent);
    }

    /**
     * Opens the management screen of one project (extras "project_id", "is_removable": whether the
     * user may remove the project there).
     */
    public static void launchProjectManageActivity(Context context, int projectId, boolean isRemovable) {
        Intent intent = new Intent(context, ProjectManageActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("is_removable", isRemovable);
        start(context, intent);
    }

    /**
     * Opens a form of a page section (extras "project_id", "page_id", "form_id", "section_id").
     */
    public static void launchProjectFormActivity(Context context, DBProjectModel project, DBPageModel page,
                                                 DBProjectFormModel projectForm, int sectionId) {
        if (project == null || projectForm == null) {
            return;
        }
        Intent intent = new Intent(context, ProjectFormActivity.class);
        intent.putExtra("project_id", project.id);
        intent.putExtra("page_id", page != null ? page.id : 0);
        intent.putExtra("form_id", projectForm.id);
        intent.putExtra("section_id", sectionId);
        start(context, intent);
    }

    /**
     * Opens the script of a page section (extras "project_id", "page_id", "section_id").
     */
    public static void launchScriptActivity(Context context, int projectId, int pageId, int sectionId) {
        Intent intent = new Intent(context, ScriptActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("page_id", pageId);
        intent.putExtra("section_id", sectionId);
        start(context, intent);
    }

    /**
     * Opens the table of a page section (extras "project_id", "page_id", "section_id").
     */
    public static void launchTableActivity(Context context, int projectId, int pageId, int sectionId) {
        Intent intent = new Intent(context, TableActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("page_id", pageId);
        intent.putExtra("section_id", sectionId);
        start(context, intent);
    }

    /**
     * Opens the map of a map section (extras "project_id", "map_id", "page_id",
     * "page_section_id").
     */
    public static void launchMapActivity(Context context, DBProjectModel project, DBPageModel page, PageSection section) {
        if (project == null || section == null) {
            return;
        }
        int mapId = 0;
        if (section.content instanceof PageSectionContentMap) {
            mapId = ((PageSectionContentMap) section.content).mapId;
        }
        Intent intent = new Intent(context, NavigationMapSpecialActivity.class);
        intent.putExtra("project_id", project.id);
        intent.putExtra("map_id", mapId);
        intent.putExtra("page_id", page != null ? page.id : 0);
        intent.putExtra("page_section_id", section.id);
        start(context, intent);
    }

    /**
     * Plays a downloaded video (extras "project_id", "file_id").
     */
    public static void launchVideoPlay(Context context, DBFileModel file) {
        if (file == null) {
            return;
        }
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("project_id", file.project_id);
        intent.putExtra("file_id", file.id);
        start(context, intent);
    }

    /**
     * Opens the dialer with the number.
     */
    public static void launchCallIntent(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        startSystem(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
    }

    /**
     * Opens a mail app with the address and subject filled in.
     */
    public static void launchMailIntent(Context context, String email, String subject) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim()));
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        startSystem(context, intent);
    }

    /**
     * Opens a maps app at the coordinates, labelled with title.
     */
    public static void launchMapIntent(Context context, String latitude, String longitude, String title) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return;
        }
        String position = latitude.trim() + "," + longitude.trim();
        String query = TextUtils.isEmpty(title) ? position : position + "(" + Uri.encode(title) + ")";
        startSystem(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + query)));
    }

    /**
     * Opens the url in the browser (or the app that handles it).
     */
    public static void launchUrlIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String target = url.trim();
        if (!target.contains("://") && !target.contains(":")) {
            target = "http://" + target;
        }
        startSystem(context, new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
    }

    /**
     * Starts an app screen; outside an activity (the application context) it needs a new task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts a system intent; a device with no app for it is logged, not crashed.
     */
    private static void startSystem(Context context, Intent intent) {
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            Log.w(LOG_CLASS, "no app for " + intent, e);
        }
    }
}
