package com.belmenex.shopwall.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 接口返回的json转换为对象集合
 */
public class ResultPaser {

	private static final Gson gson = new Gson();

	public static <E> E paserCollection(Object object, Type collectionType) {
		return gson.fromJson(object.toString(), collectionType);
	}
}
