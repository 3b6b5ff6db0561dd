/*
 * Binds each button of one button section into a row: it aligns the row, shows an optional font
 * icon, sets the title, picks one of four shared button styles and attaches a click action. A tap
 * opens a page, handles a bookmark looked up in the page data, or views or downloads a file looked
 * up in the same data, so the page component data must hold the referenced bookmarks and files.
 * The parent position passed in is used to alternate alignment between sections. Styling draws a
 * bordered, rounded background shape on the inner button layout and sets text colour, size,
 * typeface and padding from the chosen style.
 */
package io.alvarix.app.ui.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.URLUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.ButtonModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.BookmarkTarget;
import io.alvarix.app.ui.component.PageSectionButtonStyle;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

public class ButtonChildAdapter extends RecyclerView.Adapter<ButtonChildAdapter.ChildViewHolder> {
    private ArrayList<ButtonModel> buttonList;
    private Context context;
    private LayoutInflater inflater;
    private PageSectionButtonStyle style;
    private int projectId;
    /**
     * Holds the bookmark and file maps that button ids are looked up in.
     */
    private PageComponentData pageComponentData;
    /**
     * Index of the owning section in the parent list; its parity drives the alternating
     * alignments.
     */
    private int parentPosition;
    private ServiceIconHelper iconHelper;



    public ButtonChildAdapter(
            ArrayList<ButtonModel> buttonList,
            Context context,
            PageSectionButtonStyle style,
            PageComponentData pageComponentData ,
            int projectId,
            int parentPosition
    ) {
        this.buttonList = buttonList;
        this.context = context;
        this.style = style;
        this.projectId = projectId;
        this.pageComponentData = pageComponentData;
        this.parentPosition = parentPosition;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_button, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        final ButtonModel buttonModel = buttonList.get(position);
        // The alignment must be non-null, as a switch on a null String throws. "alt_right" puts
        // even sections (0, 2, ...) at the end and odd ones at the start; "alt_left" does the
        // reverse, and any unknown value aligns to the start.
        switch (style.buttons.alignment) {
            case "right":
                holder.llButtonItem.setGravity(Gravity.END);
                break;
            case "center":
                holder.llButtonItem.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case "alt_right":
                if (parentPosition % 2 == 0) {
                    holder.llButtonItem.setGravity(Gravity.END);
                } else {
                    holder.llButtonItem.setGravity(Gravity.START);
                }
                break;
            case "alt_left":
                if (parentPosition % 2 == 0) {
                    holder.llButtonItem.setGravity(Gravity.START);
                } else {
                    holder.llButtonItem.setGravity(Gravity.END);
                }
                break;
            default:
                holder.llButtonItem.setGravity(Gravity.START);
                break;
        }
        /*setting parent view here*/
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // Each bind gives the row container full width and content height.
        holder.rlButtonParent.setLayoutParams(params);

        if (buttonModel.fontIcon != null) {
            String iconColor = buttonModel.fontIcon.color;

            // R.color.vp_black is passed as the fallback colour for the icon.
            int defaultColor = ColorUtils.getColor(context, iconColor, R.color.vp_black);
            int iconWidth = 40;
            int iconPadding = 2;
            iconHelper = new ServiceIconHelper(holder.tvIcon, iconWidth, defaultColor, iconPadding);
            FontCache.setFontIcon(context, holder.tvIcon, buttonModel.fontIcon);
            holder.tvIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tvIcon.setVisibility(View.GONE);
        }

        // Only an empty title hides the row; a null title leaves it visible with no text.
        if (buttonModel.title != null && buttonModel.title.isEmpty()) {
            holder.llButtonItem.setVisibility(View.GONE);
        } else {
            holder.llButtonItem.setVisibility(View.VISIBLE);
            holder.tvButton.setAllCaps(false);
            holder.tvButton.setText(buttonModel.title);
        }

        // A click handler is attached only when some link is set, and removed otherwise.
        // Precedence is page, then bookmark, then file.
        if (buttonModel.bookmarkId != 0 || buttonModel.pageId != 0 || buttonModel.fileId != 0) {
            // The listener reads the button captured at this bind, so a later change to the list
            // needs a rebind to take effect.
            holder.tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonModel.pageId != 0) {
                        // The context must be a BaseActivity here, or the cast fails.
                        IntentUtils.launchPageActivity((BaseActivity) context, projectId, buttonModel.pageId);
                    } else {
                        if (buttonModel.bookmarkId != 0) {
                            String bookMarkTarget = buttonModel.target;
                            DBBookmarkModel bookmark = pageComponentData.mapBookmarks.get(buttonModel.bookmarkId);
                            if (bookmark != null) {
                                BookmarkUtils.handleBookmark(context, bookmark,
                                        BookmarkTarget.getByName(bookMarkTarget, BookmarkTarget.INTERNAL));
                            }
                        } else {
                            String fileAction = style.buttons.fileAction;
                            // Any fileAction other than null or "view" downloads the file; null or
                            // "view" opens it. A file missing from mapFiles does nothing.
                            if (fileAction != null && !fileAction.equals("view")) {
                                if (buttonModel.fileId != 0) {
                                    DBFileModel file = getFileFromMap(buttonModel.fileId);
                                    if (file != null) downloadFileInBackground(file);
                                }
                            } else {
                                if (buttonModel.fileId != 0) {
                                    DBFileModel file = getFileFromMap(buttonModel.fileId);
                                    if (file != null) showFileInWebView(file);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // Clearing the listener matters because holders are recycled: a row that once had a
            // link would otherwise keep its old action.
            holder.tvButton.setOnClickListener(null);
        }


        // "button_1" to "button_3" select the matching style, any other non-empty value selects
        // button4, and a null or empty style falls back to button1.
        if (!TextUtils.isEmpty(buttonModel.style)) {
            if (buttonModel.style.equals("button_1")) {
                setStyleForButton(style.button1, holder.llButtonItem, holder.tvButton, holder.llButton);
            } else if (buttonModel.style.equals("button_2")) {
                setStyleForButton(style.button2, holder.llButtonItem, holder.tvButton, holder.llButton);
            } else if (buttonModel.style.equals("button_3")) {
                setStyleForButton(style.button3, holder.llButtonItem, holder.tvButton, holder.llButton);
            } else {
                setStyleForButton(style.button4, holder.llButtonItem, holder.tvButton, holder.llButton);
            }
        } else {
            setStyleForButton(style.button1, holder.llButtonItem, holder.tvButton, holder.llButton);
        }

        // Spacing comes from the section-wide buttons settings, e.g. a horizontal space of 8 gives
        // 8 on both left and right; rows with an empty or null title keep their existing layout
        // params.
        if (!TextUtils.isEmpty(buttonModel.title)) {
            PageSectionButtonStyle.Buttons buttons = style.buttons;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = buttons.buttonHorizontalSpace;
            layoutParams.rightMargin = buttons.buttonHorizontalSpace;
            layoutParams.topMargin = buttons.buttonVerticalSpace;
            layoutParams.bottomMargin = buttons.buttonVerticalSpace;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * PDFs go to an external viewer through a chooser; every other extension opens in the app's
     * web view under the file's title. file.ext must be non-null, since equals is called on it.
     */
    private void showFileInWebView(DBFileModel file) {
        String url = URLUtils.getImageURL(context, file);


        if (file.ext.equals("pdf")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            Intent i = Intent.createChooser(intent, "PDF");
            // NEW_TASK lets the chooser start even when the context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            IntentUtils.launchWebViewActivity(context, file.title, url);
        }
    }

    /**
     * Enqueues the download with the system DownloadManager, which runs it outside the app and
     * keeps a notification after completion. The saved name is the URL's last path segment, e.g. a
     * URL ending in /docs/guide.pdf saves guide.pdf in the public Downloads folder.
     */
    private void downloadFileInBackground(DBFileModel file) {
        Uri source = Uri.parse(URLUtils.getImageURL(context, file));

        String fileName = source.getLastPathSegment();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(source);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager.enqueue(request);
        Toast.makeText(context, "Downloading [" + fileName + "] ...", Toast.LENGTH_SHORT).show();

    }

    /**
     * Applies one ButtonStyle: text size and colour go on the TextView, a rectangle with stroke,
     * fill and corner radius goes on the inner layout, then typeface and padding are set. Each
     * colour is resolved with its own alpha, with vp_white passed as the fallback resource.
     */
    private void setStyleForButton(ButtonStyle btnStyle, LinearLayout llBtnParent, TextView tvButton, LinearLayout llBtnChild) {
        int fontSize = btnStyle.size;
        String text_color = btnStyle.color;
        int text_color_alpha = btnStyle.text_color_alpha;

        String background_color = btnStyle.bg_color;
        int background_color_alpha = btnStyle.bg_color_alpha;

        String btnBorderColor = btnStyle.border_color;
        int btnBorderColor_alpha = btnStyle.border_color_alpha;
        float btnBorderWidth = btnStyle.border_width;

        // setTextSize with one argument treats the value as sp.
        tvButton.setTextSize(fontSize);
        tvButton.setTextColor(ColorUtils.getColor(context, text_color, text_color_alpha, R.color.vp_white));

        // The TextView's own background is cleared so only the shape on the inner layout is drawn.
        tvButton.setBackground(null);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The border width is truncated to whole pixels, e.g. 1.8 becomes 1.
        shape.setStroke((int) btnBorderWidth, ColorUtils.getColor(context, btnBorderColor, btnBorderColor_alpha, R.color.vp_white));
        shape.setColor(ColorUtils.getColor(context, background_color, background_color_alpha, R.color.vp_white));
        shape.setCornerRadius(btnStyle.radius);
        llBtnChild.setBackground(shape);

        String font = btnStyle.font;

        // The style picks the typeface and is also passed as its style flags.
        tvButton.setTypeface(FontCache.getTypefaceByName(context, font, btnStyle.style), btnStyle.style.value);

        int horizontalPadding = btnStyle.margin_horizontal_in_px;
        int verticalPadding = btnStyle.margin_vertical_in_px;
        // The style's margin values become inner padding, equal on opposite sides, e.g. 12 and 6
        // give 12 left and right and 6 top and bottom.
        llBtnChild.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    @Override
    public int getItemCount() {
        return buttonList.size();
    }

    /**
     * Returns null when there is no page data, no file map, a non-positive id or no entry for that
     * id.
     */
    private DBFileModel getFileFromMap(int fileId) {
        DBFileModel dbFileModel = null;
        if (pageComponentData != null && pageComponentData.mapFiles != null && fileId > 0) {
            dbFileModel = pageComponentData.mapFiles.get(fileId);
        }
        return dbFileModel;
    }

    /**
     * Holds the views of one item_button row, looked up once per holder.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        private TextView tvButton;
        private LinearLayout llButtonItem;
        private LinearLayout llButton;
        public TextView tvIcon;
        private RelativeLayout rlButtonParent;

        public ChildViewHolder(View itemView) {
            super(itemView);
            tvButton = itemView.findViewById(R.id.button);
            llButtonItem = itemView.findViewById(R.id.button_item_container);
            llButton = itemView.findViewById(R.id.ll_btn_icon);
            tvIcon = itemView.findViewById(R.id.icon);
            rlButtonParent = itemView.findViewById(R.id.rl_parent);
        }
    }

}
