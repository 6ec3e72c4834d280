package com.cymevex.app.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmenex.shopwall.data.ShopOrderData;
import com.belmenex.shopwall.data.ShopOrderItemData;
import com.belmenex.shopwall.utils.ResultPaser;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.google.gson.reflect.TypeToken;
import com.landenia.app.base.BaseActivity;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的商城订单，点开进入订单详情
 */
public class MyProductionOrder extends BaseActivity implements Response.Listener<String>, Response.ErrorListener,
		AdapterView.OnItemClickListener {

	private ArrayList<ShopOrderData> orders = new ArrayList<ShopOrderData>();
	private OrderAdapter mAdapter = new OrderAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_list);
		setTitleText(R.string.my_order);
		ListView lv = (ListView) findViewById(R.id.orders_lv);
		TextView empty = (TextView) findViewById(R.id.orders_empty);
		empty.setText(R.string.orders_no_order);
		lv.setEmptyView(empty);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", PreferenceUtil.getId(this));
		map.put("status", "All");
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopOrdersListURL, map, this, this, "orders");
	}

	@Override
	public void onResponse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String code = obj.getString("ret_code");
			if (!"0".equals(code)) {
				mProcessBusy.processReturn100(code);
				showMessage(obj.getString("ret_msg"));
				return;
			}
			JSONArray list = new JSONArray(obj.getString("ordersList"));
			orders.clear();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				Object items = item.remove("orderItemsList");
				ShopOrderData order = ResultPaser.paserCollection(item, ShopOrderData.class);
				order.setOrderItemsList((List<ShopOrderItemData>) ResultPaser.paserCollection(items,
						new TypeToken<ArrayList<ShopOrderItemData>>() {
						}.getType()));
				orders.add(order);
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		showMessage(getString(R.string.network_error));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MyOrderDetail.class);
		intent.putExtra("orderData", orders.get(position));
		startActivity(intent);
	}

	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.orders_shop_item, null);
			}
			ShopOrderData order = orders.get(position);
			StringBuilder goods = new StringBuilder();
			for (ShopOrderItemData item : order.getOrderItemsList()) {
				goods.append(goods.length() == 0 ? "" : "\n").append(item.getItem_name()).append(" x").append(item.getItem_num());
			}
			((TextView) convertView.findViewById(R.id.orders_no)).setText("订单编号：" + order.getOrderNo());
			((TextView) convertView.findViewById(R.id.orders_status)).setText(order.getStatusStr());
			((TextView) convertView.findViewById(R.id.orders_goods)).setText(goods);
			((TextView) convertView.findViewById(R.id.orders_total)).setText("共" + order.getGoodsNum() + "件商品  合计："
					+ order.getPrice() + getString(R.string.yuan));
			return convertView;
		}
	}
}
