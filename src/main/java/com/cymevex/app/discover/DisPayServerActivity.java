package com.cymevex.app.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmenex.shopwall.data.DisOrderDetails;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.landenia.app.base.BaseActivity;
import com.landenia.app.param.UserRequestParamenter;
import com.zhibao.store.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务订单付款。支付是外部的计费服务，这里只是它的替身：不发起支付，
 * 只向服务器查询订单是否已付款（待分配及以后），否则回答“未支付”。
 */
public class DisPayServerActivity extends BaseActivity implements Response.Listener<String>, Response.ErrorListener {

	private DisOrderDetails order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_form);
		setTitleText(R.string.res_pay);
		order = (DisOrderDetails) getIntent().getSerializableExtra("orderInfo");
		((TextView) findViewById(R.id.orders_info)).setText("订单名称：" + order.getOrderName() + "\n订单编号：" + order.getOrderNo()
				+ "\n金额：" + order.getSumPrice() + getString(R.string.yuan));
		Button pay = (Button) findViewById(R.id.orders_submit);
		pay.setText(R.string.res_pay);
		pay.setVisibility(View.VISIBLE);
		pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.orders_submit) {
			Map<String, String> map = UserRequestParamenter.getFavoritParams(PreferenceUtil.getId(mContext));
			map.put("userId", PreferenceUtil.getId(mContext));
			HttpClientUtil.addVolComm(this, map);
			showProgress(getString(R.string.loading));
			HttpClientUtil.httpPostForNormal(Constant.ShopConstant.disMyOrder, map, this, this, null);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onResponse(String result) {
		closeProgress();
		try {
			JSONArray list = new JSONArray(new JSONObject(result).getString("o2oOrder"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				if (o.getString("orderNo").equals(order.getOrderNo()) && Integer.parseInt(o.getString("status")) >= 3) {
					showMessage(getString(R.string.orders_paid));
					finish();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showMessage(getString(R.string.orders_unpaid));
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		closeProgress();
		showMessage(getString(R.string.orders_unpaid));
	}
}
