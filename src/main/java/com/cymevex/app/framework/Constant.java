package com.cymevex.app.framework;

/**
 * 接口地址及常量
 */
public class Constant {

	private static final String HOST = "http://server.example:8090/yunTP/api/";

	public static final String[] phoneBrand = { "android" };

	public static final String ChildContacts = HOST + "contacts/sync.do";
	public static final String ContactsQueryURL = HOST + "contacts/get.do";
	public static final String ContactsEditURL = HOST + "contacts/edit.do";
	public static final String ContactsDeleteURL = HOST + "contacts/delete.do";
	public static final String FraudBindListURL = HOST + "fraud/bind_list.do";
	public static final String FraudCallListURL = HOST + "fraud/call_list.do";
	public static final String FraudVipPriceURL = HOST + "fraud/vip_price.do";
	public static final String FraudPayURL = HOST + "fraud/pay.do";
	public static final String MessageCenterUrl = HOST + "message/center.do";
	public static final String sureUrl = HOST + "userbind/sure.do";
	public static final String wuye = HOST + "property/list.do";
	public static final String wuyeSave = HOST + "property/save.do";

	/** 短信验证码类型 */
	public static class SendType {
		public static final String REGISTER_CODE_FLG = "1";
		public static final String UPDATE_PHONE_FLG = "2";
	}

	/** 商城接口 */
	public static class ShopConstant {
		private static final String SHOP = HOST + "shop/";
		public static final String ShopSortURL = SHOP + "ShopSortURL";
		public static final String ShopDetailURL = SHOP + "ShopDetailURL";
		public static final String ShopSaveFavoriteURL = SHOP + "ShopSaveFavoriteURL";
		public static final String ShopCancelFavoriteURL = SHOP + "ShopCancelFavoriteURL";
		public static final String ShopCreateOrderURL = SHOP + "ShopCreateOrderURL";
		public static final String ShopOrdersListURL = SHOP + "ShopOrdersListURL";
		public static final String ShopConfirmComplateURL = SHOP + "ShopConfirmComplateURL";
		public static final String ShopCacelOrdersURL = SHOP + "ShopCacelOrdersURL";
		public static final String getAddress = SHOP + "getAddress";
		public static final String payHistoryUrl = SHOP + "payHistoryUrl";
		public static final String delPayHistoryUrl = SHOP + "delPayHistoryUrl";
		public static final String disServerTpye = SHOP + "disServerTpye";
		public static final String disOtherNewOder = SHOP + "disOtherNewOder";
		public static final String disMyOrder = SHOP + "disMyOrder";
		public static final String cancelOrder = SHOP + "cancelOrder";
		public static final String confirOrder = SHOP + "confirOrder";
		public static final String ShopFavoriteListURL = SHOP + "ShopFavoriteListURL";
		public static final String ShopRefundURL = SHOP + "ShopRefundURL";
		public static final String disCreateOrder = SHOP + "disCreateOrder";
		public static final String appraiseOrder = SHOP + "appraiseOrder";
		public static final String ShopGoodsListURL = SHOP + "ShopGoodsListURL";
		public static final String saveAddress = SHOP + "saveAddress";
	}
}
