package com.cymevex.app.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landenia.app.base.BaseActivity;
import com.belmenex.shopwall.data.ShopOrderData;
import com.cymevex.app.ui.activity.FraudPaymentModeActivity;
import com.ijiakj.child.R;

/**
 * 充值详情：号码与金额，去支付
 */
public class RechargeDetailActivity extends BaseActivity {
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_detail_page);
		setTitleText(R.string.charge);
		Bundle bundle = getIntent().getExtras();
		money = bundle.getString("money");
		((TextView) findViewById(R.id.rd_num_tv)).setText(getString(R.string.recharge_detail_num, bundle.getString("num")));
		((TextView) findViewById(R.id.rd_money_tv)).setText(getString(R.string.recharge_detail_money, money));
		findViewById(R.id.rd_pay_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rd_pay_btn) {
			ShopOrderData order = new ShopOrderData();
			order.setPrice(money);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderData", order);
			jumpToPage(FraudPaymentModeActivity.class, bundle, true, 1001);
		} else {
			super.onClick(v);
		}
	}
}
