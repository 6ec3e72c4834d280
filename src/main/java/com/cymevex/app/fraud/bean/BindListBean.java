package com.cymevex.app.fraud.bean;

import java.io.Serializable;

public class BindListBean implements Serializable {
	private String account;
	private String parent_id;
	private String remark;
	private String callremind_time;
	private int callremind_status;
	public String getAccount() { return account; }
	public String getParent_id() { return parent_id; }
	public String getRemark() { return remark; }
	public String getCallremind_time() { return callremind_time; }
	public int getCallremind_status() { return callremind_status; }
}
