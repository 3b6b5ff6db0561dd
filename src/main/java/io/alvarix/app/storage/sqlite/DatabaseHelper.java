/*
 * Keeps one SQLiteOpenHelper per application context and maps the DB model classes to tables by
 * reflection. The static block registers each table's model class and key columns. getInstance
 * renames a database left under the old name and then builds the helper. Each open of a writable
 * database runs createTables, which forgets which table/class pairs were checked and passes every
 * registered table to ensureTable; that method either creates the table from getColumns or adds
 * the columns it lacks. toValues and fromCursor share the cached column map from getColumns, so a
 * field is written to and read from the same column.
 */
package io.alvarix.app.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBCategoryModel;
import io.alvarix.app.model.db.DBCloudFileModel;
import io.alvarix.app.model.db.DBCountryModel;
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
import io.alvarix.app.model.db.DBProjectBroadcastModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBProjectOrderItemModel;
import io.alvarix.app.model.db.DBProjectOrderItemStatusModel;
import io.alvarix.app.model.db.DBProjectOrderModel;
import io.alvarix.app.model.db.DBProjectOrderStatusModel;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.DBResourceModel;
import io.alvarix.app.model.db.DBResourceTypeModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.DBStateModel;
import io.alvarix.app.model.db.DBTagModel;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens the app database and keeps each table's columns in step with its DB model.
 *
 * A model is stored one public field per column. The column is "_" + the field name in snake
 * case (syncedAt gives _synced_at), except for the few fields listed in FIELD_COLUMNS, whose
 * stored name differs. ints, longs and booleans are INTEGER columns (booleans as VALUE_TRUE /
 * VALUE_FALSE), floats and doubles REAL, Strings and enums TEXT. Tables are created, and missing
 * columns added, when the database opens and before a model class is first written to a table,
 * so a schema upgrade keeps the rows already stored.
 */
class DatabaseHelper extends SQLiteOpenHelper implements DatabaseConstants, DatabaseConfig {

    private static final String LOG_CLASS = "DatabaseHelper";

    /** Fields whose stored column is not "_" + their snake-case name. */
    private static final HashMap<String, String> FIELD_COLUMNS = new HashMap<>();
    /** Model class of each table, created when the database opens. */
    static final LinkedHashMap<String, Class<?>> TABLE_MODELS = new LinkedHashMap<>();
    /** Primary key columns of each table; rows with the same key are replaced on insert. */
    private static final HashMap<String, String[]> TABLE_KEYS = new HashMap<>();

    static {
        // columnName looks these names up before any other rule, so they keep their listed column
        // even when they start with an underscore or contain capitals.
        FIELD_COLUMNS.put("isMyProject", COLUMN_MY_PROJECT);
        FIELD_COLUMNS.put("isDashboardProject", COLUMN_DASHBOARD_PROJECT);
        FIELD_COLUMNS.put("map_id", COLUMN_MAP_ID);
        FIELD_COLUMNS.put("map_x", COLUMN_X);
        FIELD_COLUMNS.put("map_y", COLUMN_Y);
        FIELD_COLUMNS.put("map_normalisation", COLUMN_MAP_NORMALIZATION);
        FIELD_COLUMNS.put("a_point_id", COLUMN_START_MAP_POINT_ID);
        FIELD_COLUMNS.put("b_point_id", COLUMN_END_MAP_POINT_ID);
        FIELD_COLUMNS.put("map_connector_group_id", COLUMN_CONNECTOR_GROUP_ID);
        FIELD_COLUMNS.put("map_connector_id", COLUMN_CONNECTOR_ID);
        FIELD_COLUMNS.put("is_map_to_connector_track", COLUMN_IS_M2C);
        FIELD_COLUMNS.put("is_connector_to_map_track", COLUMN_IS_C2M);

        // Shared composite key: rows are identified by project id and id together, so the same id
        // under two projects gives two rows, and re-inserting the same pair replaces the row.
        final String[] projectKey = {COLUMN_PROJECT_ID, COLUMN_ID};
        table(TABLE_PROJECTS, DBProjectModel.class, COLUMN_ID);
        table(TABLE_PAGES, DBPageModel.class, projectKey);
        table(TABLE_FILES, DBFileModel.class, projectKey);
        table(TABLE_TAGS, DBTagModel.class, projectKey);
        table(TABLE_BOOKMARKS, DBBookmarkModel.class, projectKey);
        table(TABLE_SKUS, DBSkuModel.class, projectKey);
        table(TABLE_MAPS, DBMapModel.class, projectKey);
        table(TABLE_MAP_POINTS, DBMapPointModel.class, projectKey);
        table(TABLE_MAP_TRACKS, DBMapTrackModel.class, projectKey);
        table(TABLE_MAP_CONNECTOR_GROUPS, DBMapConnectorGroupModel.class, projectKey);
        table(TABLE_MAP_CONNECTORS, DBMapConnectorModel.class, projectKey);
        table(TABLE_MAP_CONNECTOR_POINTS, DBMapConnectorPointModel.class, projectKey);
        table(TABLE_MAP_POINT_PAGES, DBMapPointPageModel.class, projectKey);
        table(TABLE_SAVED_MAP_POINTS, DBSavedPointModel.class, projectKey);
        // Cloud files are keyed by project and trigger source, so each project keeps one row per
        // trigger; carts below likewise keep one row per project and SKU.
        table(TABLE_CLOUD_FILES, DBCloudFileModel.class, COLUMN_PROJECT_ID, COLUMN_TRIGGER_FROM);
        table(TABLE_PROJECT_USERS, DBProjectUserModel.class, projectKey);
        table(TABLE_PROJECT_ADDRESSES, DBProjectAddressModel.class, projectKey);
        table(TABLE_PROJECT_FORMS, DBProjectFormModel.class, projectKey);
        table(TABLE_CARTS, DBCartModel.class, COLUMN_PROJECT_ID, COLUMN_SKU_ID);
        table(TABLE_CATEGORIES, DBCategoryModel.class, projectKey);
        // DBImageModel backs two tables; the ensured set keys on the table name as well as the
        // class, so both tables get their columns checked.
        table(TABLE_CATEGORY_BANNERS, DBImageModel.class, projectKey);
        table(TABLE_PRODUCTS, DBProductModel.class, projectKey);
        table(TABLE_PRODUCT_IMAGES, DBImageModel.class, projectKey);
        table(TABLE_RESOURCES, DBResourceModel.class, projectKey);
        table(TABLE_RESOURCE_TYPES, DBResourceTypeModel.class, projectKey);
        table(TABLE_PROJECT_USER_ADDRESSES, DBProjectUserAddressModel.class, projectKey);
        table(TABLE_PROJECT_ORDERS, DBProjectOrderModel.class, projectKey);
        table(TABLE_PROJECT_ORDER_STATUSES, DBProjectOrderStatusModel.class, projectKey);
        table(TABLE_PROJECT_ORDER_ITEMS, DBProjectOrderItemModel.class, projectKey);
        table(TABLE_PROJECT_ORDER_ITEM_STATUSES, DBProjectOrderItemStatusModel.class, projectKey);
        table(TABLE_PROJECT_BROADCAST_USERS, DBProjectBroadcastModel.class, projectKey);
        table(TABLE_COUNTRIES, DBCountryModel.class, COLUMN_ID);
        table(TABLE_STATES, DBStateModel.class, COLUMN_ID);
    }

    /**
     * TABLE_MODELS keeps insertion order, so createTables builds tables in the order registered
     * here; registering a name twice would replace its class and key.
     */
    private static void table(String name, Class<?> cls, String... keys) {
        TABLE_MODELS.put(name, cls);
        TABLE_KEYS.put(name, keys);
    }

    private static DatabaseHelper instance;
    /** table + "/" + class names whose columns were checked since the database opened. */
    private static final HashSet<String> ensured = new HashSet<>();

    /**
     * One helper per application; another application (a new process's, or a test's) opens its own.
     */
    static synchronized DatabaseHelper getInstance(Context context) {
        // Activities and services passing themselves share one helper through the application
        // context; the context itself is used only when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The comparison is by identity, so a different application context closes the previous
        // helper before a new one is built.
        if (instance == null || instance.app != app) {
            if (instance != null) instance.close();
            // The rename runs before the helper is built, so the first open finds rows stored
            // under the old name.
            moveOldDatabase(app);
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    private final Context app;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        app = context;
    }

    /**
     * Databases written under OLD_DATABASE_NAME are renamed once, so their rows are kept.
     */
    private static void moveOldDatabase(Context context) {
        // The rename happens only when the new file is missing and the old one exists. If it
        // fails, the warning is logged and the helper starts a fresh database, leaving the old
        // rows in the old file.
        File newFile = context.getDatabasePath(DATABASE_NAME);
        File oldFile = context.getDatabasePath(OLD_DATABASE_NAME);
        if (!newFile.exists() && oldFile.exists()) {
            if (!oldFile.renameTo(newFile)) {
                Log.w(LOG_CLASS, "could not rename " + oldFile);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creation, upgrade and downgrade all run the same idempotent step. Tables are never
        // dropped; only missing tables and columns are added.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this avoids SQLiteOpenHelper's default downgrade handling, which throws, so
        // installing an older version keeps the stored rows.
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // onOpen also runs after onCreate or onUpgrade, so createTables runs a second time; the
        // tables then exist, so each check only reads table_info. Read-only databases are skipped
        // because CREATE and ALTER would fail on them.
        if (!db.isReadOnly()) createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        synchronized (DatabaseHelper.class) {
            // Clearing forces every pair to be checked against this database file; otherwise pairs
            // checked against an earlier file would be skipped. It holds the same lock as the
            // static synchronized ensureTable.
            ensured.clear();
        }
        // Favourite pages have no model class and no column checks. The autoincrement id and
        // UNIQUE ... ON CONFLICT REPLACE keep a single row per project and page when the same page
        // is added twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE_PAGES + " ("
                + COLUMN_FAV_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PROJECT_ID + " INTEGER, "
                + COLUMN_PAGE_ID + " INTEGER, "
                + COLUMN_CREATED_AT + " TEXT, "
                + "UNIQUE(" + COLUMN_PROJECT_ID + ", " + COLUMN_PAGE_ID + ") ON CONFLICT REPLACE)");
        for (Map.Entry<String, Class<?>> entry : TABLE_MODELS.entrySet()) {
            ensureTable(db, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Creates the table for cls if needed and adds any column cls has that the table lacks.
     */
    static synchronized void ensureTable(SQLiteDatabase db, String table, Class<?> cls) {
        // Set.add returns false for a pair already seen, so each table and class is inspected at
        // most once per open.
        if (!ensured.add(table + "/" + cls.getName())) return;

        LinkedHashMap<String, Field> columns = getColumns(cls);
        HashSet<String> existing = new HashSet<>();
        // table_info returns one row per column and no rows for a table that does not exist, so an
        // empty set below means the table must be created.
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) existing.add(cursor.getString(nameIndex));
        } finally {
            cursor.close();
        }

        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            boolean first = true;
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                if (!first) sql.append(", ");
                sql.append(entry.getKey()).append(' ').append(sqlType(entry.getValue().getType()));
                first = false;
            }
            // The primary key is added only when every key column is one of the model's columns.
            // It is set only at creation: an existing table never gains one here, since only ADD
            // COLUMN is used.
            String[] keys = TABLE_KEYS.get(table);
            if (keys != null && hasAll(columns, keys)) {
                sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
            }
            sql.append(')');
            db.execSQL(sql.toString());
        } else {
            // For an existing table, only missing columns are added. Extra columns in the table
            // stay, and existing column types are never changed.
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                if (!existing.contains(entry.getKey())) {
                    // Rows stored before the column existed hold NULL in it, which fromCursor
                    // skips, so those fields keep their defaults.
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + entry.getKey() + ' ' + sqlType(entry.getValue().getType()));
                }
            }
        }
    }

    private static boolean hasAll(Map<String, Field> columns, String[] keys) {
        for (String key : keys) {
            if (!columns.containsKey(key)) return false;
        }
        // An empty key list yields false, so no empty PRIMARY KEY () clause is written.
        return keys.length > 0;
    }

    /**
     * One map per class, built by reflection once per process; every caller gets the same
     * instance, so it must not be modified.
     */
    private static final HashMap<Class<?>, LinkedHashMap<String, Field>> COLUMN_CACHE = new HashMap<>();

    /**
     * Stored columns of cls mapped to their fields: public, non-static, non-final fields of a
     * storable type, superclass fields included.
     */
    static LinkedHashMap<String, Field> getColumns(Class<?> cls) {
        synchronized (COLUMN_CACHE) {
            LinkedHashMap<String, Field> columns = COLUMN_CACHE.get(cls);
            if (columns != null) return columns;
            columns = new LinkedHashMap<>();
            // getFields includes inherited public fields in an order the language leaves
            // unspecified, and a new table's column order follows it.
            for (Field field : cls.getFields()) {
                int modifiers = field.getModifiers();
                // Transient fields and fields with no sqlType (lists, nested objects) get no
                // column.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isTransient(modifiers)) continue;
                if (sqlType(field.getType()) == null) continue;
                // Two fields that map to one column keep only the later field; for example "id"
                // and "_id" both give "_id".
                columns.put(columnName(field.getName()), field);
            }
            COLUMN_CACHE.put(cls, columns);
            return columns;
        }
    }

    static String columnName(String fieldName) {
        String column = FIELD_COLUMNS.get(fieldName);
        if (column != null) return column;
        // A leading underscore means the name is already a column: "_id" stays "_id".
        if (fieldName.startsWith("_")) return fieldName;
        // Each capital becomes "_" plus its lower case: "syncedAt" gives "_synced" and then
        // "_synced_at"; "project_id" gives "_project_id"; "pageURL" gives "_page_u_r_l".
        StringBuilder sb = new StringBuilder("_");
        for (char c : fieldName.toCharArray()) {
            if (Character.isUpperCase(c)) {
                sb.append('_').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String sqlType(Class<?> type) {
        // Short and Byte wrappers are not listed, so fields of those types get no column, although
        // primitive short and byte do.
        if (type == int.class || type == long.class || type == short.class || type == byte.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        return null;
    }

    /**
     * One ContentValues entry per stored column of the model.
     */
    static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> entry : getColumns(model.getClass()).entrySet()) {
            String column = entry.getKey();
            Field field = entry.getValue();
            try {
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    // fromCursor reads every value except VALUE_FALSE as true, so both constants
                    // round-trip.
                    values.put(column, (Boolean) value ? VALUE_TRUE : VALUE_FALSE);
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    values.put(column, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Float || value instanceof Double) {
                    // Floats are widened to double for storage and narrowed again by getFloat on
                    // read.
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Enum) {
                    // The constant's name, not its ordinal, is stored, so reordering an enum keeps
                    // stored values valid; a renamed constant reads back as the field's default.
                    values.put(column, ((Enum<?>) value).name());
                } else {
                    // Strings reach this branch, since getColumns admits only the types sqlType
                    // accepts.
                    values.put(column, value.toString());
                }
            } catch (IllegalAccessException e) {
                // An unreadable field is logged and left out; the remaining columns are still
                // filled.
                Log.e(LOG_CLASS, "toValues " + column, e);
            }
        }
        return values;
    }

    /**
     * A new model of cls filled from the cursor's current row. Columns the cursor lacks, and NULL
     * text, leave the field's default.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T fromCursor(Cursor cursor, Class<T> cls) {
        T model;
        try {
            // A model class without a no-argument constructor, or whose constructor cannot be
            // called from here, makes this throw IllegalStateException.
            model = cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
        for (Map.Entry<String, Field> entry : getColumns(cls).entrySet()) {
            // A column missing from the query's projection gives -1, and NULL is skipped too; both
            // leave the field as the constructor set it.
            int index = cursor.getColumnIndex(entry.getKey());
            if (index < 0 || cursor.isNull(index)) continue;
            Field field = entry.getValue();
            Class<?> type = field.getType();
            try {
                if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == byte.class) {
                    // Only the low eight bits are kept: a stored 200 reads back as -56.
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Any non-zero-like value other than VALUE_FALSE counts as true; for example a
                    // stored 2 reads as true.
                    field.set(model, cursor.getInt(index) != VALUE_FALSE);
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type.isEnum()) {
                    try {
                        field.set(model, Enum.valueOf((Class<Enum>) type, cursor.getString(index)));
                    } catch (IllegalArgumentException ignored) {
                        // an unknown stored name keeps the field's default
                    }
                }
            } catch (IllegalAccessException e) {
                Log.e(LOG_CLASS, "fromCursor " + entry.getKey(), e);
            }
        }
        return model;
    }

    /**
     * Every model of cls in the cursor, in cursor order. The cursor is closed.
     */
    static <T> ArrayList<T> listFromCursor(Cursor cursor, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) list.add(fromCursor(cursor, cls));
        } finally {
            // The cursor is closed even when fromCursor throws, so callers must not use it
            // afterwards.
            cursor.close();
        }
        return list;
    }
}
