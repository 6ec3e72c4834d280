/*
 * Exposes T_BINDER through a content provider: each call matches the URI against sUriMatcher,
 * opens the database from the shared DBOpenHelper, and for item URIs narrows the statement with a
 * rowid condition taken from the path. Writes notify the content resolver on the URI they changed,
 * and query registers its cursor on the requested URI, so cursors see later inserts, updates and
 * deletes made through this provider. getType maps the same two routes to the MIME strings in
 * BindColumns.
 */
package com.cymevex.app.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Content provider over T_BINDER in DBOpenHelper's database. "bind" addresses the whole table, and
 * "bind/<number>" addresses the row whose rowid equals that number.
 */
public class BindProvider extends ContentProvider {
	private static final int OBJECT = 1;  
	private static final int OBJECT_ID = 2;
	/**
	 * The # wildcard only accepts digits, so the segment later pasted into a rowid condition is
	 * numeric; any other path gives NO_MATCH and the callers' IllegalArgumentException.
	 */
	private static final UriMatcher sUriMatcher;
	/**
	 * Each name maps to itself; with this map on the SQLiteQueryBuilder, a null projection returns
	 * only these eight columns and asking for a T_BINDER column not listed here, such as
	 * HEAD_PHOTO or REMOTE_ITEMS, is rejected by the builder.
	 */
	private static HashMap<String,String> projectionMap;
	static {  
	        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);  
	        sUriMatcher.addURI(BindColumns.AUTHORITY, "bind", OBJECT);  
	        sUriMatcher.addURI(BindColumns.AUTHORITY, "bind/#", OBJECT_ID);  
	          
	        projectionMap = new HashMap<String, String>();  
	        projectionMap.put(BindColumns.ID, BindColumns.ID);
	        projectionMap.put(BindColumns.BINDER_NAME, BindColumns.BINDER_NAME);
	        projectionMap.put(BindColumns.BINDER_PHONE, BindColumns.BINDER_PHONE);
	        projectionMap.put(BindColumns.BINDER_ID, BindColumns.BINDER_ID);
	        projectionMap.put(BindColumns.BIND_STATUS, BindColumns.BIND_STATUS);
	        projectionMap.put(BindColumns.CREATE_TIME, BindColumns.CREATE_TIME);
	        projectionMap.put(BindColumns.DEFAULT_BIND, BindColumns.DEFAULT_BIND);
	        projectionMap.put(BindColumns.APPLY_ID, BindColumns.APPLY_ID);
	          
	    }  
	/**
	 * Comes from the DBOpenHelper singleton, so the provider shares MY.db and its open handle with
	 * every other getInstance caller.
	 */
	private DBOpenHelper mDBHelper;
	/**
	 * Only delete and query store their handle here; insert and update use locals.
	 */
	private SQLiteDatabase db;
	
	@Override
	public boolean onCreate() {
		mDBHelper=DBOpenHelper.getInstance(getContext());
		return false;
	}

	@Override
	public int delete(Uri uri,String selection, String[] selectionArgs) {
		db = mDBHelper.getWritableDatabase();  
        int count ;  
        switch (sUriMatcher.match(uri)) {  
        case OBJECT:  
            count = db.delete(BindColumns.TABLE_NAME, selection, selectionArgs);  
            break;  
        case OBJECT_ID:  
            String noteId = uri.getPathSegments().get(1);  
            count = db.delete(BindColumns.TABLE_NAME, "rowid=" + noteId  
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);  
            break;  
        default:  
            throw new IllegalArgumentException("Unknown URI " + uri);  
        }  
          
        // Notifies even when count is zero, so observers may see a change that touched no row.
        getContext().getContentResolver().notifyChange(uri, null);  
        return count;
	}

	@Override
	public String getType(Uri uri) {
		String type;  
        switch (sUriMatcher.match(uri)) {  
        case OBJECT:  
            type = BindColumns.CONTENT_TYPE;  
            break;  
        case OBJECT_ID:  
            type = BindColumns.CONTENT_ITEM_TYPE;  
            break;  
        default:  
            throw new IllegalArgumentException("Unknow URI" + uri);  
        }  
        return type;  
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sUriMatcher.match(uri) != OBJECT) {  
            throw new IllegalArgumentException("Unknown URI " + uri);  
        }  
        SQLiteDatabase db = mDBHelper.getWritableDatabase();  
        long rowId = db.insert(BindColumns.TABLE_NAME, null, values);
        // insert returns SQLite's rowid, or -1 on failure. The appended number is that rowid, which
        // the item routes match.
        if (rowId > 0) {  
            Uri objURI = ContentUris.withAppendedId(BindColumns.CONTENT_URI, rowId);  
            getContext().getContentResolver().notifyChange(objURI, null);  
            return objURI;  
        }  
        throw new SQLException("Failed to insert row into " + uri);  
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();  
        qb.setTables(BindColumns.TABLE_NAME);  
          
        switch (sUriMatcher.match(uri)) {  
        case OBJECT:  
            qb.setProjectionMap(projectionMap);  
            break;  
        case OBJECT_ID:  
            qb.setProjectionMap(projectionMap);  
            // rowid is SQLite's built-in row number, not the varchar ID column, so "bind/3" reads
            // the row whose rowid is 3 whatever its ID holds; the builder ANDs this with the
            // caller's selection.
            qb.appendWhere("rowid=" + uri.getPathSegments().get(1));  
            break;  
        default:  
            throw new IllegalArgumentException("Unknow URI" + uri);  
        }  
          
        db = mDBHelper.getReadableDatabase();  
          
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,  
                sortOrder);  
          
        // Cursor registration covers descendant URIs, so a cursor from "bind" is told about
        // changes notified on "bind/5" by insert, update or delete.
        c.setNotificationUri(getContext().getContentResolver(), uri);  
        return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		int count;  
        switch (sUriMatcher.match(uri)) {  
        case OBJECT:  
            count = db.update(BindColumns.TABLE_NAME, values, selection, selectionArgs);  
            break;  
        case OBJECT_ID:  
            // Same rowid-plus-caller-selection scheme as delete; values with no matching row leave
            // count at 0.
            String noteId = uri.getPathSegments().get(1);  
            count = db.update(  
                    BindColumns.TABLE_NAME,  
                    values,  
                    "rowid=" + noteId  
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' :  
                    ""), selectionArgs);  
            break;  
        default:  
            throw new IllegalArgumentException("Unknown URI " + uri);  
        }  
          
        getContext().getContentResolver().notifyChange(uri, null);  
        return count;
	}

}
