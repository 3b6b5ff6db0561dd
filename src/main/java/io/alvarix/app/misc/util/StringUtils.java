package io.alvarix.app.misc.util;

import android.text.TextUtils;

import io.alvarix.app.model.db.component.Currency;

import java.util.Locale;

/**
 * Small string helpers shared by models and adapters.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, "" or text made only of whitespace.
     */
    public static boolean isEmptyString(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Like isEmptyString, but also treats the JSON encodings of nothing ("null", "{}", "[]") as
     * empty.
     */
    public static boolean isEmptyJSONString(String value) {
        if (isEmptyString(value)) return true;
        String s = value.trim();
        return s.equalsIgnoreCase("null") || s.equals("{}") || s.equals("[]");
    }

    /**
     * The path part of a uri: scheme and host are dropped, as are the query and fragment, and
     * leading slashes are removed. For example "https://cdn.host/p/12/a.jpg?v=2" gives
     * "p/12/a.jpg", and "p/12/a.jpg" is returned unchanged. Null gives "".
     */
    public static String getBasePath(String uri) {
        if (uri == null) return "";
        String path = uri.trim();
        int cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    /**
     * Discount as a whole percentage of the regular price, e.g. 1000 and 800 give "20%". A
     * regular price of 0 or below gives "0%".
     */
    public static String getOffPercentageString(long regularPrice, long salePrice) {
        if (regularPrice <= 0) return "0%";
        long percentage = Math.round((regularPrice - salePrice) * 100.0 / regularPrice);
        return percentage + "%";
    }

    /**
     * Prices are stored in minor units (hundredths), so 123450 with symbol "₹" gives "₹1,234.50".
     * Without a symbol the currency code and a space are used; without either just the number.
     */
    public static String getAmount(Currency currency, long price) {
        String amount = String.format(Locale.US, "%,.2f", price / 100.0);
        if (currency != null) {
            if (!TextUtils.isEmpty(currency.symbol)) return currency.symbol + amount;
            if (!TextUtils.isEmpty(currency.code)) return currency.code + " " + amount;
        }
        return amount;
    }
}
