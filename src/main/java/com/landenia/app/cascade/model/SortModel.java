package com.landenia.app.cascade.model;

/**
 * 通讯录联系人（按拼音首字母排序）
 */
public class SortModel {

	private int id;
	private int uid;
	private String name;
	private String phone;
	private int serv_id;
	private int operate_type;
	private String timesTemp;
	private String sortLetters;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getServ_id() {
		return serv_id;
	}

	public void setServ_id(int serv_id) {
		this.serv_id = serv_id;
	}

	/** 同 serv_id */
	public int getServer_id() {
		return serv_id;
	}

	public int getOperate_type() {
		return operate_type;
	}

	public void setOperate_type(int operate_type) {
		this.operate_type = operate_type;
	}

	public String getTimesTemp() {
		return timesTemp;
	}

	public void setTimesTemp(String timesTemp) {
		this.timesTemp = timesTemp;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
