package com.cymevex.app.utils;

public class StrUtils {

	public static String getString(String s) {
		return s == null ? "" : s;
	}

	public static boolean isTextEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isMobile(String s) {
		return s != null && s.matches("[1][3587]\\d{9}");
	}

	public static String repaleStr(String s, String oldStr, String newStr) {
		return s.replace(oldStr, newStr);
	}
}
