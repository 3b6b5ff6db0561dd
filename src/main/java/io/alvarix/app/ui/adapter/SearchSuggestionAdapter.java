package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import io.alvarix.app.R;

/**
 * Suggestion rows over DatabaseClient.getSearchCursor. Column 0 is the page id (the "_id" the
 * adapter needs), column 1 the text shown and column 2, when present, the query to run; the first
 * row is the "search for" entry with id 0. A tap reports the row's page id and query (its text
 * when there is no query column). Starts with no cursor; changeCursor fills it.
 */
public class SearchSuggestionAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private Callback callback;

    public SearchSuggestionAdapter(Context context, Callback callback) {
        super(context, null, 0);
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.item_search_suggestion, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int pageId = cursor.getInt(0);
        final String title = cursor.getString(1);
        final String query = cursor.getColumnCount() > 2 ? cursor.getString(2) : title;

        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(pageId, query);
                }
            }
        });
    }

    public interface Callback {
        void onItemClick(int pageId, String query);
    }
}
