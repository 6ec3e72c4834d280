package com.belmenex.shopwall.utils;

import java.lang.reflect.Type;

/**
 * 把数据转换成对象和字符串格式
 */
public interface ResponseParse {
	/**
	 * 把 接口返回的 json 字符串转化为 T 类型的 object
	 * 
	 * @param object
	 *            interface 返回的 josn
	 * @param parserClass
	 * @return
	 */
	public <E> E paserObject(Object object, Class<E> parserClass);

	/**
	 * 把 接口返回的 json 字符串转化为 List<T> 类型的 集合对象
	 * 
	 * @param object
	 * @param collectionType
	 * @return
	 */
	public <E> E paserCollection(Object object, Type collectionType);

	/**
	 * 将 object 转换为 json 格式
	 * 
	 * @param object
	 * @return
	 */
	public String paserJson(Object object);

}
