package com.cymevex.app.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.InputStream;

/**
 * 从通讯录联系人（Contacts 表游标的当前行）取号码、名字、头像
 */
public class ContactInfoUtil {

	public static String getContactPhone(Context context, Cursor cursor) {
		String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
		String phone = null;
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.CONTACT_ID + " = ?", new String[] { id }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				phone = c.getString(0);
			}
			c.close();
		}
		return phone;
	}

	public static String getContactName(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
	}

	public static Bitmap getContactHeadPic(Context context, Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex(Contacts._ID));
		InputStream in = Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
		return in == null ? null : BitmapFactory.decodeStream(in);
	}
}
