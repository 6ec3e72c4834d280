package com.cymevex.app.data;

public class BindUserBean {
	private String id;
	private String bindID;
	private String bindName;
	private String bindPhone;
	private String account;
	private String bindStatus;
	private String bindRequestFlag;
	private String apply_id;
	private String defaultBind;
	private String headPhoto;
	private String callremind_status;
	private String love_star;
	private String quick_contacter_count;
	private String remote_items;
	private String createTime;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getBindID() { return bindID; }
	public void setBindID(String bindID) { this.bindID = bindID; }
	public String getBindName() { return bindName; }
	public void setBindName(String bindName) { this.bindName = bindName; }
	public String getBindPhone() { return bindPhone; }
	public void setBindPhone(String bindPhone) { this.bindPhone = bindPhone; }
	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getBindStatus() { return bindStatus; }
	public void setBindStatus(String bindStatus) { this.bindStatus = bindStatus; }
	public String getBindRequestFlag() { return bindRequestFlag; }
	public void setBindRequestFlag(String bindRequestFlag) { this.bindRequestFlag = bindRequestFlag; }
	public String getApply_id() { return apply_id; }
	public void setApply_id(String apply_id) { this.apply_id = apply_id; }
	public String getDefaultBind() { return defaultBind; }
	public void setDefaultBind(String defaultBind) { this.defaultBind = defaultBind; }
	public String getHeadPhoto() { return headPhoto; }
	public void setHeadPhoto(String headPhoto) { this.headPhoto = headPhoto; }
	public String getCallremind_status() { return callremind_status; }
	public void setCallremind_status(String callremind_status) { this.callremind_status = callremind_status; }
	public String getLove_star() { return love_star; }
	public void setLove_star(String love_star) { this.love_star = love_star; }
	public String getQuick_contacter_count() { return quick_contacter_count; }
	public void setQuick_contacter_count(String quick_contacter_count) { this.quick_contacter_count = quick_contacter_count; }
	public String getRemote_items() { return remote_items; }
	public void setRemote_items(String remote_items) { this.remote_items = remote_items; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
}
