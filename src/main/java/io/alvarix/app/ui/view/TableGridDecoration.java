package io.alvarix.app.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Table borders for a vertical grid of numColumns columns: every cell is inset by border pixels on
 * each side it shares with the table edge or the next cell, so the list's background (the border
 * colour) shows as lines of the same width everywhere.
 */
public class TableGridDecoration extends RecyclerView.ItemDecoration {

    private final int border;
    private final int numColumns;

    public TableGridDecoration(int border, int numColumns) {
        this.border = border;
        this.numColumns = Math.max(1, numColumns);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % numColumns;
        int row = position / numColumns;
        outRect.left = column == 0 ? border : 0;
        outRect.top = row == 0 ? border : 0;
        outRect.right = border;
        outRect.bottom = border;
    }
}
