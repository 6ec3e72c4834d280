package com.cymevex.app.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmenex.shopwall.data.ShopOrderData;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.landenia.app.base.BaseActivity;
import com.zhibao.store.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请退款：已付款的订单填写原因后提交
 */
public class OrderRefundActivity extends BaseActivity implements Response.Listener<String>, Response.ErrorListener {

	private ShopOrderData mOrder;
	private EditText reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_form);
		setTitleText(R.string.res_refund);
		mOrder = (ShopOrderData) getIntent().getSerializableExtra("orderData");
		((TextView) findViewById(R.id.orders_info)).setText("订单编号：" + mOrder.getOrderNo() + "\n退款金额：" + mOrder.getPrice()
				+ getString(R.string.yuan));
		reason = (EditText) findViewById(R.id.orders_input);
		reason.setHint(R.string.orders_refund_hint);
		reason.setVisibility(View.VISIBLE);
		Button submit = (Button) findViewById(R.id.orders_submit);
		submit.setText(R.string.orders_submit);
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.orders_submit) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("memberId", PreferenceUtil.getId(this));
			map.put("ordersId", mOrder.getId());
			map.put("reason", getTrimText(reason));
			HttpClientUtil.addVolComm(this, map);
			showProgress(getString(R.string.loading));
			HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopRefundURL, map, this, this, "refund");
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onResponse(String result) {
		closeProgress();
		try {
			JSONObject obj = new JSONObject(result);
			String code = obj.getString("ret_code");
			if ("0".equals(code)) {
				showMessage(getString(R.string.orders_refund_done));
				sendBroadcast(new Intent("com.zhibao.store.shop.order.change"));
				finish();
			} else {
				mProcessBusy.processReturn100(code);
				showMessage(obj.getString("ret_msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		closeProgress();
		showMessage(getString(R.string.network_error));
	}
}
