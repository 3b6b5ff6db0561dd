/*
 * Binds a list of display models into fixed-size page cells of a RecyclerView. Each cell shows an
 * image, an optional title and optional share and favourite icons. The constructor turns the pages
 * style and content tags into pixel sizes, colours, icon corners and enable flags once, and loads
 * the project's favourite pages into a map that holder creation and every bind then read. Tapping
 * the favourite icon updates that map and the database together. Tapping share loads the page
 * before handing it to the share helper.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.ShareUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.IconAlignment;
import io.alvarix.app.ui.component.PageActionsStyle;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionContentTagPages;
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.RectWLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * Extends the raw adapter type, so holders arrive as RecyclerView.ViewHolder and the bind method
 * checks their type before casting.
 */
public class DisplayPageAdapter extends RecyclerView.Adapter
{
    private final Context                   context;
    private       ArrayList<DisplayModel>   list;
    private       LayoutInflater            layoutInflater;
    private       Callback                  callback;
    private       DBProjectModel            project;
    /**
     * Column count from the grid style; in vertical mode the available width is divided by it.
     */
    private       int                       grid;
    /**
     * Pixel margin applied on each side of a cell, which is half the configured percentage, so two
     * neighbouring cells together give the full gap.
     */
    private       int                       cell_margin_horizontal;
    private       int                       cell_margin_vertical;
    private       boolean                   titleVisibility;
    private       ImageStyle                imageStyle;
    private       RatioType                 ratio;
    private       int                       cell_bg_color;
    private       PageNormalTextStyle       cellTitle;
    private       PageScrollDirection       direction;
    private       IconAlignment             shareAlignment   = IconAlignment.TOP_LEFT;
    private       int                       shareIconSize;
    private       int                       shareBgColor;
    private       int                       shareBgRadius;
    private       IconAlignment             favAlignment     = IconAlignment.TOP_RIGHT;
    private       int                       favIconSize;
    private       int                       favBgColor;
    private       int                       favBgRadius;
    /**
     * Cell width in pixels, fixed in the constructor; holders use it as their layout width and
     * image loads use it to size their targets.
     */
    private       int                       cellWidth;
    /**
     * Favourite pages keyed by page id. They are loaded once and then changed in place by the
     * favourite click handler, so later binds show the new state without reloading.
     */
    private       Map<Integer, DBPageModel> mapFavPages;
    /**
     * Both flags are decided at the end of the constructor from whether the matching font icons
     * carry a unicode value; binds only read them.
     */
    private       boolean                   isSharingEnabled = false;
    private       boolean                   isFavEnabled     = false;
    private       FontIcon                  activeFavIcon    = null;
    private       FontIcon                  inActiveFavIcon  = null;
    private       FontIcon                  shareIcon        = null;

    public DisplayPageAdapter(Context context, DBProjectModel project, ArrayList<DisplayModel> list, PageSectionStylePages pages, float availableWidth, PageSectionContentTagPages cTags, Callback callback)
    {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
        this.project = project;
        // Titles show by default when no pages style is given.
        titleVisibility = true;

        // Screen width in pixels, the base of every percentage-to-pixel conversion below.
        int phoneWidth = DeviceUtils.getPhoneWidth(context);
        int gridHeight = 0;

        if ((null != pages) && (null != pages.pages))
        {
            grid = pages.pages.grid.grid;
            // Example: margin_horizontal 4 on a 1080 px screen gives (4 / 2) * 1080 / 100 = 21.6,
            // rounded to 22 px per side.
            cell_margin_horizontal = Math.round((pages.pages.cell.margin_horizontal / 2f) * phoneWidth / 100);
            cell_margin_vertical = Math.round((pages.pages.cell.margin_vertical / 2f) * phoneWidth / 100);
            imageStyle = pages.pages.image;
            ratio = pages.pages.ratio;
            cell_bg_color = ColorUtils.getColor(context, pages.pages.cell.bg_color, pages.pages.cell.bg_color_alpha, R.color.vp_white);
            cellTitle = pages.pages.cell_title;
            direction = pages.pages.grid.direction;
            // Grid height is a percentage of screen width and is only used for horizontal
            // scrolling.
            gridHeight = pages.pages.grid.height;
            titleVisibility = pages.pages.titleVisibility;
        }

        if (pages != null && pages.pageActionsStyle != null)
        {
            PageActionsStyle.PageActionItem share    = pages.pageActionsStyle.itemShare;
            PageActionsStyle.PageActionItem favorite = pages.pageActionsStyle.itemFavorite;

            if (share != null)
            {
                // A missing or unknown position name keeps the same default corner as the field
                // initialiser.
                shareAlignment = IconAlignment.getByName(share.icon_position, IconAlignment.TOP_LEFT);
                shareIconSize = share.icon_size;
                shareBgColor = ColorUtils.getColor(context, share.bg_color, share.bg_color_alpha, R.color.vp_white);
                shareBgRadius = share.radius;
            }

            if (favorite != null)
            {
                favAlignment = IconAlignment.getByName(favorite.icon_position, IconAlignment.TOP_RIGHT);
                favIconSize = favorite.icon_size;
                favBgColor = ColorUtils.getColor(context, favorite.bg_color, favorite.bg_color_alpha, R.color.vp_white);
                favBgRadius = favorite.radius;
            }

            // Both icons cannot share a corner, so a clash moves them to fixed corners. An item
            // that is not configured keeps its default corner, as an item without a position does.
            if (favAlignment == shareAlignment)
            {
                favAlignment = IconAlignment.TOP_RIGHT;
                shareAlignment = IconAlignment.BOTTOM_RIGHT;
            }
        }

        // A missing or non-positive height falls back to 25, a quarter of the screen width in the
        // horizontal formula.
        if (gridHeight < 1)
        {
            gridHeight = 25;
        }

        // Read once per adapter for this project; the favourite toggles below keep it current
        // afterwards.
        mapFavPages = DatabaseClient.getAllFavoritePages(context, project.id);

        // With no pages style, direction stays null and the vertical formula is used.
        if (direction == PageScrollDirection.HORIZONTAL)
        {
            // Multiplying before the integer division keeps precision. Example: height 25 on 1080
            // px gives 270, and a 16:9 ratio gives 270 * 16 / 9 = 480 px.
            cellWidth = (Math.round((gridHeight * phoneWidth / 100f)) * ratio.wFactor) / ratio.hFactor;
        }
        else
        {
            // Example: 1000 px available over 3 columns rounds to 333, minus 22 px on each side
            // gives 289 px.
            cellWidth = (Math.round(availableWidth / grid)) - (cell_margin_horizontal * 2);
        }

        // Image-style setup done once here rather than on each holder or bind.
        ImageStyle.initBgDrawable(imageStyle, context);

        activeFavIcon = cTags.activeFavIcon;
        inActiveFavIcon = cTags.inActiveFavIcon;
        shareIcon = cTags.shareIcon;

        // Favourite is enabled when either state has a glyph, while sharing needs the single share
        // glyph.
        isFavEnabled = (activeFavIcon != null && activeFavIcon.unicode != null) || (inActiveFavIcon != null && inActiveFavIcon.unicode != null);

        isSharingEnabled = (shareIcon != null && shareIcon.unicode != null);
    }

    /**
     * Adds rules to the icon's existing params. TOP_RIGHT adds only the right rule because a
     * RelativeLayout child sits at the top when no vertical rule is given. It is called from the
     * holder constructor, once per inflated view.
     */
    private void setIconAlignment(IconAlignment alignment, RelativeLayout.LayoutParams lp)
    {
        switch (alignment)
        {
            case TOP_LEFT:
            {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            }

            case TOP_RIGHT:
            {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            }

            case BOTTOM_LEFT:
            {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            }

            case BOTTOM_RIGHT:
            {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = layoutInflater.inflate(R.layout.layout_page_item, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        final DisplayModel  displayModel = list.get(position);

        if (holder instanceof PageViewHolder)
        {
            final PageViewHolder vh = (PageViewHolder) holder;

            // Style values are set again on each bind because a holder can be reused for another
            // position.
            vh.itemView.setBackgroundColor(cell_bg_color);
            // The image style radius is in dp and is converted to pixels for the clipping group.
            vh.clipViewGroup.setRadiusInPixel(ViewUtils.getDpToPx(context, imageStyle.radius));

            // The file comes from getIconFile below, which falls back to the project icon when the
            // item has none.
            ImageUtils.setImage(context, vh.ivImage, getIconFile(displayModel.icon_file_id), new ImageUtils.ImageCallback()
            {
                @Override
                public void onSuccess()
                {
                    // The crop pivot can only be applied once the image is loaded.
                    ImageStyle.setCropPivot(imageStyle, vh.ivImage);
                }

                @Override
                public int getTargetWidth()
                {
                    // ratioX is 1, so the target width equals cellWidth. The height is cellWidth
                    // times hFactor / wFactor, e.g. 289 * 0.5625 = 162.6, rounded to 163.
                    return Math.round(vh.rectWLayout.getRatioX() * cellWidth);
                }

                @Override
                public int getTargetHeight()
                {
                    return Math.round(vh.rectWLayout.getRatioY() * cellWidth);
                }

                @Override
                public void onError(Exception error)
                {

                }
            });

            // When shown, the title style is applied before the text is set.
            if (titleVisibility)
            {
                vh.tvTitle.setVisibility(View.VISIBLE);
                if (cellTitle != null)
                {
                    cellTitle.apply(context, vh.tvTitle);
                }
                ViewUtils.setText(vh.tvTitle, displayModel.title);
            }
            else
            {
                vh.tvTitle.setVisibility(View.GONE);
            }

            // Visibility is set in both branches so a reused holder never keeps a state from an
            // earlier bind.
            if (isSharingEnabled)
            {
                vh.tvShare.setVisibility(View.VISIBLE);
                FontCache.setFontIcon(context, vh.tvShare, shareIconSize, shareIcon);
                setRoundRect(vh.tvShare, shareBgColor, shareBgRadius);
            }
            else
            {
                vh.tvShare.setVisibility(View.GONE);
            }

            if (isFavEnabled)
            {
                vh.tvFavorite.setVisibility(View.VISIBLE);

                // The glyph reflects membership in the favourites map, so the active icon shows
                // only for pages stored as favourites.
                if (mapFavPages != null && mapFavPages.containsKey(displayModel.id))
                {
                    FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, activeFavIcon);
                }
                else
                {
                    FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, inActiveFavIcon);
                }

                setRoundRect(vh.tvFavorite, favBgColor, favBgRadius);
            }
            else
            {
                vh.tvFavorite.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind, so the model and position they capture are
            // those of the current bind.
            vh.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (callback != null)
                    {
                        callback.onViewClick(displayModel, position);
                    }
                }
            });

            vh.tvFavorite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The background drawable is rebuilt before the state toggles.
                    setRoundRect(vh.tvFavorite, favBgColor, favBgRadius);
                    // Remove path: the map entry goes first, then the icon switches, the database
                    // row is removed and a short toast confirms it.
                    if (mapFavPages != null && mapFavPages.containsKey(displayModel.id))
                    {
                        mapFavPages.remove(displayModel.id);
                        FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, inActiveFavIcon);
                        DatabaseClient.removePageFromFavorites(context, project.id, displayModel.id);
                        Toast.makeText(context, R.string.msg_removed_from_favourites, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Add path: the page row is loaded to store in the map; when it cannot be
                        // found, the click returns with no change to map, icon or database.
                        DBPageModel page = DatabaseClient.getPage(context, project.id, displayModel.id);
                        if (page == null)
                        {
                            return;
                        }
                        mapFavPages.put(displayModel.id, page);
                        FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, activeFavIcon);
                        // The favourite is saved with the current time formatted in the server
                        // pattern.
                        DatabaseClient.addPageToFavorites(context, project.id, displayModel.id, TimeUtils.getCurrentTimeAsText(TimeUtils.Pattern.PATTERN_SERVER));
                        Toast.makeText(context, R.string.msg_added_to_favourites, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            vh.tvShare.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    setRoundRect(vh.tvShare, shareBgColor, shareBgRadius);
                    // The analytics model records a page share started from the button. It is
                    // built before the page lookup and is passed on only when the page exists.
                    AnalyticsModel model = new AnalyticsModel(AnalyticsConstants.EVENT.PAGE_SHARED, AnalyticsConstants.SOURCE.BUTTON);
                    // The page is read again from the database at click time; if it is not found,
                    // nothing is shared.
                    DBPageModel    page  = DatabaseClient.getPage(context, project.id, displayModel.id);
                    if (page != null)
                    {
                        ShareUtils.sharePage(context, project, page, model);
                    }
                }
            });
        }

    }

    /**
     * Clears the old background and sets a new GradientDrawable on each call, so each view has its
     * own shape. The radius is passed straight to setCornerRadius, which takes pixels.
     */
    private void setRoundRect(TextView view, int bgColor, int radius)
    {
        view.setBackground(null);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bgColor);
        shape.setCornerRadius(radius);
        view.setBackground(shape);
    }

    private DBFileModel getIconFile(int id)
    {
        // An id of 0 means the item has no icon of its own, so the project icon file id is used
        // instead.
        if (id == 0)
        {
            id = project.icon_file_id;
        }

        return DatabaseClient.getFile(context, project.id, id);
    }

    @Override
    public int getItemCount()
    {
        // The list is the caller's reference, so its size is read live on each call.
        return list.size();
    }

    /**
     * Inner class that reads the adapter's style fields while it is built. It depends on the
     * constructor having set ratio, direction, cellWidth, the margins and the icon corners.
     */
    private class PageViewHolder extends RecyclerView.ViewHolder
    {
        private RectWLayout   rectWLayout;
        private ClipViewGroup clipViewGroup;
        private ImageView     ivImage;
        private TextView      tvTitle;
        private TextView      tvShare;
        private TextView      tvFavorite;

        public PageViewHolder(@NonNull View itemView)
        {
            super(itemView);
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            clipViewGroup = itemView.findViewById(R.id.clip_view_group);
            ivImage = itemView.findViewById(R.id.image);
            tvTitle = itemView.findViewById(R.id.title);
            tvShare = itemView.findViewById(R.id.share);
            tvFavorite = itemView.findViewById(R.id.favourite);

            rectWLayout.setRatioX(1f);
            // Height-to-width ratio of the image area, e.g. 9 / 16 = 0.5625 for a 16:9 ratio.
            rectWLayout.setRatioY((ratio.hFactor * 1f) / (ratio.wFactor * 1f));
            rectWLayout.postInvalidate();

            ImageStyle.onInitView(imageStyle, clipViewGroup, ivImage);

            RelativeLayout.LayoutParams lp;

            // Vertical cells grow to fit their content. Horizontal cells fill the row height with
            // a fixed width.
            if (direction == PageScrollDirection.VERTICAL)
            {
                lp = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            else
            {
                lp = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            }

            // The same half-margins on all four sides make the gap between neighbouring cells
            // twice each value.
            lp.leftMargin = cell_margin_horizontal;
            lp.rightMargin = cell_margin_horizontal;
            lp.topMargin = cell_margin_vertical;
            lp.bottomMargin = cell_margin_vertical;
            itemView.setLayoutParams(lp);

            // align Favorite and Share icons/views
            RelativeLayout.LayoutParams lpFav = (RelativeLayout.LayoutParams) tvFavorite.getLayoutParams();
            setIconAlignment(favAlignment, lpFav);

            RelativeLayout.LayoutParams lpShare = (RelativeLayout.LayoutParams) tvShare.getLayoutParams();
            setIconAlignment(shareAlignment, lpShare);
        }
    }

    /**
     * Implemented by the host screen. onViewClick receives the tapped item's model and the
     * position captured when it was bound.
     */
    public interface Callback
    {
        void onViewClick(DisplayModel model, int position);

        DBFileModel getIconFile(int fileId);
    }
}
