/*
 * Shows one shop order and offers the actions its status allows. onCreate takes the serialized
 * order from the launching intent and renders it at once with init(). It then asks the server for
 * fresh details with getOrderDetail. DetailResponse writes the reply into the same mOrder and
 * calls init() again. Cancel and confirm-receipt requests go through orderAction, whose reply
 * reaches onResponse; on success that broadcasts an order-change action and refetches. The screen
 * also listens for that broadcast, so a change signalled from here or from any other sender leads
 * to a refetch.
 */
package com.cymevex.app.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.belmenex.shopwall.data.ShopOrderData;
import com.belmenex.shopwall.data.ShopOrderItemData;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.PreferenceUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is itself the listener for cancel and confirm replies, while detail replies go to a
 * separate DetailResponse. That way each kind of reply is parsed its own way. Both request kinds
 * report failures to onErrorResponse here.
 */
public class MyOrderDetail extends BaseActivity implements Response.ErrorListener, Response.Listener<String>{

	private TextView totalCount, totalPrice, rightTitle, order_number, creation_time, delivery_time, payment_time,
	                 bargain_time, extraPrice;
	private Button pay_cancel, pay_pay, complete_logistics, complete_del, refund, send_receive, send_logistics;
	private LinearLayout orderChildLlt;
	private TextView addressName, addressPhone, addressLocal;
	
	/**
	 * The one order the screen shows. It is shared by init, the click handlers, both reply
	 * listeners and the receiver. DetailResponse updates its fields in place rather than replacing
	 * it. It is null if the intent had no "orderData"; then nothing is rendered or fetched, but
	 * the receiver is still registered.
	 */
	private ShopOrderData mOrder;
	/**
	 * finish() and onDestroy() both call unregisterOrderReceiver. Android's unregisterReceiver
	 * throws IllegalArgumentException for a receiver that is not registered, so this flag makes
	 * sure the unregister happens only once.
	 */
	private boolean receiverRegistered;

	/**
	 * These tags are only compared inside orderAction to choose which endpoint to post to; they
	 * are never sent to the server.
	 */
	private final String ACTION_COMPLETE = "complete";
	private final String ACTION_CANCEL = "cancel";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_order_detail);
		
		setTitleText(R.string.order_detail);
		initViews();
		if(getIntent() != null){
			mOrder = (ShopOrderData)getIntent().getSerializableExtra("orderData");
		}
		// Rendering the intent's copy first fills the screen before the network reply arrives.
		init();
		// A refetch needs the order id, so an order without one is shown only as passed in.
		if(mOrder != null && mOrder.getId() != null){
			getOrderDetail(mOrder.getId());
		}
		// This registration is undone in finish(), or in onDestroy() when the system destroys
		// this screen without finish().
		registerReceiver(broadcastReceiver, orderChangeFilter());
		receiverRegistered = true;
	}
	
	private void initViews() {
		totalCount = (TextView) findViewById(R.id.totalCount);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		rightTitle = (TextView) findViewById(R.id.rightTitle);
		
		order_number = (TextView) findViewById(R.id.order_number);
		creation_time = (TextView) findViewById(R.id.creation_time);
		delivery_time = (TextView) findViewById(R.id.delivery_time);
		payment_time = (TextView) findViewById(R.id.payment_time);
		bargain_time = (TextView) findViewById(R.id.bargain_time);
		
		orderChildLlt = (LinearLayout) findViewById(R.id.order_child_llt);
		
		extraPrice = (TextView) findViewById(R.id.extraPrice);
		
		pay_cancel = (Button) findViewById(R.id.pay_cancel);
		pay_pay = (Button) findViewById(R.id.pay_pay);
		complete_logistics = (Button) findViewById(R.id.complete_logistics);
		complete_del = (Button) findViewById(R.id.complete_del);
		refund = (Button) findViewById(R.id.refund);
		send_receive = (Button) findViewById(R.id.send_receive);
		send_logistics = (Button) findViewById(R.id.send_logistics);
		
		addressName = (TextView)findViewById(R.id.consignee);
		addressPhone = (TextView)findViewById(R.id.num);
		addressLocal = (TextView)findViewById(R.id.receiver_address);
	}

	private void init() {
		if(mOrder != null){
			List<ShopOrderItemData> orderItemList = mOrder.getOrderItemsList();
			// The whole render, header fields included, is skipped when the item list is null.
			if(orderItemList != null){
				// init runs again after every refetch, so the old item rows must be cleared first.
				// Without this, each refresh would append a second copy of every item.
				orderChildLlt.removeAllViews();
				order_number.setText("订单编号：" + mOrder.getOrderNo());
				creation_time.setText("创建时间：" + mOrder.getCreateTime());
				// An empty or null time hides its row. A present time shows its row again.
				if(!TextUtils.isEmpty(mOrder.getDeliverTime())) {
					delivery_time.setText("发货时间：" + mOrder.getDeliverTime());
					delivery_time.setVisibility(View.VISIBLE);
				} else
					delivery_time.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(mOrder.getPayTime())) {
					payment_time.setText("付款时间：" + mOrder.getPayTime());
					payment_time.setVisibility(View.VISIBLE);
				} else
					payment_time.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(mOrder.getCompleteTime())) {
					bargain_time.setText("成交时间：" + mOrder.getCompleteTime());
					bargain_time.setVisibility(View.VISIBLE);
				} else
					bargain_time.setVisibility(View.GONE);
				
				// One row is inflated per order item, so an order with 3 items gets 3 child views
				// in orderChildLlt.
				for(int i = 0; i< orderItemList.size(); i++){
					final ShopOrderItemData itemData = orderItemList.get(i);
					View view = View.inflate(mContext, R.layout.pro_order_item_child, null);
					ImageView leftImage = (ImageView)view.findViewById(R.id.leftImage);
					TextView ProName = (TextView)view.findViewById(R.id.ProName);
					TextView ProPrice = (TextView)view.findViewById(R.id.ProPrice);
					TextView ProCount = (TextView)view.findViewById(R.id.ProCount);
					ProName.setText(itemData.getItem_name());
					ProPrice.setText("售价：" + itemData.getItem_price() + mContext.getString(R.string.yuan));
					ProCount.setText("数量：" + itemData.getItem_num());
					if(itemData.getGoodsImg().toLowerCase().startsWith("http://")){
						BitmapHelper.getBitmapUtils(mContext).display(leftImage, itemData.getGoodsImg(), new BitmapLoadCallBack<ImageView>() {
							@Override
							public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
								container.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
								// A failed load clears the cached entry for that address.
								BitmapHelper.getBitmapUtils(mContext).clearCache(itemData.getGoodsImg());
							}
						});
					}
					
					// Each row captures its own final itemData, so tapping a row opens that row's
					// item and not the last one in the loop.
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ProductionDetailActivity.class);
							intent.putExtra("itemData", itemData);
							startActivity(intent);
						}
					});
					orderChildLlt.addView(view);
				}
				addressName.setText("收货人：" + mOrder.getAddressName());
				addressPhone.setText("电话：" +mOrder.getAddressPhone());
				addressLocal.setText("收货地址：" + mOrder.getAddressLocalDes());
				totalCount.setText("共" + mOrder.getGoodsNum() + "件商品");
				totalPrice.setText("合计： " + mOrder.getPrice() + "元");
				// The shipping-fee text is fixed at zero whatever the order holds.
				extraPrice.setText("（含运费0元）");
				if(!TextUtils.isEmpty(mOrder.getStatusStr()))
					rightTitle.setText(mOrder.getStatusStr());
				// Status values are distinct, so at most one branch below matches. Each branch
				// hides or shows the action buttons and sets click listeners only on the ones it
				// shows. For example, "4" shows send_receive and send_logistics and wires both to
				// onClick. A value with no branch leaves every button's visibility and listener as
				// it was before this call.
				String status = mOrder.getStatus();
				if(status != null){
					if (status.equals("0")) {
						send_receive.setVisibility(View.GONE);
						send_logistics.setVisibility(View.GONE);
						complete_logistics.setVisibility(View.GONE);
						complete_del.setVisibility(View.GONE);
						refund.setVisibility(View.GONE);
						pay_cancel.setVisibility(View.VISIBLE);
						pay_pay.setVisibility(View.VISIBLE);
						pay_cancel.setOnClickListener(this);
						pay_pay.setOnClickListener(this);
					} 
					if (status.equals("1")) {
						pay_cancel.setVisibility(View.GONE);
						pay_pay.setVisibility(View.GONE);
						send_receive.setVisibility(View.GONE);
						send_logistics.setVisibility(View.GONE);
						complete_logistics.setVisibility(View.GONE);
						complete_del.setVisibility(View.GONE);
						refund.setVisibility(View.VISIBLE);
						refund.setOnClickListener(this);
					} 
					if (status.equals("2") || status.equals("3")) {
						pay_cancel.setVisibility(View.GONE);
						pay_pay.setVisibility(View.GONE);
						send_receive.setVisibility(View.GONE);
						send_logistics.setVisibility(View.GONE);
						complete_logistics.setVisibility(View.GONE);
						complete_del.setVisibility(View.GONE);
						refund.setVisibility(View.GONE);
					} 
					if (status.equals("4") || status.equals("5")) {
						pay_cancel.setVisibility(View.GONE);
						pay_pay.setVisibility(View.GONE);
						complete_logistics.setVisibility(View.GONE);
						complete_del.setVisibility(View.GONE);
						refund.setVisibility(View.GONE);
						send_receive.setVisibility(View.VISIBLE);
						send_logistics.setVisibility(View.VISIBLE);
						send_receive.setOnClickListener(this);
						send_logistics.setOnClickListener(this);
					} 
					if (status.equals("6") || status.equals("7")) {
						pay_cancel.setVisibility(View.GONE);
						pay_pay.setVisibility(View.GONE);
						send_receive.setVisibility(View.GONE);
						send_logistics.setVisibility(View.GONE);
						complete_logistics.setVisibility(View.GONE);
						complete_del.setVisibility(View.GONE);
						refund.setVisibility(View.GONE);
					} 
					if (status.equals("8")) {
					} 
					if (status.equals("9")) {
					} 
					if (status.equals("10")) {
						pay_cancel.setVisibility(View.GONE);
						pay_pay.setVisibility(View.GONE);
						send_receive.setVisibility(View.GONE);
						send_logistics.setVisibility(View.GONE);
						complete_logistics.setVisibility(View.GONE);
						complete_del.setVisibility(View.GONE);
						refund.setVisibility(View.GONE);
					} 
					if (status.equals("11")) {
						pay_cancel.setVisibility(View.GONE);
						pay_pay.setVisibility(View.GONE);
						send_receive.setVisibility(View.GONE);
						send_logistics.setVisibility(View.GONE);
						complete_logistics.setVisibility(View.GONE);
						complete_del.setVisibility(View.GONE);
						refund.setVisibility(View.GONE);
					}
					if (status.equals("12")) {
						pay_cancel.setVisibility(View.GONE);
						pay_pay.setVisibility(View.GONE);
						send_receive.setVisibility(View.GONE);
						send_logistics.setVisibility(View.GONE);
						complete_logistics.setVisibility(View.GONE);
						complete_del.setVisibility(View.GONE);
						refund.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		// Closing goes through finish(), which also unregisters the order-change receiver.
		case R.id.exit:
			finish();
			break;
		case R.id.pay_cancel:
			// Only the second callback sends anything: it posts the cancel request for mOrder. The
			// first callback does nothing.
			MyDialog mDialog = new MyDialog(mContext, "确定取消此订单？", "取消", "确定", new MyDialog.OnUnbindDialogListener() {
				@Override
				public void execute() {
				}
			}, new MyDialog.OnUnbindDialogListener() {
				@Override
				public void execute() {
					orderAction(ACTION_CANCEL, mOrder.getId());
				}
			});
			mDialog.show();
			break;
		case R.id.pay_pay:
			// The order is passed under the key "orderData", wrapped in a Bundle here. The refund
			// and logistics cases below put it on the intent directly.
			Intent intent2 = new Intent(mContext, PaymentModeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderData", mOrder);
			intent2.putExtras(bundle);
			mContext.startActivity(intent2);
			break;
		case R.id.refund:
			Intent intent3 = new Intent(mContext, OrderRefundActivity.class);
			intent3.putExtra("orderData", mOrder);
			mContext.startActivity(intent3);
			break;
		case R.id.send_receive:
			// The confirm callback posts the complete action. Its reply, like the cancel reply,
			// arrives in onResponse.
			MyDialog mDialog1 = new MyDialog(mContext, "确定收货后，将付款给卖家，确定？", "取消", "确定", new MyDialog.OnUnbindDialogListener() {
				@Override
				public void execute() {
				}
			}, new MyDialog.OnUnbindDialogListener() {
				@Override
				public void execute() {
					orderAction(ACTION_COMPLETE, mOrder.getId());
				}
			});
			mDialog1.show();
			break;
		case R.id.send_logistics:
			Intent intent4 = new Intent(mContext, ShopLogisticsActivity.class);
			intent4.putExtra("orderData", mOrder);
			startActivity(intent4);
			break;
		}
	}

	@Override
	public void onResponse(String result) {
		// A reply with ret_code "0" shows a success toast, broadcasts the order-change action and
		// refetches. This screen's own receiver also hears that broadcast and calls getOrderDetail
		// again, so one success can issue two detail requests. Any other code goes to
		// mProcessBusy.processReturn100, then the server's "result" text is shown. A reply without
		// either key throws JSONException, which is swallowed without a message.
		System.out.println("detail order === " + result);
		try {
			if (result != null) {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("ret_code");
				String msgresult = jsonObject.getString("result");
				if ("0".equals(code)) {
					ToastUtil.showToast(mContext, "操作成功");
					sendBroadCast("com.zhibao.store.shop.order.change");
					getOrderDetail(mOrder.getId());
				} else {
					mProcessBusy.processReturn100(code);
					ToastUtil.showToast(mContext, msgresult);
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void sendBroadCast(String action){
		Intent intent = new Intent(action);
		mContext.sendBroadcast(intent);
	}
	

	@Override
	public void onErrorResponse(VolleyError error) {
		// Volley's NoConnectionError extends NetworkError, so it must be tested first. If the
		// order were reversed, a missing connection would show the generic network message. Error
		// types not listed get no toast and are only printed.
		if (error instanceof NoConnectionError) {
			Toast.makeText(mContext, R.string.noconnection_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof ServerError) {
			Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof AuthFailureError) {
			Toast.makeText(mContext, R.string.authfailure_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof ParseError) {
			Toast.makeText(mContext, R.string.parse_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof NetworkError) {
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof TimeoutError) {
			Toast.makeText(mContext, R.string.timeout_error, Toast.LENGTH_SHORT).show();
		}
		System.out.println("all order === " + error);
	}
	
	/**
	 * Fetches this order through the order-list endpoint: ordersId narrows the list, memberId
	 * comes from stored preferences, and status "All" does not filter by state. The map passes
	 * through addVolComm before posting. Failures go to onErrorResponse.
	 */
	private void getOrderDetail(String id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("ordersId", id);
		map.put("memberId", PreferenceUtil.getId(mContext));
		map.put("status", "All");
		HttpClientUtil.addVolComm(mContext, map);
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopOrdersListURL, map, new DetailResponse(), this, "adapter");
	}
	
	class DetailResponse implements Response.Listener<String>{
		@Override
		public void onResponse(String result) {
			if(result != null){
				System.out.println("order detail result=== " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("ret_code");
					if ("0".equals(code)) {
						// Each element of ordersList overwrites the same mOrder fields, so with
						// two entries the second one wins. With zero entries mOrder stays
						// unchanged, but init() still redraws it.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("ordersList"));
						for (int i = 0; i < jsonArray.length(); i++) {
							// Any missing key throws JSONException, which is printed and skips
							// init(). The screen then keeps its previous data.
							JSONObject item = jsonArray.getJSONObject(i);
							
							mOrder.setAddressLocalDes(item.getString("addressLocalDes"));
							mOrder.setAddressName(item.getString("addressName"));
							mOrder.setAddressPhone(item.getString("addressPhone"));
							mOrder.setAddressZipCode(item.getString("addressZipCode"));
							mOrder.setPayCallBack(item.getString("payCallBack"));
							mOrder.setCloseingTime(item.getString("closeingTime"));
							
							mOrder.setCompleteTime(item.getString("completeTime"));
							mOrder.setCreateTime(item.getString("createTime"));
							mOrder.setDeliverTime(item.getString("deliverTime"));
							mOrder.setGoodsNum(item.getString("goodsNum"));						
							mOrder.setId(item.getString("id"));
							mOrder.setOrderNo(item.getString("orderNo"));
							mOrder.setPayTime(item.getString("payTime"));
							mOrder.setPrice(item.getString("price"));
							mOrder.setStatus(item.getString("status"));
							mOrder.setStatusStr(item.getString("statusStr"));
							
							// The item list is rebuilt from scratch for each reply, so items
							// missing from the new reply do not remain.
							JSONArray orderItems = new JSONArray(item.getString("orderItemsList"));
							List<ShopOrderItemData> itemList = new ArrayList<ShopOrderItemData>();
							for(int j = 0; j < orderItems.length(); j++){
								JSONObject orderItem = orderItems.getJSONObject(j);
								ShopOrderItemData data = new ShopOrderItemData();
								data.setGoodsImg(orderItem.getString("goodsImg"));
								data.setId(orderItem.getString("id"));
								data.setItem_id(orderItem.getString("item_id"));
								data.setItem_name(orderItem.getString("item_name"));
								data.setItem_num(orderItem.getString("item_num"));
								data.setItem_price(orderItem.getString("item_price"));								
								itemList.add(data);
							}		
							mOrder.setOrderItemsList(itemList);
						}
						init();
					} else {
						mProcessBusy.processReturn100(code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void orderAction(String action, String id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", PreferenceUtil.getId(mContext));
		map.put("ordersId", id);
		HttpClientUtil.addVolComm(mContext, map);
		// Two separate checks choose the endpoint. An action matching neither tag sends nothing.
		if(action.equals(ACTION_COMPLETE)){
			HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopConfirmComplateURL, map, this, this, "adapter");
		}
		if(action.equals(ACTION_CANCEL)){
			HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopCacelOrdersURL, map, this, this, "adapter");
		}
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The refetch uses the id already in mOrder, so a broadcast updates only the order
			// this screen is showing.
			if(intent.getAction().equals("com.zhibao.store.shop.order.change")){
				getOrderDetail(mOrder.getId());
			}
		}
	};

	/**
	 * The single action matches the string passed to sendBroadCast in onResponse, so this screen's
	 * own successful actions reach its receiver too.
	 */
	private IntentFilter orderChangeFilter() {
		final IntentFilter fi = new IntentFilter();
		fi.addAction("com.zhibao.store.shop.order.change");
		return fi;
	}
	
	@Override
	public void finish() {
		unregisterOrderReceiver();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		unregisterOrderReceiver();
		super.onDestroy();
	}

	/**
	 * Both finish() and onDestroy() call this method. The flag turns the second call into a no-op.
	 */
	private void unregisterOrderReceiver() {
		if(receiverRegistered){
			unregisterReceiver(broadcastReceiver);
			receiverRegistered = false;
		}
	}
}
