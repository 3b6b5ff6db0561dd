/*
 * Adds to the base section content a list of image entries read from a map of per-image maps.
 */
package io.alvarix.app.ui.component;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Map;

public class BasePageSectionImageDataContent extends BasePageSectionContent {

    public ArrayList<ContentImageData> listIds;

    public BasePageSectionImageDataContent(@NonNull Map<String, Object> header, @Nullable Map<String, Object> cidsData) {
        super(header);

        // listIds stays null, not empty, when cidsData is null or empty. Entries follow the map's
        // key order. A key for which getMap yields null is skipped, and a missing or unknown
        // "target" becomes INTERNAL.
        if (cidsData != null && !cidsData.isEmpty()) {
            listIds = new ArrayList<>(cidsData.size());
            for (String key : cidsData.keySet()) {
                Map<String, Object> cData = JSONMapUtils.getMap(cidsData, key);
                if (cData != null) {
                    int cImage = JSONMapUtils.getInt(cData, "image");
                    int cPage = JSONMapUtils.getInt(cData, "page");
                    int cBookmark = JSONMapUtils.getInt(cData, "bookmark");
                    String cTargetString = JSONMapUtils.getString(cData, "target");
                    BookmarkTarget cTarget = BookmarkTarget.getByName(cTargetString, BookmarkTarget.INTERNAL);

                    listIds.add(new ContentImageData(cImage, cPage, cBookmark, cTarget));
                }
            }
        }
    }
}
