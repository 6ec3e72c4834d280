/*
 * Fetches the bind list from the server on a background thread and replaces every row of the local
 * T_BINDER table with it. On a "0" reply with entries, it runs one batch: a delete, then one
 * insert per entry, each row keyed by a new UUID. It then picks one row as default and keeps the
 * stored parent ID in step with that choice. On success it broadcasts
 * "action.refresh.bindActivity". The fields updateDefaulteBindID and flagID carry the default
 * choice from the parsing loop to the database step, and restdata clears them on every exit path.
 */
package com.cymevex.app.framework;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cymevex.app.db.Access;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将服务器绑定列表重置到SQLite
 */
public class GetBindUserThread extends Thread {

	private static final String TAG = GetBindUserThread.class.getSimpleName();

	private Context mContext;
	/**
	 * Local ID of the first entry with status "1"; it becomes the default row when the stored
	 * parent ID matches no active entry.
	 */
	private String flagID;
	private String URL = "";
	/**
	 * Update statement that marks one inserted row as default; it runs only after the batch of
	 * inserts succeeds.
	 */
	String updateDefaulteBindID = null;
	private String id;

	public GetBindUserThread(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void run() {
		super.run();

		Map<String, String> Params = new HashMap<String, String>();
		HttpClientUtil.addCommValue(mContext, Params);
		// A null or empty reply is logged as a network error and nothing in the table changes.
		String resultStr = HttpClientUtil.post(URL, Params);
		if (resultStr == null || resultStr.equalsIgnoreCase("")) {
			Log.i(TAG, "网络异常！");
		} else {
			JSONObject jsonObjectResult;
			try {
				jsonObjectResult = new JSONObject(resultStr);
				String retCode = jsonObjectResult.getString("ret_code");
				if ("0".equalsIgnoreCase(retCode)) {
					Log.i(TAG, "获取绑定列表成功！");
					Log.i(TAG, "parentId----->" + PreferenceUtil.getParentID(mContext));
					
					JSONArray jsonArray = jsonObjectResult.getJSONArray("bindlist");
					if (jsonArray != null && jsonArray.length() > 0) {
						// Slot 0 holds the delete and each entry fills slot i+1, so 3 entries give
						// 4 statements that clear the table and then insert all three rows.
						String[] strSQLs = new String[jsonArray.length() + 1];
						strSQLs[0] = "delete from T_BINDER";
						JSONObject jsonObject;
						
						boolean isContain = false;
						String parentId = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							id = Access.getUUID();
							// The phone column takes "phone" when it is non-empty, else "account"
							// if present, else "". A missing "phone" key makes getString throw,
							// and the catch below logs that as a network error.
							String phone = "";
							if (jsonObject.has("account")) {
								phone = jsonObject.getString("account");
							}
							if (!TextUtils.isEmpty(jsonObject.getString("phone"))) {
								phone = jsonObject.getString("phone");
							}
							String remote_items2 = jsonObject.getString("remote_items2");
							// Single quotes in remote_items2 become double quotes so they cannot
							// end the SQL string literal.
							String remoteitems = remote_items2.replaceAll("'", "\"");
							strSQLs[i + 1] = "insert into T_BINDER(ID,BINDER_NAME,BINDER_PHONE,BINDER_ID,BIND_STATUS,HEAD_PHOTO,CREATE_TIME,DEFAULT_BIND,BIND_REQUEST_FLAG,APPLY_ID,REMOTE_ITEMS) values('"
									+ id
									+ "','"
									+ escapeSql(jsonObject.getString("remark"))
									+ "','"
									+ escapeSql(phone)
									+ "','"
									+ escapeSql(jsonObject.getString("parent_id"))
									+ "','"
									+ escapeSql(jsonObject.getString("status"))
									+ "','"
									+ escapeSql(jsonObject.getString("head_photo"))
									+ "','"
									+ System.currentTimeMillis()
									+ "','0','"
									+ "','"
									+ escapeSql(jsonObject.getString("apply_id"))
									+ "','"
									+ remoteitems + "')";

							//设置defaulte
							if (!"".equals(PreferenceUtil.getParentID(mContext))
							        && jsonObject.getString("parent_id").equals(PreferenceUtil.getParentID(mContext))
							        && jsonObject.getString("status").equals("1")) {
								// An active entry whose parent_id equals the non-empty stored
								// parent ID becomes the default; if several match, the last one
								// wins.
								isContain = true;
								updateDefaulteBindID = "update T_BINDER set DEFAULT_BIND='1' where ID='" + id
										+ "'";
							}

							if (jsonObject.getString("status").equals("1") && parentId == null) {
								parentId = jsonObject.getString("parent_id");
								flagID = id;
							}

						}
						// Example: stored parent "p9"; entries p1 (status 0), p2 (1), p3 (1).
						// Nothing matches, so p2 is saved as the parent ID and its row is made
						// default. With no active entry, the stored ID is cleared.
						if (!isContain) {
							if (parentId != null) {
								PreferenceUtil.setParentID(mContext, parentId);
								updateDefaulteBindID = "update T_BINDER set DEFAULT_BIND='1' where ID='" + flagID + "'";
							} else {
								PreferenceUtil.setParentID(mContext, "");
							}
						}

						if (Access.cudDB(strSQLs)) {
							if (updateDefaulteBindID != null)
								Access.cudDB(updateDefaulteBindID);
							Log.i(TAG, "重置数据成功！");

							Intent refreshBroadcast = new Intent();
							refreshBroadcast.setAction("action.refresh.bindActivity");
							mContext.sendBroadcast(refreshBroadcast);

							restdata();
							// The return skips the restdata call at the end; a failed batch falls
							// through to it.
							return;

						}
					}else if(jsonArray.length()==0){
						// An empty list still clears the table and the stored parent ID, so
						// entries removed on the server disappear locally.
						String strSQL_del = "delete from T_BINDER";
						if (Access.cudDB(strSQL_del)) {
							PreferenceUtil.setParentID(mContext, "");
							
							Intent refreshBroadcast = new Intent();
							refreshBroadcast.setAction("action.refresh.bindActivity");
							mContext.sendBroadcast(refreshBroadcast);

							restdata();
							return;
						}
					}
				} else if ("1".equalsIgnoreCase(retCode)) {
					Log.i(TAG, "获取绑定列表失败！");
				} else {
					Log.i(TAG, "网络异常！");
				}
			} catch (JSONException e) {
				Log.i(TAG, "网络异常！");
			}
		}
		restdata();
	}
	
	private void restdata() {
		updateDefaulteBindID = null;
		flagID = "";
	}

	// 转义单引号，避免值破坏SQL语句
	private static String escapeSql(String value) {
		// Doubles single quotes so a value such as O'Neil is stored as written. A null comes back
		// as null, which the concatenation writes as the text "null".
		return value == null ? null : value.replace("'", "''");
	}
}
