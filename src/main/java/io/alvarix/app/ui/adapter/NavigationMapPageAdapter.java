/*
 * Shows map-point pages as cards, each with the map's icon and title, the map layout image with
 * this one point marked, and save, share and navigate buttons styled by PageSectionMapPageStyle.
 * The constructor works out values shared by every card: the pin bitmap, the cell background
 * colour, margins as a percentage of phone width, and the project's saved points. For each row,
 * onBindViewHolder loads the map, the point and the layout file from DatabaseClient and returns
 * early if the map or the point is missing. The save button and saveMapPointInDB share
 * savedPointsMap. The navigate button starts NavigationMapTrackActivity with start or end extras
 * chosen by map_page_navigate.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.NavigationMapTrackActivity;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionMapPageStyle;
import io.alvarix.app.ui.component.PageTextAlign;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationMapPageAdapter extends RecyclerView.Adapter<NavigationMapPageAdapter.MapPageHolder> {
    private LayoutInflater layoutInflater;

    private Context context;
    private ArrayList<DBMapPointPageModel> list;
    private PageSectionMapPageStyle style;
    /**
     * Used only for its height, which setLayoutParameter adds twice to each map cell's height.
     */
    private Bitmap bmpPin;
    private int phoneWidth;
    /**
     * Width passed in by the caller; setLayoutParameter divides it among grid columns.
     */
    private float rvWidth;
    /**
     * Filled in by the constructor and read by each MapPageHolder when it is created.
     */
    int horizontalMargin, verticalMargin;
    private DBProjectModel project;
    /**
     * vp_white unless the style's cell gives a background colour.
     */
    int cellBgColor;
    /**
     * Keyed by point id; shared by the save label on bind and the duplicate check in
     * saveMapPointInDB.
     */
    private HashMap<Integer, DBSavedPointModel> savedPointsMap;

    public NavigationMapPageAdapter(Context context, ArrayList<DBMapPointPageModel> list, DBProjectModel project, PageSectionMapPageStyle style, float rvWidth) {
        this.context = context;
        this.list = list;
        this.project = project;
        this.style = style;
        this.rvWidth = rvWidth;
        bmpPin = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pin);
        phoneWidth = DeviceUtils.getPhoneWidth(context);
        layoutInflater = LayoutInflater.from(context);
        savedPointsMap = DatabaseClient.getSavedMapPoints(context, project.id);
        // Defaults that hold when there is no style or no cell.
        cellBgColor = ContextCompat.getColor(context, R.color.vp_white);
        horizontalMargin = 0;
        verticalMargin = 0;
        if (style != null) {
            Cell cell = style.cell;
            if (cell != null) {
                // ColorUtils falls back to vp_white, the same as the default above.
                cellBgColor = ColorUtils.getColor(context, cell.bg_color, cell.bg_color_alpha, R.color.vp_white);
                float phoneWidth = DeviceUtils.getPhoneWidth(context);
                // Margins are a percentage of phone width: a width of 1080 with margin_horizontal
                // 2.5 gives round(1080 * 2.5 / 100) = 27 px. The division by 100.0F keeps the
                // fraction until rounding.
                horizontalMargin = Math.round(phoneWidth * cell.margin_horizontal / 100.0F);
                verticalMargin = Math.round(phoneWidth * cell.margin_vertical / 100.0F);
            }
        }
    }


    @Override
    public MapPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        return new MapPageHolder(layoutInflater.inflate(R.layout.nav_layout_map_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MapPageHolder holder, int position) {
        DBMapPointPageModel mapPointPage = list.get(position);
        // A null entry, or a missing map or point below, returns before anything is set, so the
        // holder keeps whatever it was last bound to.
        if (mapPointPage == null) {
            return;

        }
        final int pointId = mapPointPage.map_point_id;

        // The map is found from the point id within the project, so one point id yields both the
        // map and the point.
        final DBMapModel map = DatabaseClient.getMapByPointId(context, project.id, pointId);
        if (map == null) {
            return;
        }
        final DBMapPointModel mapPoint = DatabaseClient.getMapPoint(context, project.id, pointId);
        if (mapPoint == null) {
            return;
        }

        setIconAndTitle(map, holder);

        // Set on every bind because holders are recycled.
        holder.itemView.setBackgroundColor(cellBgColor);
        // The label reflects the saved points read when the adapter was built or saved since.
        if (savedPointsMap.containsKey(mapPoint.id)) {
            holder.tvSaveLocation.setText(R.string.my_saved_location);
        } else {
            holder.tvSaveLocation.setText(R.string.save_my_location);
        }

        // Set Image or default image
        DBFileModel mapFile = DatabaseClient.getFile(context, project.id, map.layout_file_id);
        if (mapFile != null) {
            // The layout's own size is read here so the success callback can pass it to
            // MapPointView along with the image.
            int layoutWidth = mapFile.getProperties().width;
            int layoutHeight = mapFile.getProperties().height;
            // The point title, hiding the progress bar and placing the point are done only in
            // onSuccess, after the image has loaded.
            ImageUtils.setImage(context, holder.mapPointView, mapFile, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    holder.tvPointTitle.setText(mapPoint.title);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.mapPointView.setImageWidth(layoutWidth);
                    holder.mapPointView.setImageHeight(layoutHeight);
                    // A one-entry map, so this card's MapPointView places only this point, with
                    // zoom turned off.
                    HashMap<Integer, DBMapPointModel> points = new HashMap<>();
                    points.put(pointId, mapPoint);
                    holder.mapPointView.setMapPoints(points);
                    holder.mapPointView.setAllowZoom(false);
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(context, "An error occurred :", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Without a layout file the default drawable is shown and no loading callback runs.
            holder.mapPointView.setImageResource(R.drawable.vp_default);
        }

        // Without a style the map keeps its layout size and the buttons their layout look.
        if (style != null) {
            setLayoutParameter(holder, style);
            setUpButtonStyle(holder.tvSaveLocation, style.save_btn);
            setUpButtonStyle(holder.tvShareLocation, style.share_btn);
            setUpButtonStyle(holder.tvNavigate, style.nav_btn);
        }
        // Null when there is no style, which the navigate handler treats the same as "start".
        String navigate = style == null ? null : style.map_page_navigate;
        holder.tvSaveLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the saved-point record from this card's point id and the project.
                DBSavedPointModel modelPoint = new DBSavedPointModel();
                modelPoint.id = pointId;
                modelPoint.project_id = project.id;
                DBProjectUserModel projectUser = DatabaseClient.getProjectUser(context, project.id, SettingHelper.getUserId(context));
                if (projectUser != null) {
                    modelPoint.project_user_id = projectUser.id;
                } else {
                    // A project user id of 0 is stored when the current user has no project user
                    // record.
                    modelPoint.project_user_id = 0;
                }
                // saveMapPointInDB does the duplicate check before inserting.
                saveMapPointInDB(holder.tvSaveLocation, modelPoint);
            }
        });

        // Reattached on every bind so a recycled card navigates to the point it now shows.
        holder.tvNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NavigationMapTrackActivity.class);
                intent.putExtra("project_id", project.id);
                // With "start" or null the point becomes the route's start; any other value, such
                // as "end", sends the page and point as the end.
                if (navigate == null || navigate.equals("start")) {
                    intent.putExtra("start_page_id", mapPointPage.page_id);
                    intent.putExtra("start_id", pointId);
                } else {
                    intent.putExtra("end_page_id", mapPointPage.page_id);
                    intent.putExtra("end_id", pointId);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * The map's own icon wins. An icon_file_id of 0 falls back to the project icon, and if that is
     * also 0 the icon is hidden. The icon height comes from DeviceUtils.getDpInPixels with 35.
     */
    private void setIconAndTitle(DBMapModel model, MapPageHolder holder) {
        // Set Icon or default Icon
        int iIconId = 0;
        if (model.icon_file_id == 0) {
            iIconId = project.icon_file_id;
        } else {
            iIconId = model.icon_file_id;
        }
        if (iIconId != 0) {
            holder.ivMapIcon.setVisibility(View.VISIBLE);
            DBFileModel iconFile = DatabaseClient.getFile(context, project.id, iIconId);
            ImageUtils.setImage(context, holder.ivMapIcon, iconFile);
            holder.ivMapIcon.getLayoutParams().height = DeviceUtils.getDpInPixels(context, 35);
        } else {
            holder.ivMapIcon.setVisibility(View.GONE);
        }
        // The title is shown only when it is non-null and title_visibility is "show".
        String mapTitle = model.title;

        //set Title or hide
        if (mapTitle != null && style != null && style.title_visibility.equals("show")) {
            holder.tvMapTitle.setVisibility(View.VISIBLE);
            holder.tvMapTitle.setText(mapTitle);
            style.cell_title.apply(context, holder.tvMapTitle, true);
        } else {
            holder.tvMapTitle.setVisibility(View.GONE);
        }

        // JUSTIFY has no matching gravity, so it is centred like CENTER. Any other value, or no
        // style, leaves the gravity unchanged.
        PageTextAlign pageTextAlign = style == null ? null : style.cell_title.align;
        if (pageTextAlign != null) switch (pageTextAlign) {

            case CENTER:
            case JUSTIFY:
                holder.llIconAndTitle.setGravity(Gravity.CENTER);
                break;
            case LEFT:
                holder.llIconAndTitle.setGravity(Gravity.LEFT);
                break;
            case RIGHT:
                holder.llIconAndTitle.setGravity(Gravity.RIGHT);
                break;
        }
    }


    @Override
    public int getItemCount() {
        // One card per list entry, counting null entries, which bind nothing.
        return list.size();
    }


    /**
     * Non-static so its constructor can read the adapter's margins.
     */
    public class MapPageHolder extends RecyclerView.ViewHolder {
        public LinearLayout llPageCell;
        public MapPointView mapPointView;
        public LinearLayout llPageActions;
        public CustomFontTextView tvSaveLocation;
        public CustomFontTextView tvShareLocation;
        public CustomFontTextView tvNavigate;
        public LinearLayout llIconAndTitle;
        public ImageView ivMapIcon;
        public CustomFontTextView tvMapTitle;
        public ProgressBar progressBar;
        public TextView tvPointTitle;
        public ImageView ivPin;

        public MapPageHolder(View itemView) {
            super(itemView);
            this.llPageCell = itemView.findViewById(R.id.ll_map_page_cell);
            this.mapPointView = itemView.findViewById(R.id.map_point_view);
            this.llPageActions = itemView.findViewById(R.id.ll_page_actions);
            this.tvSaveLocation = itemView.findViewById(R.id.tv_save_location);
            this.tvShareLocation = itemView.findViewById(R.id.tv_share_location);
            this.tvNavigate = itemView.findViewById(R.id.tv_navigate);
            this.llIconAndTitle = itemView.findViewById(R.id.map_title_and_icon);
            this.ivMapIcon = itemView.findViewById(R.id.map_icon);
            this.tvMapTitle = itemView.findViewById(R.id.tv_map_title);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
            this.tvPointTitle = itemView.findViewById(R.id.point_title);
            this.ivPin = itemView.findViewById(R.id.pin);

            // Margins are set only when the parent layout gives MarginLayoutParams, and only when
            // the holder is created, not on each bind.
            ViewGroup.LayoutParams layoutParams = llPageCell.getLayoutParams();

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.leftMargin = horizontalMargin;
                marginLayoutParams.rightMargin = horizontalMargin;
                marginLayoutParams.topMargin = verticalMargin;
                marginLayoutParams.bottomMargin = verticalMargin;
            }
        }
    }

    /**
     * In a VERTICAL grid each cell is rvWidth / grid wide; otherwise it is the full rvWidth. The
     * height is width * hFactor / wFactor plus two pin heights. With rvWidth 1000, grid 2, ratio
     * 3:4 (hFactor 3, wFactor 4) and a 40 px pin, the width is 500 and the height is 3 * 500 / 4 +
     * 80 = 455. The method expects grid, ratio_type and a non-zero grid size and wFactor.
     */
    private void setLayoutParameter(MapPageHolder holder, PageSectionMapPageStyle pageSectionMapPageStyle) {
        ViewGroup.LayoutParams layoutParams = holder.mapPointView.getLayoutParams();
        RatioType ratio = pageSectionMapPageStyle.ratio_type;
        int gridSize = pageSectionMapPageStyle.grid.grid;
        PageScrollDirection direction = pageSectionMapPageStyle.grid.direction;
        int cellWidth;
        int cellHeight;
        if (direction == PageScrollDirection.VERTICAL) {
            // The cast truncates, so 1000 / 3 gives 333.
            cellWidth = (int) (rvWidth / gridSize);
            // Multiplying before dividing keeps integer precision: 3 * 333 / 4 gives 249.
            cellHeight = ratio.hFactor * cellWidth / ratio.wFactor + bmpPin.getHeight() * 2;
            layoutParams.width = cellWidth;
            layoutParams.height = cellHeight;
        } else {
            // Any direction other than VERTICAL gives one full-width cell per row.
            cellWidth = (int) rvWidth;
            cellHeight = ratio.hFactor * cellWidth / ratio.wFactor + bmpPin.getHeight() * 2;
            layoutParams.width = cellWidth;
            layoutParams.height = cellHeight;
        }

        // Setting the params again makes the view take the new size on its next layout.
        holder.mapPointView.setLayoutParams(layoutParams);
    }

    private void setUpTitleAndIcon(MapPageHolder holder, String title) {
        if (title != null && style.title_visibility.equals("show")) {
            holder.tvMapTitle.setVisibility(View.VISIBLE);
            holder.tvMapTitle.setText(title);
            style.cell_title.apply(context, holder.tvMapTitle, true);
        } else {
            holder.tvMapTitle.setVisibility(View.GONE);
        }

        PageTextAlign pageTextAlign = style.cell_title.align;
        switch (pageTextAlign) {

            case CENTER:
            case JUSTIFY:
                holder.llIconAndTitle.setGravity(Gravity.CENTER);
                break;
            case LEFT:
                holder.llIconAndTitle.setGravity(Gravity.LEFT);
                break;
            case RIGHT:
                holder.llIconAndTitle.setGravity(Gravity.RIGHT);
                break;
        }
    }

    /**
     * The duplicate check uses the saved points read when the adapter was built plus those saved
     * here since. A new point is inserted, kept in that map and its button relabelled.
     */
    private void saveMapPointInDB(CustomFontTextView customFontTextView, DBSavedPointModel mapPointSavedModel) {
        if (savedPointsMap.containsKey(mapPointSavedModel.id)) {
            Toast.makeText(context, R.string.point_already_saved, Toast.LENGTH_SHORT).show();
            return;
        } else {
            DatabaseClient.insertSavedPoint(context, mapPointSavedModel);
            savedPointsMap.put(mapPointSavedModel.id, mapPointSavedModel);
            customFontTextView.setText(R.string.my_saved_location);
        }
    }

    /**
     * A null button style leaves the button as the layout defines it.
     */
    private void setUpButtonStyle(CustomFontTextView textView, ButtonStyle btnStyle) {
        if (btnStyle == null) {
            return;
        }
        // Both the fill and the border colour fall back to vp_black.
        int bgColor = ColorUtils.getColor(context, btnStyle.bg_color, btnStyle.bg_color_alpha, R.color.vp_black);
        int borderColor = ColorUtils.getColor(context, btnStyle.border_color, btnStyle.border_color_alpha, R.color.vp_black);
        // The border width is rounded to whole pixels for setStroke.
        int borderWidth = Math.round(btnStyle.border_width);
        int radius = btnStyle.radius;
        // The style's margin values are applied as inner padding, in pixels.
        int hPadding = btnStyle.margin_horizontal_in_px;
        int vPadding = btnStyle.margin_vertical_in_px;

        String textColor = btnStyle.color;
        int textSize = btnStyle.size;
        PageTextStyle textStyle = btnStyle.style;
        String textFont = btnStyle.font;
        // The button's text colour, style, font and size are combined into one PageNormalTextStyle
        // so they are applied the same way as cell titles.
        PageNormalTextStyle btnTextStyle = new PageNormalTextStyle(textColor, textStyle, textFont, textSize);
        btnTextStyle.apply(context, textView);

        // Set Style in each Button
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(bgColor);
        gd.setCornerRadius(radius);
        gd.setStroke(borderWidth, borderColor);

        // The same padding is applied to left and right, and to top and bottom.
        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
        textView.setBackground(gd);

    }
}
