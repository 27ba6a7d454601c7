// Stand-in for xUtils3's database manager (org.xutils.DbManager): each entity is a JSON row in SQLite, one table per entity class, its "id" field bound to the row id.
package org.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import org.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbManager {

    private final SQLiteDatabase database;
    private final Gson gson = new Gson();

    DbManager(Context context, DaoConfig config) {
        database = new SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<T>(entityType);
    }

    public void saveBindingId(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        values.put("json", gson.toJson(entity));
        try {
            long rowId = database.insertOrThrow(table(entity.getClass()), null, values);
            setId(entity, rowId);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        String id = String.valueOf(getId(entity));
        try {
            database.delete(table(entity.getClass()), "id=?", new String[]{id});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Always rewrites the whole JSON row and takes no column names. In xUtils, update can be
     * limited to the column names passed to it.
     */
    public void update(Object entity) throws DbException {
        String id = String.valueOf(getId(entity));
        ContentValues values = new ContentValues();
        values.put("json", gson.toJson(entity));
        try {
            database.update(table(entity.getClass()), values, "id=?", new String[]{id});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private String table(Class<?> entityType) {
        String name = "\"" + entityType.getSimpleName() + "\"";
        database.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
        return name;
    }

    private static Field field(Class<?> type, String name) throws DbException {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new DbException("no column " + name + " in " + type.getName());
    }

    private static long getId(Object entity) throws DbException {
        try {
            Object id = field(entity.getClass(), "id").get(entity);
            return id == null ? 0 : ((Number) id).longValue();
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void setId(Object entity, long rowId) throws DbException {
        Field f = field(entity.getClass(), "id");
        try {
            if (f.getType() == int.class || f.getType() == Integer.class) {
                f.set(entity, (int) rowId);
            } else {
                f.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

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
    }

    public class Selector<T> {
        private final Class<T> entityType;
        private final List<Object[]> conditions = new ArrayList<>();

        Selector(Class<T> entityType) {
            this.entityType = entityType;
        }

        /**
         * Only "=" is accepted, and it is checked in matches when the query runs. The column is
         * looked up as a Java field name, and values are compared as strings after every row has
         * been read. xUtils instead builds an SQL WHERE clause on column names and also accepts
         * operators such as "!=", ">" or "like".
         */
        public Selector<T> where(String columnName, String op, Object value) {
            conditions.add(new Object[]{columnName, op, value});
            return this;
        }

        public Selector<T> and(String columnName, String op, Object value) {
            return where(columnName, op, value);
        }

        public T findFirst() throws DbException {
            List<T> found = findAll();
            return found.isEmpty() ? null : found.get(0);
        }

        public List<T> findAll() throws DbException {
            List<T> found = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = database.query(table(entityType), new String[]{"id", "json"}, null, null, null, null, "id");
                while (cursor.moveToNext()) {
                    T entity = gson.fromJson(cursor.getString(1), entityType);
                    setId(entity, cursor.getLong(0));
                    if (matches(entity)) {
                        found.add(entity);
                    }
                }
            } catch (RuntimeException e) {
                throw new DbException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return found;
        }

        private boolean matches(T entity) throws DbException {
            for (Object[] condition : conditions) {
                if (!"=".equals(condition[1])) {
                    throw new DbException("unsupported operator " + condition[1]);
                }
                Object value;
                try {
                    value = field(entityType, (String) condition[0]).get(entity);
                } catch (IllegalAccessException e) {
                    throw new DbException(e);
                }
                if (!String.valueOf(value).equals(String.valueOf(condition[2]))) {
                    return false;
                }
            }
            return true;
        }
    }
}
