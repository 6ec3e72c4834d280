package com.cymevex.app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.landenia.app.cascade.model.SortModel;

public class ResolveContacts {
	public static ArrayList<SortModel> AnalyticalJsonArray(String json) throws JSONException {
		ArrayList<SortModel> list = new ArrayList<SortModel>();
		JSONArray array = new JSONObject(json).optJSONArray("contacters_json");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SortModel model = new SortModel();
			model.setServ_id(item.getInt("serv_id"));
			model.setName(item.getString("name"));
			model.setPhone(item.getString("phone"));
			model.setTimesTemp(item.getString("timestamp"));
			list.add(model);
		}
		return list;
	}
}
