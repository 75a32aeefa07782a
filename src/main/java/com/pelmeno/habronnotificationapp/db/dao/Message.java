/*
 * Maps rows of the NotificationLog SQLite table to and from MessageDbModel objects, plugging into
 * BaseDAO through fromCursor, values and getTableName. The column-name fields are the single
 * source for both the CREATE_TABLE statement and the two conversion directions. fromCursor reads a
 * row into a fresh model, while values and the static valuesGet build identical ContentValues from
 * a model. Any schema change therefore needs matching edits in the DDL, fromCursor and both value
 * builders.
 */
package com.pelmeno.habronnotificationapp.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.utils.db.CursorUtils;
import com.pelmeno.habronnotificationapp.utils.db.dao.BaseDAO;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

/**
 * Passes its Context and SQLiteDatabase to BaseDAO and adds no per-instance fields.
 */
public class Message extends BaseDAO<MessageDbModel> {

    public Message(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    /**
     * The table is NotificationLog, not Message, so raw SQL must use TABLE_NAME rather than assume
     * the class name.
     */
    public static final String TABLE_NAME = "NotificationLog";


    /**
     * Local row key assigned by AUTOINCREMENT, distinct from the ID column that stores the model's
     * msgId.
     */
    public static String Id = "_id";
    /**
     * Same column spelling as in the AdsList table; they live in separate tables, so the names
     * only collide inside a join.
     */
    public static String MSG_ID = "ID";
    public static String FROM_SENDER = "FromSender";
    public static String MESSAGE = "Message";
    public static String MSG_DT = "MDateTime";
    public static String FROM_SENDER_ID = "FromSenderId";
    public static String EXPD = "ExpD";
    public static String STATUS = "Status";
    /**
     * Like the other names these are mutable statics, yet CREATE_TABLE captures them once when the
     * class loads, so they must not be reassigned at runtime.
     */
    public static String Flag="flag";
    /**
     * Last column in the DDL; a column added after it needs the closing ");" moved from this
     * append to the new one and a comma added here.
     */
    public static String ATT_URL="AttUrl";

    /**
     * Yields "CREATE TABLE IF NOT EXISTS NotificationLog (_id INTEGER PRIMARY KEY AUTOINCREMENT,
     * ID INTEGER, FromSender TEXT,Message TEXT, ..., AttUrl TEXT);"; an existing table keeps its
     * old columns because IF NOT EXISTS skips the statement.
     */
    public static final String CREATE_TABLE = new StringBuilder("" +
            "CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME).append(" (").append(Id).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(MSG_ID).append(" INTEGER, ")
            .append(FROM_SENDER).append(" TEXT,")
            .append(MESSAGE).append(" TEXT,")
            .append(MSG_DT).append(" TEXT,")
            .append(FROM_SENDER_ID).append(" TEXT,")
            .append(EXPD).append(" TEXT,")
            .append(STATUS).append(" TEXT,")
            .append(Flag).append(" INTEGER,")
            .append(ATT_URL).append(" TEXT);").toString();

    @Override
    public MessageDbModel fromCursor(Cursor cursor) {
        // Reads each field by column name from the row the cursor currently points at, so the
        // query must include every column listed here.
        MessageDbModel message = new MessageDbModel();
        // _id is the one value extracted as an int; ID and flag come back as strings even though
        // their columns are INTEGER.
        message.setId(CursorUtils.extractIntOrNull(cursor, Id));
        message.setMsgId(CursorUtils.extractStringOrNull(cursor, MSG_ID));
        message.setFromSender(CursorUtils.extractStringOrNull(cursor, FROM_SENDER));
        message.setMessage(CursorUtils.extractStringOrNull(cursor, MESSAGE));
        message.setMsgDt(CursorUtils.extractStringOrNull(cursor, MSG_DT));
        message.setFromSenderId(CursorUtils.extractStringOrNull(cursor, FROM_SENDER_ID));
        message.setExpD(CursorUtils.extractStringOrNull(cursor, EXPD));
        message.setMsgStatus(CursorUtils.extractStringOrNull(cursor, STATUS));
        message.setFlag(CursorUtils.extractStringOrNull(cursor, Flag));
        message.setAttUrl(CursorUtils.extractStringOrNull(cursor, ATT_URL));
        return message;
    }

    @Override
    public ContentValues values(MessageDbModel message) {
        // _id is deliberately absent, so an insert gets a fresh AUTOINCREMENT key and an update
        // cannot change it.
        ContentValues values = new ContentValues();
        values.put(MSG_ID, message.getMsgId());
        values.put(FROM_SENDER, message.getFromSender());
        values.put(MESSAGE, message.getMessage());
        values.put(MSG_DT, message.getMsgDt());
        values.put(FROM_SENDER_ID, message.getFromSenderId());
        values.put(EXPD, message.getExpD());
        values.put(STATUS, message.getMsgStatus());
        values.put(Flag, message.getFlag());
        // ContentValues is keyed by column name, so the order of these puts need not follow the
        // schema.
        values.put(ATT_URL, message.getAttUrl());

        return values;
    }

    /**
     * Duplicates values as a static method for callers without a DAO instance; the two bodies must
     * be kept identical.
     */
    public static ContentValues valuesGet(MessageDbModel message) {
        ContentValues values = new ContentValues();
        values.put(MSG_ID, message.getMsgId());
        values.put(FROM_SENDER, message.getFromSender());
        values.put(MESSAGE, message.getMessage());
        values.put(MSG_DT, message.getMsgDt());
        values.put(FROM_SENDER_ID, message.getFromSenderId());
        values.put(EXPD, message.getExpD());
        values.put(STATUS, message.getMsgStatus());
        values.put(Flag, message.getFlag());
        values.put(ATT_URL, message.getAttUrl());

        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void delete(Long id) throws DAOException {

    }

    @Override
    public MessageDbModel findByPrimaryKey(Long id) throws DAOException {
        return null;
    }

    @Override
    public boolean exists(Long id) throws DAOException {
        return false;
    }

}
