/*
 * Confirms a purchase: the screen lists the goods held in MyApplication.intentList, asks for a
 * delivery address, posts the order, and hands the created order to the payment screen.
 * ShopingAdapter reports the current total and item count back through the handler. The chosen
 * address comes back from AddressActivity under request code 1, which also unlocks the confirm
 * button. A successful create-order response becomes a ShopOrderData, removes the bought products
 * from the local product table and opens PaymentModeActivity under request code 1001. A payment
 * result, from that screen or from the payment broadcast, closes this screen, first reopening the
 * product detail when a single product was passed in.
 */
package com.cymevex.app.discover;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.landenia.app.param.UserRequestParamenter;
import com.belmenex.shopwall.adapter.ShopingAdapter;
import com.belmenex.shopwall.data.ShopOrderData;
import com.belmenex.shopwall.data.ShopOrderItemData;
import com.belmenex.shopwall.utils.ShopWallHttpUtil;
import com.cymevex.app.customview.MyListview;
import com.cymevex.app.data.AddressBean;
import com.cymevex.app.data.ShopGoodsData;
import com.cymevex.app.db.ProductionColumns;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.me.AddressActivity;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.zhibao.store.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ConfirmOrderActivity extends BaseActivity implements Response.Listener<String>, Response.ErrorListener{
	/**
	 * Used as the log tag and as the tag passed with the create-order request.
	 */
	private static String TAG =DisStoreActivity.class.getSimpleName();
	private Button add_btn,sub_btn;
	private Button confirm_btn;
	private TextView goodsCount;
	private TextView goodsTotalPrice;
	private RelativeLayout address;
	private LinearLayout confirm_pay_ll,send_ll;
	private MyListview confirmLv;
	private EditText num_et;
	private TextView add,addName,addAddress,phone_num;
	private TextView confirm_money_tv;
	private ImageView confirm_im;
	private TextView goodsName;
	private TextView goodsPrice;
	private boolean isModify;
	private ShopingAdapter shopingAdapter;
	private ShopOrderData mOrder;
	private AddressBean addressBean;
	private ShopGoodsData mGoods;
	private ArrayList<Integer>nums=new ArrayList<Integer>();
	int num=1;
	private DecimalFormat fnum = new DecimalFormat("##0.0");  
	private List<ShopGoodsData> buyList = new ArrayList<ShopGoodsData>();
	/**
	 * Passed to ShopingAdapter together with the handler; this class does not read it itself.
	 */
	private HashMap<String,Boolean> isSelected = new HashMap<String, Boolean>();
	/**
	 * Becomes true only when an address returns from AddressActivity; confirm_btn checks it before
	 * sending the order, which needs addressBean.
	 */
	boolean flag=false;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 10 carries "price,count". For "25.5,3", price is 25.5 and num is 3, giving
			// 总金额：25.5元 and 共3件商品. A string that does not split into two numbers throws
			// NumberFormatException here.
			if(msg.what==10){
				String priceAndCount=(String)msg.obj;
				float price=Float.parseFloat(priceAndCount.split(",")[0]);
				num=Integer.parseInt(priceAndCount.split(",")[1]);
				confirm_money_tv.setText("总金额："+price+"元");
				goodsCount.setText("共"+num+"件商品     合计：");
				goodsTotalPrice.setText(price+getString(R.string.yuan));
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order);
		setTitleText(R.string.confirm_order);
		// Only set when the screen is started with a "goodData" extra; after payment it decides
		// whether the product detail is reopened.
		if (getIntent().hasExtra("goodData")) {
			mGoods = (ShopGoodsData) getIntent().getSerializableExtra(
					"goodData");
		}
		// findView must run first because setClick and setView use the views it assigns.
		findView();
		setClick();
		setView();
		
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(broadcastReceiver, weixinPayFilter());
	}


	private void findView(){
		address=(RelativeLayout)findViewById(R.id.confirm_address_ll);
		confirm_money_tv=(TextView)findViewById(R.id.confirm_money_tv);
		confirm_btn=(Button)findViewById(R.id.confirm_btn);
		confirm_pay_ll=(LinearLayout)findViewById(R.id.confirm_pay_ll);
		send_ll=(LinearLayout)findViewById(R.id.send_ll);
		goodsCount=(TextView)findViewById(R.id.tv1);
		goodsTotalPrice=(TextView)findViewById(R.id.tv2);
		addAddress=(TextView)findViewById(R.id.adAddress);
		addName=(TextView)findViewById(R.id.name);
		phone_num=(TextView)findViewById(R.id.phone_num);
		add=(TextView)findViewById(R.id.address);
		confirmLv=(MyListview)findViewById(R.id.confirm_lv);
	}
	
	private void setView(){
		buyList.clear();
		// Copies the list's entries so later changes to MyApplication.intentList do not change
		// buyList; the item objects themselves are still shared.
		buyList.addAll(MyApplication.intentList);
        shopingAdapter = new ShopingAdapter(this,buyList,handler,false,isSelected);
        confirmLv.setAdapter(shopingAdapter);
	}
	
	private void setClick(){
		// All four views route their clicks to onClick.
		confirm_btn.setOnClickListener(this);
		confirm_pay_ll.setOnClickListener(this);
		send_ll.setOnClickListener(this);
		address.setOnClickListener(this);
 	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 is the AddressActivity launch in onClick, and a RESULT_OK reply must
		// carry an AddressBean under "address". The address line joins province, city and local
		// part with no separator.
		if(requestCode==1&&resultCode==RESULT_OK){
			addressBean=(AddressBean)data.getSerializableExtra("address");
			addAddress.setVisibility(View.GONE);
			add.setText(addressBean.getProvince()+addressBean.getCity()+addressBean.getLocal());
			addName.setText(addressBean.getName()+"   "+addressBean.getPhone());
			flag=true;
		}
		
		// Request code 1001 is the payment screen started in onResponse. The product detail is
		// reopened as the new task root when a product was passed in, and this screen closes
		// either way.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			if (mGoods != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(this, ProductionDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				bundle.putSerializable("goodData", mGoods);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			finish();
		}
		
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The id checks are separate ifs, so each one is tested on every click.
		if(id == R.id.exit){
			finish();
		}
				
		if(id==R.id.confirm_btn){
			// Without an address the order is not sent; the dialog's callback does nothing, so the
			// dialog only tells the user to add one.
			if(flag){
				confirmOrder();
			}else{
				MyDialog mAlertDailog=new MyDialog(this, "请先添加地址！","确认",new MyDialog.OnUnbindDialogListener() {
					@Override
					public void execute() {
						
					}
				}, 1);
				mAlertDailog.show();
			}
		}
				
		int confirm_pay_ll=R.id.confirm_pay_ll;
		int send_ll=R.id.send_ll;
	
		if(id==R.id.confirm_address_ll){
			Bundle bundle=new Bundle();
			bundle.putBoolean("isModify", isModify);
			// Request code 1 matches the address branch in onActivityResult.
			jumpToPage(AddressActivity.class, bundle, true, 1);
		}
	}

	private void confirmOrder(){
		// Starts from the shared base parameters and adds the member, goods, address and port
		// type.
		Map<String,String> map=UserRequestParamenter.getProSortInfoParams();
		map.put("memberId", PreferenceUtil.getId(mContext));
		// Builds the goods list by hand with unquoted keys: ids 3 and 8 with counts 2 and 1 give
		// [{goodsId:3,goodsNum:2},{goodsId:8,goodsNum:1}]. An empty buyList leaves just "["
		// because the closing bracket is only added with the last item.
		String buyGoods="[";
		for(int i = 0; i < buyList.size(); i++){
			if(i!=buyList.size()-1){
				buyGoods+="{goodsId:"+buyList.get(i).getId()+","+"goodsNum:"+buyList.get(i).getShopingCount()+"},";
			}else{
				buyGoods+="{goodsId:"+buyList.get(i).getId()+","+"goodsNum:"+buyList.get(i).getShopingCount()+"}]";
			}
		}
		map.put("buyGoods",buyGoods);
		// addressBean is set whenever this runs, since onClick only calls confirmOrder once flag
		// is true.
		map.put("addressId", addressBean.getId()+"");
		map.put("portType", "2");
		ShopWallHttpUtil.addVolComm(this, map);
		// This activity receives both the response and the error.
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopCreateOrderURL, map, this, this,TAG);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// NoConnectionError is tested before NetworkError because Volley makes it a subclass; in
		// the other order it would show the general network message. Error types not listed show
		// nothing.
		if(error instanceof NoConnectionError) {
			Toast.makeText(mContext, R.string.noconnection_error, Toast.LENGTH_SHORT).show();
		} else if(error instanceof ServerError) {
			Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
		} else if(error instanceof AuthFailureError) {
			Toast.makeText(mContext, R.string.authfailure_error, Toast.LENGTH_SHORT).show();
		} else if(error instanceof ParseError) {
			Toast.makeText(mContext, R.string.parse_error, Toast.LENGTH_SHORT).show();
		} else if(error instanceof NetworkError) {
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else if(error instanceof TimeoutError) {
			Toast.makeText(mContext, R.string.timeout_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResponse(String ret) {
		try {
			// A null body is ignored.
			if (ret!=null) {
				Log.i("tester", "提交订单result=== "+ret);
				JSONObject json = new JSONObject(ret);
				String code = json.getString("ret_code");			
				// ret_code "0" means the order was created; "1" and "2" go to mProcessBusy and
				// show ret_msg; any other code does nothing.
				if ("0".equals(code)) {
					Bundle bundle = new Bundle();
					mOrder = new ShopOrderData();
					// Price, order number, pay callback and id come from the "orders" object of
					// the response.
					JSONObject order = (JSONObject) json.get("orders");
					mOrder.setPrice(order.getString("price"));
					mOrder.setOrderNo(order.getString("orderNo"));
					mOrder.setPayCallBack(order.getString("payCallBack"));
					mOrder.setId(order.getString("orderId"));
					
					List<ShopOrderItemData> orderItemsList = new ArrayList<ShopOrderItemData>();	
					// Order lines are built from the local buyList, not from the response, so they
					// reflect what was sent.
					for(int k = 0; k < buyList.size() ; k++){
						ShopOrderItemData orderItem = new ShopOrderItemData();
						orderItem.setGoodsImg(buyList.get(k).getGoodsImg());
						orderItem.setItem_id(buyList.get(k).getId());
						orderItem.setItem_name(buyList.get(k).getGoodsName());
						orderItem.setItem_num(buyList.get(k).getShopingCount());
						orderItem.setItem_price(buyList.get(k).getPrice());
						orderItemsList.add(orderItem);
					}
					mOrder.setOrderItemsList(orderItemsList);
					// Removes each bought product from the local product table by PRO_PROID. This
					// only happens after the server has accepted the order.
					for(int i=0;i<buyList.size();i++){
						ConfirmOrderActivity.this.getContentResolver().delete(ProductionColumns.CONTENT_URI, "PRO_PROID=?", new String[]{String.valueOf(buyList.get(i).getId())});
					}
					bundle.putSerializable("orderData", mOrder);
					bundle.putString("payfrom", "order");
					// Request code 1001 routes the payment result back to onActivityResult.
					jumpToPage(PaymentModeActivity.class, bundle, true, 1001);
					Toast.makeText(mContext, "订单提交成功", 1000).show();
				} else if ("1".equals(code) || "2".equals(code)) {
					mProcessBusy.processReturn100(code);
					showMessage(json.getString("ret_msg"));
				}}
		} catch (Exception e) {
			Log.e(TAG, "onResponse", e);
			Toast.makeText(mContext, R.string.parse_error, Toast.LENGTH_SHORT).show();
		}
	
	}
	
	private IntentFilter weixinPayFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.zhibao.store.shop.goods.weixin.pay");
		return filter;
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// 收到广播，支付成功时跳转到商品详情页，然后关闭本页
			if (intent.getAction().equals("com.zhibao.store.shop.goods.weixin.pay")) {
				// -5 is the fallback when the extra is missing. Only 0 with a known product
				// reopens the detail page, and the screen closes for any result.
				int result = intent.getIntExtra("weixin_result", -5);
				if (result == 0 && mGoods != null) {
					Intent intent2 = new Intent();
					Bundle bundle = new Bundle();
					intent2.setClass(ConfirmOrderActivity.this,
							ProductionDetailActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					bundle.putSerializable("goodData", mGoods);
					intent2.putExtras(bundle);
					startActivity(intent2);
				}
				finish();
			}
		}
	};
	
	
}
