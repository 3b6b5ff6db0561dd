/*
 * Shows one grid cell per map that has points on this page, each with the map image, its pins and
 * a nested list of those points. The constructor resolves the cell colour and margins from the
 * style. It then fetches the project's maps and groups the page's map-point entries by map id,
 * dropping maps that have no entries. Binding turns a position into a map id through the grouped
 * map's key order, loads the map, its icon and its layout image, and sizes the map view from the
 * grid style. It then hands the map's points to a MultiPointListAdapter. Holders read the margin
 * fields when they are created, so the constructor must set them first.
 */
package io.alvarix.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionMapPageStyle;
import io.alvarix.app.ui.component.PageTextAlign;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter that is used to populate map page items
 */

public class NavigationMultiPointMapPageAdapter extends RecyclerView.Adapter {

    //
    // private members
    //
    private Context context;
    /**
     * Grouped once in the constructor; binds read the map field instead.
     */
    private ArrayList<DBMapPointPageModel> list;
    private DBProjectModel project;
    private DBPageModel page;
    private PageSectionMapPageStyle style;
    private LayoutInflater inflater;
    /**
     * Only the pin's height is read, to add room to the map view's height.
     */
    private Bitmap bmpPin;
    private int phoneWidth;
    /**
     * Width that the cells are sized against; vertical grids divide it by the column count.
     */
    private float rvWidth;
    /**
     * Map id to (map point id to point); each key is one adapter position.
     */
    private HashMap<Integer, HashMap<Integer, DBMapPointModel>> map = new HashMap<>();
    int cellBgColor;
    int horizontalMargin;
    int verticalMargin;

    public NavigationMultiPointMapPageAdapter(Context context, @NonNull ArrayList<DBMapPointPageModel> list, @NonNull DBProjectModel project,
                                              @Nullable PageSectionMapPageStyle style, DBPageModel page, float rvWidth) {
        // field assignments
        this.context = context;
        this.project = project;
        this.style = style;
        this.list = list;
        this.page = page;
        this.rvWidth = rvWidth;
        this.inflater = LayoutInflater.from(context);
        this.bmpPin = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pin);
        this.phoneWidth = DeviceUtils.getPhoneWidth(context);
        // Defaults when the style has no cell settings: a white background and no margins.
        this.cellBgColor = ContextCompat.getColor(context, R.color.vp_white);
        this.horizontalMargin = 0;
        this.verticalMargin = 0;

        if (style != null && style.cell != null) {
            Cell cellStyle = style.cell;

            this.cellBgColor = ColorUtils.getColor(context, cellStyle.bg_color,cellStyle.bg_color_alpha,R.color.vp_white);

            int width = DeviceUtils.getPhoneWidth(context);

            // Margins are percentages of the phone width, so 5 on a 1080 px screen gives
            // Math.round(54.0) = 54 px; the 1f keeps the arithmetic in floating point.
            this.horizontalMargin = Math.round(width * 1f * cellStyle.margin_horizontal / 100f);
            this.verticalMargin = Math.round(width * 1f * cellStyle.margin_vertical / 100f);
        }
        // group the page's map points by map
        for (DBMapModel model: DatabaseClient.getMaps(context, project.id)){
            // One inner map is built per project map, so the whole page list is scanned once for
            // each map.
            HashMap<Integer,DBMapPointModel> mapModelHashMap = new HashMap<>();
            for (DBMapPointPageModel pageModel : list){
                if (model.id == pageModel.map_id){
                    // Keyed by point id, so duplicate entries for the same point collapse into
                    // one.
                    mapModelHashMap.put(pageModel.map_point_id,DatabaseClient.getMapPoint(context,project.id,pageModel.map_point_id));
                }
            }
            // Maps with no points on this page get no cell, and entries whose map_id matches no
            // project map are dropped.
            if (!mapModelHashMap.isEmpty()){
                map.put(model.id,mapModelHashMap);
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MultiMapPageHolder(inflater.inflate(R.layout.nav_layout_map_page_item_multipoint, parent, false));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MultiMapPageHolder) {
            MultiMapPageHolder vh = (MultiMapPageHolder) holder;
            // The key set's iteration order stays fixed because the map is never changed after
            // construction; a fresh list is built on every bind.
            int mapId = new ArrayList<>(map.keySet()).get(position);
            HashMap<Integer, DBMapPointModel> mapPoints = map.get(mapId);

            DBMapModel mapModel = DatabaseClient.getMap(context, project.id, mapId);
            // This local holds the map's layout image file.
            DBFileModel mapFile = DatabaseClient.getFile(context, project.id, mapModel.layout_file_id);
            // An icon id of 0 means the map has no icon, so the project icon is used; if that is
            // also 0, the icon is hidden.
            int icon_file_id = (mapModel.icon_file_id == 0 ? project.icon_file_id : mapModel.icon_file_id);
            if (icon_file_id != 0){
                vh.ivMapIcon.setVisibility(View.VISIBLE);
                DBFileModel mapIcon = DatabaseClient.getFile(context, project.id, icon_file_id);
                ImageUtils.setImage(context, vh.ivMapIcon, mapIcon);
            }else {
                vh.ivMapIcon.setVisibility(View.GONE);
            }

            setUpTitleAndIcon(vh, mapModel);

            // The stored size is read before the asynchronous load, so the callback applies the
            // file's own dimensions.
            if (mapFile!=null){
                int height = mapFile.getProperties().height;
                int width = mapFile.getProperties().width;

                ImageUtils.setImage(context, vh.mapPointView, mapFile, new ImageUtils.ImageCallback() {
                    @Override
                    public void onSuccess() {
                        // The size and pins are set only after a successful load; on error the
                        // callback does nothing.
                        vh.mapPointView.setImageHeight(height);
                        vh.mapPointView.setImageWidth(width);
                        vh.mapPointView.setMapPoints(mapPoints);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }else {
                // Without a layout file the placeholder is shown and the map view gets no points.
                vh.mapPointView.setImageResource(R.drawable.vp_default);
            }

            // Without a style the map keeps its layout size.
            if (style != null) setLayoutParameter(vh, style);

            // A new inner adapter is created on every bind and holds this map's points.
            MultiPointListAdapter pointListAdapter = new MultiPointListAdapter(context, project, page,mapPoints, style);
            vh.savedPointList.setAdapter(pointListAdapter);
            // Single column, with scrolling turned off both ways, so the nested list never scrolls
            // on its own and lays out within the cell.
            GridLayoutManager manager = new GridLayoutManager(context, 1,RecyclerView.VERTICAL,false ){
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            vh.savedPointList.setLayoutManager(manager);
            // Set on every bind, so recycled cells keep the same colour.
            vh.itemView.setBackgroundColor(cellBgColor);
        }
    }

    /**
     * This function is being used for setting parameter which are required to change map layout height
     * @param vh Custom holder class
     * @param style Style of recyclerview that is all cell in grid
     */
    private void setLayoutParameter(final MultiMapPageHolder vh, final PageSectionMapPageStyle style) {

        //setting map view height and width
        ViewGroup.LayoutParams params = vh.mapPointView.getLayoutParams();
        RatioType ratioType = style.ratio_type;
        int column = style.grid.grid;

        // Vertical grids split the width by the column count; horizontal grids give each cell the
        // full width.
        if (style.grid.direction == PageScrollDirection.VERTICAL) {
            int width = (int) (rvWidth / column);

            // For example, rvWidth 1000 with 2 columns gives width 500; with hFactor 3 and wFactor
            // 4 the image height is 500*3/4 = 375 in integer maths, and a 40 px tall pin adds 80,
            // for 455.
            int imageHeight = (width * ratioType.hFactor / ratioType.wFactor);
            int height = imageHeight + bmpPin.getHeight()*2;
            params.width = width;
            params.height = height;
        } else {
            // Here the cell takes the whole width, whatever the column count.
            int width = (int) rvWidth;

            int imageHeight = (width * ratioType.hFactor / ratioType.wFactor);
            int height = imageHeight + bmpPin.getHeight()*2;
            params.width = width;
            params.height = height;
        }

    }

    private void setUpTitleAndIcon(MultiMapPageHolder holder, DBMapModel mapModel) {
        // The title shows only when it is non-null, a style exists and title_visibility equals
        // "show" exactly.
        if (mapModel.title != null && style != null && style.title_visibility.equals("show")) {
            holder.tvMapTitle.setVisibility(View.VISIBLE);
            holder.tvMapTitle.setText(mapModel.title);

            style.cell_title.apply(context, holder.tvMapTitle,true);

        } else {
            holder.tvMapTitle.setVisibility(View.GONE);
        }

        // Alignment is set even when the title is hidden, because the map icon shares this
        // container. JUSTIFY is treated as centre. Without a style the layout's gravity stays.
        PageTextAlign align = style == null ? null : style.cell_title.align;
        if (align != null) switch (align) {
            case LEFT:
                holder.llIconAndTitle.setGravity(Gravity.LEFT);
                break;

            case RIGHT:
                holder.llIconAndTitle.setGravity(Gravity.RIGHT);
                break;

            case JUSTIFY:
            case CENTER:
                holder.llIconAndTitle.setGravity(Gravity.CENTER);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // One cell per map that has at least one point on this page.
        return map.size();
    }

    /**
     * Custom holder class
     */
    public class MultiMapPageHolder extends RecyclerView.ViewHolder {

        //
        // view holders
        //
        public MapPointView mapPointView;
        public LinearLayout llPageCell;
        public LinearLayout llIconAndTitle;
        public ImageView ivMapIcon;
        public CustomFontTextView tvMapTitle;
        public ProgressBar progressBar;
        public RecyclerView savedPointList;

        /**
         * Constructor
         *
         * @param v Root view
         */
        public MultiMapPageHolder(View v) {
            // As a non-static inner class, the holder reads the adapter's margins as they are when
            // it is created.
            super(v);
            // field setups
            this.llPageCell = v.findViewById(R.id.ll_map_page_cell);
            this.mapPointView = v.findViewById(R.id.map_point_view);
            this.llIconAndTitle = v.findViewById(R.id.title_icon_container);
            this.ivMapIcon = v.findViewById(R.id.map_icon);
            this.tvMapTitle = v.findViewById(R.id.tv_map_title);
            this.progressBar = v.findViewById(R.id.progress_bar);
            this.savedPointList = v.findViewById(R.id.saved_point_list);
            // Margins apply only when the cell's params support them; otherwise the cell keeps its
            // layout margins.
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
}
