package com.cymevex.app.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

/**
 * T_PRO 购物车商品
 */
public class ProductionProvider extends ContentProvider {

	private static final int OBJECT = 1;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI(ProductionColumns.AUTHORITY, "production", OBJECT);
	}

	private DBOpenHelper mDBHelper;

	@Override
	public boolean onCreate() {
		mDBHelper = DBOpenHelper.getInstance(getContext());
		return false;
	}

	private void check(Uri uri) {
		if (sUriMatcher.match(uri) != OBJECT) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		check(uri);
		Cursor c = mDBHelper.getReadableDatabase().query(ProductionColumns.TABLE_NAME, projection,
				selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		check(uri);
		return "vnd.android.cursor.dir/vnd.children.side.production";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		check(uri);
		long rowId = mDBHelper.getWritableDatabase().insert(ProductionColumns.TABLE_NAME, null, values);
		if (rowId > 0) {
			Uri rowUri = ContentUris.withAppendedId(ProductionColumns.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		check(uri);
		int count = mDBHelper.getWritableDatabase().delete(ProductionColumns.TABLE_NAME, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		check(uri);
		int count = mDBHelper.getWritableDatabase().update(ProductionColumns.TABLE_NAME, values,
				selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
