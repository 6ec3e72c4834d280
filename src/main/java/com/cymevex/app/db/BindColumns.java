package com.cymevex.app.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and URIs for the binder table served by BindProvider. Each column constant has to
 * match a column in the T_BINDER schema that DBOpenHelper creates.
 */
public class BindColumns implements BaseColumns {

	public static final String AUTHORITY = "com.cymevex.app.db.BindProvider";

	/**
	 * The "bind" path here has to stay in step with the "bind" and "bind/#" patterns that
	 * BindProvider registers.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/bind");

	public static final String CREATE_TIME = "CREATE_TIME";
	public static final String BIND_STATUS = "BIND_STATUS";
	public static final String BINDER_ID = "BINDER_ID";
	public static final String BINDER_NAME = "BINDER_NAME";
	public static final String BINDER_PHONE = "BINDER_PHONE";

	public static final String APPLY_ID = "APPLY_ID";

	public static final String DEFAULT_BIND = "DEFAULT_BIND";
	/**
	 * ID is T_BINDER's own varchar primary key, not BaseColumns._ID.
	 */
	public static final String ID = "ID";

	/**
	 * The name of the binder table.
	 */
	public static final String TABLE_NAME = "T_BINDER";

	/**
	 * The MIME type of {@link #CONTENT_URI} providing a directory.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.children.side.bind";

	/**
	 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single binder.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.children.side.bind";

}
