/*
 * Renders a list of product items as cells showing an image, title, subtitle, optional rating,
 * prices, cart controls and an optional description. The constructor works out the shared sizes,
 * radius and cart colours from the section style, the screen and content widths and the project's
 * order module. onCreateViewHolder picks a layout, and SkuViewHolder sizes the image box, cart
 * background and cell margins from those fields. onBindViewHolder fills each cell, asking the
 * Callback for the image file and cart state and sending add and remove clicks back to it. Every
 * view whose visibility depends on the item is reset on each bind, so a recycled cell does not
 * keep stale content.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils.StringParam;
import io.alvarix.app.misc.util.LocalizeStringUtils.StringParamData;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.component.CartButton;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.Module;
import io.alvarix.app.model.db.component.Sku;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionStyleSkus;
import io.alvarix.app.ui.component.ServiceContentType;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;

import java.util.ArrayList;

/**
 * Most per-cell decisions are made once in the constructor and kept in fields, so binding only
 * reads them. A null section style selects a fixed default look with no margins, no sku style and
 * vertical cells.
 */
public class SkusAdapter extends RecyclerView.Adapter {
    /**
     * Read by position in onBindViewHolder, and its size is the item count.
     */
    private ArrayList<DBSkuModel> skus;
    private DBProjectModel project;
    private Context mContext;
    /**
     * Margins are applied on both sides of each cell, so adjacent cells are separated by twice
     * this value. Both margins stay 0 when the style is null.
     */
    private int cell_margin_horizontal;
    private int cell_margin_vertical;
    private final LayoutInflater inflater;
    private Callback callback;
    /**
     * Set only for horizontal scrolling. Vertical cells use MATCH_PARENT, so the 0 left in that
     * case is never read.
     */
    private int cellWidth;

    private PageSectionStyleSkus style;
    private ImageStyle imageStyle;
    /**
     * Null exactly when the section style is null. The bind code relies on this when it reads
     * this.style after checking only styleSku.
     */
    private Sku styleSku;
    private int imageWidth;
    private int imageHeight;
    /**
     * Either 3dp converted to pixels or the style's cart_button radius, which is used as given
     * without conversion.
     */
    private float radiusInPixel;

    private int cellBgColor;
    private int cartColor;
    private int cartBgColor;
    private int cartStrokeColor;
    /**
     * Text and icon come only from the project's order module. The style can come from the module
     * or the section style.
     */
    public String cartButtonText;
    public FontIcon cartButtonIcon;
    public CartButton cartButtonStyle;
    private boolean isOrderEnabled;
    private PageScrollDirection direction;

    public SkusAdapter(Context context, DBProjectModel project,
                       ArrayList<DBSkuModel> skus, float contentWidth,
                       PageSectionStyleSkus style, Callback callback, boolean isOrderEnabled) {
        this.project = project;
        this.skus = skus;
        this.mContext = context;
        this.style = style;
        this.callback = callback;
        this.isOrderEnabled = isOrderEnabled;
        inflater = LayoutInflater.from(this.mContext);

        // Only the margin calculation below uses the screen width. Image sizes use the
        // contentWidth argument.
        int screenWidth = DeviceUtils.getPhoneWidth(this.mContext);
        this.direction = PageScrollDirection.VERTICAL;
        if (style == null) {
            this.cellBgColor = Color.WHITE;
            // With no style the image is 30% of the content width and square, e.g. contentWidth
            // 1000 gives 300 by 300.
            this.imageWidth = Math.round(30 * contentWidth / 100);
            this.imageHeight = this.imageWidth;
            this.radiusInPixel = ViewUtils.getDpToPx(mContext, 3);
        } else {
            // The style margin is a percentage of screen width, halved per side. E.g.
            // margin_horizontal 4 on a 1080 px screen gives round(2 * 1080 / 100) = 22 px on each
            // side.
            this.cell_margin_horizontal = Math.round(style.cell.margin_horizontal / 2.0F * screenWidth / 100);
            this.cell_margin_vertical = Math.round(style.cell.margin_vertical / 2.0F * screenWidth / 100);

            this.imageStyle = style.image;
            this.cellBgColor = ColorUtils.getColor(context, style.cell.bg_color, style.cell.bg_color_alpha, R.color.vp_white);
            this.styleSku = style.sku;
            this.direction = style.grid.direction;
            if (this.direction == PageScrollDirection.HORIZONTAL) {
                // grid.height is read as a percentage of content width. E.g. 40 with contentWidth
                // 1000 makes each cell 400 px wide.
                this.cellWidth = Math.round(style.grid.height * contentWidth / 100);
            }
            if (style.sku.content == ServiceContentType.BOTTOM) {
                if (style.grid.direction == PageScrollDirection.VERTICAL) {
                    // For bottom content in a vertical grid, the image spans one grid column, e.g.
                    // 1000 / 3 rounds to 333.
                    this.imageWidth = Math.round(contentWidth / style.grid.grid);
                } else this.imageWidth = Math.round(contentWidth * style.sku.image_width / 100);
            } else {
                // Any other case sizes the image as image_width percent of the content width.
                this.imageWidth = Math.round(contentWidth * style.sku.image_width / 100);
            }
            if (style.image_ratio != null) {
                // The height follows the ratio, with the 1f factor forcing float division. E.g.
                // width 333 with wFactor 4 and hFactor 3 gives round(249.75) = 250.
                this.imageHeight = Math.round(this.imageWidth * style.image_ratio.hFactor / (style.image_ratio.wFactor * 1f));
            } else this.imageHeight = this.imageWidth;

            if (style.cart_button == null) {
                this.radiusInPixel = ViewUtils.getDpToPx(mContext, 3);
            } else this.radiusInPixel = style.cart_button.radius;
        }

        // Defaults are black content on a white button with a stroke in the content colour. They
        // are replaced below if a cart button style is found.
        if (isOrderEnabled) {
            this.cartColor = ContextCompat.getColor(mContext, R.color.vp_black);
            this.cartBgColor = ContextCompat.getColor(mContext, R.color.vp_white);
            this.cartStrokeColor = this.cartColor;

            // Each level of the module, order and cart chain may be null. A missing link leaves
            // text, icon and style unset.
            Module module = project.getModule(context);
            if (module != null) {
                Module.Order orderModule = module.getOrder();
                if (orderModule != null) {
                    Module.CartButtonText cartBtn = orderModule.cart;
                    if (cartBtn != null) {
                        this.cartButtonText = cartBtn.text;
                        this.cartButtonIcon = cartBtn.icon;
                        this.cartButtonStyle = cartBtn.cartButton;
                    }
                }
            }

            // A section-level cart button style takes priority over the module's, but text and
            // icon still come only from the module.
            if (style != null && style.cart_button != null)
                this.cartButtonStyle = style.cart_button;

            if (this.cartButtonStyle != null) {
                // Content colour uses a fixed alpha of 100, while background and border take their
                // alpha from the style.
                this.cartColor = ColorUtils.getColor(mContext,
                        this.cartButtonStyle.color,
                        100,
                        R.color.vp_black);
                this.cartBgColor = ColorUtils.getColor(mContext,
                        this.cartButtonStyle.bg_color,
                        this.cartButtonStyle.bg_color_alpha,
                        R.color.vp_white);
                this.cartStrokeColor = ColorUtils.getColor(mContext,
                        this.cartButtonStyle.border_color,
                        this.cartButtonStyle.border_color_alpha,
                        R.color.vp_black);
            }
        }

        // Called even when imageStyle is null, which is the case whenever the section style is
        // null.
        ImageStyle.initBgDrawable(this.imageStyle, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only RIGHT and BOTTOM choose a layout. Any other content value, or no sku style, falls
        // back to the right layout below.
        View view = null;
        if (styleSku != null)
            switch (styleSku.content) {
                case RIGHT:
                    view = inflater.inflate(R.layout.layout_sku_item_right, parent, false);
                    break;
                case BOTTOM:
                    view = inflater.inflate(R.layout.layout_sku_item_bottom, parent, false);
                    break;
            }
        if (view == null)
            view = inflater.inflate(R.layout.layout_sku_item_right, parent, false);
        return new SkuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates SkuViewHolder, so this check always passes for holders
        // of this adapter.
        if (holder instanceof SkuViewHolder) {
            final SkuViewHolder vh = (SkuViewHolder) holder;
            final DBSkuModel sku = this.skus.get(position);
            vh.itemView.setBackgroundColor(this.cellBgColor);

            // Null when there is no callback or the callback has no file. The whole image box is
            // then hidden rather than left empty.
            DBFileModel icon_file = this.getIconFile(sku.icon_file_id);
            if (icon_file == null) {
                vh.clipViewGroup.setVisibility(View.GONE);
            } else {
                vh.clipViewGroup.setVisibility(View.VISIBLE);
                // Image loading is asked for the precomputed box size. The crop pivot is applied
                // only after a successful load, and the error callback does nothing.
                ImageUtils.setImage(this.mContext, vh.ivImage, icon_file, new ImageUtils.ImageCallback() {
                    @Override
                    public void onSuccess() {
                        ImageStyle.setCropPivot(imageStyle, vh.ivImage);
                    }

                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public int getTargetWidth() {
                        return imageWidth;
                    }

                    @Override
                    public int getTargetHeight() {
                        return imageHeight;
                    }
                });
            }

            // setText applies the text style only for non-empty text. Without a section style,
            // title and subtitle are shown unstyled.
            this.setText(vh.tvTitle, sku.title, this.style == null ? null : this.style.skuTitle);
            this.setText(vh.tvSubtitle, sku.subtitle, this.style == null ? null : this.style.skuSubtitle);

            // Formatted with the project's currency. The same variable is reused for the sale
            // price further down.
            String price = StringUtils.getAmount(project.getCurrency(), sku.regular_price);
            this.setText(vh.tvRegularPrice, price, this.style == null ? null : this.style.price);

            // Hidden first so a recycled cell cannot show a previous item's rating.
            vh.llRatingBar.setVisibility(View.GONE);
            if (this.styleSku != null && this.styleSku.rating_visibility) {
                float rating = sku.getRating();
                int rating_count = sku.getRatingCount();
                // The bar shows if either value is non-zero. E.g. rating 4.5 with count 0 shows
                // "4.5★" and hides the count.
                if (rating != 0 || rating_count != 0) {
                    vh.llRatingBar.setVisibility(View.VISIBLE);
                    vh.tvStarRating.setBackground(null);
                    GradientDrawable shape = new GradientDrawable();
                    // The star badge gets a new rounded background on each bind, colored from the
                    // sku style with a green fallback.
                    shape.setColor(ColorUtils.getColor(mContext, styleSku.rating_star_bg_color, styleSku.rating_star_bg_color_alpha, R.color.vp_green));
                    shape.setCornerRadius(styleSku.rating_star_radius);
                    vh.tvStarRating.setBackground(shape);
                    // this.style is not null here, because styleSku is only ever set from it.
                    int rating_star_margin_vertical_px = this.style.rating_star_margin_vertical_px;
                    int rating_star_margin_horizontal_px = this.style.rating_star_margin_horizontal_px;
                    this.setText(vh.tvStarRating, String.valueOf(rating) + "★", this.style.ratingStar);
                    vh.tvStarRating.setPadding(
                            rating_star_margin_horizontal_px, rating_star_margin_vertical_px,
                            rating_star_margin_horizontal_px, rating_star_margin_vertical_px);
                    if (rating_count > 0) {
                        int rating_count_margin_vertical_px = this.style.rating_count_margin_vertical_px;
                        int rating_count_margin_horizontal_px = this.style.rating_count_margin_horizontal_px;
                        this.setText(vh.tvRatingCount, rating_count + " " + LocalizeStringUtils
                                .getString(mContext, R.string.txt_rating), this.style.ratingCount);
                        vh.tvRatingCount.setPadding(
                                rating_count_margin_horizontal_px, rating_count_margin_vertical_px,
                                rating_count_margin_horizontal_px, rating_count_margin_vertical_px);
                    } else vh.tvRatingCount.setVisibility(View.GONE);

                    // Alignment values are matched exactly as strings, "right" and "centre" here.
                    // Any other string aligns to the start.
                    switch (this.styleSku.rating_alignment) {
                        case "right":
                            vh.llRatingBar.setGravity(Gravity.END);
                            break;
                        case "centre":
                            vh.llRatingBar.setGravity(Gravity.CENTER_HORIZONTAL);
                            break;
                        default:
                            vh.llRatingBar.setGravity(Gravity.START);
                            break;
                    }
                }
            } else vh.llRatingBar.setVisibility(View.GONE);

            // This gravity is set on every bind and overrides the one set from
            // cart_button_horizontal when the holder was created. Without a sku style the layout's
            // gravity stays.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.cvgCartBg.getLayoutParams();
            // The cart alignment matches "right" and "center", spelled unlike the rating
            // alignment's "centre".
            if (this.styleSku != null) switch (this.styleSku.cart_button_alignment) {
                case "right":
                    layoutParams.gravity = Gravity.END;
                    break;
                case "center":
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                default:
                    layoutParams.gravity = Gravity.START;
                    break;
            }

            // During a sale the regular price is struck through, and the discount percentage is
            // worked out from the regular and sale prices. Otherwise the strike a recycled cell
            // may carry is cleared.
            if (sku.isSalesTime()) {
                // Adds the strike-through flag while keeping the view's other paint flags.
                vh.tvRegularPrice.setPaintFlags(vh.tvRegularPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                StringParamData data = new StringParamData();
                // The percentage string is placed into the localized sale-off text via the
                // SALE_OFF parameter.
                data.add(StringParam.SALE_OFF, StringUtils.getOffPercentageString(sku.regular_price, sku.sale_price));
                String offPriceString = LocalizeStringUtils.getString(mContext, R.string.txt_sale_off, data);
                this.setText(vh.tvSaleOffPercentage, offPriceString, this.style == null ? null : this.style.offPrice);
                price = StringUtils.getAmount(project.getCurrency(), sku.sale_price);
                this.setText(vh.tvSalePrice, price, this.style == null ? null : this.style.salePrice);
            } else {
                vh.tvRegularPrice.setPaintFlags(vh.tvRegularPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                vh.tvSalePrice.setVisibility(View.GONE);
                vh.tvSaleOffPercentage.setVisibility(View.GONE);
            }

            // Without a style the layout's gravity stays.
            if (this.style != null) switch (this.style.price.align) {
                case RIGHT:
                    vh.llPriceBar.setGravity(Gravity.END);
                    break;
                case CENTER:
                    vh.llPriceBar.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
                default:
                    vh.llPriceBar.setGravity(Gravity.START);
                    break;
            }

            // Both cart containers start hidden, and exactly one is shown again when ordering is
            // enabled and the callback answers. The cart background is only ever made visible
            // here, never hidden.
            vh.llCart.setVisibility(View.GONE);
            vh.llCartPlus.setVisibility(View.GONE);
            if (this.isOrderEnabled) {
                vh.cvgCartBg.setVisibility(View.VISIBLE);
                ViewUtils.setThemeColor(vh.cvgCartBg, this.cartBgColor, this.cartStrokeColor);

                // A null cart means the item is not in the cart, so the plain add button shows.
                // Otherwise the minus, count and plus stepper shows. The callback must be non-null
                // when ordering is enabled.
                DBCartModel cart = this.callback.getCart(sku.id);
                if (cart == null) {
                    vh.llCart.setVisibility(View.VISIBLE);
                    vh.tvAddCart.setVisibility(View.GONE);
                    vh.tvIconCart.setVisibility(View.GONE);
                    // Text and icon are each hidden unless present, so the button may show text,
                    // icon, both or neither.
                    if (!TextUtils.isEmpty(this.cartButtonText)) {
                        vh.tvAddCart.setVisibility(View.VISIBLE);
                        ViewUtils.setText(vh.tvAddCart, this.cartButtonText);
                        if (this.cartButtonStyle != null && this.cartButtonStyle.textStyle != null) {
                            this.cartButtonStyle.textStyle.apply(this.mContext, vh.tvAddCart);
                        }
                    }
                    if (this.cartButtonIcon != null) {
                        vh.tvIconCart.setVisibility(View.VISIBLE);
                        // This changes the icon object shared by all cells, so the colour holds
                        // for every later bind too. Without a cart button style it keeps its own.
                        if (this.cartButtonIcon.isDefaultIcon && this.cartButtonStyle != null)
                            this.cartButtonIcon.color = this.cartButtonStyle.color;
                        // The glyph is drawn in the resolved cart content colour.
                        FontCache.setFontIcon(mContext, vh.tvIconCart, this.cartButtonIcon, this.cartColor);
                    }
                    // Listeners are set again on every bind so a recycled cell acts on the item it
                    // currently shows.
                    vh.llCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.addInCart(sku);
                        }
                    });
                } else {
                    vh.llCartPlus.setVisibility(View.VISIBLE);
                    // The stepper buttons invert the add-button colours: content colour as
                    // background and background colour as text.
                    ViewUtils.setText(vh.tvRemoveItem, "-");
                    vh.tvRemoveItem.setBackgroundColor(this.cartColor);
                    vh.tvRemoveItem.setTextColor(this.cartBgColor);
                    vh.tvRemoveItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.removeFromCart(sku);
                        }
                    });

                    // Shows the quantity held in the cart record returned by the callback.
                    ViewUtils.setText(vh.tvItemCount, String.valueOf(cart.quantity));
                    vh.tvItemCount.setBackgroundColor(this.cartBgColor);
                    if (this.cartButtonStyle != null && this.cartButtonStyle.textStyle != null)
                        this.cartButtonStyle.textStyle.apply(this.mContext, vh.tvAddCart);

                    ViewUtils.setText(vh.tvAddItem, "+");
                    vh.tvAddItem.setBackgroundColor(this.cartColor);
                    vh.tvAddItem.setTextColor(this.cartBgColor);
                    vh.tvAddItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.addInCart(sku);
                        }
                    });
                }
            }

            // Hidden by default, and filled only when the sku style asks for descriptions.
            vh.tvDescription.setVisibility(View.GONE);
            if (this.styleSku != null && this.styleSku.description_visibility) {
                this.setText(vh.tvDescription, sku.description, this.style == null ? null : this.style.skuDescription);
            }
        }
    }

    /**
     * Text is always set. Styling is skipped for empty or null text and for a null style.
     */
    private void setText(TextView textView, String text, PageNormalTextStyle style) {
        ViewUtils.setText(textView, text);
        if (!TextUtils.isEmpty(text) && style != null) {
            style.apply(this.mContext, textView);
        }
    }

    @Override
    public int getItemCount() {
        return this.skus.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * Returns null when no callback was given, which hides the image box in onBindViewHolder.
     */
    private DBFileModel getIconFile(int file_id) {
        DBFileModel logo = null;
        if (this.callback != null) {
            logo = this.callback.getIconFile(file_id);
        }
        return logo;
    }

    /**
     * Supplies data the adapter does not hold, meaning image files and cart records by id, and
     * receives cart add and remove requests for an item.
     */
    public interface Callback {
        DBFileModel getIconFile(int file_id);

        DBCartModel getCart(int sku_id);

        void addInCart(DBSkuModel sku);
        void removeFromCart(DBSkuModel sku);
    }

    /**
     * Looks up all child views once and applies the adapter-wide sizing. That sizing depends only
     * on fields fixed in the constructor, so it is the same for every item.
     */
    private class SkuViewHolder extends RecyclerView.ViewHolder {
        private ClipViewGroup clipViewGroup;
        private ImageView ivImage;
        private TextView tvTitle;
        private TextView tvSubtitle;
        private LinearLayout llRatingBar;
        private TextView tvRatingCount;
        private TextView tvStarRating;
        private LinearLayout llPriceBar;
        private TextView tvRegularPrice;
        private TextView tvSaleOffPercentage;
        private TextView tvSalePrice;

        private ClipViewGroup cvgCartBg;
        private LinearLayout llCart;
        private TextView tvIconCart;
        private TextView tvAddCart;
        private LinearLayout llCartPlus;
        private TextView tvRemoveItem;
        private TextView tvItemCount;
        private TextView tvAddItem;
        private TextView tvDescription;

        public SkuViewHolder(@NonNull View view) {
            super(view);
            this.clipViewGroup = view.findViewById(R.id.clip_view_group);
            this.ivImage = view.findViewById(R.id.logo);
            this.tvTitle = view.findViewById(R.id.title);
            this.tvSubtitle = view.findViewById(R.id.subtitle);

            this.llRatingBar = view.findViewById(R.id.rating_bar);
            this.tvRatingCount = view.findViewById(R.id.rating_count);
            this.tvStarRating = view.findViewById(R.id.star_rating);

            this.llPriceBar = view.findViewById(R.id.ll_sale_price);
            this.tvRegularPrice = view.findViewById(R.id.regular_price);
            this.tvSaleOffPercentage = view.findViewById(R.id.sale_off_percentage);
            this.tvSalePrice = view.findViewById(R.id.sale_price);

            this.cvgCartBg = view.findViewById(R.id.layout_cart_bg);
            this.llCart = view.findViewById(R.id.layout_cart);
            this.tvIconCart = view.findViewById(R.id.icon_cart);
            this.tvAddCart = view.findViewById(R.id.add_cart);
            this.llCartPlus = view.findViewById(R.id.layout_cart_plus);
            this.tvRemoveItem = view.findViewById(R.id.remove_item);
            this.tvItemCount = view.findViewById(R.id.item_count);
            this.tvAddItem = view.findViewById(R.id.add_item);
            this.tvDescription = view.findViewById(R.id.description);

            // Clipping lets the cart background take the rounded corners given by radiusInPixel.
            this.cvgCartBg.setAllowClip(true);
            this.cvgCartBg.setRadiusInPixel(radiusInPixel);

            // The image box is forced to the computed size, whatever the inflated layout declares.
            this.clipViewGroup.getLayoutParams().width = imageWidth;
            this.clipViewGroup.getLayoutParams().height = imageHeight;
            ImageStyle.onInitView(imageStyle, this.clipViewGroup, this.ivImage);
            ViewGroup.LayoutParams layoutParams = this.cvgCartBg.getLayoutParams();
            // Gravity is only set when the parent is a LinearLayout. A null cart_button_horizontal
            // keeps the layout's own gravity.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
                if (styleSku != null && styleSku.cart_button_horizontal != null)
                    switch (styleSku.cart_button_horizontal) {
                        case CENTER:
                            linearParams.gravity = Gravity.CENTER_HORIZONTAL;
                            break;
                        case LEFT:
                            linearParams.gravity = Gravity.LEFT;
                            break;
                        case RIGHT:
                            linearParams.gravity = Gravity.RIGHT;
                            break;
                    }
            }
            RelativeLayout.LayoutParams params;
            // Vertical lists fill the width, while horizontal lists use the fixed cellWidth.
            // Height wraps content in both cases.
            if (direction == PageScrollDirection.VERTICAL)
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            else
                params = new RelativeLayout.LayoutParams(cellWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            // The same margin on left and right, and on top and bottom, so neighbouring cells are
            // spaced by double the value.
            params.leftMargin = cell_margin_horizontal;
            params.rightMargin = cell_margin_horizontal;
            params.topMargin = cell_margin_vertical;
            params.bottomMargin = cell_margin_vertical;
            view.setLayoutParams(params);
        }
    }

}
