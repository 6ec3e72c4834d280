package com.cymevex.app.data;

import java.io.Serializable;

public class RemindBean implements Serializable {
	private String id;
	private String remindType;
	private String remindContent;
	private String time;
	private String futureRemind;
	private int repeatType;
	private int advance;
	private int enable;
	private String createTimestamp;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getRemindType() { return remindType; }
	public void setRemindType(String remindType) { this.remindType = remindType; }
	public String getRemindContent() { return remindContent; }
	public void setRemindContent(String remindContent) { this.remindContent = remindContent; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getFutureRemind() { return futureRemind; }
	public void setFutureRemind(String futureRemind) { this.futureRemind = futureRemind; }
	public int getRepeatType() { return repeatType; }
	public void setRepeatType(int repeatType) { this.repeatType = repeatType; }
	public int getAdvance() { return advance; }
	public void setAdvance(int advance) { this.advance = advance; }
	public int getEnable() { return enable; }
	public void setEnable(int enable) { this.enable = enable; }
	public void setCreateTimestamp(String createTimestamp) { this.createTimestamp = createTimestamp; }
}
