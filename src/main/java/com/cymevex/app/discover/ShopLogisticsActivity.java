package com.cymevex.app.discover;

import android.os.Bundle;
import android.widget.TextView;

import com.belmenex.shopwall.data.ShopOrderData;
import com.landenia.app.base.BaseActivity;
import com.zhibao.store.R;

/**
 * 查看物流：订单的发货信息
 */
public class ShopLogisticsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_form);
		setTitleText(R.string.res_logistics);
		ShopOrderData order = (ShopOrderData) getIntent().getSerializableExtra("orderData");
		((TextView) findViewById(R.id.orders_info)).setText("订单编号：" + order.getOrderNo() + "\n物流状态：" + order.getStatusStr()
				+ "\n发货时间：" + order.getDeliverTime() + "\n收货人：" + order.getAddressName() + "  " + order.getAddressPhone()
				+ "\n收货地址：" + order.getAddressLocalDes());
	}
}
