package io.alvarix.app.ui.adapter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;
import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.ImageViewPivot;
import io.alvarix.app.model.db.component.Pager;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.PageComponentCallback;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.BookmarkTarget;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentBanner;
import io.alvarix.app.ui.component.PageSectionContentForm;
import io.alvarix.app.ui.component.PageSectionContentText;
import io.alvarix.app.ui.component.PageSectionImageStyle;
import io.alvarix.app.ui.component.PageSectionStyleBanner;
import io.alvarix.app.ui.component.PageSectionStyleForm;
import io.alvarix.app.ui.component.PageSectionStyleMap;
import io.alvarix.app.ui.component.PageSectionStyleScript;
import io.alvarix.app.ui.component.PageSectionStyleTable;
import io.alvarix.app.ui.component.PageSectionStyleText;
import io.alvarix.app.ui.component.PageSectionStyleTitle;
import io.alvarix.app.ui.component.PageTitleTextStyle;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.helper.BannerLayoutHelper;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.RectWLayout;
import java.util.ArrayList;
import java.util.Map;

/**
 * Binds page sections into list rows. Banner sections use a view-pager holder, and text, form,
 * script, table, map and title sections share the text holder, where most of them act as a single
 * tappable button.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter
        implements AnalyticsConstants {

    /**
     * Base for pixel sizes in this adapter: header margins as a percentage, banner target size and
     * the measuring width for section backgrounds.
     */
    private final int phoneWidth;
    private BaseActivity activity;
    private PageComponentCallback callback;
    private FontIcon fontIconNext;
    private DBPageModel page;
    private DBProjectModel project;
    /**
     * Keyed by section id. Holds the files for banner content and is read when binding banners.
     */
    private Map<Integer, ArrayList<DBFileModel>> mapSectionFiles;

    class TextViewHolder extends BaseViewHolder {

        LinearLayout llTextSection;
        TextView tvTextSection;
        TextView tvDescriptionSection;
        TextView tvNext;

        public TextViewHolder(View itemView) {
            super(itemView);
            llTextSection = (LinearLayout) itemView.findViewById(R.id.layout_text_section);
            tvTextSection = (TextView) itemView.findViewById(R.id.text_section);
            tvDescriptionSection = (TextView) itemView.findViewById(R.id.description_section);
            tvNext = (TextView) itemView.findViewById(R.id.next);
        }
    }

    class VPViewHolder extends BaseViewHolder {

        RelativeLayout rlBanner;
        private BannerLayoutHelper bannerLayoutHelper;
        RectWLayout rectWLayout;

        public VPViewHolder(View v) {
            super(v);
            rlBanner = (RelativeLayout) v.findViewById(R.id.banner_layout);
            rectWLayout = (RectWLayout) v.findViewById(R.id.rect_layout);
            // The helper captures the project and theme background colour when the holder is
            // created. Holders made earlier keep those values.
            bannerLayoutHelper = new BannerLayoutHelper(activity, project
                    , callback.getThemeBGColor());
            bannerLayoutHelper.findView(rlBanner);
            addAutoScrollImageCallback(bannerLayoutHelper);
        }
    }

    private void bindBannerViewType(PageSection pageSection, final VPViewHolder holder) {
        PageSectionContentBanner pageSectionContentBanner;
        PageSectionImageStyle imageStyle;
        RatioType ratioType = null;
        ImageStyle clipImageStyle = null;
        Pager pageSectionPager = null;
        boolean fileTitleVisibility = false;

        BasePageSectionContent pageSectionContent = pageSection.content;
        pageSectionContentBanner = pageSectionContent instanceof PageSectionContentBanner ?
                (PageSectionContentBanner) pageSectionContent : null;

        if (pageSection.style instanceof PageSectionStyleBanner) {
            PageSectionStyleBanner pageSectionStyle =
                    (PageSectionStyleBanner) pageSection.style;

            // imageStyle
            imageStyle = pageSectionStyle.images;
            if (imageStyle != null) {
                ratioType = imageStyle.ratio;
                pageSectionPager = imageStyle.pager;
                clipImageStyle = imageStyle.image;
                fileTitleVisibility = imageStyle.zoom_title_visibility;

                // Assumes imageStyle.cell is present whenever images is set.
                int colorInt = ColorUtils.getColor(activity, imageStyle.cell.bg_color
                        , imageStyle.cell.bg_color_alpha
                        , R.color.fui_transparent);
                holder.rlBanner.setBackgroundColor(colorInt);
            }

        }
        // Used when the style is not a banner style, has no images block, or has no ratio.
        if (ratioType == null) {
            ratioType = new RatioType("2:1");
        }

        holder.rectWLayout.setRatioX(1);
        // Width is fixed at a ratio of 1 and height is derived from it. A ratio with hFactor 1 and
        // wFactor 2 gives ratioY 0.5, so the height is half the width.
        holder.rectWLayout.setRatioY(1.f * ratioType.hFactor / (1.f * ratioType.wFactor));
        holder.rectWLayout.postInvalidate();

        if (pageSectionContentBanner != null) {
            // Copied to a final local so the anonymous callback can capture it.
            final boolean finalTitleVisibility = fileTitleVisibility;
            holder.bannerLayoutHelper.updateUI(
                    mapSectionFiles.get(pageSection.id)
                    , pageSectionPager, clipImageStyle
                    , pageSectionContentBanner.listIds
                    , new BannerAdapter.Callback() {
                        @Override
                        public void openGallery(
                                ArrayList<DBFileModel> files
                                , int position
                                , BookmarkTarget bookmarkTarget) {
                            callback.openGallery(files, position, finalTitleVisibility
                                    , SOURCE.BANNER, bookmarkTarget);
                        }

                        @Override
                        public int getTargetWidth() {
                            return Math.round(holder.rectWLayout.getRatioX() * phoneWidth);
                        }

                        @Override
                        public int getTargetHeight() {
                            // Both target sizes are scaled by phoneWidth because the ratios are
                            // fractions of the width. With phoneWidth 1080 and ratioY 0.5 this
                            // returns 540.
                            return Math.round(holder.rectWLayout.getRatioY() * phoneWidth);
                        }
                    });
        }

        // A background is loaded only for a non-zero bgId. Otherwise the clip group is hidden so a
        // recycled row does not keep an old image.
        if (pageSection.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage
                    , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    private void bindHeaderTitle(PageSection pageSection
            , final BaseViewHolder holder, boolean contentAsButtonLayout) {
        String titleToDisplay = "";
        String descriptionToDisplay = "";
        // A section without content falls back to the page title, and then to the project title.
        if (pageSection.content == null) {
            if (page != null)
                titleToDisplay = page.title;
            else if (project != null) {
                titleToDisplay = project.title;
            }
        } else {
            if (pageSection.content != null) {
                titleToDisplay = pageSection.content.hTitle;
                descriptionToDisplay = pageSection.content.hDescription;
            }
        }
        // A section bound as a button hides the title row even when a title exists, because the
        // title is shown in the button text instead.
        if (TextUtils.isEmpty(titleToDisplay) || contentAsButtonLayout) {
            holder.llHeaderTitle.setVisibility(View.GONE);
        } else {
            holder.llHeaderTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(titleToDisplay) && TextUtils.isEmpty(descriptionToDisplay)) {
            holder.llHeaderContainer.setVisibility(View.GONE);
        } else {
            BasePageSectionStyle basePageSectionStyle = pageSection.style;

            holder.llHeaderContainer.setVisibility(View.VISIBLE);

            // Title-layout sections take their title style from the title field. All others use
            // the header, which may be null, and then the styling below is skipped.
            PageTitleTextStyle style = pageSection.style instanceof PageSectionStyleTitle ?
                    ((PageSectionStyleTitle) pageSection.style).title
                    : basePageSectionStyle.header;
            if (style != null) {
                // Only FULL and NONE are handled. Any other value leaves the shadow's visibility
                // as the recycled row had it.
                switch (style.titleUnderlineVisibility) {
                    case FULL:
                        holder.vHeadSectionShadow.setVisibility(View.VISIBLE);
                        break;
                    case NONE:
                        holder.vHeadSectionShadow.setVisibility(View.GONE);
                        break;
                }

                if (!TextUtils.isEmpty(titleToDisplay)) {
                    switch (style.align) {
                        case LEFT:
                            setHeaderAlign(holder, Gravity.LEFT);
                            break;
                        case RIGHT:
                            setHeaderAlign(holder, Gravity.RIGHT);
                            break;
                        default:
                            setHeaderAlign(holder, Gravity.CENTER);
                            break;
                    }

                    style.apply(activity, holder.tvHeadSectionTitle, true);
                }
                setShadow(holder.vHeadSectionShadow, ColorUtils.getBgColor(activity, style.titleUnderlineColor));
                if (!TextUtils.isEmpty(descriptionToDisplay))
                    basePageSectionStyle.header.description.apply(activity, holder.tvHeadSectionDescription);
            }

            ViewUtils.setText(holder.tvHeadSectionTitle, titleToDisplay);
            ViewUtils.setText(holder.tvHeadSectionDescription, descriptionToDisplay);


            if (basePageSectionStyle != null && basePageSectionStyle.header != null) {
                // Visibility is read only after the texts above are set, so the margins follow
                // whatever visibility the text views end up with.
                if (holder.tvHeadSectionTitle.getVisibility() == View.VISIBLE
                        && basePageSectionStyle.header.title_margin_bottom >= 0) {
                    ViewGroup.LayoutParams layoutParams = holder.tvHeadSectionTitle.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams)
                                .bottomMargin
                                = Math.round(
                                1.0f * phoneWidth * basePageSectionStyle.header.title_margin_bottom / 100f
                        );
                    }
                }

                if (holder.tvHeadSectionDescription.getVisibility() == View.VISIBLE
                        && basePageSectionStyle.header.description_margin_bottom >= 0) {
                    ViewGroup.LayoutParams layoutParams = holder.tvHeadSectionDescription.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams)
                                .bottomMargin
                                = Math.round(
                                1.0f * phoneWidth * basePageSectionStyle.header.description_margin_bottom / 100f
                        );
                    }
                }
            }
        }
    }

    private void setHeaderAlign(BaseViewHolder holder, int alignment) {
        // The cast requires llHeaderTitle to sit inside a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams headerLayoutParams
                = (LinearLayout.LayoutParams) holder.llHeaderTitle.getLayoutParams();
        headerLayoutParams.gravity = alignment;
        holder.llHeaderTitle.setLayoutParams(headerLayoutParams);
    }

    private void bindTextViewType(final PageSection pageSection
            , final TextViewHolder holder) {
        // Rows are recycled, so visibility and listeners left by an earlier bind are reset before
        // the layout-specific branch sets them again.
        holder.llTextSection.setVisibility(View.VISIBLE);

        // -1 is 0xFFFFFFFF, opaque white. It is used for the row when the style is not a
        // BasePageSectionStyle.
        int bgColor = -1;
        if (pageSection.style instanceof BasePageSectionStyle) {
            BasePageSectionStyle basePageSectionStyle =
                    (BasePageSectionStyle) pageSection.style;

            bgColor = ColorUtils.getColor(activity, basePageSectionStyle.section.bg_color, R.color.vp_white);
        }
        holder.itemView.setBackgroundColor(bgColor);
        holder.itemView.setOnClickListener(null);
        holder.tvTextSection.setOnClickListener(null);
        holder.tvTextSection.setOnTouchListener(null);
        holder.tvNext.setOnClickListener(null);
        holder.tvDescriptionSection.setVisibility(View.GONE);
        holder.tvNext.setVisibility(View.GONE);

        switch (pageSection.pageSectionLayout) {
            case FORM:
                // This stays -1 when the content is not a form section.
                int form = -1;
                if (pageSection.content instanceof PageSectionContentForm) {
                    form = ((PageSectionContentForm) pageSection.content).form;
                }
                if (pageSection.style instanceof PageSectionStyleForm) {
                    PageSectionStyleForm pageSectionStyleForm
                            = (PageSectionStyleForm) pageSection.style;
                    // This colour goes only to the button content. The row background was already
                    // set above from the section colour.
                    bgColor =
                            ColorUtils.getColor(activity, pageSectionStyleForm.section.bg_color
                                    , R.color.vp_white);
                }
                // The form is resolved once at bind time and captured by the click listener.
                final DBProjectFormModel projectForm = getProjectForm(form);
                bindContentAsButton(pageSection, holder, bgColor
                        , new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.launchProjectFormActivity(activity
                                        , project, page, projectForm, pageSection.id);
                            }
                        });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }

                break;
            case SCRIPT:
                if (pageSection.style instanceof PageSectionStyleScript) {
                    PageSectionStyleScript pageSectionStyleScript =
                            (PageSectionStyleScript) pageSection.style;
                    bgColor = ColorUtils.getColor(activity, pageSectionStyleScript.cell.bg_color
                            , pageSectionStyleScript.cell.bg_color_alpha
                            , R.color.vp_white);
                }

                bindContentAsButton(pageSection, holder, bgColor, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<AnalyticsUtils.AnalyticsKeyValue> params = new ArrayList<>(2);
                        params.add(new AnalyticsUtils.AnalyticsKeyValue("page_id", page.id));
                        params.add(new AnalyticsUtils.AnalyticsKeyValue("script_title"
                                , pageSection.content.hTitle));
                        AnalyticsUtils.logEvent(activity
                                , new AnalyticsModel(EVENT.SCRIPT, SOURCE.LIST)
                                , project
                                , params
                        );
                        IntentUtils.launchScriptActivity(activity
                                , project.id, page.id, pageSection.id);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case TABLE:
                if (pageSection.style instanceof PageSectionStyleTable) {
                    PageSectionStyleTable pageSectionStyleTable
                            = (PageSectionStyleTable) pageSection.style;
                    bgColor =
                            ColorUtils.getColor(activity, pageSectionStyleTable.cell.bg_color
                                    , pageSectionStyleTable.cell.bg_color_alpha
                                    , R.color.vp_white);
                }
                bindContentAsButton(pageSection, holder, bgColor, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchTableActivity(activity
                                , project.id, page.id, pageSection.id);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case MAP:
                if (pageSection.style instanceof PageSectionStyleMap) {
                    PageSectionStyleMap pageSectionStyleMap =
                            (PageSectionStyleMap) pageSection.style;
                    bgColor =
                            ColorUtils.getColor(activity
                                    , pageSectionStyleMap.section.bg_color.color
                                    , pageSectionStyleMap.section.bg_color.alpha
                                    , R.color.vp_white);
                }

                bindContentAsButton(pageSection, holder, bgColor, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchMapActivity(activity
                                , project, page, pageSection);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case TITLE:
                // A title section hides the text block; its title is shown by the header.
                holder.llTextSection.setVisibility(View.GONE);

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;

            case TEXT:
                BasePageSectionContent pageSectionContent = pageSection.content;

                if (pageSectionContent instanceof PageSectionContentText) {
                    PageSectionContentText pageSectionContentText
                            = (PageSectionContentText) pageSectionContent;
                    ViewUtils.setText(holder.tvTextSection, pageSectionContentText.text);
                }

                if (pageSection.style instanceof PageSectionStyleText) {
                    applyTextStyle(((PageSectionStyleText) pageSection.style).text
                            , holder.tvTextSection);
                }
                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false)
                            , holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            default:
                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage
                            , getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                // Unknown layouts show a message naming the layout in the text view.
                holder.tvTextSection.setGravity(Gravity.CENTER);
                holder.tvTextSection.setText(
                        "Section Layout(" + pageSection.pageSectionLayout.name + ") Not Supported");


                break;
        }
    }

    private void setSectionBackgroundHeight(final ImageView imageView, View holderView) {
        // Measures the row at exactly phoneWidth with unconstrained height.
        holderView.measure(View.MeasureSpec
                .makeMeasureSpec(phoneWidth, View.MeasureSpec.EXACTLY)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private void setSectionBackGround(final ImageView imageView
            , DBFileModel file, final BaseViewHolder holder, final BasePageSectionStyle style) {
        // The row is measured at exactly phoneWidth with unconstrained height before its section
        // size is read.
        holder.itemView.measure(View.MeasureSpec
                .makeMeasureSpec(phoneWidth, View.MeasureSpec.EXACTLY)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Index 0 and 1 widen the image and index 2 and 3 make it taller. For example, margins
        // {10, 10, 20, 20} around a 1000x300 section give a 1020x340 background image.
        final int[] margins = style
                .section.margin.getMarginArr(phoneWidth);

        ViewUtils.getViewSize(holder.llSection, new ViewUtils.ViewSizeCallback() {
            @Override
            public void size(int width, int height) {
                imageView.getLayoutParams().height
                        = height + margins[3] + margins[2];

                imageView.getLayoutParams().width
                        = width + margins[0] + margins[1];

                imageView.requestLayout();
                // Runs after the image size is set, so the image style starts from the final
                // layout size.
                ImageStyle.onInitView(style.section.style.imageStyle, holder.clipViewGroup, imageView);
            }
        });

        ImageUtils.setImageDirectly(activity, imageView, file, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                // SRC_ATOP paints the section colour only over the image's own pixels, tinting it
                // without filling transparent areas.
                imageView.setColorFilter(ColorUtils.getColor(activity
                        , style.section.bg_color.color
                        , style.section.bg_color.alpha
                        , R.color.fui_transparent), PorterDuff.Mode.SRC_ATOP);

                Matrix m = imageView.getImageMatrix();
                Drawable d = imageView.getDrawable();

                m.reset();
                /*
                 * Scale the drawable so that it covers the image view:
                 * take the larger of the width and height ratios
                 */
                float dwidth = d.getIntrinsicWidth();
                float dheight = d.getIntrinsicHeight();
                // The scale is the larger of the two fit ratios, so the image covers the whole
                // view and the excess is cut off. For example, a 1080x540 view and a 500x500
                // drawable give ratios 2.16 and 1.08, so the scale is 2.16 and the image is drawn
                // at 1080x1080.
                float scale = Math.max(imageView.getLayoutParams().width / dwidth
                        , imageView.getLayoutParams().height / dheight);
                m.postScale(scale, scale);
                if (style.section.style.imageStyle.pivot
                        == ImageViewPivot.END) {
                    // With the END pivot, the scaled image is shifted so its bottom-right corner
                    // meets the view's corner. In the example above this is a shift of (0, -540).
                    // Without it, the scaled image stays anchored at the top-left.
                    m.postTranslate(imageView.getLayoutParams().width - dwidth * scale
                            , imageView.getLayoutParams().height - dheight * scale);
                }
                imageView.setImageMatrix(m);

                // The background container is shown only after a successful load. On error nothing
                // changes, so it keeps its previous visibility.
                holder.clipViewGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
            }

            // Read from the layout params when asked, so the size reflects whatever the size
            // callback has set by then.
            @Override
            public int getTargetWidth() {
                return imageView.getLayoutParams().width;
            }

            @Override
            public int getTargetHeight() {
                return imageView.getLayoutParams().height;
            }
        });
    }

    private void bindContentAsButton(PageSection pageSection, final TextViewHolder holder
            , @ColorInt int backgroundColor, OnClickListener onClickListener) {
        holder.llHeaderContainer.setVisibility(View.GONE);

        // A hidden title leaves only the description and the next icon as the button face.
        if (pageSection.style.header.titleVisibility) {
            ViewUtils.setText(holder.tvTextSection, pageSection.content.hTitle);
        } else {
            holder.tvTextSection.setVisibility(View.GONE);
        }

        ViewUtils.setText(holder.tvDescriptionSection
                , pageSection.content.hDescription);

        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Focus is requested on press, and false is returned so the click listener still
                // receives the tap.
                if (action == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                return false;
            }
        };
        holder.tvTextSection.setOnTouchListener(listener);
        holder.tvDescriptionSection.setOnTouchListener(listener);

        // The same listener is set on the title, description, next icon and row, so a tap anywhere
        // on the row acts the same.
        holder.tvTextSection.setOnClickListener(onClickListener);
        holder.tvDescriptionSection.setOnClickListener(onClickListener);
        FontCache.setFontIcon(activity, holder.tvNext, fontIconNext);
        holder.tvNext.setVisibility(View.VISIBLE);
        holder.tvNext.setOnClickListener(onClickListener);

        holder.itemView.setOnClickListener(onClickListener);

        // Without a header style, both texts fall back to left gravity.
        if (pageSection.style != null && pageSection.style.header != null) {
            applyTextStyle(pageSection.style.header, holder.tvTextSection);
            applyTextStyle(pageSection.style.header.description, holder.tvDescriptionSection);
        } else {
            holder.tvTextSection.setGravity(Gravity.LEFT);
            holder.tvDescriptionSection.setGravity(Gravity.LEFT);
        }
    }

    private void applyTextStyle(PageNormalTextStyle pageNormalTextStyle
            , TextView textView) {
        if (pageNormalTextStyle != null) {
            switch (pageNormalTextStyle.align) {
                case RIGHT:
                    textView.setGravity(Gravity.RIGHT);
                    break;
                case CENTER:
                    textView.setGravity(Gravity.CENTER);
                    break;
                // Gravity has no justify option, so JUSTIFY is shown left-aligned like the
                // default.
                case JUSTIFY:
                default:
                    textView.setGravity(Gravity.LEFT);
                    break;
            }

            pageNormalTextStyle.apply(activity
                    , textView);
        }
    }

}
