package com.belmenex.shopwall.data;

import java.io.Serializable;

public class ShopOrderItemData implements Serializable {
	private String item_id;
	private String item_name;
	private String item_num;
	private String item_price;
	private String goodsImg;
	private String id;
	public String getItem_id() { return item_id; }
	public void setItem_id(String item_id) { this.item_id = item_id; }
	public String getItem_name() { return item_name; }
	public void setItem_name(String item_name) { this.item_name = item_name; }
	public String getItem_num() { return item_num; }
	public void setItem_num(String item_num) { this.item_num = item_num; }
	public String getItem_price() { return item_price; }
	public void setItem_price(String item_price) { this.item_price = item_price; }
	public String getGoodsImg() { return goodsImg; }
	public void setGoodsImg(String goodsImg) { this.goodsImg = goodsImg; }
	public void setId(String id) { this.id = id; }
}
