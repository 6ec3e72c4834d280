package com.cymevex.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landenia.app.base.BaseActivity;
import com.belmenex.shopwall.data.ShopOrderData;
import com.ijiakj.child.R;

/**
 * 支付方式：计费服务的替身，不调用任何支付接口，始终答复“未支付”
 */
public class FraudPaymentModeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fraud_pay_mode_page);
		setTitleText(R.string.res_pay_way);
		ShopOrderData order = (ShopOrderData) getIntent().getSerializableExtra("orderData");
		TextView orderNo = (TextView) findViewById(R.id.fpm_order_no_tv);
		if (order.getOrderNo() == null) {
			orderNo.setVisibility(View.GONE);
		} else {
			orderNo.setText(getString(R.string.fraud_pay_order_no, order.getOrderNo()));
		}
		((TextView) findViewById(R.id.fpm_price_tv)).setText(getString(R.string.fraud_pay_price, order.getPrice()));
		findViewById(R.id.fpm_pay_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fpm_pay_btn) {
			showMessage(getString(R.string.fraud_pay_unpaid));
			setResult(RESULT_CANCELED);
			finish();
		} else {
			super.onClick(v);
		}
	}
}
