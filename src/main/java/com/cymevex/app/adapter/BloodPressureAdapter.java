/*
 * Fills one four-column row per BloodPressureBean in a blood pressure history list, showing its
 * time, high, low and difference values. Rows are inflated from bloopressure_list once, and their
 * TextViews are cached in a ViewHolder kept as the view tag, so recycled rows skip findViewById.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevex.app.data.BloodPressureBean;
import com.ijiakj.child.R;

/**
 * 功能：血压历史的适配器 
 */

public class BloodPressureAdapter extends ArrayListAdapter<BloodPressureBean>{
	/**
	 * Context used only to get the LayoutInflater for new rows.
	 */
	private Context context;

	public BloodPressureAdapter(Context context) {
		super(context);
		this.context=context;
	}

	private class ViewHolder {

		private TextView mTableTv1;
		private TextView mTableTv2;
		private TextView mTableTv3;
		private TextView mTableTv4;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bloopressure_list, null);
			holder.mTableTv1 = (TextView) convertView
					.findViewById(R.id.table_tv1);
			holder.mTableTv2 = (TextView) convertView
					.findViewById(R.id.table_tv2);
			holder.mTableTv3 = (TextView) convertView
					.findViewById(R.id.table_tv3);
			holder.mTableTv4 = (TextView) convertView
					.findViewById(R.id.table_tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
			// All four texts are set on every call, so a recycled row never keeps another item's
			// values.
			holder.mTableTv1.setText(mList.get(position).getTime());
			holder.mTableTv2.setText(mList.get(position).getHigh());
			holder.mTableTv3.setText(mList.get(position).getLow());
			holder.mTableTv4.setText(mList.get(position).getDiffer());

		return convertView;
	}

}
