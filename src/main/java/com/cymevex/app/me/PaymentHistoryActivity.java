/*
 * Shows the signed-in member's payment history in a pull-to-refresh list, and deletes a row after
 * a confirmation dialog on long press. onCreate builds the views and starts the first fetch
 * through loadData, then wires the listeners. loadData posts a page request, and the activity
 * itself receives the Volley result in onResponse or onErrorResponse. The adapter, the parser and
 * the delete path all share the single data list. Each change to that list is followed by
 * displayView, which switches between the list and the empty placeholder, and by
 * notifyDataSetChanged.
 */
package com.cymevex.app.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.PaymentHsAdapter;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryActivity extends BaseActivity implements Response.ErrorListener,
		Response.Listener<String> {

	private static final String TAG = PaymentHistoryActivity.class
			.getSimpleName();
	private DropDownRefreshListView pm_lv;
	/**
	 * Rows backing paymentAdapter, each keyed payTime, price, ordersName, phId and type; cleared
	 * on every non-null response before parsing.
	 */
	private List<Map<String, String>> data;
	private PaymentHsAdapter paymentAdapter;
	/**
	 * Scratch row used by the parse loop; each iteration assigns a fresh map, so rows added to
	 * data never share an instance.
	 */
	private Map<String, String> map1;
	/**
	 * Placeholder made visible in place of pm_lv whenever data is empty.
	 */
	private LinearLayout lay_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_history);
		setTitleText(R.string.my_payment_history);
		// findview must run before setClick because setClick attaches listeners to pm_lv, which
		// findview assigns.
		findview();
		setClick();
	}

	private void findview() {
		pm_lv = (DropDownRefreshListView) findViewById(R.id.payment_history_lv);
		lay_null = (LinearLayout) findViewById(R.id.payment_null);
		data = new ArrayList<Map<String, String>>();
		// The request finishes in a later callback, by which time paymentAdapter below has been
		// assigned for onResponse to notify.
		loadData();

		paymentAdapter = new PaymentHsAdapter(this, data);
		pm_lv.setAdapter(paymentAdapter);
		// data is still empty at this point, so the placeholder shows until a response fills the
		// list.
		displayView(data);
	}

	private void setClick() {
		pm_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		// A pull-down repeats the page-1 request; onResponse then clears and refills data.
		pm_lv.setonRefreshListener(new DropDownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		pm_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The row is deleted only from the second listener passed to MyDialog.
				MyDialog mAlertDailog = new MyDialog(
						PaymentHistoryActivity.this, "确认删除该支付历史吗？", "取消",
						"确认", new MyDialog.OnUnbindDialogListener() {

							@Override
							public void execute() {
							}
						}, new MyDialog.OnUnbindDialogListener() {

							@Override
							public void execute() {
								// list row 0 is the pull-to-refresh header
								delPHData(position - 1);
								// delPHData reads phId from data at this index, so it must run
								// before the remove. For example, a long press on list position 3
								// sends and then removes data index 2.
								data.remove(position - 1);
								displayView(data);
								paymentAdapter.notifyDataSetChanged();
							}
						});
				mAlertDailog.show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Always requests page 1 with 20 rows for the stored member id. The progress shown here is
	 * closed in onResponse or onErrorResponse.
	 */
	private void loadData() {
		showProgress(getString(R.string.loading));
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", PreferenceUtil.getId(this));
		map.put("pageNo", "1");
		map.put("pageSize", "20");
		map.put("orderBy", "");

		HttpClientUtil.addVolComm(this, map);
		// The activity serves as both success and error listener, and TAG is passed as the request
		// tag.
		HttpClientUtil.httpPostForNormal(
				Constant.ShopConstant.payHistoryUrl, map, this, this, TAG);
	}

	@Override
	public void onResponse(String resopnse) {
		// Stops the pull-to-refresh indicator before parsing, whatever the outcome.
		pm_lv.onRefreshComplete();
		if (resopnse != null) {
			// Clearing first means any outcome other than a full parse leaves the list empty. For
			// example, ret_code "1" clears data, shows the failure message, and displayView then
			// shows the placeholder.
			data.clear();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resopnse);
				String ret_code = jsonObject.getString("ret_code");
				// ret_code "0" fills the list. "1" and "2" show the same failure message, and any
				// other code shows no message but still leaves the list cleared.
				if ("0".equals(ret_code)) {
					String paylist = jsonObject.getString("payHistoryList");
					JSONArray json_array = new JSONArray(paylist);
					for (int i = 0; i < json_array.length(); i++) {
						map1 = new HashMap<String, String>();
						JSONObject jo1 = json_array.getJSONObject(i);
						// All five keys are required. getString throws JSONException on a missing
						// key, which skips the remaining rows.
						String payTime = jo1.getString("payTime");
						String price = jo1.getString("price");
						String ordersName = jo1.getString("ordersName");
						String phId = jo1.getString("phId");
						String type = jo1.getString("type");
						map1.put("payTime", payTime);
						map1.put("price", price);
						map1.put("ordersName", ordersName);
						map1.put("phId", phId);
						map1.put("type", type);
						data.add(map1);
					}
					displayView(data);
					paymentAdapter.notifyDataSetChanged();
					showMessage("加载成功！");
				} else if ("1".equals(ret_code)) {
					showMessage("获取失败！");
				} else if ("2".equals(ret_code)) {
					showMessage("获取失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showMessage("获取失败！");
			}
			// Runs after success, a failure code or a JSONException alike, so the placeholder
			// matches whatever data now holds.
			displayView(data);
			paymentAdapter.notifyDataSetChanged();
			closeProgress();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Every VolleyError subtype falls through to the same message and cleanup below.
		if (error instanceof NetworkError) {
		} else if (error instanceof ServerError) {
		} else if (error instanceof AuthFailureError) {
		} else if (error instanceof ParseError) {
		} else if (error instanceof NoConnectionError) {

		} else if (error instanceof TimeoutError) {
		}
		// The list is left as it was, since data is only cleared on a non-null response.
		showMessage("拉取数据失败~");
		closeProgress();
		pm_lv.onRefreshComplete();
	}

	/**
	 * i is an index into data, not a list position. The server result only produces a message,
	 * because the caller removes the local row without waiting for it.
	 */
	private void delPHData(int i) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phId", data.get(i).get("phId"));
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal(
				Constant.ShopConstant.delPayHistoryUrl, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (null != response) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								String ret_code = jsonObject
										.getString("ret_code");
								// "0" reports success, while "1" and "2" share one error message.
								// A JSON failure is caught silently and still reaches
								// closeProgress.
								if ("0".equals(ret_code)) {
									showMessage("删除成功");
								} else if ("1".equals(ret_code)
										|| "2".equals(ret_code)) {
									showMessage("异常");
								}
							} catch (Exception e1) {
							}
							closeProgress();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {

						} else if (error instanceof TimeoutError) {
						}
						showMessage("删除失败");
						closeProgress();
					}
				}, TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * A null or empty list shows lay_null and hides pm_lv; otherwise the reverse. The parameter
	 * shadows the data field.
	 */
	private void displayView(List<Map<String, String>> data){
		if (data == null || data.size() == 0) {
			lay_null.setVisibility(View.VISIBLE);
			pm_lv.setVisibility(View.GONE);
		} else {
			lay_null.setVisibility(View.GONE);
			pm_lv.setVisibility(View.VISIBLE);
		}
	}
}
