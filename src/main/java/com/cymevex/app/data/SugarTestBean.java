package com.cymevex.app.data;

public class SugarTestBean {
	private String time;
	private String heartNum;
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getHeartNum() { return heartNum; }
	public void setHeartNum(String heartNum) { this.heartNum = heartNum; }
}
