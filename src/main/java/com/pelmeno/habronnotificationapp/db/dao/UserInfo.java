/*
 * Maps rows of the NotiRegistration SQLite table to and from UserInfoDbModel objects for BaseDAO.
 * CREATE_TABLE is assembled from the column-name fields, and the same fields key both fromCursor,
 * which fills a new model from the cursor's current row, and values and valuesGet, which build
 * identical ContentValues from a model. The key _id comes only from AUTOINCREMENT: it is read back
 * in fromCursor but never written. Adding a column means touching the DDL, fromCursor and both
 * value builders together.
 */
package com.pelmeno.habronnotificationapp.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeno.habronnotificationapp.db.models.UserInfoDbModel;
import com.pelmeno.habronnotificationapp.utils.db.CursorUtils;
import com.pelmeno.habronnotificationapp.utils.db.dao.BaseDAO;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

/**
 * Holds no instance state; the Context and SQLiteDatabase go to BaseDAO and all column names are
 * static.
 */
public class UserInfo extends BaseDAO<UserInfoDbModel> {

    public UserInfo(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    /**
     * Table name NotiRegistration differs from the class name, so queries should reference
     * TABLE_NAME.
     */
    public static final String TABLE_NAME = "NotiRegistration";

    /**
     * Filled by AUTOINCREMENT and never included in ContentValues, so callers cannot choose it.
     */
    public static String Id = "_id";
    public static String FULL_NAME = "FullName";
    public static String MOBILE_NUMBER = "Mobile";
    public static String DEVICE_ID = "DeviceId";
    public static String LAST_ACCESS = "LastAccess";
    /**
     * Declared DATETIME, which SQLite gives NUMERIC affinity; the model reads and writes this
     * value as a string.
     */
    public static String REGI_DT = "RegiDt";
    public static String USER_PASSWARD = "UserPassword";
    public static String EMAIL_ID = "EmailId";
    public static String APP_VERSION = "AppVersion";
    public static String DEVICE_NAME = "DeviceName";
    /**
     * Column is INTEGER, but the model receives it through extractStringOrNull as a string.
     */
    public static String IS_ACTIVE = "isActive";
    /**
     * Field name and column name differ: the stored column is imeiNo, so raw SQL must use this
     * constant's value, not the field name.
     */
    public static String IMEI = "imeiNo";
    public static String GPS_MSG = "GpsMsg";
    public static String STATIC_IP = "StaticIp";
    /**
     * This and the next two columns each hold a separate image name as text, and each has its own
     * getter and setter pair on the model.
     */
    public static String NORMAL_IMAGE_NAME= "NormalImageName";
    public static String ALERT_IMAGE_NAME= "AlertImageName";
    public static String VERYSENSITIVE_IMAGE_NAME= "VerySensitiveImageName";
    /**
     * Column name is the same all-caps string as the field and matches the model's setADSMAINICON
     * and getADSMAINICON.
     */
    public static String ADSMAINICON= "ADSMAINICON";
    /**
     * Built once at class initialisation, giving "CREATE TABLE IF NOT EXISTS NotiRegistration (_id
     * INTEGER PRIMARY KEY AUTOINCREMENT, FullName TEXT, Mobile TEXT,..., ADSMAINICON TEXT);"; the
     * last append closes the statement, so a new column goes before it with the ");" moved along.
     */
    public static final String CREATE_TABLE = new StringBuilder("" +
            "CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME).append(" (").append(Id).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(FULL_NAME).append(" TEXT, ")
            .append(MOBILE_NUMBER).append(" TEXT,")
            .append(DEVICE_ID).append(" TEXT, ")
            .append(LAST_ACCESS).append(" TEXT,")
            .append(REGI_DT).append(" DATETIME, ")
            .append(USER_PASSWARD).append(" TEXT,")
            .append(EMAIL_ID).append(" TEXT,")
            .append(APP_VERSION).append(" TEXT,")
            .append(DEVICE_NAME).append(" TEXT,")
            .append(IS_ACTIVE).append(" INTEGER,")
            .append(IMEI).append(" TEXT,")
            .append(GPS_MSG).append(" TEXT,")
            .append(STATIC_IP).append(" TEXT,")
            .append(NORMAL_IMAGE_NAME).append(" TEXT,")
            .append(ALERT_IMAGE_NAME).append(" TEXT,")
            .append(VERYSENSITIVE_IMAGE_NAME).append(" TEXT,")
            .append(ADSMAINICON).append(" TEXT);").toString();

    @Override
    public UserInfoDbModel fromCursor(Cursor cursor) {
        // Every lookup is by column name, so the cursor's query must project all eighteen columns,
        // and the cursor must already sit on the row to convert.
        UserInfoDbModel userInfo = new UserInfoDbModel();
        // _id is the only column read as an int; all others, including the INTEGER isActive, are
        // read as strings.
        userInfo.setId(CursorUtils.extractIntOrNull(cursor, Id));
        userInfo.setFullName(CursorUtils.extractStringOrNull(cursor, FULL_NAME));
        userInfo.setMobileNo(CursorUtils.extractStringOrNull(cursor, MOBILE_NUMBER));
        userInfo.setDeviceId(CursorUtils.extractStringOrNull(cursor, DEVICE_ID));
        userInfo.setLastAccess(CursorUtils.extractStringOrNull(cursor, LAST_ACCESS));
        userInfo.setRegiDt(CursorUtils.extractStringOrNull(cursor, REGI_DT));
        userInfo.setUserPassword(CursorUtils.extractStringOrNull(cursor, USER_PASSWARD));
        userInfo.setEmail_Id(CursorUtils.extractStringOrNull(cursor, EMAIL_ID));
        userInfo.setAppVersion(CursorUtils.extractStringOrNull(cursor, APP_VERSION));
        userInfo.setDeviceName(CursorUtils.extractStringOrNull(cursor, DEVICE_NAME));
        userInfo.setIsActive(CursorUtils.extractStringOrNull(cursor, IS_ACTIVE));
        userInfo.setImeiNo(CursorUtils.extractStringOrNull(cursor, IMEI));
        userInfo.setGpsMsg(CursorUtils.extractStringOrNull(cursor, GPS_MSG));
        userInfo.setStaticIp(CursorUtils.extractStringOrNull(cursor, STATIC_IP));
        userInfo.setNormalImageName(CursorUtils.extractStringOrNull(cursor, NORMAL_IMAGE_NAME));
        userInfo.setAlertImageName(CursorUtils.extractStringOrNull(cursor, ALERT_IMAGE_NAME));
        userInfo.setVerySensitiveImageName(CursorUtils.extractStringOrNull(cursor, VERYSENSITIVE_IMAGE_NAME));
        userInfo.setADSMAINICON(CursorUtils.extractStringOrNull(cursor, ADSMAINICON));

        return userInfo;
    }

    @Override
    public ContentValues values(UserInfoDbModel userInfo) {
        // Seventeen puts, one per column except _id, so inserts get an AUTOINCREMENT key and
        // updates built from this never touch it.
        ContentValues values = new ContentValues();
        values.put(FULL_NAME, userInfo.getFullName());
        values.put(MOBILE_NUMBER, userInfo.getMobileNo());
        values.put(DEVICE_ID, userInfo.getDeviceId());
        values.put(LAST_ACCESS, userInfo.getLastAccess());
        values.put(REGI_DT, userInfo.getRegiDt());
        values.put(USER_PASSWARD, userInfo.getUserPassword());
        values.put(EMAIL_ID, userInfo.getEmail_Id());
        values.put(APP_VERSION, userInfo.getAppVersion());
        values.put(DEVICE_NAME, userInfo.getDeviceName());
        values.put(IS_ACTIVE, userInfo.getIsActive());
        values.put(IMEI, userInfo.getImeiNo());
        values.put(GPS_MSG, userInfo.getGpsMsg());
        values.put(STATIC_IP, userInfo.getStaticIp());
        values.put(NORMAL_IMAGE_NAME, userInfo.getNormalImageName());
        values.put(ALERT_IMAGE_NAME, userInfo.getAlertImageName());
        values.put(VERYSENSITIVE_IMAGE_NAME, userInfo.getVerySensitiveImageName());
        values.put(ADSMAINICON, userInfo.getADSMAINICON());
        return values;
    }

    /**
     * Static copy of values for use without a DAO instance; any column added to values must be
     * added here in the same way.
     */
    public static ContentValues valuesGet(UserInfoDbModel userInfo) {
        ContentValues values = new ContentValues();
        values.put(FULL_NAME, userInfo.getFullName());
        values.put(MOBILE_NUMBER, userInfo.getMobileNo());
        values.put(DEVICE_ID, userInfo.getDeviceId());
        values.put(LAST_ACCESS, userInfo.getLastAccess());
        values.put(REGI_DT, userInfo.getRegiDt());
        values.put(USER_PASSWARD, userInfo.getUserPassword());
        values.put(EMAIL_ID, userInfo.getEmail_Id());
        values.put(APP_VERSION, userInfo.getAppVersion());
        values.put(DEVICE_NAME, userInfo.getDeviceName());
        values.put(IS_ACTIVE, userInfo.getIsActive());
        values.put(IMEI, userInfo.getImeiNo());
        values.put(GPS_MSG, userInfo.getGpsMsg());
        values.put(STATIC_IP, userInfo.getStaticIp());
        values.put(NORMAL_IMAGE_NAME, userInfo.getNormalImageName());
        values.put(ALERT_IMAGE_NAME, userInfo.getAlertImageName());
        values.put(VERYSENSITIVE_IMAGE_NAME, userInfo.getVerySensitiveImageName());
        values.put(ADSMAINICON, userInfo.getADSMAINICON());
        return values;
    }

    /**
     * Returns the same constant used in CREATE_TABLE, so BaseDAO works on the table this class
     * creates.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void delete(Long id) throws DAOException {

    }

    @Override
    public UserInfoDbModel findByPrimaryKey(Long id) throws DAOException {
        return null;
    }

    @Override
    public boolean exists(Long id) throws DAOException {
        return false;
    }

}
