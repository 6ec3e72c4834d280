/*
 * Adds fixed fields and the current time in milliseconds to a request parameter map, then signs
 * it: the comma-joined key names go in Base32-encoded as "auth", and the MD5 of all values joined
 * together goes in as "token".
 */
package com.belmenex.shopwall.utils;

import android.content.Context;

import com.cymevex.app.utils.Base32;
import com.cymevex.app.utils.MD5;

import java.util.Map;

public class ShopWallHttpUtil {
	
	public static void addVolComm(Context context, Map<String, String> params){
		params.put("key", "olderDesktop");
		params.put("site_code", "child");
		params.put("time", System.currentTimeMillis() + "");
		StringBuffer auth = new StringBuffer();
		StringBuffer token = new StringBuffer();
		// Keys and values are read in one pass, so the nth name in auth matches the nth value in
		// token, in whatever order this map iterates.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if("".equals(auth.toString())){
				auth.append(entry.getKey());
			} else {
				auth.append("," + entry.getKey());
			}
			token.append(entry.getValue());
		}
		// auth and token are put only after the loop, so neither is part of its own input.
		params.put("auth", Base32.encode(auth.toString().getBytes()));
		params.put("token", MD5.GetMD5Code(token.toString()));
		System.out.println("auth == " + params.get("auth"));
		System.out.println("token == " + params.get("token"));
		System.out.println("buyGoods == " + params.get("buyGoods"));
		System.out.println("memberId == " + params.get("memberId"));
		System.out.println("addressId == " + params.get("addressId"));
	}
}
