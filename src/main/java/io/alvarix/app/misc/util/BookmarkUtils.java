/*
 * Opens a stored bookmark. A "mailto:" URL goes to the mail launcher and a "tel:" URL to the call
 * launcher. Any other URL opens in the in-app web view or as an external URL intent, depending on
 * the target. The two-argument overload uses the internal target.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.ui.component.BookmarkTarget;
import io.alvarix.app.ui.utils.IntentUtils;

public class BookmarkUtils {

    private BookmarkUtils() {
    }

    public static void handleBookmark(Context context, DBBookmarkModel model) {
        handleBookmark(context, model, BookmarkTarget.INTERNAL);
    }

    public static void handleBookmark(Context context, DBBookmarkModel model, BookmarkTarget target) {

        // A null or empty URL does nothing. The model itself must not be null, because its fields
        // are read here.
        if (TextUtils.isEmpty(model.url)) {
            return;
        }

        if (model.url.startsWith("mailto:")) {
            String email = model.url.substring(model.url.indexOf(":") + 1);
            IntentUtils.launchMailIntent(context, email, model.title);

        } else if (model.url.startsWith("tel:")) {
            String phone = model.url.substring(model.url.indexOf(":") + 1);
            IntentUtils.launchCallIntent(context, phone);

        } else if (target == null || target == BookmarkTarget.INTERNAL) {
            IntentUtils.launchWebViewActivity(context, model.project_id, model.title, model.url);
        } else {
            IntentUtils.launchUrlIntent(context, model.url);
        }
    }
}
