/*
 * Keeps one static SQLiteDatabase for user records, opened from the name and models captured when
 * the first helper is built. Later getInstance calls return that same helper, whatever they pass.
 * The tables are made by running each model's create statement once, when the file is new. On top
 * of the database the helper offers a one-column status update and a transactional
 * update-or-insert of user rows, and both wrap failures in DAOException.
 */
package com.pelmeno.habronnotificationapp.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.UserInfoDbModel;
import com.pelmeno.habronnotificationapp.utils.ConstantString;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

import java.util.List;

/**
 * Wraps the user database (NotiRegistration), the twin of NotifyDbHelper for the messages
 * database. The first getInstance call with a configuration opens it.
 */
public class UserInfoDbHelper {
	/**
	 * Static and set only by the configured getInstance. The constructor skips opening the
	 * database while it is null.
	 */
	private static List<DbModel> models;
	/**
	 * Public and mutable. The configured getInstance overwrites it before the first helper is
	 * built, and OpenHelper reads it at that moment.
	 */
	public static String DATABASE_NAME = ConstantString.USER_INFO_DB_HELPER;
	private final static int DATABASE_VERSION = 1;
	/**
	 * Once set, getInstance never replaces it, so a configuration passed after the first call is
	 * ignored.
	 */
	private static UserInfoDbHelper dbHelper = null;
	/**
	 * Null when the constructor skipped opening; getSQLiteDatabase then returns null.
	 */
	private SQLiteDatabase db;

	private UserInfoDbHelper(Context context) {
		if (DATABASE_NAME != null && models != null) {
			db = new OpenHelper(context).getWritableDatabase();
		}
	}

	public static UserInfoDbHelper getInstance(Context context, DbConfiguration dbConfiguration) {
		if (dbHelper == null) {
			UserInfoDbHelper.DATABASE_NAME = dbConfiguration.getDatabaseName();
			UserInfoDbHelper.models = dbConfiguration.getModels();
			dbHelper = new UserInfoDbHelper(context);
		}
		return dbHelper;
	}

	/**
	 * After the first helper exists the context is not read, which is why callers can pass null.
	 * If this overload runs first, the database opens only if a name and models were already in
	 * place.
	 */
	public static UserInfoDbHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new UserInfoDbHelper(context);
		}
		return dbHelper;
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			// Reads the static name when the helper is built, so the name must be set before that.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created, once per model and in list order.
			for (DbModel m : models) {
				db.execSQL(m.getCreateStatement());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Not reached while DATABASE_VERSION stays 1, since an upgrade needs a lower stored
			// version.
			onCreate(db);
		}
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return db;
	}

	public boolean UpdateStatusUser(String tableName, String whereColumnName, String whereColumnValue, String statusColumnName, String statusColumnValue) throws DAOException {
		try {
			ContentValues values = new ContentValues();
			values.put(statusColumnName, statusColumnValue);
			// The column names are joined into the SQL and only the two values are bound. The
			// result is true when at least one row changed.
			return db.update(tableName, values, whereColumnName + " = ?", new String[]{whereColumnValue}) > 0;
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Updates the row whose unique column holds the model's value, or inserts the model when none
	 * does. One transaction: a failing model rolls back the whole list.
	 */
	public void createOrUpdateUserInfoBulkInsert(List<UserInfoDbModel> userInfoList, String unique) throws DAOException {
		try {
			db.beginTransaction();
			for (UserInfoDbModel userInfo : userInfoList) {
				ContentValues values = UserInfo.valuesGet(userInfo);
				// The match is decided by the unique column's value in the model's own values, so
				// a model without that value is always inserted.
				String[] whereArgs = {values.getAsString(unique)};
				// Tries an update first and inserts only when no row matched. For example, with
				// two models where one key already exists, that row is updated; the other's update
				// returns 0, so it is inserted. An insert that breaks a constraint throws, and the
				// transaction is then left unmarked.
				if (whereArgs[0] == null || db.update(UserInfo.TABLE_NAME, values, unique + " = ?", whereArgs) == 0) {
					db.insertOrThrow(UserInfo.TABLE_NAME, null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DAOException(e);
		} finally {
			// Ending without setTransactionSuccessful rolls back every row written in this call.
			db.endTransaction();
		}
	}
}
