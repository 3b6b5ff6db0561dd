/*
 * Reads a project from server JSON into a ServerProjectModel, together with its list of linked
 * published files, and copies the scalar fields into a DBProjectModel. parse takes no projectId:
 * the project's own id is read first and then passed to ServerFileModel.parses for the nested
 * files. getDBModel refuses a model without a positive id by returning null, so callers must check
 * its result before storing it. The keyed overloads fetch the object or array from a parent first,
 * and parses runs parse on each entry.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A project; content, contacts, ids, channel, module, permissions, language and currency are JSON text.
 */
public class ServerProjectModel {
    public int id;
    public String created_at;
    public String updated_at;
    public String hash_key;
    public String slug;
    public String tags;
    public String search_text;
    public String title;
    /**
     * The is_* flags here and is_internal are read with getBoolean and copied unchanged.
     */
    public boolean is_demo;
    public boolean is_online;
    public boolean is_private;
    public boolean is_searchable;
    public String published_at;
    /**
     * expiry_date, like the other date fields, is a string that is not checked or parsed here.
     */
    public String expiry_date;
    public String contacts;
    public String ids;
    public int user_id;
    public String content;
    public String channel;
    public String module;
    public String permissions;
    public boolean is_internal;
    public String app_name;
    public String language;
    public int language_id;
    public String currency;
    public int currency_id;
    public int app_page_id;
    public int icon_file_id;
    public String virtuweb;
    /** Files the project itself needs (e.g. its icon), published with it. */
    public ArrayList<ServerFileModel> linked_published_files = new ArrayList<>();

    /**
     * Copies the parsed fields into a new DBProjectModel. Returns null when the project has no id.
     */
    public DBProjectModel getDBModel() {
        // A model never filled by parse keeps the int default 0 and so returns null. For example,
        // a model with id 0 returns null, and nothing is copied. linked_published_files is never
        // copied into the DB model, even when the id is valid.
        if (id <= 0) return null;
        DBProjectModel model = new DBProjectModel();
        model.id = id;
        model.created_at = created_at;
        model.updated_at = updated_at;
        model.hash_key = hash_key;
        model.slug = slug;
        model.tags = tags;
        model.search_text = search_text;
        model.title = title;
        model.is_demo = is_demo;
        model.is_online = is_online;
        model.is_private = is_private;
        model.is_searchable = is_searchable;
        model.published_at = published_at;
        model.expiry_date = expiry_date;
        model.contacts = contacts;
        model.ids = ids;
        model.user_id = user_id;
        model.content = content;
        model.channel = channel;
        model.module = module;
        model.permissions = permissions;
        model.is_internal = is_internal;
        model.app_name = app_name;
        model.language = language;
        model.language_id = language_id;
        model.currency = currency;
        model.currency_id = currency_id;
        model.app_page_id = app_page_id;
        model.icon_file_id = icon_file_id;
        model.virtuweb = virtuweb;
        return model;
    }

    public static ServerProjectModel parse(JSONObject parent, String key) {
        return parse(JSONReader.getJSONObject(parent, key));
    }

    /**
     * A null object gives null.
     */
    public static ServerProjectModel parse(JSONObject object) {
        if (object == null) return null;
        ServerProjectModel model = new ServerProjectModel();
        // id must be set before the nested files are parsed, since model.id is passed to
        // ServerFileModel.parses below; moving this line later would hand 0 to every file.
        model.id = JSONReader.getInt(object, "id");
        model.created_at = JSONReader.getString(object, "created_at");
        model.updated_at = JSONReader.getString(object, "updated_at");
        model.hash_key = JSONReader.getString(object, "hash_key");
        model.slug = JSONReader.getString(object, "slug");
        model.tags = JSONReader.getString(object, "tags");
        model.search_text = JSONReader.getString(object, "search_text");
        model.title = JSONReader.getString(object, "title");
        model.is_demo = JSONReader.getBoolean(object, "is_demo");
        model.is_online = JSONReader.getBoolean(object, "is_online");
        model.is_private = JSONReader.getBoolean(object, "is_private");
        model.is_searchable = JSONReader.getBoolean(object, "is_searchable");
        model.published_at = JSONReader.getString(object, "published_at");
        model.expiry_date = JSONReader.getString(object, "expiry_date");
        model.contacts = JSONReader.getString(object, "contacts");
        model.ids = JSONReader.getString(object, "ids");
        model.user_id = JSONReader.getInt(object, "user_id");
        model.content = JSONReader.getString(object, "content");
        model.channel = JSONReader.getString(object, "channel");
        model.module = JSONReader.getString(object, "module");
        model.permissions = JSONReader.getString(object, "permissions");
        model.is_internal = JSONReader.getBoolean(object, "is_internal");
        model.app_name = JSONReader.getString(object, "app_name");
        model.language = JSONReader.getString(object, "language");
        model.language_id = JSONReader.getInt(object, "language_id");
        model.currency = JSONReader.getString(object, "currency");
        model.currency_id = JSONReader.getInt(object, "currency_id");
        model.app_page_id = JSONReader.getInt(object, "app_page_id");
        model.icon_file_id = JSONReader.getInt(object, "icon_file_id");
        model.virtuweb = JSONReader.getString(object, "virtuweb");
        // The project's own parsed id, not any outer value, is passed down to the file list.
        model.linked_published_files = ServerFileModel.parses(object, "linked_published_files", model.id);
        return model;
    }

    public static ArrayList<ServerProjectModel> parses(JSONObject parent, String key) {
        return parses(JSONReader.getJSONArray(parent, key));
    }

    /**
     * Never null: a null array gives an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectModel> parses(JSONArray array) {
        ArrayList<ServerProjectModel> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // No projectId is threaded through here, as each project carries its own id.
            ServerProjectModel model = parse(JSONReader.getJSONObject(array, i));
            if (model != null) list.add(model);
        }
        return list;
    }
}
