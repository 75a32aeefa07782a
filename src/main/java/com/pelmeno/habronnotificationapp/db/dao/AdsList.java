/*
 * Maps rows of the AdsList SQLite table to and from AdsListDbModel objects on top of BaseDAO.
 * CREATE_TABLE holds the DDL assembled from the column-name fields. fromCursor turns the cursor's
 * current row into a model, and values or its static twin valuesGet turn a model back into
 * ContentValues for writing. These three must stay in step: a column added to the schema has to be
 * read in fromCursor and written in both value builders, or it will never be filled.
 */
package com.pelmeno.habronnotificationapp.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeno.habronnotificationapp.db.models.AdsListDbModel;
import com.pelmeno.habronnotificationapp.utils.db.CursorUtils;
import com.pelmeno.habronnotificationapp.utils.db.dao.BaseDAO;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

/**
 * Keeps no instance state of its own; the Context and SQLiteDatabase go straight to BaseDAO, and
 * every column name is a static field shared by all instances.
 */
public class AdsList extends BaseDAO<AdsListDbModel> {

    public AdsList(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    /**
     * One constant feeds both CREATE_TABLE and getTableName, so renaming it changes the created
     * table and the reported name together.
     */
    public static final String TABLE_NAME = "AdsList";

    /**
     * Filled by AUTOINCREMENT; _id is also the row-id column name that Android's CursorAdapter
     * requires if these rows are bound to a list.
     */
    public static String Id = "_id";
    /**
     * Separate from _id: this column stores the model's adsId value, while _id is only the local
     * row key.
     */
    public static String ADS_ID = "ID";
    /**
     * These names are not final, but CREATE_TABLE reads them once at class initialisation, so
     * reassigning one later would leave the schema and the names used by fromCursor and values
     * disagreeing.
     */
    public static String FROM_SENDER = "FromSender";
    public static String ADS_URL = "AdsUrl";
    public static String TYPE = "Type";
    public static String MSG_DT = "MDateTime";
    public static String FROM_SENDER_ID = "FromSenderId";
    public static String EXPD = "ExpD";
    public static String STATUS = "Status";
    public static String FLAG="flag";
    /**
     * Yields "CREATE TABLE IF NOT EXISTS AdsList (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID
     * INTEGER, FromSender TEXT,AdsUrl TEXT, ..."; IF NOT EXISTS makes repeated runs harmless but
     * also means a changed column list is never applied to a table that already exists.
     */
    public static final String CREATE_TABLE = new StringBuilder("" +
            "CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME).append(" (").append(Id).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(ADS_ID).append(" INTEGER, ")
            .append(FROM_SENDER).append(" TEXT,")
            .append(ADS_URL).append(" TEXT, ")
            .append(TYPE).append(" TEXT, ")
            .append(MSG_DT).append(" TEXT,")
            .append(FROM_SENDER_ID).append(" TEXT,")
            .append(EXPD).append(" TEXT,")
            .append(STATUS).append(" TEXT,")
            .append(FLAG).append(" INTEGER);").toString();


    @Override
    public AdsListDbModel fromCursor(Cursor cursor) {
        // Looks every value up by column name rather than by index, and expects the cursor to be
        // positioned on a row already.
        AdsListDbModel adsList = new AdsListDbModel();
        // Only _id is read as an int; ID and flag, though declared INTEGER, are read as strings to
        // suit the model's setters.
        adsList.setId(CursorUtils.extractIntOrNull(cursor, Id));
        adsList.setAdsId(CursorUtils.extractStringOrNull(cursor, ADS_ID));
        adsList.setFromSender(CursorUtils.extractStringOrNull(cursor, FROM_SENDER));
        adsList.setAdsUrl(CursorUtils.extractStringOrNull(cursor, ADS_URL));
        adsList.setType(CursorUtils.extractStringOrNull(cursor, TYPE));
        adsList.setMsgDt(CursorUtils.extractStringOrNull(cursor, MSG_DT));
        adsList.setFromSenderId(CursorUtils.extractStringOrNull(cursor, FROM_SENDER_ID));
        adsList.setExpD(CursorUtils.extractStringOrNull(cursor, EXPD));
        adsList.setMsgStatus(CursorUtils.extractStringOrNull(cursor, STATUS));
        adsList.setFlag(CursorUtils.extractStringOrNull(cursor, FLAG));
        return adsList;
    }

    @Override
    public ContentValues values(AdsListDbModel adsList) {
        // _id is left out so AUTOINCREMENT assigns it on insert and an update built from these
        // values never rewrites the key.
        ContentValues values = new ContentValues();
        values.put(ADS_ID, adsList.getAdsId());
        values.put(FROM_SENDER, adsList.getFromSender());
        values.put(ADS_URL, adsList.getAdsUrl());
        values.put(TYPE, adsList.getType());
        values.put(MSG_DT, adsList.getMsgDt());
        values.put(FROM_SENDER_ID, adsList.getFromSenderId());
        values.put(EXPD, adsList.getExpD());
        values.put(STATUS, adsList.getMsgStatus());
        values.put(FLAG, adsList.getFlag());
        return values;
    }

    /**
     * Same mapping as values but static, so it works without a DAO instance; a column added to one
     * must be added to the other.
     */
    public static ContentValues valuesGet(AdsListDbModel adsList) {
        ContentValues values = new ContentValues();
        values.put(ADS_ID, adsList.getAdsId());
        values.put(FROM_SENDER, adsList.getFromSender());
        values.put(ADS_URL, adsList.getAdsUrl());
        values.put(TYPE, adsList.getType());
        values.put(MSG_DT, adsList.getMsgDt());
        values.put(FROM_SENDER_ID, adsList.getFromSenderId());
        values.put(EXPD, adsList.getExpD());
        values.put(STATUS, adsList.getMsgStatus());
        values.put(FLAG, adsList.getFlag());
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
    public AdsListDbModel findByPrimaryKey(Long id) throws DAOException {
        return null;
    }

    @Override
    public boolean exists(Long id) throws DAOException {
        return false;
    }

}
