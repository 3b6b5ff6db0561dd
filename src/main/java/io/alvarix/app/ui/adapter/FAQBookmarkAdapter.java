/*
 * Shows a wrapping strip of bookmark icons for a list of bookmark ids. Each bind reads the
 * bookmark from DatabaseClient by project id and bookmark id, then shows either a font icon
 * through ServiceIconHelper or an image file loaded by ImageUtils. Icon colour and pixel size are
 * worked out once in the constructor, before any holder is created, because the holder also sizes
 * its ServiceIconHelper with iconSize. The image file is obtained through Callback.getIconFile,
 * and taps go to Callback.onViewClick with the loaded bookmark. setList swaps the ids without
 * redrawing, so the caller must notify afterwards.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.Icon;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class FAQBookmarkAdapter extends RecyclerView.Adapter {
    private Context context;
    private DBProjectModel project;
    /**
     * Bookmark ids in display order; each position triggers one database read per bind.
     */
    private ArrayList<Integer> list;
    private LayoutInflater inflater;
    private Callback callback;
    /**
     * The colour used to tint font icons.
     */
    private int iconColor;
    /**
     * The icon edge in pixels, used both for the image load target and for the ServiceIconHelper.
     */
    private int iconSize;

    public FAQBookmarkAdapter(Context context,
                              DBProjectModel project,
                              ArrayList<Integer> list, Icon bookmarkIcon, Callback callback) {
        this.context = context;
        this.list = list;
        this.project = project;
        this.callback = callback;
        // The style's bookmark icon gives the font icons' colour and the icons' size in dp.
        this.iconColor = ColorUtils.getColor(context, bookmarkIcon.color, R.color.vp_black);
        // The style size is converted from dp to pixels once, and the cast drops any fraction.
        this.iconSize = (int) ViewUtils.getDpToPx(context, bookmarkIcon.size);

        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is replaced; the caller has to call notifyDataSetChanged, as FAQAdapter
     * does.
     */
    public void setList(ArrayList<Integer> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_faq_bookmark, viewGroup, false);
        return new FAQBookmarkIconHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rHolder, int position) {
        if (rHolder instanceof FAQBookmarkIconHolder) {
            final FAQBookmarkIconHolder holder = (FAQBookmarkIconHolder) rHolder;
            int idBookmark = list.get(position);

            // The bookmark is loaded on every bind, so the cell reflects the database at the
            // moment it is drawn.
            final DBBookmarkModel item = DatabaseClient.getBookmark(context, project.id, idBookmark);
            if (item != null) {
                FontIcon icon = item.getIcon();

                // A font icon is used only when there is no icon file id (below 1) and the model
                // has a font icon; for example, id 0 with a font icon shows the glyph, while id 5
                // loads the image. Any other case, including id 0 with no font icon, takes the
                // file path.
                if (item.icon_file_id < 1 && icon != null) {
                    // The image view is hidden explicitly because a recycled holder may have shown
                    // an image last time.
                    holder.ivFAQIcon.setVisibility(View.GONE);
                    ServiceIconHelper.setVisibility(holder.faqIcon, true);
                    FontCache.setFontIcon(context, ServiceIconHelper.getTextIcon(holder.faqIcon), icon, iconColor);
                } else {
                    setIconFromIconFile(holder, item);
                }

                // The listener is replaced on each bind and passes the bound model and the
                // bind-time position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onViewClick(item, position);
                        }
                    }
                });
            } else { // Bookmark not found
                // A bookmark that is missing from the database leaves its cell empty and without
                // a click; a gone cell would break the strip's flexbox layout.
                holder.ivFAQIcon.setVisibility(View.GONE);
                ServiceIconHelper.setVisibility(holder.faqIcon, false);
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * The font icon is hidden and the image view shown, and the image view is hidden again when no
     * file model is returned for the id.
     */
    private void setIconFromIconFile(FAQBookmarkIconHolder holder, DBBookmarkModel item) {
        ServiceIconHelper.setVisibility(holder.faqIcon, false);
        holder.ivFAQIcon.setVisibility(View.VISIBLE);
        DBFileModel iconFile = getIconFile(item.icon_file_id);
        if (iconFile == null) {
            holder.ivFAQIcon.setVisibility(View.GONE);
        } else {
            holder.ivFAQIcon.setVisibility(View.VISIBLE);

            // The image is requested as a square of iconSize pixels on each side.
            ImageUtils.setImage(context, holder.ivFAQIcon, iconFile, new ImageUtils.ImageCallback() {
                @Override
                public int getTargetWidth() {
                    return iconSize;
                }

                @Override
                public int getTargetHeight() {
                    return iconSize;
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * With no callback this returns null, which leaves the image view hidden.
     */
    private DBFileModel getIconFile(int id) {
        return (callback != null) ? callback.getIconFile(id) : null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each holder wraps one inflated cell; the ServiceIconHelper is sized with the outer adapter's
     * iconSize.
     */
    public class FAQBookmarkIconHolder extends RecyclerView.ViewHolder {
        private ImageView ivFAQIcon;
        private ServiceIconHelper faqIcon;
        private RelativeLayout rlFaqIcon;

        public FAQBookmarkIconHolder(View view) {
            super(view);

            rlFaqIcon = view.findViewById(R.id.rl_faq_icon);

            ivFAQIcon = view.findViewById(R.id.icon_faq_bookmark);

            faqIcon = new ServiceIconHelper(
                    view.findViewById(R.id.layout_service_icon), iconSize, 0,0);
        }
    }

    /**
     * Lets the owner handle taps with the loaded bookmark and its position, and resolve an icon
     * file id to a file model, where null hides the image.
     */
    public interface Callback {
        void onViewClick(DBBookmarkModel item, int index);
        DBFileModel getIconFile(int id);
    }
}
