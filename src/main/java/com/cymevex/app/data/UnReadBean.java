package com.cymevex.app.data;

/**
 * Pairs a paRentID with a key, both stored as given.
 */
public class UnReadBean {

	private String paRentID;
	private String key;
	public String getPaRentID() {
		return paRentID;
	}
	public void setPaRentID(String paRentID) {
		this.paRentID = paRentID;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
}
