/*
 * Keeps a local contact list in contact.db, one table with a sync state per row. Adds write
 * operate_type 1 and server_id -1, edits write 2, setDeleteFlag writes 3, and syncSuccess either
 * removes a row flagged 3 or stores the server id with 0. queryUnSync returns every row of a
 * parent not at 0, and queryData returns a parent's rows with or without those flagged 3. All
 * instance methods reach the database through the contactDB singleton built by getInstance.
 */
package com.cymevex.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landenia.app.cascade.model.SortModel;

import java.util.ArrayList;
import java.util.List;

public class ContactDataBaseHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String DB_NAME = "contact.db";
	private static final String TABLE_NAME = "Contact";
	private static final String NAME = "name";
	private static final String NUMBER = "number";
	private static final String CONTACT_ID = "id";
	private static final String SERVER_ID = "server_id";
	private static final String OPERATE_TYPE = "operate_type";
	private static final String TIMESTEMP = "timestemp";
	private static final String PARENT_ID = "parent_id";
	private Context mContext;
	/**
	 * id autoincrements; parent_id is text and is what both query methods filter on, while
	 * timestemp holds the millisecond time as a string.
	 */
	private String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + CONTACT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + NAME + " varchar(20)," + NUMBER + " varchar(20),"
			+ SERVER_ID + " int," + OPERATE_TYPE + " int," + TIMESTEMP + " varchar(30)," +PARENT_ID+" varchar(20))";
	/**
	 * Holds whichever handle the last method fetched; each method reassigns it before use.
	 */
	private SQLiteDatabase mContactData;

	/**
	 * volatile lets the unlocked first test in getInstance see a fully built helper.
	 */
	private static volatile ContactDataBaseHelper contactDB;

	private ContactDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.mContext = context;
	}

	private ContactDataBaseHelper(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	/**
	 * The first Context passed is kept for the life of the process; later contexts are ignored.
	 */
	public static ContactDataBaseHelper getInstance(Context context) {
		if (contactDB == null) {
			synchronized (ContactDataBaseHelper.class) {
				if (contactDB == null) {
					contactDB = new ContactDataBaseHelper(context);
				}
			}
		}
		return contactDB;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void addContact(String name, String phone,int server_id,int operate_type,
			String timesTemp,String patentId) {
		// Values go in as given; operate_type and server_id are not checked.
		SQLiteDatabase contactData = contactDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		values.put(NUMBER, phone);
		values.put(OPERATE_TYPE, operate_type);
		values.put(SERVER_ID, server_id);
		values.put(TIMESTEMP, timesTemp);
		values.put(PARENT_ID, patentId);
		contactData.insert(TABLE_NAME, null, values);
	}
	public void addContact(String name, String phone,String patentId) {
		// server_id -1 and operate_type 1 put the new row into queryUnSync's results until
		// syncSuccess runs for it; the timestamp is the current time in milliseconds as text.
		addContact(name, phone, -1, 1, System.currentTimeMillis()+"",patentId);
	}

	public void UpdateContact(String name, String number,int ste_id,int server_id,
			int operate_type,String timestemp,String patentId) {
		mContactData = contactDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		values.put(NUMBER, number);
		values.put(SERVER_ID, server_id);
		values.put(OPERATE_TYPE, operate_type);	
		values.put(TIMESTEMP, timestemp);
		values.put(PARENT_ID, patentId);
		// Matches on the local id only; an id with no row updates nothing.
		mContactData.update(TABLE_NAME, values, CONTACT_ID + " = " + ste_id, null);
	}
	public void UpdateContact(String name,String number,int ste_id,int server_id,String patentId) {
		// operate_type 2 keeps an edited row in queryUnSync's results until syncSuccess.
		UpdateContact(name, number, ste_id, server_id, 2, System.currentTimeMillis()+"",patentId);
	}

	public void syncSuccess(int ste_id, int server_id){
		mContactData = contactDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		// id is the primary key, so the loop reads at most one row; with no row operate_type stays
		// -1, the else branch runs and its update matches nothing.
		Cursor cursor = mContactData.query(TABLE_NAME, new String[] {OPERATE_TYPE}, "id = "+ste_id, null, null, null, null);
        int operate_type =-1;
        while (cursor.moveToNext()) {
        	operate_type = cursor.getInt(cursor.getColumnIndex(OPERATE_TYPE));
        }
        cursor.close();
        // A row flagged 3 by setDeleteFlag is removed once syncSuccess runs for it; any other row
        // takes the server id and 0, which drops it from queryUnSync.
        if(operate_type == 3){
        	deleteContact(ste_id);
        }else{
    		values.put(SERVER_ID, server_id);
    		values.put(OPERATE_TYPE, 0);	
    		mContactData.update(TABLE_NAME, values, CONTACT_ID + " = " + ste_id, null);
        }

	}

	/**
	 * Keeps the row so the pending removal still shows in queryUnSync; queryData with
	 * isQueryServer false hides it.
	 */
	public void setDeleteFlag(int ste_id){
		mContactData = contactDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(OPERATE_TYPE, 3);	
		mContactData.update(TABLE_NAME, values, CONTACT_ID + " = " + ste_id, null);
	}
	
	/**
	 * Reads server_id before deleting so the caller gets it back; returns -1 when no row has that
	 * id.
	 */
	public int deleteContact(int ste_id) {
		int isServer_id = -1;
		mContactData = contactDB.getWritableDatabase();
		Cursor cursor = mContactData.query(TABLE_NAME, new String[] {SERVER_ID}, "id = "+ste_id, null, null, null, null);
		while (cursor.moveToNext()) {
			isServer_id = cursor.getInt(cursor.getColumnIndex(SERVER_ID));
		}
		cursor.close();
		mContactData.delete(TABLE_NAME, CONTACT_ID + " = " + ste_id, null);
		return isServer_id;
	}

	public List<SortModel> queryData(String patentId,Boolean isQueryServer) {
		List<SortModel> list = new ArrayList<SortModel>();
		mContactData = contactDB.getReadableDatabase();
		Cursor cursor = null;
		// A null isQueryServer throws NullPointerException on unboxing; true returns every row of
		// the parent including those flagged 3, false leaves those out.
		if(isQueryServer){
			// String.valueOf turns a null patentId into the text "null", so rows stored with a SQL
			// NULL parent_id are not found.
			cursor = mContactData.query(TABLE_NAME, null, "parent_id=?", new String[] {String.valueOf(patentId)}, null, null, null);
		}else{
			cursor = mContactData.query(TABLE_NAME, null, OPERATE_TYPE+"<>3"+" AND parent_id=?", new String[] {String.valueOf(patentId)}, null, null, null);
		}
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(CONTACT_ID));
			String name = cursor.getString(cursor.getColumnIndex(NAME));
			String phone = cursor.getString(cursor.getColumnIndex(NUMBER));
			int server_id = cursor.getInt(cursor.getColumnIndex(SERVER_ID));
			int operate_type = cursor.getInt(cursor.getColumnIndex(OPERATE_TYPE));
			String timesTemp = cursor.getString(cursor.getColumnIndex(TIMESTEMP));
			// parent_id is not copied into the model.
			SortModel sortModel = new SortModel();
			sortModel.setId(id);
			sortModel.setName(name);
			sortModel.setPhone(phone);
			sortModel.setServ_id(server_id);
			sortModel.setOperate_type(operate_type);
			sortModel.setTimesTemp(timesTemp);
			list.add(sortModel);
		}
		cursor.close();
		return list;
	}
	
	public List<SortModel> queryUnSync(String patentId){
		List<SortModel> list = new ArrayList<SortModel>();
		mContactData = contactDB.getReadableDatabase();
		// operate_type <> 0 covers the 1, 2 and 3 written by the add, update and delete-flag
		// methods, i.e. every change syncSuccess has not yet settled.
		Cursor cursor = mContactData.query(TABLE_NAME, null, OPERATE_TYPE+"<>0"+" AND parent_id=?", new String[] {String.valueOf(patentId)}, null, null, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(CONTACT_ID));
			String name = cursor.getString(cursor.getColumnIndex(NAME));
			String phone = cursor.getString(cursor.getColumnIndex(NUMBER));
			int server_id = cursor.getInt(cursor.getColumnIndex(SERVER_ID));
			int operate_type = cursor.getInt(cursor.getColumnIndex(OPERATE_TYPE));
			String timesTemp = cursor.getString(cursor.getColumnIndex(TIMESTEMP));
			SortModel sortModel = new SortModel();
			sortModel.setId(id);
			sortModel.setName(name);
			sortModel.setPhone(phone);
			sortModel.setServ_id(server_id);
			sortModel.setOperate_type(operate_type);
			sortModel.setTimesTemp(timesTemp);
			list.add(sortModel);
		}
		cursor.close();
		return list;
	}
/**
 * Deletes all contacts and resets the id sequence.
 */
	public void clearFeedTable(){  
	    String sql = "DELETE FROM "+TABLE_NAME;  
	    SQLiteDatabase db = contactDB.getWritableDatabase();  
	    db.execSQL(sql);  
	    // DELETE FROM leaves the AUTOINCREMENT counter in sqlite_sequence, so without this the
	    // next added row would continue past the old highest id instead of starting at 1.
	    revertSeq();  
	    // Later methods reopen the database through getWritableDatabase or getReadableDatabase.
	    contactDB.close();  
	}  
	/**
	 * Resets the autoincrement sequence of the contact table.
	 */
	private void revertSeq(){  
	    // If Contact never received an insert there is no row for it in sqlite_sequence and this
	    // update changes nothing.
	    String sql = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME + "'";  
	    SQLiteDatabase db = contactDB.getWritableDatabase();  
	    db.execSQL(sql);  
	    contactDB.close();  
	}  	
}
