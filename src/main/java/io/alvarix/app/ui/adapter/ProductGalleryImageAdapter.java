/*
 * Lays out a list of files as gallery image cells with optional titles, sized and spaced from the
 * gallery section style. The constructor turns the style's percentages of the device width into
 * pixel margins and one shared cellWidth. When no images style is given, it falls back to three
 * 1:1 columns. Each ImageHolder applies the aspect ratio, image style and margins once when
 * created. Binding loads the file through ImageUtils at a target size derived from cellWidth and
 * the ratio. A tap hands the whole file list, the position and the matching ContentImageData
 * target to the Callback.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.ui.component.BookmarkTarget;
import io.alvarix.app.ui.component.ContentImageData;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionStyleGallery;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.RectWLayout;

import java.util.ArrayList;

public class ProductGalleryImageAdapter extends RecyclerView.Adapter{
    private final Context context;
    /**
     * getItemCount uses this list's size, and binding reads listGalleryContent at the same index,
     * so that list needs an entry for every file.
     */
    private ArrayList<DBFileModel> list;
    private ArrayList<ContentImageData> listGalleryContent;
    private LayoutInflater layoutInflater;
    private Callback callback;
    private PageScrollDirection direction;
    private int grid;
    private int cell_margin_horizontal;
    private int cell_margin_vertical;
    private ImageStyle imageStyle;
    private RatioType ratio;
    private PageNormalTextStyle cellTitle;
    private int cell_bg_color;
    private boolean titleVisibility;
    private int cellWidth;

    public ProductGalleryImageAdapter(Context context, ArrayList<DBFileModel> list, float imageCellAnchorWidth, PageSectionStyleGallery styleGallery, ArrayList<ContentImageData> listGalleryContent, Callback callback) {
        this.context = context;
        this.list = list;
        this.listGalleryContent = listGalleryContent;
        layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
        titleVisibility = true;
        int deviceWidth = DeviceUtils.getPhoneWidth(context);
        int intImageCellHeight = 0;
        if (styleGallery != null && styleGallery.images != null) {
            grid = styleGallery.images.grid.grid;
            // Half the configured percentage goes on each side, so two neighbouring cells add up
            // to the full gap: 4% on a 1080 px screen gives round(21.6) = 22 px per side.
            cell_margin_horizontal = Math.round(styleGallery.images.cell.margin_horizontal / 2f * deviceWidth / 100f);
            cell_margin_vertical = Math.round(deviceWidth * (styleGallery.images.cell.margin_vertical / 2f)/ 100f);
            imageStyle = styleGallery.images.image;
            ratio = styleGallery.images.ratio;

            cellTitle = styleGallery.images.cell_title;
            cell_bg_color = ColorUtils.getColor(context, styleGallery.images.cell.bg_color, styleGallery.images.cell.bg_color_alpha, R.color.vp_white);

            direction = styleGallery.images.grid.direction;
            // This is a percentage of the device width and is used only for horizontal scrolling.
            // Values below 1, including the 0 left when no style is given, become 25 below.
            intImageCellHeight = styleGallery.images.grid.height;

            titleVisibility = styleGallery.images.titleVisibility;

        } else {
            // Without an images style the cells take a gallery's defaults: three 1:1 columns,
            // as the section then lays them out.
            grid = 3;
            ratio = new RatioType("1:1");
        }

        if (intImageCellHeight < 1) {
            intImageCellHeight = 25;
        }

        // Horizontal cells derive their width from the height and the ratio. With 25% of 1080 px =
        // 270 and wFactor 4, hFactor 3, this gives 270 * 4 / 3 = 360, using integer arithmetic.
        if (direction == PageScrollDirection.HORIZONTAL) {
            cellWidth = Math.round((deviceWidth * intImageCellHeight) / 100f) * ratio.wFactor / ratio.hFactor;
        } else {
            // Any other direction, including null when no images style was given, splits the
            // anchor width over the columns and subtracts both side margins: 1000 / 3 rounds to
            // 333, and 333 - 2 * 22 gives 289.
            cellWidth = (Math.round(imageCellAnchorWidth / grid)) - (cell_margin_horizontal * 2);
        }

        // Prepared once for the shared imageStyle, before any holder passes it to
        // ImageStyle.onInitView.
        ImageStyle.initBgDrawable(imageStyle, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_gallery_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DBFileModel file = list.get(position);
        ContentImageData content = listGalleryContent.get(position);
        if (holder instanceof ImageHolder) {
            ImageHolder vh = (ImageHolder) holder;
            // Holders are reused, so each binding resets the background and hides the GIF badge,
            // which shows again only after a GIF loads successfully.
            vh.itemView.setBackgroundColor(cell_bg_color);
            vh.ivGifHeader.setVisibility(View.GONE);
            ImageUtils.setImage(context, vh.ivImage, file, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    ImageStyle.setCropPivot(imageStyle, vh.ivImage);
                    if (ImageUtils.isGifImage(file)) {
                        vh.ivGifHeader.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // A failed load shows vp_default rather than whatever image the reused cell
                    // held before.
                    vh.ivImage.setImageResource(R.drawable.vp_default);
                }

                @Override
                public int getTargetWidth() {
                    // The requested size follows the holder's ratios: ratioX is 1, so the width is
                    // cellWidth, and the height is cellWidth * hFactor / wFactor, e.g. 360 * 0.75
                    // = 270.
                    return Math.round(vh.rectWLayout.getRatioX() * cellWidth);
                }

                @Override
                public int getTargetHeight() {
                    return Math.round(vh.rectWLayout.getRatioY() * cellWidth);
                }
            });
            if (titleVisibility) {
                vh.tvTitle.setVisibility(View.VISIBLE);
                // Without a cell title style, the TextView keeps the styling from its layout.
                if (cellTitle != null) {
                    cellTitle.apply(context, vh.tvTitle);
                }
                ViewUtils.setText(vh.tvTitle, file.title);
            } else {
                vh.tvTitle.setVisibility(View.GONE);
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // position is the value captured at bind time, not read again at click
                        // time.
                        callback.openGallery(list, position, content.target);
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface Callback {
        void openGallery(ArrayList<DBFileModel> list, int position, BookmarkTarget target);
    }

    /**
     * As an inner class it reads the adapter's ratio, imageStyle, cellWidth and margins, which the
     * constructor sets before any holder can be created.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {

        private RectWLayout rectWLayout;
        private ClipViewGroup clipViewGroup;
        private ImageView ivImage;
        private TextView tvTitle;
        private ImageView ivGifHeader;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            clipViewGroup = itemView.findViewById(R.id.clip_view_group);
            ivImage = rectWLayout.findViewById(R.id.image);
            tvTitle = itemView.findViewById(R.id.title);
            ivGifHeader  = itemView.findViewById(R.id.image_gif_header);

            rectWLayout.setRatioX(1f);
            // Height as a factor of width, hFactor / wFactor: wFactor 4 and hFactor 3 give 0.75.
            rectWLayout.setRatioY(ratio.hFactor * 1f / (ratio.wFactor * 1f));
            rectWLayout.postInvalidate();
            ImageStyle.onInitView(imageStyle, clipViewGroup, ivImage);

            ViewGroup.MarginLayoutParams params;
            // Both directions give the cell cellWidth as its width with a wrapped height, plus the
            // constructor's margins on every side.
            if (direction == PageScrollDirection.VERTICAL) {
                params = new RelativeLayout.LayoutParams(cellWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = new RelativeLayout.LayoutParams(cellWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.leftMargin = cell_margin_horizontal;
            params.rightMargin = cell_margin_horizontal;
            params.topMargin = cell_margin_vertical;
            params.bottomMargin = cell_margin_vertical;

            itemView.setLayoutParams(params);
        }


    }
}
