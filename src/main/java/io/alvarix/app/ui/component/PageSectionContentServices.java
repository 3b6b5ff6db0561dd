/*
 * Parses a services page section into a list of Service entries. Each entry is read from one value
 * of the nested services.services map. A Service reads its two buttons from prefixed keys of its
 * own map through ServiceButton, and reads its bookmark ids through
 * BasePageSectionIdsContent.parseIds.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Class defines Section of the page object that is of "services" type.
 */
public class PageSectionContentServices extends BasePageSectionContent {

    /**
     * Null when the nested services map is missing or empty. Otherwise it holds one entry per key,
     * in the key set's iteration order.
     */
    public ArrayList<Service> services;

    /**
     * Super constructor for creating object of the class.
     *
     * @param header header item details
     */
    private PageSectionContentServices(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentServices parse(Map<String, Object> content) {
        Map<String, Object> header = JSONMapUtils.getMap(content, "header");
        PageSectionContentServices services = new PageSectionContentServices(header);

        Map<String, Object> actualContent = JSONMapUtils.getMap(content, "services");

        // The list sits two levels deep, under content.services.services.
        Map<String, Object> servicesContent = JSONMapUtils.getMap(actualContent, "services");

        // Returns early so that services stays null rather than becoming an empty list.
        if (servicesContent == null || servicesContent.isEmpty()) return services;

        services.services = new ArrayList<>(servicesContent.size());

        Set<String> servicesKeySet = servicesContent.keySet();

        // Every key adds a Service, and no entry is filtered out here.
        for (String keyItem : servicesKeySet) {
            Map<String, Object> serviceItem = JSONMapUtils.getMap(servicesContent, keyItem);

            Service service = new Service(serviceItem);
            services.services.add(service);
        }

        return services;
    }

    public static class Service {

        public FontIcon icon;
        public int image, page, bookmark;
        public String sTitle, sDescription;
        public ServiceButton button_1, button_2;
        public ArrayList<Integer> bookmarks;
        public String target;

        /**
         * The icon is set only when an icon entry exists. image, page and bookmark come straight
         * from getInt, with no default given.
         */
        public Service(Map<String, Object> map) {

            Map<String, Object> icon = JSONMapUtils.getMap(map, "icon");

            if (icon != null) {
                this.icon = new FontIcon(icon);
            }
            this.image = JSONMapUtils.getInt(map, "image");
            this.sTitle = JSONMapUtils.getString(map, "title");
            this.sDescription = JSONMapUtils.getString(map, "description");

            // Both buttons read from this same item map, using keys prefixed with their type, such
            // as button_1_title or button_2_page.
            button_1 = new ServiceButton(map, "button_1");
            button_2 = new ServiceButton(map, "button_2");

            Map<String, Object> bookmarks = JSONMapUtils.getMap(map, "bookmarks");
            // parseIds is called with an empty id key, whereas the pages section passes "page".
            this.bookmarks = BasePageSectionIdsContent.parseIds(bookmarks, "");

            this.page = JSONMapUtils.getInt(map, "page");
            this.bookmark = JSONMapUtils.getInt(map, "bookmark");
            this.target = JSONMapUtils.getString(map, "target");
        }
    }

    public static class ServiceButton {

        public String title;
        public int page;
        public int bookmark;
        public String target;

        /**
         * type is used as a key prefix. For type "button_2", the fields come from button_2_title,
         * button_2_page, button_2_bookmark and button_2_target.
         */
        public ServiceButton(Map<String, Object> map, String type) {
            this.title = JSONMapUtils.getString(map, type + "_title");
            this.page = JSONMapUtils.getInt(map, type + "_page");
            this.bookmark = JSONMapUtils.getInt(map, type + "_bookmark");
            this.target = JSONMapUtils.getString(map, type + "_target");
        }
    }
}
