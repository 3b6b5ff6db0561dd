/*
 * Fills a `ListView` with `DBPageModel` or `DisplayModel` items; each row shows an icon and a
 * title, and `DisplayModel` rows may also show share and favorite icons. The constructor loads the
 * project's favorite pages once and reads which icons are enabled, along with their size,
 * background and position, from the optional search-section content and style. `getView` reuses
 * rows, resets the optional icons to hidden, fills them from the item, then paints their
 * backgrounds and reorders them in their container. Tapping favorite updates the in-memory
 * favorites map and the database together, so the icon state matches without a reload.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.IconAlignment;
import io.alvarix.app.ui.component.PageActionsStyle;
import io.alvarix.app.ui.component.PageSectionContentSearch;
import io.alvarix.app.ui.component.PageSectionStyleSearch;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

public class ModelAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private Context context;
    private ArrayList<T> list;
    /**
     * Icon files keyed by the file id that items carry in `icon_file_id`.
     */
    private Map<Integer, io.alvarix.app.model.db.DBFileModel> mapIcon;
    private io.alvarix.app.model.db.DBProjectModel project;
    private int themeTextColor;
    private int themeBgColor;
    private boolean isSharingEnabled = false;
    private FontIcon shareIcon = null;
    private boolean isFavEnabled = false;
    private FontIcon activeFavIcon = null;
    private FontIcon inActiveFavIcon = null;
    /**
     * Favorite pages keyed by page id, loaded in the constructor. Row icons are chosen by looking
     * up the item's id here.
     */
    private Map<Integer, DBPageModel> mapFavPages;
    private IconAlignment shareAlignment;
    private int shareIconSize;
    private int shareBgColor;
    private int shareBgRadius;
    private IconAlignment favAlignment;
    private int favIconSize;
    private int favBgColor;
    private int favBgRadius;

    public ModelAdapter(
            Context context,
            io.alvarix.app.model.db.DBProjectModel project,
            ArrayList<T> list,
            Map<Integer, io.alvarix.app.model.db.DBFileModel> mapIcon,
            int themeBgColor,
            int themeTextColor,
            PageSectionContentSearch pageSectionContent,
            PageSectionStyleSearch pageSectionStyle) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.project = project;
        this.list = list;
        this.mapIcon = mapIcon;
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;

        mapFavPages = DatabaseClient.getAllFavoritePages(context, project.id);

        if(pageSectionContent!=null){
            activeFavIcon = pageSectionContent.activeFavIcon;
            inActiveFavIcon = pageSectionContent.inActiveFavIcon;
            shareIcon = pageSectionContent.shareIcon;

            // Favorites count as enabled if either the active or the inactive icon has a unicode
            // glyph. Sharing needs the share icon's glyph.
            isFavEnabled = !(activeFavIcon == null || activeFavIcon.unicode == null)
                    || !(inActiveFavIcon == null || inActiveFavIcon.unicode == null);
            isSharingEnabled = !(shareIcon == null || shareIcon.unicode == null);
        }

        if(pageSectionStyle !=null && pageSectionStyle.pageActionsStyle !=null){
            PageActionsStyle style = pageSectionStyle.pageActionsStyle;
            PageActionsStyle.PageActionItem actionShare = style.itemShare;
            PageActionsStyle.PageActionItem actionFav = style.itemFavorite;

            if(actionShare != null) {
                // Unknown or missing positions fall back to top-left for share and top-right for
                // favorite.
                shareAlignment = IconAlignment.getByName(actionShare.icon_position, IconAlignment.TOP_LEFT);
                shareIconSize = actionShare.icon_size;
                // Fields for an action with no style keep Java's default of 0. A color of 0 is
                // fully transparent and a radius of 0 gives square corners.
                shareBgColor = ColorUtils.getColor(context, actionShare.bg_color, actionShare.bg_color_alpha, R.color.vp_white);
                shareBgRadius = actionShare.radius;
            }

            if(actionFav != null) {
                favAlignment = IconAlignment.getByName(actionFav.icon_position, IconAlignment.TOP_RIGHT);
                favIconSize = actionFav.icon_size;
                favBgColor = ColorUtils.getColor(context, actionFav.bg_color, actionFav.bg_color_alpha, R.color.vp_white);
                favBgRadius = actionFav.radius;
            }

            // This also catches both alignments being null when neither action is styled. For
            // example, if both are TOP_LEFT, favorite moves to top-right and share to
            // bottom-right.
            if(favAlignment == shareAlignment) {
                // We need to ensure fav and share is positioned separate if both are of same type.
                favAlignment = IconAlignment.TOP_RIGHT;
                shareAlignment = IconAlignment.BOTTOM_RIGHT;
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_model_item, viewGroup, false);
        }
        int iconFileId = 0;
        String title = null;
        T parentItem = getItem(i);
        TextView tvFavorite = convertView.findViewById(R.id.favourite);
        ImageView ivLogo = convertView.findViewById(R.id.logo);
        TextView tvTitle = convertView.findViewById(R.id.title);
        TextView tvDescription = convertView.findViewById(R.id.description);
        TextView tvShare = convertView.findViewById(R.id.share);
        LinearLayout llFavShareContainer = convertView.findViewById(R.id.ll_fav_share_container);

        // Reused rows can carry the previous item's visibility, so all optional views start
        // hidden.
        tvDescription.setVisibility(View.GONE);
        tvFavorite.setVisibility(View.GONE);
        tvShare.setVisibility(View.GONE);

        // `DBPageModel` rows only get a title and an icon; share and favorite stay hidden for
        // them.
        if (parentItem instanceof DBPageModel) {
            DBPageModel item = (DBPageModel) parentItem;
            title = item.title;
            iconFileId = item.icon_file_id;
        } else if (parentItem instanceof DisplayModel) {
            DisplayModel item = (DisplayModel) parentItem;
            title = item.title;
            iconFileId = item.icon_file_id;

            if(isSharingEnabled) {
                tvShare.setVisibility(View.VISIBLE);
                FontCache.setFontIcon(context, tvShare, shareIconSize, shareIcon);
            } else {
                tvShare.setVisibility(View.GONE);
            }

            if(isFavEnabled) {
                tvFavorite.setVisibility(View.VISIBLE);
                // The filled icon shows when the page id is already in the favorites map;
                // otherwise the outline icon shows.
                if(mapFavPages!=null && mapFavPages.containsKey(item.id)) {
                    FontCache.setFontIcon(context, tvFavorite, favIconSize, activeFavIcon);
                } else {
                    FontCache.setFontIcon(context, tvFavorite, favIconSize, inActiveFavIcon);
                }
            } else {
                tvFavorite.setVisibility(View.GONE);
            }

            tvFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing updates the map, the icon and the database in the same step, so
                    // redrawing this row later shows the same state.
                    if(mapFavPages != null && mapFavPages.containsKey(item.id)) {
                        mapFavPages.remove(item.id);
                        FontCache.setFontIcon(context, tvFavorite, favIconSize, inActiveFavIcon);
                        DatabaseClient.removePageFromFavorites(context,project.id,item.id);
                        Toast.makeText(context, R.string.msg_removed_from_favourites,Toast.LENGTH_SHORT).show();
                    } else {
                        DBPageModel pageModel=DatabaseClient.getPage(
                                context,
                                project.id,
                                item.id);
                        // If the page cannot be loaded, the tap changes nothing, not even the
                        // icon.
                        if(pageModel==null){
                            return;
                        }
                        mapFavPages.put(item.id,pageModel);
                        FontCache.setFontIcon(context, tvFavorite, favIconSize, activeFavIcon);
                        // The favorite is stored with the current time as text.
                        DatabaseClient.addPageToFavorites(
                                context,
                                project.id,
                                item.id,
                                TimeUtils.getCurrentTimeAsText());
                        Toast.makeText(context, R.string.msg_added_to_favourites,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        ivLogo.setTag(1);
        ImageUtils.setImage(this.context, ivLogo, getIconFile(iconFileId));
        tvTitle.setSelected(true);
        ViewUtils.setText(tvTitle, title);

        // Backgrounds are repainted on every bind, because a reused row may have been styled
        // before.
        setRoundRect(tvShare,shareBgColor,shareBgRadius);
        setRoundRect(tvFavorite,favBgColor,favBgRadius);
        setAlignment(llFavShareContainer, tvFavorite, tvShare);
        return convertView;
    }

    /**
     * Returns null when there are no icons or the id has no entry.
     */
    private io.alvarix.app.model.db.DBFileModel getIconFile(int id) {
        if (mapIcon == null || mapIcon.isEmpty()) {
            return null;
        }
        return mapIcon.get(id);
    }

    /**
     * Only the order of the two views in the container changes. TOP_LEFT and TOP_RIGHT count as
     * top; anything else, including null, counts as bottom. Favorite goes first unless favorite is
     * bottom and share is top. All four top/bottom combinations are handled, so both views are
     * always added back.
     */
    private void setAlignment(LinearLayout container, TextView favoriteView, TextView shareView) {
        container.removeAllViews();

        String align_fav = "bottom";

        if (favAlignment == IconAlignment.TOP_RIGHT || favAlignment == IconAlignment.TOP_LEFT) {
            align_fav = "top";
        }

        String align_share = "bottom";

        if (shareAlignment == IconAlignment.TOP_LEFT || shareAlignment == IconAlignment.TOP_RIGHT) {
            align_share = "top";
        }

        if (align_fav.equals("top") && align_share.equals("bottom")) {
            container.addView(favoriteView);
            container.addView(shareView);
        } else if (align_fav.equals("bottom") && align_share.equals("top")) {
            container.addView(shareView);
            container.addView(favoriteView);
        } else if (align_fav.equals(align_share)) {
            container.addView(favoriteView);
            container.addView(shareView);
        }
    }

    /**
     * The radius is passed as raw pixels, with no density scaling. Each call creates a new
     * drawable, so rows never share background state.
     */
    private void setRoundRect(TextView view, int bgColor, int roundRectVal){
        view.setBackground(null);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setCornerRadius(roundRectVal/*Pixel*/);
        view.setBackground(gradientDrawable);
    }

    private class ImageDownloadedInfo {
        public boolean isImageSet;
    }
}
