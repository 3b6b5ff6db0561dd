/*
 * Lays out button sections as cells of a grid, each cell hosting a nested, non-scrolling vertical
 * list of that section's buttons bound by ButtonChildAdapter. The constructor reads the section
 * style once and derives the cell margins, background colour, column count, scroll direction and
 * cell width from it and from the list width. View holders then size every cell with those fixed
 * values. Each bind gives the child adapter the section's position so alternating alignments can
 * follow it.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.model.db.component.ButtonSectionModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionButtonStyle;
import io.alvarix.app.ui.component.PageSectionStyleButtons;

import java.util.ArrayList;

public class ButtonParentAdapter extends RecyclerView.Adapter<ButtonParentAdapter.ParentViewHolder> {

    private ArrayList<ButtonSectionModel> sectionsList;
    private Context context;
    private LayoutInflater layoutInflater;
    private PageSectionButtonStyle style;

    private int grid;
    private int cell_margin_horizontal;
    private int cell_margin_vertical;
    private int cell_bg_color;
    private PageNormalTextStyle styleButtonTitle;
    private PageNormalTextStyle styleButtonDescription;
    private PageScrollDirection direction;
    private PageSectionButtonStyle.Buttons buttons;

    private ButtonStyle buttonStyle1;
    private ButtonStyle buttonStyle2;
    private ButtonStyle buttonStyle3;
    private ButtonStyle buttonStyle4;
    private int borderColor;
    private int cellWidth;
    /**
     * Width available to the list, in the same pixels as the margins; used only to derive the cell
     * width.
     */
    private float rvWidth;
    private PageComponentData pageComponentData;
    private int projectId;


    public ButtonParentAdapter(Context context,
                               ArrayList<ButtonSectionModel> sectionsList,
                               PageSectionStyleButtons sectionButton,
                               float rvWidth,
                               PageComponentData pageComponentData,
                               int projectId) {
        this.context = context;
        this.sectionsList = sectionsList;
        this.rvWidth = rvWidth;
        this.pageComponentData = pageComponentData;
        this.projectId = projectId;
        layoutInflater = LayoutInflater.from(context);
        int phone_width = DeviceUtils.getPhoneWidth(context);
        if (sectionButton != null && sectionButton.buttons != null) {
            this.style = sectionButton.buttons;
            this.grid = style.grid.grid;
            // Margins are a percentage of the device width, halved because each cell applies them
            // on both sides; e.g. a width of 1080 and margin_horizontal 4 gives round(1080 * 2 /
            // 100) = 22 per side, so 44 between neighbours.
            this.cell_margin_horizontal = Math.round(phone_width * (style.cell.margin_horizontal / 2f) / 100);
            this.cell_margin_vertical = Math.round(phone_width * (style.cell.margin_vertical / 2f) / 100);
            this.cell_bg_color = ColorUtils.getColor(context, style.cell.bg_color, style.cell.bg_color_alpha, R.color.vp_white);
            this.styleButtonTitle = style.title;
            this.styleButtonDescription = style.description;
            this.direction = style.grid.direction;
            this.buttons = style.buttons;
            this.buttonStyle1 = style.button1;
            this.buttonStyle2 = style.button2;
            this.buttonStyle3 = style.button3;
            this.buttonStyle4 = style.button4;
        } else {
            // Without a button style the margins stay 0, the colours get defaults, and the cells
            // take the two vertical columns the section lays out then.
            this.borderColor = ContextCompat.getColor(context, R.color.vp_white);
            this.cell_bg_color = ContextCompat.getColor(context, R.color.vp_white);
            this.grid = 2;
            this.direction = PageScrollDirection.VERTICAL;
        }

        // A horizontal list makes each cell as wide as the list minus its two margins, e.g. 1000 -
        // 2 * 22 = 956; a vertical grid splits the width into columns first, e.g. round(1000 / 2)
        // - 44 = 456.
        if (direction == PageScrollDirection.HORIZONTAL) {
            cellWidth = (int) (rvWidth - cell_margin_horizontal * 2);
        } else {
            cellWidth = Math.round(rvWidth / grid) - cell_margin_horizontal * 2;
        }

    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_container_list_button, parent, false);
        return new ParentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParentViewHolder viewHolder, final int parentPosition) {
        ButtonSectionModel buttonSectionModel = sectionsList.get(parentPosition);
        viewHolder.itemView.setBackgroundColor(cell_bg_color);
        // A new child adapter is built on every bind, passing the section's position for the
        // alternating alignments.
        ButtonChildAdapter buttonAdapter = new ButtonChildAdapter(buttonSectionModel.list, context, style,pageComponentData,projectId ,parentPosition);
        // Vertical scrolling is turned off so the nested list does not scroll on its own inside
        // its cell.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
        viewHolder.recyclerView.setAdapter(buttonAdapter);
    }


    @Override
    public int getItemCount() {
        return sectionsList.size();
    }

    /**
     * Non-static so it can read the adapter's cell width, margins and direction; these are applied
     * once when the holder is created, not on each bind.
     */
    public class ParentViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public LinearLayout llButtonsContainer;

        public ParentViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.section_button);
            llButtonsContainer = itemView.findViewById(R.id.section_container);

            LinearLayout.LayoutParams layoutParams;
            // In a vertical grid a cell's height follows its content; in a horizontal list a cell
            // fills the parent's height.
            if (direction == PageScrollDirection.VERTICAL) {
                layoutParams = new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layoutParams.leftMargin = cell_margin_horizontal;
            layoutParams.rightMargin = cell_margin_horizontal;
            layoutParams.topMargin = cell_margin_vertical;
            layoutParams.bottomMargin = cell_margin_vertical;

            itemView.setLayoutParams(layoutParams);

        }


    }
}
