package com.cymevex.app.data;

import java.io.Serializable;

public class AddressBean implements Serializable {
	private long id;
	private String name;
	private String phone;
	private String province;
	private String city;
	private String local;
	private String zipCode;
	private String inUse;
	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getLocal() { return local; }
	public void setLocal(String local) { this.local = local; }
	public void setZipCode(String zipCode) { this.zipCode = zipCode; }
	public void setInUse(String inUse) { this.inUse = inUse; }
}
