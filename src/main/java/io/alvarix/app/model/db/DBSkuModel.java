/*
 * Models one SKU row with regular and sale prices and a JSON content column that is parsed once
 * into a cached map. isSalesTime decides whether a sale applies right now, and getPrice uses that
 * answer to pick the sale or regular price. The rating getters read content.rating.stars and
 * content.rating.count and return zero when content or rating is absent.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.utils.TimeUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import android.text.TextUtils;

/**
 * skus table model
 */
public class DBSkuModel extends DBCloneModel<DBSkuModel> {

    public int id;
    public String created_at = "";
    public String updated_at = "";
    public String hash_key = "";
    public int project_id;
    public String tags = "";
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public String sku = "";
    public long regular_price;
    public long sale_price;
    public String sale_start_at = "";
    public String sale_end_at = "";
    public String published_at = "";
    public int stock_quantity;
    public int derived_min_quantity;
    public int derived_max_quantity;
    public String content = "";
    public int image_file_id;
    public int icon_file_id;
    public String icon = "";

    private LinkedHashMap<String, Object> mContent;

    /**
     * A sale applies only when four things hold: sale_price is positive, it is below
     * regular_price, both dates are non-empty, and the current time falls inside the window, which
     * includes both ends. Example: regular 1000, sale 800 and a window from 10:00 to 12:00 give
     * true at exactly 12:00 and false at 12:01.
     */
    public boolean isSalesTime() {
        boolean sales_time = false;
        long currentTime;
        long startTime;
        long endTime;

        if (sale_price > 0 && sale_price < regular_price && !TextUtils.isEmpty(sale_start_at) && !TextUtils.isEmpty(sale_end_at)) {
            // The current time is formatted as GMT text in the server pattern and then parsed
            // back. It therefore goes through the same pattern as the stored sale dates before the
            // comparison.
            String current_time_string = TimeUtils.getMillisAsGmtText(System.currentTimeMillis(), TimeUtils.Pattern.PATTERN_SERVER);
            currentTime = TimeUtils.getMillis(current_time_string, TimeUtils.Pattern.PATTERN_SERVER);
            startTime = TimeUtils.getMillis(sale_start_at, TimeUtils.Pattern.PATTERN_SERVER);
            endTime = TimeUtils.getMillis(sale_end_at, TimeUtils.Pattern.PATTERN_SERVER);

            if (currentTime >= startTime && currentTime <= endTime) {
                sales_time = true;
            }
        }

        return sales_time;
    }

    public long getPrice() {
        return isSalesTime() ? sale_price : regular_price;
    }

    /**
     * A plain difference with no sale-time check: regular 1000 and sale 800 give 200.
     */
    public long getOff() {
        return regular_price - sale_price;
    }

    /**
     * Cached after the first parse, so later writes to content are not seen by getContent or the
     * rating getters.
     */
    public Map<String, Object> getContent() {
        if (mContent == null) {
            mContent = JSONMapUtils.getMapObject(content);
        }
        return mContent;
    }

    public float getRating() {
        Map<String, Object> content = this.getContent();

        if (content != null) {
            Map<String, Object> rating = JSONMapUtils.getMap(content, "rating");

            if (rating != null) {
                return JSONMapUtils.getFloat(rating, "stars");
            }
        }

        return 0.0f;
    }

    public int getRatingCount() {
        Map<String, Object> content = this.getContent();

        if (content != null) {
            Map<String, Object> rating = JSONMapUtils.getMap(content, "rating");

            if (rating != null) {
                return JSONMapUtils.getInt(rating, "count");
            }
        }

        return 0;
    }
}
