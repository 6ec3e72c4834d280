/*
 * Shows the fraud-call protection screen: the user's bind status, a renewal reminder, and a
 * pull-to-refresh list of flagged calls. On create it sends a "REFRESH_RED" broadcast carrying a
 * fixed function code, then builds the views. Each onResume posts two Volley requests. The
 * bind-list reply keeps only entries whose local T_BINDER status is 1, and it switches between the
 * registered and unregistered panels. The call-history reply refills callHistorise, which the
 * adapter renders, and updateDisplay shows the "safe" panel when that list is empty. Errors from
 * both requests go to onErrorResponse, and the register controls pass bindList on to
 * RegisteFraudActivity.
 */
package com.cymevex.app.fraud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.UniversalBaseAdapter;
import com.cymevex.app.adapter.ViewHolder;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.db.Access;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.fraud.bean.BindListBean;
import com.cymevex.app.fraud.bean.CallHistoryBean;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FraudActivity extends BaseActivity implements Response.ErrorListener {

	private final String tag = getClass().getSimpleName();
	private TextView nameInfo;
	private LinearLayout llUnregister; // 未注册页面
	private LinearLayout llregister; // 注册页面
	private LinearLayout llSafe; // 安全页面
	private RelativeLayout rlGoReg; // 去注册
	private Button btnGoReg; // 去注册
	private TextView remind; // 提醒
	private UniversalBaseAdapter<CallHistoryBean> adapter;
	private DropDownRefreshListView refreshListView;
	/**
	 * Refilled in place by requestCallHistory; updateDisplay then notifies the adapter.
	 */
	private ArrayList<CallHistoryBean> callHistorise;// 通话记录
	private List<Map<String, String>> dataList;
	private LocalBroadcastManager lbm;
	/**
	 * Bind entries whose account has local BIND_STATUS 1; this is the list sent to the
	 * registration screen.
	 */
	private ArrayList<BindListBean> bindList;
	/**
	 * Read once in init. It sets whose call history is requested and which bind entry drives the
	 * reminder.
	 */
	private String parentId;
	private String userID;
	/**
	 * Becomes true when the bind entry matching parentId has callremind_status 1, and is never set
	 * back to false here.
	 */
	private boolean isRemind=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent redBroadcast = new Intent();
		redBroadcast.putExtra("redFunction", "14");
		redBroadcast.setAction("REFRESH_RED");
		sendBroadcast(redBroadcast);
		
		// init must run first because it sets the layout and creates the adapter; findView then
		// attaches that adapter, and setEvent needs the views findView looked up.
		init();
		findView();
		setEvent();
	}
	
	@Override
	protected void onResume() {
		// Loading in onResume refreshes both lists on the first show and each time the screen
		// comes back to the foreground.
		initData();
		super.onResume();
	}

	private void init() {
		setContentView(R.layout.activity_fraud);
		setTitleText(R.string.fraud);
		setRightTitleText(R.string.explain);
		parentId = PreferenceUtil.getParentID(mContext);
		userID = PreferenceUtil.getId(mContext);
		callHistorise = new ArrayList<CallHistoryBean>();
		bindList = new ArrayList<BindListBean>();
		adapter = new UniversalBaseAdapter<CallHistoryBean>(mContext, callHistorise, R.layout.fraud_list_item) {

			@Override
			protected void convert(ViewHolder viewHolder, CallHistoryBean item) {
				// The mark is reduced to one character by markDisplay. The time keeps its first 16
				// characters, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd HH:mm".
				String mark = item.getMark();
				if (mark.length() > 0) {
					mark = markDisplay(mark);
				}
				String createtime = item.getCreate_time();
				if (createtime.length() > 0) {
					createtime = createtime.substring(0, 16);
				}
				viewHolder.setText(R.id.mark, mark);
				viewHolder.setText(R.id.phone_num_tv, item.getPhone());
				viewHolder.setText(R.id.description_tv, "拨打了" + item.getParent_remark() + "的电话");
				viewHolder.setText(R.id.time_tv, createtime);
				viewHolder.setText(R.id.date_tv, "");
			};
		};
	}

	private void findView() {
		llUnregister = (LinearLayout) findViewById(R.id.fraud_unregister_ll);
		llregister = (LinearLayout) findViewById(R.id.fraud_register_ll);
		llSafe = (LinearLayout) findViewById(R.id.safe_ll);
		btnGoReg = (Button) findViewById(R.id.go_to_registe);
		rlGoReg = (RelativeLayout) findViewById(R.id.fraud_go_register_rl);
		nameInfo = (TextView)findViewById(R.id.name_info);
		remind = (TextView) findViewById(R.id.remind);
		refreshListView = (DropDownRefreshListView) findViewById(R.id.bindlist_lv);
		refreshListView.setAdapter(adapter);
		updateDisplay();
	}


	private void updateDisplay() {
		// The safe panel appears only when there is no call history; otherwise the list shows.
		if (callHistorise.size()==0 || callHistorise == null) {
			llSafe.setVisibility(View.VISIBLE);
		} else {
			llSafe.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	private void initData() {
		requestBind();
		requestCallHistory();
	}

	private void setEvent() {
		// Both register controls pass this activity as the click listener, so taps go to onClick.
		btnGoReg.setOnClickListener(this);
		rlGoReg.setOnClickListener(this);
		
		refreshListView.setonRefreshListener(new DropDownRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads only the call history, not the bind list.
				requestCallHistory();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.exit:
			finish();
			break;
		case R.id.fraud_go_register_rl:
		case R.id.go_to_registe:
			Intent intent = new Intent(this, RegisteFraudActivity.class);
			// bindList is an ArrayList of beans put as a single extra for the registration screen
			// to read.
			intent.putExtra("list", bindList);
			startActivity(intent);
			break;
		case R.id.title_right_text:
			// The right title text opens the explanation page.
			jumpToPage(FraudExplainActivity.class,null,false,0);
			break;
		}
	};

	/**
	 * 获取通话列表
	 * 
	 */
	private void requestCallHistory() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userID);
		map.put("parent_id", parentId);
		// The history request sends the fixed type "0" together with the user and parent IDs, plus
		// the common values added below.
		map.put("type", "0");

		HttpClientUtil.addVolComm(mContext, map);
		HttpClientUtil.httpPostForNormal(Constant.FraudCallListURL, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String resultStr) {
				Log.i("milo", "历史通话   =====" + resultStr);
				// The refresh animation and progress dialog are stopped before parsing, so they
				// end even when the reply is empty or malformed.
				refreshListView.onRefreshComplete();
				closeProgress();
				if (resultStr == null || resultStr.equalsIgnoreCase("")) {
					showMessage(getString(R.string.network_anomaly));
				} else {
					JSONObject jsonObjectResult;
					try {
						jsonObjectResult = new JSONObject(resultStr);
						String retCode = jsonObjectResult.getString("ret_code");
						// "0" replaces the list, "100" is handed to mProcessBusy.processReturn100,
						// and any other code leaves the screen unchanged.
						if ("0".equals(retCode)) {
							Gson gson = new Gson();
							JSONArray jsonArray = jsonObjectResult.getJSONArray("list");
							List<CallHistoryBean> beans = new ArrayList<CallHistoryBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = (JSONObject) jsonArray.get(i);
								CallHistoryBean user = gson.fromJson(obj.toString(), CallHistoryBean.class);
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", user.getId());
								map.put("phone", user.getPhone());
								map.put("parent_phone", user.getParent_phone());
								map.put("source", user.getSource());
								map.put("create_time", user.getCreate_time());
								String mark = user.getMark();
								if(mark.length()>0){
									mark = mark.substring(0,1);
								}
								map.put("mark", mark);
								map.put("parent_remark", user.getParent_remark());
								map.put("parent_id", user.getParent_id());
								beans.add(user);
							}
							// The list is cleared and refilled in place only after every record
							// has parsed; a JSONException partway through leaves the old list
							// showing.
							callHistorise.clear();
							callHistorise.addAll(beans);
							updateDisplay();
						} else if ("100".equals(retCode)) {
							mProcessBusy.processReturn100(retCode);
						}
					} catch (JSONException e) {
						showMessage(getString(R.string.network_anomaly));
					}
				}
			}
		}, this, tag);
	}

	/**
	 * 获取绑定列表
	 */
	private void requestBind() {
		// The progress dialog is closed by either reply or by onErrorResponse.
		showProgress("获取数据中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userID);

		HttpClientUtil.addVolComm(mContext, map);
		HttpClientUtil.httpPostForNormal(Constant.FraudBindListURL, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String resultStr) {
				Log.i("milo", "绑定列表   =====" + resultStr);
				closeProgress();
				if (resultStr == null || resultStr.equalsIgnoreCase("")) {
					showMessage(getString(R.string.network_anomaly));
				} else {
					JSONObject jsonObjectResult;
					try {
						jsonObjectResult = new JSONObject(resultStr);
						String retCode = jsonObjectResult.getString("ret_code");
						if ("0".equals(retCode)) {
							Gson gson = new Gson();
							JSONArray jsonArray = jsonObjectResult.getJSONArray("list");
							if (bindList != null) {
								bindList.clear();
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = (JSONObject) jsonArray.get(i);
								BindListBean bindBean = gson.fromJson(obj.toString(), BindListBean.class);
								// getBindStatus returns -1 for an account with no local row, so
								// entries not found in T_BINDER are left out.
								if (getBindStatus(bindBean.getAccount()) == 1) {
									bindList.add(bindBean);
								}
								// TextUtils.equals treats two nulls as equal, so an entry with no
								// parent_id matches when parentId is also null.
								if (TextUtils.equals(bindBean.getParent_id(), parentId)) {
									if (bindBean.getCallremind_status() == 1) {
										isRemind=true;
										nameInfo.setText(bindBean.getRemark());
										String str = bindBean.getCallremind_time();
										str += "到期 ";
										str += "续费";
										// 长度从0开始，最大长度为length-1
										int length = str.length();
										SpannableString span = new SpannableString(str);
										int color = getResources().getColor(R.color.common_title_background);
										ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(color);
										span.setSpan(foregroundSpan, length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
										remind.setText(span);
									}
								}

								// This runs for each entry, so the panels end up reflecting
								// isRemind after the last one. An empty list skips the loop and
								// leaves the panels as they were.
								if (isRemind) {
									llUnregister.setVisibility(View.GONE);
									llregister.setVisibility(View.VISIBLE);
									setRightTitleText(R.string.explain);
								} else {
									llUnregister.setVisibility(View.VISIBLE);
									llregister.setVisibility(View.GONE);
									setRightTitleGone();
								}
							}
						} else if ("100".equals(retCode)) {
							mProcessBusy.processReturn100(retCode);
						}
					} catch (JSONException e) {
						showMessage(getString(R.string.network_anomaly));
					}
				}
			}
		}, this, tag);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// One error handler serves both requests, so it closes the progress dialog and also ends
		// any pull-to-refresh.
		closeProgress();
		refreshListView.onRefreshComplete();
		showMessage("获取数据出错...");
	}

	/**
	 * 获取绑定状态
	 * 
	 * @param bindPhone
	 *            绑定账号
	 * @return 绑定状态，未找到时为-1
	 */
	private int getBindStatus(String bindPhone) {
		int status = -1;
		// Single quotes in the account are doubled. A null account becomes the SQL literal null,
		// which "=" never matches in SQLite, so the method returns -1.
		String sql = "select BIND_STATUS from T_BINDER where BINDER_ACCOUNT = "
				+ (bindPhone == null ? "null" : "'" + bindPhone.replace("'", "''") + "'");
		Map<String, String> map = Access.getSingleMap(sql);
		if (map == null || map.size() <= 0) {
			return status;
		} else {
			try {
				// A missing or non-numeric BIND_STATUS throws here; the exception is swallowed and
				// the result stays -1.
				status = Integer.parseInt(map.get("BIND_STATUS"));
			} catch (Exception e) {
			}
		}
		return status;
	}

	/**
	 * Checks the keywords in a fixed order and returns the first one found, so a mark containing
	 * both 诈 and 扰 gives 诈. A mark with none of them gives 白.
	 */
	private String markDisplay(String mark) {
		String text = "";
		if (mark.contains("推")) {
			text = "推";
		} else if (mark.contains("诈")) {
			text = "诈";
		} else if (mark.contains("扰")) {
			text = "扰";
		} else if (mark.contains("递")) {
			text = "递";
		}else if (mark.contains("中")) {
			text = "中";
		}else {
			text = "白";
		}
		return text;
	}
}
