package com.cymevex.app.data;

import java.io.Serializable;

public class EmergencyBean implements Serializable {
	private String order;
	private String name;
	private String phone;
	private String headImgUrl;
	private String id;
	private String timestamp;
	public EmergencyBean() {
	}
	public EmergencyBean(String id, String order, String timestamp, String name, String phone, String headImgUrl) {
		this.id = id;
		this.order = order;
		this.timestamp = timestamp;
		this.name = name;
		this.phone = phone;
		this.headImgUrl = headImgUrl;
	}
	public String getOrder() { return order; }
	public void setOrder(String order) { this.order = order; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getHeadImgUrl() { return headImgUrl; }
	public void setHeadImgUrl(String headImgUrl) { this.headImgUrl = headImgUrl; }
	public void setId(String id) { this.id = id; }
	public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
