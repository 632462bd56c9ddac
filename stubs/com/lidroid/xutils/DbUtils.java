// Stand-in for xUtils 2 DbUtils (com.lidroid.xutils), which no registry serves. A working
// replacement on Android's SQLiteDatabase: each bean class gets a table named after the class
// ("a.b.C" -> "a_b_C"), one column per non-static field of a simple type (named as the field),
// with the @Id field as INTEGER PRIMARY KEY AUTOINCREMENT. All values are bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private boolean allowTransaction = false;
    private boolean debug = false;
    private final Set<String> knownTables = new HashSet<String>();

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or creates) the database in the app's database folder. When the stored version is
     * neither 0 (new database) nor dbVersion, the listener's onUpgrade runs; then dbVersion is
     * stored. One instance per database file.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        String path = context.getApplicationContext().getDatabasePath(dbName).getPath();
        DbUtils db = instances.get(path);
        if (db == null) {
            SQLiteDatabase database = context.getApplicationContext()
                    .openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            db = new DbUtils(database);
            instances.put(path, db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // With a null listener, a version change only stores the new version and keeps every
            // table, unlike xUtils, which drops all tables when no upgrade listener is set.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public String getTableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    // ---------------------------------------------------------------- raw SQL

    public void execNonQuery(String sql) throws DbException {
        debugSql(sql);
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            throw new DbException(e);
        }
        // a DROP or ALTER may change the tables
        knownTables.clear();
    }

    public Cursor execQuery(String sql) throws DbException {
        debugSql(sql);
        try {
            return database.rawQuery(sql, null);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    // ---------------------------------------------------------------- writes

    /** Inserts the entity; an auto id (0) is left out and the new row id is set on the entity. */
    public void save(Object entity) throws DbException {
        beginTransaction();
        try {
            insert(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** An id of 0 inserts (and sets the id); any other id updates that row, or inserts it if absent. */
    public void saveOrUpdate(Object entity) throws DbException {
        beginTransaction();
        try {
            TableInfo t = table(entity.getClass());
            createTableIfNotExist(t);
            if (t.isAutoId(entity)) {
                insert(entity);
            } else if (updateRow(t, entity, null) == 0) {
                insert(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** Updates the given columns (all when none are given) of the row with the entity's id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo t = table(entity.getClass());
        if (!tableExists(t.name)) {
            return;
        }
        beginTransaction();
        try {
            updateRow(t, entity, updateColumnNames);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        if (!tableExists(t.name)) {
            return;
        }
        try {
            database.delete(Selector.quote(t.name), Selector.quote(t.id.getName()) + " = ?",
                    new String[]{String.valueOf(t.get(t.id, entity))});
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo t = table(entityType);
        if (!tableExists(t.name)) {
            return;
        }
        try {
            database.delete(Selector.quote(t.name), whereBuilder == null ? null : whereBuilder.getSql(),
                    whereBuilder == null ? null : whereBuilder.getArgs().toArray(new String[0]));
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS " + Selector.quote(getTableName(entityType)));
    }

    // ---------------------------------------------------------------- reads

    /** The first matching row, or null when there is none or the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> list = query(selector, true);
        return list == null || list.isEmpty() ? null : (T) list.get(0);
    }

    /** The matching rows, or null when the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector, false);
    }

    public long count(Selector selector) throws DbException {
        TableInfo t = table(selector.getEntityType());
        if (!tableExists(t.name)) {
            return 0;
        }
        Cursor c = null;
        try {
            String sql = selector.toSql(t.name, "COUNT(*)", false);
            debugSql(sql);
            c = database.rawQuery(sql, selector.getArgs());
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private List<Object> query(Selector selector, boolean firstOnly) throws DbException {
        TableInfo t = table(selector.getEntityType());
        if (!tableExists(t.name)) {
            return null;
        }
        Cursor c = null;
        try {
            String sql = selector.toSql(t.name, "*", firstOnly);
            debugSql(sql);
            c = database.rawQuery(sql, selector.getArgs());
            List<Object> result = new ArrayList<Object>();
            while (c.moveToNext()) {
                result.add(t.fromCursor(c));
            }
            return result;
        } catch (DbException e) {
            throw e;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private void insert(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        createTableIfNotExist(t);
        boolean autoId = t.isAutoId(entity);
        ContentValues values = t.toValues(entity, null, !autoId);
        try {
            long rowId = database.insertOrThrow(Selector.quote(t.name), null, values);
            // save and saveAll write the new row id back to the entity here too, unlike xUtils,
            // where save and saveAll leave the id alone and saveBindingId or saveBindingIdAll sets
            // it.
            if (autoId) {
                t.setId(entity, rowId);
            }
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private int updateRow(TableInfo t, Object entity, String[] columns) throws DbException {
        ContentValues values = t.toValues(entity, columns, false);
        try {
            return database.update(Selector.quote(t.name), values, Selector.quote(t.id.getName()) + " = ?",
                    new String[]{String.valueOf(t.get(t.id, entity))});
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExist(TableInfo t) throws DbException {
        if (tableExists(t.name)) {
            return;
        }
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(Selector.quote(t.name)).append(" (");
        sb.append(Selector.quote(t.id.getName())).append(t.isIntegerId()
                ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(t.id.getType()) + " PRIMARY KEY");
        for (Field f : t.columns) {
            if (f != t.id) {
                sb.append(", ").append(Selector.quote(f.getName())).append(' ').append(sqlType(f.getType()));
            }
        }
        sb.append(')');
        execNonQuery(sb.toString());
        knownTables.add(t.name);
    }

    private boolean tableExists(String name) throws DbException {
        if (knownTables.contains(name)) {
            return true;
        }
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{name});
            boolean exists = c.moveToFirst() && c.getInt(0) > 0;
            if (exists) {
                knownTables.add(name);
            }
            return exists;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    /**
     * Only these types become columns, so char, Character and java.util.Date fields are skipped
     * and never stored, unlike xUtils, which stores them through its column converters.
     */
    private static boolean isColumnType(Class<?> type) {
        return type.isPrimitive() && type != char.class && type != void.class
                || type == String.class || type == Integer.class || type == Long.class || type == Short.class
                || type == Byte.class || type == Boolean.class || type == Float.class || type == Double.class
                || type == byte[].class;
    }

    private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private TableInfo table(Class<?> type) throws DbException {
        synchronized (tables) {
            TableInfo t = tables.get(type);
            if (t == null) {
                t = new TableInfo(type, getTableName(type));
                tables.put(type, t);
            }
            return t;
        }
    }

    /** The columns of a bean class, found by reflection (its fields and its superclasses'). */
    private static class TableInfo {
        final Class<?> type;
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        Field id;

        TableInfo(Class<?> type, String name) throws DbException {
            this.type = type;
            this.name = name;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !isColumnType(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.add(f);
                    if (id == null && f.isAnnotationPresent(Id.class)) {
                        id = f;
                    }
                }
            }
            // A class without @Id fails here, unlike xUtils, which falls back to a field named id
            // or _id.
            if (id == null) {
                throw new DbException("no @Id field in " + type.getName());
            }
        }

        boolean isIntegerId() {
            Class<?> t = id.getType();
            return t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        boolean isAutoId(Object entity) throws DbException {
            if (!isIntegerId()) {
                return false;
            }
            Object v = get(id, entity);
            return v == null || ((Number) v).longValue() == 0;
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                Class<?> t = id.getType();
                if (t == int.class || t == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        Object get(Field f, Object entity) throws DbException {
            try {
                return f.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        /** Values of the given columns (all when null or empty); the id only when withId. */
        ContentValues toValues(Object entity, String[] only, boolean withId) throws DbException {
            Set<String> wanted = null;
            if (only != null && only.length > 0) {
                wanted = new HashSet<String>();
                for (String s : only) {
                    wanted.add(s);
                }
            }
            ContentValues cv = new ContentValues();
            for (Field f : columns) {
                if (f == id ? !withId : (wanted != null && !wanted.contains(f.getName()))) {
                    continue;
                }
                String col = Selector.quote(f.getName());
                Object v = get(f, entity);
                if (v == null) {
                    cv.putNull(col);
                } else if (v instanceof Boolean) {
                    cv.put(col, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof String) {
                    cv.put(col, (String) v);
                } else if (v instanceof Long) {
                    cv.put(col, (Long) v);
                } else if (v instanceof Integer) {
                    cv.put(col, (Integer) v);
                } else if (v instanceof Short) {
                    cv.put(col, (Short) v);
                } else if (v instanceof Byte) {
                    cv.put(col, (Byte) v);
                } else if (v instanceof Double) {
                    cv.put(col, (Double) v);
                } else if (v instanceof Float) {
                    cv.put(col, (Float) v);
                } else if (v instanceof byte[]) {
                    cv.put(col, (byte[]) v);
                }
            }
            return cv;
        }

        Object fromCursor(Cursor c) throws DbException {
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object entity = ctor.newInstance();
                for (Field f : columns) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (c.isNull(i)) {
                        if (!t.isPrimitive()) {
                            f.set(entity, null);
                        }
                    } else if (t == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, c.getInt(i) != 0);
                    } else if (t == short.class || t == Short.class) {
                        f.set(entity, c.getShort(i));
                    } else if (t == byte.class || t == Byte.class) {
                        f.set(entity, (byte) c.getInt(i));
                    } else if (t == double.class || t == Double.class) {
                        f.set(entity, c.getDouble(i));
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else if (t == byte[].class) {
                        f.set(entity, c.getBlob(i));
                    }
                }
                return entity;
            } catch (Exception e) {
                throw new DbException(e);
            }
        }
    }
}
