package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.StoryModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Class defines Section of the page object that is of "stories" type.
 */
public class PageSectionContentStories extends BasePageSectionContent {

    public ArrayList<StoryModel> storyModelArrayList;

    private PageSectionContentStories(Map<String, Object> header) {
        super(header);
    }

    /**
     * One StoryModel per map entry of "stories"."stories", in key order; the list stays null when
     * there are none.
     */
    public static PageSectionContentStories parse(Map<String, Object> content) {
        PageSectionContentStories stories = new PageSectionContentStories(JSONMapUtils.getMap(content, "header"));
        Map<String, Object> items = JSONMapUtils.getMap(JSONMapUtils.getMap(content, "stories"), "stories");
        if (items != null && !items.isEmpty()) {
            stories.storyModelArrayList = new ArrayList<>(items.size());
            for (String key : items.keySet()) {
                Map<String, Object> item = JSONMapUtils.getMap(items, key);
                if (item != null) {
                    stories.storyModelArrayList.add(new StoryModel(item));
                }
            }
        }
        return stories;
    }
}
