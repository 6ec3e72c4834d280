package com.cymevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ijiakj.child.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * Payment history rows; each map must hold "payTime", "ordersName" and "price".
 */
public class PaymentHsAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> data;
	private LayoutInflater inflater;


	public PaymentHsAdapter(Context context_, List<Map<String, String>> data_) {
		this.context = context_;
		this.data = data_;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.payment_history_lv, null);
			holder = new ViewHolder();
			holder.payment_tv = (TextView) convertView.findViewById(R.id.payment_tv);
			holder.history_money_tv = (TextView)convertView.findViewById(R.id.history_money_tv);
			holder.payment_time_tv = (TextView)convertView.findViewById(R.id.payment_time_tv);
			holder.affirm_tv = (TextView)convertView.findViewById(R.id.affirm_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// substring(0, length) gives back the whole string; a missing payTime throws.
		String tiem = data.get(position).get("payTime").substring(0,data.get(position).get("payTime").length());
		holder.payment_tv.setText(data.get(position).get("ordersName"));
		holder.payment_time_tv.setText(tiem);
		// price must parse as a double, else NumberFormatException. It is shown with two decimals
		// and a leading minus: "12.5" becomes "-12.50".
		double aa = Double.parseDouble(data.get(position).get("price"));
	    DecimalFormat df = new DecimalFormat("0.00");
		holder.history_money_tv.setText("-"+df.format(aa));
		
		return convertView;
	}

	private class ViewHolder {
		private TextView payment_tv;//支出名称
		private TextView history_money_tv;//支出金额
		private TextView payment_time_tv; //支出时间
		private TextView affirm_tv;//确认收货
	}
}
