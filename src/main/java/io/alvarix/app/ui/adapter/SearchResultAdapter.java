/*
 * Shows a capped list of search results in a RecyclerView, using a grid or list row layout chosen
 * by the search style's mode string. The constructor works out all styling once: the image style,
 * the share and favorite glyphs, their colors, radii and corner alignments. It also loads the
 * project's favorite pages into a map keyed by page id, which every bind reads to pick the active
 * or inactive favorite glyph. onBindViewHolder passes each holder to the grid or list binder. Each
 * binder loads the icon, shows or hides the badges, attaches click handlers and applies the cell
 * style. A favorite tap updates the map and the database together, so a later bind of that row
 * shows the new state.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.ShareUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.IconAlignment;
import io.alvarix.app.ui.component.PageActionsStyle;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionContentSearch;
import io.alvarix.app.ui.component.PageSectionPageStyle;
import io.alvarix.app.ui.component.PageSectionStyleSearch;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.RectangleLayout;

import java.util.ArrayList;
import java.util.Map;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private final DBProjectModel project;
    private final PageSectionStyleSearch searchStyle;
    private Context context;
    private ArrayList<DisplayModel> displayModels;
    private LayoutInflater inflater;
    /**
     * Icon files keyed by file id, read only through getIconFile; a null or empty map means no row
     * gets an icon file.
     */
    private Map<Integer, DBFileModel> mapIcon;
    /**
     * Favorite pages keyed by page id. The constructor fills it once from the database, and
     * afterwards only the favorite click handlers below change it.
     */
    private Map<Integer, DBPageModel> mapFavPages;
    private PageSectionPageStyle pageStyle;
    private ImageStyle imageStyle;
    /**
     * Upper bound on the number of rows shown; getItemCount takes the smaller of this and the
     * result count.
     */
    private int limit ;
    private FontIcon activeFavIcon,inActiveFavIcon , shareIcon ;
    /**
     * These stay 0 when their action item is missing, because int fields default to zero; a radius
     * of 0 gives square corners.
     */
    private int favBgColor , favBgRadius ,favIconSize ,shareBgColor , shareBgRadius , shareIconSize;
    /**
     * These stay null when their action item is missing, and setIconAlignment then adds no layout
     * rule for that badge.
     */
    private IconAlignment favAlignment , shareAlignment;
    /**
     * Both flags are set at the end of the constructor and decide on every bind whether the badge
     * is shown at all.
     */
    private boolean isFavEnabled = false;
    private boolean isSharingEnabled = false;


    public SearchResultAdapter(Context context, ArrayList<DisplayModel> displayModels,
                               Map<Integer, DBFileModel> mapIcon, DBProjectModel project, PageSectionStyleSearch searchStyle,
                               int limit, PageSectionContentSearch search) {
        this.context = context;
        this.displayModels = displayModels;
        this.mapIcon = mapIcon;
        this.project = project;
        this.searchStyle = searchStyle;
        // The inflater is created once and reused by every onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
        pageStyle = searchStyle.pageStyle;
        imageStyle = pageStyle.image;
        this.limit = limit;

        // Prepares the image background once per adapter, before any bind passes imageStyle to
        // onInitView.
        ImageStyle.initBgDrawable(imageStyle, context);
        if (searchStyle != null && searchStyle.pageActionsStyle != null) {
            PageActionsStyle.PageActionItem itemShare = searchStyle.pageActionsStyle.itemShare;
            PageActionsStyle.PageActionItem itemFavorite = searchStyle.pageActionsStyle.itemFavorite;

            if (itemShare != null) {
                // Share falls back to TOP_LEFT and favorite to TOP_RIGHT when the configured
                // position name does not resolve.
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
            // Keeps the two badges from sharing a corner. For example, if both resolve to
            // TOP_RIGHT, favorite stays TOP_RIGHT and share moves to BOTTOM_RIGHT. If both items
            // are missing, both alignments are null and therefore equal, so they also get
            // TOP_RIGHT and BOTTOM_RIGHT.
            if(favAlignment == shareAlignment){
                favAlignment = IconAlignment.TOP_RIGHT;
                shareAlignment = IconAlignment.BOTTOM_RIGHT;
            }
        }
        // Loaded after the style setup. Bind code checks it for null before reading it.
        mapFavPages = DatabaseClient.getAllFavoritePages(context, project.id);
        activeFavIcon = search.activeFavIcon;
        inActiveFavIcon = search.inActiveFavIcon;
        shareIcon = search.shareIcon;
        // Favorite is enabled if either glyph has a unicode value. For example, only an inactive
        // glyph set is still enough to show the badge.
        isFavEnabled = (activeFavIcon != null && activeFavIcon.unicode != null) ||
                (inActiveFavIcon != null && inActiveFavIcon.unicode != null);
        isSharingEnabled = (shareIcon != null && shareIcon.unicode != null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 means grid, matching getItemViewType; any other value inflates the list row.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.layout_grid_model_item, parent, false);
            return new SearchGridItemHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_model_item, parent, false);
            return new SearchListItemHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The result does not depend on position, so every row in one adapter gets the same view
        // type.
        String mode = searchStyle.searchStyle.search.mode;
        if (mode.equals("grid"))
            return 1;
        else return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The model is captured as final so the click listeners created below refer to this row's
        // page id.
        final DisplayModel displayModel = displayModels.get(position);
        if (holder instanceof SearchListItemHolder) {
            SearchListItemHolder vh = (SearchListItemHolder) holder;
            bindListHolder(vh, displayModel);
        } else if (holder instanceof SearchGridItemHolder) {
            SearchGridItemHolder vh = (SearchGridItemHolder) holder;
            bindGridHolder(vh, displayModel);
        }

    }

    private void bindGridHolder(SearchGridItemHolder vh, DisplayModel displayModel) {
        String title = displayModel.title;
        int icon_file_id = displayModel.icon_file_id;

        // The view is styled before the image load starts. The crop pivot can only be set after a
        // successful load, and a failed load leaves the view as onInitView set it.
        ImageStyle.onInitView(imageStyle, null, vh.ivLogo);
        ImageUtils.setImage(context, vh.ivLogo, getIconFile(icon_file_id), new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                ImageStyle.setCropPivot(imageStyle, vh.ivLogo);
            }

            @Override
            public void onError(Exception e) {

            }
        });

        // A TextView must be selected for marquee scrolling to run on the title.
        vh.tvTitle.setSelected(true);
        ViewUtils.setText(vh.tvTitle, title);
        // Visibility is set in both branches because holders are recycled, and a reused row must
        // not keep the previous row's state.
        if(isSharingEnabled){
            vh.tvShare.setVisibility(View.VISIBLE);
            setRoundRect(vh.tvShare, shareBgColor, shareBgRadius);
            FontCache.setFontIcon(context, vh.tvShare, shareIconSize, shareIcon);
        } else {
            vh.tvShare.setVisibility(View.GONE);
        }

        if(isFavEnabled){
            vh.tvFavorite.setVisibility(View.VISIBLE);
            setRoundRect(vh.tvFavorite, favBgColor, favBgRadius);
            // The active glyph is chosen only when this page id is a key in the favorites map.
            if(mapFavPages != null && mapFavPages.containsKey(displayModel.id)){
                FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, activeFavIcon);
            } else {
                FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, inActiveFavIcon);
            }
        } else {
            vh.tvFavorite.setVisibility(View.GONE);
        }

        // Tapping the row opens the page by project id and page id.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.launchPageActivity(context, project.id, displayModel.id);
            }
        });
        // Toggles the favorite. Removal updates the map, the glyph and the database at once.
        // Adding first fetches the page, and if the database has no such page the handler returns
        // without changing anything.
        vh.tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRoundRect(vh.tvFavorite, favBgColor, favBgRadius);
                if(mapFavPages != null && mapFavPages.containsKey(displayModel.id)){
                    mapFavPages.remove(displayModel.id);
                    FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, inActiveFavIcon);
                    DatabaseClient.removePageFromFavorites(context, project.id, displayModel.id);
                    Toast.makeText(context, R.string.msg_removed_from_favourites, Toast.LENGTH_SHORT).show();
                } else {
                    DBPageModel page = DatabaseClient.getPage(context,project.id,displayModel.id);
                    if (page == null) return;
                    mapFavPages.put(page.id, page);
                    FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, activeFavIcon);
                    // The grid binder stores the added time formatted with the server pattern.
                    DatabaseClient.addPageToFavorites(context, project.id, page.id, TimeUtils.getCurrentTimeAsText(TimeUtils.Pattern.PATTERN_SERVER));
                    Toast.makeText(context, R.string.msg_added_to_favourites, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Builds a page-shared analytics event from the button source. The page is then fetched,
        // and the handler returns silently if it no longer exists.
        vh.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRoundRect(vh.tvShare, shareBgColor, shareBgRadius);
                AnalyticsModel model = new AnalyticsModel(AnalyticsConstants.EVENT.PAGE_SHARED,
                        AnalyticsConstants.SOURCE.BUTTON);
                DBPageModel page = DatabaseClient.getPage(context, project.id, displayModel.id);
                if (page == null) return;
                ShareUtils.sharePage(context, project, page, model);
            }
        });
        // The style is applied after the badges are set up. The alignment rules are then added
        // again to params that the holder constructor already set up.
        setUpInPageResultStyle(pageStyle, vh);
        // The cast requires the grid layout to place the badges inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.tvFavorite.getLayoutParams();
        setIconAlignment(favAlignment, layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) vh.tvShare.getLayoutParams();
        setIconAlignment(shareAlignment, layoutParams2);
    }

    /**
     * The list binder differs from the grid binder: it hides the description and places the badges
     * by reordering a vertical container instead of using corner rules.
     */
    private void bindListHolder(SearchListItemHolder vh, DisplayModel displayModel) {
        vh.tvDesc.setVisibility(View.GONE);
        // Both badges are made visible first, then the enable flags below hide whichever is turned
        // off.
        vh.tvFavorite.setVisibility(View.VISIBLE);
        vh.tvShare.setVisibility(View.VISIBLE);

        String title = displayModel.title;
        int icon_file_id = displayModel.icon_file_id;
        vh.ivLogo.setTag(1);
        ImageStyle.onInitView(imageStyle, null, vh.ivLogo);
        ImageUtils.setImage(context, vh.ivLogo, getIconFile(icon_file_id), new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                ImageStyle.setCropPivot(imageStyle, vh.ivLogo);
            }

            @Override
            public void onError(Exception e) {

            }
        });

        if(isSharingEnabled){
            setRoundRect(vh.tvShare, shareBgColor, shareBgRadius);
            vh.tvShare.setVisibility(View.VISIBLE);
            FontCache.setFontIcon(context, vh.tvShare, shareIconSize,  shareIcon);
        } else {
            vh.tvShare.setVisibility(View.GONE);
        }
        if(isFavEnabled){
            setRoundRect(vh.tvFavorite, favBgColor, favBgRadius);
            vh.tvFavorite.setVisibility(View.VISIBLE);
            if(mapFavPages != null && mapFavPages.containsKey(displayModel.id)){
                FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, activeFavIcon);
            } else {
                FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, inActiveFavIcon);
            }
        } else {
            vh.tvFavorite.setVisibility(View.GONE);
        }
        // Same toggle as in the grid binder. Here the map key and database id come from
        // displayModel.id, and the time uses the default text format.
        vh.tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRoundRect(vh.tvFavorite, favBgColor, favBgRadius);
                if(mapFavPages != null && mapFavPages.containsKey(displayModel.id)){
                    mapFavPages.remove(displayModel.id);
                    FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, inActiveFavIcon);
                    DatabaseClient.removePageFromFavorites(context, project.id, displayModel.id);
                    Toast.makeText(context, R.string.msg_removed_from_favourites, Toast.LENGTH_SHORT).show();
                } else {
                    DBPageModel page = DatabaseClient.getPage(context,project.id,displayModel.id);
                    if (page == null) return;
                    mapFavPages.put(displayModel.id, page);
                    FontCache.setFontIcon(context, vh.tvFavorite, favIconSize, activeFavIcon);
                    DatabaseClient.addPageToFavorites(context, project.id, displayModel.id, TimeUtils.getCurrentTimeAsText());
                    Toast.makeText(context, R.string.msg_added_to_favourites, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sharing re-reads the page from the database at tap time, so the shared content is
        // current rather than taken from the display model.
        vh.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRoundRect(vh.tvShare, shareBgColor, shareBgRadius);
                AnalyticsModel model = new AnalyticsModel(AnalyticsConstants.EVENT.PAGE_SHARED,
                        AnalyticsConstants.SOURCE.BUTTON);
                DBPageModel page = DatabaseClient.getPage(context, project.id, displayModel.id);
                if (page == null) return;
                ShareUtils.sharePage(context, project, page, model);
            }
        });

        vh.tvTitle.setSelected(true);
        ViewUtils.setText(vh.tvTitle, title);

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.launchPageActivity(context, project.id, displayModel.id);
            }
        });
        // Reorders the badges on every bind, because recycled rows may have been laid out for a
        // different order.
        setAlignment(vh.llSearchAndFavContainer, vh.tvFavorite, vh.tvShare);
        setUpInPageResultStyle(pageStyle, vh);
    }

    /**
     * The list row stacks the badges in a LinearLayout, so only top versus bottom matters and left
     * or right is ignored. A null alignment counts as bottom.
     */
    private void setAlignment(LinearLayout llSearchAndFavContainer, TextView tvFavorite, TextView tvShare) {
        // A view that still has a parent cannot be added again, so the container is emptied before
        // the badges are re-added.
        llSearchAndFavContainer.removeAllViews();
        String favPosition = "";
        String sharePosition = "";
        if(favAlignment == IconAlignment.TOP_RIGHT || favAlignment == IconAlignment.TOP_LEFT){
            favPosition = "top";
        } else {
            favPosition = "bottom";
        }
        if(shareAlignment == IconAlignment.TOP_LEFT || shareAlignment == IconAlignment.TOP_RIGHT){
            sharePosition = "top";
        } else {
            sharePosition = "bottom";
        }
        // For example, favorite BOTTOM_LEFT with share TOP_RIGHT goes to the second branch,
        // putting share first. When both are on the same side, favorite comes first. The three
        // branches cover all four combinations, so both badges are always re-added.
        if(favPosition.equals("top") && sharePosition.equals("bottom")) {
            llSearchAndFavContainer.addView(tvFavorite);
            llSearchAndFavContainer.addView(tvShare);
        }
        else if(favPosition.equals("bottom") && sharePosition.equals("top")) {
            llSearchAndFavContainer.addView(tvShare);
            llSearchAndFavContainer.addView(tvFavorite);
        }
        else if(favPosition.equals(sharePosition)){
            llSearchAndFavContainer.addView(tvFavorite);
            llSearchAndFavContainer.addView(tvShare);
        }
    }

    /**
     * Applies the shared page-cell style to a list row: the title style, the title visibility, the
     * background color and the margins.
     */
    private void setUpInPageResultStyle(PageSectionPageStyle pageStyle, SearchListItemHolder holder) {
        PageNormalTextStyle titleStyle = pageStyle.cell_title;
        boolean isTitleVisible = pageStyle.titleVisibility;
        Cell cellModel = pageStyle.cell;

        titleStyle.apply(context, holder.tvTitle);
        // The title is only ever hidden here, never made visible again.
        if(isTitleVisible == false){
            holder.tvTitle.setVisibility(View.GONE);
        }
        // The design default background color is used when the cell defines no usable color.
        int bgColor = ColorUtils.getColor(context, cellModel.bg_color, cellModel.bg_color_alpha,
                R.color.design_default_color_background);
        holder.llModelItem.setBackgroundColor(bgColor);

        // The params are created as FrameLayout params, which requires the rectangle layout's
        // parent to be a FrameLayout. Margins use the horizontal value on both sides and the
        // vertical value on top and bottom.
        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        childParams.setMargins(cellModel.margin_horizontal, cellModel.margin_vertical,
                cellModel.margin_horizontal, cellModel.margin_vertical);
        holder.rectangleLayout.setLayoutParams(childParams);
    }

    /**
     * Grid counterpart of the list style method. It applies the title style, title visibility and
     * background color in the same way.
     */
    private void setUpInPageResultStyle(PageSectionPageStyle pageStyle, SearchGridItemHolder holder) {
        PageNormalTextStyle titleStyle = pageStyle.cell_title;
        boolean isTitleVisible = pageStyle.titleVisibility;
        Cell cellModel = pageStyle.cell;

        titleStyle.apply(context, holder.tvTitle);
        if(isTitleVisible == false){
            holder.tvTitle.setVisibility(View.GONE);
        }
        int bgColor = ColorUtils.getColor(context, cellModel.bg_color, cellModel.bg_color_alpha,
                R.color.design_default_color_background);
        holder.llModelItem.setBackgroundColor(bgColor);

        // margins are computed but not applied to grid items
        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        childParams.setMargins(cellModel.margin_horizontal, cellModel.margin_vertical,
                cellModel.margin_horizontal, cellModel.margin_vertical);

    }

    /**
     * Returns null when the map is null or empty, or has no entry for the id, and that null is
     * passed on to setImage.
     */
    private DBFileModel getIconFile(int icon_file_id) {
        if (mapIcon != null && !mapIcon.isEmpty()) {
            return mapIcon.get(icon_file_id);
        }
        return null;
    }

    /**
     * Returns the smaller of the result count and the limit. For example, 12 results with a limit
     * of 5 gives 5 rows, and 3 results with the same limit gives 3.
     */
    @Override
    public int getItemCount() {
        if (displayModels.size() >= limit) {
            return limit;
        }
        return displayModels.size();
    }

    /**
     * Looks up the list row's views once per holder so binds avoid repeated findViewById calls.
     */
    public class SearchListItemHolder extends RecyclerView.ViewHolder {
        final ImageView ivLogo;
        final TextView tvTitle, tvDesc,tvFavorite, tvShare;
        final LinearLayout llModelItem, llSearchAndFavContainer;
        final RectangleLayout rectangleLayout;

        public SearchListItemHolder(View itemView) {
            super(itemView);
            tvFavorite = itemView.findViewById(R.id.favourite);
            ivLogo = itemView.findViewById(R.id.logo);
            tvTitle = itemView.findViewById(R.id.title);
            tvDesc = itemView.findViewById(R.id.description);
            tvShare = itemView.findViewById(R.id.share);
            llModelItem = itemView.findViewById(R.id.ll_model_item);
            llSearchAndFavContainer = itemView.findViewById(R.id.ll_fav_share_container);
            // The rectangle layout is the view whose margins setUpInPageResultStyle replaces.
            rectangleLayout = itemView.findViewById(R.id.rl_model_item);
        }
    }

    /**
     * Grid row holder. Its constructor also adds the corner rules, reading alignment fields that
     * the adapter constructor has already set.
     */
    public class SearchGridItemHolder extends RecyclerView.ViewHolder {
        final ImageView ivLogo;
        final TextView tvTitle;
        final LinearLayout llModelItem;
        final TextView tvFavorite;
        final TextView tvShare;

        public SearchGridItemHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.logo);
            tvTitle = itemView.findViewById(R.id.title);
            llModelItem = itemView.findViewById(R.id.ll_model_item);
            tvFavorite = itemView.findViewById(R.id.favourite);
            tvShare = itemView.findViewById(R.id.share);
            // The rules are added when the holder is created, so a freshly inflated grid row is
            // already placed before its first bind.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvFavorite.getLayoutParams();
            setIconAlignment(favAlignment, layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tvShare.getLayoutParams();
            setIconAlignment(shareAlignment, layoutParams2);
        }
    }

    /**
     * Each call builds a new drawable with the given color and corner radius. GradientDrawable
     * takes the radius in pixels, and the raw value is passed through unchanged.
     */
    private void setRoundRect(TextView view, int bgColor, int radius) {
        view.setBackground(null);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setCornerRadius(radius);
        view.setBackground(gradientDrawable);
    }

    /**
     * Adds rules to the existing params rather than replacing them. The alignments are fixed for
     * the adapter's lifetime, so re-adding the same rules on every bind leaves the params
     * unchanged. TOP_RIGHT adds only ALIGN_PARENT_RIGHT and relies on RelativeLayout's default top
     * placement. An alignment left null, with its action item or the whole page actions style
     * missing, adds no rule.
     */
    private void setIconAlignment(IconAlignment alignment, RelativeLayout.LayoutParams layoutParams) {
        if (alignment == null) return;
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
