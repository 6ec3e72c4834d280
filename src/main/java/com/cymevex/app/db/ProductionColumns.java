package com.cymevex.app.db;

import android.net.Uri;

/**
 * 购物车表 T_PRO 的URI，由 ProductionProvider 提供
 */
public class ProductionColumns {

	public static final String AUTHORITY = "com.cymevex.app.db.ProductionProvider";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/production");

	public static final String TABLE_NAME = "T_PRO";
}
