package com.cymevex.app.data;

public class PedometerRateBean {
	private float percentage;
	private String time;
	public float getPercentage() { return percentage; }
	public String getTime() { return time; }
}
