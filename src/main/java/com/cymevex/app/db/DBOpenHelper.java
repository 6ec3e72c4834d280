/*
 * Owns the SQLite database MY.db: the single instance from getInstance opens it for writing during
 * construction, which makes SQLiteOpenHelper run onCreate on first open and create all six tables
 * from the DDL strings held in fields. T_USER is built from UserColumns names, while T_BINDER uses
 * the names BindColumns and BindProvider read. getDb hands out the handle opened in the
 * constructor.
 */
package com.cymevex.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymevex.app.framework.MyApplication;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "MY.db";
	private static final int DATABASE_VERSION = 1;
	private static DBOpenHelper instance = null;
	private static Object obj = new Object();
	private SQLiteDatabase sqliteDb = null;
	private final String T_USERUNREAD = "create table T_USERUNREAD (ID varchar(32) PRIMARY KEY,"
			+ "USER_ID varchar(10),UN_READ_COUNT varchar(10),"
			+ "FROM_ID varchar(10),OTHER_TYPE varchar(10))";
	private final String T_USER = "create table " + UserColumns.TABLE_NAME
			+ " (" + UserColumns._ID+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ UserColumns.USER_NAME + " varchar(100),"+ UserColumns.USER_PWD + " varchar(100),"
			+ UserColumns.USER_PHONE + " varchar(50)," + UserColumns.HEAD_URL
			+ " varchar(500)," + UserColumns.USER_SEX + " integer,"
			+ UserColumns.USER_ID + " varchar(50)," + UserColumns.USER_NUMBER
			+ " varchar(50)," + UserColumns.USER_THIRDPARTY_NUMBER
			+ " varchar(50)," + UserColumns.USER_SIGNATURE + " varchar(50)"
			+ ")";
	private final String T_BINDER = "create table T_BINDER (ID varchar(32) PRIMARY KEY,"
			+ "BINDER_NAME varchar(100),BINDER_PHONE varchar(20),"
			+ "BINDER_ACCOUNT varchar(20),BINDER_ID varchar(32),"
			+ "BIND_STATUS varchar(10),HEAD_PHOTO varchar(100),"
			+ "CREATE_TIME varchar(30),DEFAULT_BIND varchar(10), "
			+ "BIND_REQUEST_FLAG varchar(10) , APPLY_ID varchar(10) , "
			+ "CALLREMIND_STATUS varchar(10) , LOVE_STAR varchar(10) , "
			+ "REMOTE_ITEMS varchar(2000) , QUICK_CONTACTER_COUNT varchar(10))";
	private final String T_PRO = "create table T_PRO (ID varchar(32) PRIMARY KEY,"
			+ "PRO_NAME varchar(100),PRO_URL varchar(100),UER_ID varchar(32),"
			+ "PRO_PRICE varchar(100),PRO_PROID varchar(100),"
			+ "PRO_PROIMAGEURL varchar(100),PRO_PROCOUNT varchar(100),"
			+ "PRO_FAVORIT varchar(10))";
	private final String T_PHOTO_UPLOADER = "create table T_PHOTO_UPLOADER (ID varchar(32) PRIMARY KEY,"
			+ "UER_ID varchar(32),PHOTO_ID varchar(100), "
			+ "UPLOADER_NAME varchar(100), UPLOADER_HEAD varchar(100),"
			+ "UPLOAD_TIME varchar(32))";
	private final String T_PHOTO_DETAIL = "create table T_PHOTO_DETAIL (ID varchar(32) PRIMARY KEY,"
			+ "UER_ID varchar(32),PHOTO_ID varchar(100) , "
			+ "PHOTO_DETAIL_ID varchar(100), PHOTO_URL varchar(100), "
			+ "TIME varchar(32))";

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here makes table creation or upgrade happen during construction, on the caller's
		// thread, instead of on first use.
		sqliteDb = this.getWritableDatabase();
	}

	/**
	 * Locks both the class and obj; the first call fixes the Context, falling back to the
	 * MyApplication instance when null, and later calls return that instance whatever they pass.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		synchronized (obj) {
			if (instance == null) {
				instance = new DBOpenHelper(context == null ? MyApplication
						.getInstance() : context);
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	private void createTable(SQLiteDatabase db) {
		db.execSQL(T_BINDER);
		db.execSQL(T_USER);
		db.execSQL(T_USERUNREAD);
		db.execSQL(T_PRO);
		db.execSQL(T_PHOTO_UPLOADER);
		db.execSQL(T_PHOTO_DETAIL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Applies each version step above the old one in order; for old 1 and new 3 it runs i=2
		// then i=3, and only step 2 has work. With DATABASE_VERSION at 1 no step runs.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			switch (i) {
			case 2:
				db.execSQL(T_USER);
				break;
			}
		}
	}

	/**
	 * Returns the handle opened in the constructor; getWritableDatabase either returned it or the
	 * constructor threw, so it is not null here.
	 */
	public SQLiteDatabase getDb() {
		return sqliteDb;
	}

}
