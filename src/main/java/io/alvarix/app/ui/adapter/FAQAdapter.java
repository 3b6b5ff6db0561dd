/*
 * Feeds an expandable list of FAQ entries, where each ContentFAQData is one group (the question)
 * with exactly one child (the answer), and getChild hands back the same object as getGroup.
 * getGroupView styles the question row from PageSectionStyleFAQ, choosing the open or closed
 * variant by isExpanded, and sets its divider and vertical spacing by position. getChildView fills
 * in the answer and two wrapping strips of links, one built with FAQBookmarkAdapter and one with
 * FAQPageAdapter. These nested adapters are created the first time a child view is bound and, when
 * that view is recycled, are only given the new id lists. Tapping a bookmark reloads it from
 * DatabaseClient and passes it to BookmarkUtils, and tapping a page title opens that page through
 * IntentUtils.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.ContentFAQData;
import io.alvarix.app.ui.component.PageSectionStyleFAQ;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

public class FAQAdapter extends BaseExpandableListAdapter {
    private Context context;
    private DBProjectModel project;
    /**
     * One entry per question, indexed directly by group position, so its size is the group count.
     */
    private ArrayList<ContentFAQData> list;
    private final LayoutInflater inflater;

    private FontIcon openIcon;
    private FontIcon closedIcon;

    /**
     * Styles for the question and answer text and blocks, the divider, the spacing, the page
     * titles and the bookmark icon.
     */
    private PageSectionStyleFAQ style;

    public FAQAdapter(Context context, DBProjectModel project,
                      ArrayList<ContentFAQData> list,
                      PageSectionStyleFAQ style,
                      FontIcon openIcon, FontIcon closedIcon) {
        this.context = context;
        this.project = project;
        this.list = list;
        this.openIcon = openIcon;
        this.closedIcon = closedIcon;
        inflater = LayoutInflater.from(context);

        this.style = style;
    }

    @Override
    public int getGroupCount() {
        // Each entry is a group, and getChildrenCount gives every group exactly one child.
        return list.size();
    }

    @Override
    public ContentFAQData getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public ContentFAQData getChild(int groupPosition, int childPosition) {
        // The answer is stored on the same object as the question, so the child is simply the
        // group's entry and childPosition is not used.
        return getGroup(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous question's state, which is why each property
        // below is reset on every branch, such as the background and the divider visibility.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.faq_item_group, parent, false);
        }
        final ContentFAQData item = getGroup(groupPosition);

        TextView icon = convertView.findViewById(R.id.icon);
        FontCache.setFontIcon(context, icon, item.icon);

        TextView title = convertView.findViewById(R.id.title);
        LinearLayout llQuestion = convertView.findViewById(R.id.ll_faq_question);
        LinearLayout llGroup = convertView.findViewById(R.id.ll_faq_group_container);

        title.setText(item.question);

        View divider = convertView.findViewById(R.id.group_divider);
        divider.setBackgroundColor(ColorUtils.getColor(context, style.divider_color, R.color.vp_grey));

        if (style != null) {
            // An expanded group takes the open text style and a collapsed one takes the closed
            // style.
            if (style.question != null) {
                ((isExpanded) ? style.questionOpen : style.question).apply(context, title);
            }

            if (style.questionBlock != null) {
                // The block style also follows the expansion state, so opening a question can
                // change its padding, colours, border and corners.
                PageSectionStyleFAQ.QuestionBlock vsFAQQuestionBlock =
                        (isExpanded) ? style.questionOpenBlock : style.questionBlock;

                // The old background is cleared first, so a recycled row never keeps the previous
                // drawable.
                llGroup.setBackground(null);

                // The block's left margin becomes padding on the icon, and its top, right and
                // bottom margins become padding on the title, so together they inset the whole
                // row.
                icon.setPadding(vsFAQQuestionBlock.margin_left_px, 0, 0, 0);
                title.setPadding(0, vsFAQQuestionBlock.margin_top_px,
                        vsFAQQuestionBlock.margin_right_px, vsFAQQuestionBlock.margin_bottom_px);

                int bgColor = ColorUtils.getColor(context,
                        vsFAQQuestionBlock.bg_color, vsFAQQuestionBlock.bg_color_alpha, R.color.vp_white);
                int borderColor = ColorUtils.getColor(context,
                        vsFAQQuestionBlock.border_color, vsFAQQuestionBlock.border_color_alpha, R.color.vp_white);
                // The stored width is divided by ten with integer division; for example, 25 gives
                // a stroke of 2 px and anything below 10 gives no visible stroke.
                int borderWidth = vsFAQQuestionBlock.border_width_px / 10;

                // The block is drawn as one shape with a fill, a stroke and rounded corners, built
                // fresh for each bind because the colours depend on the expansion state.
                GradientDrawable d = new GradientDrawable();
                d.setColor(bgColor);
                d.setStroke(borderWidth, borderColor);
                d.setCornerRadius(vsFAQQuestionBlock.radius_px);

                llGroup.setBackground(d);

            }

            String dividerStyle = style.divider_visibility;
            // The divider shows only when the style value is set, is not empty and is not "hide".
            // It then appears only under collapsed rows that are not the last; with three groups
            // all collapsed, groups 0 and 1 show it. An expanded row hides it because its answer
            // follows directly below.
            if (dividerStyle != null && !TextUtils.isEmpty(dividerStyle) && !dividerStyle.equals("hide")) {
                if (groupPosition != getGroupCount() - 1 && !isExpanded) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
            } else {
                divider.setVisibility(View.GONE);
            }
        }

        if (style != null && style.faq != null) {
            PageSectionStyleFAQ.FAQ faqStyle = style.faq;

            // The cell spacing is split between neighbours: the first row gets only a bottom
            // margin, the last only a top margin and the middle rows both. With a space of 8 px,
            // the gap between two middle rows is 8 + 8 = 16 px, and a single-entry list takes the
            // first-row branch.
            ViewGroup.MarginLayoutParams llQuestionMlp = (ViewGroup.MarginLayoutParams) llQuestion.getLayoutParams();
            int space = faqStyle.cell_vspace_px;
            if (groupPosition == 0) {
                llQuestionMlp.bottomMargin = space;
                llQuestionMlp.topMargin = 0;
            } else if (groupPosition == list.size() - 1) {
                llQuestionMlp.topMargin = space;
                llQuestionMlp.bottomMargin = 0;
            } else {
                llQuestionMlp.bottomMargin = space;
                llQuestionMlp.topMargin = space;
            }
        }

        // This runs after the spacing step and overrides it, so an open question has no bottom
        // margin and its answer sits directly beneath.
        if (isExpanded) {
            ViewGroup.MarginLayoutParams llQuestionMlp = (ViewGroup.MarginLayoutParams) llQuestion.getLayoutParams();
            llQuestionMlp.bottomMargin = 0;
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Child views are recycled too, so the nested strips below may already hold adapters from
        // another question.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.faq_item_child, parent, false);
        }

        ContentFAQData item = getChild(groupPosition, childPosition);

        RelativeLayout rlFAQChild = convertView.findViewById(R.id.rl_faq_child);
        TextView answer = convertView.findViewById(R.id.title);
        answer.setText(item.answer);

        RecyclerView rvBookmarks = convertView.findViewById(R.id.rv_bookmarks);
        // A null or empty id list hides the bookmark strip entirely.
        final ArrayList<Integer> idBookmarks = item.idBookmarks;

        if (idBookmarks != null && !idBookmarks.isEmpty()) {
            rvBookmarks.setVisibility(View.VISIBLE);

            // A recycled strip keeps its adapter and layout manager, and only the ids are swapped
            // and redrawn, so no new adapter is built on each bind.
            if (rvBookmarks.getAdapter() instanceof FAQBookmarkAdapter) {
                FAQBookmarkAdapter adapter = (FAQBookmarkAdapter) rvBookmarks.getAdapter();
                adapter.setList(idBookmarks);
                adapter.notifyDataSetChanged();
            } else {
                // The icon colour and size come from style.bookmark_icon and are fixed when this
                // adapter is created, the first time this child view is bound.
                FAQBookmarkAdapter adapter = new FAQBookmarkAdapter(context, project, idBookmarks, style.bookmark_icon,
                        new FAQBookmarkAdapter.Callback() {
                            @Override
                            public void onViewClick(DBBookmarkModel sel, int index) {
                                // The bookmark is read again by the id of the model passed in,
                                // which the adapter bound from its current list (a recycled row's
                                // adapter holds the new ids, not the ones captured here).
                                DBBookmarkModel item = DatabaseClient.getBookmark(context, project.id, sel.id);
                                // A bookmark that is no longer in the database makes the tap do
                                // nothing.
                                if (item != null) {
                                    BookmarkUtils.handleBookmark(context, item);
                                }
                            }
                            @Override
                            public DBFileModel getIconFile(int id) {
                                return null;
                            }
                        });
                // The flexbox manager lets the icons wrap onto several lines within the answer.
                rvBookmarks.setLayoutManager(getFlexboxLayoutManager(style));
                rvBookmarks.setAdapter(adapter);
            }
        } else {
            rvBookmarks.setVisibility(View.GONE);
        }

        RecyclerView rvPages = convertView.findViewById(R.id.rv_pages);
        final ArrayList<Integer> idPages = item.idPages;

        if (idPages != null && !idPages.isEmpty()) {
            rvPages.setVisibility(View.VISIBLE);

            if (rvPages.getAdapter() instanceof FAQPageAdapter) {
                FAQPageAdapter adapter = (FAQPageAdapter) rvPages.getAdapter();
                adapter.setList(idPages);
                adapter.notifyDataSetChanged();
            } else {
                FAQPageAdapter adapter = new FAQPageAdapter(context, project, idPages, style,
                        new FAQPageAdapter.Callback() {
                            @Override
                            public void onViewClick(DBPageModel sel, int index) {
                                // The page is opened by project id and the id of the page model
                                // bound in the tapped cell.
                                IntentUtils.launchPageActivity(context, project.id, sel.id);
                            }
                            @Override
                            public DBFileModel getIconFile(int id) {
                                return null;
                            }
                        });

                rvPages.setLayoutManager(getFlexboxLayoutManager(style));
                rvPages.setAdapter(adapter);
            }
        } else {
            rvPages.setVisibility(View.GONE);
        }

        // The answer block is styled only when an answer text style is also set, because the block
        // check is nested inside.
        if (style != null && style.answer != null) {
            style.answer.apply(context, answer);

            if (style.answerBlock != null) {
                PageSectionStyleFAQ.QuestionBlock vsFAQAnswerBlock = style.answerBlock;

                // The background is cleared first, for the same recycling reason as the question
                // row.
                rlFAQChild.setBackground(null);

                // Unlike the question row, all four block margins go to the answer text as
                // padding.
                answer.setPadding(vsFAQAnswerBlock.margin_left_px, vsFAQAnswerBlock.margin_top_px,
                        vsFAQAnswerBlock.margin_right_px, vsFAQAnswerBlock.margin_bottom_px);

                int bgColor = ColorUtils.getColor(context,
                        vsFAQAnswerBlock.bg_color, vsFAQAnswerBlock.bg_color_alpha, R.color.vp_white);
                int borderColor = ColorUtils.getColor(context,
                        vsFAQAnswerBlock.border_color, vsFAQAnswerBlock.border_color_alpha, R.color.vp_white);
                // This uses the same integer division as the question border, for example 25 / 10
                // = 2 px.
                int borderWidth = vsFAQAnswerBlock.border_width_px / 10;

                GradientDrawable d = new GradientDrawable();
                d.setColor(bgColor);
                d.setStroke(borderWidth, borderColor);
                d.setCornerRadius(vsFAQAnswerBlock.radius_px);

                rlFAQChild.setBackground(d);
            }
        }
        
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Items are laid out from the start of the line and wrap onto new lines. Scrolling is turned
     * off on both axes, so a strip never scrolls on its own inside a list row.
     */
    private FlexboxLayoutManager getFlexboxLayoutManager(PageSectionStyleFAQ style) {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context) {
            @Override
            public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
                // Any incoming layout params are wrapped in flexbox params, so items inflated with
                // other params types still carry the flex attributes the manager reads.
                return new FlexboxLayoutManager.LayoutParams(lp);
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        return layoutManager;
    }

    @Override
    public int getChildrenCount(int i) {
        // Every question has exactly one child row, holding its answer and links.
        return 1;
    }
}
