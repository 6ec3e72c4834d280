package com.cymevex.app.data;

public class BloodPressureBean {
	private String time;
	private String high;
	private String low;
	private String differ;
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getHigh() { return high; }
	public void setHigh(String high) { this.high = high; }
	public String getLow() { return low; }
	public void setLow(String low) { this.low = low; }
	public String getDiffer() { return differ; }
	public void setDiffer(String differ) { this.differ = differ; }
}
