/*
 * Groups come from the groups list and each group's rows from dataMap under the group's title, so
 * a title missing from the map gives a group with no rows. getChildView picks a label and an icon
 * by the row's concrete share type, and the click handler casts to that same type so the matching
 * onItemClick overload runs. Image rows show a thumbnail decoded at a reduced sample size from the
 * file; other rows show a drawable tinted with the theme colour or a local icon URI. Ids are
 * positions, so they are not stable.
 */
package io.alvarix.app.ui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.ShareContentDialog;
import io.alvarix.app.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The share dialog's list: one header per group, in the theme colour, and under it the group's
 * rows (text, image, video or resource), each with an icon and its label. Every group is shown
 * expanded, since the dialog swallows header taps. A row tap goes to the listener overload of
 * its type.
 */
public class ShareExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private DBProjectModel project;
    private int themeBgColor;
    private ArrayList<String> groups;
    /**
     * Keyed by group title; two groups with the same title share one row list.
     */
    private Map<String, ArrayList<ShareContentDialog.BaseShareData>> dataMap;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    /**
     * Icon size in px, 40dp converted with the screen density: at density 2.0 it is 80.
     */
    private int thumbSize;

    public ShareExpandableListAdapter(Context context, DBProjectModel project, int themeBgColor, ArrayList<String> groups,
                                      Map<String, ArrayList<ShareContentDialog.BaseShareData>> dataMap,
                                      OnItemClickListener listener) {
        this.context = context;
        this.project = project;
        this.themeBgColor = themeBgColor;
        this.groups = groups;
        this.dataMap = dataMap;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // Computed once, since the density does not change for the adapter's life.
        this.thumbSize = Math.round(ViewUtils.getDpToPx(context, 40));
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group missing from the map has 0 rows; dataMap itself must not be null.
        ArrayList<ShareContentDialog.BaseShareData> items = dataMap.get(getGroup(groupPosition));
        return items == null ? 0 : items.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ShareContentDialog.BaseShareData getChild(int groupPosition, int childPosition) {
        // No null check: the list view asks only for positions counted by getChildrenCount, which
        // needs the list to exist.
        return dataMap.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because group and child ids are only positions.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_group, parent, false);
        }
        TextView tvTitle = convertView.findViewById(R.id.title);
        tvTitle.setText(getGroup(groupPosition));
        tvTitle.setTextColor(themeBgColor);

        // Any header drawn collapsed expands itself, so groups cannot stay collapsed.
        if (!isExpanded && parent instanceof ExpandableListView) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_child, parent, false);
        }
        final ShareContentDialog.BaseShareData item = getChild(groupPosition, childPosition);
        ImageView ivIcon = convertView.findViewById(R.id.icon);
        TextView tvTitle = convertView.findViewById(R.id.title);
        // Cleared first because a reused row may still show the previous row's icon or tint, and
        // image thumbnails must not be tinted.
        ivIcon.setImageDrawable(null);
        ivIcon.clearColorFilter();

        if (item instanceof ShareContentDialog.ImageShareData) {
            ShareContentDialog.ImageShareData image = (ShareContentDialog.ImageShareData) item;
            // The size is appended only when present, e.g. "photo.jpg" with size "2 MB" reads
            // "photo.jpg (2 MB)".
            tvTitle.setText(image.size == null || image.size.isEmpty() ? image.displayText : image.displayText + " (" + image.size + ")");
            // A missing file gives a null bitmap, leaving the icon empty.
            ivIcon.setImageBitmap(decodeThumb(image.imageFile));
        } else if (item instanceof ShareContentDialog.VideoShareData) {
            ShareContentDialog.VideoShareData video = (ShareContentDialog.VideoShareData) item;
            tvTitle.setText(video.displayText);
            setIcon(ivIcon, video.icon);
        } else if (item instanceof ShareContentDialog.ResourceShareData) {
            ShareContentDialog.ResourceShareData resource = (ShareContentDialog.ResourceShareData) item;
            tvTitle.setText(resource.displayText);
            // Only a local icon can be shown directly; a remote one falls back to the default.
            if (resource.icon != null && (ContentResolver.SCHEME_FILE.equals(resource.icon.getScheme())
                    || ContentResolver.SCHEME_CONTENT.equals(resource.icon.getScheme()))) {
                // file and content URIs are loaded straight into the view, untinted.
                ivIcon.setImageURI(resource.icon);
            } else {
                // Any other scheme, or no icon, shows the tinted default drawable.
                setIcon(ivIcon, resource.defaultIcon);
            }
        } else if (item instanceof ShareContentDialog.TextShareData) {
            ShareContentDialog.TextShareData text = (ShareContentDialog.TextShareData) item;
            tvTitle.setText(text.displayText);
            setIcon(ivIcon, text.icon);
        } else {
            // A row of the base type shows text only, and a tap on it reaches no listener.
            tvTitle.setText(item.displayText);
        }

        // The casts pick the overload at compile time, so the checks must stay in the same order
        // and cover the same types as the ones above.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                if (item instanceof ShareContentDialog.ImageShareData) {
                    listener.onItemClick((ShareContentDialog.ImageShareData) item);
                } else if (item instanceof ShareContentDialog.VideoShareData) {
                    listener.onItemClick((ShareContentDialog.VideoShareData) item);
                } else if (item instanceof ShareContentDialog.ResourceShareData) {
                    listener.onItemClick((ShareContentDialog.ResourceShareData) item);
                } else if (item instanceof ShareContentDialog.TextShareData) {
                    listener.onItemClick((ShareContentDialog.TextShareData) item);
                }
            }
        });
        return convertView;
    }

    /**
     * Drawable icons are tinted with the theme colour; 0 leaves the icon empty.
     */
    private void setIcon(ImageView ivIcon, int drawableRes) {
        if (drawableRes != 0) {
            ivIcon.setImageResource(drawableRes);
            // A theme colour of 0 would tint fully transparent, so black is used instead.
            ivIcon.setColorFilter(themeBgColor == 0 ? Color.BLACK : themeBgColor);
        }
    }

    /**
     * Decodes the image file down to about the icon size; null when the file is missing.
     */
    private Bitmap decodeThumb(File file) {
        if (file == null || !file.exists()) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sample = 1;
        // Doubles the sample while halving again still leaves both sides at least thumbSize: a
        // 1000x600 image with thumbSize 80 gives 2, then 4, and stops because 600/8 = 75 < 80, so
        // it decodes at about 250x150.
        while (bounds.outWidth / (sample * 2) >= thumbSize && bounds.outHeight / (sample * 2) >= thumbSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // A second decode with the chosen sample size loads the actual pixels.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True lets child rows be selected; their taps still go through the click listener set in
        // getChildView.
        return true;
    }

    /**
     * One overload per share type; the click handler's casts choose which one runs.
     */
    public interface OnItemClickListener {
        void onItemClick(ShareContentDialog.TextShareData textShareData);

        void onItemClick(ShareContentDialog.ImageShareData imageShareData);

        void onItemClick(ShareContentDialog.VideoShareData videoShareData);

        void onItemClick(ShareContentDialog.ResourceShareData resourceShareData);
    }
}
