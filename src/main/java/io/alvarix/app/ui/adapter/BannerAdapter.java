/*
 * Builds one banner page per image for a pager. Each page loads the image into a styled, clipped
 * image view and, for GIF files, also loads the animation and swaps it in once it is ready. The
 * constructor gives the pager base one page per image and prepares the style's background drawable
 * before any page is built. The images list and the banner data list are read by the same
 * position. A tap hands the whole image list, the page position and that page's bookmark target to
 * the callback so it can open a gallery.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.ui.component.BookmarkTarget;
import io.alvarix.app.ui.component.ContentImageData;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.GifView;
import io.alvarix.app.ui.view.LayoutPagerAdapter;

import java.util.ArrayList;

public class BannerAdapter extends LayoutPagerAdapter implements AnalyticsConstants {

    private Context context;
    private ArrayList<DBFileModel> images;
    /**
     * Read in step with images by index, so it must hold at least as many entries as images.
     */
    private ArrayList<ContentImageData> listBannerData;
    private ImageStyle imageStyle;
    private Callback callback;

    public BannerAdapter(Context context, ArrayList<DBFileModel> images,
                         ArrayList<ContentImageData> listBannerData, ImageStyle imageStyle, Callback callback) {
        // A null image list is passed on as a page count of zero.
        super(images != null ? images.size() : 0);
        this.context = context;
        this.images = images;
        this.imageStyle = imageStyle;
        this.callback = callback;
        this.listBannerData = listBannerData;

        ImageStyle.initBgDrawable(imageStyle, context);
    }

    @Override
    protected View getLayout(ViewGroup container, final int position) {
        final DBFileModel image = images.get(position);
        final ContentImageData contentImageData = listBannerData.get(position);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_banner, container, false);
        final View flImage = view.findViewById(R.id.layout_img);
        final View flImageGif = view.findViewById(R.id.layout_img_gif);
        // Each page starts by showing the static image layout; the GIF layout is revealed only by
        // a successful GIF load.
        flImage.setVisibility(View.VISIBLE);
        flImageGif.setVisibility(View.GONE);

        ClipViewGroup clipViewGroup = view.findViewById(R.id.clip_view_group);
        final ImageView imageView = view.findViewById(R.id.image);
        ImageStyle.onInitView(imageStyle, clipViewGroup, imageView);
        ImageUtils.setImage(context, imageView, image, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                // The tag names the page by its position, e.g. "myview3" for position 3, and is
                // set only once the image has loaded.
                view.setTag("myview" + position);
                ImageStyle.setCropPivot(imageStyle, imageView);
            }

            @Override
            public int getTargetWidth() {
                // Size requests go to the callback when one is given, otherwise to ImageCallback's
                // own default.
                if (callback != null) {
                    return callback.getTargetWidth();
                }
                return super.getTargetWidth();
            }

            @Override
            public int getTargetHeight() {
                if (callback != null) {
                    return callback.getTargetHeight();
                }
                return super.getTargetHeight();
            }

            @Override
            public void onError(Exception e) {
            }
        });

        // For a GIF the static image is still loaded first, so the page has something to show
        // while the animation loads; a failed GIF load leaves the static image visible.
        if (ImageUtils.isGifImage(image)) {
            GifView gifView = view.findViewById(R.id.gif_view);
            ImageUtils.setGifLarge(context, gifView, image, false, 1, new ImageUtils.GifCallback() {
                @Override
                public void onSuccess() {
                    flImage.setVisibility(View.GONE);
                    flImageGif.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String error) {
                }
            });
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the tap does nothing.
                if (callback != null) {
                    callback.openGallery(images, position, contentImageData.target);
                }
            }
        });

        return view;
    }

    public interface Callback {
        void openGallery(ArrayList<DBFileModel> images, int position, BookmarkTarget target);

        int getTargetWidth();

        int getTargetHeight();
    }
}
