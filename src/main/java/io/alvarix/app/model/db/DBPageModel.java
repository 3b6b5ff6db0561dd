/*
 * Models one page row whose JSON text columns are parsed on demand. The content column becomes a
 * map cached in mContent, and ids becomes an Ids value cached in mIds. The screen getters walk
 * content through "app" and "screen" to read a background image file id. isPageAvailableForUser
 * reads the "accessibility" key from content and checks it against the user's login and approval
 * state from SettingClient.
 */
package io.alvarix.app.model.db;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.model.db.component.Ids;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * pages table model
 */
public class DBPageModel extends DBCloneModel<DBPageModel> {

    public int id;
    public String created_at = "";
    public String updated_at = "";
    public String hash_key = "";
    public int project_id;
    public String slug = "";
    public String tags = "";
    public String search_text = "";
    public String title = "";
    public boolean is_app;
    public String ids = "";
    public String published_at = "";
    public String contacts = "";
    public boolean is_searchable;
    public String search_keywords = "";
    public String content = "";
    public int icon_file_id;
    public String icon = "";

    /**
     * Parsed form of content, filled by the first getContent call and then reused, so later writes
     * to content are not seen through getContent or the getters built on it.
     */
    private LinkedHashMap<String, Object> mContent;
    private Ids mIds;

    public Map<String, Object> getContent() {
        if (mContent == null) {
            mContent = JSONMapUtils.getMapObject(content);
        }
        return mContent;
    }

    private Map<String, Object> getApp() {
        Map<String, Object> content = getContent();
        if (content != null) {
            return JSONMapUtils.getMap(content, "app");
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
     * Reads content.app.screen.bg_image_file_id. The screen map is handed to JSONMapUtils.getInt
     * even when it is null, so a missing path yields whatever that helper returns for a null map.
     */
    public int getBgImageFileId() {
        Map<String, Object> screen = getAppScreen();
        return JSONMapUtils.getInt(screen, "bg_image_file_id");
    }

    /**
     * Parses ids once and keeps the result; the caching rule is the same as for content, so a
     * later change to ids is not reflected.
     */
    public Ids getIds() {
        if (mIds == null) {
            mIds = Ids.parse(ids);
        }
        return mIds;
    }

    /**
     * The SettingClient lookups use the project_id argument, not the field of the same name. The
     * page is available when content did not parse, when accessibility is absent or empty, when it
     * is "public", or when it is any value the switch does not list.
     */
    public boolean isPageAvailableForUser(Context context, int project_id) {
        Map<String, Object> content = this.getContent();
        boolean available_to_user;

        if (content == null) {
            available_to_user = true;
        } else {
            // The cast means a non-string accessibility value throws ClassCastException instead of
            // reaching the default branch.
            String accessibility = (String) content.get("accessibility");
            if (accessibility == null || TextUtils.isEmpty(accessibility) || accessibility.equals("public")) {
                available_to_user = true;
            } else {
                // All four user states are read before the switch, whichever case ends up
                // applying.
                boolean islogged = SettingClient.isUserLoggedIn(context);
                boolean isApproved = SettingClient.isApprovedUser(context, project_id);
                boolean isPending = SettingClient.isPendingUser(context, project_id);
                boolean isRejected = SettingClient.isRejectedUser(context, project_id);

                switch (accessibility) {
                    case "logged_in":
                        available_to_user = islogged;
                        break;
                    case "not_logged_in":
                        available_to_user = !islogged;
                        break;
                    case "pending":
                        available_to_user = (islogged && isPending);
                        break;
                    case "rejected":
                        available_to_user = (islogged && isRejected);
                        break;
                    case "not_approved":
                        // Example: a logged-in user who is pending but not rejected gets true
                        // here, true for "pending" and false for "rejected". A logged-out user
                        // gets false for every listed case except "not_logged_in".
                        available_to_user = (islogged && (isPending || isRejected));
                        break;
                    case "approved":
                        available_to_user = (islogged && isApproved);
                        break;
                    default:
                        available_to_user = true;
                }
            }
        }
        return available_to_user;
    }
}
