/*
 * Declares what page components need from their host screen: opening a file gallery, reading and
 * changing cart entries for a SKU, and the theme and screen colours to draw with.
 */
package io.alvarix.app.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.ui.component.BookmarkTarget;

import java.util.ArrayList;

public interface PageComponentCallback {
    /**
     * Takes the files and a start index, plus an action flag, an analytics source and a bookmark
     * target for the opened gallery.
     */
    void openGallery(ArrayList<DBFileModel> list, int position, boolean isActionActivable, AnalyticsConstants.SOURCE analyticsSource, BookmarkTarget bookmarkTarget);
    DBCartModel getCart(int skuId);
    int getThemeBGColor();
    int getThemeTextColor();
    void addInCart(RecyclerView rvCart, DBSkuModel sku);
    void removeFromCart(RecyclerView rvCart, DBSkuModel sku);

    int getScreenColor();

}
