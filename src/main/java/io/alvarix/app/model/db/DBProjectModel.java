/*
 * Models one project row whose JSON text columns are turned into typed components on demand.
 * Contacts, channel, module, permissions, language, currency and ids are each parsed once by their
 * component class and cached in a matching private field. content is parsed into a map, and the
 * style, layout, menu, footer and screen getters walk it key by key; each returns null when the
 * level above it is null. getContent also refreshes mSpecialPages from the "special" key, and
 * getSpecialPages returns that map.
 */
package io.alvarix.app.model.db;

import android.content.Context;

import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.component.Channel;
import io.alvarix.app.model.db.component.Contacts;
import io.alvarix.app.model.db.component.Currency;
import io.alvarix.app.model.db.component.Ids;
import io.alvarix.app.model.db.component.Language;
import io.alvarix.app.model.db.component.Module;
import io.alvarix.app.model.db.component.Permissions;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * projects table model
 */
@SuppressWarnings("SameParameterValue")
public class DBProjectModel extends DBCloneModel<DBProjectModel> {

    public int id;
    public String created_at = "";
    public String updated_at = "";
    public String hash_key = "";
    public String slug = "";
    public String tags = "";
    public String search_text = "";
    public String title = "";
    public boolean is_demo;
    public boolean is_online;
    public boolean is_private;
    public boolean is_searchable;
    public String published_at = "";
    public String expiry_date = "";
    public String contacts = "";
    public String ids = "";
    public int user_id;
    public String content = "";
    public String channel = "";
    public String module = "";
    public String permissions = "";
    public boolean is_internal;
    public String app_name = "";
    public String language = "";
    public int language_id;
    public String currency = "";
    public int currency_id;
    public int app_page_id;
    public int icon_file_id;
    public String virtuweb = "";
    public String syncedAt = "";
    public String syncStatus = "";

    /**
     * No method in this class reads or sets these two flags.
     */
    public boolean isMyProject;
    public boolean isDashboardProject;

    /**
     * Each cache below is filled by the first call of its getter and is never reset, so a later
     * write to its backing string column is not seen.
     */
    private Channel mChannel;
    private Module mModule;
    private Permissions mPermissions;
    private Language mLanguage;
    private Currency mCurrency;
    private LinkedHashMap<String, Object> mContent;
    private Contacts mContacts;
    private Ids mIds;
    private LinkedHashMap<String, Object> mSpecialPages;

    /*Check whether the project is published or not*/
    public boolean isPublished() {
        // The project counts as published when published_at is not empty as judged by
        // StringUtils.isEmptyJSONString.
        return !StringUtils.isEmptyJSONString(this.published_at);
    }

    public Contacts getContacts() {
        if (mContacts == null) {
            mContacts = Contacts.parse(contacts);
        }
        return mContacts;
    }

    public Channel getChannel() {
        if (mChannel == null) {
            mChannel = Channel.parse(channel);
        }
        return mChannel;
    }

    /**
     * context matters only to the first call, which does the parsing; later calls return the
     * cached Module whatever context they pass.
     */
    public Module getModule(Context context) {
        if (mModule == null) {
            mModule = Module.parse(context, module);
        }
        return mModule;
    }

    public Permissions getPermissions() {
        if (mPermissions == null) {
            mPermissions = Permissions.parse(permissions);
        }
        return mPermissions;
    }

    public Language getLanguage() {
        if (mLanguage == null) {
            mLanguage = Language.parse(language);
        }
        return mLanguage;
    }

    public Currency getCurrency() {
        if (mCurrency == null) {
            mCurrency = Currency.parse(currency);
        }
        return mCurrency;
    }

    /**
     * Parses content only once, but reassigns mSpecialPages on every call while the map exists.
     * Calling any content-based getter therefore refreshes the special-pages reference.
     */
    public Map<String, Object> getContent() {
        if (this.mContent == null) {
            this.mContent = JSONMapUtils.getMapObject(this.content);
        }
        if (this.mContent != null) {
            // This is a raw cast to LinkedHashMap, so a map of any other type returned by getMap
            // would throw ClassCastException here.
            this.mSpecialPages = (LinkedHashMap) JSONMapUtils.getMap(this.mContent, "special");
        }
        return this.mContent;
    }

    public Map<String, Object> getStyle() {
        Map<String, Object> content = getContent();
        if (content != null) {
            return JSONMapUtils.getMap(content, "style");
        }
        return null;
    }

    /**
     * Reads the literal top-level key "style:app", which is separate from the nested "style" map
     * read by getStyle.
     */
    public Map<String, Object> getChannelStyle() {
        Map<String, Object> content = getContent();
        if (content != null) {
            return JSONMapUtils.getMap(content, "style:app");
        }
        return null;
    }

    /**
     * Path: content.style.layout. Returns null when the style level is null.
     */
    public Map<String, Object> getLayout() {
        Map<String, Object> style = getStyle();
        if (style != null) {
            return JSONMapUtils.getMap(style, "layout");
        }
        return null;
    }

    private Map<String, Object> getApp() {
        Map<String, Object> content = getContent();
        if (content != null) {
            return JSONMapUtils.getMap(content, "app");
        }
        return null;
    }

    private Map<String, Object> getAppMenu() {
        Map<String, Object> app = getApp();
        if (app != null) {
            return JSONMapUtils.getMap(app, "menu");
        }
        return null;
    }

    /**
     * Path: content.app.menu.content. Returns null once any level above yields null.
     */
    public Map<String, Object> getAppMenuContent() {
        Map<String, Object> menu = getAppMenu();
        if (menu != null) {
            return JSONMapUtils.getMap(menu, "content");
        }
        return null;
    }

    public Map<String, Object> getAppMenuStyle() {
        Map<String, Object> menu = getAppMenu();
        if (menu != null) {
            return JSONMapUtils.getMap(menu, "style");
        }
        return null;
    }

    private Map<String, Object> getAppFooter() {
        Map<String, Object> app = getApp();
        if (app != null) {
            return JSONMapUtils.getMap(app, "footer");
        }
        return null;
    }

    /**
     * Path: content.app.footer.content, with the same null rule as the menu getters.
     */
    public Map<String, Object> getAppFooterContent() {
        Map<String, Object> footer = getAppFooter();
        if (footer != null) {
            return JSONMapUtils.getMap(footer, "content");
        }
        return null;
    }

    public Map<String, Object> getAppFooterStyle() {
        Map<String, Object> footer = getAppFooter();
        if (footer != null) {
            return JSONMapUtils.getMap(footer, "style");
        }
        return null;
    }

    private Map<String, Object> getAppScreen() {
        Map<String, Object> app = getApp();
        if (app != null) {
            return JSONMapUtils.getMap(app, "screen");
        }
        return null;
    }

    /**
     * Reads content.app.screen.bg_image_file_id. A null screen is still passed to
     * JSONMapUtils.getInt, so that helper decides the fallback.
     */
    public int getBgImageFileId() {
        Map<String, Object> screen = getAppScreen();
        return JSONMapUtils.getInt(screen, "bg_image_file_id");
    }

    public Ids getIds() {
        if (mIds == null) {
            mIds = Ids.parse(ids);
        }
        return mIds;
    }

    /**
     * Reads "special" again only when the key is present. Otherwise it returns whatever getContent
     * just stored, which stays null if content never parsed.
     */
    public LinkedHashMap<String, Object> getSpecialPages() {
        Map<String, Object> content = getContent();
        if (content != null && content.containsKey("special")) {
            this.mSpecialPages = (LinkedHashMap) JSONMapUtils.getMap(content, "special");
        }
        return mSpecialPages;
    }

}
