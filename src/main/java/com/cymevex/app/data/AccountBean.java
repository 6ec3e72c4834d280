package com.cymevex.app.data;

import java.io.Serializable;

/**
 * Serializable holder for one account's profile, including the password as plain text.
 */
public class AccountBean implements Serializable {

	/**
	 * Kept fixed so that serialized copies stay readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	/** 头像URL */
	String headPortraitURL;
	/** 服务器ID */
	String serverID;
	/** 服务器号码 */
	String serverNumber;
	/** 用户名 */
	String userName;
	/** 密码 */
	String password;
	/** 性别 */
	String sex;
	/** 绑定的手机号码 */
	String bindPhone;
	/** 个性签名 */
	String signature;
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getHeadPortraitURL() {
		return headPortraitURL;
	}
	public void setHeadPortraitURL(String headPortraitURL) {
		this.headPortraitURL = headPortraitURL;
	}
	public String getServerID() {
		return serverID;
	}
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}
	public String getServerNumber() {
		return serverNumber;
	}
	public void setServerNumber(String serverNumber) {
		this.serverNumber = serverNumber;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBindPhone() {
		return bindPhone;
	}
	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}
	public AccountBean() {
	}
	public AccountBean(String headPortraitURL, String serverID,
			String serverNumber, String userName, String password, String sex,
			String bindPhone,String signature) {
		this.headPortraitURL = headPortraitURL;
		this.serverID = serverID;
		this.serverNumber = serverNumber;
		this.userName = userName;
		this.password = password;
		this.sex = sex;
		this.bindPhone = bindPhone;
		this.signature = signature;
	}
	/**
	 * Equality uses only headPortraitURL, userName, bindPhone and sex. Two accounts differing only
	 * in serverID, serverNumber, password or signature are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(!(o instanceof AccountBean)) {
			return false;
		}
		AccountBean accountBean = (AccountBean) o;
		// A null field equals only a null field.
		if(!fieldEquals(this.getHeadPortraitURL(), accountBean.getHeadPortraitURL())) {
			return false;
		}
		if(!fieldEquals(this.getUserName(), accountBean.getUserName())) {
			return false;
		}
		if(!fieldEquals(this.getBindPhone(), accountBean.getBindPhone())) {
			return false;
		}
		if(!fieldEquals(this.getSex(), accountBean.getSex())) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (getHeadPortraitURL() == null ? 0 : getHeadPortraitURL().hashCode());
		result = 31 * result + (getUserName() == null ? 0 : getUserName().hashCode());
		result = 31 * result + (getBindPhone() == null ? 0 : getBindPhone().hashCode());
		result = 31 * result + (getSex() == null ? 0 : getSex().hashCode());
		return result;
	}

	private static boolean fieldEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
	
	
}
