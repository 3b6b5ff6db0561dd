/*
 * Shows bookmarks as icon-only items, sized and colored from an optional Icon style that is fixed
 * at construction. Each bind chooses either a font glyph, drawn through ServiceIconHelper and
 * FontCache, or an image that ImageUtils loads from the file the Callback returns. Clicks report
 * the bookmark at the item's current position, and setList swaps the list the binds read.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.component.Icon;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Shows a service's bookmarks as a row of icons. A bookmark with no icon file and a font icon
 * shows the glyph; otherwise its icon file image is shown. A null list shows nothing.
 */
public class BookmarkIconAdapter extends RecyclerView.Adapter<BookmarkIconAdapter.IconHolder> {
    private Context context;
    private ArrayList<DBBookmarkModel> list;
    private LayoutInflater inflater;
    private Callback callback;
    private int iconColor;
    /**
     * IconHolder reads this when each holder is created, so it must be set before the first
     * onCreateViewHolder; the constructor does that.
     */
    private int iconSize;

    public BookmarkIconAdapter(Context context, ArrayList<DBBookmarkModel> list, Icon bookmarkIcon, Callback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);

        // Without an icon style the icons are black and 32dp.
        if (bookmarkIcon == null) {
            iconColor = ContextCompat.getColor(context, R.color.vp_black);
            iconSize = (int) ViewUtils.getDpToPx(context, 32);
        } else {
            iconColor = ColorUtils.getColor(context, bookmarkIcon.color, R.color.vp_black);
            // bookmarkIcon.size is taken as dp and converted to pixels: 24 at density 3 gives 72
            // px.
            iconSize = (int) ViewUtils.getDpToPx(context, bookmarkIcon.size);
        }
    }

    /**
     * Replaces the bookmarks without notifying; the caller calls notifyDataSetChanged.
     */
    public void setList(ArrayList<DBBookmarkModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconHolder(inflater.inflate(R.layout.item_bookmark_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        final DBBookmarkModel bookmark = list.get(position);
        FontIcon icon = bookmark.getIcon();
        // The rule here is the reverse of BookmarkAdapter: the glyph is used only when the icon
        // file id is below 1 and a font icon exists. Any file id of 1 or more goes to the image
        // path, even when a glyph is present.
        if (bookmark.icon_file_id < 1 && icon != null) {
            holder.ivIcon.setVisibility(View.GONE);
            ServiceIconHelper.setVisibility(holder.fontIcon, true);
            FontCache.setFontIcon(context, ServiceIconHelper.getTextIcon(holder.fontIcon), icon, iconColor);
        } else {
            ServiceIconHelper.setVisibility(holder.fontIcon, false);
            // The callback is asked even for an id below 1 when there is no glyph; a null answer
            // hides the image as well, leaving the item blank.
            DBFileModel file = callback != null ? callback.getIconFile(bookmark.icon_file_id) : null;
            if (file == null) {
                holder.ivIcon.setVisibility(View.GONE);
            } else {
                holder.ivIcon.setVisibility(View.VISIBLE);
                // The image is requested at iconSize in both directions, matching the square size
                // that IconHolder gives the ImageView.
                ImageUtils.setImage(context, holder.ivIcon, file, new ImageUtils.ImageCallback() {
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so the bookmark and index match the item's current place in
                // the list; NO_POSITION is skipped.
                int index = holder.getAdapterPosition();
                if (callback != null && index != RecyclerView.NO_POSITION) {
                    callback.onViewClick(list.get(index), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Non-static so the holder can read the adapter's iconSize when sizing its views.
     */
    class IconHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private ServiceIconHelper fontIcon;

        IconHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.image);
            // Each holder fixes the ImageView to iconSize on both sides once, at creation, so
            // binds never resize it.
            ivIcon.getLayoutParams().width = iconSize;
            ivIcon.getLayoutParams().height = iconSize;
            fontIcon = new ServiceIconHelper(itemView.findViewById(R.id.icon), iconSize, 0, 0);
        }
    }

    /**
     * onViewClick receives the bookmark and its position; getIconFile turns an icon file id into a
     * file, null meaning no image.
     */
    public interface Callback {
        void onViewClick(DBBookmarkModel model, int position);

        DBFileModel getIconFile(int position);
    }
}
