package com.cymevex.app.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymevex.app.framework.ScreenMgr;
import com.ijiakj.child.R;

import java.util.Calendar;

/**
 * Wraps a DatePicker in a dialog, with a radio group that switches between solar and lunar mode.
 */
public class DatePickerDialog implements RadioGroup.OnCheckedChangeListener{

	private OnModDateListener onModDateListener = null;
	
	private Context mContext;
	private Dialog datePickerDialog;
	private TextView tv_title;
	private RadioGroup calendarRG;
	private DatePicker datePicker;
	
	public DatePickerDialog(Context context, String title) {
		this.mContext = context;
		
		init(title);
	}
	/**
	 * The listener is optional. With null, confirm only closes the dialog.
	 */
	public void setOnModDateListener(OnModDateListener onModDateListener) {
		this.onModDateListener = onModDateListener;
	}

	private void init(String title) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.picker_date_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		datePicker.init(mContext.getResources().getColor(android.R.color.white), new ColorDrawable(Color.parseColor("#2688ED")), -1, -1, 20, Color.parseColor("#2688ED"), Color.BLACK);
		
		tv_title = (TextView) view.findViewById(R.id.ui_dialog_title_tv);
		tv_title.setText(title);
		Button cancelBtn = (Button) view.findViewById(R.id.ui_dialog_bottom_cancel_btn);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without notifying the listener.
				datePickerDialog.dismiss();
			}
		});
		Button confirmBtn = (Button) view.findViewById(R.id.ui_dialog_bottom_confirm_btn);
		confirmBtn.setVisibility(View.VISIBLE);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onModDateListener != null) {
					// The month is 0-based. In lunar mode all three values are lunar.
					onModDateListener.onModDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDay());
				}
				datePickerDialog.dismiss();
			}
		});
		
		calendarRG = (RadioGroup) view.findViewById(R.id.calendar_group);
		calendarRG.setOnCheckedChangeListener(this);
		
		// Created after the button handlers that use it. Those handlers only run once the dialog
		// is shown, by which time this field is set.
		datePickerDialog = new Dialog(mContext, R.style.MyDialogTheme);
		LinearLayout.LayoutParams dialogParam = new LinearLayout.LayoutParams(ScreenMgr.getScreenSize(mContext)[1],LinearLayout.LayoutParams.WRAP_CONTENT);
		datePickerDialog.setContentView(view,dialogParam);
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than solar_rb selects lunar, including -1 when the group is cleared.
		if (checkedId == R.id.solar_rb) {
			//阳历
			switchCalendar(false);
		}else {
			//农历
			switchCalendar(true);
		}
	}
	
	public void show() {
		datePickerDialog.show();
	}
	
	public void setTitle(String title) {
		tv_title.setText(title);
	}
	public void setCalendar(Calendar calendar) {
		datePicker.setCalendar(calendar);
	}
	public void setDate(int year, int month, int day) {
		datePicker.setDate(year, month, day);
	}
	public void showLunarSolarBox() {
		calendarRG.setVisibility(View.VISIBLE);
		// check fires onCheckedChanged only if the selection actually changes. The explicit call
		// below ensures solar mode is applied even when solar_rb was already checked.
		calendarRG.check(R.id.solar_rb);//触发选择事件
		switchCalendar(false);
	}
	public void hideLunarSolarBox() {
		calendarRG.setVisibility(View.GONE);
	}
	public void switchCalendar(boolean isLunar) {
		if (isLunar) {
			//切换成阴历
			datePicker.switchLunarSolar(isLunar);
		}else {
			//切换成阳历
			datePicker.switchLunarSolar(isLunar);
		}
	}
	
	public interface OnModDateListener {
		public void onModDate(int year, int month, int day);
	}
	
}
