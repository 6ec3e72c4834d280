package com.belmenex.shopwall.data;

public class DisOtherOrderBean {
	private String nick;
	private String headPhoto;
	private String orderName;
	private String serviceTime;
	public String getNick() { return nick; }
	public String getHeadPhoto() { return headPhoto; }
	public String getOrderName() { return orderName; }
	public String getServiceTime() { return serviceTime; }
}
