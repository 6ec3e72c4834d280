package com.cymevex.app.data;

import java.io.Serializable;

public class LnkmanBean implements Serializable {
	private String order;
	private String name;
	private String phone;
	private String headphoto;
	private String id;
	private String timestamp;
	public LnkmanBean() {
	}
	public LnkmanBean(String id, String order, String timestamp, String name, String phone, String headphoto) {
		this.id = id;
		this.order = order;
		this.timestamp = timestamp;
		this.name = name;
		this.phone = phone;
		this.headphoto = headphoto;
	}
	public String getOrder() { return order; }
	public void setOrder(String order) { this.order = order; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getHeadphoto() { return headphoto; }
	public void setHeadphoto(String headphoto) { this.headphoto = headphoto; }
	public void setId(String id) { this.id = id; }
	public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
