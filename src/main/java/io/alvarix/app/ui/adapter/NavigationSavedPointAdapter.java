/*
 * Shows a project's saved map points as rows, each labelled with its map title and point title and
 * styled from the project's map-point section style. The constructor copies the values of the
 * passed map into savedMapPointsList, which backs both positions and the item count, and resolves
 * the style once. Each binding looks up the map and the map point by the saved point's id through
 * DatabaseClient, and hides the row when either lookup is missing. Tapping a row's label passes
 * the saved point id and the holder's current position to the Callback. The two private delete
 * helpers update either the preference-stored ids or both collections, then notify the
 * RecyclerView.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.storage.setting.SPHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class NavigationSavedPointAdapter extends RecyclerView.Adapter<NavigationSavedPointAdapter.PointViewHolder> {

    private ArrayList<Integer> listSavedPoint;
    private Context context;
    private DBProjectModel project;
    private Callback callback;
    /**
     * This is the caller's map itself, keyed by saved point id, so a removal in deleteSavedPoint
     * also shows in the caller's map.
     */
    private HashMap<Integer, DBSavedPointModel>  savedMapPoints;
    /**
     * Gives the row order for binding and counting. It follows the HashMap's iteration order, not
     * insertion or id order. It stays null when the constructor receives a null map, which yields
     * zero rows.
     */
    private ArrayList<DBSavedPointModel> savedMapPointsList;
    private LayoutInflater layoutInflater;
    private DBPageModel page;
    /**
     * Resolved once in the constructor and reused by every binding.
     */
    private PageSectionStyleMapPoint styleMapPoint;
    private int pageSectionId;

    public NavigationSavedPointAdapter(Context context, DBProjectModel project, HashMap<Integer, DBSavedPointModel> savedPoints, Callback callback) {
        this.context = context;
        this.project = project;
        this.callback = callback;
        this.savedMapPoints = savedPoints;
        layoutInflater = LayoutInflater.from(context);
        if (savedPoints != null) {
            savedMapPointsList = new ArrayList<>(savedPoints.values());

        }

        // page and pageSectionId still hold their defaults at this point, so the style lookup
        // receives null and 0 for them.
        if (styleMapPoint == null) {
            styleMapPoint = ComponentParser.getMapPointStyle(context, project, page, pageSectionId);
        }
    }

    @NonNull
    @Override
    public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.nav_layout_map_point_item, parent, false);
        return new PointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
        if (savedMapPointsList != null && !savedMapPointsList.isEmpty()) {
            // A recycled holder may still be hidden from an earlier binding
            holder.llMapPoint.setVisibility(View.VISIBLE);
            DBSavedPointModel savedPoint = savedMapPointsList.get(position);
            if (savedPoint != null) {
                int pointID = savedPoint.id;
                // Both lookups use the saved point's id as the map point id within this project.
                // The label needs both titles: map "Floor 1" and point "Lobby" give "Floor 1 |
                // Lobby".
                DBMapModel dbMapModel = DatabaseClient.getMapByPointId(context, project.id, pointID);
                DBMapPointModel dbMapPointModel = DatabaseClient.getMapPoint(context, project.id, pointID);
                if (dbMapModel != null && dbMapPointModel != null) {
                    String messagePoint = dbMapModel.title + " | " + dbMapPointModel.title;
                    holder.btnSavedPoint.setText(messagePoint);
                    holder.btnSavedPoint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, so it reflects removals made
                            // after binding. It is RecyclerView.NO_POSITION (-1) if the item has
                            // already been removed.
                            callback.onClick(savedPoint.id, holder.getAdapterPosition());
                        }
                    });
                } else {
                    holder.llMapPoint.setVisibility(View.GONE);
                }
            } else {
                holder.llMapPoint.setVisibility(View.GONE);
            }
            // Styling also runs for rows hidden above, so a holder that a later binding shows
            // again is already styled.
            if (styleMapPoint.map_point_style != null) {
                setUpPointButtonStyle(styleMapPoint.map_point_style.btn_saved_point, holder.btnSavedPoint, holder.llMapPoint);
                setUpDrawable(styleMapPoint.map_point_style.btn_saved_point, holder.ibtnDeletePoint);
            }
        }
    }

    @Override
    public int getItemCount() {
        return savedMapPointsList == null ? 0 : savedMapPointsList.size();
    }

    /**
     * Removes the point id at this position from the string set stored under the project id and,
     * if it was present, stores false under the point id as its own key. The set is then read
     * again and written back under the project key before the row is dropped and the RecyclerView
     * is notified.
     */
    private void deletePoint(int position) {
        Set<String> listMapSavedPoints = SPHelper.getStringSet(context, String.valueOf(project.id), null);
        String pointId = String.valueOf(listSavedPoint.get(position));
        if (listMapSavedPoints.remove(pointId)) {
            SPHelper.putBoolean(context, pointId, false);
        }

        Set<String> deletedListSet = SPHelper.getStringSet(context, String.valueOf(project.id), null);
        SPHelper.putStringSet(context, String.valueOf(project.id), deletedListSet);

        listSavedPoint.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeRemoved(0, listSavedPoint.size());
    }

    /**
     * Removes the row's model from the list and, only if that succeeds, its entry from the
     * caller's map by id, so both collections stay in step.
     */
    private void deleteSavedPoint(int position) {
        DBSavedPointModel point = savedMapPointsList.get(position);
        if (savedMapPointsList.remove(point)) {
            savedMapPoints.remove(point.id);
        }
        notifyItemRemoved(position);
        notifyItemRangeRemoved(0, savedMapPointsList.size());
    }

    private void setUpPointButtonStyle(ButtonStyle buttonStyle, TextView textView, LinearLayout container) {
        if (buttonStyle != null) {
            // Missing colors fall back to vp_save_btn_bg for the fill and vp_theme_text for the
            // border.
            int bgColor = ColorUtils.getColor(context, buttonStyle.bg_color, buttonStyle.bg_color_alpha, R.color.vp_save_btn_bg);
            int borderColor = ColorUtils.getColor(context, buttonStyle.border_color, buttonStyle.border_color_alpha, R.color.vp_theme_text);
            float borderWidth = buttonStyle.border_width;
            // GradientDrawable.setStroke takes whole pixels, so 1.5 becomes 2 and 1.4 becomes 1.
            int strokeWidth = Math.round(borderWidth);
            int radius = buttonStyle.radius;
            // The style's margin values become padding of the row container, with the horizontal
            // value used on both left and right.
            int paddingHorizontal = buttonStyle.margin_horizontal_in_px;
            int paddingVertical = buttonStyle.margin_vertical_in_px;
            int fontSize = buttonStyle.size;
            String fontName = buttonStyle.font;
            PageTextStyle pageTextStyle = buttonStyle.style;
            String fontColor = buttonStyle.color;
            PageNormalTextStyle fontStyle = new PageNormalTextStyle(fontColor, pageTextStyle, fontName, fontSize);
            fontStyle.apply(context, textView);
            // A new drawable on each binding gives every row its own background, with fill,
            // rounded corners and border.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setCornerRadius(radius);
            drawable.setStroke(strokeWidth, borderColor);
            container.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            container.setBackground(drawable);
        }
    }

    /**
     * A null style leaves the icon unchanged, as in setUpPointButtonStyle. The color comes from the
     * button text color and its alpha, falling back to vp_white.
     */
    private void setUpDrawable(ButtonStyle buttonStyle, ImageView imageView) {
        if (buttonStyle == null) return;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.baseline_arrow_forward_ios_24);
        int color = ColorUtils.getColor(context, buttonStyle.color, buttonStyle.text_color_alpha, R.color.vp_white);
        if (drawable != null) {
            imageView.setBackground(drawable);
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public interface Callback {

        /**
         * pointId is the saved point's id, and position is the row's adapter position at the
         * moment of the tap.
         */
        void onClick(int pointId, int position);
    }

    /**
     * Holds the row container, label and icon from nav_layout_map_point_item. In this adapter the
     * icon only receives the tinted arrow drawable.
     */
    public class PointViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llMapPoint;
        public TextView btnSavedPoint;
        public ImageView ibtnDeletePoint;

        public PointViewHolder(@NonNull View itemView) {
            super(itemView);
            llMapPoint = itemView.findViewById(R.id.point);
            btnSavedPoint = itemView.findViewById(R.id.map_saved_point);
            ibtnDeletePoint = itemView.findViewById(R.id.delete_saved_point);
        }
    }


}
