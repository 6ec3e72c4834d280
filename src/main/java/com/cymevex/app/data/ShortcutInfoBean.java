package com.cymevex.app.data;

import java.io.Serializable;

public class ShortcutInfoBean implements Serializable {
	private String contactsName;
	private String contactsNumber;
	private String sortLetters;
	public String getContactsName() { return contactsName; }
	public String getContactsNumber() { return contactsNumber; }
	public String getSortLetters() { return sortLetters; }
}
