/*
 * Renders a page section's list of services as cards in a RecyclerView, laid out as a grid of
 * columns or as a horizontal strip. The constructor reads the section style once into fields such
 * as colors, sizes, cell width, margins and paddings, and falls back to defaults when there is no
 * style. Every holder and every bind then reads those fields. getItemViewType maps the style's
 * content placement, and for alternating styles the item's row or column, to one of nine view
 * types, and onCreateViewHolder inflates the matching layout or its bordered variant. Each holder
 * decides once which icon slot and button slot it shows and how big it is; onBindViewHolder fills
 * in the service's icon, image, texts, buttons and a nested bookmark list, and routes clicks to
 * the Callback.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.card.MaterialCardView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.Padding;
import io.alvarix.app.ui.component.BookmarkTarget;
import io.alvarix.app.ui.component.Icon;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionContentServices;
import io.alvarix.app.ui.component.PageSectionServiceStyle;
import io.alvarix.app.ui.component.PageSectionStyleServices;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.component.ServiceButtonHorizontal;
import io.alvarix.app.ui.component.ServiceContentType;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.RectWLayout;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter type, so onBindViewHolder receives plain ViewHolders and
 * has to check them with instanceof.
 */
public class ServicesAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Width of the hosting RecyclerView in pixels; it is used only to split into columns when the
     * scroll direction is not horizontal.
     */
    private float rvWidth;
    /**
     * Inner services settings of the style, or null when no style was given; many of the layout,
     * view-type and button decisions below test it for null before reading it.
     */
    private PageSectionServiceStyle.Services services;
    private LayoutInflater layoutInflater;
    private ArrayList<PageSectionContentServices.Service> list;
    private ServicesAdapter.Callback callback;

    private int borderShadowColor;
    private int cell_bg_color;
    private Icon bookmarkIcon;
    private int iconColor;
    private int iconSize;
    private int borderRadiusInPx;

    /**
     * Null without a style. cellWidth then takes the column formula, while holders, which test
     * only for VERTICAL, get a MATCH_PARENT height.
     */
    private PageScrollDirection direction;
    /**
     * Pixel width given to every cell, computed once in the constructor; holders use it for their
     * layout params and binds use it to size images.
     */
    private int cellWidth;
    /**
     * grid is the column count from the style, or 0 without one. The two margins are applied on
     * each side of a cell, so each is half of the style's percentage of phone width.
     */
    private int grid, cell_margin_horizontal, cell_margin_vertical;
    private RatioType ratio;
    private ImageStyle imageStyle;
    /**
     * Loaded from round_rect with a transparent fill, so only its rounded shape is used when
     * bordered holders set up their clipping.
     */
    private Drawable borderBgDrawable;
    private PageNormalTextStyle styleServiceTitle;
    private PageNormalTextStyle styleServiceDescription;
    private ButtonStyle buttonStyle1;
    private ButtonStyle buttonStyle2;

    private Padding imagePadding;
    private Padding contentPadding;
    private Padding iconPadding;
    private int serviceIconBgColor;
    private int serviceIconBgRadius;

    /**
     * Work here must finish before any holder is created, because holders read the computed fields
     * in their constructors. When style or style.services is null, only colors, ratio, paddings
     * and the icon defaults are set; grid, margins and direction stay at zero or null.
     */
    public ServicesAdapter(Context context, ArrayList<PageSectionContentServices.Service> list, PageSectionStyleServices style, float rvWidth, ServicesAdapter.Callback callback) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.rvWidth = rvWidth;
        this.callback = callback;
        PageSectionServiceStyle services = null;
        Icon icon = null;
        int gridHeight = 0;

        int phoneWidth = DeviceUtils.getPhoneWidth(context);
        if (style == null || style.services == null) {
            borderShadowColor = ContextCompat.getColor(context, R.color.vp_white);
            cell_bg_color = ContextCompat.getColor(context, R.color.vp_white);
            // The holders then take a services style's defaults: a 1:1 image and no paddings.
            ratio = new RatioType("1:1");
            imagePadding = contentPadding = Padding.parse(null);
        } else {
            services = style.services;
            grid = services.grid.grid;
            // Example: phone width 1080 and margin_horizontal 4 give 1080 * 2 / 100 = 21.6,
            // rounded to 22 px on each side, so cells sit 44 px apart.
            cell_margin_horizontal = Math.round((phoneWidth * (services.cell.margin_horizontal / 2f) / 100));
            cell_margin_vertical = Math.round((phoneWidth * (services.cell.margin_vertical / 2f) / 100));
            imageStyle = services.image;
            ratio = services.ratio;
            borderShadowColor = ColorUtils.getColor(context, services.border_shadow_color, R.color.vp_white);
            cell_bg_color = ColorUtils.getColor(context, services.cell.bg_color, services.cell.bg_color_alpha, R.color.vp_white);
            icon = services.icon;
            styleServiceTitle = services.title;
            styleServiceDescription = services.description;

            direction = services.grid.direction;
            bookmarkIcon = services.bookmark_icon;
            this.services = services.services;
            buttonStyle1 = services.button_1;
            buttonStyle2 = services.button_2;
            gridHeight = services.grid.height;

            imagePadding = services.imagePadding;
            contentPadding = services.contentPadding;
            iconPadding = services.iconPadding;
        }

        ImageStyle.initBgDrawable(imageStyle, context);

        // A fixed 4 dp radius converted to px. It shapes the border drawable here and is also
        // passed to each bordered holder's clip group.
        borderRadiusInPx = (int) ViewUtils.getDpToPx(context, 4);
        if (borderRadiusInPx > 0) {
            if (borderBgDrawable == null)
                borderBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
            if (borderBgDrawable instanceof GradientDrawable) {
                GradientDrawable gd = (GradientDrawable) borderBgDrawable;
                gd.setColor(Color.TRANSPARENT);
                gd.setCornerRadius(borderRadiusInPx);
            }
        }

        // Without an icon style, font icons are black and 64 dp in size; otherwise the color falls
        // back to black and the size is converted from dp.
        if (icon == null) {
            iconColor = ContextCompat.getColor(context, R.color.vp_black);
            iconSize = (int) ViewUtils.getDpToPx(context, 64);
        } else {
            iconColor = ColorUtils.getColor(context, icon.color, R.color.vp_black);
            iconSize = (int) ViewUtils.getDpToPx(context, icon.size);
        }


        // gridHeight is the horizontal cell size as a percent of phone width. It falls back to 25 when the
        // style gives none or a value below 1.
        if (gridHeight < 1) gridHeight = 25;

        // Horizontal cells are gridHeight percent of phone width, scaled by the ratio. Example: phone 1080,
        // gridHeight 25 gives 270, and a 16:9 ratio gives 270 * 16 / 9 = 480. Integer division truncates.
        if (direction == PageScrollDirection.HORIZONTAL) {
            cellWidth = Math.round((phoneWidth * gridHeight / 100f));
            cellWidth = cellWidth * ratio.wFactor / ratio.hFactor;
        } else {
            // A grid below 1, as without a style, is shown in 2 columns, as the section lays it out.
            cellWidth = Math.round((rvWidth / (grid < 1 ? 2 : grid)) - (cell_margin_horizontal * 2));
        }

        // The icon background color and corner radius come from the inner services settings.
        // Without them the background is transparent with no rounding.
        if (this.services == null) {
            serviceIconBgColor = ContextCompat.getColor(context, android.R.color.transparent);
            serviceIconBgRadius = 0;
        } else {
            serviceIconBgColor = ColorUtils.getColor(context, this.services.icon_bg_color, this.services.icon_bg_color_alpha, android.R.color.transparent);
            serviceIconBgRadius = this.services.icon_bg_radius;
        }

    }

    /**
     * Puts half the spacing on the layout's top and bottom padding and half on each child's top
     * and bottom margin. Neighbours then end up a full space apart, and so does the edge from the
     * first child. Example: 16 px gives v = 8, so two children sit 8 + 8 = 16 apart and the first
     * child sits 8 + 8 below the top edge. A value below 1 leaves the layout as it is. Each
     * child's params are cast to margin params, so every child must use them.
     */
    private void applyTextVerticalSpace(LinearLayout layout, int spaceInPx) {
        if (layout == null || spaceInPx < 1) return;
        int v = spaceInPx / 2;
        layout.setPadding(0, v, 0, v);

        int c = layout.getChildCount();
        View child;
        LinearLayout.MarginLayoutParams params;
        for (int i = 0; i < c; i++) {
            child = layout.getChildAt(i);
            params = (LinearLayout.MarginLayoutParams) child.getLayoutParams();
            params.topMargin = v;
            params.bottomMargin = v;
        }


    }

    private void setLayoutGravity(LinearLayout layout, int gravity, int viewStateGravity) {

        layout.setGravity(gravity);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) params;
            llParams.gravity = viewStateGravity;
        }
    }

    /**
     * View types for getItemViewType and onCreateViewHolder. Types 0 to 3 name the side where the
     * content sits; types 4 to 7 are their alternating counterparts.
     */
    private static final int VIEW_TYPE_BOTTOM = 0;
    private static final int VIEW_TYPE_LEFT = 1;
    private static final int VIEW_TYPE_RIGHT = 2;
    private static final int VIEW_TYPE_TOP = 3;

    private static final int VIEW_TYPE_LEFT_REVERSE = 4;
    private static final int VIEW_TYPE_RIGHT_REVERSE = 5;
    private static final int VIEW_TYPE_TOP_REVERSE = 6;
    private static final int VIEW_TYPE_BOTTOM_REVERSE = 7;
    private static final int VIEW_TYPE_OVERLAY = 8;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Set only by the reverse cases, so the holder class shows which kind of type was
        // inflated.
        boolean reverse = false;
        View view = null;

        // Reverse types use the layout of the opposite side
        switch (viewType) {
            case VIEW_TYPE_OVERLAY:
                // Reached only when services is non-null, because getItemViewType returns the
                // bottom type when there is no style.
                view = layoutInflater.inflate(services.border_visibility ? R.layout.layout_service_item_overlay_border : R.layout.layout_service_item_overlay, parent, false);
                break;
            // Deliberate fall-through: the reverse type sets the flag, then shares the inflate of
            // the next case. Unknown types also get the bottom layout, and so does every item
            // without a services style, which has no border.
            case VIEW_TYPE_TOP_REVERSE:
                reverse = true;
            case VIEW_TYPE_BOTTOM:
            default:
                view = layoutInflater.inflate(services != null && services.border_visibility ? R.layout.layout_service_item_bottom_border : R.layout.layout_service_bottom_item, parent, false);
                break;
            case VIEW_TYPE_RIGHT_REVERSE:
                reverse = true;
            case VIEW_TYPE_LEFT:
                view = layoutInflater.inflate(services.border_visibility ? R.layout.layout_service_item_left_border : R.layout.layout_service_item_left, parent, false);
                break;
            case VIEW_TYPE_LEFT_REVERSE:
                reverse = true;
            case VIEW_TYPE_RIGHT:
                view = layoutInflater.inflate(services.border_visibility ? R.layout.layout_service_item_right_border : R.layout.layout_service_item_right, parent, false);
                break;
            case VIEW_TYPE_BOTTOM_REVERSE:
                reverse = true;
            case VIEW_TYPE_TOP:
                view = layoutInflater.inflate(services.border_visibility ? R.layout.layout_service_item_top_border : R.layout.layout_service_item_top, parent, false);
                break;
        }

        // A reverse holder binds exactly like a normal one; only its class differs.
        if (reverse) return new ServiceReverseViewHolder(view);
        return new ServiceViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a style every item shares one view type, so holders stay interchangeable.
        if (services == null) return VIEW_TYPE_BOTTOM;
        ServiceContentType scType = services.content;

        switch (scType) {
            // Hover and flip contents use the same layout as bottom content.
            case BOTTOM:
            case HOVER:
            case FLIP:
                return VIEW_TYPE_BOTTOM;
            case LEFT:
                return VIEW_TYPE_LEFT;
            case RIGHT:
                return VIEW_TYPE_RIGHT;
            case TOP:
                return VIEW_TYPE_TOP;

            case OVERLAY:
                return VIEW_TYPE_OVERLAY;
            // Alternates by row. Example: grid 3 and position 4 give row 1, which is odd, so the
            // type is LEFT_REVERSE and the right-side layout is inflated. With a grid below 1
            // every item stays LEFT.
            case ALT_ROWS_WITH_FIRST_LEFT: {
                if (grid > 0) {
                    int row = position / grid;
                    if (row % 2 == 0)
                        return VIEW_TYPE_LEFT;
                    return VIEW_TYPE_LEFT_REVERSE;
                }
                return VIEW_TYPE_LEFT;
            }
            case ALT_ROWS_WITH_FIRST_RIGHT: {
                if (grid > 0) {
                    int row = position / grid;
                    if (row % 2 == 0)
                        return VIEW_TYPE_RIGHT;
                    return VIEW_TYPE_RIGHT_REVERSE;
                }
                return VIEW_TYPE_RIGHT;
            }
            // Alternates by column. Example: grid 3 and position 4 give column 1, which is odd, so
            // the type is TOP_REVERSE and the bottom layout is inflated. With a grid below 1 every
            // item stays TOP.
            case ALT_COLUMNS_WITH_FIRST_TOP: {
                if (grid > 0) {
                    int column = position % grid;
                    if (column % 2 == 0)
                        return VIEW_TYPE_TOP;
                    return VIEW_TYPE_TOP_REVERSE;
                }
                return VIEW_TYPE_TOP;
            }
            case ALT_COLUMNS_WITH_FIRST_BOTTOM: {
                if (grid > 0) {
                    int column = position % grid;
                    if (column % 2 == 0)
                        return VIEW_TYPE_BOTTOM;
                    return VIEW_TYPE_BOTTOM_REVERSE;
                }
                return VIEW_TYPE_BOTTOM;
            }
            // The base adapter returns 0 here, which equals VIEW_TYPE_BOTTOM.
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, int position) {
        PageSectionContentServices.Service service = list.get(position);
        if (_holder instanceof ServiceViewHolder) {
            ServiceViewHolder holder = (ServiceViewHolder) _holder;

            // Only the bordered layouts contain this card, so the plain layouts skip the card
            // styling.
            if (holder.cvBorder != null) {
                holder.cvBorder.setCardBackgroundColor(cell_bg_color);
                holder.cvBorder.setCardElevation(0);
                holder.cvBorder.setStrokeColor(borderShadowColor);
            }
            // Everything below is set on every bind, because recycled holders keep whatever the
            // previous item left on them.
            holder.llMain.setBackgroundColor(cell_bg_color);
            FontIcon icon = service.icon;
            DBFileModel file = getImageFile(service.image);
            // The whole icon and image block is hidden only when the service has neither a font
            // icon nor a resolvable image file. Otherwise each of the two parts is shown or hidden
            // on its own.
            if (icon == null && file == null) {
                holder.llServiceIcon.setVisibility(View.GONE);
            } else {
                holder.llServiceIcon.setVisibility(View.VISIBLE);
                if (icon == null) {

                    ServiceIconHelper.setVisibility(holder.icon, false);
                } else {
                    ServiceIconHelper.setVisibility(holder.icon, true);
                    FontCache.setFontIcon(context, ServiceIconHelper.getTextIcon(holder.icon), icon, iconColor);
                }

                if (file == null) {
                    holder.rectWLayout.setVisibility(View.GONE);

                } else {
                    holder.rectWLayout.setVisibility(View.VISIBLE);

                    // The requested size follows the holder's ratio box. ratioX is 1 and ratioY is
                    // h/w from the constructor, so cellWidth 316 with a 16:9 ratio requests 316 by
                    // 0.5625 * 316 = 177.75, rounded to 178. The crop pivot is applied only once
                    // the image has loaded.
                    ImageUtils.setImage(context, holder.ivImage, file, new ImageUtils.ImageCallback() {
                        @Override
                        public void onSuccess() {
                            ImageStyle.setCropPivot(imageStyle, holder.ivImage);
                        }

                        @Override
                        public int getTargetWidth() {
                            return Math.round(holder.rectWLayout.getRatioX() * cellWidth);
                        }

                        @Override
                        public int getTargetHeight() {
                            return Math.round(holder.rectWLayout.getRatioY() * cellWidth);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }

            // An overlay cell has nothing to lay its text over without an image, so the text block
            // is hidden; shown again when a recycled holder gets an item with one.
            if (getItemViewType(position) == VIEW_TYPE_OVERLAY && file == null) {
                holder.llServiceContent.setVisibility(View.GONE);
            } else {
                holder.llServiceContent.setVisibility(View.VISIBLE);
            }
            // Styles are applied before the text is set, on every bind.
            if (styleServiceTitle != null) {
                styleServiceTitle.apply(context, holder.tvTitle);
            }
            ViewUtils.setText(holder.tvTitle, service.sTitle);

            if (styleServiceDescription != null) {
                styleServiceDescription.apply(context, holder.tvDescription);
            }
            ViewUtils.setText(holder.tvDescription, service.sDescription);


            // Fills only the one button slot the holder picked; it hides a button whose title is
            // missing or empty.
            ServiceButtons.setServiceButtonText(holder.serviceButtons, service.button_1, service.button_2, callback);
            addVerticalSpaceBetweenButtons(holder.serviceButtons, service);

            // Stays null when there is no callback, and that null is what the bookmark adapter
            // receives.
            ArrayList<DBBookmarkModel> bookmarks = null;
            if (callback != null) {
                bookmarks = callback.getBookmarks(service.bookmarks);
            }
            RecyclerView.Adapter rvBookmarkAdapter = holder.rvBookmark.getAdapter();

            // After the first bind the nested adapter is reused; only its list is swapped and then
            // refreshed.
            if (rvBookmarkAdapter instanceof BookmarkIconAdapter) {
                BookmarkIconAdapter bookmarkAdapter = ((BookmarkIconAdapter) rvBookmarkAdapter);
                bookmarkAdapter.setList(bookmarks);
                bookmarkAdapter.notifyDataSetChanged();
            } else {
                // The first bind of a holder creates the nested adapter and layout manager once.
                // Tapping a bookmark icon always opens it as INTERNAL and ignores the service's
                // own target.
                BookmarkIconAdapter bookmarkAdapter = new BookmarkIconAdapter(context, bookmarks, bookmarkIcon, new BookmarkIconAdapter.Callback() {
                    @Override
                    public void onViewClick(DBBookmarkModel model, int position) {
                        if (ServicesAdapter.this.callback != null)
                            ServicesAdapter.this.callback.openBookmark(model.id, BookmarkTarget.INTERNAL);
                    }

                    @Override
                    public DBFileModel getIconFile(int position) {
                        return callback.getImageFile(position);
                    }
                });

                // Both scroll directions are turned off, so the bookmark icons wrap onto flex rows
                // and the outer list does all the scrolling. Any layout params handed in are
                // rewrapped as flexbox params.
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context) {
                    @Override
                    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
                        return new FlexboxLayoutManager.LayoutParams(lp);
                    }

                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                holder.rvBookmark.setLayoutManager(flexboxLayoutManager);
                holder.rvBookmark.setAdapter(bookmarkAdapter);
            }

            // Replaced on every bind, so a recycled holder never opens the previous item's link.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // A page id above 0 takes precedence over a bookmark id. When neither is
                        // positive, a tap does nothing. An unknown target name falls back to
                        // INTERNAL.
                        if (service.page > 0) {
                            callback.openPage(service.page);

                        } else if (service.bookmark > 0) {
                            callback.openBookmark(service.bookmark, BookmarkTarget.getByName(service.target, BookmarkTarget.INTERNAL));
                        }
                    }
                }
            });
        }
    }

    /**
     * Splits the style's button_hspace between the two buttons of the slot the holder picked, as a
     * bottom margin on the first and a top margin on the second.
     */
    private void addVerticalSpaceBetweenButtons(ServiceButtons serviceButtons,
                                                PageSectionContentServices.Service service) {
        // Without a services style there is no button_hspace, and a missing button has no title.
        if (service == null || serviceButtons == null || services == null
                || service.button_1 == null || service.button_2 == null) {
            return;
        }
        String title1 = service.button_1.title;
        String title2 = service.button_2.title;

        // Applied only when both titles are non-empty, since only then are both buttons visible.
        // Example: button_hspace 12 gives 6 px below the first button and 6 px above the second.
        if (title1 != null && !TextUtils.isEmpty(title1) && title2 != null && !TextUtils.isEmpty(title2)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) serviceButtons.button1.tvButton.getLayoutParams();
            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) serviceButtons.button2.tvButton.getLayoutParams();

            params.bottomMargin = services.button_hspace / 2;
            params2.topMargin = services.button_hspace / 2;
        }
    }

    /**
     * Resolves an image id through the callback. Without a callback the result is null, and the
     * bind then hides the image.
     */
    private DBFileModel getImageFile(int imageId) {
        if (callback != null) {
            return callback.getImageFile(imageId);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the views of any of the layouts and configures them once from the adapter's fields.
     * Lookups that a layout lacks, such as the border views, return null and are checked before
     * use.
     */
    private class ServiceViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView cvBorder;
        private ClipViewGroup cvgBorder;
        private LinearLayout llMain;
        private LinearLayout llServiceIcon;

        private ClipViewGroup clipViewGroup;
        private ImageView ivImage;
        private RectWLayout rectWLayout;

        private ServiceIconHelper icon;
        private ServiceIconHelper iconTop;
        private ServiceIconHelper iconCenter;
        private ServiceIconHelper iconBottom;

        private LinearLayout llServiceContent;
        private TextView tvTitle;

        private ServiceButtons serviceButtonsBeforeTitle;
        private ServiceButtons serviceButtonsBetweenTitleAndDescription;
        private ServiceButtons serviceButtonsAfterDescription;
        private ServiceButtons serviceButtonsAfterBookmarks;

        private ServiceButtons serviceButtons;
        private TextView tvDescription;
        private RecyclerView rvBookmark;

        public ServiceViewHolder(@NonNull View itemView) {
            super(itemView);

            // The border clip group gets the shared rounded drawable and the 4 dp radius so the
            // cell's content is clipped to rounded corners.
            cvBorder = itemView.findViewById(R.id.card_view_border);
            cvgBorder = itemView.findViewById(R.id.clip_view_group_border);
            if (cvgBorder != null)
                cvgBorder.setClipProperties(true, borderBgDrawable, borderRadiusInPx);
            llMain = itemView.findViewById(R.id.main_layout);
            {
                llServiceIcon = itemView.findViewById(R.id.layout_service_image_icon);
                {
                    // All three icon slots are built and hidden, then only the one chosen by the
                    // style is shown. The centre slot gets no corner radius. icon is the slot that
                    // onBindViewHolder fills.
                    iconTop = new ServiceIconHelper(itemView.findViewById(R.id.layout_service_icon_top), iconSize, serviceIconBgColor, serviceIconBgRadius);
                    iconCenter = new ServiceIconHelper(itemView.findViewById(R.id.layout_service_icon_center), iconSize, serviceIconBgColor, 0);
                    iconBottom = new ServiceIconHelper(itemView.findViewById(R.id.layout_service_icon_bottom), iconSize, serviceIconBgColor, serviceIconBgRadius);
                    ServiceIconHelper.setVisibility(iconTop, false);
                    ServiceIconHelper.setVisibility(iconCenter, false);
                    ServiceIconHelper.setVisibility(iconBottom, false);
                    // Without a style or an icon position, the icon goes in the top slot.
                    if (services == null || services.icon == null) {
                        icon = iconTop;
                    } else {
                        switch (services.icon) {
                            case TOP:
                                icon = iconTop;
                                break;
                            case BOTTOM:
                                icon = iconBottom;
                                break;
                            case ABOVE_IMAGE:
                                icon = iconCenter;
                                break;
                        }
                    }
                    ServiceIconHelper.setVisibility(icon, true);
                }
                rectWLayout = itemView.findViewById(R.id.rect_layout);
                {
                    clipViewGroup = itemView.findViewById(R.id.clip_view_group);
                    ivImage = itemView.findViewById(R.id.image);
                    ImageStyle.onInitView(imageStyle, clipViewGroup, ivImage);
                }

            }

            // Text spacing is applied once per holder. Without a style it is 0, which
            // applyTextVerticalSpace ignores.
            llServiceContent = itemView.findViewById(R.id.layout_service_content);
            ServicesAdapter.this.applyTextVerticalSpace(llServiceContent, services == null ? 0 : services.text_vspace);
            {
                tvTitle = itemView.findViewById(R.id.title);
                tvDescription = itemView.findViewById(R.id.description);

                // Buttons are centred when there is no style.
                ServiceButtonHorizontal horizontalBtn = ServiceButtonHorizontal.CENTER;
                if (services != null) horizontalBtn = services.button_horizontal;
                serviceButtonsBeforeTitle = new ServiceButtons(context, itemView.findViewById(R.id.buttons_before_title), buttonStyle1, buttonStyle2, horizontalBtn);
                serviceButtonsBetweenTitleAndDescription = new ServiceButtons(context, itemView.findViewById(R.id.buttons_between_title_and_descriptions), buttonStyle1, buttonStyle2, horizontalBtn);
                serviceButtonsAfterDescription = new ServiceButtons(context, itemView.findViewById(R.id.buttons_after_description), buttonStyle1, buttonStyle2, horizontalBtn);
                serviceButtonsAfterBookmarks = new ServiceButtons(context, itemView.findViewById(R.id.buttons_after_bookmarks), buttonStyle1, buttonStyle2, horizontalBtn);

                ServiceButtons.setVisibility(serviceButtonsBeforeTitle, false);
                ServiceButtons.setVisibility(serviceButtonsBetweenTitleAndDescription, false);
                ServiceButtons.setVisibility(serviceButtonsAfterDescription, false);
                ServiceButtons.setVisibility(serviceButtonsAfterBookmarks, false);
                // As with the icons, the four button slots are built and hidden and only the
                // chosen one is shown. Without a style or a vertical position, the buttons go
                // after the description.
                if (services == null || services.button_vertical == null) {
                    serviceButtons = serviceButtonsAfterDescription;
                } else {
                    switch (services.button_vertical) {
                        case AFTER_BOOKMARKS:
                            serviceButtons = serviceButtonsAfterBookmarks;
                            break;
                        case AFTER_DESCRIPTION:
                            serviceButtons = serviceButtonsAfterDescription;
                            break;
                        case BEFORE_TITLE:
                            serviceButtons = serviceButtonsBeforeTitle;
                            break;
                        case BETWEEN_TITLE_AND_DESCRIPTION:
                            serviceButtons = serviceButtonsBetweenTitleAndDescription;
                            break;
                    }
                }
                ServiceButtons.setVisibility(serviceButtons, true);

                rvBookmark = itemView.findViewById(R.id.rv_bookmark);

            }

            // Fixes the image box at the full cell width with a height of width * h / w. Example:
            // a 1:1 ratio, the no-style default, gives a square.
            rectWLayout.setRatioX(1);
            rectWLayout.setRatioY((float) ratio.hFactor / ratio.wFactor);
            rectWLayout.postInvalidate();

            // Only right-side content splits the row by weight. Example: image_width 40 gives the
            // image 40 of 100 parts and the text 60.
            if (services != null && services.content == ServiceContentType.RIGHT) {
                llMain.setWeightSum(100);
                LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) llServiceIcon.getLayoutParams();
                paramsImg.weight = services.image_width;
                LinearLayout.LayoutParams paramsCon = (LinearLayout.LayoutParams) llServiceContent.getLayoutParams();
                paramsCon.weight = 100 - services.image_width;
                llMain.postInvalidate();
            }

            // Every cell is cellWidth wide. Vertical lists let the height wrap its content, while
            // any other direction fills the parent's height.
            RelativeLayout.LayoutParams params;
            if (direction == PageScrollDirection.VERTICAL) {
                params = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            }


            params.leftMargin = cell_margin_horizontal;
            params.rightMargin = cell_margin_horizontal;

            params.topMargin = cell_margin_vertical;
            params.bottomMargin = cell_margin_vertical;

            itemView.setLayoutParams(params);

            // Paddings are resolved against the phone width, so they scale with the device rather
            // than with the cell.
            int pw = DeviceUtils.getPhoneWidth(context);
            int[] paddings = imagePadding.getPaddingArray(pw);
            ivImage.setPadding(paddings[Padding.PADDING_LEFT], paddings[Padding.PADDING_TOP], paddings[Padding.PADDING_RIGHT], paddings[Padding.PADDING_BOTTOM]);

            paddings = contentPadding.getPaddingArray(pw);
            llServiceContent.setPadding(paddings[Padding.PADDING_LEFT], paddings[Padding.PADDING_TOP], paddings[Padding.PADDING_RIGHT], paddings[Padding.PADDING_BOTTOM]);

        }
    }

    /**
     * Wraps one button slot: a LinearLayout holding button1 and button2, each styled from the
     * section's button styles.
     */
    private static class ServiceButtons {
        private LinearLayout llView;
        private ServiceButton button1;
        private ServiceButton button2;

        public ServiceButtons(Context context, View view, ButtonStyle btnStyle1, ButtonStyle btnStyle2, ServiceButtonHorizontal horizontalBtn) {

            llView = (LinearLayout) view;

            button1 = new ServiceButton(context, view.findViewById(R.id.button1), btnStyle1);
            button2 = new ServiceButton(context, view.findViewById(R.id.button2), btnStyle2);

            // JUSTIFY stretches both buttons to the full width instead of setting a gravity.
            switch (horizontalBtn) {
                case CENTER:
                    llView.setGravity(Gravity.CENTER);
                    break;
                case LEFT:
                    llView.setGravity(Gravity.LEFT);
                    break;
                case RIGHT:
                    llView.setGravity(Gravity.RIGHT);
                    break;
                case JUSTIFY:
                    button1.tvButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    button2.tvButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
            }
        }

        /**
         * Accepts null so callers can hide or show any slot without checking for it first.
         */
        public static void setVisibility(ServiceButtons serviceButtons, boolean isVisible) {
            if (serviceButtons != null) {
                serviceButtons.llView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Each button is shown with its title and link, or hidden when its content is null or its
         * title is empty. A slot that is null is skipped.
         */
        public static void setServiceButtonText(ServiceButtons serviceButtons, PageSectionContentServices.ServiceButton cButton1,
                                                PageSectionContentServices.ServiceButton cButton2, Callback callback) {
            if (serviceButtons == null) {
                return;
            }
            if (cButton1 == null || TextUtils.isEmpty(cButton1.title)) {
                serviceButtons.button1.hide();
            } else {
                serviceButtons.button1.setText(cButton1, callback);
            }

            if (cButton2 == null || TextUtils.isEmpty(cButton2.title)) {
                serviceButtons.button2.hide();
            } else {
                serviceButtons.button2.setText(cButton2, callback);
            }
        }
    }

    /**
     * Styles one button's TextView from a ButtonStyle. Without a style, the view keeps what its
     * layout gives it.
     */
    private static class ServiceButton {
        private TextView tvButton;

        public ServiceButton(Context context, View view, ButtonStyle style) {
            tvButton = (TextView) view;
            if (style != null) {
                int bgColor = ColorUtils.getColor(context, style.bg_color, style.bg_color_alpha, R.color.vp_theme_bg);
                int borderColor = ColorUtils.getColor(context, style.border_color, style.border_color_alpha, R.color.vp_theme_text);
                int borderWidth = Math.round(style.border_width);
                int borderRadius = style.radius;

                tvButton.setBackground(null);

                // The background is rebuilt from the style. The fill color falls back to the theme
                // background and the stroke color to the theme text color, while corners and
                // stroke are added only when their values are above 0.
                GradientDrawable gradientDrawable = new GradientDrawable();

                gradientDrawable.setColor(bgColor);
                if (borderRadius > 0) gradientDrawable.setCornerRadius(borderRadius);
                if (borderWidth > 0) gradientDrawable.setStroke(borderWidth, borderColor);

                tvButton.setBackground(gradientDrawable);

                int paddingHorizontal = style.margin_horizontal_in_px;
                // Adds 10 px to the style's vertical spacing. Example: margin_vertical_in_px 8
                // gives 18 px of top and bottom padding.
                int paddingVertical = style.margin_vertical_in_px + 10;

                tvButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                style.apply(context, tvButton);
            }
        }

        public void show() {
            tvButton.setVisibility(View.VISIBLE);
        }

        public void hide() {
            tvButton.setVisibility(View.GONE);
        }

        /**
         * show() brings back a button that an earlier bind hid. As with cells, a page id above 0
         * wins over a bookmark id, and an unknown target falls back to INTERNAL.
         */
        public void setText(PageSectionContentServices.ServiceButton cButton, Callback callback) {
            if (cButton == null) return;
            show();
            tvButton.setText(cButton.title);
            tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cButton.page > 0) {
                        if (callback != null)
                            callback.openPage(cButton.page);
                    } else if (cButton.bookmark > 0) {
                        if (callback != null) {
                            callback.openBookmark(cButton.bookmark, BookmarkTarget.getByName(cButton.target, BookmarkTarget.INTERNAL));
                        }
                    }
                }
            });
        }

    }

    /**
     * Created for the reverse view types; it adds nothing to ServiceViewHolder, so binding is
     * identical.
     */
    private class ServiceReverseViewHolder extends ServicesAdapter.ServiceViewHolder {

        public ServiceReverseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Supplied by the host. It opens pages and bookmarks, and resolves file and bookmark ids into
     * models for images, icons and the bookmark list.
     */
    public interface Callback {
        void openPage(int pageId);

        void openBookmark(int bookmarkId, BookmarkTarget target);

        DBFileModel getImageFile(int fileId);

        ArrayList<DBBookmarkModel> getBookmarks(ArrayList<Integer> bookmarkIds);
    }
}
