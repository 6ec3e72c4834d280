package com.cymevex.app.fraud.bean;

public class CallHistoryBean {
	private String id;
	private String phone;
	private String parent_phone;
	private String source;
	private String create_time;
	private String mark;
	private String parent_remark;
	private String parent_id;
	public String getId() { return id; }
	public String getPhone() { return phone; }
	public String getParent_phone() { return parent_phone; }
	public String getSource() { return source; }
	public String getCreate_time() { return create_time; }
	public String getMark() { return mark; }
	public String getParent_remark() { return parent_remark; }
	public String getParent_id() { return parent_id; }
}
