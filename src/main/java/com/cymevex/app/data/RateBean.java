package com.cymevex.app.data;

public class RateBean {
	private int averRate;
	private float percentage;
	private String time;
	private String minute;
	public int getAverRate() { return averRate; }
	public void setAverRate(int averRate) { this.averRate = averRate; }
	public float getPercentage() { return percentage; }
	public void setPercentage(float percentage) { this.percentage = percentage; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getMinute() { return minute; }
	public void setMinute(String minute) { this.minute = minute; }
}
