/*
 * Fills a RecyclerView with one row per saved map point. The constructor copies the given
 * id-to-point map into a list whose order follows the HashMap's iteration order. When no style is
 * passed, it loads the section's map-point style through ComponentParser. Each bind looks up the
 * point's map and map point in DatabaseClient to build a "map | point" label, and wires a tap that
 * opens NavigationSavedMapPointActivity. It then applies the saved-point button style to the row
 * and its arrow. Rows whose lookups fail are hidden rather than removed, so the item count stays
 * the size of the map.
 */
package io.alvarix.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import androidx.annotation.Nullable;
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
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.NavigationSavedMapPointActivity;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionContentMapPoint;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * adapter that is used to populate saved point in map page.
 */

public class NavigationMapPointAdapter extends RecyclerView.Adapter<NavigationMapPointAdapter.MapPointHolder> {

    public interface Callback {
        void onSavedPointClick(int savedPointId, ArrayList<DBSavedPointModel> savedPointModelList);
    }

    //
    // private members
    //
    private Context context;
    /**
     * Backing list for adapter positions; stays null when no map is given, which makes
     * getItemCount return 0.
     */
    private ArrayList<DBSavedPointModel> savedPointsList;
    private Callback callback;
    /**
     * Kept as passed; rows are read from savedPointsList, never from this map.
     */
    private HashMap<Integer, DBSavedPointModel> savedPointsMap;
    private PageSectionContentMapPoint contentMapPoint;
    private PageSectionStyleMapPoint styleMapPoint;
    private LayoutInflater layoutInflater;
    /**
     * Used to load the style when none is given, and passed on to the activity as page_section_id.
     */
    private int pageSectionId;
    private DBProjectModel project;
    private DBPageModel page;

    /**
     * Constructor
     * @param contentMapPoint Content of the map point section
     * @param savedPointsMap Saved points to show
     * @param callback Item click callback
     */

    public NavigationMapPointAdapter(Context context, DBProjectModel project, DBPageModel page, @NonNull PageSectionContentMapPoint contentMapPoint,
                                     @Nullable PageSectionStyleMapPoint styleMapPoint, @NonNull int sectionId,
                                     @Nullable HashMap<Integer, DBSavedPointModel> savedPointsMap,
                                     @NonNull Callback callback) {
        // field assignments
        this.context = context;
        this.project = project;
        this.callback = callback;
        this.styleMapPoint = styleMapPoint;
        this.contentMapPoint = contentMapPoint;
        this.savedPointsMap = savedPointsMap;
        this.pageSectionId = sectionId;
        this.page = page;
        this.layoutInflater = LayoutInflater.from(context);

        // A null map leaves the list null rather than empty; the later reads check for that.
        if (savedPointsMap != null) {
            // The values are copied once, so points added to the map afterwards never reach the
            // adapter.
            this.savedPointsList = new ArrayList<>(savedPointsMap.values());
        }
        // onBindViewHolder reads styleMapPoint without a null check, so a missing style is
        // resolved here from the project, page and section.
        if(styleMapPoint == null){
            // apply style here
            this.styleMapPoint = ComponentParser.getMapPointStyle(context, this.project, this.page, sectionId);
        }
    }

    @NonNull
    @Override
    public MapPointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params be built.
        return new MapPointHolder(layoutInflater.inflate(R.layout.nav_layout_map_point_item, parent, false));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull MapPointHolder holder, int position) {
        // getItemCount is 0 for a null or empty list, so this check only guards against a bind in
        // that state.
        if (savedPointsList!=null && !savedPointsList.isEmpty()){
            // A recycled holder may still be hidden from an earlier binding
            holder.llPoint.setVisibility(View.VISIBLE);
            DBSavedPointModel savedPoint = savedPointsList.get(position);
            if (savedPoint!=null){
                // The saved point's id serves as the map-point id for both lookups below.
                int savedPointId = savedPoint.id;
                DBMapModel map = DatabaseClient.getMapByPointId(context, project.id, savedPointId);
                DBMapPointModel mapPoint = DatabaseClient.getMapPoint(context, project.id, savedPointId);
                // If either lookup finds nothing, the whole row is hidden instead of showing a
                // partial title.
                if (map!=null && mapPoint!=null){
                    // For example, map title "Floor 1" and point title "Lobby" give "Floor 1 |
                    // Lobby".
                    String title = map.title + " | " + mapPoint.title;
                    holder.tvSavedPoint.setText(title);
                    // Only the label gets the listener; the arrow and the row's padding are not
                    // clickable.
                    holder.tvSavedPoint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures this bind's map and saved point, so each row
                            // opens its own map and point.
                            Intent intent = new Intent(context, NavigationSavedMapPointActivity.class);
                            intent.putExtra("project_id", project.id);
                            intent.putExtra("map_id", map.id);
                            intent.putExtra("point_id", savedPoint.id);
                            intent.putExtra("page_id", page.id);
                            intent.putExtra("page_section_id", pageSectionId);
                            intent.putExtra("saved_point_title", contentMapPoint.saved_point_title);
                            intent.putExtra("connected_page_title", contentMapPoint.connected_page_title);
                            context.startActivity(intent);
                        }
                    });
                }else {
                    holder.llPoint.setVisibility(View.GONE);
                }
            }else {
                holder.llPoint.setVisibility(View.GONE);
            }

            // Styling runs on every bind, including rows that were just hidden, when the styles give a
            // map-point style.
            if (styleMapPoint.map_point_style != null) {
                // Background, border and padding go on the row container, while text styling goes
                // on the label.
                setUpPointButtonStyle(styleMapPoint.map_point_style.btn_saved_point, holder.llPoint, holder.tvSavedPoint);
                // The arrow takes the button's text colour, so the label and the arrow match.
                setUpDrawable(styleMapPoint.map_point_style.btn_saved_point, holder.ivArrowIcon);
            }
        }
    }

    /**
     * Tints the forward arrow with the button's text color and alpha, falling back to vp_white.
     * SRC_ATOP recolours only the drawable's opaque pixels. Without a button style the arrow keeps
     * its layout-defined look.
     */
    private void setUpDrawable(ButtonStyle btn_saved_point, ImageView ivArrowIcon) {
        if (btn_saved_point == null) return;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.baseline_arrow_forward_ios_24);
        int color = ColorUtils.getColor(context, btn_saved_point.color, btn_saved_point.text_color_alpha, R.color.vp_white);
        if (drawable != null){
            ivArrowIcon.setBackground(drawable);
            ivArrowIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setUpPointButtonStyle(ButtonStyle btn_saved_point, LinearLayout llPoint, TextView tvSavedPoint) {

        // Without a button style the row keeps its inflated background, padding and text look.
        if (btn_saved_point!=null){
            // there is a saved point button style
            int bgColor = ColorUtils.getColor(context,btn_saved_point.bg_color,btn_saved_point.bg_color_alpha,R.color.vp_save_btn_bg);
            int borderColor = ColorUtils.getColor(context, btn_saved_point.border_color,btn_saved_point.border_color_alpha,R.color.vp_theme_text);
            // The fractional border width is rounded to whole pixels, so 1.5 becomes 2 and 1.4
            // becomes 1.
            int borderWidth = Math.round(btn_saved_point.border_width);
            int radius = btn_saved_point.radius;
            // The style's margins are used as the row's inner padding in pixels, equal on both
            // sides of each axis.
            int marginHorizontal = btn_saved_point.margin_horizontal_in_px;
            int marginVertical = btn_saved_point.margin_vertical_in_px;

            int textSize = btn_saved_point.size;
            String textColor = btn_saved_point.color;
            String fontName = btn_saved_point.font;
            PageTextStyle textStyleEnum = btn_saved_point.style;

            // Colour, style, font and size are applied to the label together as one normal-text
            // style.
            PageNormalTextStyle defaultTextStyle = new PageNormalTextStyle(textColor,textStyleEnum,fontName,textSize);
            defaultTextStyle.apply(context, tvSavedPoint);

            // A new drawable is built on every call, so no two rows share one background object.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setCornerRadius(radius);
            drawable.setStroke(borderWidth,borderColor);

            llPoint.setPadding(marginHorizontal,marginVertical,marginHorizontal,marginVertical);
            llPoint.setBackground(drawable);
        }
    }

    @Override
    public int getItemCount() {
        // One row per saved point, including rows that a bind later hides.
        return savedPointsList == null ? 0 : savedPointsList.size();
    }

    /**
     * Custom view holder class
     */
    public static class MapPointHolder extends RecyclerView.ViewHolder {
        public TextView tvSavedPoint;
        public ImageView ivArrowIcon;
        public LinearLayout llPoint;


        /**
         * Views are looked up once per holder; the arrow is the view with id delete_saved_point.
         */
        public MapPointHolder(@NonNull View itemView) {
            super(itemView);
            this.llPoint = itemView.findViewById(R.id.point);
            this.tvSavedPoint = itemView.findViewById(R.id.map_saved_point);
            this.ivArrowIcon = itemView.findViewById(R.id.delete_saved_point);
        }
    }
}
