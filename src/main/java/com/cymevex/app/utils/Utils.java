package com.cymevex.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class Utils {

	/**
	 * 选中的联系人 → {名字, 号码}
	 */
	public static String[] getPhoneContacts(Uri uri, Context context) {
		String[] contact = null;
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				contact = new String[] { ContactInfoUtil.getContactName(c), ContactInfoUtil.getContactPhone(context, c) };
			}
			c.close();
		}
		return contact;
	}
}
