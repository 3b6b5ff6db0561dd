/*
 * Shows one bubble per story and decides what a tap opens. The constructor fixes imageSize once.
 * Each holder reads that size and the style from the adapter when it is created, and shapes its
 * bubble and title then. Each bind then fills the title, loads the image and replaces the click
 * listener. Images, bookmarks and files are found by id through getFile and getBookmark. Both look
 * first in the page's preloaded data and only then in the database for projectId.
 */
package io.alvarix.app.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.URLUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.model.db.component.StoryModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.BookmarkTarget;
import io.alvarix.app.ui.component.PageSectionStyleStories;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The bubbles of a stories section, in one sideways-scrolling row: each story's image with its
 * title under it, in the style's title text. A tap opens the story's page, else its bookmark (with the story's target, INTERNAL
 * when unknown), else its file in the web view; a story with none of them does nothing.
 */
public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryHolder> {
    private BaseActivity activity;
    private ArrayList<StoryModel> list;
    private PageSectionStyleStories style;
    private PageComponentData pageComponentData;
    private int projectId;
    private int pageId;
    private LayoutInflater inflater;
    private int imageSize;

    public StoryAdapter(BaseActivity activity, ArrayList<StoryModel> list, PageSectionStyleStories style,
                        PageComponentData pageComponentData, int projectId, int pageId) {
        this.activity = activity;
        this.list = list;
        this.style = style;
        this.pageComponentData = pageComponentData;
        this.projectId = projectId;
        this.pageId = pageId;
        this.inflater = LayoutInflater.from(activity);
        // imageSize is the pixel side of the square bubble, rounded to a whole pixel. For example,
        // a conversion result of 144.4 gives 144. The same value sizes the ImageView and is the
        // load target, so the decoded image matches the bubble.
        this.imageSize = Math.round(ViewUtils.getDpToPx(activity, 72));
    }

    /**
     * Files and bookmarks come from the page's loaded data; a file missing there is read from the
     * database.
     */
    private DBFileModel getFile(int id) {
        // An id of zero or below means no file, and null is returned without any lookup. A hit in
        // the page's mapFiles skips the database read.
        if (id <= 0) return null;
        DBFileModel file = pageComponentData != null ? pageComponentData.mapFiles.get(id) : null;
        return file != null ? file : DatabaseClient.getFile(activity, projectId, id);
    }

    /**
     * Uses the same two-step lookup as getFile, for bookmarks. An id of 0 or below gives null.
     * mapBookmarks is tried first, and DatabaseClient only on a miss or when no page data was
     * passed.
     */
    private DBBookmarkModel getBookmark(int id) {
        if (id <= 0) return null;
        DBBookmarkModel bookmark = pageComponentData != null ? pageComponentData.mapBookmarks.get(id) : null;
        return bookmark != null ? bookmark : DatabaseClient.getBookmark(activity, projectId, id);
    }

    @NonNull
    @Override
    public StoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoryHolder(inflater.inflate(R.layout.item_story, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoryHolder holder, int position) {
        final StoryModel story = list.get(position);
        ViewUtils.setText(holder.tvTitle, story.title);

        // story.image holds a file id. If it is 0 or below, or no file is found, the bubble shows
        // only its grey oval.
        DBFileModel image = getFile(story.image);
        // Holders are recycled, so the drawable is cleared first. Without this, a story with no
        // image, or one whose load is still pending, would show the previous story's picture.
        holder.ivImage.setImageDrawable(null);
        if (image != null) {
            // Both target sides are imageSize, so the load is sized to the square bubble. The
            // success and error callbacks do nothing.
            ImageUtils.setImage(activity, holder.ivImage, image, new ImageUtils.ImageCallback() {
                @Override
                public int getTargetWidth() {
                    return imageSize;
                }

                @Override
                public int getTargetHeight() {
                    return imageSize;
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }

        // A new listener replaces the recycled holder's old one on every bind, so the captured
        // story is always the one now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first id above 0 decides, in this order: page, bookmark, file. For example,
                // page 0, bookmark 12 and file 5 opens bookmark 12. If bookmark 12 is not found,
                // nothing happens and the file is not tried.
                if (story.page > 0) {
                    IntentUtils.launchPageActivity(activity, projectId, story.page);
                } else if (story.bookmark > 0) {
                    DBBookmarkModel bookmark = getBookmark(story.bookmark);
                    if (bookmark != null) {
                        BookmarkUtils.handleBookmark(activity, bookmark,
                                BookmarkTarget.getByName(story.target, BookmarkTarget.INTERNAL));
                    }
                } else if (story.file > 0) {
                    DBFileModel file = getFile(story.file);
                    if (file != null) {
                        // The file opens at its image URL in the web view, titled with the file's
                        // title.
                        IntentUtils.launchWebViewActivity(activity, file.title, URLUtils.getImageURL(activity, file));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * The holder is an inner, non-static class so it can read the adapter's activity, style and
     * imageSize while it is being built.
     */
    class StoryHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private TextView tvTitle;

        StoryHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.image);
            tvTitle = itemView.findViewById(R.id.title);
            // The title style is applied once per holder rather than per bind, because every story
            // shares it.
            if (style != null && style.title != null) {
                style.title.apply(activity, tvTitle);
            }
            // Changing the inflated layout params before the first layout replaces whatever size
            // the item layout gave the image.
            ivImage.getLayoutParams().width = imageSize;
            ivImage.getLayoutParams().height = imageSize;
            // Round bubbles: the image is clipped to an oval outline.
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            // The light grey fill shows while an image is loading or when a story has none.
            oval.setColor(Color.LTGRAY);
            ivImage.setBackground(oval);
            ivImage.setClipToOutline(true);
        }
    }
}
