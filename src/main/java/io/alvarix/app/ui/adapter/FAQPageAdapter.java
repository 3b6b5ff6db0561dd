/*
 * Shows a wrapping strip of linked page titles for a list of page ids. Each bind loads the page
 * from DatabaseClient, shows its title underlined and styled with style.page_title, and sends taps
 * to Callback.onViewClick with the loaded page. setList swaps the ids without redrawing, so the
 * caller notifies.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.PageSectionStyleFAQ;

import java.util.ArrayList;

public class FAQPageAdapter extends RecyclerView.Adapter {
    private Context context;
    private DBProjectModel project;
    /**
     * Page ids in display order; each bind does one database read for its position.
     */
    private ArrayList<Integer> idPages;
    private Callback callback;
    private LayoutInflater inflater;
    private PageSectionStyleFAQ style;

    public FAQPageAdapter(Context context, DBProjectModel project, ArrayList<Integer> idPages,
                          PageSectionStyleFAQ style, Callback callback) {
        this.context = context;
        this.idPages = idPages;
        this.project = project;
        this.style = style;
        this.callback = callback;

        inflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<Integer> idPages) {
        // Only the reference changes; FAQAdapter calls notifyDataSetChanged right after.
        this.idPages = idPages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_faq_title, viewGroup, false);
        return new FAQPageTitleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rHolder, int position) {
        if (rHolder instanceof FAQPageTitleHolder) {
            final FAQPageTitleHolder holder = (FAQPageTitleHolder) rHolder;
            final int idPage = idPages.get(position);

            final DBPageModel item = DatabaseClient.getPage(context, project.id, idPage);
            // A missing page, or one with no title, hides the text and removes the click, so a
            // recycled cell never shows or opens the previous page.
            if (item != null && item.title != null) {
                holder.tvFaqPageTitle.setVisibility(View.VISIBLE);
                holder.tvFaqPageTitle.setText(item.title);
                // The OR keeps the view's existing paint flags and adds underline, and repeating
                // it on rebinds changes nothing.
                holder.tvFaqPageTitle.setPaintFlags(holder.tvFaqPageTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                setTextStyle(holder.tvFaqPageTitle, style);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The loaded model and the bind-time position are handed to the owner.
                        callback.onViewClick(item, position);
                    }
                });
            } else {
                holder.tvFaqPageTitle.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    private void setTextStyle(TextView view, PageSectionStyleFAQ style) {
        // The page titles take the text style from the FAQ section style.
        style.page_title.apply(context, view);
    }

    @Override
    public int getItemCount() {
        return idPages.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class FAQPageTitleHolder extends RecyclerView.ViewHolder {
        private TextView tvFaqPageTitle;

        public FAQPageTitleHolder(View view) {
            super(view);

            tvFaqPageTitle = view.findViewById(R.id.faq_page_title);
        }
    }

    /**
     * Lets the owner handle taps on a page title and resolve icon file ids to file models.
     */
    public interface Callback {
        void onViewClick(DBPageModel item, int index);
        DBFileModel getIconFile(int id);
    }
}
