package com.cymevex.app.data;

import java.io.Serializable;

public class ShortcutInfoBean implements Serializable {
	private String contactsName;
	private String contactsNumber;
	private String sortLetters;
	public ShortcutInfoBean(String contactsName, String contactsNumber, String sortLetters) {
		this.contactsName = contactsName;
		this.contactsNumber = contactsNumber;
		this.sortLetters = sortLetters;
	}
	public String getContactsName() { return contactsName; }
	public String getContactsNumber() { return contactsNumber; }
	public String getSortLetters() { return sortLetters; }
}
