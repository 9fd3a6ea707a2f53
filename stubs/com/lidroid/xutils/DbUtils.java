// Stand-in for the xUtils database library (DbUtils), over Android's own SQLite. One table per
// entity class: every non-static field is a column named after the field, and the field id (or
// the one marked @Id) is the INTEGER PRIMARY KEY AUTOINCREMENT key, set on the object by save.
// Strings, ints, longs, doubles, booleans and dates (as milliseconds) round-trip. Values
// are bound as parameters. Every failure is a DbException.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {

    private static DbUtils instance;

    private final Context appContext;
    private final SQLiteDatabase db;

    private DbUtils(Context appContext) {
        this.appContext = appContext;
        // Opens a database file named cache.db, whereas xUtils's create(context) uses its default
        // name, xUtils.db.
        this.db = appContext.openOrCreateDatabase("cache.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Every caller in one application shares one connection, so writes from a background thread
     * and reads on the main thread go through the same database object.
     */
    public static synchronized DbUtils create(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext || !instance.db.isOpen()) {
            instance = new DbUtils(appContext);
        }
        return instance;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(quote(tableName(entityType))).append(" (");
        try {
            List<Field> fields = columns(entityType);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(field.getName())).append(' ');
                sql.append(isKey(field) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
            }
            sql.append(')');
            db.execSQL(sql.toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Inserts the entity as a new row and sets its key field to the new row id.
     */
    public void save(Object entity) throws DbException {
        Class<?> entityType = entity.getClass();
        ContentValues values = new ContentValues();
        Field key = null;
        try {
            for (Field field : columns(entityType)) {
                if (isKey(field)) {
                    key = field;
                } else {
                    putValue(values, field.getName(), field.get(entity));
                }
            }
            // This insert fails with DbException unless createTableIfNotExist has already run for
            // the type, while xUtils's save creates the table first. After a successful insert,
            // the new row id is always written into the key field; xUtils's save leaves the key as
            // it is, and only saveBindingId sets it.
            long rowId = db.insertOrThrow(quote(tableName(entityType)), null, values);
            if (key != null) {
                if (key.getType() == long.class || key.getType() == Long.class) {
                    key.set(entity, rowId);
                } else {
                    key.set(entity, (int) rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Saves every entity in one transaction: either all rows are added or none.
     */
    public void saveAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the row whose key equals the entity's key field.
     */
    public void delete(Object entity) throws DbException {
        Class<?> entityType = entity.getClass();
        try {
            Field key = keyField(entityType);
            // If the table does not exist, this delete fails with DbException, while xUtils
            // returns without doing anything.
            db.delete(quote(tableName(entityType)), quote(key.getName()) + " = ?",
                    new String[]{String.valueOf(key.get(entity))});
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        // When the entity's table does not exist, this query throws and surfaces as DbException,
        // while xUtils's findAll returns null.
        String sql = "SELECT * FROM " + quote(tableName(entityType)) + selector.getWhereClause();
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selector.getWhereArgs());
            List<Field> fields = columns(entityType);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    public long count(Selector selector) throws DbException {
        // A missing table makes this count fail with DbException, while xUtils answers 0.
        String sql = "SELECT COUNT(*) FROM " + quote(tableName(selector.getEntityType()))
                + selector.getWhereClause();
        try {
            return DatabaseUtils.longForQuery(db, sql, selector.getWhereArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        if (table != null && !TextUtils.isEmpty(table.name())) {
            return table.name();
        }
        return entityType.getName().replace('.', '_');
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isKey(Field field) {
        return field.isAnnotationPresent(Id.class) || "id".equals(field.getName());
    }

    private static Field keyField(Class<?> entityType) throws DbException {
        for (Field field : columns(entityType)) {
            if (isKey(field)) {
                return field;
            }
        }
        throw new DbException("no id field in " + entityType.getName());
    }

    private static String sqlType(Class<?> type) throws DbException {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == double.class) {
            return "REAL";
        }
        throw new DbException("unsupported column type " + type.getName());
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class) {
            return cursor.getInt(index);
        } else if (type == long.class) {
            return cursor.getLong(index);
        } else if (type == double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (cursor.isNull(index)) {
            return null;
        } else if (type == String.class) {
            return cursor.getString(index);
        } else {
            return new Date(cursor.getLong(index));
        }
    }
}
