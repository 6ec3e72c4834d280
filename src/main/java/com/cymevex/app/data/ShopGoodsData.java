package com.cymevex.app.data;

import java.io.Serializable;

public class ShopGoodsData implements Serializable {
	private String id;
	private String goodsName;
	private String goodsImg;
	private String price;
	private String orgPrice;
	private String detailUrl;
	private String favFlag;
	private String shopingCount;
	private boolean choosed;
	private String browseNum;
	private String catId;
	private String createTime;
	private String keyword;
	private String merchId;
	private String onsale;
	private String saleTime;
	private String store;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public String getGoodsImg() { return goodsImg; }
	public void setGoodsImg(String goodsImg) { this.goodsImg = goodsImg; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getOrgPrice() { return orgPrice; }
	public void setOrgPrice(String orgPrice) { this.orgPrice = orgPrice; }
	public String getDetailUrl() { return detailUrl; }
	public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }
	public String getFavFlag() { return favFlag; }
	public void setFavFlag(String favFlag) { this.favFlag = favFlag; }
	public String getShopingCount() { return shopingCount; }
	public void setShopingCount(String shopingCount) { this.shopingCount = shopingCount; }
	public boolean isChoosed() { return choosed; }
	public void setChoosed(boolean choosed) { this.choosed = choosed; }
	public void setBrowseNum(String browseNum) { this.browseNum = browseNum; }
	public void setCatId(String catId) { this.catId = catId; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public void setKeyword(String keyword) { this.keyword = keyword; }
	public void setMerchId(String merchId) { this.merchId = merchId; }
	public void setOnsale(String onsale) { this.onsale = onsale; }
	public void setSaleTime(String saleTime) { this.saleTime = saleTime; }
	public void setStore(String store) { this.store = store; }
}
