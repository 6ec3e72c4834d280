package com.cymevex.app.recharge;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 号码归属地库 mob_location(_id 号段前7位, location)，首次打开时从 assets/mob_location.csv 载入
 */
public class DBHelper {

	public static final String DB_NAME = "mob_location.db";

	public SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists mob_location (_id varchar(7) PRIMARY KEY, location varchar(50))");
		if (DatabaseUtils.queryNumEntries(db, "mob_location") == 0) {
			db.beginTransaction();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("mob_location.csv"), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					String[] row = line.split(",", 2);
					if (row.length == 2) {
						db.execSQL("insert or replace into mob_location (_id, location) values (?, ?)", row);
					}
				}
				in.close();
				db.setTransactionSuccessful();
			} catch (IOException e) {
			} finally {
				db.endTransaction();
			}
		}
		return db;
	}
}
