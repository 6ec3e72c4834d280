/*
 * Names the T_USER table, its column keys, a content URI and MIME types for user rows;
 * DBOpenHelper builds T_USER's create statement from TABLE_NAME and these columns, with
 * BaseColumns._ID as its autoincrement key.
 */
package com.cymevex.app.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class UserColumns implements BaseColumns {

	public static final String AUTHORITY = "com.cymevex.app.db.UserProvider";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/user");

	public static final String USER_NAME = "USER_NAME";
	public static final String USER_PWD = "USER_PWD";
	public static final String USER_PHONE = "USER_PHONE";
	public static final String HEAD_URL = "HEAD_URL";
	/**
	 * A varchar(50) column separate from _ID, the integer row key.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String USER_NUMBER = "USER_NUMBER";
	public static final String USER_THIRDPARTY_NUMBER = "USER_THIRDPARTY_NUMBER";
	public static final String USER_SEX = "USER_SEX";

	public static final String USER_SIGNATURE = "USER_SIGNATURE";

	public static final String TABLE_NAME = "T_USER";

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.children.side.user";

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.children.side.user";

}
