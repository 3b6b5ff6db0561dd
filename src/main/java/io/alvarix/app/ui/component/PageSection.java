/*
 * Turns a page's JSON into a list of renderable sections and builds the merged style objects used
 * by screens, app menus, footers and standalone form, map and SKU views. parseSections walks the
 * "sections" array, keeps an entry only if it passes a login and approval check, and hands it to
 * parseSection. parseSection merges a project layout preset with the section's own JSON, checks
 * visibility, picks content and style parsers by layout name, and layers style maps from
 * project-wide to section-specific. Every style path goes through mergeStyles, where a later map
 * overrides an earlier one, so the order in which maps are added is the priority order.
 */
package io.alvarix.app.ui.component;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.util.IOUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.PageSectionContentButton;
import io.alvarix.app.storage.setting.SettingClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageSection {

    /**
     * Parsed content for the section; stays null for TITLE sections, whose data lives entirely in
     * the style.
     */
    public BasePageSectionContent content;
    public BasePageSectionStyle style;
    /**
     * Layout resolved from the part of the section's "layout" name before the first colon; it
     * selects which content and style parsers were used.
     */
    public PageSectionLayout pageSectionLayout;
    /**
     * Index of the section's entry in the page's "sections" array, so ids in a returned list can
     * skip numbers where entries were dropped.
     */
    public int id;
    /**
     * Read from the content map's "section" object, key "bg_image", for every section parseSection
     * builds.
     */
    public int bgId;

    /**
     * Private so that instances come only from parseSection.
     */
    private PageSection() {

    }

    /**
     * Returns the visible, permitted sections in array order; addStylePage and addStyleSearch
     * become the two lowest-priority style layers of every section.
     */
    public static ArrayList<PageSection> parseSections(Context context, DBProjectModel projectModel, Map<String, Object> addStylePage, Map<String, Object> addStyleSearch, JSONObject jsonObject) {
        JSONArray jsonSections = JSONReader.getJSONArray(jsonObject, "sections");

        ArrayList<PageSection> list = new ArrayList<>();

        // A missing or empty "sections" array yields an empty list rather than null.
        if (jsonSections != null && jsonSections.length() > 0) {
            final int MAX_SECTION = jsonSections.length();

            for (int i = 0; i < MAX_SECTION; i++) {
                // Parsing and the access check run separately on the same array element, and a
                // section is kept only when parsing produced an object and the check passed.
                PageSection ps = parseSection(projectModel, jsonObject, addStylePage, addStyleSearch, JSONReader.getJSONObject(jsonSections, i), i);
                boolean isAvailable = getSectionAvailability(context, projectModel, JSONReader.getJSONObject(jsonSections, i));
                if (ps != null && isAvailable) {
                    list.add(ps);
                }
            }
        }


        return list;
    }

    /**
     * Decides from the section's "accessibility" string whether the current user may see it.
     * Missing, empty or "public" means everyone; any other value is matched against the stored
     * login, approved, pending and rejected flags for this project.
     */
    private static boolean getSectionAvailability(Context context, DBProjectModel projectModel, JSONObject jsonSection) {
        String str = JSONReader.getString(jsonSection, "accessibility");

        if (str == null || TextUtils.isEmpty(str) || str.equals("public")) {
            return true;
        }

        // These four flags are read for every restricted value, before the switch looks at which
        // ones it actually needs.
        boolean isUserLoggedIn = SettingClient.isUserLoggedIn(context);
        boolean isApprovedUser = SettingClient.isApprovedUser(context, projectModel.id);
        boolean isPendingUser = SettingClient.isPendingUser(context, projectModel.id);
        boolean isRejectedUser = SettingClient.isRejectedUser(context, projectModel.id);

        switch (str) {
            // Shown only to users who are not logged in.
            case "not_logged_in": {
                return !isUserLoggedIn;
            }
            case "logged_in": {
                return isUserLoggedIn;
            }
            case "approved": {
                boolean isAvail = false;

                if (isUserLoggedIn) {
                    if (isApprovedUser) {
                        isAvail = true;
                    }
                }

                return isAvail;
            }
            // Covers both pending and rejected users, so a logged-in user who is pending or
            // rejected sees "not_approved" sections, while an approved user does not.
            case "not_approved": {
                boolean isAvail = false;

                if (isUserLoggedIn) {
                    if (isPendingUser || isRejectedUser) {
                        isAvail = true;
                    }
                }

                return isAvail;
            }
            case "pending": {
                boolean isAvail = false;

                if (isUserLoggedIn) {
                    if (isPendingUser) {
                        isAvail = true;
                    }
                }

                return isAvail;
            }
            case "rejected": {
                boolean isAvail = false;

                if (isUserLoggedIn) {
                    if (isRejectedUser) {
                        isAvail = true;
                    }
                }

                return isAvail;
            }
        }

        // An accessibility value not matched above hides the section.
        return false;
    }

    /**
     * Builds one section from its JSON, or returns null when the entry is missing, its visibility
     * excludes the app, or its layout has no parser below. The page object supplies page-level
     * style layers, and sectionId becomes the section's id.
     */
    public static PageSection parseSection(DBProjectModel projectModel, JSONObject page, Map<String, Object> addStylePage, Map<String, Object> addStyleSearch, JSONObject sectionJsonObj, int sectionId) {
        PageSection ps = null;
        Map<String, Object> sectionPage = null;
        Map<String, Object> sectionMap = null;

        if (sectionJsonObj == null) {
            return null;
        }

        String sectionName = JSONReader.getString(sectionJsonObj, "layout");

        Map<String, Object> layout = projectModel.getLayout();

        // The whole section entry as a map; it is merged over the preset or used alone.
        Map<String, Object> map = JSONMapUtils.getMapObject(sectionJsonObj.toString());

        // When the project's layouts hold a preset under this section's layout name, the preset is
        // the base and the section's own keys override it.
        if (layout != null && layout.containsKey(sectionName)) {
            ArrayList<Map<String, Object>> mapList = new ArrayList<>();

            sectionPage = JSONMapUtils.getMap(layout, sectionName);
            addMap(mapList, sectionPage);
            addMap(mapList, map);

            // Depth 2 merges top-level objects one level deep and replaces anything nested
            // further. For example, preset {"content":{"a":{"x":1}}} with section
            // {"content":{"a":{"y":2}}} gives {"content":{"a":{"y":2}}}, because "a" sits at the
            // second level and is replaced, not merged.
            sectionMap = mergeStyles(mapList, 2);
        } else {
            sectionMap = map;
        }

        if (sectionMap == null) {
            return null;
        }

        // Only the text before the first colon names the layout, so "name:variant" and "name"
        // resolve to the same layout.
        String[] split = sectionName.split(":");
        if (split == null || split.length < 1) {
            return null;
        }

        PageSectionLayout pageSectionLayout = PageSectionLayout.getByName(split[0]);

        // An explicit "visibility" object in the merged section overrides the layout's own default
        // visibility flag.
        if (sectionMap.containsKey("visibility")) {
            if (!isShowPageSectionComponent( (LinkedHashMap) sectionMap.get("visibility"))) {
                return null;
            }
        } else {
            if (!pageSectionLayout.visibility) {
                return null;
            }
        }

        // Style layers from lowest to highest priority: caller-supplied page and search styles,
        // project and channel styles, the page's "style" and "style:app", the preset's, then the
        // section's own. In each pair, "style:app" comes after "style", so app-specific values
        // override the general ones.
        ArrayList<Map<String, Object>> mapList = new ArrayList<>();

        addMap(mapList, addStylePage);
        addMap(mapList, addStyleSearch);
        addMap(mapList, projectModel.getStyle());
        addMap(mapList, projectModel.getChannelStyle());
        // Page styles are stored as JSON text and parsed here, while preset and section styles are
        // already nested maps.
        addMap(mapList, JSONMapUtils.getMapObject(JSONReader.getString(page, "style")));
        addMap(mapList, JSONMapUtils.getMapObject(JSONReader.getString(page, "style:app")));
        addMap(mapList, JSONMapUtils.getMap(sectionPage, "style"));
        addMap(mapList, JSONMapUtils.getMap(sectionPage, "style:app"));
        addMap(mapList, JSONMapUtils.getMap(sectionMap, "style"));
        addMap(mapList, JSONMapUtils.getMap(sectionMap, "style:app"));

        // Depth -1 merges nested objects at every level, so a section can override one nested key
        // without losing its siblings from lower layers.
        Map<String, Object> mapStyle = mergeStyles(mapList, -1);
        Map<String, Object> contentMap = getContentMap(sectionMap);

        switch (pageSectionLayout) {
            // A title section is created only when the parsed style has a title part with
            // titleVisibility set; otherwise it is dropped like an unknown layout.
            case TITLE: {
                PageSectionStyleTitle style = PageSectionStyleTitle.parse(mapStyle);

                if (style != null && style.title != null) {
                    if (style.title.titleVisibility) {
                        ps = new PageSection();
                        ps.id = sectionId;
                        ps.pageSectionLayout = pageSectionLayout;
                        ps.content = null;
                        ps.style = style;
                    }
                }
                break;
            }
            case TEXT: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentText.parse(contentMap);
                // This value is assigned again after the switch from the same content keys.
                ps.bgId = JSONMapUtils.getInt(JSONMapUtils.getMap(contentMap, "section"), "bg_image");
                ps.style = PageSectionStyleText.parse(mapStyle);
                break;
            }
            case SCRIPT: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentScript.parse(contentMap);
                ps.style = PageSectionStyleScript.parse(mapStyle);
                break;
            }
            case FORM: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentForm.parse(contentMap);
                ps.style = PageSectionStyleForm.parse(mapStyle);
                break;
            }
            case TABLE: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentTable.parse(contentMap);
                ps.style = PageSectionStyleTable.parse(mapStyle);
                break;
            }
            case SKUS: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentSkus.parse(contentMap);
                ps.style = PageSectionStyleSkus.parse(mapStyle);
                break;
            }
            case BOOKMARKS: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentBookmarks.parse(contentMap);
                ps.style = PageSectionStyleBookmarks.parse(mapStyle);
                break;
            }
            case BANNERS: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentBanner.parse(contentMap);
                ps.style = PageSectionStyleBanner.parse(mapStyle);
                break;
            }
            case FILES: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentFiles.parse(contentMap);
                ps.style = PageSectionStyleFiles.parse(mapStyle);
                break;
            }
            case GALLERY: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentGallery.parse(contentMap);
                ps.style = PageSectionStyleGallery.parse(mapStyle);
                break;
            }
            case PAGES: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentPages.parse(contentMap);
                ps.style = PageSectionStylePages.parse(mapStyle);
                break;
            }
            case ADDRESSES: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentAddresses.parse(contentMap);
                ps.style = PageSectionStyleAddresses.parse(mapStyle);
                break;
            }
            case FAQ: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentFAQ.parse(contentMap);
                ps.style = PageSectionStyleFAQ.parse(mapStyle);
                break;
            }
            case SERVICES: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentServices.parse(contentMap);
                ps.style = PageSectionStyleServices.parse(mapStyle);
                break;
            }
            case BUTTONS: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentButton.parse(contentMap);
                ps.style = PageSectionStyleButtons.parse(mapStyle);
                break;
            }
            case STORY: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentStories.parse(contentMap);
                ps.style = PageSectionStyleStories.parse(mapStyle);
                break;
            }
            case SEARCH: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentSearch.parse(contentMap);
                ps.style = PageSectionStyleSearch.parse(mapStyle);
                break;
            }
            // Tag pages and favorites below reuse the pages style parser with their own content
            // parsers, and markdown reuses the text style parser.
            case TAG_PAGES: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentTagPages.parse(contentMap);
                ps.style = PageSectionStylePages.parse(mapStyle);
                break;
            }
            case TAGS: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentTagTable.parse(contentMap);
                ps.style = PageSectionStyleTagTable.parse(mapStyle);
                break;
            }
            case TABLE2: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentTable2.parse(contentMap);
                ps.style = PageSectionStyleTable2.parse(mapStyle);
                break;
            }
            case DATA_TABLE: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentDataTable.parse(contentMap);
                ps.style = PageSectionStyleDataTable.parse(mapStyle);
                break;
            }
            case MAP_TRACK: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentMapTrack.parse(contentMap);
                ps.style = PageSectionStyleMapTrack.parse(mapStyle);
                break;
            }
            case MAP_PAGE: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentMapPage.parse(contentMap);
                ps.style = PageSectionStyleMapPage.parse(mapStyle);
                break;
            }
            case MAP_POINT: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentMapPoint.parse(contentMap);
                ps.style = PageSectionStyleMapPoint.parse(mapStyle);
                break;
            }
            case MAP: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentMap.parse(contentMap);
                ps.style = PageSectionStyleMap.parse(mapStyle);
                break;
            }
            case VIDEOS: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentVideos.parse(contentMap);
                ps.style = PageSectionStyleVideos.parse(mapStyle);
                break;
            }
            case FAVORITES: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentFavoritePages.parse(contentMap);
                ps.style = PageSectionStylePages.parse(mapStyle);
                break;
            }
            case MARKDOWN: {
                ps = new PageSection();
                ps.id = sectionId;
                ps.pageSectionLayout = pageSectionLayout;
                ps.content = PageSectionContentMarkdown.parse(contentMap);
                ps.style = PageSectionStyleText.parse(mapStyle);
                break;
            }
            // Layouts without a case here produce no section, so parseSections skips them.
            default: {
                ps = null;
            }
        }

        // Background id is set once here for every created section, including titles, whose
        // content is null but whose content map is still read.
        if (ps != null) {
            Map mapSection = JSONMapUtils.getMap(contentMap, "section");
            ps.bgId = JSONMapUtils.getInt(mapSection, "bg_image");
        }

        return ps;
    }

    private static Map<String, Object> getContentMap(Map<String, Object> sectionMap) {
        return JSONMapUtils.getMap(sectionMap, "content");
    }

    private static void addMap(ArrayList<Map<String, Object>> mapList, Map<String, Object> currentSection) {
        if (currentSection != null) {
            mapList.add(currentSection);
        }
    }

    /**
     * Shows the section only when one of the visibility map's values, read as strings, equals the
     * APP visibility name; an empty map, or one with only other names, hides it.
     */
    private static boolean isShowPageSectionComponent(final Map<String, Object> map) {
        boolean isShow =false;

        ArrayList<String> values = JSONMapUtils.getValuesAsString(map);

        if (values == null || values.isEmpty()) {
            return false;
        }

        if (values.contains(PageSectionVisibility.APP.name)) {
            isShow = true;
        }

        return isShow;
    }

    /**
     * The "style" object of the fallback JSON bundled in the app's assets.
     */
    public static Map<String, Object> getFallbackStyle(Context context) {
        return JSONMapUtils.getMap(getFallback(context), "style");
    }

    public static Map<String, Object> getFallback(Context context) {
        return getMapObjectFromByte(IOUtils.readFromAssetFile(context, "fallback.json"));
    }

    public static Map<String, Object> getDefaultStyle(Context context) {
        return JSONMapUtils.getMap(getDefault(context), "style");
    }

    /**
     * Reads the "fallback" file through IOUtils.readFromFile rather than the asset, so it can
     * differ from getFallback.
     */
    public static Map<String, Object> getDefault(Context context) {
        return getMapObjectFromByte(IOUtils.readFromFile(context, "fallback"));
    }

    /**
     * A failed read, returned as null, is turned into an empty string before parsing instead of
     * null. Bytes are decoded with the platform default charset, which is UTF-8 on Android.
     */
    private static Map<String, Object> getMapObjectFromByte(byte[] arr) {
        String json = "";

        if (arr != null) {
            json = new String(arr);
        }
        return JSONMapUtils.getMapObject(json);
    }

    /**
     * Folds the maps in list order into a fresh LinkedHashMap, so each later map overrides earlier
     * ones. Returns null for a null or empty list, and callers pass that null to their style
     * parsers.
     */
    private static Map<String, Object> mergeStyles(ArrayList<Map<String, Object>> maps, int depth) {
        if (maps == null || maps.isEmpty()) {
            return null;
        }

        Map<String, Object> finalMap = new LinkedHashMap<>();

        int size = maps.size();
        for (int i = 0; i < size; i++) {
            finalMap = mergeStyles(finalMap, maps.get(i), depth);
        }

        return finalMap;
    }

    /**
     * Writes every key of maps2 into maps1 and returns maps1. Non-map values, such as lists and
     * numbers, replace the old value outright. A map value is deep-merged when the old value is
     * also a map and depth allows; otherwise it replaces the old value as a copy. depth 1 means
     * replace, above 1 means merge with one less level, and 0 or negative means merge at every
     * level.
     */
    private static Map<String, Object> mergeStyles(Map<String, Object> maps1, Map<String, Object> maps2, int depth) {
        if (maps1 == null || maps2 == null) {
            // With either side null, maps1 is returned unchanged.
            return maps1;
        }

        Set<String> key2Map = maps2.keySet();

        if (key2Map == null || key2Map.isEmpty()) {
            return maps1;
        }

        for (String key : key2Map) {
            Object value = maps2.get(key);

            if (value instanceof Map) {
                // value is map
                if (maps1.containsKey(key)) {
                    Object ob1 = maps1.get(key);

                    // At depth 1, or when the existing value is not a map, the incoming map
                    // replaces it wholesale.
                    if (depth == 1 || !(ob1 instanceof Map)) {
                        maps1.put(key, new LinkedHashMap<>((Map) value));
                    } else {
                        // The existing child is copied before merging, so only the accumulator and
                        // fresh copies are written and the callers' input maps are left
                        // unmodified.
                        Map mapChild1 = new LinkedHashMap((Map) ob1);

                        int newDepth;
                        // A negative depth passes through unchanged, which is why -1 gives an
                        // unlimited deep merge.
                        if (depth > 1) {
                            newDepth = depth - 1;
                        } else {
                            newDepth = depth;
                        }

                        mapChild1 = mergeStyles(mapChild1, (Map) value, newDepth);

                        maps1.put(key, mapChild1);
                    }
                } else {
                    maps1.put(key, new LinkedHashMap<>((Map) value));
                }
            } else {
                // value is not map
                maps1.put(key, value);
            }
        }

        return maps1;
    }

    /**
     * Screen style without page-level layers.
     */
    public static PageScreenStyle parseScreenStyle(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore) {
        return parseScreenStyle(projectModel, addStyleEditModel, addStyleSettingStore, null);
    }

    /**
     * Same layer order as section styles up to the page's "style" and "style:app", then returns
     * only the merged "screen" object.
     */
    public static PageScreenStyle parseScreenStyle(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore, JSONObject pageJsonObject) {
        ArrayList<Map<String, Object>> mapList = new ArrayList<>();

        addMap(mapList, addStyleEditModel);
        addMap(mapList, addStyleSettingStore);
        addMap(mapList, projectModel.getStyle());
        addMap(mapList, projectModel.getChannelStyle());

        if (pageJsonObject != null) {
            Map<String, Object> sectionPage = JSONMapUtils.getMapObject(JSONReader.getString(pageJsonObject, "style"));
            addMap(mapList, sectionPage);
            sectionPage = JSONMapUtils.getMapObject(JSONReader.getString(pageJsonObject, "style:app"));
            addMap(mapList, sectionPage);
        }

        Map<String, Object> mapStyle = mergeStyles(mapList, -1);

        return new PageScreenStyle(JSONMapUtils.getMap(mapStyle, "screen"));
    }

    /**
     * Builds footer items in the key order of the project's footer content map. Returns null when
     * there is no content, but can return an empty list when every entry is filtered out.
     */
    public static ArrayList<AppFooterItem> parseAppFooterContent(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore, JSONObject pageJsonObject) {
        Map<String, Object> mapAppContent = projectModel.getAppFooterContent();

        if (mapAppContent == null || mapAppContent.isEmpty()) {
            return null;
        }

        Set<String> keySet = mapAppContent.keySet();

        ArrayList<AppFooterItem> items = new ArrayList<>(keySet.size());

        for (String key : keySet) {
            Map<String, Object> map = JSONMapUtils.getMap(mapAppContent, key);
            AppFooterItem item = new AppFooterItem(map);
            // title or icon is set
            if (!TextUtils.isEmpty(item.title) || (item.icon != null && !TextUtils.isEmpty(item.icon.unicodeChar))) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Same shape as the footer parser: null for no content, otherwise only entries with a title or
     * an icon glyph, in map key order.
     */
    public static ArrayList<AppMenuContent> parseAppMenuContent(DBProjectModel dbProjectModel) {
        Map<String, Object> mapAppContent = dbProjectModel.getAppMenuContent();

        if (mapAppContent == null || mapAppContent.isEmpty()) {
            return null;
        }

        Set<String> keySet = mapAppContent.keySet();

        ArrayList<AppMenuContent> items = new ArrayList<>(keySet.size());

        for (String key : keySet) {
            Map<String, Object> map = JSONMapUtils.getMap(mapAppContent, key);
            AppMenuContent item = new AppMenuContent(map);
            // title or icon is set
            if (!TextUtils.isEmpty(item.title) || (item.icon != null && !TextUtils.isEmpty(item.icon.unicodeChar))) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * The project's app menu style is passed as the single extra layer, so it overrides
     * edit-model, setting-store, project and channel styles; only the merged "app_menu" object is
     * used.
     */
    public static AppMenuStyle parseAppMenuStyle(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore) {
        ArrayList<Map<String, Object>> extraStyleMap = new ArrayList<>();
        extraStyleMap.add(projectModel.getAppMenuStyle());

        Map<String, Object> mapStyle = parseStyleFinalMap(projectModel, addStyleEditModel, addStyleSettingStore, extraStyleMap);

        return new AppMenuStyle(JSONMapUtils.getMap(mapStyle, "app_menu"));
    }

    /**
     * Footer counterpart of parseAppMenuStyle, reading the merged "app_footer" object.
     */
    public static AppFooterStyle parseAppFooterStyle(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore) {
        ArrayList<Map<String, Object>> extraStyleMap = new ArrayList<>();
        extraStyleMap.add(projectModel.getAppFooterStyle());

        Map<String, Object> mapStyle = parseStyleFinalMap(projectModel, addStyleEditModel, addStyleSettingStore, extraStyleMap);

        return new AppFooterStyle(JSONMapUtils.getMap(mapStyle, "app_footer"));
    }

    public static PageSectionStyleForm parseFormStyle(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore, final ArrayList<Map<String, Object>> extraStyleMap) {
        Map<String, Object> mapStyle = parseStyleFinalMap(projectModel, addStyleEditModel, addStyleSettingStore, extraStyleMap);
        return PageSectionStyleForm.parse(mapStyle);
    }

    /**
     * SKU style uses only the four base layers, with no extra maps.
     */
    public static PageSectionStyleSkus parseSkuStyle(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore) {
        Map<String, Object> mapStyle = parseStyleFinalMap(projectModel, addStyleEditModel, addStyleSettingStore, null);
        return PageSectionStyleSkus.parse(mapStyle);
    }

    /**
     * Layers, lowest to highest: edit-model style, setting-store style, project style, channel
     * style, then each non-null extra map in list order. They are deep-merged at every level, and
     * the result is null when all layers are absent.
     */
    private static Map<String, Object> parseStyleFinalMap(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore, ArrayList<Map<String, Object>> extraStyleMap) {
        ArrayList<Map<String, Object>> mapList = new ArrayList<>();

        addMap(mapList, addStyleEditModel);
        addMap(mapList, addStyleSettingStore);
        addMap(mapList, projectModel.getStyle());
        addMap(mapList, projectModel.getChannelStyle());

        if (extraStyleMap != null && !extraStyleMap.isEmpty()) {
            for (Map<String, Object> childStyleMap : extraStyleMap) {
                if (childStyleMap != null) {
                    addMap(mapList, childStyleMap);
                }
            }
        }

        return mergeStyles(mapList, -1);
    }

    public static PageSectionStyleMap parseMapStyle(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore, final ArrayList<Map<String, Object>> extraStyleMap) {
        Map<String, Object> mapStyle = parseStyleFinalMap(projectModel, addStyleEditModel, addStyleSettingStore, extraStyleMap);
        return PageSectionStyleMap.parse(mapStyle);
    }

    public static PageSectionStyleMapPoint parseMapPointStyle(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore, final ArrayList<Map<String, Object>> extraStyleMap) {
        Map<String, Object> mapStyle = parseStyleFinalMap(projectModel, addStyleEditModel, addStyleSettingStore, extraStyleMap);
        return PageSectionStyleMapPoint.parse(mapStyle);
    }

    public static PageSectionStyleMapTrack parseMapTrackStyle(DBProjectModel projectModel, Map<String, Object> addStyleEditModel, Map<String, Object> addStyleSettingStore, final ArrayList<Map<String, Object>> extraStyleMap) {
        Map<String, Object> mapStyle = parseStyleFinalMap(projectModel, addStyleEditModel, addStyleSettingStore, extraStyleMap);
        return PageSectionStyleMapTrack.parse(mapStyle);
    }
}
