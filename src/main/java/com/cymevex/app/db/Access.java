package com.cymevex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cymevex.app.framework.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * MY.db 的增删改查
 */
public class Access {

	private static final String TAG = Access.class.getSimpleName();

	private static SQLiteDatabase getDb() {
		return DBOpenHelper.getInstance(MyApplication.getInstance()).getWritableDatabase();
	}

	/** 执行一条增删改语句 */
	public static boolean cudDB(String sql) {
		return cudDB(new String[] { sql });
	}

	/** 在一个事务中执行多条增删改语句 */
	public static boolean cudDB(String[] sqls) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "cudDB: " + e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	/** 查询，每行为 列名->值 */
	public static List<Map<String, String>> getListMap(String sql) {
		return query(sql, null);
	}

	/** 查询第一行，无结果返回null */
	public static Map<String, String> getSingleMap(String sql) {
		List<Map<String, String>> list = getListMap(sql);
		return list.isEmpty() ? null : list.get(0);
	}

	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 该号码是否已绑定 */
	public static boolean isBindForPhone(String phone) {
		return !query("select ID from T_BINDER where BINDER_PHONE=? and BIND_STATUS='1'",
				new String[] { phone }).isEmpty();
	}

	private static List<Map<String, String>> query(String sql, String[] args) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, args);
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < names.length; i++) {
					row.put(names[i], cursor.getString(i));
				}
				list.add(row);
			}
		} catch (Exception e) {
			Log.e(TAG, "query: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
