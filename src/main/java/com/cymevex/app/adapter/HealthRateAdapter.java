/*
 * Draws a heart-rate bar chart as list items. Each RateBean gives a bar whose height scales with
 * its percentage and whose colour depends on its average rate. Each item also gets a BPM label, or
 * "无数据" when the average is not positive, and time labels whose format depends on flag.
 * maxViewHeight comes from HistogramBaseAdapter. setHistograms only replaces the list reference.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevex.app.data.RateBean;
import com.ijiakj.child.R;

import java.util.ArrayList;

/**
 * 功能：历史记录心率的柱形图
 */

public class HealthRateAdapter extends HistogramBaseAdapter{
	
	private Context mContext;
	private ArrayList<RateBean> rates = new ArrayList<RateBean>();
	/**
	 * Label mode: 1 shows the last five characters of time; 2 shows the full time plus the last
	 * five characters of minute; 3 shows the last five characters of both; any other value leaves
	 * both labels as they were.
	 */
	private int flag ;

	public HealthRateAdapter(Context context, ArrayList<RateBean> rates, int flag) {
		this.mContext = context;
		this.rates = rates;
		this.flag = flag;
	}
	
	public void setHistograms(ArrayList<RateBean> histograms){
		this.rates = histograms;
	}
	
	@Override
	public int getCount() {
		return rates.size();
	}

	@Override
	public Object getItem(int position) {
		return rates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder{
		TextView time_tv;
		TextView minute_tv;
		TextView tv_value;
		View v_histogram;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.health_rate_item, null);
			holder = new ViewHolder();
			holder.tv_value = (TextView) convertView.findViewById(R.id.value_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.v_histogram = convertView.findViewById(R.id.v_histogram);
			holder.minute_tv = (TextView) convertView.findViewById(R.id.minute_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		RateBean bean = rates.get(position);
		float percentage = bean.getPercentage();
		// Every item gets wrap-content width and match-parent height, so the bars sit side by side
		// at the full row height.
		convertView.setLayoutParams(new LinearLayout.LayoutParams(
		android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		if(bean.getAverRate() > 0){
			holder.tv_value.setText(bean.getAverRate()+ "BPM");
		}else{
			holder.tv_value.setText("无数据");
		}
		if (flag == 1) {
			// Taking the last five characters needs a string at least five long, or substring
			// throws StringIndexOutOfBoundsException; for example "ab12:30" becomes "12:30".
			holder.time_tv.setText(bean.getTime().substring(bean.getTime().length() - 5,bean.getTime().length()));
		} else if (flag == 2){
			holder.time_tv.setText(bean.getTime());
			holder.minute_tv.setText(bean.getMinute().substring(bean.getMinute().length()-5,bean.getMinute().length()));
		} else if(flag == 3){
			holder.time_tv.setText(bean.getTime().substring(bean.getTime().length()-5, bean.getTime().length()));
			holder.minute_tv.setText(bean.getMinute().substring(bean.getMinute().length()-5,bean.getMinute().length()));
		}
		
		// Percentages are capped at 135 and scaled by 1/160 and 0.9. With maxViewHeight 500, 80
		// gives 225 px, and any value from 135 up gives 379 px.
		if(percentage > 135){
			percentage = 135;
		}
		int height  = (int) (percentage/160f * maxViewHeight * 0.9);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.v_histogram.getLayoutParams();
		// Changes the bar's existing LayoutParams object in place.
		layoutParams.height = height;//设置高度
		// Colour bands: above 0 and below 50 is green, 50 to 100 is blue, above 100 is orange; a
		// rate of 0 or less sets no colour, so a recycled bar keeps its old background.
		if(bean.getAverRate() > 0 && bean.getAverRate() < 50){
			holder.v_histogram.setBackgroundResource(R.color.health_rate_green);
		}else if(bean.getAverRate() >= 50 && bean.getAverRate() <= 100){
			holder.v_histogram.setBackgroundResource(R.color.health_rate_blue);
		}else if(bean.getAverRate() > 100){
			holder.v_histogram.setBackgroundResource(R.color.health_step_orange);
		}
		return convertView;
	}

}
