/*
 * Turns a JSON string of configurable section headings into lookup tables keyed by heading name.
 * Each Headings object stores one value for every constant of the enum that matches its section,
 * using "" when the JSON lacks that key, so only the enum's names are ever kept. ProductHeadings
 * and CategoryHeadings read their keys from the top-level object. ProjectHeadings reads each
 * section from a nested object named after the section. getHeading returns "" for a null input or
 * a key that is not stored.
 */
package io.alvarix.app.misc.util;

import io.alvarix.app.api.json.JSONReader;

import java.util.HashMap;

import org.json.JSONObject;

public class HeadingUtils {


    private HeadingUtils() {
    }

    /**
     * A key is absent when the map was built from a null object, which leaves it empty. It is also
     * absent when the base comes from a different enum than the map's section.
     */
    private static String getHeading(Headings headings, HeadingBase base) {

        if (headings == null || base == null) {
            return "";
        }

        String key = base.getName();
        if (headings.map.containsKey(key)) {
            return headings.map.get(key);
        }
        return "";
    }

    public static class ProductHeadings {
        private Headings product;

        private ProductHeadings() {
        }

        public static ProductHeadings parse(String headings) {
            JSONObject object = JSONReader.getJSONObject(headings);
            ProductHeadings ph = new ProductHeadings();
            // Reads product keys from the top level, not from a nested "product" object. For
            // example, {"video":"Videos"} gives getHeadings(VIDEO) = "Videos", and every other
            // product key gives "".
            ph.product = new Headings(object, HeadingSection.PRODUCT);
            return ph;
        }

        public String getHeadings(HeadingProduct base) {
            return HeadingUtils.getHeading(product, base);
        }
    }

    public static class CategoryHeadings {
        private Headings category;

        private CategoryHeadings() {
        }

        public static CategoryHeadings parse(String headings) {
            JSONObject object = JSONReader.getJSONObject(headings);
            CategoryHeadings ch = new CategoryHeadings();
            // Reads category keys from the top level of the parsed object, the same way as
            // ProductHeadings.
            ch.category = new Headings(object, HeadingSection.CATEGORY);
            return ch;
        }

        public String getHeadings(HeadingCategory base) {
            return HeadingUtils.getHeading(category, base);
        }
    }


    public static class ProjectHeadings {
        public Headings project;
        public Headings category;
        public Headings product;

        private ProjectHeadings() {
        }

        public static ProjectHeadings parse(String headings) {

            JSONObject object = JSONReader.getJSONObject(headings);
            ProjectHeadings ph = new ProjectHeadings();
            // Each section comes from its own nested object. For example,
            // {"product":{"video":"Clips"}} sets the product VIDEO heading to "Clips" and leaves
            // every other heading as "".
            ph.project = getHeadings(object, HeadingSection.PROJECT);
            ph.category = getHeadings(object, HeadingSection.CATEGORY);
            ph.product = getHeadings(object, HeadingSection.PRODUCT);
            return ph;
        }

        /**
         * Chooses the map from the enum type of the argument. A null base or any other HeadingBase
         * implementation returns null here, not "".
         */
        public String getHeadings(HeadingBase base) {
            if (base instanceof HeadingProject) {
                return HeadingUtils.getHeading(project, base);
            }
            if (base instanceof HeadingCategory) {
                return HeadingUtils.getHeading(category, base);
            }
            if (base instanceof HeadingProduct) {
                return HeadingUtils.getHeading(product, base);
            }
            return null;
        }

        private static Headings getHeadings(JSONObject object, HeadingSection section) {
            // Uses the section's JSON key, such as "project". If this lookup yields null, the
            // Headings built from it stays empty.
            JSONObject section_object = JSONReader.getJSONObject(object, section.name);
            return new Headings(section_object, section);
        }
    }

    public static class Headings {
        /**
         * The map is created at declaration, so a Headings that returns early from its constructor
         * still answers lookups with "".
         */
        private HashMap<String, String> map = new HashMap<>();

        private Headings(JSONObject object, HeadingSection section) {

            // The null checks come before the switch because switching on a null enum throws
            // NullPointerException.
            if (object == null || section == null) {
                return;
            }

            switch (section) {
                case PROJECT:
                    fillValues(object, HeadingProject.values());
                    break;

                case CATEGORY:
                    fillValues(object, HeadingCategory.values());
                    break;

                case PRODUCT:
                    fillValues(object, HeadingProduct.values());
                    break;
            }
        }

        /**
         * Only the names listed by the enum are copied. Any other keys in the JSON are ignored.
         */
        private void fillValues(JSONObject object, HeadingBase[] headings) {

            if (headings != null && headings.length > 0) {

                for (HeadingBase heading : headings) {
                    String key = heading.getName();
                    // A missing JSON key is stored as "", so a lookup on a parsed section never
                    // sees an absent key.
                    String value = JSONReader.getString(object, key, "");
                    map.put(key, value);
                }
            }
        }
    }

    public interface HeadingBase {
        String getName();
    }

    public enum HeadingSection {
        /**
         * These names are the nested object keys that ProjectHeadings reads.
         */
        PROJECT("project"),
        CATEGORY("category"),
        PRODUCT("product");

        private String name;

        HeadingSection(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum HeadingProject implements HeadingBase {
        VIEW_ALL("view_all");

        private String name;

        HeadingProject(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public enum HeadingCategory implements HeadingBase {
        CATEGORY("category"),
        PRODUCT("product"),
        /**
         * "video" also exists in HeadingProduct. The two do not clash because each section fills a
         * separate map.
         */
        VIDEO("video");

        private String name;

        HeadingCategory(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public enum HeadingProduct implements HeadingBase {
        PACKAGE("package"),
        DESCRIPTION("description"),
        SPECIFICATION("specification"),
        RESOURCE("resource"),
        VIDEO("video"),
        FORM("form"),
        SCRIPT("script"),
        IMAGE("image"),
        MAP("map");

        private String name;

        HeadingProduct(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
