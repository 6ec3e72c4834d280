package com.cymevex.app.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmenex.shopwall.ShopCanstants;
import com.belmenex.shopwall.data.ShopOrderData;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.landenia.app.base.BaseActivity;
import com.ijiakj.child.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付方式。支付服务是外部的计费服务，这里只是它的替身：不发起任何支付，
 * 只向服务器查询订单是否已付款，未付款即回答“未支付”，并像微信支付一样广播结果。
 */
public class PaymentModeActivity extends BaseActivity implements Response.Listener<String>,
		Response.ErrorListener {
	private ShopOrderData order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_payment_mode);
		setTitleText(R.string.pay_mode_title);
		order = (ShopOrderData) getIntent().getSerializableExtra("orderData");
		((TextView) findViewById(R.id.pay_order_no)).setText(getString(R.string.pay_order_no, order.getOrderNo()));
		((TextView) findViewById(R.id.pay_order_price)).setText(order.getPrice() + getString(R.string.yuan));
		findViewById(R.id.pay_wx_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.pay_wx_btn) {
			super.onClick(v);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", PreferenceUtil.getId(this));
		map.put("ordersId", order.getId());
		map.put("status", "All");
		HttpClientUtil.addVolComm(this, map);
		showProgress(getString(R.string.loading));
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopOrdersListURL, map, this, this, "pay");
	}

	@Override
	public void onResponse(String result) {
		String status = "0";
		try {
			JSONArray list = new JSONArray(new JSONObject(result).getString("ordersList"));
			status = list.length() > 0 ? list.getJSONObject(0).getString("status") : status;
		} catch (Exception e) {
			e.printStackTrace();
		}
		payResult(!"0".equals(status) && !"7".equals(status));
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		payResult(false);
	}

	/** 与微信支付结果相同的广播：0 已支付，-1 未支付 */
	private void payResult(boolean paid) {
		closeProgress();
		sendBroadcast(new Intent(ShopCanstants.ShopBroadCasts.WEIXIN_PAY).putExtra(
				ShopCanstants.INTENT_NAME.PAY_WEIXIN_RESULT, paid ? 0 : -1));
		showMessage(getString(paid ? R.string.pay_done : R.string.pay_unpaid));
		if (paid) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
