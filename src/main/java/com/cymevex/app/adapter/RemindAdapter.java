/*
 * Shows a child's alarm reminders from mList in item_remind_list rows: time, content, a once or
 * every-day label, and an enable checkbox. Reminders whose future value is "4" show a date instead
 * of a time, grayed when that date is before today. One of them also shows the title view, and the
 * public flag field remembers that row's position across getView calls. Tapping a checkbox writes
 * the new enable value into the bean, then remindEditTast posts the whole reminder as clock_json.
 * Both success and network failure broadcast com.remind.data.edit with the bean, and failure first
 * flips the enable value back. showProgress and closeProgress keep a dialog in the progress field
 * while the request runs.
 */
package com.cymevex.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymevex.app.data.RemindBean;
import com.cymevex.app.dialog.ProgressDialogView;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.ProcessBusyReturn100;
import com.ijiakj.child.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：给孩子设置的闹钟
 */
public class RemindAdapter extends ArrayListAdapter<RemindBean> {

	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * Holds the position of the future row that shows the title. 0 stands both for "none chosen
	 * yet" and for position 0.
	 */
	public int flag = 0;
	private ProgressDialogView progress = null;
	private ProcessBusyReturn100 mProcessBusy;

	public RemindAdapter(Activity context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Handles the ret_code "100" reply from the update request.
		mProcessBusy = new ProcessBusyReturn100(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_remind_list, null);
			holder = new ViewHolder();

			// 时间和闹钟名称
			holder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
			holder.contentTV = (TextView) convertView
					.findViewById(R.id.remind_content_tv);
			holder.countTV = (TextView) convertView
					.findViewById(R.id.remind_count_tv);
			holder.enableCB = (CheckBox) convertView
					.findViewById(R.id.remind_enable_cb);
			holder.titleName=(TextView) convertView .findViewById(R.id.titleName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bean's time is an epoch-milliseconds string, parsed with Long.parseLong wherever it
		// is shown.
		final RemindBean bean = mList.get(position);
		// Example: a reminder at 14:05 shows "14:05" in 24-hour mode and "2:05" with an AM/PM
		// marker otherwise.
		if(DateUtil.get24HourMode(mContext)){
			holder.timeTV.setText(DateUtil.longToDate("H:mm",
					Long.parseLong(bean.getTime())));
		}else{
			holder.timeTV.setText(DateUtil.longToDate("h:mm a",
					Long.parseLong(bean.getTime())));
		}
		holder.contentTV.setText(bean.getRemindContent());
		// Type 4 rows get no repeat label. For the others, repeat type -1 means once (rb1 in
		// RmSetRemindActivity) and any other value means every day.
		if (Integer.parseInt(bean.getRemindType())!=4 ) {
			if (bean.getRepeatType() == -1)
				holder.countTV.setText(R.string.once_remind);
			else
				holder.countTV.setText(R.string.every_day_remind);
		} 
		// The enable value is inverted: 0 means switched on (checked, black time), and any other
		// value means off (unchecked, gray).
		if (bean.getEnable() == 0) {
			holder.enableCB.setChecked(true);
			holder.timeTV.setTextColor(mContext.getResources().getColor(
					R.color.black));
		} else {
			holder.enableCB.setChecked(false);
			holder.timeTV.setTextColor(mContext.getResources().getColor(
					R.color.gray));
		}
		// A click listener is set on every bind. It reads the box state after the click has
		// toggled it, and it never fires from setChecked above.
		holder.enableCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RemindBean rb = mList.get(position);
				// Example: the user ticks an unchecked box, isChecked() is true, so the bean gets
				// enable 0 before the request is sent.
				rb.setEnable(holder.enableCB.isChecked() ? 0 : 1);
				remindEditTast(rb);
			}
		});
		
		// The future value must be non-null, because equals is called on it directly.
		if(bean.getFutureRemind().equals("4")){
			// The first future row in the list while flag is 0, or the row at position flag, shows
			// the title and stores its position in flag. Other future reminders hide the title.
			if((flag == 0 && position == firstFuturePosition()) || flag == position ){
				// The date text replaces the time text set above, so future rows show the day
				// rather than the hour.
				holder.timeTV.setText(DateUtil.longToDate("yyyy/MM/dd",
						Long.parseLong(bean.getTime())));
				holder.countTV.setVisibility(View.GONE);
				holder.titleName.setVisibility(View.VISIBLE);
				// Both today and the reminder time are formatted to yyyy-MM-dd and parsed back,
				// which drops the time of day. The difference is therefore a whole number of days.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
				String str = df.format(curDate);
				try{
					String data = bean.getTime();
					Date d1 = df.parse(str);
					Date d2 = df.parse(df.format(new Date(Long.parseLong(data))));
					long diff = d1.getTime() - d2.getTime();  
					// Example: a reminder dated one day back gives 86400000 ms, which is 1 day, so
					// the date turns gray. A reminder later today gives 0 and keeps its color.
					if(diff/1000/60/60/24 > 0){
						holder.timeTV.setTextColor(mContext.getResources().getColor(
						R.color.gray));
					}
				}catch(Exception e){
					
				}
				// Remembering this position lets the same row show the title again when it is
				// rebound after scrolling.
				flag = position;
			}else{
				holder.titleName.setVisibility(View.GONE);
				holder.timeTV.setText(DateUtil.longToDate("yyyy/MM/dd",
						Long.parseLong(bean.getTime())));
				holder.countTV.setVisibility(View.GONE);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
				String str = df.format(curDate);
				try{
					String data = bean.getTime();
					Date d1 = df.parse(str);
					Date d2 = df.parse(df.format(new Date(Long.parseLong(data))));
					long diff = d1.getTime() - d2.getTime();  
					if(diff/1000/60/60/24 > 0){
						holder.timeTV.setTextColor(mContext.getResources().getColor(
						R.color.gray));
					}
				}catch(Exception e){
					
				}
			}
		} else {
			
			// A recycled row may come from a future reminder that hid the count label or showed
			// the title, so both are reset here.
			holder.titleName.setVisibility(View.GONE);
			holder.countTV.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Returns the index of the first reminder whose future value is "4", or -1 when there is none.
	 */
	private int firstFuturePosition() {
		for (int i = 0; i < mList.size(); i++) {
			if ("4".equals(mList.get(i).getFutureRemind())) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		private TextView timeTV;
		private TextView contentTV;
		private TextView countTV;
		private CheckBox enableCB;
		private TextView titleName;
	}

	/**
	 * 提醒改变提醒状态
	 */
	private void remindEditTast(final RemindBean bean) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", PreferenceUtil.getParentID(mContext));
		String time = System.currentTimeMillis() + "";
		map.put("timestamp", time);

		// The bean is given a new create timestamp before sending, so the broadcast bean carries
		// it whether the request succeeds or fails.
		bean.setCreateTimestamp(System.currentTimeMillis() + "");

		// Builds the clock_json text with unquoted keys. Only the title goes through
		// JSONObject.quote, so quotes in the content are escaped. Example: {title:"Wake
		// up",type:"1",id:"7",...,usable:"0"}.
		StringBuffer sb = new StringBuffer();
		sb.append("{title:").append(JSONObject.quote(bean.getRemindContent()))
				.append(",");
		sb.append("type:").append("\"" + bean.getRemindType() + "\"")
				.append(",");
		sb.append("id:").append("\"" + bean.getId() + "\"").append(",");
		sb.append("time:").append("\"" + bean.getTime() + "\"").append(",");
		sb.append("repeat:").append("\"" + bean.getRepeatType() + "\"")
				.append(",");
		sb.append("advance:").append("\"" + bean.getAdvance() + "\"")
				.append(",");
		sb.append("usable:").append("\"" + bean.getEnable() + "\"").append("}");

		map.put("clock_json", sb.toString());
		showProgress(mContext.getResources().getString(
				R.string.change_remind_state));
		HttpClientUtil.addVolComm(mContext, map);
		HttpClientUtil.httpPostForNormal(
				"http://api.example:8090/yunTP/api/clock/update.do",
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// The dialog is closed first on every reply, before the result is
						// examined.
						closeProgress();
						// A null result, a ret_code other than "0" or "100", or a missing ret_code
						// gives no toast and no broadcast, and the bean keeps its new enable
						// value.
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								String ret = obj.getString("ret_code");

								if (ret.equals("0")) {
									Toast.makeText(mContext,
											R.string.change_success_state,
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.putExtra("RemindData", bean);
									intent.setAction("com.remind.data.edit");
									mContext.sendBroadcast(intent);
								} else if ("100".equals(ret)) {
									mProcessBusy.processReturn100(ret);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						closeProgress();
						Toast.makeText(mContext, R.string.change_fail_state,
								Toast.LENGTH_SHORT).show();
						// The request failed, so the enable value is flipped back. The broadcast
						// then carries the reverted state.
						if (bean.getEnable() == 0) {
							bean.setEnable(1);
						} else {
							bean.setEnable(0);
						}
						Intent intent = new Intent();
						intent.putExtra("RemindData", bean);
						intent.setAction("com.remind.data.edit");
						mContext.sendBroadcast(intent);
					}
				} , null);
	}

	public void showProgress(String msg) {
		// Each call creates a new dialog and overwrites the field, so closeProgress dismisses only
		// the most recent one.
		progress = new ProgressDialogView(mContext, msg);
		progress.show();
	}

	/**
	 * 关闭Progress
	 */
	public void closeProgress() {
		if (progress != null)
			progress.dismiss();
	}
}
