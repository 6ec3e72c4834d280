package com.cymevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevex.app.data.PedometerRateBean;
import com.ijiakj.child.R;

public class PedometerRateAdapter extends HistogramBaseAdapter {

	private PedometerRateBean[] mPedometerRates;
	private Context mContext;
	
	public PedometerRateAdapter(Context context, PedometerRateBean[] dayDatas) {
		this.mContext = context;
		this.mPedometerRates = dayDatas;
	}

	/**
	 * Only replaces the array; nothing is refreshed here.
	 */
	public void setHistograms(PedometerRateBean[] dayDatas) {
		this.mPedometerRates = dayDatas;
	}

	@Override
	public int getCount() {
		return mPedometerRates.length;
	}

	@Override
	public Object getItem(int position) {
		return mPedometerRates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pedometer_rate_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.v_histogram = convertView.findViewById(R.id.v_histogram);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		float min = mPedometerRates[position].getPercentage();
		convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// A percentage of 0-100 maps onto at most 90% of maxViewHeight: 50 with maxViewHeight 400
		// gives 180.
		int viewHeight = (int) ((min / 100) * maxViewHeight * 0.9);
		// The cast requires v_histogram's parent to be a LinearLayout; the height is written into
		// its existing params.
		LinearLayout.LayoutParams l = (android.widget.LinearLayout.LayoutParams) viewHolder.v_histogram.getLayoutParams();

		l.height = viewHeight;
		viewHolder.v_histogram.setBackgroundResource(R.color.common_title_background);
		// getTime must be at least 10 characters; in "yyyy-MM-dd..." form this shows "MM-dd".
		viewHolder.time_tv.setText(mPedometerRates[position].getTime().substring(5, 10));
		return convertView;
	}

	static class ViewHolder {
		TextView time_tv;
		View v_histogram;
	}
}
