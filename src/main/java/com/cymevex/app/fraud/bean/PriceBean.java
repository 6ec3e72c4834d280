package com.cymevex.app.fraud.bean;

public class PriceBean {
	private int item_id;
	private String item_name;
	private String item_price;
	public int getItem_id() { return item_id; }
	public String getItem_name() { return item_name; }
	public String getItem_price() { return item_price; }
}
