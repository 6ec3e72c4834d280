package com.cymevex.app.datepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cymevex.app.calendar.ChinaDate;
import com.cymevex.app.calendar.Lunar;
import com.cymevex.app.calendar.LunarSolarConverter;
import com.cymevex.app.calendar.Solar;
import com.ijiakj.child.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day pickers all read and write one Calendar. Each picker change updates
 * mCalendar, then updateDate pushes the normalized date back into every picker.
 */
public class DatePicker extends FrameLayout{

	private Context mContext;
	private Calendar mCalendar;
	private NumberPicker mDayPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mYearPicker;
	private String[] lunarMonthDisplay = null;
	private String[] solarMonthDisplay = null;
	private String[] lunarDayDisplay = null;
	
	private boolean isLunar = false;
	/** The picked day. In lunar mode mCalendar keeps day 1, as a Gregorian month can't hold day 30 of the second lunar month. */
	private int lunarDay;
	/** Whether the lunar month is a leap month; the month picker offers none, so picking a month or year clears it. */
	private boolean lunarLeap;
	
	public DatePicker(Context context) {
		this(context,null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		mCalendar = Calendar.getInstance();
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.picker_date, this, true);
		
		mDayPicker = (NumberPicker)findViewById(R.id.date_day);
		mMonthPicker = (NumberPicker)findViewById(R.id.date_month);
		mYearPicker = (NumberPicker)findViewById(R.id.date_year);
		
		String dayLabel = context.getResources().getString(R.string.day);
		mDayPicker.setMinValue(1);
		// Both this 1–31 range and the value 10 are overwritten by the updateDate call at the end
		// of the constructor.
		mDayPicker.setMaxValue(31);
		mDayPicker.setValue(10);
		mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		mDayPicker.setLabel(dayLabel);//日
		
		initSolarMonthDisplay();
		// Month values are 0–11 to match Calendar.MONTH, and solarMonthDisplay shows them as
		// "01"–"12".
		mMonthPicker.setMinValue(0);
		mMonthPicker.setMaxValue(11);
		mMonthPicker.setDisplayedValues(solarMonthDisplay);
		mMonthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		String monthLabel = context.getResources().getString(R.string.month);
		String monthString = context.getResources().getString(R.string.month);
		mMonthPicker.setLabel(monthString);//月
		
		mYearPicker.setMinValue(1950);
		mYearPicker.setMaxValue(2050);
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR));
		String yearLabel = context.getResources().getString(R.string.year);
		String year = context.getResources().getString(R.string.year);
		mYearPicker.setLabel(year);//年
		
		mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				//对于农历来说，get   (月)方法获取数据时，范围于实际数字差一个单位，需要注意
				int day = isLunar ? lunarDay : mCalendar.get(Calendar.DAY_OF_MONTH);
				mCalendar.set(Calendar.DAY_OF_MONTH, 1);
				mCalendar.set(Calendar.MONTH, newVal);//mCalendar(Calendar)   月从 0 开始
				int maxDays = isLunar ? ChinaDate.monthDays(mCalendar.get(Calendar.YEAR), newVal + 1) : mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				lunarDay = Math.min(day, maxDays);
				lunarLeap = false;
				mCalendar.set(Calendar.DAY_OF_MONTH, isLunar ? 1 : lunarDay);
				
				updateDate();
			}
		});
		mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				lunarDay = newVal;
				mCalendar.set(Calendar.DAY_OF_MONTH, isLunar ? 1 : newVal);
				updateDate();
			}
		});
		
		mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mCalendar.set(Calendar.YEAR, newVal);
				if (isLunar) lunarDay = Math.min(lunarDay, ChinaDate.monthDays(newVal, mCalendar.get(Calendar.MONTH) + 1));
				lunarLeap = false;
				updateDate();
			}
		});
		
		updateDate();
		
	}
	public void init(int backcolor, Drawable selection_divider, int divider_height, int divider_distance, int text_size, int text_value_color, int text_item_color) {
		mYearPicker.init(backcolor, selection_divider, divider_height, divider_distance, text_size, text_value_color, text_item_color);
		mYearPicker.setBackgroundColor(backcolor);
		
		mMonthPicker.init(backcolor, selection_divider, divider_height, divider_distance, text_size, text_value_color, text_item_color);
		mMonthPicker.setBackgroundColor(backcolor);
		
		mDayPicker.init(backcolor, selection_divider, divider_height, divider_distance, text_size, text_value_color, text_item_color);
		mDayPicker.setBackgroundColor(backcolor);
		
	}
	
	private void initSolarMonthDisplay() {
		solarMonthDisplay = new String[12];
		solarMonthDisplay[0] = "01";
		solarMonthDisplay[1] = "02";
		solarMonthDisplay[2] = "03";
		solarMonthDisplay[3] = "04";
		solarMonthDisplay[4] = "05";
		solarMonthDisplay[5] = "06";
		solarMonthDisplay[6] = "07";
		solarMonthDisplay[7] = "08";
		solarMonthDisplay[8] = "09";
		solarMonthDisplay[9] = "10";
		solarMonthDisplay[10] = "11";
		solarMonthDisplay[11] = "12";
	}
	
	/**
	 * In lunar mode, mCalendar's fields hold the lunar year and 0-based month, and lunarDay the day.
	 * The day limit therefore comes from ChinaDate.monthDays with a 1-based month rather than from
	 * the Calendar.
	 */
	private void updateDate() {
		if (isLunar) {
			//切换日期显示
			mDayPicker.setMinValue(mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			int maxDays = ChinaDate.monthDays(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
			mDayPicker.setMaxValue(maxDays);
			mDayPicker.setValue(lunarDay);
		}else {
			//切换日期显示
			mDayPicker.setMinValue(mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
		}
		
		// The day range is reset before the day value is set, so the new value falls inside the
		// new bounds.
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR));
	}
	
	public String getDate(String format) {
		DateFormat fm = new SimpleDateFormat(format);
		Date date = new Date(mCalendar.getTimeInMillis());
		return fm.format(date);
	}
	
	/**
	 * In lunar mode these getters return lunar values, not a Gregorian date.
	 */
	public int getDay() {
		return isLunar ? lunarDay : mCalendar.get(Calendar.DATE);
	}
	
	/**
	 * The month is 0-based: 0 is the first month.
	 */
	public int getMonth() {
		return mCalendar.get(Calendar.MONTH);
	}
	
	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}
	
	/**
	 * month is 0-based. Because the Calendar is lenient, an out-of-range solar day rolls into the
	 * next month.
	 */
	public void setDate(int year, int month, int day) {
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		mCalendar.set(Calendar.DAY_OF_MONTH, isLunar ? 1 : day);
		lunarDay = day;
		updateDate();
	}
	
    /**
     * The caller's Calendar instance itself is kept, so later picker changes modify that same
     * object.
     */
    public void setCalendar(Calendar calendar) {
        mCalendar = calendar;
        updateDate();
    }
    public Calendar getCalendar() {
    	return mCalendar;
    }
	
	/**
	 * Returns early when the mode is unchanged, so the same date is never converted twice. Months
	 * go to the converter 1-based, for example index 4 goes as 5, and come back to setDate
	 * 0-based.
	 */
	public void switchLunarSolar(boolean isLunar) {
		
		if (this.isLunar == isLunar) {
			return;
		}
		this.isLunar = isLunar;
		
		if (isLunar) {
			
			// The lunar month and day names are built on the first switch and reused afterwards.
			if (lunarMonthDisplay == null) {
				lunarMonthDisplay = ChinaDate.initLunarMonthDisplay();
				lunarDayDisplay = ChinaDate.initLunarDayDisplay();
			}
			
			mMonthPicker.setDisplayedValues(lunarMonthDisplay);
			String monthString = getResources().getString(R.string.month);
			mMonthPicker.setLabel("");//月
			
			mDayPicker.setDisplayedValues(lunarDayDisplay);//按单数字显示，不太好看
			String dayString = getResources().getString(R.string.day);
			mDayPicker.setLabel("");//日
			
			Solar solar = new Solar();
			solar.solarYear = mCalendar.get(Calendar.YEAR);
			solar.solarMonth = mCalendar.get(Calendar.MONTH) + 1;
			solar.solarDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			
			Lunar lunar = LunarSolarConverter.solarToLunar(solar);
			
			setDate(lunar.lunarYear, lunar.lunarMonth - 1, lunar.lunarDay);
			lunarLeap = lunar.isleap;
			
		}else {
			
			mMonthPicker.setDisplayedValues(solarMonthDisplay);
			String monthLabel = getResources().getString(R.string.month);
			mMonthPicker.setLabel(monthLabel);//月
			
			// Passing null drops the lunar day names, so the day picker shows plain numbers again.
			mDayPicker.setDisplayedValues(null);
			String dayLabel = getResources().getString(R.string.day);
			mDayPicker.setLabel(dayLabel);//日
			
			Lunar lunar = new Lunar();
			lunar.lunarYear = mCalendar.get(Calendar.YEAR);
			lunar.lunarMonth = mCalendar.get(Calendar.MONTH) + 1;
			lunar.lunarDay = lunarDay;
			lunar.isleap = lunarLeap;
			
			Solar solar = LunarSolarConverter.lunarToSolar(lunar);
			
			setDate(solar.solarYear, solar.solarMonth - 1, solar.solarDay);
			
		}
	}

}
