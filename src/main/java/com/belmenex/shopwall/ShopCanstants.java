/*
 * Holds shared string constants used across the shop screens: a page size, broadcast action names,
 * intent extra keys and order status codes, all kept as strings.
 */
package com.belmenex.shopwall;

public class ShopCanstants {
	
	public static final String PAGE_SIZE = "20";
	
	/**
	 * The inner classes are not static, but they hold only compile-time constants, so code reads
	 * them as ShopCanstants.ShopBroadCasts.X without an instance.
	 */
	public class ShopBroadCasts{
		//购物车改变状态
		public static final String ORDER_CHANGE = "com.zhibao.store.shop.order.change";
		//微信支付结果返回
		public static final String WEIXIN_PAY = "com.zhibao.store.shop.goods.weixin.pay";
		//收藏改变商品状态
		public static final String FAV_CHANGE = "com.zhibao.store.shop.goods.fav.change";
	}
	
	public class INTENT_NAME{
		public static final String GOODS_DATA="goodData";
		public static final String ORDER_DATA="orderData";
		public static final String PAY_FROM="payfrom";
		public static final String PAY_WEIXIN_RESULT = "weixin_result";
	}
	//订单状态
	public static final String  STATE_ORDER_DAI_ZHI_FU="0";//待支付
	public static final String  STATE_ORDER_DAI_FA_HUO="1";//待发货
	public static final String  STATE_ORDER_DAI_SHOW_HUO="4";//待晒货
	/**
	 * "All" is the only non-numeric order status code here.
	 */
	public static final String  STATE_ORDER_ALL="All";//全部
}
