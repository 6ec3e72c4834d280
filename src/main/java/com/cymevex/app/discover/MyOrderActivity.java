/*
 * Lists the current user's service orders in a pull-to-refresh list and routes taps on them by
 * order status. loadData posts the user id as both userId and memberId. onResponse replaces
 * details with the parsed o2oOrder array and hands it to the adapter, which reports taps back
 * through onNotifyClick and onNotifyItemClick with a status string and a position. Pulling down
 * fetches the list again, while pulling up only ends the refresh indicator.
 */
package com.cymevex.app.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.landenia.app.param.UserRequestParamenter;
import com.belmenex.shopwall.adapter.AmOrderAdapter;
import com.belmenex.shopwall.data.DisOrderDetails;
import com.belmenex.shopwall.utils.ResultPaser;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> ,Response.Listener<String>, Response.ErrorListener,AmOrderAdapter.AmOrderListener{
	private PullToRefreshListView proListView;
	private AmOrderAdapter orderApapter;
	/**
	 * The adapter is built with this initial empty list, and each successful reply assigns a new
	 * list here. The new list must therefore be passed to the adapter again through setDetails.
	 */
	private ArrayList<DisOrderDetails> details=new ArrayList<DisOrderDetails>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dis_ambitus_order);
		setTitleText(R.string.my_order);
		proListView=(PullToRefreshListView) findViewById(R.id.proListView);
		proListView.setOnRefreshListener(this);
		// Both pull directions are enabled, but only pull-down loads data; pull-up does no paging.
		proListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderApapter=new AmOrderAdapter(this, details);
		orderApapter.setAmOrderListener(this);
		proListView.setAdapter(orderApapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData(){
		// When offline, no request is sent and any running pull indicator is stopped so it does
		// not spin forever.
		if (!checkInternet()) {
			proListView.onRefreshComplete();
		}else{
			Map<String, String> map = UserRequestParamenter.getFavoritParams(PreferenceUtil.getId(mContext));
			map.put("userId", PreferenceUtil.getId(mContext));
			map.put("memberId", PreferenceUtil.getId(mContext));
		 	HttpClientUtil.addVolComm(this, map);
		 	HttpClientUtil.httpPostForNormal(Constant.ShopConstant.disMyOrder, map, this, this,null);
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.exit){
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		proListView.onRefreshComplete();
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		proListView.onRefreshComplete();
	}
	@Override
	public void onResponse(String result) {
		// Ends the refresh before parsing, so even a null or malformed reply stops the indicator.
		proListView.onRefreshComplete();
		if (result != null) {
			Log.d("ygl", "result==" + result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("ret_code");
				String msg = jsonObject.getString("ret_msg");
				if (code == 0) {
					setOrderData(jsonObject);
					JSONArray array=new JSONArray(jsonObject.getString("o2oOrder"));
					// Needed because setOrderData replaced the details object, which the adapter
					// does not yet hold.
					orderApapter.setDetails(details);
					orderApapter.notifyDataSetChanged();
				}else
					showMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setOrderData(JSONObject obj){
		try {
			// If o2oOrder is missing, the exception is printed and details keeps its previous
			// list.
			details=(ArrayList<DisOrderDetails>) ResultPaser.paserCollection(obj.get("o2oOrder"), new TypeToken<ArrayList<DisOrderDetails>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onNotifyClick(String statue, final int position) {
		Log.d("ygl", "onNotifyClick=="+position);
		// Status "7" opens the review screen with the order id. Statuses "0", "1" and "2" open the
		// payment screen with the whole order serialized. Any other status does nothing.
		if(statue.equals("7")){//7待评价,跳到评价界面
			Bundle b=new Bundle();
			b.putString("orderId", details.get(position).getId());
			jumpToPage(AppraiseActivity.class, b, false, 0);
		}else if(statue.equals("2")||statue.equals("1")||statue.equals("0")){//跳到付款界面
			Bundle infoBundle=new Bundle();
			infoBundle.putSerializable("orderInfo",details.get(position));
			jumpToPage(DisPayServerActivity.class, infoBundle, false, 0);
		}

	}


	/**
	 * On success, this marks the order's status "1" locally and redraws the list without fetching
	 * it again. The progress dialog closes on an error or a non-null reply.
	 */
	private void cancelOrder(final int position){
		if (checkInternet()){
			showProgress("正在为您取消订单");
			Map<String, String> map = UserRequestParamenter.getFavoritParams(PreferenceUtil.getId(mContext));
			map.put("userId", PreferenceUtil.getId(mContext));
			map.put("orderNo", details.get(position).getOrderNo());
			map.put("memberId", PreferenceUtil.getId(mContext));
		 	HttpClientUtil.addVolComm(this, map);
		 	HttpClientUtil.httpPostForNormal(Constant.ShopConstant.cancelOrder, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					if (result != null) {
						Log.d("ygl", "result==" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int statue = jsonObject.getInt("ret_code");
							if(statue==0){
								//取消接受成功需要刷新
								details.get(position).setStatus("1");
								orderApapter.setDetails(details);
								orderApapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						closeProgress();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					closeProgress();
					showMessage(error.getMessage());
				}
			},null);
		}
	}


	@Override
	public void onNotifyItemClick(String statue, int position) {
		// Opens the detail screen only when online, passing the order object as the extra "order";
		// the status argument is not used here.
		if(checkInternet()){
			Intent intent=new Intent(MyOrderActivity.this,OrderDetailActivity.class);
			intent.putExtra("order", details.get(position));
			startActivity(intent);
		}
	}
}
