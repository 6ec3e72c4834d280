package com.cymevex.app.data;

/**
 * Every value is stored as a string exactly as given, with no parsing or checking.
 */
public class RemoteBindListBean {

	private String type_icon;
	private String type_val;
	private String type_key;
	private String remote_items;
	private String head_photo;
	private String love_star;
	private String remark;
	
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getLove_star() {
		return love_star;
	}
	public void setLove_star(String love_star) {
		this.love_star = love_star;
	}
	public String getHead_photo() {
		return head_photo;
	}
	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}
	public String getType_icon() {
		return type_icon;
	}
	public void setType_icon(String type_icon) {
		this.type_icon = type_icon;
	}
	public String getType_val() {
		return type_val;
	}
	public void setType_val(String type_val) {
		this.type_val = type_val;
	}
	public String getType_key() {
		return type_key;
	}
	public void setType_key(String type_key) {
		this.type_key = type_key;
	}
	public String getRemote_items() {
		return remote_items;
	}
	public void setRemote_items(String remote_items) {
		this.remote_items = remote_items;
	}
	
	/**
	 * All seven arguments are strings in the order type_icon, type_val, type_key, remote_items,
	 * head_photo, love_star, remark. Swapping two of them still compiles.
	 */
	public RemoteBindListBean(String type_icon, String type_val,
			String type_key, String remote_items, String head_photo, String love_star,String remark) {
		super();
		this.type_icon = type_icon;
		this.type_val = type_val;
		this.type_key = type_key;
		this.remote_items = remote_items;
		this.head_photo = head_photo;
		this.love_star = love_star;
		this.remark = remark;
	}
	public RemoteBindListBean() {
		super();
	}
	
	
}
