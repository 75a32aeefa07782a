/*
 * Wraps one SQLite database for the notification app. Static configuration (database name, table
 * models and an optional file path) is set through getInstance or init. The constructor then opens
 * the database in one of two ways: through the nested SQLiteOpenHelper, which creates tables from
 * the models and migrates by version, or directly from a file path. Every query and write method
 * below uses the resulting db handle, so a helper built before configuration has a null handle.
 * Messages live in NotificationLog and ads in AdsList, and setting Status to 'Deleted' hides rows
 * from the list queries instead of removing them.
 */
package com.pelmeno.habronnotificationapp.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelmeno.habronnotificationapp.db.dao.AdsList;
import com.pelmeno.habronnotificationapp.db.dao.Message;
import com.pelmeno.habronnotificationapp.db.models.AdsListDbModel;
import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.db.models.SenderListDbModel;
import com.pelmeno.habronnotificationapp.utils.ConstantString;
import com.pelmeno.habronnotificationapp.utils.LogUtils;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

import java.util.ArrayList;
import java.util.List;

public class NotifyDbHelper {
	/**
	 * Shared by all instances and set by init, getInstance or setModels. onCreate reads it to
	 * create one table per model, and delete() reads it to clear every table; while it is null the
	 * constructor opens nothing.
	 */
	private static List<DbModel> models;
	public static String DATABASE_NAME = ConstantString.NOTIFICATION_DB_HELPER;
	private final static String TAG = NotifyDbHelper.class.getSimpleName();
	/**
	 * When non-null, the file is opened at databasePath+DATABASE_NAME, a plain string join, so the
	 * path needs its own trailing separator. That route bypasses the open helper's onCreate and
	 * onUpgrade.
	 */
	private static String databasePath = null;
	private static NotifyDbHelper dbHelper = null;
	private SQLiteDatabase db;
	private DbConfiguration dbConfiguration = null;
	/**
	 * Raising this makes the open helper call onUpgrade with the stored version as oldVersion, so
	 * the switch there needs a case for each new step.
	 */
	private final static int DATABASE_VERSION = 4;
	/**
	 * Holds only the statement from the latest insert call; each call closes the previous one
	 * before compiling anew.
	 */
	private SQLiteStatement insertStmt;
	private static OpenHelper openHelper;
	private Context context;

	public NotifyDbHelper(Context context) {
		this.context = context;
		// Without both a name and models the handle stays null, so the static configuration has to
		// be set before construction for any query below to run.
		if(DATABASE_NAME != null && models != null){
			openHelper = new OpenHelper(this.context);
			openHelper.close();
			if(db != null && db.isOpen()){
				db.close();
				openHelper.close();
			}
			// getWritableDatabase creates the file and runs onCreate or onUpgrade as needed, while
			// the direct open works on an existing file in read-write mode.
			if(databasePath == null)
				db = openHelper.getWritableDatabase();
			else
				db = SQLiteDatabase.openDatabase(databasePath+DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		}else{
			Log.d(TAG, "Initialized an empty helper.");
		}
	}
	
	/**
	 * Writes the configuration into the static fields shared by every instance and returns a fresh
	 * helper; the cached singleton is neither reused nor replaced.
	 */
	public synchronized NotifyDbHelper init(Context context, DbConfiguration dbConfiguration){
		NotifyDbHelper.DATABASE_NAME = dbConfiguration.getDatabaseName();
		NotifyDbHelper.models = dbConfiguration.getModels();
		NotifyDbHelper.databasePath = dbConfiguration.getDatabasePath();
		return new NotifyDbHelper(context);
	}

	/**
	 * Configuration is applied only on the first call. Once dbHelper exists, later configurations
	 * are ignored and the cached helper is returned.
	 */
	public static NotifyDbHelper getInstance(Context context, DbConfiguration dbConfiguration){
		if(dbHelper == null){
			NotifyDbHelper.DATABASE_NAME = dbConfiguration.getDatabaseName();
			NotifyDbHelper.models = dbConfiguration.getModels();
			NotifyDbHelper.databasePath = dbConfiguration.getDatabasePath();
			dbHelper = new NotifyDbHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Depends on static configuration set earlier; called first, it caches a helper whose handle
	 * is null.
	 */
	public static NotifyDbHelper getInstance(Context context){
		if(dbHelper == null){
			dbHelper = new NotifyDbHelper(context);
		}
		return dbHelper;
	}
	
	private class OpenHelper extends SQLiteOpenHelper {
	private final static String TAG = "OpenHelper";
	private String sql;
	OpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each model supplies its own CREATE statement, run in list order; null models create
		// nothing.
		if(models != null){
			for (DbModel m : models) {
				db.execSQL(m.getCreateStatement());
				LogUtils.logE(TAG, "created table "+m.getTableName());
			}
		}

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step from the old version on is applied, falling through to the last
		switch(oldVersion){
			// Example: a database stored at version 2 skips case 1 and runs cases 2 and 3, adding
			// flag to AdsList and attUrl to NotificationLog.
			case 1: db.execSQL("alter table NotificationLog add COLUMN flag INTEGER DEFAULT 1 ");
			case 2: db.execSQL("alter table AdsList add COLUMN flag INTEGER DEFAULT 1 ");
			case 3: db.execSQL("alter table NotificationLog add COLUMN attUrl TEXT ");
		}
		Log.d("upgrading database", DATABASE_NAME);
		// After the column steps, every model's create statement is run again on the upgraded
		// database.
		onCreate(db);
	}
}

	public int getMaxIDByField(String tableName, String fieldName){
		int value = 0;
		// The inner ifnull counts null field values as 0, and the outer one gives 0 for an empty
		// table. For example, values null, 3 and 7 give 7, and no rows give 0. The table and field
		// names are joined into the SQL text, not bound.
		String sql = "select ifnull(max(ifnull("+fieldName+",0)),0) from "+tableName;
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
 	         do {  
 	        	value = c.getInt(0);
 	         } while (c.moveToNext());
         }
		c.close();
		return value;
		}
	public void close(){
		if (db != null) {
			db.close();			
		}
	}

	public List<MessageDbModel> findAllByFieldMessageItemDesc(String senderName, String senderIdNo){
		Cursor cursor=null;
		List<MessageDbModel> list;
		try {
			// The sender name is trimmed on both sides, but only the stored FromSenderId is
			// trimmed, so senderIdNo must arrive without surrounding spaces to match.
			String sql = "select * from NotificationLog " +
					"where RTrim(LTrim(FromSenderId)) = ? " +
					"and RTrim(LTrim(FromSender)) = RTrim(LTrim(?))\n" +
					"and status <> 'Deleted' " +
					"order by ID desc ";
			LogUtils.logE(TAG, "NotificationLog count:" + sql);

			cursor= db.rawQuery(sql, new String[]{senderIdNo, senderName});
			list= new ArrayList<MessageDbModel>();
			if(cursor.moveToFirst())
			{
				do {
					MessageDbModel is = new MessageDbModel();
					// Reads by position from select *, so indexes 0 to 9 follow the table's column
					// order: id, message id, sender, text, date, sender id, expiry, status, flag,
					// attUrl. The message id is read as an int and turned back into text.
					is.setId(cursor.getInt(0));
					is.setMsgId(String.valueOf(cursor.getInt(1)));
					is.setFromSender(cursor.getString(2));
					is.setMessage(cursor.getString(3));
					is.setMsgDt(cursor.getString(4));
					is.setFromSenderId(cursor.getString(5));
					is.setExpD(cursor.getString(6));
					is.setMsgStatus(cursor.getString(7));
					is.setFlag(cursor.getString(8));
					is.setAttUrl(cursor.getString(9));
					list.add(is);
				} while (cursor.moveToNext());
			}
		}finally{
			if(cursor != null)
				cursor.close();	
		}
		return list;
	}

	public List<MessageDbModel> GetAllByFieldNotDeletedMessageDesc(){
		Cursor cursor=null;
		List<MessageDbModel> list;
		try {
			// Uses the same row mapping as findAllByFieldMessageItemDesc, but covers every
			// non-deleted message from all senders, highest ID first.
			String sql = "select * from NotificationLog " +
					"where status <> 'Deleted' " +
					"order by ID desc ";
			LogUtils.logE(TAG, "NotificationLog count:" + sql);

			cursor= db.rawQuery(sql, null);
			list= new ArrayList<MessageDbModel>();
			if(cursor.moveToFirst())
			{
				do {
					MessageDbModel is = new MessageDbModel();
					is.setId(cursor.getInt(0));
					is.setMsgId(String.valueOf(cursor.getInt(1)));
					is.setFromSender(cursor.getString(2));
					is.setMessage(cursor.getString(3));
					is.setMsgDt(cursor.getString(4));
					is.setFromSenderId(cursor.getString(5));
					is.setExpD(cursor.getString(6));
					is.setMsgStatus(cursor.getString(7));
					is.setFlag(cursor.getString(8));
					is.setAttUrl(cursor.getString(9));
					list.add(is);
				} while (cursor.moveToNext());
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return list;
	}


	public List<AdsListDbModel> findAllByFieldAdsItemDesc(){
		Cursor cursor=null;
		List<AdsListDbModel> list;
		try {
			String sql = "select * from AdsList " +
					"where  Status <> 'Deleted' " +
					"order by MDateTime desc";
			LogUtils.logE(TAG, "AdsList count:" + sql);

			cursor= db.rawQuery(sql, null);
			list= new ArrayList<AdsListDbModel>();
			if(cursor.moveToFirst())
			{
				do {
					AdsListDbModel is = new AdsListDbModel();
					// Positions 0 to 9 follow the AdsList column order: id, ads id, sender, url,
					// type, date, sender id, expiry, status, flag.
					is.setId(cursor.getInt(0));
					is.setAdsId(String.valueOf(cursor.getInt(1)));
					is.setFromSender(cursor.getString(2));
					is.setAdsUrl(cursor.getString(3));
					is.setType(cursor.getString(4));
					is.setMsgDt(cursor.getString(5));
					is.setFromSenderId(cursor.getString(6));
					is.setExpD(cursor.getString(7));
					is.setMsgStatus(cursor.getString(8));
					is.setFlag(cursor.getString(9));
					list.add(is);
				} while (cursor.moveToNext());
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return list;
	}

	public List<SenderListDbModel> findAllByFieldSenderList(String sMSISDN){
		Cursor cursor=null;
		List<SenderListDbModel> list;
		try {
			// Alls groups non-deleted messages by sender name and id, keeping the latest MDateTime
			// and highest ID. Delv counts Delivered rows per sender name only, so two ids sharing
			// a name get the same count. The last join fetches the Message text of the row with
			// that highest ID.
			String sql = "Select Alls.FromSender,Alls.FromSenderId,Alls.MDatetime,Delv.Cnts as UnRead , NotificationLog.Message, Alls.Id from\n" +
					"(\n" +
					"select FromSender,NotificationLog.FromSenderId as FromSenderId, Max(MDateTime) as MDatetime,MAx(ID) as ID  from NotificationLog  where  Status <> 'Deleted' group by FromSender,FromSenderId ) Alls\n" +
					"Left Join \n" +
					"(\n" +
					"select FromSender,Count(*) as Cnts,Max(MDateTime) as MDatetime,MAx(ID) as ID\n" +
					"from NotificationLog\n" +
					"where Status = 'Delivered' and Status <> 'Deleted'\n" +
					"group by FromSender  ) Delv\n" +
					"on \n" +
					"Alls.FromSender = Delv.FromSender\n" +
					"Left join \n" +
					"NotificationLog\n" +
					"on \n" +
					"NotificationLog.id = Alls.id \n" +
					"Order by Alls.Mdatetime desc";

			LogUtils.logE(TAG, "Message count:" + sql);

			cursor= db.rawQuery(sql, null);
			list= new ArrayList<SenderListDbModel>();
			if(cursor.moveToFirst())
			{
				do {
					SenderListDbModel is = new SenderListDbModel();

					// UnRead at index 3 is null for a sender with no Delivered rows, because the
					// left join to Delv finds no match.
					is.setFromSenderName(cursor.getString(0));
					is.setFromSenderId(cursor.getString(1));
					is.setMessageDateTime(cursor.getString(2));
					is.setMessageDeliverCount(cursor.getString(3));
					is.setNewMessage(cursor.getString(4));
					is.setNewMessageId(cursor.getString(5));
					list.add(is);
				} while (cursor.moveToNext());
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return list;
	}

	public List<SenderListDbModel> SearchSenderList(String searchText){
		Cursor cursor=null;
		List<SenderListDbModel> list;
		try {
			String sql = "Select FromSender,MDatetime,Message,ID,FromSenderId from NotificationLog " +
					"where Status <> 'Deleted' " +
					"and  (FromSender " +
					"like ? " +
					"or Message " +
					"like" +
					" ?)";
			LogUtils.logE(TAG, "Message count:" + sql);

			// Both placeholders get the text wrapped in %, so it matches anywhere in the sender or
			// the message. A null searchText becomes the text null through Java string joining.
			cursor= db.rawQuery(sql, new String[]{"%"+searchText+"%", "%"+searchText+"%"});
			list= new ArrayList<SenderListDbModel>();
			if(cursor.moveToFirst())
			{
				do {
					SenderListDbModel is = new SenderListDbModel();

					is.setFromSenderName(cursor.getString(0));
					is.setMessageDateTime(cursor.getString(1));
					is.setNewMessage(cursor.getString(2));
					is.setNewMessageId(cursor.getString(3));
					is.setFromSenderId(cursor.getString(4));
					list.add(is);
				} while (cursor.moveToNext());
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return list;
	}

	public List<AdsListDbModel> findAllByFieldAdsList(){
		Cursor cursor=null;
		List<AdsListDbModel> list;
		try {
			// Alls counts Delivered or Read messages per sender along with their latest time, and
			// Delv counts only Delivered ones. The final inner join keeps the log rows whose
			// MDateTime equals that latest time, so a sender whose latest time is shared by two
			// rows yields two rows.
			String sql = "Select Alls.FromSender,alls.Cnts as AllCnts,Delv.Cnts as DelvCnts,Alls.MDatetime as LstMessageOn ,NotificationLog.Message  from \n" +
					"(select FromSender,Count(*) as Cnts,Max(MDateTime) as MDatetime from NotificationLog where Status = 'Delivered' Or Status = 'Read' group by FromSender) Alls\n" +
					"LEft join \n" +
					"(select FromSender,Count(*) as Cnts,Max(MDateTime) as MDatetime from NotificationLog where Status = 'Delivered'  group by FromSender ) Delv\n" +
					"on alls.FromSender = delv.FromSender\n" +
					"join NotificationLog on Alls.FromSender = NotificationLog.FromSender and Alls.MDatetime = NotificationLog.MDateTime\n" +
					"order by alls.MDatetime desc";

			LogUtils.logE(TAG, "Message count:" + sql);

			cursor= db.rawQuery(sql, null);
			list= new ArrayList<AdsListDbModel>();
			if(cursor.moveToFirst())
			{
				do {
					AdsListDbModel is = new AdsListDbModel();
					list.add(is);
				} while (cursor.moveToNext());
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return list;
	}

	public SQLiteDatabase getSQLiteDatabase(){
		// Reopens the handle only when it exists but was closed, using the route the constructor
		// chose; a null handle is returned unchanged.
		if(db != null && !db.isOpen()){
			if(databasePath == null)
				db = openHelper.getWritableDatabase();
			else
				db = SQLiteDatabase.openDatabase(databasePath+DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return db;
	}
	
	/**
	 * Each bind fills the placeholder at i+1 as text, so binds must match the placeholders of sql
	 * one for one.
	 */
	public boolean insert(String sql, String[] binds){
		if(insertStmt != null)
			insertStmt.close();
		insertStmt = db.compileStatement(sql);
		for(int i = 0; i < binds.length; i++){
			insertStmt.bindString(i+1, binds[i]);
		}
		// executeInsert returns the new rowid, or -1 on failure, so true means a row went in with
		// a positive rowid.
		return insertStmt.executeInsert() > 0L;
	}
	
	/**
	 * fields and values are parallel arrays read up to fields.length. Returns true when at least
	 * one row matched whereClause.
	 */
	public boolean update(String tableName, String[] fields, String[] values, String whereClause, String[] whereArgs){
		int count = fields.length;
		ContentValues contentValues = new ContentValues(count);
		for(int i = 0; i < count; i++){
		contentValues.put(fields[i], values[i]);
		}
		return db.update(tableName, contentValues, whereClause, whereArgs) > 0;
	}
	
	public boolean delete(String tableName, String whereClause, String[] whereArgs){
		return db.delete(tableName, whereClause, whereArgs) > 0;
	}
	
	/**
	 * Empties every table named by the models while keeping the tables; it needs models to be set.
	 */
	public void delete(){
		for (DbModel m : models) {
			db.delete(m.getTableName(), null, null);
		}
	}

	/**
	 * Every column is read as a string by name, and each value is logged as it is read.
	 */
	public List<Object[]> parseCursorToList(Cursor cursor){
		List<Object[]> list = new ArrayList<Object[]>();
		String[] headers = cursor.getColumnNames();
		if(cursor.moveToFirst()){
			do{
				Object[] row = new Object[headers.length];
				int i = 0;
				for(String columnName : headers){
					row[i++] = cursor.getString(cursor.getColumnIndex(columnName));
					Log.d("size", String.valueOf(row[i-1]));
					}
				list.add(row);
				}while(cursor.moveToNext());
			}
		// The cursor is closed here, so the close checks in both select methods find it already
		// closed.
		cursor.close();
		return list;
	}

	public List<Object[]> select(String tableName){
		Cursor cursor = db.query(tableName, new String[]{"*"}, null, null, null, null, null);
		List<Object[]> list = parseCursorToList(cursor);
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		return list;
	}

	public List<Object[]> select(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		List<Object[]> list = parseCursorToList(cursor);
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		return list;
	}
	
	/**
	 * Expects the table to have a column named _id.
	 */
	public int getMaxID(String tableName){
		int value = 0;
		String maxMemberIdQuery = "SELECT MAX(_id) FROM "+tableName;
		Cursor cursor = db.rawQuery(maxMemberIdQuery, null);
		if(cursor.moveToFirst()){
			do{
				value = cursor.getInt(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return value;
	}
	
	public boolean UpdateStatusMessage(String tableName, String whereColumnName, String whereColumnValue, String statusColumnName, String statusColumnValue) throws DAOException{
		Cursor cursor = null;
		try{
			// Only the status and match values are bound; the table and column names are joined
			// into the SQL. The statement runs through rawQuery rather than update, so the result
			// is whether the cursor has a first row, not a count of changed rows.
			cursor = db.rawQuery("update "+tableName+" set "+statusColumnName+" = ? where "+whereColumnName+"= ?", new String[]{statusColumnValue, whereColumnValue});
			return cursor.moveToFirst();
		}catch(Exception e){
			throw new DAOException(e);
		}finally{
			if(cursor != null)
				cursor.close();	
		}
	}
	
	public boolean DeleteStatusMessage(String tableName, String whereColumnName, String whereColumnValue) throws DAOException{
		Cursor cursor = null;
		try{
			// Removes matching rows outright, unlike the Status 'Deleted' marking used elsewhere.
			// The result again comes from moveToFirst on the rawQuery cursor.
			cursor = db.rawQuery("Delete from "+tableName+" where "+whereColumnName+"= ?", new String[]{whereColumnValue});
			return cursor.moveToFirst();
		}catch(Exception e){
			throw new DAOException(e);
		}finally{
			if(cursor != null)
				cursor.close();	
		}
	}
	public boolean DeleteExpMessage(String date) throws DAOException{
		Cursor cursor = null;
		try{
			// Rebuilds a year-month-day string from ExpD characters 1 to 4, 6 to 7 and 9 to 10, so
			// ExpD must hold the year, month and day at those positions. Rows expiring on or
			// before the given date are removed outright.
			cursor = db.rawQuery("delete\n" +
					"FROM NotificationLog\n" +
					" Where Date(substr(ExpD,1,4)||'-'||substr(ExpD,6,2)||'-'||substr(ExpD,9,2)) <= Date(?) ", new String[]{date});
			return cursor.moveToFirst();
		}catch(Exception e){
			throw new DAOException(e);
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}
	public int getCount(String tableName){
		int value = 0;
		String countQuery = "SELECT count(*) FROM "+tableName;
		Cursor cursor = db.rawQuery(countQuery, null);
		if(cursor.moveToFirst()){
			do{
				value = cursor.getInt(0);
            }while(cursor.moveToNext());
		}
		cursor.close();
		return value;
	}
	
	public int getAdsCount(String status){
		int value = 0;
		String countQuery = "select count(*) from AdsList where status=?";
		Cursor cursor = db.rawQuery(countQuery, new String[]{status});
		if(cursor.moveToFirst()){
			do{
				value = cursor.getInt(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return value;
	}
	
	public boolean isNotEmpty(String tableName){
		Cursor cursor = null;
		boolean status = false;
		try{
			String query = "select * from "+tableName;
			cursor = db.rawQuery(query, null);
			// True when the table has at least one row.
			return cursor.moveToFirst();
		}catch(Exception e){
			LogUtils.logE("Exception in isNotEmpty", e.getMessage());
		}finally{
			if(cursor != null)
				cursor.close();
		}
		// Reached only after an exception, so any failure, including an unknown table name, reads
		// as empty.
		return status;
	}
	
	public int findUnreadMessageCount(){
		int count = 0;
		Cursor cursor = null;
		try{
			// Counts both Sent and Delivered rows; Read, Deleted and other statuses are left out.
			cursor = db.rawQuery("select count(Status) from NotificationLog where Status='Delivered' Or Status='Sent'", null);
			if(cursor.moveToFirst()){
				do{
					count = cursor.getInt(0);
					}while(cursor.moveToNext());
			    }
				
		}finally{
			if(cursor != null)
				cursor.close();	
		}
		return count;
	}
	public void deletemessage(String TABLE, String Column_Name, String Column_value)
	{
		try{
			LogUtils.logE(TAG, "Delete Query: " + TABLE + " " + Column_Name + " " + Column_value);
			// Exceptions are printed and swallowed, so callers get no sign of failure.
			db.delete(TABLE, " " + Column_Name + " = ? ", new String[]{Column_value});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean deleteSenderMessage(String senderId) throws DAOException{
		Cursor cursor = null;
		try{
			// Soft delete: the rows stay in the table, but the message list and search queries
			// above skip Status 'Deleted'.
			String sql = "update NotificationLog set Status='Deleted' where FromSenderId = ? ";
			LogUtils.logE(TAG, sql);
			cursor = db.rawQuery(sql, new String[]{senderId});
			return cursor.moveToFirst();
		}catch(Exception e){
			LogUtils.logE("Exception: ", e.getMessage());
			throw new DAOException(e);
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}

	public boolean UpdateDeleteStatus(String tableName, String whereColumnName, String whereColumnValue, String statusColumnName, String statusColumnValue) throws DAOException{
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("update "+tableName+" set "+statusColumnName+" = ? where "+whereColumnName+"= ?", new String[]{statusColumnValue, whereColumnValue});
			return cursor.moveToFirst();
		}catch(Exception e){
			throw new DAOException(e);
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}

	// Insert new Message
	public void createMessage(MessageDbModel message) throws DAOException {
		// The second argument is passed to SQLiteDatabase.insert as its nullColumnHack. The row id
		// that insert returns is not used.
		db.insert("NotificationLog", "0.0", Message.valuesGet(message));
	}

	// Update Message
	public void updateMessage(MessageDbModel message) throws DAOException{
		// Matches rows on the MSG_ID column against the model's msgId; if no row matches, nothing
		// changes and no error is raised.
		db.update("NotificationLog", Message.valuesGet(message), Message.MSG_ID + " = ?", whereArgsFor(message.getMsgId()));
	}


	public void createOrUpdateMessage(MessageDbModel message, String unique) throws DAOException {
		// unique names the column looked up with msgId. It needs to be the column that
		// updateMessage matches on, or the check and the update reach different rows.
		if(existsMessage(unique, message.getMsgId())){
			updateMessage(message);
		}else{
			createMessage(message);
		}
	}


	public boolean existsMessage(String unique, String id) throws DAOException{
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select "+unique+" from NotificationLog where "+unique+" = ? ", new String[]{id});
			return cursor.moveToFirst();
		}catch(Exception ex){
			throw new DAOException(ex);

		}finally{
			if (cursor != null)
				cursor.close();
		}
	}



	public void createOrUpdateMessageBulkInsert(List<MessageDbModel> messageList, String unique) throws DAOException {
		try{
			// If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back
			// the whole batch.
			db.beginTransaction();
			for (MessageDbModel message : messageList) {

				createOrUpdateMessage(message, unique);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}

	}



	// Insert new Ads
	public void createAds(AdsListDbModel adsList) throws DAOException {
		db.insert("AdsList", "0.0", AdsList.valuesGet(adsList));
	}

	// Update Ads
	public void updateAds(AdsListDbModel adsList) throws DAOException{
		// Matches rows on the ADS_ID column against the model's ads id.
		db.update("AdsList", AdsList.valuesGet(adsList), AdsList.ADS_ID + " = ?", whereArgsFor(adsList.getAdsId()));
	}


	public void createOrUpdateAds(AdsListDbModel adsList, String unique) throws DAOException {
		// As with messages, unique must be the column compared with the ads id, the same one that
		// updateAds matches on.
		if(existsAds(unique, adsList.getAdsId())){
			updateAds(adsList);

		}else{
			createAds(adsList);
		}

	}


	public boolean existsAds(String unique, String id) throws DAOException{
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select "+unique+" from AdsList where "+unique+" = ? ", new String[]{id});
			return cursor.moveToFirst();
		}catch(Exception ex){
			throw new DAOException(ex);

		}finally{
			if (cursor != null)
				cursor.close();
		}
	}



	public void createOrUpdateAdsBulkInsert(List<AdsListDbModel> adsList, String unique) throws DAOException {
		try{
			// One transaction covers the whole list, so an exception from any item undoes every
			// earlier item.
			db.beginTransaction();
			for (AdsListDbModel aList : adsList) {

				createOrUpdateAds(aList, unique);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}

	}



	public List<DbModel> getModels() {
		return models;
	}

	private void setModels(List<DbModel> models) {
		NotifyDbHelper.models = models;
	}
	// Utility
	protected String[] whereArgsFor(String id) {
		// Wraps one id as the selection arguments for a single ? placeholder.
		String[] args = { id };
		return args;
	}
}
