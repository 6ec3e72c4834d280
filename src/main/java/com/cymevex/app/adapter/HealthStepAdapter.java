/*
 * Supplies one histogram column per StepBean, each with a time label and an orange bar. The bar's
 * height comes from the bean's percentage, clamped and scaled against the inherited maxViewHeight.
 * The flag passed to the constructor picks the full time string or only its last five characters.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevex.app.data.StepBean;
import com.ijiakj.child.R;

import java.util.ArrayList;

/**
 * 计步统计模块的adapter
 */
public class HealthStepAdapter extends HistogramBaseAdapter {
	/** 上下文环境 */
	private Context mContext;
	/** 计步的实体类集合 */
	ArrayList<StepBean> mSteps = new ArrayList<StepBean>();
	//为1时显示完整时间，否则只显示最后5个字符
	private int flag;

	/**
	 * The list is kept by reference, not copied, so the caller's later edits to it appear once the
	 * view is refreshed. A flag of 1 shows the whole time; any other value shows its tail.
	 */
	public HealthStepAdapter(Context context, ArrayList<StepBean> members, int flag) {
		this.mContext = context;
		this.mSteps = members;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return mSteps.size();
	}

	@Override
	public Object getItem(int position) {
		return mSteps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.health_step_item, null);
			viewHolder = new ViewHolder();
			viewHolder.time_tv = (TextView) convertView
					.findViewById(R.id.time_tv);

			viewHolder.v_histogram = convertView.findViewById(R.id.v_histogram);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		StepBean step = mSteps.get(position);
		float step_count = step.getPercentage();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Row params are replaced on every bind, so each column is only as wide as its content and
		// fills the parent's height.
		convertView.setLayoutParams(layoutParams);

		Log.d("ygl", "bean.getTime()==" + step.getTime());
		if (flag ==1 ) {
			viewHolder.time_tv.setText(step.getTime());
		} else {
			// Keeps the last five characters, so "12345678" becomes "45678"; a time shorter than
			// five characters makes substring throw.
			viewHolder.time_tv.setText(step.getTime().substring(step.getTime().length()-5,step.getTime().length()));
		}

		int step_height = 0;
		// Values above 135 are clamped, so the tallest bar is 135 / 150 * 0.9 = 0.81 of
		// maxViewHeight; negative values are not clamped.
		if (step_count > 135f) {
			step_count = 135f;
		}
		// For example, a percentage of 50 with maxViewHeight 300 gives 50 / 150 * 300 * 0.9 = 90
		// pixels, truncated to int.
		step_height = (int) (step_count / 150f * maxViewHeight * 0.9);

		// The bar's existing params are changed in place rather than replaced, so the layout's
		// other attributes on the bar are kept.
		LinearLayout.LayoutParams params_histogram = (LinearLayout.LayoutParams) viewHolder.v_histogram.getLayoutParams();
		params_histogram.height = step_height;
		viewHolder.v_histogram.setBackgroundResource(R.color.health_step_orange);
		return convertView;
	}

	static class ViewHolder {
		/** 时间 */
		public TextView time_tv;
		/** 柱状图 */
		public View v_histogram;
	}
}
