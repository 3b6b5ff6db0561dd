package io.alvarix.app.misc.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingHelper;

import java.io.File;

/**
 * Share subjects and texts, and the system share sheet. Shared links are the short-link base URL
 * followed by the item's hash.
 */
public class ShareUtils {
    private static final String LOG_CLASS = "ShareUtils";

    /**
     * Authority of the app's FileProvider (see the manifest and res/xml/file_paths.xml).
     */
    private static final String FILE_PROVIDER_AUTHORITY = "io.alvarix.app.fileprovider";

    private ShareUtils() {
    }

    /**
     * Subject for sharing a page of a project, e.g. "Shoes | My Shop".
     */
    public static String getMsgShareSubjectPage(Context context, String title, String projectTitle) {
        return format(context, R.string.msg_share_subject_page, title, projectTitle);
    }

    /**
     * Subject for sharing an item (image, file) of a page, e.g. "Shoes from My Shop".
     */
    public static String getMsgShareSubjectItem(Context context, String title, String projectTitle) {
        return format(context, R.string.msg_share_subject_item, title, projectTitle);
    }

    /**
     * Subject for sharing the project itself.
     */
    public static String getMsgShareSubjectApp(Context context, String projectTitle) {
        return format(context, R.string.msg_share_subject_app, projectTitle);
    }

    public static String getCategoryShareText(Context context, String title, String projectTitle, String hashId) {
        return format(context, R.string.msg_share_text, title, projectTitle, getShareLink(context, hashId));
    }

    public static String getProductShareText(Context context, String title, String projectTitle, String hashId) {
        return format(context, R.string.msg_share_text, title, projectTitle, getShareLink(context, hashId));
    }

    public static String getResourceShareText(Context context, String title, String productTitle, String hashId) {
        return format(context, R.string.msg_share_text, title, productTitle, getShareLink(context, hashId));
    }

    public static String getPageShareText(Context context, DBPageModel page, DBProjectModel project) {
        return format(context, R.string.msg_share_text, page.title, project.title, getShareLink(context, page.hash_key));
    }

    /**
     * Text for sharing the project: its title and link.
     */
    public static String getNativeShareBody(Context context, DBProjectModel project) {
        return format(context, R.string.msg_share_app_text, project.title, getShareLink(context, project.hash_key));
    }

    /**
     * Logs the share and opens the share sheet with the page's subject and link.
     */
    public static void sharePage(Context context, DBProjectModel project, DBPageModel page, AnalyticsModel analytics) {
        if (project == null || page == null) {
            return;
        }
        AnalyticsUtils.logEvent(context, analytics, project, page);
        nativeShareText(context,
                LocalizeStringUtils.getString(context, R.string.txt_share),
                getMsgShareSubjectPage(context, page.title, project.title),
                getPageShareText(context, page, project));
    }

    /**
     * Opens the system share sheet, titled chooserTitle, for a text.
     */
    public static void nativeShareText(Context context, String chooserTitle, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent, chooserTitle);
    }

    /**
     * Opens the system share sheet for a file given by its content uri, with read access granted
     * to the receiving app.
     */
    public static void nativeShareUri(Context context, String mimeType, String chooserTitle, String subject, String text, Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent, chooserTitle);
    }

    /**
     * Content uri through the app's FileProvider for a file in the app's files or cache
     * directories; null when it cannot be shared.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (file == null) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            Log.w(LOG_CLASS, "cannot share " + file, e);
            return null;
        }
    }

    private static String getShareLink(Context context, String hash) {
        String base = SettingHelper.getShortlinkBaseUrl(context);
        if (TextUtils.isEmpty(hash)) {
            return base;
        }
        if (TextUtils.isEmpty(base)) {
            return hash;
        }
        return base.endsWith("/") ? base + hash : base + "/" + hash;
    }

    private static String format(Context context, int resId, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                args[i] = "";
            }
        }
        return String.format(LocalizeStringUtils.getString(context, resId), args);
    }

    private static void startChooser(Context context, Intent intent, String chooserTitle) {
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.w(LOG_CLASS, "no app to share with", e);
        }
    }
}
