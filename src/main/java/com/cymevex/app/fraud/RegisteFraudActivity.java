/*
 * Screen that lets the user pick one or more bound entries from a grid and one of three service
 * periods, shows the amount due, and submits an order. onCreate reads the entry list from the
 * intent, builds the selectable grid, and requests prices; onResponse then fills the radio labels
 * and the per-period price and id fields. Both the grid listener and the radio listener recompute
 * the total as the period price times the number of selected entries. The pay button posts the
 * selected parent ids and period id, and MyResponseListener opens the payment-mode screen when the
 * server succeeds. A broadcast receiver, registered in onCreate and removed in onDestroy, ends the
 * page after a WeChat payment result.
 */
package com.cymevex.app.fraud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.belmenex.shopwall.data.ShopOrderData;
import com.cymevex.app.adapter.UniversalBaseAdapter;
import com.cymevex.app.adapter.ViewHolder;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.fraud.bean.BindListBean;
import com.cymevex.app.fraud.bean.PriceBean;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.ui.activity.FraudPaymentModeActivity;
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

/**
 * 开通防诈骗
 */
public class RegisteFraudActivity extends BaseActivity implements Response.Listener<String>,Response.ErrorListener{

	private final String tag = getClass().getSimpleName();
	private ArrayList<BindListBean> bindList ;
	private UniversalBaseAdapter<String> adpter;
	private TextView tvServTime, tvShouldPay;
	private RadioGroup rgSelSerTime;
	private Button btnPay;
	private GridView gridView;
	private String mouth,halfYear,year;
	/**
	 * Per-period prices stay 0 until the price response arrives; a selectedPrice of 0 means no
	 * priced period is chosen and blocks payment in onClick.
	 */
	private float priceM,priceHY,priceY,totalPrice = 0,selectedPrice = 0;//资费
	/**
	 * itemId is the period id sent with the order (-1 when none); itemId1 to itemId3 hold the
	 * server ids for month, half year and year; nameMark is the grid index preselected in setEvent
	 * and defaults to 0.
	 */
	private int itemId,itemId1,itemId2,itemId3,selectedCount,nameMark;
	private ShopOrderData mOrder;
	private int locationMark;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		findView();
		initData();
		setEvent();
		// The action filtered here must match the one checked in onReceive, and this registration
		// is paired with the unregister in onDestroy.
		registerReceiver(broadcastReceiver, new IntentFilter("com.zhibao.store.shop.goods.weixin.pay"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	private void init() {
		setContentView(R.layout.activity_registe_fraud);
		setTitleText(R.string.registe_fraud);
		bindList = new ArrayList<BindListBean>();
		itemId = -1;
		Intent intent = getIntent();
		if(intent != null){
			// The caller must supply the "list" extra; without it bindList becomes null and the
			// loop in initData cannot run.
			bindList = (ArrayList<BindListBean>) intent.getSerializableExtra("list");
		}
	}

	private void findView() {
		tvServTime = (TextView) findViewById(R.id.service_time_tv);
		tvShouldPay = (TextView) findViewById(R.id.should_pay_tv);
		rgSelSerTime = (RadioGroup) findViewById(R.id.selecte_time_rg);
		btnPay = (Button) findViewById(R.id.go_to_pay);
		gridView = (GridView) findViewById(R.id.for_him_grid);
	}
	
	private void initData() {
		List<String> mList = new ArrayList<String>();
		// The stored nickname of the current parent id decides which grid entry starts selected.
		String nickName= PreferenceUtil.getNickName(mContext, PreferenceUtil.getParentID(mContext));
		for(int i=0; i<bindList.size(); i++){
			mList.add(bindList.get(i).getRemark());
			// If several remarks equal the nickname, the last match wins because nameMark is
			// overwritten on each hit.
			if(bindList.get(i).getRemark().equals(nickName)){
				nameMark = i;
			}
		}
		// The adapter keeps the selection itself (choiceState, getSeleted, getSelectedCount);
		// these overrides only restyle a cell as selected or normal.
		adpter = new UniversalBaseAdapter<String>(mContext, mList, R.layout.for_him_item_) {
			@Override
			protected void convert(ViewHolder viewHolder, String item) {
				viewHolder.setText(R.id.name, item);
			}
			@Override
			public void selectedState(ViewHolder holder) {
				super.selectedState(holder);
				TextView textView = holder.getText(R.id.name);
				textView.setBackgroundResource(R.drawable.shape_for_him_item_sel); 
				textView.setTextColor(0xffffffff);
			}
			@Override
			public void normalState(ViewHolder holder) {
				super.normalState(holder);
				TextView textView = holder.getText(R.id.name);
				textView.setBackgroundResource(R.drawable.shape_for_him_item_nor);
				textView.setTextColor(RegisteFraudActivity.this.getResources().getColor(R.color.common_title_background));
			}
		};
		adpter.setSelectable(true);
		gridView.setAdapter(adpter);
		// The price request is asynchronous, so the radio buttons keep their layout text and
		// prices stay 0 until onResponse runs.
		getPrice();
	}
	
	/**
	 * 获取防诈骗价格
	 */
	private void getPrice() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreferenceUtil.getId(mContext));
		HttpClientUtil.addVolComm(mContext, map);
		HttpClientUtil.httpPostForNormal(Constant.FraudVipPriceURL, map, this, this, tag);
		showProgress("获取数据中...");
	}

	private void setEvent() {
		btnPay.setOnClickListener(this);
		gridView.setOnItemClickListener(new MyItemClickListener());
		rgSelSerTime.setOnCheckedChangeListener(new MyCheckedChangeListener());
		// Clicking the first button fires MyCheckedChangeListener while priceM is still 0, which
		// is why onResponse later copies the month values directly.
		rgSelSerTime.getChildAt(0).performClick();
		if(bindList.size() != 0){
			// Simulates a tap on the nickname entry so it starts selected and selectedCount and
			// the amount label are updated through MyItemClickListener.
			gridView.performItemClick(gridView.getChildAt(nameMark),nameMark, gridView.getItemIdAtPosition(nameMark));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			finish();
			break;
		case R.id.go_to_pay:
			// Recipients are checked before the period, so with neither chosen only the recipient
			// message appears.
			if(selectedCount<=0){
				showMessage("请先选择要为谁开通!");
			}else if(selectedPrice<=0){
				showMessage("请选择开通时长!");
			}else{
				confirmOrder();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 确认订单
	 */
	private void confirmOrder() {
		// Joins the parent ids of the selected positions, e.g. positions [0, 2] with parent ids 11
		// and 15 give "11,15".
		StringBuilder parentIds =new StringBuilder("");
		ArrayList<Integer> seleted = adpter.getSeleted();
		if(seleted != null){
			for (int i = 0; i < seleted.size(); i++) {
				if(i!=0) parentIds.append(",");
				int pos = seleted.get(i);
				parentIds.append(bindList.get(pos).getParent_id());
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", PreferenceUtil.getId(mContext));
		params.put("parent_ids", parentIds.toString());
		params.put("item_id", ""+itemId);
		HttpClientUtil.addVolComm(this, params);
		// Success goes to MyResponseListener, while failures reuse this activity's
		// onErrorResponse.
		HttpClientUtil.httpPostForNormal(Constant.FraudPayURL, params, new MyResponseListener(), this, tag);
	}
	
	@Override
	public void onResponse(String str) {
		closeProgress();
		Log.i("ryan", "防诈骗 =="+str);
		// A null or empty body is reported as a network anomaly, like a JSON parse failure.
		if(str != null && !str.equalsIgnoreCase("")){
			try {
				JSONObject obj = new JSONObject(str);
				String retCode = obj.getString("ret_code");
				// "0" fills prices, "100" is handed to the shared busy handler, and any other code
				// is ignored without a message.
				if ("0".equals(retCode)) {
					Gson gson = new Gson();
					JSONArray jsonArray = obj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj1 = (JSONObject) jsonArray.get(i);
						PriceBean priceBean = gson.fromJson(obj1.toString(),PriceBean.class);
						// Server item ids 1, 2 and 3 map to radio children 0, 1 and 2; other ids
						// are skipped.
						switch (priceBean.getItem_id()) {
						case 1://一个月
							itemId1 = priceBean.getItem_id();;//id
							priceM = Float.parseFloat(priceBean.getItem_price());;//资费
							mouth = priceBean.getItem_name();
							RadioButton radioButton1= (RadioButton) rgSelSerTime.getChildAt(0);
							radioButton1.setText(mouth+"\n"+priceM+"元");
							// The first button was already checked in setEvent, so its change
							// callback will not fire again. The month price, id and total are copied
							// here instead.
							selectedPrice = priceM;
							tvServTime.setText(mouth);
							itemId = itemId1;
							// E.g. a month price of 10.0 with two entries selected shows "20.0元".
							tvShouldPay.setText(selectedPrice*selectedCount+"元");
							break;
						case 2://半年
							itemId2 = priceBean.getItem_id();;//id
							priceHY = Float.parseFloat(priceBean.getItem_price());;//资费
							halfYear = priceBean.getItem_name();
							RadioButton radioButton2= (RadioButton) rgSelSerTime.getChildAt(1);
							radioButton2.setText(halfYear+"\n"+priceHY+"元");
							break;
						case 3://一  年
							itemId3 = priceBean.getItem_id();;//id
							priceY = Float.parseFloat(priceBean.getItem_price());;//资费
							year = priceBean.getItem_name();
							RadioButton radioButton3= (RadioButton) rgSelSerTime.getChildAt(2);
							radioButton3.setText(year+"\n"+priceY+"元");
							break;
						default:
							break;
						}
					}
				} else if ("100".equals(retCode)) {
					mProcessBusy.processReturn100(retCode);
				}
			} catch (JSONException e) {
				showMessage(getString(R.string.network_anomaly));
			}
		}else{
			showMessage(getString(R.string.network_anomaly));
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		closeProgress();
		showMessage("拉取数据失败~");
	}
	
	/**
	 * 选择要开通的人
	 */
	public class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Toggles the tapped position, so a second tap on the same entry deselects it and
			// lowers the count.
			adpter.choiceState(position);
			//设置应支付金额
			selectedCount = adpter.getSelectedCount();
			// E.g. a half-year price of 58.0 with three selected entries gives 174.0.
			totalPrice = selectedPrice*selectedCount;
			tvShouldPay.setText(totalPrice+"元");
		}
	}
	
	/**
	 * 设置 服务期限
	 */
	public class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio_button1:
				selectedPrice = priceM;
				tvServTime.setText(mouth);
				itemId = itemId1;
				break;
			case R.id.radio_button2:
				selectedPrice = priceHY;
				tvServTime.setText(halfYear);
				itemId = itemId2;
				break;
			case R.id.radio_button3:
				selectedPrice = priceY;
				tvServTime.setText(year);
				itemId = itemId3;
				break;
			// Reached when no known button is checked; zero price and id -1 make the pay button
			// refuse to proceed.
			default:
				selectedPrice = 0;
				tvServTime.setText("月");
				itemId = -1;
				break;
			}
			//设置应支付金额
			selectedCount = adpter.getSelectedCount();
			totalPrice = selectedPrice*selectedCount;
			tvShouldPay.setText(totalPrice+"元");
		}
	}
	
	/**
	 * 订单提交结果，成功后进入支付方式页面
	 */
	public class MyResponseListener implements Response.Listener<String>{
		@Override
		public void onResponse(String str) {
			Log.i("ryan", "支付 =="+str);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(str);
				String code = jsonObject.getString("ret_code");
				// On success the "orders" object supplies price, order number, callback and id for
				// the payment screen.
				if("0".equals(code)){
					Bundle bundle = new Bundle();
					mOrder = new ShopOrderData();
					JSONObject oj = (JSONObject) jsonObject.get("orders");
					mOrder.setPrice(oj.getString("price"));
					mOrder.setOrderNo(oj.getString("orderNo"));
					mOrder.setPayCallBack(oj.getString("payCallBack"));
					mOrder.setId(oj.getString("orderId"));
					bundle.putSerializable("orderData", mOrder);
					bundle.putString("payfrom", "order");
					// The order travels under "orderData" with "payfrom" set to "order", started
					// with request code 1001.
					jumpToPage(FraudPaymentModeActivity.class, bundle, true, 1001);
					Toast.makeText(mContext, "订单提交成功", 1000).show();
				}else if("1".equals(code) || "2".equals(code)){
					mProcessBusy.processReturn100(code);
					showMessage(jsonObject.getString("ret_msg"));
				}
			} catch (Exception e) {
				Log.i("ryan", "错误 =="+e.getLocalizedMessage());
			}
		}
	}

	BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(intent.getAction().equals("com.zhibao.store.shop.goods.weixin.pay")){
				// A missing extra yields -5, so only an explicit 0 counts as a successful payment.
				int result=intent.getIntExtra("weixin_result", -5);
				if(result==0){
					//微信支付成功，跳转防诈骗页面
					Intent in=new Intent();
					in.setClass(RegisteFraudActivity.this, FraudActivity.class);
					// CLEAR_TOP with CLEAR_TASK starts FraudActivity as the sole activity of a
					// fresh task.
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(in);
				}
				// The page closes on every payment result for this action, successful or not.
				finish();//finish当前页
			}
		}
	};
	
}
