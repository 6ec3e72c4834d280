package com.cymevex.app.datepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ijiakj.child.R;

/**
 * Hour (0-23) and minute (0-59) wheels side by side.
 */
public class TimePicker extends LinearLayout {

	private NumberPicker mHourPicker;
	private NumberPicker mMinutePicker;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mHourPicker = addPicker(23, R.string.views_hour);
		mMinutePicker = addPicker(59, R.string.views_minute);
	}

	private NumberPicker addPicker(int max, int label) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		picker.setLabel(getResources().getString(label));
		addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return picker;
	}

	public void init(int backcolor, Drawable selection_divider, int divider_height, int divider_distance,
			int text_size, int text_value_color, int text_item_color) {
		setBackgroundColor(backcolor);
		mHourPicker.init(backcolor, selection_divider, divider_height, divider_distance, text_size, text_value_color, text_item_color);
		mMinutePicker.init(backcolor, selection_divider, divider_height, divider_distance, text_size, text_value_color, text_item_color);
	}

	public void setTime(int hour, int minute) {
		mHourPicker.setValue(hour);
		mMinutePicker.setValue(minute);
	}

	public int getHour() {
		return mHourPicker.getValue();
	}

	public int getMinute() {
		return mMinutePicker.getValue();
	}
}
