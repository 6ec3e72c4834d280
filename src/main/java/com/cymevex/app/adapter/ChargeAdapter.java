package com.cymevex.app.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ijiakj.child.R;

import java.util.List;
import java.util.Map;

/**
 * Top-up amounts ("money" of each map) in a grid; the selected cell is highlighted.
 */
public class ChargeAdapter extends BaseAdapter {

	private List<Map<String, String>> data;
	private LayoutInflater inflater;
	private int selection;

	public ChargeAdapter(List<Map<String, String>> data, LayoutInflater inflater) {
		this.data = data;
		this.inflater = inflater;
	}

	public void setSeclection(int position) {
		this.selection = position;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView moneyTV = (TextView) convertView;
		if (moneyTV == null) {
			moneyTV = new TextView(inflater.getContext());
			moneyTV.setGravity(Gravity.CENTER);
			int padding = (int) (14 * inflater.getContext().getResources().getDisplayMetrics().density);
			moneyTV.setPadding(0, padding, 0, padding);
		}
		moneyTV.setText(data.get(position).get("money") + "元");
		boolean selected = position == selection;
		moneyTV.setTextColor(selected ? Color.WHITE : Color.BLACK);
		moneyTV.setBackgroundColor(selected ? inflater.getContext().getResources().getColor(R.color.common_title_background) : 0xffeeeeee);
		return moneyTV;
	}
}
