package com.cymevex.app.calendar;

public class Solar {
	public int solarDay;
	public int solarMonth;
	public int solarYear;
}
