/*
 * A RecyclerView adapter that shows a project's pages as cells, either in a vertical grid or in a
 * horizontal strip, and handles taps, sharing and favorites for each cell. The constructor works
 * out every layout value once from the style objects and the screen width. PageViewHolder applies
 * cell size, margins and icon corners when a holder is created, and onBindViewHolder fills in the
 * image, title and icons for each page. The favorite state lives in mapFavPages, which is loaded
 * from the database at construction. Each toggle updates that map along with the database, so
 * cells bound later show the new state without reloading.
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
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.IconAlignment;
import io.alvarix.app.ui.component.PageActionsStyle;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionContentPages;
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.RectWLayout;

import java.util.ArrayList;
import java.util.Map;

public class ComponentPageAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ArrayList<DBPageModel> list;
    private LayoutInflater layoutInflater;
    private Callback callback;
    private DBProjectModel project;
    private Map<Integer, DBPageModel> mapFavPages;
    private boolean titleVisibility, isSharingEnabled = false, isFavEnabled = false;
    /**
     * Margins are in pixels and derived from percentages of the screen width. cellWidth is the
     * pixel width every cell uses for its layout params and image target size.
     */
    private int grid, cell_margin_horizontal, cell_margin_vertical, cell_bg_color;
    private int cellWidth;
    private RatioType ratio;
    private PageScrollDirection direction;
    private IconAlignment shareAlignment = IconAlignment.TOP_LEFT, favAlignment = IconAlignment.TOP_RIGHT;
    private int shareBgColor, shareIconSize, shareBgRadius;
    private int favBgColor, favIconSize, favBgRadius;
    private FontIcon shareIcon = null, activeFavIcon = null, inActiveFavIcon = null;
    private ImageStyle imageStyle;
    private PageNormalTextStyle cellTitle;

    public ComponentPageAdapter(Context context, DBProjectModel project, ArrayList<DBPageModel> list,
                                PageSectionStylePages pageSectionStylePages,
                                float containerWidth,
                                PageSectionContentPages pageSectionContent,
                                Callback callback) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
        this.project = project;
        this.titleVisibility = true;
        int screenWidth = DeviceUtils.getPhoneWidth(context);
        // Favorites are read once per adapter and keyed by page id; after this only the click
        // handler in onBindViewHolder changes the map.
        mapFavPages = DatabaseClient.getAllFavoritePages(context, project.id);
        int cell_height = 0;
        if (pageSectionStylePages != null && pageSectionStylePages.pages != null) {
            grid = pageSectionStylePages.pages.grid.grid;
            // Half the configured percentage goes on each side of a cell, so two neighbours
            // together leave the full percentage between them. For example, a screen width of 1080
            // and margin_horizontal 4 give round(1080 * 2 / 100) = 22 px per side.
            cell_margin_horizontal = Math.round((screenWidth * (pageSectionStylePages.pages.cell.margin_horizontal / 2f)) / 100f);
            cell_margin_vertical = Math.round((screenWidth * (pageSectionStylePages.pages.cell.margin_vertical / 2f)) / 100f);
            imageStyle = pageSectionStylePages.pages.image;
            ratio = pageSectionStylePages.pages.ratio;
            cell_bg_color = ColorUtils.getColor(context, pageSectionStylePages.pages.cell.bg_color, pageSectionStylePages.pages.cell.bg_color_alpha, R.color.vp_white);
            cellTitle = pageSectionStylePages.pages.cell_title;
            direction = pageSectionStylePages.pages.grid.direction;
            cell_height = pageSectionStylePages.pages.grid.height;
            titleVisibility = pageSectionStylePages.pages.titleVisibility;
        }
        if (pageSectionStylePages != null && pageSectionStylePages.pageActionsStyle != null) {
            PageActionsStyle.PageActionItem shareItem = pageSectionStylePages.pageActionsStyle.itemShare;
            PageActionsStyle.PageActionItem favItem = pageSectionStylePages.pageActionsStyle.itemFavorite;
            if (shareItem != null) {
                shareAlignment = IconAlignment.getByName(shareItem.icon_position, IconAlignment.TOP_LEFT);
                shareIconSize = shareItem.icon_size;
                shareBgColor = ColorUtils.getColor(context, shareItem.bg_color, shareItem.bg_color_alpha, R.color.vp_white);
                shareBgRadius = shareItem.radius;
            }
            if (favItem != null) {
                favAlignment = IconAlignment.getByName(favItem.icon_position, IconAlignment.TOP_RIGHT);
                favIconSize = favItem.icon_size;
                favBgColor = ColorUtils.getColor(context, favItem.bg_color, favItem.bg_color_alpha, R.color.vp_white);
                favBgRadius = favItem.radius;
            }
            // If both icons resolve to the same corner, they are moved to fixed, distinct corners
            // so they never overlap. An item that is not configured keeps its default corner.
            if (favAlignment == shareAlignment) {
                favAlignment = IconAlignment.TOP_RIGHT;
                shareAlignment = IconAlignment.BOTTOM_RIGHT;
            }
        }
        // A missing or non-positive height falls back to 25; in the horizontal branch this means
        // 25 percent of the screen width.
        if (cell_height < 1) {
            cell_height = 25;
        }
        // Horizontal cells take their height from the screen width and their width from the ratio.
        // For example, 1080 px at 25 gives w = 270, and a 4:3 ratio gives 270 * 4 / 3 = 360 using
        // integer division. Vertical cells split the container width by the column count and
        // subtract both side margins: 1000 / 3 rounds to 333, minus 44, gives 289. Both branches
        // rely on ratio and grid having been set from the pages style.
        if (direction == PageScrollDirection.HORIZONTAL) {
            int w = Math.round((screenWidth * cell_height) / 100f);
            cellWidth = (w * ratio.wFactor) / ratio.hFactor;
        } else {
            cellWidth = Math.round(containerWidth / grid) - (2 * cell_margin_horizontal);
        }
        // This runs once here, before any holder is created and calls ImageStyle.onInitView with
        // the same style.
        ImageStyle.initBgDrawable(imageStyle, context);
        this.activeFavIcon = pageSectionContent.activeFavIcon;
        this.inActiveFavIcon = pageSectionContent.inActiveFavIcon;
        this.shareIcon = pageSectionContent.shareIcon;
        // Favorites count as enabled when either the active or the inactive icon has a glyph.
        // Sharing needs the share icon's glyph.
        isFavEnabled = (activeFavIcon != null && activeFavIcon.unicode != null)
                || (inActiveFavIcon != null && inActiveFavIcon.unicode != null);
        isSharingEnabled = shareIcon != null && shareIcon.unicode != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_page_item, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        DBPageModel page = list.get(pos);
        if (holder instanceof PageViewHolder) {
            PageViewHolder vh = (PageViewHolder) holder;
            vh.itemView.setBackgroundColor(cell_bg_color);
            // The target size follows the holder's ratio. Width is ratioX (1) times cellWidth and
            // height is ratioY times cellWidth; for cellWidth 360 and a 4:3 ratio this is 360 by
            // 270.
            ImageUtils.setImage(context,
                    vh.ivImage,
                    getIconFile(page.icon_file_id),
                    new ImageUtils.ImageCallback() {
                        @Override
                        public void onSuccess() {
                            // The crop pivot can only be applied once the image has actually
                            // loaded into the view.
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
                        public void onError(Exception e) {

                        }
                    });
            if (titleVisibility) {
                vh.tvTitle.setVisibility(View.VISIBLE);
                if (cellTitle != null) {
                    // The text style is applied before the text is set, and only when a title
                    // style was configured.
                    cellTitle.apply(context, vh.tvTitle);
                }
                ViewUtils.setText(vh.tvTitle, page.title);
            } else {
                vh.tvTitle.setVisibility(View.GONE);
            }
            if (isSharingEnabled) {
                vh.tvShare.setVisibility(View.VISIBLE);
                FontCache.setFontIcon(context, vh.tvShare, shareIconSize, shareIcon);
                setRoundRect(vh.tvShare, shareBgColor, shareBgRadius);
            } else {
                vh.tvShare.setVisibility(View.GONE);
            }
            if (isFavEnabled) {
                vh.tvFavorite.setVisibility(View.VISIBLE);
                setRoundRect(vh.tvFavorite, favBgColor, favBgRadius);
                // The icon shows the state held in mapFavPages when the cell is bound, so a
                // rebound cell keeps a toggle made earlier.
                if (mapFavPages != null && mapFavPages.containsKey(page.id))
                    FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, activeFavIcon);
                else FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, inActiveFavIcon);
            } else {
                vh.tvFavorite.setVisibility(View.GONE);
            }
            // The listeners are replaced on every bind so that each one captures the page and
            // position currently shown by this recycled holder.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ComponentPageAdapter.this.callback != null)
                        ComponentPageAdapter.this.callback.onViewClick(page, pos);
                }
            });
            vh.tvFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The background is rebuilt on every click with the same color and radius as
                    // at bind time.
                    setRoundRect(vh.tvFavorite, favBgColor, favBgRadius);
                    // The map is updated before the database. Cells bound after this, including
                    // this one when it is recycled, then read the new state straight from the map.
                    if (mapFavPages != null && mapFavPages.containsKey(page.id)) {
                        mapFavPages.remove(page.id);
                        FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, inActiveFavIcon);
                        DatabaseClient.removePageFromFavorites(context, project.id, page.id);
                        Toast.makeText(context, R.string.msg_removed_from_favourites, Toast.LENGTH_SHORT).show();
                    } else {
                        mapFavPages.put(page.id, page);
                        FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, activeFavIcon);
                        // The stored timestamp is the current time, formatted with the server
                        // pattern.
                        DatabaseClient.addPageToFavorites(context, project.id, page.id, TimeUtils.getCurrentTimeAsText(TimeUtils.Pattern.PATTERN_SERVER));
                        Toast.makeText(context, R.string.msg_added_to_favourites, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            vh.tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A page-shared event with a button source is passed to ShareUtils together
                    // with the project and the page.
                    AnalyticsModel model = new AnalyticsModel(
                            AnalyticsConstants.EVENT.PAGE_SHARED,
                            AnalyticsConstants.SOURCE.BUTTON);
                    setRoundRect(vh.tvShare, shareBgColor, shareBgRadius);
                    ShareUtils.sharePage(context, project, page, model);
                }
            });
        }
    }

    private DBFileModel getIconFile(int iconFileId) {
        // An icon id of 0 means the page has no icon of its own, so the project's icon file is
        // looked up instead, within the same project.
        int fileId = iconFileId == 0 ? project.icon_file_id : iconFileId;
        return DatabaseClient.getFile(context, project.id, fileId);
    }

    @Override
    public int getItemCount() {
        // The count is read from the list passed to the constructor, which the adapter holds by
        // reference.
        return list.size();
    }

    /**
     * Everything that depends only on the adapter-wide style, such as size, ratio, margins and
     * icon corners, is applied once per holder here rather than on every bind.
     */
    private class PageViewHolder extends RecyclerView.ViewHolder {
        private RectWLayout rectWLayout;
        private ImageView ivImage;
        private TextView tvTitle, tvShare, tvFavorite;
        private ClipViewGroup clipViewGroup;

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            clipViewGroup = itemView.findViewById(R.id.clip_view_group);
            ivImage = itemView.findViewById(R.id.image);
            tvTitle = itemView.findViewById(R.id.title);
            tvShare = itemView.findViewById(R.id.share);
            tvFavorite = itemView.findViewById(R.id.favourite);
            rectWLayout.setRatioX(1.f);
            // The hFactor and wFactor values are multiplied by 1.f so the division is done in
            // floating point. Integer division would turn 3 / 4 into 0. These ratios are also read
            // back in onBindViewHolder for the image target size.
            rectWLayout.setRatioY(ratio.hFactor * 1.f / (ratio.wFactor * 1.f));
            rectWLayout.postInvalidate();
            ImageStyle.onInitView(imageStyle, clipViewGroup, ivImage);
            RelativeLayout.LayoutParams lp;
            // Vertical grid cells wrap their content height, while horizontal strip cells fill the
            // parent's height.
            if (direction == PageScrollDirection.VERTICAL) {
                lp = new RelativeLayout.LayoutParams(
                        cellWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                lp = new RelativeLayout.LayoutParams(
                        cellWidth,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            lp.leftMargin = cell_margin_horizontal;
            lp.rightMargin = cell_margin_horizontal;
            lp.topMargin = cell_margin_vertical;
            lp.bottomMargin = cell_margin_vertical;
            itemView.setLayoutParams(lp);
            // The icons' existing params from the layout are cast to RelativeLayout params, and
            // rules are added to them. Because this happens only when the holder is built, the
            // rules are not added twice.
            RelativeLayout.LayoutParams favLayoutParams = (RelativeLayout.LayoutParams) tvFavorite.getLayoutParams();
            setIconAlignment(favAlignment, favLayoutParams);
            RelativeLayout.LayoutParams shareLayoutParams = (RelativeLayout.LayoutParams) tvShare.getLayoutParams();
            setIconAlignment(shareAlignment, shareLayoutParams);
        }
    }

    private void setRoundRect(TextView textView, int bgColor, int bgRadius) {
        // Each call makes a new drawable, so views never share one background instance. The radius
        // is passed through as given.
        textView.setBackground(null);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setCornerRadius(bgRadius);
        textView.setBackground(gradientDrawable);
    }

    private void setIconAlignment(IconAlignment alignment, RelativeLayout.LayoutParams lp) {
        // TOP_RIGHT adds only the right rule, since RelativeLayout places a child at the top by
        // default. The left corners use START and the right corners use RIGHT. Any other value
        // leaves the params unchanged.
        switch (alignment) {
            case TOP_LEFT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case TOP_RIGHT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case BOTTOM_LEFT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case BOTTOM_RIGHT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                break;
        }
    }

    /**
     * onViewClick receives the tapped page and the position captured when it was bound. The
     * adapter checks that the callback is not null before calling it.
     */
    public interface Callback {
        DBFileModel getIconFile(int icon_file_id);

        void onViewClick(DBPageModel page, int pos);
    }
}
