package com.cymevex.app.bean;

import java.util.Calendar;

public class CustomDateBean {
	public int year;
	public int month;
	public int day;
	public CustomDateBean(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}
	public int getYear() { return year; }
	public int getMonth() { return month; }
	public int getDay() { return day; }
	public CustomDateBean getPreDay() { return addDays(-1); }
	public CustomDateBean getNextDay() { return addDays(1); }
	private CustomDateBean addDays(int n) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day + n);
		return new CustomDateBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}
}
