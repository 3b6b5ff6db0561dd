/*
 * Displays a list of pages as cards in a RecyclerView. Each card has an image, an optional title,
 * and optional share and favorite buttons. The constructor reads the section style once into
 * fields: the grid, the margins, the aspect ratio and the icon positions. From these it computes
 * one cell width that every view holder uses for sizing and every image load uses for its target
 * size. The set of favorite pages is loaded from the database once at construction and kept in a
 * map. Each favorite click changes both that map and the database, so recycled cells show the
 * current state. Tapping a card goes to the callback, while the share button looks up the page and
 * hands it to ShareUtils along with an analytics event.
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
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.RectWLayout;

import java.util.ArrayList;
import java.util.Map;

public class FavoritePagesAdapter extends RecyclerView.Adapter
{
    private Context                         context;
    private LayoutInflater                  layoutInflater;
    private DBProjectModel                  project;
    private ArrayList<DisplayModel>         list;
    private PageSectionStylePages           style;
    private Callback                        callback;

    private boolean                         titleVisibility;
    /**
     * Margins are in pixels and are derived from percentages of the phone width. The cell width is
     * computed once in the constructor and shared by every cell.
     */
    private int                             grid, cellWidth, cell_margin_horizontal, cell_margin_vertical, cell_bg_color;
    private ImageStyle                      imageStyle;
    private PageNormalTextStyle             cellTitle;
    private RatioType                       ratio;
    private PageScrollDirection             direction;

    /**
     * These defaults apply when no page actions style is given, or when one of its items is
     * missing.
     */
    private IconAlignment                   shareAlignment = IconAlignment.TOP_LEFT, favAlignment = IconAlignment.TOP_RIGHT;
    private int                             shareIconSize, shareBgColor, shareBgRadius;
    private int                             favIconSize, favBgColor, favBgRadius;

    /**
     * Both flags are set only at the end of the constructor, from whether the matching icons carry
     * a unicode glyph.
     */
    private boolean                         isSharingEnabled = false, isFavEnabled = false;
    private FontIcon                        activeFavIcon = null, inActiveFavIcon = null, shareIcon = null;
    /**
     * Keyed by page id. The constructor loads it and the favorite click handler changes it, so a
     * cell bound later picks the right icon without a new query.
     */
    private Map<Integer, DBPageModel>       mapFavPages;
    private float                           rvWidth;

    /**
     * Constructor
     *
     * @param context - Context
     * @param project - DBProjectModel
     * @param list - list of items
     * @param style - PageSectionStylePages
     * @param rvWidth - width of RecyclerView
     * @param activeFavIcon - active Favorite Icon
     * @param inActiveFavIcon - in active Favorite Icon
     * @param shareIcon - share Icon
     * @param callback - Callback
     */
    public FavoritePagesAdapter(final Context context, final DBProjectModel project, final ArrayList<DisplayModel> list,
                                final PageSectionStylePages style, final float rvWidth,
                                final FontIcon activeFavIcon, final FontIcon inActiveFavIcon, final FontIcon shareIcon,
                                final Callback callback)
    {
        int phoneWidth, height = 0;

        this.context = context;
        this.project = project;
        this.list = list;
        this.style = style;
        this.layoutInflater = LayoutInflater.from(context);
        this.callback = callback;

        titleVisibility = true;
        phoneWidth = DeviceUtils.getPhoneWidth(context);

        // If there is no page style, the grid, margins, colors and title style keep their Java
        // defaults, and the title stays visible.
        if (style != null && style.pages != null) {
            grid = style.pages.grid.grid;
            // The margin is half the configured percentage, applied to each side of every cell.
            // For example, margin 4 with a phone width of 1080 gives 4/2*1080/100 = 21.6, which
            // rounds to 22 px per side. Two neighbouring cells then end up 44 px apart, the full 4
            // percent.
            cell_margin_horizontal = Math.round(style.pages.cell.margin_horizontal / 2f * phoneWidth / 100);
            cell_margin_vertical = Math.round(style.pages.cell.margin_vertical / 2f * phoneWidth / 100);
            imageStyle = style.pages.image;

            ratio = style.pages.ratio;
            cell_bg_color = ColorUtils.getColor(context, style.pages.cell.bg_color, style.pages.cell.bg_color_alpha, R.color.vp_white);
            cellTitle = style.pages.cell_title;
            direction = style.pages.grid.direction;
            // For horizontal lists this is the cell height, expressed as a percentage of the phone
            // width.
            height = style.pages.grid.height;

            titleVisibility = style.pages.titleVisibility;
        }

        if (style != null && style.pageActionsStyle != null) {
            PageActionsStyle.PageActionItem itemShare = style.pageActionsStyle.itemShare;
            PageActionsStyle.PageActionItem itemFavorite = style.pageActionsStyle.itemFavorite;

            if (itemShare != null) {
                // An unknown or missing position name falls back to the same corner as the field
                // default.
                shareAlignment = IconAlignment.getByName(itemShare.icon_position, IconAlignment.TOP_LEFT);
                shareIconSize = itemShare.icon_size;
                shareBgColor = ColorUtils.getColor(context, itemShare.bg_color, itemShare.bg_color_alpha, R.color.vp_white);
                shareBgRadius = itemShare.radius;
            }

            if (itemFavorite != null) {
                favAlignment = IconAlignment.getByName(itemFavorite.icon_position, IconAlignment.TOP_RIGHT);
                favIconSize = itemFavorite.icon_size;
                favBgColor = ColorUtils.getColor(context, itemFavorite.bg_color, itemFavorite.bg_color_alpha, R.color.vp_white);
                favBgRadius = itemFavorite.radius;
            }

            /// Keep both icons from sharing the same position
            if (favAlignment == shareAlignment) {
                // On a collision the configured positions are both dropped. For example, if both
                // are BOTTOM_LEFT, favorite moves to top right and share moves to bottom right.
                favAlignment = IconAlignment.TOP_RIGHT;
                shareAlignment = IconAlignment.BOTTOM_RIGHT;
            }
        }

        // A height of zero or less counts as unset and becomes 25 percent.
        if (height < 1) {
            height = 25;
        }

        // A single query at construction time. The click handler then keeps the map in step with
        // the database.
        mapFavPages = DatabaseClient.getAllFavoritePages(context, project.id);

        if (direction == PageScrollDirection.HORIZONTAL) {
            // The height is the given percentage of the phone width, and the width is that height
            // scaled by the ratio. For example, 1080 px at 25 gives 270, and with wFactor 16 and
            // hFactor 9 that is 270*16/9 = 480. The multiply runs before the integer divide, so
            // precision is kept.
            cellWidth = Math.round(phoneWidth * height / 100f) * ratio.wFactor/ratio.hFactor;
        } else {
            // Any direction other than horizontal splits the RecyclerView width into grid columns
            // and subtracts both side margins. For example, 1080/3 = 360, and 360 - 2*22 = 316.
            cellWidth = (Math.round(rvWidth / grid)) - 2 * cell_margin_horizontal;
        }

        // Prepares the image background once, before any holder calls ImageStyle.onInitView.
        ImageStyle.initBgDrawable(imageStyle, context);

        this.activeFavIcon = activeFavIcon;
        this.inActiveFavIcon = inActiveFavIcon;
        this.shareIcon = shareIcon;

        // The favorite button is shown when either the active or the inactive icon has a glyph.
        isFavEnabled = (activeFavIcon != null && activeFavIcon.unicode != null ||
                        inActiveFavIcon != null && inActiveFavIcon.unicode != null);
        isSharingEnabled = (shareIcon != null && shareIcon.unicode != null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View view = layoutInflater.inflate(R.layout.layout_page_item, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos)
    {
        final DisplayModel displayModel = list.get(pos);

        if (holder instanceof FavoriteViewHolder) {
            final FavoriteViewHolder vh = (FavoriteViewHolder)holder;
            vh.itemView.setBackgroundColor(cell_bg_color);

            vh.clipViewGroup.setRadiusInPixel(ViewUtils.getDpToPx(
                    context, imageStyle.radius));
            // The target size comes from the cell width and the holder's ratios. A width of 316
            // with ratio 9/16 asks for 316 by about 178. Load errors are ignored. The crop pivot
            // is set only after a successful load.
            ImageUtils.setImage(context, vh.ivImage, getIconFile(displayModel.icon_file_id),
                    new ImageUtils.ImageCallback() {
                        @Override
                        public void onSuccess() {
                            ImageStyle.setCropPivot(imageStyle, vh.ivImage);
                        }
                        @Override
                        public int getTargetWidth() {
                            return Math.round(vh.rectWLayout.getRatioX() * cellWidth);
                        }
                        @Override
                        public int getTargetHeight() {
                            return Math.round(vh.rectWLayout.getRatioY() * cellWidth);
                        }
                        @Override
                        public void onError(final Exception e) {}
                    });

            // Visibility is set in both branches because holders are reused and may still hold the
            // state of an earlier item.
            if (titleVisibility) {
                vh.tvTitle.setVisibility(View.VISIBLE);

                if (cellTitle != null) {
                    // The style is applied before the text is set.
                    cellTitle.apply(context, vh.tvTitle);
                }

                ViewUtils.setText(vh.tvTitle, displayModel.title);
            } else {
                vh.tvTitle.setVisibility(View.GONE);
            }

            // The icon, its size and its background are applied again on every bind, since a
            // recycled view may have come from any item.
            if (isSharingEnabled) {
                vh.tvShare.setVisibility(View.VISIBLE);
                FontCache.setFontIcon(context, vh.tvShare, shareIconSize, shareIcon);
                setRoundRect(vh.tvShare, shareBgColor, shareBgRadius);
            } else {
                vh.tvShare.setVisibility(View.GONE);
            }

            if (isFavEnabled) {
                vh.tvFavorite.setVisibility(View.VISIBLE);

                // A page found in the favorites map gets the active icon. Otherwise, or when the
                // map is null, it gets the inactive one.
                if (mapFavPages != null && mapFavPages.containsKey(displayModel.id)) {
                    FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, activeFavIcon);
                } else {
                    FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, inActiveFavIcon);
                }

                setRoundRect(vh.tvFavorite, favBgColor, favBgRadius);
            } else {
                vh.tvFavorite.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so it refers to this item's model and to the
            // position it had when bound.
            vh.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (callback != null) {
                        callback.onViewClick(displayModel, pos);
                    }
                }
            });

            vh.tvFavorite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    DBPageModel page;
                    // The background is rebuilt on each tap, before the icon changes.
                    setRoundRect(vh.tvFavorite, favBgColor, favBgRadius);

                    // Remove path: first the in-memory map, then the icon, then the database row.
                    // The toast comes last.
                    if (mapFavPages != null && mapFavPages.containsKey(displayModel.id)) {
                        mapFavPages.remove(displayModel.id);

                        FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, inActiveFavIcon);
                        DatabaseClient.removePageFromFavorites(context, project.id, displayModel.id);

                        Toast.makeText(context, R.string.msg_removed_from_favourites, Toast.LENGTH_SHORT).show();
                    } else {
                        // The page is fetched so it can be stored in the map. If it is not in the
                        // database, the tap changes nothing and shows no toast.
                        page = DatabaseClient.getPage(context, project.id, displayModel.id);
                        if (page == null) {
                            return;
                        }
                        mapFavPages.put(displayModel.id, page);

                        FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, activeFavIcon);
                        // The favorite row records the current time as text in the server pattern.
                        DatabaseClient.addPageToFavorites(context, project.id, displayModel.id,
                                    TimeUtils.getCurrentTimeAsText(TimeUtils.Pattern.PATTERN_SERVER));

                        Toast.makeText(context, R.string.msg_added_to_favourites, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            vh.tvShare.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v) {

                    // The page is read fresh from the database on each tap. If it is gone, nothing
                    // is shared.
                    AnalyticsModel analytics = new AnalyticsModel(AnalyticsConstants.EVENT.PAGE_SHARED, AnalyticsConstants.SOURCE.BUTTON);
                    DBPageModel pageToShare = DatabaseClient.getPage(context, project.id, displayModel.id);

                    if (pageToShare != null) {
                        ShareUtils.sharePage(context, project, pageToShare, analytics);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Returns the File item for the specified identifier
     * @param fileId - the file identifier
     * @return DBFileModel
     */
    private DBFileModel getIconFile(final int fileId)
    {
        // A file id of 0 means the page has no icon of its own, so the project's icon is used
        // instead.
        int iconFileId = (fileId == 0 ? project.icon_file_id : fileId);

        return DatabaseClient.getFile(context, project.id, iconFileId);
    }

    /**
     * The click receives the model and the adapter position that was captured at bind time.
     */
    public interface Callback
    {
        void onViewClick(final DisplayModel displayModel, final int position);
        DBFileModel getIconFile(final int fileId);
    }

    /**
     * Finds the card's views and fixes the aspect ratio, size, margins and icon positions once,
     * when the holder is created. All of these depend only on adapter-wide fields set in the
     * constructor.
     */
    private class FavoriteViewHolder extends  RecyclerView.ViewHolder
    {
        private ClipViewGroup   clipViewGroup;
        private RectWLayout     rectWLayout;
        private ImageView       ivImage;
        private TextView        tvTitle, tvShare, tvFavorite;

        public FavoriteViewHolder(final View view)
        {
            super(view);

            rectWLayout = view.findViewById(R.id.rect_layout);
            clipViewGroup = view.findViewById(R.id.clip_view_group);
            ivImage = view.findViewById(R.id.image);
            tvTitle = view.findViewById(R.id.title);
            tvShare = view.findViewById(R.id.share);
            tvFavorite = view.findViewById(R.id.favourite);

            rectWLayout.setRatioX(1.0f);
            // The width factor is 1 and the height follows the ratio. For example, 16:9 gives 9/16
            // = 0.5625 of the width.
            rectWLayout.setRatioY(1f * ratio.hFactor/(1f * ratio.wFactor));
            rectWLayout.postInvalidate();

            ImageStyle.onInitView(imageStyle, clipViewGroup, ivImage);

            RelativeLayout.LayoutParams layoutParams;
            // Vertical grids let the card's height wrap its content, while horizontal strips fill
            // the parent's height.
            if (direction == PageScrollDirection.VERTICAL) {
                layoutParams = new RelativeLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layoutParams.leftMargin = cell_margin_horizontal;
            layoutParams.rightMargin = cell_margin_horizontal;
            layoutParams.topMargin = cell_margin_vertical;
            layoutParams.bottomMargin = cell_margin_vertical;
            view.setLayoutParams(layoutParams);

            // Set positions of the Favorite button
            RelativeLayout.LayoutParams layoutFavorite = (RelativeLayout.LayoutParams)tvFavorite.getLayoutParams();
            setIconAlignment(favAlignment, layoutFavorite);

            // Set positions of the Share button
            RelativeLayout.LayoutParams layoutShare = (RelativeLayout.LayoutParams)tvShare.getLayoutParams();
            setIconAlignment(shareAlignment, layoutShare);
        }
    }

    /**
     * A new drawable is made on each call. The radius is passed to setCornerRadius unconverted,
     * which reads it as pixels, while the image radius is converted from dp.
     */
    private void setRoundRect(TextView tv, int bgColor, int radius) {
        tv.setBackground(null);
        GradientDrawable drawable = new GradientDrawable();

        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        tv.setBackground(drawable);
    }

    /**
     * Left corners use START and right corners use RIGHT. TOP_RIGHT adds no top rule, so the view
     * sits at the top by RelativeLayout's default. Any other value adds no rules at all.
     */
    private void setIconAlignment(IconAlignment alignment, RelativeLayout.LayoutParams layoutParams) {
        switch (alignment) {
            case TOP_LEFT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;

            case TOP_RIGHT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;

            case BOTTOM_LEFT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;

            case BOTTOM_RIGHT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;

            default:
                break;
        }
    }
}
