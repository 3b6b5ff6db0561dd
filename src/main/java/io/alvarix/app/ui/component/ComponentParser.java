/*
 * Turns a page's JSON content and the project model into the content and style objects used to
 * draw a page, leaving the actual parsing to PageSection. Each entry point first gets the fallback
 * and default style maps from the context and passes them to every PageSection call it makes.
 * Content that yields no JSON object, or a section index out of range, gives an empty or partly
 * filled result rather than an exception. The form and map getters first gather the page's raw
 * style maps and one section's.
 */
package io.alvarix.app.ui.component;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentParser {

    /**
     * Static helpers only; the private constructor stops instances from being made.
     */
    private ComponentParser() {
    }

    /**
     * Builds a whole page: sections, screen style and footer in every case, and the app menu only
     * when appShell is true. If JSONReader yields no object, the new PageComponent is returned
     * with nothing filled in.
     */
    public static PageComponent parse(@NonNull Context context, @NonNull DBProjectModel projectModel, @NonNull String contentEncoded,
                                      boolean appShell) {
        JSONObject mJson = JSONReader.getJSONObject(contentEncoded);
        PageComponent component = new PageComponent();
        if (mJson != null) {
            // Both style maps are fetched once and shared by every parse below, so each part sees
            // the same fallback and default values.
            Map<String, Object> fallbackStyle = PageSection.getFallbackStyle(context);
            Map<String, Object> defaultStyle = PageSection.getDefaultStyle(context);
            component.sections = PageSection.parseSections(context, projectModel, fallbackStyle, defaultStyle, mJson);
            component.screenStyle = PageSection.parseScreenStyle(projectModel, fallbackStyle, defaultStyle, mJson);
            // Menu content comes from the project alone, with no reference to mJson.
            if (appShell) {
                component.appMenuContent = PageSection.parseAppMenuContent(projectModel);
                component.appMenuStyle = PageSection.parseAppMenuStyle(projectModel, fallbackStyle, defaultStyle);
            }
            component.appFooterContent = PageSection.parseAppFooterContent(projectModel, fallbackStyle, defaultStyle, mJson);
            component.appFooterStyle = PageSection.parseAppFooterStyle(projectModel, fallbackStyle, defaultStyle);
        }

        return component;
    }

    /**
     * Parses one section, chosen by its index in the "sections" array, plus the page's screen
     * style. The index must run from 0 to length - 1: with three sections, 3 or -1 leaves both
     * fields unset. A missing array or content that yields no object does the same.
     */
    public static PageSectionComponent parseSection(@NonNull Context context, @NonNull DBProjectModel projectModel, @NonNull String contentEncoded,
                                                    int sectionIndex) {
        JSONObject mJson = JSONReader.getJSONObject(contentEncoded);
        PageSectionComponent sectionComponent = new PageSectionComponent();
        if (mJson != null) {
            JSONArray sectionArray = JSONReader.getJSONArray(mJson, "sections");
            if (sectionArray != null && sectionArray.length() >= 1 && sectionIndex>= 0 && sectionIndex < sectionArray.length()) {
                Map<String, Object> fallbackStyle = PageSection.getFallbackStyle(context);
                Map<String, Object> defaultStyle = PageSection.getDefaultStyle(context);
                // The whole page JSON is passed along with the section object and its index.
                sectionComponent.section = PageSection.parseSection(projectModel, mJson, fallbackStyle, defaultStyle,
                        JSONReader.getJSONObject(sectionArray, sectionIndex), sectionIndex);
                sectionComponent.screenStyle = PageSection.parseScreenStyle(projectModel, fallbackStyle, defaultStyle, mJson);
            }
        }

        return sectionComponent;
    }

    /**
     * Screen style from the project alone, using the overload that takes no page JSON.
     */
    public static PageScreenStyle parseScreenStyle(@NonNull Context context, @NonNull DBProjectModel projectModel) {
        return PageSection.parseScreenStyle(projectModel, PageSection.getFallbackStyle(context), PageSection.getDefaultStyle(context));
    }

    /**
     * Collects up to four raw style maps in a fixed order: the page's "style" and "style:app",
     * then the chosen section's "style" and "style:app". With no page model, or content that
     * yields no object, the list stays null. With a bad section index it holds only the two
     * page-level maps. The list then goes to parseFormStyle with the fallback and default styles.
     */
    public static PageSectionStyleForm getFormStyle(@NonNull Context context, @NonNull DBProjectModel projectModel,
                                                    @Nullable DBPageModel pageModel, int sectionIndex) {
        ArrayList<Map<String, Object>> sectionStyles = null;
        if (pageModel != null) {
            JSONObject mJson = JSONReader.getJSONObject(pageModel.content);
            if (mJson != null) {
                sectionStyles = new ArrayList<>(4);
                String styleJson = JSONReader.getString(mJson, "style");
                // Each add runs whether or not the key exists, so slots 0 and 1 are always
                // page-level and slots 2 and 3 are section-level.
                sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                styleJson = JSONReader.getString(mJson, "style:app");
                sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                JSONArray sectionArray = JSONReader.getJSONArray(mJson, "sections");
                if (sectionArray != null && sectionArray.length() > 0 && sectionIndex >= 0 && sectionIndex < sectionArray.length()) {
                    JSONObject sectionJson = JSONReader.getJSONObject(sectionArray, sectionIndex);
                    styleJson = JSONReader.getString(sectionJson, "style");
                    sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                    styleJson = JSONReader.getString(sectionJson, "style:app");
                    sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                }
            }
        }
        return PageSection.parseFormStyle(projectModel, PageSection.getFallbackStyle(context), PageSection.getDefaultStyle(context), sectionStyles);
    }

    /**
     * SKU style depends only on the project, not on any page.
     */
    public static PageSectionStyleSkus getSkuStyle(@NonNull Context context, @NonNull DBProjectModel projectModel) {
        return PageSection.parseSkuStyle(projectModel, PageSection.getFallbackStyle(context), PageSection.getDefaultStyle(context));
    }

    /**
     * Gathers page and section styles exactly as getFormStyle does and hands them to
     * parseMapStyle.
     */
    public static PageSectionStyleMap getMapStyle(@NonNull Context context, @NonNull DBProjectModel projectModel,
                                                  @Nullable DBPageModel pageModel, int sectionIndex) {
        ArrayList<Map<String, Object>> sectionStyles = null;
        if (pageModel != null) {
            JSONObject mJson = JSONReader.getJSONObject(pageModel.content);
            if (mJson != null) {
                sectionStyles = new ArrayList<>(4);
                String styleJson = JSONReader.getString(mJson, "style");
                sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                styleJson = JSONReader.getString(mJson, "style:app");
                sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                JSONArray sectionArray = JSONReader.getJSONArray(mJson, "sections");
                if (sectionArray != null && sectionArray.length() > 0 && sectionIndex >= 0 && sectionIndex < sectionArray.length()) {
                    JSONObject sectionJson = JSONReader.getJSONObject(sectionArray, sectionIndex);
                    styleJson = JSONReader.getString(sectionJson, "style");
                    sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                    styleJson = JSONReader.getString(sectionJson, "style:app");
                    sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                }
            }
        }
        return PageSection.parseMapStyle(projectModel, PageSection.getFallbackStyle(context), PageSection.getDefaultStyle(context), sectionStyles);
    }

    /**
     * Same gathering as getFormStyle, handed to parseMapPointStyle.
     */
    public static PageSectionStyleMapPoint getMapPointStyle(@NonNull Context context, @NonNull DBProjectModel projectModel,
                                                            @Nullable DBPageModel pageModel, int sectionIndex) {
        ArrayList<Map<String, Object>> sectionStyles = null;
        if (pageModel != null) {
            JSONObject mJson = JSONReader.getJSONObject(pageModel.content);
            if (mJson != null) {
                sectionStyles = new ArrayList<>(4);
                String styleJson = JSONReader.getString(mJson, "style");
                sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                styleJson = JSONReader.getString(mJson, "style:app");
                sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                JSONArray sectionArray = JSONReader.getJSONArray(mJson, "sections");
                if (sectionArray != null && sectionArray.length() > 0 && sectionIndex >= 0 && sectionIndex < sectionArray.length()) {
                    JSONObject sectionJson = JSONReader.getJSONObject(sectionArray, sectionIndex);
                    styleJson = JSONReader.getString(sectionJson, "style");
                    sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                    styleJson = JSONReader.getString(sectionJson, "style:app");
                    sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                }
            }
        }
        return PageSection.parseMapPointStyle(projectModel, PageSection.getFallbackStyle(context), PageSection.getDefaultStyle(context), sectionStyles);
    }

    /**
     * Same gathering as getFormStyle, handed to parseMapTrackStyle; sectionIndex picks the section
     * within this page.
     */
    public static PageSectionStyleMapTrack getMapTrackStyle(@NonNull Context context, @NonNull DBProjectModel projectModel,
                                                            @Nullable DBPageModel pageModel, int sectionIndex) {
        ArrayList<Map<String, Object>> sectionStyles = null;
        if (pageModel != null) {
            JSONObject mJson = JSONReader.getJSONObject(pageModel.content);
            if (mJson != null) {
                sectionStyles = new ArrayList<>(4);
                String styleJson = JSONReader.getString(mJson, "style");
                sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                styleJson = JSONReader.getString(mJson, "style:app");
                sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                JSONArray sectionArray = JSONReader.getJSONArray(mJson, "sections");
                if (sectionArray != null && sectionArray.length() > 0 && sectionIndex >= 0 && sectionIndex < sectionArray.length()) {
                    JSONObject sectionJson = JSONReader.getJSONObject(sectionArray, sectionIndex);
                    styleJson = JSONReader.getString(sectionJson, "style");
                    sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                    styleJson = JSONReader.getString(sectionJson, "style:app");
                    sectionStyles.add(JSONMapUtils.getMapObject(styleJson));
                }
            }
        }
        return PageSection.parseMapTrackStyle(projectModel, PageSection.getFallbackStyle(context), PageSection.getDefaultStyle(context), sectionStyles);
    }
}
