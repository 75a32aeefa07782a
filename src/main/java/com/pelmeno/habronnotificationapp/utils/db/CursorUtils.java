package com.pelmeno.habronnotificationapp.utils.db;

import android.database.Cursor;

public class CursorUtils {

    /**
     * The column's value in the current row, or null when the column is missing or holds null.
     */
    public static Integer extractIntOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return (index < 0 || cursor.isNull(index)) ? null : cursor.getInt(index);
    }

    public static String extractStringOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return (index < 0 || cursor.isNull(index)) ? null : cursor.getString(index);
    }
}
