package com.belmenex.shopwall.data;

public class ShopSortData {
	private int sortId;
	private int sortOrder;
	private String sortName;
	public int getSortId() { return sortId; }
	public void setSortId(int sortId) { this.sortId = sortId; }
	public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
	public String getSortName() { return sortName; }
	public void setSortName(String sortName) { this.sortName = sortName; }
}
