package io.alvarix.app.integration.analytics;

import android.content.Context;
import android.util.Log;

import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;

import java.util.ArrayList;

/**
 * Analytics are only written to the log; no analytics service is used.
 */
public class AnalyticsUtils {
    private static final String LOG_CLASS = "AnalyticsUtils";

    /**
     * A named value attached to an event.
     */
    public static class AnalyticsKeyValue {
        public String key;
        public Object value;

        public AnalyticsKeyValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Logs the event with the objects it concerns (project, page, file, bookmark, sku, extra
     * key-values), each described by its class and, where it has one, its title.
     */
    public static void logEvent(Context context, AnalyticsModel analytics, Object... objects) {
        StringBuilder sb = new StringBuilder(String.valueOf(analytics));
        if (objects != null) {
            for (Object object : objects) {
                sb.append(", ").append(describe(object));
            }
        }
        log(sb.toString());
    }

    public static void logEventShare(Context context, AnalyticsModel analytics, Object object, String contentType, int id) {
        log(analytics + ", " + describe(object) + ", content_type=" + contentType + ", id=" + id);
    }

    public static void logEventSearch(Context context, AnalyticsModel analytics, DBProjectModel project, String query, String currentQuery) {
        log(analytics + ", " + describe(project) + ", query=" + query + ", search_text=" + currentQuery);
    }

    private static String describe(Object object) {
        if (object == null) {
            return "null";
        }
        if (object instanceof DBProjectModel) {
            DBProjectModel project = (DBProjectModel) object;
            return "project{id=" + project.id + ", title=" + project.title + "}";
        }
        if (object instanceof DBPageModel) {
            DBPageModel page = (DBPageModel) object;
            return "page{id=" + page.id + ", title=" + page.title + "}";
        }
        if (object instanceof ArrayList) {
            return object.toString();
        }
        return object.getClass().getSimpleName() + "{" + object + "}";
    }

    private static void log(String message) {
        Log.d(LOG_CLASS, message);
    }
}
