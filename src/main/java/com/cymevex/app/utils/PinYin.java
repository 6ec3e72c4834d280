package com.cymevex.app.utils;

public class PinYin {

	public static String getPinYin(String s) {
		return ChineseToEnglish.getPingYin(s);
	}
}
