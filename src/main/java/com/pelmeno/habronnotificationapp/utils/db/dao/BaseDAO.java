/*
 * Base class for per-table data access objects. Subclasses map rows to models and back and name
 * the table; the shared methods here run queries on the database passed in. Each shared query
 * closes its cursor in finally. All but selectAll wrap failures in DAOException.
 */
package com.pelmeno.habronnotificationapp.utils.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeno.habronnotificationapp.utils.db.DbModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes one table of the given database. Column and table names are concatenated into
 * the SQL, so they must be plain identifiers; values are bound as parameters.
 */
public abstract class BaseDAO<T extends DbModel> {
    protected Context context;
    /**
     * Passed in by the caller and never closed here.
     */
    protected SQLiteDatabase db;

    public BaseDAO(Context context, SQLiteDatabase db) {
        this.context = context;
        this.db = db;
    }

    public abstract T fromCursor(Cursor cursor);

    public abstract ContentValues values(T model);

    public abstract String getTableName();

    public abstract void delete(Long id) throws DAOException;

    public abstract T findByPrimaryKey(Long id) throws DAOException;

    public abstract boolean exists(Long id) throws DAOException;

    /**
     * The column's value from the first row that holds one, or null when no row does.
     */
    public String selectOneField(String column) throws DAOException {
        Cursor cursor = null;
        try {
            // Because of the not-null filter, a table whose column is null in every row gives
            // null, just like an empty table.
            cursor = db.rawQuery("select " + column + " from " + getTableName() + " where " + column + " is not null limit 1", null);
            // getString reads the value as text whatever the column's type.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The highest value of the column, 0 for an empty table.
     */
    public long selectMaxField(String column, String tableName) throws DAOException {
        Cursor cursor = null;
        try {
            // ifnull turns max over no rows, which is SQL NULL, into 0. For example, ids 3, 9 and
            // 5 give 9. The table name comes from the argument here, not from getTableName.
            cursor = db.rawQuery("select ifnull(max(" + column + "),0) from " + tableName, null);
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public List<T> selectAll() {
        List<T> list = new ArrayList<>();
        // A null column list selects every column; rows come back in whatever order SQLite returns
        // them.
        Cursor cursor = db.query(getTableName(), null, null, null, null, null, null);
        try {
            // Unlike the other queries, a failure here goes to the caller unwrapped, though the
            // cursor is still closed.
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public boolean isNotEmpty() throws DAOException {
        Cursor cursor = null;
        try {
            // Reads at most one row, so the cost does not grow with the table.
            cursor = db.rawQuery("select 1 from " + getTableName() + " limit 1", null);
            return cursor.moveToFirst();
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public long create(T model) throws DAOException {
        try {
            // Returns the new row id. insertOrThrow raises on a constraint failure instead of
            // returning -1.
            return db.insertOrThrow(getTableName(), null, values(model));
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    public void deleteAll() throws DAOException {
        try {
            // A null where clause removes every row.
            db.delete(getTableName(), null, null);
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }
}
