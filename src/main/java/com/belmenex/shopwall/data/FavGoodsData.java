package com.belmenex.shopwall.data;

import com.cymevex.app.data.ShopGoodsData;

public class FavGoodsData {
	private ShopGoodsData goods;
	private boolean selected;
	public ShopGoodsData getGoods() { return goods; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
}
