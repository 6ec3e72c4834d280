/*
 * Shows a child's anniversary reminders from mList in item_remind_birth_list rows: time, content,
 * an on-the-day or days-before label, and an enable checkbox. getView binds the checkbox state
 * with its listener detached, then attaches a listener that writes the new enable value and calls
 * remindEditTast. remindEditTast posts the reminder as clock_json, using the same shape as
 * RemindAdapter. A success broadcasts com.remind.data.edit with the bean; a network failure flips
 * the enable value back first and then broadcasts. A progress dialog held in the progress field is
 * shown for the request and closed on every reply.
 */
package com.cymevex.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给孩子设置的纪念日闹钟
 */
public class RemindBirthAdapter extends ArrayListAdapter<RemindBean> {

	private Activity mContext;
	private LayoutInflater inflater;
	private ProgressDialogView progress = null;
	private ProcessBusyReturn100 mProcessBusy;
	
	public RemindBirthAdapter(Activity context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(context);
		mProcessBusy = new ProcessBusyReturn100(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final ViewHolder holder;
		if (row == null) {
			row = inflater.inflate(R.layout.item_remind_birth_list, null);
			holder = new ViewHolder();

			holder.timeTV = (TextView) row.findViewById(R.id.time_tv);
			holder.contentTV = (TextView) row
					.findViewById(R.id.remind_content_tv);
			holder.countTV = (TextView) row
					.findViewById(R.id.remind_count_tv);
			holder.enableCB = (CheckBox) row
					.findViewById(R.id.remind_enable_cb);
			
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		// The bean's time is an epoch-milliseconds string, parsed each time the row is bound.
		final RemindBean bean = mList.get(position);
		
		if(DateUtil.get24HourMode(mContext)){
			holder.timeTV.setText(DateUtil.longToDate("H:mm",
					Long.parseLong(bean.getTime())));
		}else{
			holder.timeTV.setText(DateUtil.longToDate("h:mm aa",
					Long.parseLong(bean.getTime())));
		}
		holder.contentTV.setText(bean.getRemindContent());
		// 4: 纪念日提醒
		if (Integer.parseInt(bean.getRemindType()) == 4) {
			// Advance 1 shows the on-the-day label, and any other advance value shows the
			// days-before label. Other reminder types set no label here.
			if (bean.getAdvance() == 1)
				holder.countTV.setText(R.string.current_day_remind);
			else
				holder.countTV.setText(R.string.before_day_remind);
		} 
		
		// a recycled row still carries the listener of its previous item
		holder.enableCB.setOnCheckedChangeListener(null);
		// 设置闹钟的是否可用
		if (bean.getEnable() == 0) {
			// Enable 0 means switched on (checked, black time), and any other value means off
			// (unchecked, gray).
			holder.enableCB.setChecked(true);
			holder.timeTV.setTextColor(mContext.getResources().getColor(
					R.color.black));
		} else {
			holder.enableCB.setChecked(false);
			holder.timeTV.setTextColor(mContext.getResources().getColor(
					R.color.gray));
		}
		
		// The listener is attached only after setChecked, so binding a row never sends a request.
		// Only a real change of state fires it.
		holder.enableCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				RemindBean rb = mList.get(position);
				// Example: unchecking the box gives isChecked false, so the bean gets enable 1.
				rb.setEnable(isChecked ? 0 : 1);
				remindEditTast(rb);
			}
		});
		return row;
	}

	static class ViewHolder {
		TextView timeTV;
		TextView contentTV;
		TextView countTV;
		CheckBox enableCB;
	}

	/**
	 * 提醒改变提醒状态
	 */
	private void remindEditTast(final RemindBean bean) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", PreferenceUtil.getParentID(mContext));
		String time=System.currentTimeMillis()+"";
		map.put("timestamp", time);

		// The new create timestamp is on the bean before the request, so every broadcast carries
		// it.
		bean.setCreateTimestamp(System.currentTimeMillis()+"");
		
		StringBuffer sb=new StringBuffer();
		// Only the title is escaped through JSONObject.quote. The other fields are wrapped in
		// quotes as they are.
		sb.append("{title:").append(JSONObject.quote(bean.getRemindContent())).append(",");
		sb.append("type:").append("\""+bean.getRemindType()+"\"").append(",");
		sb.append("id:").append("\""+bean.getId()+"\"").append(",");
		sb.append("time:").append("\""+bean.getTime()+"\"").append(",");
		sb.append("repeat:").append("\""+bean.getRepeatType()+"\"").append(",");
		sb.append("advance:").append("\""+bean.getAdvance()+"\"").append(",");
		sb.append("usable:").append("\""+bean.getEnable()+"\"").append("}");
		
		map.put("clock_json", sb.toString());
		showProgress(mContext.getResources().getString(R.string.change_remind_state));
		HttpClientUtil.addVolComm(mContext, map);
		HttpClientUtil.httpPostForNormal(
				"http://api.example:8090/yunTP/api/clock/update.do",
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						closeProgress();
						// A null result, or a ret_code other than "0" or "100", only closes the
						// dialog, and the bean keeps its new enable value.
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								String ret = obj.getString("ret_code");

								if (ret.equals("0")) {
									Toast.makeText(mContext, R.string.change_success_state, Toast.LENGTH_SHORT).show();
									Intent intent =new Intent();
									intent.putExtra("RemindData", bean);
									intent.setAction("com.remind.data.edit");
							 		mContext.sendBroadcast(intent);
								}else if ("100".equals(ret)) {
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
						Toast.makeText(mContext, R.string.change_fail_state, Toast.LENGTH_SHORT).show();
						// The failed request means the server kept the old state, so the enable
						// value is flipped back before the broadcast.
						if(bean.getEnable()==0)
						{
							bean.setEnable(1);
						}
						else
						{
							bean.setEnable(0);
						}
						Intent intent =new Intent();
						intent.putExtra("RemindData", bean);
						intent.setAction("com.remind.data.edit");
				 		mContext.sendBroadcast(intent);
					}
				}, null);
	}
	
	public void showProgress(String msg) {
		// Each call replaces the stored dialog, so closeProgress dismisses only the latest one.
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
