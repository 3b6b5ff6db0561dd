package io.alvarix.app.ui.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date text in the server's format. All text is in GMT, the zone the server writes.
 */
public class TimeUtils {

    public interface Pattern {
        String PATTERN_SERVER = "yyyy-MM-dd HH:mm:ss";
    }

    private static SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    public static String getCurrentTimeAsText() {
        return getCurrentTimeAsText(Pattern.PATTERN_SERVER);
    }

    public static String getCurrentTimeAsText(String pattern) {
        return getMillisAsGmtText(System.currentTimeMillis(), pattern);
    }

    public static String getMillisAsGmtText(long millis, String pattern) {
        return getFormat(pattern).format(new Date(millis));
    }

    /**
     * 0 when the text is empty or does not match the pattern.
     */
    public static long getMillis(String text, String pattern) {
        if (TextUtils.isEmpty(text)) return 0;
        try {
            Date date = getFormat(pattern).parse(text);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Minutes from "from" to "to", both in the server pattern. An unreadable "from" counts as the
     * epoch, so the difference is then very large.
     */
    public static long getDateDiffInMinutes(String from, String to) {
        long fromMillis = getMillis(from, Pattern.PATTERN_SERVER);
        long toMillis = getMillis(to, Pattern.PATTERN_SERVER);
        return (toMillis - fromMillis) / 60000L;
    }
}
