/*
 * Builds and drives a banner slider. findView creates the ViewPager and the dot row inside the
 * given layout, and updateUI fills the pager with matched images and rebuilds the dots. After
 * that, autoScroll ticks advance the pages. findView must run before updateUI, because updateUI
 * and buildDots use the views it creates. The pager settings and dot colours are fields that
 * updateUI sets and the later callbacks read. lastScrollTime is shared by updateUI, autoScroll and
 * drag events to pace the automatic moves.
 */
package io.alvarix.app.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.Pager;
import io.alvarix.app.ui.adapter.BannerAdapter;
import io.alvarix.app.ui.component.ContentImageData;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The banner slider of a banner section: a pager of images with a row of dots under it, marking
 * the page shown. When the section's pager asks for it (or has no settings), the page's timer
 * moves it on through autoScroll, at most once per pager interval.
 */
public class BannerLayoutHelper implements AutoScrollImageCallback, ViewPager.OnPageChangeListener {

    private final Context context;
    private final DBProjectModel project;
    private final int themeBgColor;

    private ViewPager viewPager;
    private LinearLayout llDots;
    /**
     * Starts empty, so onPageSelected loops zero times before any dots exist. It is set back to
     * empty whenever the dots are hidden.
     */
    private ImageView[] ivDots = new ImageView[0];

    private Pager pager;
    private int activeDotColor;
    private int inactiveDotColor;
    /**
     * Elapsed-realtime milliseconds of the last move, automatic or by the user; autoScroll waits
     * for a full interval after it.
     */
    private long lastScrollTime;

    public BannerLayoutHelper(Context context, DBProjectModel project, int themeBgColor) {
        this.context = context;
        this.project = project;
        this.themeBgColor = themeBgColor;
    }

    /**
     * Builds the pager and the dots inside the banner layout.
     */
    public void findView(RelativeLayout rlBanner) {
        // Removes earlier children, so calling findView again does not stack a second pager and
        // dot row.
        rlBanner.removeAllViews();

        viewPager = new ViewPager(context);
        viewPager.setId(R.id.view_pager);
        rlBanner.addView(viewPager, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Page changes drive both the dot highlighting and the drag reset of lastScrollTime.
        viewPager.addOnPageChangeListener(this);

        llDots = new LinearLayout(context);
        llDots.setOrientation(LinearLayout.HORIZONTAL);
        llDots.setGravity(Gravity.CENTER);
        int padding = Math.round(ViewUtils.getDpToPx(context, 8));
        llDots.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams dotsParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dot row is added after the pager, so it is drawn on top of the pager's bottom edge.
        dotsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlBanner.addView(llDots, dotsParams);
    }

    /**
     * Shows the section's images: each banner entry whose image file is known becomes a page, in
     * the entries' order. Taps go to callback.
     */
    public void updateUI(ArrayList<DBFileModel> files, Pager pager, ImageStyle imageStyle,
                         ArrayList<ContentImageData> listIds, BannerAdapter.Callback callback) {
        this.pager = pager;
        // With no pager, both colours fall back to their resources. A missing or empty active
        // colour is then replaced by the theme background colour.
        activeDotColor = ColorUtils.getColor(context, pager != null ? pager.active_color : null, R.color.vp_white);
        inactiveDotColor = ColorUtils.getColor(context, pager != null ? pager.inactive_color : null, R.color.vp_grey);
        if (pager == null || pager.active_color == null || pager.active_color.isEmpty()) {
            activeDotColor = themeBgColor;
        }

        // BannerAdapter reads the images and their link data at the same position.
        ArrayList<DBFileModel> images = new ArrayList<>();
        ArrayList<ContentImageData> data = new ArrayList<>();
        // Entries with no matching file are dropped from both lists together, which keeps their
        // positions aligned. Null files or listIds give an empty pager.
        if (files != null && listIds != null) {
            for (ContentImageData item : listIds) {
                DBFileModel file = findFile(files, item.image);
                if (file != null) {
                    images.add(file);
                    data.add(item);
                }
            }
        }

        viewPager.setAdapter(new BannerAdapter(context, images, data, imageStyle, callback));
        // Returns to the first page and restarts the timer, so a new set of images waits a full
        // interval before it moves.
        viewPager.setCurrentItem(0, false);
        lastScrollTime = SystemClock.elapsedRealtime();
        buildDots(images.size());
    }

    @Override
    public void autoScroll() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // There is nothing to cycle with fewer than two pages. A pager with auto_scroll off stops
        // scrolling, but having no pager at all still scrolls.
        if (count < 2 || (pager != null && !pager.auto_scroll)) {
            return;
        }
        // The interval is in seconds, and no pager means 3. An interval of 5 gives 5000 ms, so a
        // tick 4000 ms after the last move returns early. An interval of 0 lets every tick move.
        long intervalMs = (pager != null ? pager.interval : 3) * 1000L;
        long now = SystemClock.elapsedRealtime();
        if (now - lastScrollTime < intervalMs) {
            return;
        }
        lastScrollTime = now;
        // Wraps after the last page: with 4 pages, page 3 goes to 0. That jump back is instant,
        // while every other move animates.
        int next = (viewPager.getCurrentItem() + 1) % count;
        viewPager.setCurrentItem(next, next != 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < ivDots.length; i++) {
            setDot(ivDots[i], i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // A page the user moves to stays for a full interval.
            lastScrollTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * One dot per page, only for more than one page and when the pager's dots are not hidden.
     */
    private void buildDots(int count) {
        llDots.removeAllViews();
        boolean visible = count > 1 && (pager == null || pager.visibility);
        if (!visible) {
            ivDots = new ImageView[0];
            return;
        }
        ivDots = new ImageView[count];
        // Each dot is 8 dp square with 3 dp on each side, rounded to whole pixels.
        int size = Math.round(ViewUtils.getDpToPx(context, 8));
        int margin = Math.round(ViewUtils.getDpToPx(context, 3));
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            llDots.addView(dot, params);
            ivDots[i] = dot;
        }
        // Colours the dots for the page now shown, because updateUI's setCurrentItem ran before
        // these dots existed.
        onPageSelected(viewPager.getCurrentItem());
    }

    private void setDot(ImageView dot, boolean selected) {
        Drawable drawable = ContextCompat.getDrawable(context,
                selected ? R.drawable.shape_select_item_dots : R.drawable.shape_non_select_item_dots);
        if (drawable != null) {
            // mutate gives each dot its own drawable state, so its tint does not change the
            // drawable shared by the other dots.
            drawable = drawable.mutate();
            drawable.setTint(selected ? activeDotColor : inactiveDotColor);
        }
        dot.setImageDrawable(drawable);
    }

    private static DBFileModel findFile(ArrayList<DBFileModel> files, int id) {
        for (DBFileModel file : files) {
            // Returns the first file with this id and skips null entries. When nothing matches it
            // returns null, and updateUI then drops that entry.
            if (file != null && file.id == id) {
                return file;
            }
        }
        return null;
    }
}
