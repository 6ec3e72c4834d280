/*
 * Shows the user's message center as a paged list of 20 messages per page. getMessageCenterData
 * posts the current pageNo and, on success, replaces data when on page 1 or appends to it
 * otherwise. Pull-down and every matching broadcast reset pageNo to 1, and pull-up increments it.
 * Each failure path in the callbacks steps pageNo back by one when it is above 1. The static
 * isForegrounds flag tracks whether this screen is showing.
 */
package com.cymevex.app.me;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.PushMessageAdapter;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ijiakj.child.R;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pull-down reloads page 1; pull-up appends the next page. Push broadcasts reload page 1.
 */
@TargetApi(19)
public class PushMessageAvtivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = PushMessageAvtivity.class.getSimpleName();
	private PullToRefreshListView push_message_lv;
	private List<Map<String, String>> data;
	private PushMessageAdapter pm_Adapter;
	/**
	 * 1-based page last requested. It is incremented before a pull-up request and rolled back by
	 * the callbacks if that page fails or is empty.
	 */
	private int pageNo = 1;
	/**
	 * Public static so it can be read without an instance. It is set true in onCreate and
	 * onResume, and false in onPause and onDestroy.
	 */
	public static boolean isForegrounds = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_message);
		setTitleText(R.string.push_message);
		isForegrounds = true;
		push_message_lv = (PullToRefreshListView) findViewById(R.id.push_message_lv);
		data = new ArrayList<Map<String, String>>();
		pm_Adapter = new PushMessageAdapter(this, data);
		push_message_lv.setAdapter(pm_Adapter);
		push_message_lv.setOnRefreshListener(this);
		// BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh below.
		push_message_lv.setMode(PullToRefreshBase.Mode.BOTH);
		push_message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		// pageNo starts at 1, so this first load replaces the empty list.
		getMessageCenterData();

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action.message.request");
		myIntentFilter.addAction("action.sos.message");
		myIntentFilter.addAction("action.pay.other.message");
		myIntentFilter.addAction("action.shoping.message");
		myIntentFilter.addAction("action.heart.message");
		myIntentFilter.addAction("action.system.message");
		myIntentFilter.addAction("action.fraud.receive"); // 反欺诈预警
		myIntentFilter.addAction("action.fraud.outdate"); // 反欺诈预警
		myIntentFilter.addAction("action.fraud.remind"); // 反欺诈预警
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(myReceiver, myIntentFilter);
	}

	// reloads the message list whenever a push message broadcast arrives
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts with a null or empty action are ignored.
			if (action != null && !"".equals(action)) {
				Log.i("casey", "消息推送广播======"
						+ action);
				// Resets to page 1, so the fetched page replaces the list.
				pageNo = 1;
				getMessageCenterData();
			}
		}
	};

	private void getMessageCenterData() {
		// When offline, the refresh indicator is stopped and no request is sent.
		if (!checkInternet()) {
			push_message_lv.onRefreshComplete();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", PreferenceUtil.getId(mContext));
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "20");
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal(Constant.MessageCenterUrl, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						push_message_lv.onRefreshComplete();
						if (null != result) {
							try {
								Log.i("casey",
										"消息推送======" + result);
								JSONObject jsonObject = new JSONObject(result);
								String code = jsonObject.getString("ret_code");
								// Parsed rows collect in cache and reach data only after the whole
								// array parses, so a JSON error partway through leaves data
								// unchanged.
								List<Map<String, String>> cache = new ArrayList<Map<String, String>>();
								if ("0".equals(code)) {
									// Decides between replace and append. It is captured before
									// the array is read, because an empty later page changes
									// pageNo.
									boolean firstPage = pageNo == 1;
									JSONArray array = new JSONArray(jsonObject
											.getString("messagelist"));
									// An empty later page steps back one, so the next pull-up asks
									// for the same page again. For example, an empty page 3 sets
									// pageNo to 2, and the next pull-up requests 3 again.
									if (array.length() == 0) {
										if (pageNo > 1) {
											pageNo = pageNo - 1;
										}
									} else {
										for (int i = 0; i < array.length(); i++) {
											Map<String, String> map = new HashMap<String, String>();
											JSONObject message = array
													.getJSONObject(i);
											String content = message
													.getString("content");
											String messageId = message
													.getString("messageId");
											String time = message
													.getString("createTime");
											String name = message
													.getString("headPhoto");
											map.put("content", content);
											map.put("messageId", messageId);
											map.put("time", time);
											map.put("headPhoto", name);
											cache.add(map);
										}
									}
									// On page 1 the list is replaced even when cache is empty,
									// leaving an empty list.
									if (firstPage) {
										data.clear();
									}
									data.addAll(cache);
									pm_Adapter.notifyDataSetChanged();
								} else {
									if (pageNo > 1) {
										pageNo = pageNo - 1;
									}
								}
							} catch (Exception e) {
								if (pageNo > 1) {
									pageNo = pageNo - 1;
								}
								e.printStackTrace();
							}
						} else {
							if (pageNo > 1) {
								pageNo = pageNo - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (pageNo > 1) {
							pageNo = pageNo - 1;
						}
						showMessage("拉取数据失败~");
						closeProgress();
						push_message_lv.onRefreshComplete();
					}
				}, TAG);
		// Runs right after the request is queued; the callbacks above fire later.
		closeProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			// When the launching intent carries flag "1", MainActivity is opened with currentItem
			// 3 before this activity finishes.
			String flag = getIntent().getStringExtra("flag");
			if ("1".equals(flag)) {
				Bundle bundle = new Bundle();
				bundle.putInt("currentItem", 3);
				jumpToPage(MainActivity.class, bundle, false, 0);
			}
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1, so the response replaces the list.
		pageNo = 1;
		getMessageCenterData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before the request; the callbacks roll it back if this page fails or is empty.
		pageNo = pageNo + 1;
		getMessageCenterData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForegrounds = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForegrounds = true;
		Intent intent = new Intent();
		// Sent on every resume, including the first one after onCreate.
		intent.setAction("action.clear.message.mark");
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(myReceiver);
		setRightTitleGone();
		isForegrounds = false;
	}

}
