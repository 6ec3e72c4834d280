/*
 * Lists property entries held as string maps, showing each map's "address" and "property_name"
 * values, with a checkbox marking one selected position. setSeclection changes that position, and
 * rows show the change the next time they are bound.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ijiakj.child.R;

import java.util.List;
import java.util.Map;

public class WuYeAdapter extends BaseAdapter {

	Context context;
	/**
	 * -1 means nothing has been chosen yet; getView turns it into 0, so the first row is checked
	 * by default.
	 */
	private int clickTemp = -1;
	LayoutInflater  inflater;
	List<Map<String, String>> data;

	public WuYeAdapter(LayoutInflater inflater, List<Map<String, String>> data) {
		this.inflater = inflater;
		this.data = data;
	}

	// 标识选择的Item
	public void setSeclection(int position) {
		clickTemp = position;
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder  holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.wuye_adapter, null);
			holder=new  ViewHolder();
			holder.adapter_checkbox = (CheckBox) view.findViewById(R.id.adapter_checkbox);
			holder.wuye_address = (TextView) view.findViewById(R.id.wuye_address);
			holder.wuye_name = (TextView) view.findViewById(R.id.wuye_name);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}

		holder.wuye_address.setText(data.get(position).get("address"));
		holder.wuye_name.setText(data.get(position).get("property_name"));

		// For a new adapter, the first bind sets clickTemp to 0 and row 0 comes up checked; after
		// setSeclection(2), only row 2 does. Passing -1 again falls back to row 0.
		if (clickTemp == -1) {
			clickTemp = 0;
		}
		// Both branches set the checkbox because a recycled row keeps the state from its previous
		// item.
		if (clickTemp == position) {
			holder.adapter_checkbox.setChecked(true);
		} else {
			holder.adapter_checkbox.setChecked(false);
		}
		return view;
	}

	static class ViewHolder{
		CheckBox adapter_checkbox;
		TextView wuye_address;
		TextView wuye_name;
	}
}
