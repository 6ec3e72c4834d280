package com.cymevex.app.calendar;

public class Lunar {
	public boolean isleap;
	public int lunarDay;
	public int lunarMonth;
	public int lunarYear;
}
