/*
 * Shows a project's stored image files as swipeable full-screen pages. readIntent takes the file
 * ids and the start index, and loadFromStorage then turns each id into a stored file record,
 * dropping the ones not found. The pager adapter reads that same files list and builds one
 * ImageView per page when the pager asks for it. updateUI sets the start page on the adapter that
 * configView attached, so configView has to run first.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.ArrayList;

/**
 * Full-size images of a project (extras "project_id", "file_ids" int[] and "position" int),
 * starting at the tapped one; swiping moves between them. Each image comes from the device copy
 * of the file, downloaded first when missing.
 */
public class GalleryActivity extends BaseHeaderActivity {
    private static final String LOG_CLASS = "GalleryActivity";

    private int[] fileIds;
    private int position;
    private final ArrayList<DBFileModel> files = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<TAG> tags = new ArrayList<>(1);
        tags.add(TAG.NO_TITLE);
        setupActivity(LOG_CLASS, R.layout.activity_gallery, tags);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // getIntArrayExtra gives null when the extra is absent; loadFromStorage then leaves files
        // empty and the screen is invalid.
        fileIds = getIntent().getIntArrayExtra("file_ids");
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void loadFromStorage() {
        // The parent loads project first, and the null check below depends on it.
        super.loadFromStorage();
        // Cleared so that a repeated load does not add the same files twice.
        files.clear();
        if (project == null || fileIds == null) {
            return;
        }
        // Example: ids [5, 7, 9], position 2, id 7 missing: files become [5, 9] and position drops
        // to 1, still pointing at 9. A missing id at or after position leaves position unchanged.
        for (int i = 0; i < fileIds.length; i++) {
            DBFileModel file = DatabaseClient.getFile(mContext, projectId, fileIds[i]);
            if (file != null) {
                files.add(file);
            } else if (i < position) {
                // Keep the start on the tapped image when an earlier one is missing.
                position--;
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // Needs at least one file, so the pager never opens with zero pages.
        return project != null && !files.isEmpty();
    }

    @Override
    public void findView() {
        viewPager = findViewById(R.id.gallery_pager);
    }

    @Override
    public void configView() {
        viewPager.setAdapter(new GalleryAdapter());
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
        // Clamps position into range: 4 with three files gives 2, and a negative value gives 0.
        // Passing false jumps to the page without a scroll animation.
        viewPager.setCurrentItem(Math.max(0, Math.min(position, files.size() - 1)), false);
    }

    /**
     * getCount reads files directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page key returned by instantiateItem is the ImageView itself, so an identity
            // check is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(false);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageUtils.setImage(mContext, imageView, files.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are not cached, so a page that is removed and shown again builds a new view
            // and sets its image again.
            container.removeView((View) object);
        }
    }
}
