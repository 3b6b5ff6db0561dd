/*
 * Moves data between the app's server JSON models and its SQLite tables, and answers the screens'
 * queries for projects, pages, favourites, tags, files, maps, connectors, saved points, catalogue
 * data and the cart. Every public method opens the database through getDatabase. Reads go through
 * queryList or queryFirst, which turn cursor rows into model classes with
 * DatabaseHelper.listFromCursor. Writes go through insertModel, which calls
 * DatabaseHelper.ensureTable for the model's class and replaces any row that collides on a key.
 * Writes that span several tables (project sync, project list, countries, orders, project removal)
 * run in one transaction, so an exception rolls all of them back. Page lists come back as
 * DisplayModel rows after this class applies tag filtering, ordering and a cap.
 */
package io.alvarix.app.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.model.api.APICloudFileModel;
import io.alvarix.app.model.api.APIProjectBroadcastsModel;
import io.alvarix.app.model.api.APIProjectModel;
import io.alvarix.app.model.api.APIProjectOrdersModel;
import io.alvarix.app.model.api.APIProjectUserModel;
import io.alvarix.app.model.api.APIProjectsModel;
import io.alvarix.app.model.api.APISkusModel;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBCategoryModel;
import io.alvarix.app.model.db.DBCloudFileModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBImageModel;
import io.alvarix.app.model.db.DBMapConnectorGroupModel;
import io.alvarix.app.model.db.DBMapConnectorModel;
import io.alvarix.app.model.db.DBMapConnectorPointModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProductModel;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.DBResourceModel;
import io.alvarix.app.model.db.DBResourceTypeModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.model.server.ServerBookmarkModel;
import io.alvarix.app.model.server.ServerCategoryModel;
import io.alvarix.app.model.server.ServerCountryModel;
import io.alvarix.app.model.server.ServerFileModel;
import io.alvarix.app.model.server.ServerImageModel;
import io.alvarix.app.model.server.ServerMapConnectorGroupModel;
import io.alvarix.app.model.server.ServerMapConnectorModel;
import io.alvarix.app.model.server.ServerMapConnectorPointModel;
import io.alvarix.app.model.server.ServerMapModel;
import io.alvarix.app.model.server.ServerMapPointModel;
import io.alvarix.app.model.server.ServerMapPointPageModel;
import io.alvarix.app.model.server.ServerMapTrackModel;
import io.alvarix.app.model.server.ServerPageModel;
import io.alvarix.app.model.server.ServerProductModel;
import io.alvarix.app.model.server.ServerProjectAddressModel;
import io.alvarix.app.model.server.ServerProjectBroadcastModel;
import io.alvarix.app.model.server.ServerProjectFormModel;
import io.alvarix.app.model.server.ServerProjectModel;
import io.alvarix.app.model.server.ServerProjectOrderItemModel;
import io.alvarix.app.model.server.ServerProjectOrderItemStatusModel;
import io.alvarix.app.model.server.ServerProjectOrderModel;
import io.alvarix.app.model.server.ServerProjectOrderStatusModel;
import io.alvarix.app.model.server.ServerProjectUserAddressModel;
import io.alvarix.app.model.server.ServerResourceModel;
import io.alvarix.app.model.server.ServerResourceTypeModel;
import io.alvarix.app.model.server.ServerSkuModel;
import io.alvarix.app.model.server.ServerStateModel;
import io.alvarix.app.model.server.ServerTagModel;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.ui.component.OrderBy;
import io.alvarix.app.ui.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * All database access. Every method opens the shared database itself, so callers only pass a
 * Context. Values always travel as selection arguments or ContentValues.
 */
public class DatabaseClient implements DatabaseConstants, AppConstants {

    private static final String LOG_CLASS = "DatabaseClient";

    /** Columns of the cursor returned by getSearchCursor. */
    public static final String[] SEARCH_CURSOR_COLUMNS = {COLUMN_ID, COLUMN_TITLE, COLUMN_SEARCH_QUERY};

    /*.....................................Common helpers.....................................*/

    private static SQLiteDatabase getDatabase(Context context) {
        // Each call asks DatabaseHelper's shared instance for the writable database, which also
        // serves the reads; nothing here closes it.
        return DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Converts each value with String.valueOf so it can be bound as a selection argument; e.g.
     * args(12, 7) gives {"12", "7"}. A null value becomes the text "null", not SQL NULL.
     */
    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        return args;
    }

    /**
     * Null columns select every column, and orderBy null leaves the row order to SQLite;
     * listFromCursor then builds one cls instance per row.
     */
    private static <T> ArrayList<T> queryList(Context context, String table, Class<T> cls, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = getDatabase(context).query(table, null, selection, selectionArgs, null, null, orderBy);
        return DatabaseHelper.listFromCursor(cursor, cls);
    }

    /**
     * Loads every matching row and keeps the first one, with no LIMIT, so when several rows match
     * and no order is given, the row returned is whichever SQLite yields first. Returns null when
     * nothing matches.
     */
    private static <T> T queryFirst(Context context, String table, Class<T> cls, String selection, String[] selectionArgs) {
        ArrayList<T> list = queryList(context, table, cls, selection, selectionArgs, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Selection on project id and row id. */
    private static final String WHERE_PROJECT_ID = COLUMN_PROJECT_ID + " = ? AND " + COLUMN_ID + " = ?";
    /**
     * Selection on the project id alone, used for per-project lists and bulk deletes.
     */
    private static final String WHERE_PROJECT = COLUMN_PROJECT_ID + " = ?";

    /** "column IN (?, ?, ...)" with one placeholder per id. */
    private static String inClause(String column, int count) {
        // Example: inClause(COLUMN_ID, 3) gives COLUMN_ID followed by " IN (?, ?, ?)". Every
        // caller returns early on an empty id list, so count is at least 1 here.
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) sb.append(i == 0 ? "?" : ", ?");
        return sb.append(')').toString();
    }

    /**
     * Fills the arguments in the collection's iteration order, which lines them up with inClause's
     * placeholders; the caller must give inClause the same size, and a null element becomes
     * "null".
     */
    private static String[] idArgs(Collection<Integer> ids) {
        String[] args = new String[ids.size()];
        int i = 0;
        for (Integer id : ids) args[i++] = String.valueOf(id);
        return args;
    }

    /**
     * Writes the model to the table, replacing a stored row with the same key.
     */
    static void insertModel(SQLiteDatabase db, String table, Object model) {
        // DatabaseHelper.toValues supplies the column values. CONFLICT_REPLACE deletes any row
        // that collides on a unique or primary key and then inserts the new one, so the whole row
        // is overwritten and no fields are merged.
        if (model == null) return;
        DatabaseHelper.ensureTable(db, table, model.getClass());
        db.insertWithOnConflict(table, null, DatabaseHelper.toValues(model), SQLiteDatabase.CONFLICT_REPLACE);
    }

    static void insertModels(SQLiteDatabase db, String table, Collection<?> models) {
        if (models == null) return;
        for (Object model : models) insertModel(db, table, model);
    }

    /**
     * Writes the DB model of each server model; null server or DB models are skipped.
     */
    private static <S> void insertServerModels(SQLiteDatabase db, String table, Collection<S> serverModels, Function<S, ?> toDBModel) {
        if (serverModels == null) return;
        for (S serverModel : serverModels) {
            if (serverModel != null) insertModel(db, table, toDBModel.apply(serverModel));
        }
    }

    /** Tables holding a project's synced content, replaced whole by a full project sync. */
    private static final String[] PROJECT_CONTENT_TABLES = {TABLE_PAGES, TABLE_FILES, TABLE_TAGS, TABLE_SKUS, TABLE_MAPS,
            TABLE_MAP_POINTS, TABLE_MAP_POINT_PAGES, TABLE_MAP_TRACKS, TABLE_MAP_CONNECTOR_GROUPS, TABLE_MAP_CONNECTORS,
            TABLE_MAP_CONNECTOR_POINTS, TABLE_BOOKMARKS, TABLE_PROJECT_ADDRESSES, TABLE_PROJECT_FORMS, TABLE_CATEGORIES,
            TABLE_CATEGORY_BANNERS, TABLE_PRODUCTS, TABLE_PRODUCT_IMAGES, TABLE_RESOURCES, TABLE_RESOURCE_TYPES};

    /*.........................................Projects.........................................*/

    public static DBProjectModel getProject(Context context, int projectId) {
        // Projects are looked up by their own id only, with no other scoping.
        return queryFirst(context, TABLE_PROJECTS, DBProjectModel.class, COLUMN_ID + " = ?", args(projectId));
    }

    /**
     * Projects shown on the dashboard, by title.
     */
    public static ArrayList<DBProjectModel> getDashboardProjects(Context context) {
        // COLLATE NOCASE folds only ASCII letters, so "apple" and "Apple" sort together, while
        // accented letters sort by their code.
        return queryList(context, TABLE_PROJECTS, DBProjectModel.class, COLUMN_DASHBOARD_PROJECT + " = ?",
                args(VALUE_TRUE), COLUMN_TITLE + " COLLATE NOCASE");
    }

    /**
     * Stores the project row. A model without a sync status keeps the stored status and sync
     * time, or starts as PROJECT_STATUS_NEW.
     */
    public static void insertProject(Context context, DBProjectModel project) {
        if (project == null) return;
        DBProjectModel stored = getProject(context, project.id);
        // Example: an incoming model with an empty status and a stored row with a status S and
        // time T is written with S and T; with no stored row it gets PROJECT_STATUS_NEW and keeps
        // whatever syncedAt it carried. A model that carries its own status is written with its
        // own status and time.
        if (TextUtils.isEmpty(project.syncStatus)) {
            project.syncStatus = stored != null && !TextUtils.isEmpty(stored.syncStatus) ? stored.syncStatus : PROJECT_STATUS_NEW;
            if (stored != null && TextUtils.isEmpty(project.syncedAt)) project.syncedAt = stored.syncedAt;
        }
        if (stored != null) {
            // Both flags are ORed with the stored row, so this method can set them but never
            // clears them; insertProjectsInfo's bulk update is the only place here that resets the
            // dashboard flag.
            project.isMyProject |= stored.isMyProject;
            project.isDashboardProject |= stored.isDashboardProject;
        }
        insertModel(getDatabase(context), TABLE_PROJECTS, project);
    }

    /**
     * Stores a full project sync (everything the project had before is replaced).
     */
    public static void insertProject(Context context, APIProjectModel apiProjectModel) {
        // Whether old content is cleared is decided inside insertProjectData by m.isPatch, not by
        // this overload.
        insertProjectData(context, apiProjectModel);
    }

    /**
     * Stores the project and its content. A patch only adds or replaces rows; a full sync first
     * removes the project's previous content. Favourites, saved points, users, carts and orders
     * are kept either way. Nothing is stored without a project.
     */
    public static void insertProjectData(Context context, APIProjectModel m) {
        // Without m.project nothing is written, not even the rows of a patch.
        if (m == null || m.project == null) return;
        DBProjectModel project = m.project.getDBModel();
        // The envelope's project_id is used when positive and the project's own id otherwise; e.g.
        // project_id 0 with project.id 42 clears and writes the content of project 42.
        int projectId = m.project_id > 0 ? m.project_id : m.project.id;
        SQLiteDatabase db = getDatabase(context);
        // One transaction covers the deletes and every insert, so an exception before
        // setTransactionSuccessful returns the project to its previous content instead of leaving
        // it half synced.
        db.beginTransaction();
        try {
            if (!m.isPatch) {
                // Only tables in PROJECT_CONTENT_TABLES are cleared; cloud files, broadcast users
                // and the projects row itself are outside that list and survive a full sync.
                for (String table : PROJECT_CONTENT_TABLES) db.delete(table, WHERE_PROJECT, args(projectId));
            }
            // insertProject merges the status, sync time and flags with the stored project row,
            // which the deletes above did not touch.
            insertProject(context, project);
            // Linked published files and m.files share one table, so a file that appears in both
            // lists ends up as the later m.files row.
            insertServerModels(db, TABLE_FILES, m.project.linked_published_files, ServerFileModel::getDBModel);
            insertServerModels(db, TABLE_PAGES, m.pages, ServerPageModel::getDBModel);
            insertServerModels(db, TABLE_FILES, m.files, ServerFileModel::getDBModel);
            insertServerModels(db, TABLE_TAGS, m.tags, ServerTagModel::getDBModel);
            insertServerModels(db, TABLE_SKUS, m.skus, ServerSkuModel::getDBModel);
            insertServerModels(db, TABLE_MAPS, m.maps, ServerMapModel::getDBModel);
            insertServerModels(db, TABLE_MAP_POINTS, m.map_points, ServerMapPointModel::getDBModel);
            insertServerModels(db, TABLE_MAP_POINT_PAGES, m.map_point_pages, ServerMapPointPageModel::getDBModel);
            insertServerModels(db, TABLE_MAP_TRACKS, m.map_tracks, ServerMapTrackModel::getDBModel);
            insertServerModels(db, TABLE_MAP_CONNECTOR_GROUPS, m.map_connector_groups, ServerMapConnectorGroupModel::getDBModel);
            insertServerModels(db, TABLE_MAP_CONNECTORS, m.map_connectors, ServerMapConnectorModel::getDBModel);
            insertServerModels(db, TABLE_MAP_CONNECTOR_POINTS, m.map_connector_points, ServerMapConnectorPointModel::getDBModel);
            insertServerModels(db, TABLE_BOOKMARKS, m.bookmarks, ServerBookmarkModel::getDBModel);
            insertServerModels(db, TABLE_PROJECT_ADDRESSES, m.addresses, ServerProjectAddressModel::getDBModel);
            insertServerModels(db, TABLE_PROJECT_FORMS, m.forms, ServerProjectFormModel::getDBModel);
            insertServerModels(db, TABLE_CATEGORIES, m.categories, ServerCategoryModel::getDBModel);
            // Banners and product images are nested under each category or product and stored in
            // their own tables; a null banners or images list is skipped by insertServerModels.
            if (m.categories != null) {
                for (ServerCategoryModel category : m.categories) {
                    insertServerModels(db, TABLE_CATEGORY_BANNERS, category.banners, ServerImageModel::getDBModel);
                }
            }
            insertServerModels(db, TABLE_PRODUCTS, m.products, ServerProductModel::getDBModel);
            if (m.products != null) {
                for (ServerProductModel product : m.products) {
                    insertServerModels(db, TABLE_PRODUCT_IMAGES, product.images, ServerImageModel::getDBModel);
                }
            }
            insertServerModels(db, TABLE_RESOURCES, m.resources, ServerResourceModel::getDBModel);
            insertServerModels(db, TABLE_RESOURCE_TYPES, m.resource_types, ServerResourceTypeModel::getDBModel);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the user's project list and marks exactly those projects as dashboard projects. A
     * failed response changes nothing.
     */
    public static void insertProjectsInfo(Context context, APIProjectsModel m) {
        // A null projects list changes nothing, but a successful empty list still clears every
        // dashboard flag through the update below.
        if (m == null || !m.isSuccess() || m.projects == null) return;
        SQLiteDatabase db = getDatabase(context);
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Every stored project is unflagged first and the loop re-flags those in the response.
            // Because insertProject then ORs with a stored flag that is already false, projects
            // missing from the response stay off the dashboard.
            values.put(COLUMN_DASHBOARD_PROJECT, VALUE_FALSE);
            db.update(TABLE_PROJECTS, values, null, null);
            for (ServerProjectModel serverProject : m.projects) {
                DBProjectModel project = serverProject == null ? null : serverProject.getDBModel();
                if (project == null) continue;
                project.isDashboardProject = true;
                insertProject(context, project);
                insertServerModels(db, TABLE_FILES, serverProject.linked_published_files, ServerFileModel::getDBModel);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the project's sync status. Any status other than failed or unknown also records the
     * current time as its sync time.
     */
    public static void updateProjectSyncStatus(Context context, int projectId, String status) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SYNC_STATUS, status);
        // Example: PROJECT_STATUS_FAILED or PROJECT_STATUS_UNKNOWN updates only the status and
        // keeps the last recorded sync time; any other status, null included, also stamps the
        // current time.
        if (!PROJECT_STATUS_FAILED.equals(status) && !PROJECT_STATUS_UNKNOWN.equals(status)) {
            values.put(COLUMN_SYNCED_AT, TimeUtils.getCurrentTimeAsText());
        }
        getDatabase(context).update(TABLE_PROJECTS, values, COLUMN_ID + " = ?", args(projectId));
    }

    /**
     * Deletes the project and every row stored for it, favourites and saved points included.
     */
    public static void removeProject(Context context, int projectId) {
        SQLiteDatabase db = getDatabase(context);
        db.beginTransaction();
        try {
            // Walks every table DatabaseHelper has a model class for and deletes the project's
            // rows from each table whose class has a project id column; tables without one are
            // left untouched.
            for (java.util.Map.Entry<String, Class<?>> entry : DatabaseHelper.TABLE_MODELS.entrySet()) {
                // The projects table is skipped here because its row is matched by id, not by
                // project id, and it is deleted last.
                if (TABLE_PROJECTS.equals(entry.getKey())) continue;
                if (DatabaseHelper.getColumns(entry.getValue()).containsKey(COLUMN_PROJECT_ID)) {
                    db.delete(entry.getKey(), WHERE_PROJECT, args(projectId));
                }
            }
            // Favourites are written with plain ContentValues and not as a model class, so they
            // are deleted by name as well; deleting rows that are already gone does nothing.
            db.delete(TABLE_FAVORITE_PAGES, WHERE_PROJECT, args(projectId));
            db.delete(TABLE_PROJECTS, COLUMN_ID + " = ?", args(projectId));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /*..........................................Pages...........................................*/

    public static DBPageModel getPage(Context context, int projectId, int pageId) {
        return queryFirst(context, TABLE_PAGES, DBPageModel.class, WHERE_PROJECT_ID, args(projectId, pageId));
    }

    /**
     * Tag ids of the page, in stored order.
     */
    public static ArrayList<Integer> getPageTags(Context context, int projectId, int appPageId, int pageId) {
        // A missing page gives an empty list; otherwise the page's tags text is decoded by
        // parseIds.
        DBPageModel page = getPage(context, projectId, pageId);
        return page == null ? new ArrayList<Integer>() : parseIds(page.tags);
    }

    /**
     * Ids in a stored id list: a JSON array of ids (or of objects carrying "id" / "tag" /
     * "project_tag_id"), a JSON object keyed by id, or comma separated ids.
     */
    static ArrayList<Integer> parseIds(String text) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Null or empty text returns an empty list without parsing.
        if (TextUtils.isEmpty(text)) return ids;
        try {
            // nextValue reads only the first JSON value. Text such as "3,5" yields a plain number,
            // matches neither branch below and falls through to the comma split, as does text that
            // throws while parsing.
            Object value = new JSONTokener(text.trim()).nextValue();
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.opt(i);
                    // Example: [3, "5", {"tag": 7}, {"id": 0}] gives [3, 5, 7]; the 0 fails
                    // addId's positive check.
                    addId(ids, item instanceof JSONObject ? idOf((JSONObject) item) : item);
                }
                return ids;
            }
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object item = object.opt(key);
                    int before = ids.size();
                    // Each key is tried as an id first, and the value's object is searched only
                    // when the key added nothing. Example: {"4": {}, "x": {"id": 9}} gives [4, 9].
                    addId(ids, key);
                    if (ids.size() == before && item instanceof JSONObject) addId(ids, idOf((JSONObject) item));
                }
                return ids;
            }
        } catch (JSONException ignored) {
            // not JSON: read as comma separated ids below
        }
        // Splits on runs of commas and whitespace: "3, 5 5,x" gives [3, 5], because "x" fails to
        // parse and the second 5 is a repeat; a leading blank yields an empty part that is skipped
        // the same way.
        for (String part : text.split("[,\\s]+")) addId(ids, part);
        return ids;
    }

    private static Object idOf(JSONObject object) {
        // Keys are tried in this order, so an object holding both "project_tag_id" and "id" yields
        // the former; the value is returned as is for addId to convert.
        for (String key : new String[]{"project_tag_id", "tag", "id"}) {
            if (object.has(key)) return object.opt(key);
        }
        return null;
    }

    private static void addId(List<Integer> ids, Object value) {
        if (value == null) return;
        try {
            // Numbers are truncated by intValue (2.9 becomes 2), and any other value is parsed
            // from its trimmed text; a JSON null arrives as JSONObject.NULL, whose text fails to
            // parse. Only positive ids not yet in the list are kept, so first-appearance order is
            // preserved.
            int id = value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
            if (id > 0 && !ids.contains(id)) ids.add(id);
        } catch (NumberFormatException ignored) {
            // not an id
        }
    }

    /**
     * Only id, title and icon file id are copied, so project_id, icon and tags keep the
     * DisplayModel defaults.
     */
    private static DisplayModel toDisplayModel(DBPageModel page) {
        DisplayModel model = new DisplayModel();
        model.id = page.id;
        model.title = page.title;
        model.icon_file_id = page.icon_file_id;
        return model;
    }

    private static ArrayList<DisplayModel> toDisplayModels(List<DBPageModel> pages, int count) {
        ArrayList<DisplayModel> list = new ArrayList<>();
        for (DBPageModel page : pages) {
            // count of 0 or below means no cap; otherwise the cap applies after filtering, so it
            // limits the rows returned, not the rows scanned.
            if (count > 0 && list.size() >= count) break;
            list.add(toDisplayModel(page));
        }
        return list;
    }

    /** Searchable pages of the project other than its app page. */
    private static final String WHERE_SEARCHABLE = COLUMN_PROJECT_ID + " = ? AND " + COLUMN_ID + " != ? AND "
            + COLUMN_IS_SEARCHABLE + " = " + VALUE_TRUE;

    private static ArrayList<DBPageModel> searchPages(Context context, int projectId, int appPageId, String query) {
        // Backslash is escaped before % and _, so the user's text matches literally; e.g.
        // "50%_off" becomes "%50\%\_off%". A null or blank query becomes "%%", which matches every
        // searchable page with a non-null value in at least one of the three columns.
        String like = "%" + (query == null ? "" : query.trim()).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        // The same pattern is bound to all three LIKE placeholders, and SQLite's LIKE ignores case
        // only for ASCII letters.
        String selection = WHERE_SEARCHABLE + " AND (" + COLUMN_TITLE + " LIKE ? ESCAPE '\\' OR "
                + COLUMN_SEARCH_TEXT + " LIKE ? ESCAPE '\\' OR " + COLUMN_SEARCH_KEYWORDS + " LIKE ? ESCAPE '\\')";
        // Argument order follows the placeholders: project id and app page id for
        // WHERE_SEARCHABLE, then the three patterns.
        return queryList(context, TABLE_PAGES, DBPageModel.class, selection, args(projectId, appPageId, like, like, like),
                COLUMN_TITLE + " COLLATE NOCASE");
    }

    /**
     * Searchable pages whose title, search text or keywords contain the query, ignoring case, by
     * title.
     */
    public static ArrayList<DisplayModel> getSearchDisplayList(Context context, int projectId, int appPageId, String query) {
        return toDisplayModels(searchPages(context, projectId, appPageId, query), 0);
    }

    /**
     * Suggestion rows for the query, in SEARCH_CURSOR_COLUMNS: first the row given in param (id,
     * label, query), then one row per matching page (page id, title, title).
     */
    public static Cursor getSearchCursor(Context context, int projectId, int appPageId, String query, Object[] param) {
        MatrixCursor cursor = new MatrixCursor(SEARCH_CURSOR_COLUMNS);
        // MatrixCursor.addRow rejects an array whose length differs from the column count, so
        // param must hold exactly one value per SEARCH_CURSOR_COLUMNS entry; a null or shorter
        // param is left out.
        if (param != null && param.length >= SEARCH_CURSOR_COLUMNS.length) cursor.addRow(param);
        for (DBPageModel page : searchPages(context, projectId, appPageId, query)) {
            // The page title fills both the label column and the query column.
            cursor.addRow(new Object[]{page.id, page.title, page.title});
        }
        return cursor;
    }

    public static ArrayList<DisplayModel> getSearchDisplayListByTags(Context context, int projectId, int appPageId, ArrayList<Integer> tagIds) {
        // Defaults: title order, no cap and no explicit direction.
        return getSearchDisplayListByTags(context, projectId, appPageId, tagIds, OrderBy.TITLE, 0, null);
    }

    /**
     * Searchable pages carrying any of the tags, sorted by order (direction "asc" / "desc" from
     * orderBy, else newest first for dates and A-Z for text), at most count when count > 0.
     */
    public static ArrayList<DisplayModel> getSearchDisplayListByTags(Context context, int projectId, int appPageId, ArrayList<Integer> tagIds,
                                                                     OrderBy order, int count, String orderBy) {
        // Sorting happens in SQL over all searchable pages, and tag filtering happens afterwards
        // in Java because tags are stored as text that parseIds must decode; the cap comes last.
        // The orderBy argument is passed as the direction, so only "asc" or "desc" change the
        // default.
        ArrayList<DBPageModel> pages = queryList(context, TABLE_PAGES, DBPageModel.class, WHERE_SEARCHABLE,
                args(projectId, appPageId), orderClause(order, orderBy, ""));
        return toDisplayModels(filterByTags(pages, tagIds, false), count);
    }

    /**
     * Keeps the input order, so the SQL sort survives the filter.
     */
    private static ArrayList<DBPageModel> filterByTags(List<DBPageModel> pages, List<Integer> tagIds, boolean keepUntagged) {
        ArrayList<DBPageModel> list = new ArrayList<>();
        for (DBPageModel page : pages) {
            ArrayList<Integer> pageTags = parseIds(page.tags);
            // A null or empty tag list keeps every page, and with keepUntagged a page whose tags
            // decode to nothing is kept too. Otherwise a page is kept at its first tag found in
            // tagIds. Example: with tagIds [2, 9], a page with tags "[9,4]" is kept and one with
            // "[4]" is dropped.
            if (tagIds == null || tagIds.isEmpty() || (keepUntagged && pageTags.isEmpty())) {
                list.add(page);
                continue;
            }
            for (Integer tagId : tagIds) {
                if (pageTags.contains(tagId)) {
                    list.add(page);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * ORDER BY for the order, on page columns with the given table prefix ("" or "p."). ADDED
     * sorts by the favourite's time, so it needs the favourites join.
     */
    private static String orderClause(OrderBy order, String direction, String prefix) {
        if (order == null) order = OrderBy.TITLE;
        String column;
        boolean ascending;
        switch (order) {
            // With a prefix, ADDED sorts on the favourite's f.created_at from the join; with no
            // prefix there is no favourites table in the query, so it falls back to the page's own
            // created_at.
            case ADDED:
                column = "f." + COLUMN_CREATED_AT;
                ascending = false;
                if (prefix.isEmpty()) column = COLUMN_CREATED_AT;
                break;
            case CREATED:
                column = prefix + COLUMN_CREATED_AT;
                ascending = false;
                break;
            case UPDATED:
                column = prefix + COLUMN_UPDATED_AT;
                ascending = false;
                break;
            case SLUG:
                column = prefix + COLUMN_SLUG + " COLLATE NOCASE";
                ascending = true;
                break;
            default:
                column = prefix + COLUMN_TITLE + " COLLATE NOCASE";
                ascending = true;
        }
        // An explicit "asc" or "desc" overrides the default direction and any other text leaves
        // it. Example: (UPDATED, "asc", "p.") gives p. plus COLUMN_UPDATED_AT ASC, then p. plus
        // COLUMN_ID ASC.
        if ("asc".equalsIgnoreCase(direction)) ascending = true;
        if ("desc".equalsIgnoreCase(direction)) ascending = false;
        // The id tie-break keeps rows with equal titles or times in the same order between calls.
        return column + (ascending ? " ASC" : " DESC") + ", " + prefix + COLUMN_ID + " ASC";
    }

    /*........................................Favourites........................................*/

    public static void addPageToFavorites(Context context, int projectId, int pageId, String createdAt) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PROJECT_ID, projectId);
        values.put(COLUMN_PAGE_ID, pageId);
        // A missing createdAt is stamped with the current time; this is the time that ADDED
        // ordering sorts favourites by.
        values.put(COLUMN_CREATED_AT, TextUtils.isEmpty(createdAt) ? TimeUtils.getCurrentTimeAsText() : createdAt);
        // With CONFLICT_REPLACE, a row that collides on the table's key is replaced together with
        // its stored time.
        getDatabase(context).insertWithOnConflict(TABLE_FAVORITE_PAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void removePageFromFavorites(Context context, int projectId, int pageId) {
        getDatabase(context).delete(TABLE_FAVORITE_PAGES, COLUMN_PROJECT_ID + " = ? AND " + COLUMN_PAGE_ID + " = ?", args(projectId, pageId));
    }

    private static ArrayList<DBPageModel> getFavoritePages(Context context, int projectId, String orderBy) {
        // Joins on both project id and page id, so a favourite whose page is no longer stored
        // (e.g. after a full sync) drops out of the result but stays in the favourites table.
        // orderBy is pasted into the SQL text, so it must be an orderClause result or a column
        // name.
        String sql = "SELECT p.* FROM " + TABLE_PAGES + " p JOIN " + TABLE_FAVORITE_PAGES + " f ON p." + COLUMN_PROJECT_ID
                + " = f." + COLUMN_PROJECT_ID + " AND p." + COLUMN_ID + " = f." + COLUMN_PAGE_ID
                + " WHERE f." + COLUMN_PROJECT_ID + " = ? ORDER BY " + orderBy;
        return DatabaseHelper.listFromCursor(getDatabase(context).rawQuery(sql, args(projectId)), DBPageModel.class);
    }

    /**
     * Favourite pages of the project by page id.
     */
    public static HashMap<Integer, DBPageModel> getAllFavoritePages(Context context, int projectId) {
        HashMap<Integer, DBPageModel> map = new HashMap<>();
        // Rows arrive ordered by favourite id, but the HashMap keeps no order; the map serves
        // lookups by page id.
        for (DBPageModel page : getFavoritePages(context, projectId, "f." + COLUMN_FAV_ID)) map.put(page.id, page);
        return map;
    }

    /**
     * Favourite pages carrying any of the tags (all favourites when there are no tags), sorted by
     * order; untagged "yes" / "true" / "show" / "include" / "1" also keeps favourites without
     * tags. At most count when count > 0.
     */
    public static ArrayList<DisplayModel> getFavoritesByTags(Context context, int projectId, ArrayList<Integer> tagIds, OrderBy order,
                                                             String orderBy, int count, String untagged) {
        // YES and the literal words are compared ignoring case, and only "1" must match exactly;
        // null or any other value drops untagged favourites whenever tags are given.
        boolean keepUntagged = untagged != null && (untagged.equalsIgnoreCase(YES) || untagged.equalsIgnoreCase("true")
                || untagged.equalsIgnoreCase("show") || untagged.equalsIgnoreCase("include") || untagged.equals("1"));
        // A null order defaults to ADDED (newest favourite first) here, not TITLE as in page
        // search; the "p." prefix together with the join lets ADDED sort on f.created_at.
        ArrayList<DBPageModel> pages = getFavoritePages(context, projectId, orderClause(order == null ? OrderBy.ADDED : order, orderBy, "p."));
        return toDisplayModels(filterByTags(pages, tagIds, keepUntagged), count);
    }

    /*...........................................Tags...........................................*/

    public static DBTagModel getTag(Context context, int projectId, int tagId) {
        return queryFirst(context, TABLE_TAGS, DBTagModel.class, WHERE_PROJECT_ID, args(projectId, tagId));
    }

    public static HashMap<Integer, DBTagModel> getProjectTags(Context context, int projectId) {
        HashMap<Integer, DBTagModel> map = new HashMap<>();
        // Rows are read in rank order, but the HashMap does not keep that order.
        for (DBTagModel tag : queryList(context, TABLE_TAGS, DBTagModel.class, WHERE_PROJECT, args(projectId), COLUMN_RANK)) {
            map.put(tag.id, tag);
        }
        return map;
    }

    /*.....................................Files and bookmarks..................................*/

    public static DBFileModel getFile(Context context, int projectId, int fileId) {
        return queryFirst(context, TABLE_FILES, DBFileModel.class, WHERE_PROJECT_ID, args(projectId, fileId));
    }

    /**
     * Files with the given ids, by id. An empty or null list gives an empty map.
     */
    public static HashMap<Integer, DBFileModel> getMapFilesByIds(Context context, ArrayList<Integer> fileIds) {
        HashMap<Integer, DBFileModel> map = new HashMap<>();
        if (fileIds == null || fileIds.isEmpty()) return map;
        // Not scoped by project, so the ids match files of any project.
        for (DBFileModel file : queryList(context, TABLE_FILES, DBFileModel.class, inClause(COLUMN_ID, fileIds.size()), idArgs(fileIds), null)) {
            map.put(file.id, file);
        }
        return map;
    }

    public static DBBookmarkModel getBookmark(Context context, int projectId, int bookmarkId) {
        return queryFirst(context, TABLE_BOOKMARKS, DBBookmarkModel.class, WHERE_PROJECT_ID, args(projectId, bookmarkId));
    }

    /*.......................................Cloud files........................................*/

    /**
     * The cloud file stored for the project under triggerFrom.
     */
    public static DBCloudFileModel getCloudFile(Context context, int projectId, String triggerFrom) {
        return queryFirst(context, TABLE_CLOUD_FILES, DBCloudFileModel.class,
                COLUMN_PROJECT_ID + " = ? AND " + COLUMN_TRIGGER_FROM + " = ?", args(projectId, triggerFrom));
    }

    public static void removeCloudFile(Context context, int projectId, String triggerFrom) {
        getDatabase(context).delete(TABLE_CLOUD_FILES, COLUMN_PROJECT_ID + " = ? AND " + COLUMN_TRIGGER_FROM + " = ?", args(projectId, triggerFrom));
    }

    /*.......................................Project users......................................*/

    public static DBProjectUserModel getProjectUser(Context context, int projectId, int userId) {
        return queryFirst(context, TABLE_PROJECT_USERS, DBProjectUserModel.class,
                COLUMN_PROJECT_ID + " = ? AND " + COLUMN_USER_ID + " = ?", args(projectId, userId));
    }

    /**
     * Stores the project user, the project sent with it and the user's addresses.
     */
    public static void insertProjectUser(Context context, APIProjectUserModel m) {
        // No transaction here: the project, the user and the addresses are written one after
        // another, so a failure midway keeps whatever was already written.
        if (m == null) return;
        // insertProject keeps the stored sync status and flags when the sent project has no
        // status.
        if (m.project != null) insertProject(context, m.project.getDBModel());
        SQLiteDatabase db = getDatabase(context);
        if (m.project_user != null) insertModel(db, TABLE_PROJECT_USERS, m.project_user.getDBModel());
        insertServerModels(db, TABLE_PROJECT_USER_ADDRESSES, m.project_user_addresses, ServerProjectUserAddressModel::getDBModel);
    }

    /**
     * Deletes the stored project user rows of the user id.
     */
    public static void deleteProjectUser(Context context, int userId) {
        // No project id is given, so the user's rows in every project are deleted.
        getDatabase(context).delete(TABLE_PROJECT_USERS, COLUMN_USER_ID + " = ?", args(userId));
    }

    public static void insertProjectUserAddress(Context context, ServerProjectUserAddressModel address) {
        if (address == null) return;
        insertModel(getDatabase(context), TABLE_PROJECT_USER_ADDRESSES, address.getDBModel());
    }

    public static void deleteUserAddress(Context context, int addressId) {
        getDatabase(context).delete(TABLE_PROJECT_USER_ADDRESSES, COLUMN_ID + " = ?", args(addressId));
    }

    /*.......................................Other project data.................................*/

    /**
     * Stores the files; null lists and entries are skipped.
     */
    public static void insertFiles(Context context, ArrayList<ServerFileModel> files) {
        insertServerModels(getDatabase(context), TABLE_FILES, files, ServerFileModel::getDBModel);
    }

    /**
     * Replaces the stored countries and their states with the given list.
     */
    public static void insertEnableCountries(Context context, ArrayList<ServerCountryModel> countries) {
        // A null list changes nothing, but an empty list clears both tables.
        if (countries == null) return;
        SQLiteDatabase db = getDatabase(context);
        db.beginTransaction();
        try {
            // Both tables are emptied inside the transaction, so a failure while inserting
            // restores the previous countries and states.
            db.delete(TABLE_COUNTRIES, null, null);
            db.delete(TABLE_STATES, null, null);
            for (ServerCountryModel country : countries) {
                if (country == null) continue;
                insertModel(db, TABLE_COUNTRIES, country.getDBModel());
                insertServerModels(db, TABLE_STATES, country.states, ServerStateModel::getDBModel);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the cloud file under triggerFrom, replacing the one stored for the project under the
     * same tag.
     */
    public static void insertCloudFile(Context context, APICloudFileModel m, String triggerFrom) {
        if (m == null || m.cloud_file == null) return;
        DBCloudFileModel cloudFile = m.cloud_file.getDBModel();
        // Example: a cloud file whose project id is 0 or below takes the response's project_id,
        // which lets getCloudFile find it by project and tag.
        if (cloudFile.project_id <= 0) cloudFile.project_id = m.project_id;
        // The tag is set on every stored file and overwrites any value the file came with.
        cloudFile.trigger_from = triggerFrom;
        insertModel(getDatabase(context), TABLE_CLOUD_FILES, cloudFile);
    }

    public static void insertProjectBroadcastUsers(Context context, APIProjectBroadcastsModel m) {
        if (m == null || m.broadcasts == null) return;
        SQLiteDatabase db = getDatabase(context);
        for (ServerProjectBroadcastModel broadcast : m.broadcasts) {
            if (broadcast == null) continue;
            // Fills a missing project id from the response on the server model itself before
            // conversion; rows are written one at a time with no transaction.
            if (broadcast.project_id <= 0) broadcast.project_id = m.project_id;
            insertModel(db, TABLE_PROJECT_BROADCAST_USERS, broadcast.getDBModel());
        }
    }

    /**
     * Stores the orders (and the single order of a create response) with their statuses, items
     * and item statuses.
     */
    public static void insertProjectOrders(Context context, APIProjectOrdersModel m) {
        if (m == null) return;
        // The list form and the single order of a create response go through the same loop; an
        // order present in both is written twice.
        ArrayList<ServerProjectOrderModel> orders = new ArrayList<>();
        if (m.orders != null) orders.addAll(m.orders);
        if (m.order != null) orders.add(m.order);
        SQLiteDatabase db = getDatabase(context);
        db.beginTransaction();
        try {
            for (ServerProjectOrderModel order : orders) {
                if (order == null) continue;
                if (order.project_id <= 0) order.project_id = m.project_id;
                insertModel(db, TABLE_PROJECT_ORDERS, order.getDBModel());
                // Nested rows take their order's (and item's) id when their JSON leaves it out.
                for (ServerProjectOrderStatusModel status : order.statuses) {
                    if (status.project_order_id <= 0) status.project_order_id = order.id;
                }
                insertServerModels(db, TABLE_PROJECT_ORDER_STATUSES, order.statuses, ServerProjectOrderStatusModel::getDBModel);
                if (order.items == null) continue;
                for (ServerProjectOrderItemModel item : order.items) {
                    if (item == null) continue;
                    // Example: an item with project_order_id 0 inside order 31 is stored with 31,
                    // and its statuses with project_order_item_id 0 take the item's id.
                    if (item.project_order_id <= 0) item.project_order_id = order.id;
                    for (ServerProjectOrderItemStatusModel status : item.statuses) {
                        if (status.project_order_item_id <= 0) status.project_order_item_id = item.id;
                    }
                    // The id fill-ins above run before getDBModel, so the converted rows are built
                    // after the ids are set.
                    insertModel(db, TABLE_PROJECT_ORDER_ITEMS, item.getDBModel());
                    insertServerModels(db, TABLE_PROJECT_ORDER_ITEM_STATUSES, item.statuses, ServerProjectOrderItemStatusModel::getDBModel);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void insertSkus(Context context, APISkusModel m) {
        // Skus without a project id take the response's; as with broadcast users, rows are written
        // one by one without a transaction.
        if (m == null || m.skus == null) return;
        SQLiteDatabase db = getDatabase(context);
        for (ServerSkuModel sku : m.skus) {
            if (sku == null) continue;
            if (sku.project_id <= 0) sku.project_id = m.project_id;
            insertModel(db, TABLE_SKUS, sku.getDBModel());
        }
    }

    /*...........................................Maps...........................................*/

    public static ArrayList<DBMapModel> getMaps(Context context, int projectId) {
        // Rank first with id breaking ties, so maps come back in a fixed order.
        return queryList(context, TABLE_MAPS, DBMapModel.class, WHERE_PROJECT, args(projectId), COLUMN_RANK + ", " + COLUMN_ID);
    }

    public static DBMapModel getMap(Context context, int projectId, int mapId) {
        return queryFirst(context, TABLE_MAPS, DBMapModel.class, WHERE_PROJECT_ID, args(projectId, mapId));
    }

    /**
     * The map the point lies on.
     */
    public static DBMapModel getMapByPointId(Context context, int projectId, int pointId) {
        // Joins on project id as well as map id, so a point id cannot pick a map from another
        // project; returns null when the point or its map is not stored.
        String sql = "SELECT m.* FROM " + TABLE_MAPS + " m JOIN " + TABLE_MAP_POINTS + " p ON m." + COLUMN_PROJECT_ID + " = p." + COLUMN_PROJECT_ID
                + " AND m." + COLUMN_ID + " = p." + COLUMN_MAP_ID + " WHERE p." + COLUMN_PROJECT_ID + " = ? AND p." + COLUMN_ID + " = ?";
        ArrayList<DBMapModel> list = DatabaseHelper.listFromCursor(getDatabase(context).rawQuery(sql, args(projectId, pointId)), DBMapModel.class);
        return list.isEmpty() ? null : list.get(0);
    }

    public static DBMapPointModel getMapPoint(Context context, int projectId, int pointId) {
        return queryFirst(context, TABLE_MAP_POINTS, DBMapPointModel.class, WHERE_PROJECT_ID, args(projectId, pointId));
    }

    /**
     * Points of one map, by point id.
     */
    public static HashMap<Integer, DBMapPointModel> getMapPoints(Context context, int projectId, int mapId) {
        return pointsById(queryList(context, TABLE_MAP_POINTS, DBMapPointModel.class,
                COLUMN_PROJECT_ID + " = ? AND " + COLUMN_MAP_ID + " = ?", args(projectId, mapId), null));
    }

    /**
     * Points of every map of the project, by point id.
     */
    public static HashMap<Integer, DBMapPointModel> getProjectMapPoints(Context context, int projectId) {
        return pointsById(queryList(context, TABLE_MAP_POINTS, DBMapPointModel.class, WHERE_PROJECT, args(projectId), null));
    }

    private static HashMap<Integer, DBMapPointModel> pointsById(List<DBMapPointModel> points) {
        HashMap<Integer, DBMapPointModel> map = new HashMap<>();
        // A repeated id keeps the last row read.
        for (DBMapPointModel point : points) map.put(point.id, point);
        return map;
    }

    public static ArrayList<DBMapTrackModel> getMapTracks(Context context, int projectId, int mapId) {
        return queryList(context, TABLE_MAP_TRACKS, DBMapTrackModel.class, COLUMN_PROJECT_ID + " = ? AND " + COLUMN_MAP_ID + " = ?",
                args(projectId, mapId), null);
    }

    public static ArrayList<DBMapTrackModel> getAllMapTracks(Context context, int projectId) {
        return queryList(context, TABLE_MAP_TRACKS, DBMapTrackModel.class, WHERE_PROJECT, args(projectId), null);
    }

    public static HashMap<Integer, DBMapConnectorGroupModel> getMapConnectorGroups(Context context, int projectId) {
        HashMap<Integer, DBMapConnectorGroupModel> map = new HashMap<>();
        for (DBMapConnectorGroupModel group : queryList(context, TABLE_MAP_CONNECTOR_GROUPS, DBMapConnectorGroupModel.class,
                WHERE_PROJECT, args(projectId), null)) {
            map.put(group.id, group);
        }
        return map;
    }

    public static HashMap<Integer, DBMapConnectorModel> getProjectMapConnectors(Context context, int projectId) {
        return connectorsById(queryList(context, TABLE_MAP_CONNECTORS, DBMapConnectorModel.class, WHERE_PROJECT, args(projectId), null));
    }

    public static HashMap<Integer, DBMapConnectorModel> getConnectorsByGroup(Context context, int projectId, int groupId) {
        return connectorsById(queryList(context, TABLE_MAP_CONNECTORS, DBMapConnectorModel.class,
                COLUMN_PROJECT_ID + " = ? AND " + COLUMN_CONNECTOR_GROUP_ID + " = ?", args(projectId, groupId), null));
    }

    private static HashMap<Integer, DBMapConnectorModel> connectorsById(List<DBMapConnectorModel> connectors) {
        HashMap<Integer, DBMapConnectorModel> map = new HashMap<>();
        for (DBMapConnectorModel connector : connectors) map.put(connector.id, connector);
        return map;
    }

    public static ArrayList<DBMapConnectorPointModel> getConnectorPoints(Context context, int projectId, int connectorId) {
        return queryList(context, TABLE_MAP_CONNECTOR_POINTS, DBMapConnectorPointModel.class,
                COLUMN_PROJECT_ID + " = ? AND " + COLUMN_CONNECTOR_ID + " = ?", args(projectId, connectorId), null);
    }

    /**
     * Connector points of the project grouped by connector id.
     */
    public static HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(Context context, int projectId) {
        HashMap<Integer, ArrayList<DBMapConnectorPointModel>> map = new HashMap<>();
        for (DBMapConnectorPointModel point : queryList(context, TABLE_MAP_CONNECTOR_POINTS, DBMapConnectorPointModel.class,
                WHERE_PROJECT, args(projectId), null)) {
            // Groups in one pass, creating each connector's list the first time its id is seen;
            // connectors without points get no entry.
            ArrayList<DBMapConnectorPointModel> list = map.get(point.map_connector_id);
            if (list == null) {
                list = new ArrayList<>();
                map.put(point.map_connector_id, list);
            }
            list.add(point);
        }
        return map;
    }

    /*......................................Map point pages.....................................*/

    public static ArrayList<DBMapPointPageModel> getAllConnectedPages(Context context, int projectId) {
        return queryList(context, TABLE_MAP_POINT_PAGES, DBMapPointPageModel.class, WHERE_PROJECT, args(projectId), null);
    }

    /**
     * Point links of one page, one per point the page is on.
     */
    public static ArrayList<DBMapPointPageModel> getMapPointPages(Context context, int projectId, int pageId) {
        return queryList(context, TABLE_MAP_POINT_PAGES, DBMapPointPageModel.class,
                COLUMN_PROJECT_ID + " = ? AND " + COLUMN_PAGE_ID + " = ?", args(projectId, pageId), null);
    }

    public static ArrayList<DBMapPointPageModel> getPagesByMapId(Context context, int projectId, int mapId) {
        return queryList(context, TABLE_MAP_POINT_PAGES, DBMapPointPageModel.class,
                COLUMN_PROJECT_ID + " = ? AND " + COLUMN_MAP_ID + " = ?", args(projectId, mapId), null);
    }

    public static ArrayList<DBMapPointPageModel> getPagesByMapPointId(Context context, int projectId, int mapPointId) {
        return queryList(context, TABLE_MAP_POINT_PAGES, DBMapPointPageModel.class,
                COLUMN_PROJECT_ID + " = ? AND " + COLUMN_MAP_POINT_ID + " = ?", args(projectId, mapPointId), null);
    }

    /**
     * Page links of any of the points. An empty or null list gives an empty list.
     */
    public static ArrayList<DBMapPointPageModel> getPagesByMapPointIds(Context context, ArrayList<Integer> mapPointIds) {
        if (mapPointIds == null || mapPointIds.isEmpty()) return new ArrayList<>();
        // Not scoped by project; the list size sets the number of IN placeholders.
        return queryList(context, TABLE_MAP_POINT_PAGES, DBMapPointPageModel.class, inClause(COLUMN_MAP_POINT_ID, mapPointIds.size()),
                idArgs(mapPointIds), null);
    }

    /*.......................................Saved points.......................................*/

    /**
     * Saves the map point (the model's id is the point id), stamping the current time when the
     * model has none.
     */
    public static void insertSavedPoint(Context context, DBSavedPointModel savedPoint) {
        if (savedPoint == null) return;
        // The stamp gives points saved without a time a place in getSavedMapPoints' oldest-first
        // order.
        if (TextUtils.isEmpty(savedPoint.created_at)) savedPoint.created_at = TimeUtils.getCurrentTimeAsText();
        insertModel(getDatabase(context), TABLE_SAVED_MAP_POINTS, savedPoint);
    }

    public static void removeSavedPoint(Context context, int projectId, int mapPointId) {
        // WHERE_PROJECT_ID matches mapPointId against the id column, since a saved point's id is
        // its map point id.
        getDatabase(context).delete(TABLE_SAVED_MAP_POINTS, WHERE_PROJECT_ID, args(projectId, mapPointId));
    }

    /**
     * Saved points of the project by point id, oldest first.
     */
    public static HashMap<Integer, DBSavedPointModel> getSavedMapPoints(Context context, int projectId) {
        // A LinkedHashMap, unlike the other id maps here, keeps the created_at order of the query.
        HashMap<Integer, DBSavedPointModel> map = new java.util.LinkedHashMap<>();
        for (DBSavedPointModel point : queryList(context, TABLE_SAVED_MAP_POINTS, DBSavedPointModel.class, WHERE_PROJECT,
                args(projectId), COLUMN_CREATED_AT)) {
            map.put(point.id, point);
        }
        return map;
    }

    /*....................................Categories and products...............................*/

    public static DBCategoryModel getCategory(Context context, int projectId, int categoryId) {
        return queryFirst(context, TABLE_CATEGORIES, DBCategoryModel.class, WHERE_PROJECT_ID, args(projectId, categoryId));
    }

    public static ArrayList<DBImageModel> getCategoryBanners(Context context, int projectId, int categoryId) {
        // A banner is tied to its category through the owner id column and sorted by rank; product
        // images use the same layout in their own table.
        return queryList(context, TABLE_CATEGORY_BANNERS, DBImageModel.class, COLUMN_PROJECT_ID + " = ? AND " + COLUMN_OWNER_ID + " = ?",
                args(projectId, categoryId), COLUMN_RANK);
    }

    public static DBProductModel getProduct(Context context, int projectId, int productId) {
        return queryFirst(context, TABLE_PRODUCTS, DBProductModel.class, WHERE_PROJECT_ID, args(projectId, productId));
    }

    public static ArrayList<DBImageModel> getProductImages(Context context, int projectId, int productId) {
        return queryList(context, TABLE_PRODUCT_IMAGES, DBImageModel.class, COLUMN_PROJECT_ID + " = ? AND " + COLUMN_OWNER_ID + " = ?",
                args(projectId, productId), COLUMN_RANK);
    }

    /**
     * Resource types of every project, by id.
     */
    public static HashMap<Integer, DBResourceTypeModel> getResourceTypes(Context context) {
        HashMap<Integer, DBResourceTypeModel> map = new HashMap<>();
        // No selection, so resource types of all projects are loaded; an id repeated across
        // projects keeps the last row read.
        for (DBResourceTypeModel type : queryList(context, TABLE_RESOURCE_TYPES, DBResourceTypeModel.class, null, null, null)) {
            map.put(type.id, type);
        }
        return map;
    }

    public static ArrayList<DBResourceModel> getResources(Context context, int projectId, int productId) {
        return queryList(context, TABLE_RESOURCES, DBResourceModel.class, COLUMN_PROJECT_ID + " = ? AND " + COLUMN_PRODUCT_ID + " = ?",
                args(projectId, productId), COLUMN_RANK);
    }

    /*...................................Rows a page names by id...............................*/

    private static <T> HashMap<Integer, T> mapByIds(Context context, String table, Class<T> cls, int projectId,
                                                    ArrayList<Integer> ids, Function<T, Integer> idOf) {
        HashMap<Integer, T> map = new HashMap<>();
        if (ids == null || ids.isEmpty()) return map;
        // Argument 0 binds the project id and the ids fill positions 1 to n for the IN list.
        // Example: project 5 with ids [8, 9] gives COLUMN_PROJECT_ID = ? AND COLUMN_ID IN (?, ?)
        // with {"5", "8", "9"}.
        String[] selectionArgs = new String[ids.size() + 1];
        selectionArgs[0] = String.valueOf(projectId);
        System.arraycopy(idArgs(ids), 0, selectionArgs, 1, ids.size());
        for (T row : queryList(context, table, cls, COLUMN_PROJECT_ID + " = ? AND " + inClause(COLUMN_ID, ids.size()), selectionArgs, null)) {
            // idOf supplies the map key because the generic row type T gives no access to an id
            // field.
            map.put(idOf.apply(row), row);
        }
        return map;
    }

    public static HashMap<Integer, DBProjectAddressModel> getMapProjectAddressesByIds(Context context, int projectId, ArrayList<Integer> ids) {
        return mapByIds(context, TABLE_PROJECT_ADDRESSES, DBProjectAddressModel.class, projectId, ids, row -> row.id);
    }

    public static HashMap<Integer, DBSkuModel> getMapSkusByIds(Context context, int projectId, ArrayList<Integer> ids) {
        return mapByIds(context, TABLE_SKUS, DBSkuModel.class, projectId, ids, row -> row.id);
    }

    public static HashMap<Integer, DBProjectFormModel> getMapProjectFormsByIds(Context context, int projectId, ArrayList<Integer> ids) {
        return mapByIds(context, TABLE_PROJECT_FORMS, DBProjectFormModel.class, projectId, ids, row -> row.id);
    }

    public static DBProjectFormModel getProjectForm(Context context, int projectId, int formId) {
        return queryFirst(context, TABLE_PROJECT_FORMS, DBProjectFormModel.class, WHERE_PROJECT_ID, args(projectId, formId));
    }

    public static ArrayList<DBProjectUserAddressModel> getProjectUserAddresses(Context context, int projectId, int userId) {
        return queryList(context, TABLE_PROJECT_USER_ADDRESSES, DBProjectUserAddressModel.class,
                COLUMN_PROJECT_ID + " = ? AND " + COLUMN_USER_ID + " = ?", args(projectId, userId), null);
    }

    /*...........................................Cart...........................................*/

    private static final String WHERE_CART = COLUMN_PROJECT_ID + " = ? AND " + COLUMN_SKU_ID + " = ?";

    /**
     * The project's cart row of the sku, or null when the sku is not in the cart.
     */
    public static DBCartModel getCart(Context context, int projectId, int skuId) {
        // Cart rows are looked up by project and sku, not by row id.
        return queryFirst(context, TABLE_CARTS, DBCartModel.class, WHERE_CART, args(projectId, skuId));
    }

    /**
     * Writes the cart row, replacing the stored row of the same project and sku.
     */
    public static void insertOrUpdateCart(Context context, DBCartModel cart) {
        insertModel(getDatabase(context), TABLE_CARTS, cart);
    }

    public static void removeCart(Context context, int projectId, int skuId) {
        getDatabase(context).delete(TABLE_CARTS, WHERE_CART, args(projectId, skuId));
    }
}
