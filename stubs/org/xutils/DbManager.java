// Stand-in for xUtils3 (org.xutils, not served here): keeps @Table/@Column entity objects in an
// Android SQLite database in the app's database dir. Tables are created on first use from the
// annotated fields; an autoGen id is filled back after save.
package org.xutils;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DbManager {
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();

    private final SQLiteDatabase db;
    private final Set<String> createdTables = new HashSet<>();

    /** Which database x.getDb opens. */
    public static class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        String getDbName() {
            return dbName;
        }
    }

    DbManager(Application app, DaoConfig config) {
        // The file always lives in the app's database folder; xUtils3's DaoConfig can also choose
        // another directory with setDbDir.
        File file = app.getDatabasePath(config.dbName);
        file.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A changed version only overwrites the stored number here and keeps every table and row;
        // xUtils3 hands the old and new numbers to an upgrade listener, or drops the old tables
        // when none is set.
        if (db.getVersion() != config.dbVersion) {
            db.setVersion(config.dbVersion);
        }
    }

    /** Inserts the entity as a new row; an autoGen id field gets the new row id. */
    public void save(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        ensureTable(table);
        ContentValues values = new ContentValues();
        try {
            for (ColumnInfo column : table.columns) {
                if (!column.isAutoGenId()) {
                    putValue(values, column.name, column.field.get(entity));
                }
            }
            String nullColumnHack = table.id != null && table.id.isAutoGenId() ? table.id.name : null;
            long rowId = db.insertOrThrow(quote(table.name), nullColumnHack, values);
            if (table.id != null && table.id.isAutoGenId()) {
                Class<?> type = table.id.field.getType();
                if (type == int.class || type == Integer.class) {
                    table.id.field.set(entity, (int) rowId);
                } else {
                    table.id.field.set(entity, rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException("cannot read " + entity.getClass().getName(), e);
        } catch (SQLException e) {
            throw new DbException("save into " + table.name + " failed", e);
        }
    }

    /** The row whose id column equals idValue, or null. */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = tableOf(entityType);
        ColumnInfo id = table.requireId();
        ensureTable(table);
        if (idValue == null) {
            return null;
        }
        List<T> found = query(entityType, table, quote(id.name) + " = ?", new String[]{toArg(idValue)}, " LIMIT 1");
        return found.isEmpty() ? null : found.get(0);
    }

    /** Deletes the row whose id column equals idValue, if any. */
    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo table = tableOf(entityType);
        ColumnInfo id = table.requireId();
        ensureTable(table);
        if (idValue == null) {
            return;
        }
        try {
            db.delete(quote(table.name), quote(id.name) + " = ?", new String[]{toArg(idValue)});
        } catch (SQLException e) {
            throw new DbException("delete from " + table.name + " failed", e);
        }
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        TableInfo table = tableOf(entityType);
        // The table is created here, so findAll never returns null; xUtils3 does not create it,
        // and its findAll and findById return null while the entity's table does not exist yet.
        ensureTable(table);
        return new Selector<>(this, entityType, table);
    }

    /** Runs the given SQL query; the caller closes the cursor. */
    public Cursor execQuery(String sql) throws DbException {
        try {
            return db.rawQuery(sql, null);
        } catch (SQLException e) {
            throw new DbException("query failed: " + sql, e);
        }
    }

    /** Rows of an entity's table matching where(...) and and(...) conditions. */
    public static final class Selector<T> {
        private final DbManager manager;
        private final Class<T> entityType;
        private final TableInfo table;
        private final StringBuilder where = new StringBuilder();
        private final List<String> args = new ArrayList<>();

        private Selector(DbManager manager, Class<T> entityType, TableInfo table) {
            this.manager = manager;
            this.entityType = entityType;
            this.table = table;
        }

        /** Starts the condition "column op value"; a null value with = or != tests IS (NOT) NULL. */
        public Selector<T> where(String column, String op, Object value) {
            where.setLength(0);
            args.clear();
            appendCondition(column, op, value);
            return this;
        }

        public Selector<T> and(String column, String op, Object value) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            appendCondition(column, op, value);
            return this;
        }

        /** All matching rows; an empty list when none match. */
        public List<T> findAll() throws DbException {
            String selection = where.length() == 0 ? null : where.toString();
            return manager.query(entityType, table, selection, args.toArray(new String[0]), "");
        }

        private void appendCondition(String column, String op, Object value) {
            where.append(quote(column));
            if (value == null && "=".equals(op.trim())) {
                where.append(" IS NULL");
            } else if (value == null && ("!=".equals(op.trim()) || "<>".equals(op.trim()))) {
                where.append(" IS NOT NULL");
            } else {
                where.append(' ').append(op).append(" ?");
                // Every value becomes one bound argument, so IN and BETWEEN get a single
                // placeholder and a list arrives as its toString text; xUtils3 expands an array or
                // collection value into the full list for IN and into two bounds for BETWEEN.
                args.add(toArg(value));
            }
        }
    }

    private <T> List<T> query(Class<T> entityType, TableInfo table, String selection, String[] args,
                              String tail) throws DbException {
        String sql = "SELECT * FROM " + quote(table.name)
                + (selection == null ? "" : " WHERE " + selection) + tail;
        List<T> rows = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = db.rawQuery(sql, args);
        } catch (SQLException e) {
            throw new DbException("query failed: " + sql, e);
        }
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (ColumnInfo column : table.columns) {
                    int index = cursor.getColumnIndex(column.name);
                    if (index >= 0) {
                        readValue(cursor, index, column.field, entity);
                    }
                }
                rows.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException("cannot build " + entityType.getName(), e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private void ensureTable(TableInfo table) throws DbException {
        synchronized (createdTables) {
            if (createdTables.contains(table.name)) {
                return;
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                ColumnInfo column = table.columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(column.name)).append(' ').append(column.sqlType);
                if (column.isAutoGenId()) {
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                } else if (column == table.id) {
                    sql.append(" PRIMARY KEY");
                }
            }
            sql.append(')');
            try {
                db.execSQL(sql.toString());
            } catch (SQLException e) {
                throw new DbException("cannot create table " + table.name, e);
            }
            createdTables.add(table.name);
        }
    }

    private static TableInfo tableOf(Class<?> entityType) throws DbException {
        TableInfo table = TABLES.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    private static void putValue(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else if (value instanceof Date) {
            values.put(name, ((Date) value).getTime());
        } else {
            values.put(name, value.toString());
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == Date.class) {
            field.set(entity, new Date(cursor.getLong(index)));
        } else {
            field.set(entity, cursor.getString(index));
        }
    }

    /** The @Table name and @Column fields of an entity class (its superclasses included). */
    private static final class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        final ColumnInfo id;

        TableInfo(Class<?> entityType) throws DbException {
            Table tableAnnotation = entityType.getAnnotation(Table.class);
            if (tableAnnotation == null) {
                throw new DbException(entityType.getName() + " has no @Table");
            }
            name = tableAnnotation.name();
            ColumnInfo idColumn = null;
            for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column == null || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    ColumnInfo info = new ColumnInfo(field, column);
                    columns.add(info);
                    if (column.isId() && idColumn == null) {
                        idColumn = info;
                    }
                }
            }
            id = idColumn;
        }

        ColumnInfo requireId() throws DbException {
            if (id == null) {
                throw new DbException("table " + name + " has no @Column(isId = true)");
            }
            return id;
        }
    }

    private static final class ColumnInfo {
        final Field field;
        final String name;
        final String sqlType;
        final boolean isId;
        final boolean autoGen;

        ColumnInfo(Field field, Column column) throws DbException {
            this.field = field;
            this.name = column.name();
            this.isId = column.isId();
            this.autoGen = column.autoGen();
            this.sqlType = sqlTypeOf(field);
        }

        boolean isAutoGenId() {
            Class<?> type = field.getType();
            return isId && autoGen && (type == int.class || type == Integer.class
                    || type == long.class || type == Long.class);
        }

        private static String sqlTypeOf(Field field) throws DbException {
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == boolean.class || type == Boolean.class || type == Date.class) {
                return "INTEGER";
            }
            if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return "REAL";
            }
            if (type == String.class) {
                return "TEXT";
            }
            // Only these field types are accepted here; xUtils3 also maps byte, short, char,
            // byte[] and java.sql.Date fields through its column converters.
            throw new DbException("unsupported column type " + type.getName() + " of " + field);
        }
    }
}
