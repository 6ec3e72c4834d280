/*
 * Reads and writes values in the private SharedPreferences file "DPOPREFERENCE" through typed
 * helpers with fixed defaults. Strings default to "" and booleans to false, except the first-start
 * and bind flags, which default to true, and getBindActive, which defaults to null. User details
 * sit under fixed keys, and the bound account is a single comma-joined record of phone, serial and
 * password that getId and getPhone split again. Every write uses commit() and ignores its result.
 * Last-click data lives in its own "lastclickdate" file, and getSharedPreferences(context, name,
 * version) opens files named name_version.
 */
package com.cymevex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Preference工具类
 */
public class PreferenceUtil
{
	public static final String IS_LOGIN = "is_login";
	public static final String IS_START_BUID_BIND = "is_start_buid_bind";
	public static final String IS_FIRST = "is_first";

	/**
	 * Used by every accessor except the versioned getSharedPreferences, which passes
	 * Context.MODE_PRIVATE directly.
	 */
	private static int MODE = Context.MODE_PRIVATE;
	private static String PREFERENCENAME = ("DPOPREFERENCE");
	/**
	 * The key under which saveBindActive stores the combined record.
	 */
	public static String BINGACTIVE = ("BINGACTIVE");
	public static final String PREVIOUS_LOCA = "PREVIOUS_LOCA";

	public static String getStringValue(final Context context, final String key)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFERENCENAME,
				MODE);
		return settings.getString(key, "");
	}

	public static void setStringValue(final Context context, final String key,
			final String value)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCENAME,
				MODE).edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}

	public static void setBooleanValue(final Context context, final String key, final boolean value)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCENAME,
				MODE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static Boolean getBooleanValue(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCENAME,
				MODE);
		return settings.getBoolean(key, false);
	}

	/**
	 * 获取是否第一次启动应用
	 * @param context
	 * @param key
	 * @return
	 */
	public static Boolean getIsFirstStart(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCENAME,
				MODE);
		// An absent key reads as true, so the app counts as first started until false is stored
		// under that key.
		return settings.getBoolean(key, true);
	}

	public static Boolean getIsStartBindAct(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCENAME,
				MODE);
		return settings.getBoolean(key, true);
	}

	/**
	 * 绑定用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getBindActive(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFERENCENAME,
				MODE);
		return settings.getString(BINGACTIVE, null);
	}

	/**
	 * 绑定用户信息
	 * 
	 * @param context
	 * @param phone
	 * @param sensorID
	 * @param password
	 */
	public static void saveBindActive(Context context, String phone,
			String sensorID, String password)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCENAME,
				MODE).edit();
		// A comma inside any value changes the field count that getId and getPhone see after
		// splitting.
		editor.putString(BINGACTIVE, phone + "," + sensorID + ","
				+ password);
		editor.commit();
	}

	public static void removeValue(final Context context, final String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCENAME,
				MODE).edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 获取id
	 * 
	 * @param context
	 * @return
	 */
	public static String getId(Context context)
	{
		String strId = getBindActive(context), s = "";
		if (TextUtils.isEmpty(strId)) {
			s = "";
		} else {
			// 格式：手机号,序列号,密码
			String[] temp = strId.split(",");
			// String.split drops trailing empty strings, so "138,AB," splits into 2 fields and
			// still yields "AB"; "138,AB,pw" yields "AB", and any other count yields "".
			if (temp.length == 3) {
				s = temp[1];
			} else if (temp.length == 2) {
				s = temp[1];
			}
		}
		return s;
	}

	/**
	 * 获取手机号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhone(Context context)
	{
		String strId = getBindActive(context), s = "";
		if (TextUtils.isEmpty(strId)) {
			s = "";
		} else {
			// 格式：手机号,序列号,密码
			String[] temp = strId.split(",");
			// Only exactly 3 fields yield a phone, so a record saved with an empty password, such
			// as "138,AB,", gives "".
			if (temp.length == 3) {
				s = temp[0];

			}
		}
		return s;
	}

	/**
	 * 获取登录用户名
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFERENCENAME,
				MODE);
		return settings.getString("UserName", "");
	}

	/**
	 * 设置登录用户名
	 * 
	 * @param context
	 * @param name
	 */
	public static void setUserName(Context context, String name)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCENAME,
				MODE).edit();
		editor.putString("UserName", name);
		editor.commit();
	}

	public static String getNickName(Context context, String userNum)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFERENCENAME,
				MODE);
		// The user number is used directly as the key in the shared file, so it shares one key
		// space with every other key here.
		return settings.getString(userNum, "");
	}

	public static void setNickName(Context context, String num, String nickName)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCENAME,
				MODE).edit();
		editor.putString(num, nickName);
		editor.commit();
	}

	/*
	 * 获取用户编号
	 */
	public static String getMemberNum(Context context)
	{
		return getStringValue(context, "USER_NUMBER");
	}

	/*
	 * 设置用户编号
	 */
	public static void setMemberNum(Context context, String memberNum)
	{
		setStringValue(context, "USER_NUMBER", memberNum);
	}

	/*
	 * 获取用户属性
	 */
	public static String getProperty(Context context)
	{
		return getStringValue(context, "USER_PROPERTY");
	}

	/*
	 * 设置用户属性
	 */
	public static void setProperty(Context context, String memberNum)
	{
		setStringValue(context, "USER_PROPERTY", memberNum);
	}

	/*
	 * 获取位置信息
	 */
	public static String getPosition(Context context)
	{
		return getStringValue(context, "USER_NUMBER_POSITION");
	}

	/*
	 * 设置位置信息
	 */
	public static void setPosition(Context context, String memberNum)
	{
		setStringValue(context, "USER_NUMBER_POSITION", memberNum);
	}

	public static String getParentID(Context context) {
		return getStringValue(context, "PARENT_ID");
	}

	public static void setParentID(Context context, String id) {
		setStringValue(context, "PARENT_ID", id);
	}

	public static void setListener(){
	
	}

	public static SharedPreferences getSharedPreferences(Context context, String name) {
		return getSharedPreferences(context, name, 0);
	}



	/**
	 * A null context returns null and an empty name falls back to the default name; the file
	 * becomes name + "_" + version, e.g. "DPOPREFERENCE_0", which is a different file from the one
	 * the other methods use.
	 */
	public static SharedPreferences getSharedPreferences(Context context, String name, int version) {
		if (context == null)
			return null;
		if (TextUtils.isEmpty(name))
			name = PREFERENCENAME;

		StringBuilder sb = new StringBuilder();
		sb.append(name);
		sb.append("_");
		sb.append(version);

		return context.getSharedPreferences(sb.toString(), Context.MODE_PRIVATE);
	}
	
	public static void setLastClick(Context context,String lastClick){
		// Uses the separate "lastclickdate" file; getLastClick reads it through the application
		// context and returns "-1" when nothing is stored.
		SharedPreferences.Editor editor=context.getSharedPreferences("lastclickdate", MODE).edit();
	    editor.putString("lastclickdateah", lastClick);
	    editor.commit();
	}
	
	public static String getLastClick(Context context){
		SharedPreferences sp=context.getApplicationContext().getSharedPreferences("lastclickdate",MODE); 
        String lastClick=sp.getString("lastclickdateah","-1");
        return lastClick;
	}
}
