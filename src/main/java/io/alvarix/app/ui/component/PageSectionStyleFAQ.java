/*
 * Turns a parsed JSON map into the style settings for an FAQ section. The base class takes the
 * whole map, while parse reads every FAQ-specific value from the nested "faq" map. The text
 * styles, the three block boxes, the divider, the icon and the page title each come from their own
 * key of that map. The open mode and the FAQ spacing come from a second "faq" map one level
 * deeper, so the data nests "faq" inside "faq".
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Color;

import java.util.Map;

public class PageSectionStyleFAQ extends BasePageSectionStyle {

    public PageNormalTextStyle question;
    public PageNormalTextStyle answer;
    public PageFAQOpenMode open;
    public FAQ faq;
    public QuestionBlock questionBlock;
    public QuestionBlock answerBlock;
    public QuestionBlock questionOpenBlock;
    public PageNormalTextStyle questionOpen;
    public Color divider_color;
    public String divider_visibility;
    public Icon bookmark_icon;
    public PageNormalTextStyle page_title;

    /**
     * Private, so every instance goes through parse, which fills the public fields after the base
     * class has read the top-level map.
     */
    private PageSectionStyleFAQ(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleFAQ parse(Map<String, Object> data) {
        PageSectionStyleFAQ style = new PageSectionStyleFAQ(data);
        Map<String, Object> faqData = JSONMapUtils.getMap(data, "faq");
        style.question = new PageNormalTextStyle(JSONMapUtils.getMap(faqData, "question"), 14);
        style.questionOpen = new PageNormalTextStyle(JSONMapUtils.getMap(faqData, "question_open"), 14);
        style.answer = new PageNormalTextStyle(JSONMapUtils.getMap(faqData, "answer"), 12);
        // This is the "faq" map inside the outer "faq" map; both open and the FAQ spacing fields
        // come from this inner level, not from faqData.
        Map<String, Object> contentData = JSONMapUtils.getMap(faqData, "faq");
        // A missing or unrecognised "open" name falls back to PageFAQOpenMode.NONE through
        // getByName.
        style.open = PageFAQOpenMode.getByName(JSONMapUtils.getString(contentData, "open"), PageFAQOpenMode.NONE);
        style.faq = new FAQ(contentData);
        style.questionBlock = new QuestionBlock(JSONMapUtils.getMap(faqData, "question_block"));
        style.answerBlock = new QuestionBlock(JSONMapUtils.getMap(faqData, "answer_block"));
        style.questionOpenBlock = new QuestionBlock(JSONMapUtils.getMap(faqData, "question_open_block"));
        style.divider_color = Color.parse(JSONMapUtils.getMap(faqData, "divider_line_color"), "#6B6B6B");
        // Visibility sits one level down, as {"divider_line_visibility": {"visibility": ...}}, and
        // is kept as the raw string.
        Map<String, Object> dividerVisibilityData = JSONMapUtils.getMap(faqData, "divider_line_visibility");
        style.divider_visibility = JSONMapUtils.getString(dividerVisibilityData, "visibility");
        style.bookmark_icon = new Icon(JSONMapUtils.getMap(faqData, "icon"), "#000000", 64);
        style.page_title = new PageNormalTextStyle(JSONMapUtils.getMap(faqData, "page_title"), 14);

        return style;
    }

    /**
     * Holds spacing and bookmark alignment read from the inner "faq" map; bookmark_halign falls
     * back to CENTER through PageTextAlign.getByName.
     */
    public static class FAQ {

        public int cell_vspace_px;
        public int icon_hspace_px;
        public int open_close_icon_hspace_px;
        public PageTextAlign bookmark_halign;

        public FAQ(Map<String, Object> data) {
            this.cell_vspace_px = JSONMapUtils.getInt(data, "cell_vspace_px");
            this.icon_hspace_px = JSONMapUtils.getInt(data, "icon_hspace_px");
            this.open_close_icon_hspace_px = JSONMapUtils.getInt(data, "open_close_icon_hspace_px");
            this.bookmark_halign = PageTextAlign.getByName(JSONMapUtils.getString(data, "bookmark_halign"), PageTextAlign.CENTER);
        }
    }


    /**
     * Holds the box settings used by the question, answer and open-question blocks; the keys
     * "border_width" and "radius" lack the _px suffix that their fields carry, so renaming either
     * side alone breaks the mapping.
     */
    public static class QuestionBlock {

        public String bg_color;
        public int bg_color_alpha;
        public String border_color;
        public int border_color_alpha;
        public int border_width_px;
        public int margin_left_px;
        public int margin_top_px;
        public int margin_right_px;
        public int margin_bottom_px;
        public int radius_px;

        public QuestionBlock(Map<String, Object> data) {
            this.bg_color = JSONMapUtils.getString(data, "bg_color");
            this.bg_color_alpha = JSONMapUtils.getInt(data, "bg_color_alpha");
            this.border_color = JSONMapUtils.getString(data, "border_color");
            this.border_color_alpha = JSONMapUtils.getInt(data, "border_color_alpha");
            this.border_width_px = JSONMapUtils.getInt(data, "border_width");
            this.margin_left_px = JSONMapUtils.getInt(data, "margin_left_px");
            this.margin_top_px = JSONMapUtils.getInt(data, "margin_top_px");
            this.margin_right_px = JSONMapUtils.getInt(data, "margin_right_px");
            this.margin_bottom_px = JSONMapUtils.getInt(data, "margin_bottom_px");
            this.radius_px = JSONMapUtils.getInt(data, "radius");
        }
    }
}
