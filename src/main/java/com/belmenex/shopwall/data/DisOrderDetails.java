package com.belmenex.shopwall.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DisOrderDetails implements Serializable {
	private String id;
	private String orderNo;
	private String orderName;
	private String sumPrice;
	private String content;
	private String grade;
	private String speed;
	private String courierName;
	private String courierPhone;
	private String addressName;
	private String addressPhone;
	private String addressLocalDes;
	private String createTime;
	private String serviceTime;
	private String sendTime;
	private String sendedTime;
	private String finishTime;
	private String status;
	private ArrayList<ShopOrderItemData> o2oOrderItems;
	public String getId() { return id; }
	public String getOrderNo() { return orderNo; }
	public String getOrderName() { return orderName; }
	public String getSumPrice() { return sumPrice; }
	public String getContent() { return content; }
	public String getGrade() { return grade; }
	public String getSpeed() { return speed; }
	public String getCourierName() { return courierName; }
	public String getCourierPhone() { return courierPhone; }
	public String getAddressName() { return addressName; }
	public String getAddressPhone() { return addressPhone; }
	public String getAddressLocalDes() { return addressLocalDes; }
	public String getCreateTime() { return createTime; }
	public String getServiceTime() { return serviceTime; }
	public String getSendTime() { return sendTime; }
	public String getSendedTime() { return sendedTime; }
	public String getFinishTime() { return finishTime; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public ArrayList<ShopOrderItemData> getO2oOrderItems() { return o2oOrderItems; }
}
