/*
 * Binds files to rows that show a title and a download-state label, and passes taps to one
 * OnClickListener. The adapter keeps no per-row state: each bind reads the file's title and
 * fileState afresh. setVideosStyle and setOnClickListener only store values. The style reaches
 * rows on their next bind, while the listener is read at tap time, so one set after binding still
 * receives taps.
 */
package io.alvarix.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageSectionStyleFiles;
import io.alvarix.app.ui.component.PageSectionVideosStyle;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The rows of a files section: the file title and a label for its download state (download,
 * downloading, queued, or a play mark when ready). The state is read on every bind, so
 * notifyDataSetChanged shows the current one. With isCompact the state label is hidden and only
 * the row is clickable. A videos section's style sets the title's look and visibility and each
 * cell's height from its ratio.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    private BaseActivity activity;
    private ArrayList<DBFileModel> list;
    private boolean isCompact;
    private PageSectionStyleFiles style;
    private LayoutInflater inflater;
    private OnClickListener onClickListener;
    /**
     * Stays null unless setVideosStyle is called. Title styling, hiding and row height apply only
     * after that.
     */
    private PageSectionVideosStyle videosStyle;
    /**
     * The row width in pixels that the ratio turns into a height. It is unused while videosStyle
     * is null.
     */
    private int cellWidth;

    public VideoAdapter(BaseActivity activity, ArrayList<DBFileModel> list, boolean isCompact, PageSectionStyleFiles style) {
        this.activity = activity;
        this.list = list;
        this.isCompact = isCompact;
        this.style = style;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Rows already bound keep their old look, so call this before the list is shown or follow it
     * with notifyDataSetChanged.
     */
    public void setVideosStyle(PageSectionVideosStyle videosStyle, int cellWidth) {
        this.videosStyle = videosStyle;
        this.cellWidth = cellWidth;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(inflater.inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        final DBFileModel file = list.get(position);
        ViewUtils.setText(holder.tvTitle, file.title);
        if (videosStyle != null) {
            videosStyle.cell_title.apply(activity, holder.tvTitle);
            if ("hide".equalsIgnoreCase(videosStyle.title_visibility)) holder.tvTitle.setVisibility(View.GONE);
            // The height is width × hFactor / wFactor in integer math. For example, a 360 px cell
            // with a 16:9 ratio gets 360 × 9 / 16 = 202 px. Multiplying first keeps the fraction
            // from truncating to zero.
            holder.itemView.setMinimumHeight(cellWidth * videosStyle.ratio_type.hFactor / videosStyle.ratio_type.wFactor);
        }

        // A null or unlisted state leaves the label empty, so a recycled row never keeps the
        // previous file's text.
        String state = "";
        if (file.fileState != null) {
            switch (file.fileState) {
                case DOWNLOAD_FILE:
                    state = LocalizeStringUtils.getString(activity, R.string.txt_download);
                    break;
                case DOWNLOADING:
                    state = LocalizeStringUtils.getString(activity, R.string.msg_downloading);
                    break;
                case ADDED_IN_QUEUE:
                    state = LocalizeStringUtils.getString(activity, R.string.msg_downloading_queue);
                    break;
                case READY:
                    state = "\u25B6";
                    break;
            }
        }
        holder.tvState.setText(state);
        holder.tvState.setVisibility(isCompact ? View.GONE : View.VISIBLE);

        // The label has its own listener, so a tap on it goes to onVideoStateClick and does not
        // also reach the row's onViewClick.
        holder.tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) onClickListener.onVideoStateClick(file);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) onClickListener.onViewClick(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvState;

        VideoHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.title);
            tvState = itemView.findViewById(R.id.download);
        }
    }

    /**
     * onVideoStateClick is a tap on the state label, onViewClick a tap on the rest of the row.
     */
    public interface OnClickListener {
        void onVideoStateClick(DBFileModel file);

        void onViewClick(DBFileModel file);
    }
}
