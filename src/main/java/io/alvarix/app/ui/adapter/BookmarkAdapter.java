/*
 * Binds a list of bookmark models to rows and gets each row's image file through the caller's
 * Callback. Layout direction, icon size and icon color are fixed in the constructor.
 * onBindViewHolder picks one of three icon states per row and sets a click that reports the row's
 * current position through the same Callback. The list reference is stored and only read here.
 */
package io.alvarix.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionStyleBookmarks;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The rows of a bookmarks section: the bookmark's icon (font glyph, else icon file) and title.
 * In a horizontal section the rows wrap their width so they line up side by side.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkHolder> {
    private BaseActivity activity;
    private DBProjectModel project;
    private ArrayList<DBBookmarkModel> list;
    private LayoutInflater inflater;
    private Callback callback;
    private boolean isHorizontal;
    /**
     * Pixel size of 32dp, passed to ImageUtils as both target width and height.
     */
    private int iconSize;
    private int iconColor;

    public BookmarkAdapter(BaseActivity activity, DBProjectModel project, ArrayList<DBBookmarkModel> list,
                           PageSectionStyleBookmarks style, Callback callback) {
        this.activity = activity;
        this.project = project;
        this.list = list;
        this.callback = callback;
        this.inflater = LayoutInflater.from(activity);
        // A null style or null style.bookmarks counts as vertical.
        this.isHorizontal = style != null && style.bookmarks != null
                && style.bookmarks.direction == PageScrollDirection.HORIZONTAL;
        this.iconSize = (int) ViewUtils.getDpToPx(activity, 32);
        this.iconColor = ContextCompat.getColor(activity, R.color.vp_black);
    }

    @NonNull
    @Override
    public BookmarkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bookmark, parent, false);
        if (isHorizontal) {
            // The width can be changed here because inflating with the parent and attachToRoot
            // false still gives the view the parent's layout params.
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new BookmarkHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookmarkHolder holder, int position) {
        final DBBookmarkModel bookmark = list.get(position);
        ViewUtils.setText(holder.tvTitle, bookmark.title);

        FontIcon icon = bookmark.getIcon();
        // An icon file takes priority over a font glyph, but only when the id is positive, a
        // callback exists and it returns a file; a null result falls back to the glyph.
        DBFileModel iconFile = bookmark.icon_file_id > 0 && callback != null ? callback.getIconFile(bookmark.icon_file_id) : null;
        if (iconFile != null) {
            // Both views are set on every bind because holders are reused: a row that showed a
            // glyph before may now need the image, or the other way round.
            holder.tvIcon.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.VISIBLE);
            ImageUtils.setImage(activity, holder.ivIcon, iconFile, new ImageUtils.ImageCallback() {
                // Both targets are iconSize, so the image is loaded for a square 32dp slot;
                // success and failure need no further action.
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
        } else if (icon != null) {
            holder.ivIcon.setVisibility(View.GONE);
            holder.tvIcon.setVisibility(View.VISIBLE);
            FontCache.setFontIcon(activity, holder.tvIcon, icon, iconColor);
        } else {
            // With neither an image nor a glyph, the row shows only its title.
            holder.ivIcon.setVisibility(View.GONE);
            holder.tvIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so a row that has
                // moved since binding reports its current index and bookmark; NO_POSITION, as
                // during a pending removal, is ignored.
                int index = holder.getAdapterPosition();
                if (callback != null && index != RecyclerView.NO_POSITION) {
                    callback.onViewClick(list.get(index), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    static class BookmarkHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvIcon;
        private TextView tvTitle;

        BookmarkHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.image);
            tvIcon = itemView.findViewById(R.id.icon);
            tvTitle = itemView.findViewById(R.id.title);
        }
    }

    public interface Callback {
        void onViewClick(DBBookmarkModel bookmark, int position);

        DBFileModel getIconFile(int id);
    }
}
