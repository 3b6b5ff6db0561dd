package io.alvarix.app.ui.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter whose pages are plain views built by getLayout.
 */
public abstract class LayoutPagerAdapter extends PagerAdapter {

    private int count;

    public LayoutPagerAdapter(int count) {
        this.count = count;
    }

    /**
     * Builds the view of the page at position; it is added to container by the adapter.
     */
    protected abstract View getLayout(ViewGroup container, int position);

    @Override
    public int getCount() {
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getLayout(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
