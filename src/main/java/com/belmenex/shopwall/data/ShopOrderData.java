package com.belmenex.shopwall.data;

import java.io.Serializable;
import java.util.List;

public class ShopOrderData implements Serializable {
	private String id;
	private String orderNo;
	private String price;
	private String status;
	private String statusStr;
	private String goodsNum;
	private String createTime;
	private String payTime;
	private String deliverTime;
	private String completeTime;
	private String addressName;
	private String addressPhone;
	private String addressLocalDes;
	private String addressZipCode;
	private String closeingTime;
	private String payCallBack;
	private List<ShopOrderItemData> orderItemsList;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getOrderNo() { return orderNo; }
	public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStatusStr() { return statusStr; }
	public void setStatusStr(String statusStr) { this.statusStr = statusStr; }
	public String getGoodsNum() { return goodsNum; }
	public void setGoodsNum(String goodsNum) { this.goodsNum = goodsNum; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public String getPayTime() { return payTime; }
	public void setPayTime(String payTime) { this.payTime = payTime; }
	public String getDeliverTime() { return deliverTime; }
	public void setDeliverTime(String deliverTime) { this.deliverTime = deliverTime; }
	public String getCompleteTime() { return completeTime; }
	public void setCompleteTime(String completeTime) { this.completeTime = completeTime; }
	public String getAddressName() { return addressName; }
	public void setAddressName(String addressName) { this.addressName = addressName; }
	public String getAddressPhone() { return addressPhone; }
	public void setAddressPhone(String addressPhone) { this.addressPhone = addressPhone; }
	public String getAddressLocalDes() { return addressLocalDes; }
	public void setAddressLocalDes(String addressLocalDes) { this.addressLocalDes = addressLocalDes; }
	public void setAddressZipCode(String addressZipCode) { this.addressZipCode = addressZipCode; }
	public void setCloseingTime(String closeingTime) { this.closeingTime = closeingTime; }
	public void setPayCallBack(String payCallBack) { this.payCallBack = payCallBack; }
	public List<ShopOrderItemData> getOrderItemsList() { return orderItemsList; }
	public void setOrderItemsList(List<ShopOrderItemData> orderItemsList) { this.orderItemsList = orderItemsList; }
}
