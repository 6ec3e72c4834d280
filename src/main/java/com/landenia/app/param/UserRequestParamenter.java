package com.landenia.app.param;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城接口的请求参数
 */
public class UserRequestParamenter {

	public static Map<String, String> getProSortInfoParams() {
		return new HashMap<String, String>();
	}

	public static Map<String, String> getFavoritParams(String memberId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		return map;
	}
}
