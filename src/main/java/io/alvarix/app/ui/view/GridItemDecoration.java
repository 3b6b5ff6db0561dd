package io.alvarix.app.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines of color, width pixels wide, between the cells of a grid (or list) laid out in
 * orientation with spanCount cells across. A transparent colour just spaces the cells.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int width;
    private final int orientation;
    private final int spanCount;
    private final Paint paint = new Paint();

    public GridItemDecoration(int color, int width, int orientation, int spanCount) {
        this.width = Math.max(0, width);
        this.orientation = orientation;
        this.spanCount = Math.max(1, spanCount);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Cells after the first line get a gap before them along the scroll direction, and cells
        // after the first in their line a gap before them across it.
        boolean firstLine = position < spanCount;
        boolean firstInLine = position % spanCount == 0;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = firstLine ? 0 : width;
            outRect.left = firstInLine ? 0 : width;
        } else {
            outRect.left = firstLine ? 0 : width;
            outRect.top = firstInLine ? 0 : width;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (width == 0 || paint.getColor() == 0) {
            return;
        }
        int childCount = parent.getChildCount();
        Rect offsets = new Rect();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, offsets);
            int left = child.getLeft();
            int top = child.getTop();
            // The gap above the child.
            if (offsets.top < top) {
                c.drawRect(offsets.left, offsets.top, offsets.right, top, paint);
            }
            // The gap left of the child.
            if (offsets.left < left) {
                c.drawRect(offsets.left, top, left, child.getBottom(), paint);
            }
        }
    }
}
