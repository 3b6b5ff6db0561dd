/*
 * Lists a project's map points as rows, each with the point title styled from the section style
 * and an icon that shows whether the point is among the project's saved points. The saved-point
 * map is read once from DatabaseClient in the constructor. It is then updated in place when a
 * row's save icon is tapped, so the icon drawn on bind and the duplicate check on tap both read
 * the same map. Tapping a title starts NavigationMapTrackActivity with the project id and the page
 * and point ids, put under start or end extras according to map_page_navigate.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.NavigationMapTrackActivity;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionMapPageStyle;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiPointListAdapter extends RecyclerView.Adapter<MultiPointListAdapter.PointHolder> {


    private Context context;
    private PageSectionMapPageStyle style;
    /**
     * Keyed by Integer; rows follow this map's key-set iteration order, not any sort order.
     */
    private HashMap<Integer, DBMapPointModel> mapPoints;
    /**
     * Keyed by map point id, so a point's saved state is a single containsKey lookup.
     */
    private HashMap<Integer, DBSavedPointModel> savedMapPoints;
    private DBProjectModel project;
    private DBPageModel page;
    private LayoutInflater inflater;

    public MultiPointListAdapter(Context context, DBProjectModel project, DBPageModel page, HashMap<Integer, DBMapPointModel> mapPoints, PageSectionMapPageStyle style) {
        this.context = context;
        this.project = project;
        this.page = page;
        this.mapPoints = mapPoints;
        this.style = style;
        inflater = LayoutInflater.from(context);
        // Read once per adapter; points saved through this adapter are added to the map by the
        // click listener rather than by reading the database again.
        this.savedMapPoints = DatabaseClient.getSavedMapPoints(context, project.id);
    }

    @NonNull
    @Override
    public PointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new PointHolder(inflater.inflate(R.layout.item_list_point, parent, false));
    }

    @Override
    public int getItemCount() {
        return mapPoints.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PointHolder holder, int position) {
        // Position is turned into a key by copying the key set into a list on every bind, so
        // position 2 is the third key the HashMap yields.
        Integer key = new ArrayList<>(mapPoints.keySet()).get(position);
        final DBMapPointModel mapPoint = mapPoints.get(key);
        holder.tvPoint.setText(mapPoint.title);
        setTextStyle(holder, style.cell_title);
        Drawable drawable;
        // Holders are recycled, so the icon is reset on every bind: check if the point id is
        // saved, plus otherwise, both tinted black.
        if (savedMapPoints.containsKey(mapPoint.id)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.menu_check);
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), Color.BLACK);

        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.baseline_add_24);
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), Color.BLACK);
        }
        holder.ivSave.setImageDrawable(drawable);
        // Reattached on every bind so a recycled holder saves the point it now shows.
        setSaveClickListener(holder, mapPoint);
        // Read once per bind; a null value is treated the same as "start".
        String navigate = style.map_page_navigate;
        holder.tvPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NavigationMapTrackActivity.class);
                intent.putExtra("project_id", project.id);
                // With "start" or null the point becomes the route's start; any other value, such
                // as "end", sends it as the end point.
                if (navigate == null || navigate.equals("start")) {
                    intent.putExtra("start_page_id", page.id);
                    intent.putExtra("start_id", mapPoint.id);
                } else {
                    intent.putExtra("end_page_id", page.id);
                    intent.putExtra("end_id", mapPoint.id);
                }
                context.startActivity(intent);
            }
        });
    }

    private void setTextStyle(PointHolder holder, PageNormalTextStyle pageNormalTextStyle) {
        // Delegates to PageNormalTextStyle.apply on the row's title view only.
        pageNormalTextStyle.apply(context, holder.tvPoint, false);
    }

    /**
     * Looks up the row's views once so binding does not repeat findViewById.
     */
    public static class PointHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMapPoint;
        public TextView tvPoint;
        public ImageView ivSave;

        public PointHolder(@NonNull View itemView) {
            super(itemView);
            llMapPoint = itemView.findViewById(R.id.point);
            tvPoint = itemView.findViewById(R.id.map_saved_point);
            ivSave = itemView.findViewById(R.id.delete_saved_point);
        }
    }

    /**
     * Whether the point counts as saved is read when the icon is tapped. A saved point only shows
     * a toast. Otherwise a record is built with the point id, project id and current project user,
     * inserted and kept in savedMapPoints, and the icon switched to the check.
     */
    private void setSaveClickListener(PointHolder holder, DBMapPointModel mapPointModel) {
        holder.ivSave.setOnClickListener(v -> {
            if (savedMapPoints.containsKey(mapPointModel.id)) {
                Toast.makeText(context, R.string.point_already_saved, Toast.LENGTH_SHORT).show();
                return;
            } else {
                DBSavedPointModel savedPointModel = new DBSavedPointModel();
                savedPointModel.id = mapPointModel.id;
                savedPointModel.project_id = project.id;
                DBProjectUserModel projectUser = DatabaseClient.getProjectUser(context, project.id, SettingHelper.getUserId(context));
                if (projectUser != null) {
                    savedPointModel.project_user_id = projectUser.id;
                } else {
                    // A project user id of 0 is stored when the current user has no project user
                    // record.
                    savedPointModel.project_user_id = 0;
                }

                DatabaseClient.insertSavedPoint(context, savedPointModel);
                // Adding to the shared map makes later taps show the toast and later binds draw
                // the check without another database read.
                savedMapPoints.put(mapPointModel.id, savedPointModel);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.menu_check);
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), Color.BLACK);
                holder.ivSave.setImageDrawable(drawable);
            }
        });

    }
}
