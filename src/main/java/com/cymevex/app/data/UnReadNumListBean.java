package com.cymevex.app.data;

public class UnReadNumListBean {

	private String user_id;
	/**
	 * The unread count is a string, so any number check or parsing falls to whoever reads it.
	 */
	private String un_read_count;
	private String from_id;
	private String other_type;
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUn_read_count() {
		return un_read_count;
	}
	public void setUn_read_count(String un_read_count) {
		this.un_read_count = un_read_count;
	}
	public String getFrom_id() {
		return from_id;
	}
	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}
	public String getOther_type() {
		return other_type;
	}
	public void setOther_type(String other_type) {
		this.other_type = other_type;
	}
	/**
	 * Lists all four fields in declaration order. A null field prints as "null".
	 */
	@Override
	public String toString() {
		return "UnReadNumListBean [user_id=" + user_id + ", un_read_count="
				+ un_read_count + ", from_id=" + from_id + ", other_type="
				+ other_type + "]";
	}
	public UnReadNumListBean(String user_id, String un_read_count,
			String from_id, String other_type) {
		super();
		this.user_id = user_id;
		this.un_read_count = un_read_count;
		this.from_id = from_id;
		this.other_type = other_type;
	}
	public UnReadNumListBean() {
		super();
	}
	
	
}
