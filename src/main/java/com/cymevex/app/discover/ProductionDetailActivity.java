/*
 * Shows one product's detail screen and keeps a local record of it. Product data comes from a
 * ShopGoodsData extra or, failing that, a ShopOrderItemData extra. It then requests the full goods
 * record from the server and merges it into mGoods, and setView redraws the price, image, web page
 * and favorite button from that record. A row in the ProductionColumns provider per product and
 * user holds the cart count and the favorite flag. Favorite changes go to the server first; only
 * on success do the local row, the button and a broadcast follow. Buying puts mGoods alone into
 * MyApplication.intentList and opens ConfirmOrderActivity.
 */
package com.cymevex.app.discover;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.belmenex.shopwall.data.ShopOrderItemData;
import com.belmenex.shopwall.utils.ShopWallHttpUtil;
import com.cymevex.app.data.AdvertBean;
import com.cymevex.app.data.ShopGoodsData;
import com.cymevex.app.db.ProductionColumns;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.indicator.CirclePageIndicator;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.StrUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.platform.utils.PlatformShareUtil;

/**
 * @Title: ProductionDetailActivity.java
 * @Description: 产品详情
 */
public class ProductionDetailActivity extends BaseActivity implements
		Response.ErrorListener, Response.Listener<String> {

	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	private AdvertPageAdapter advertAdapter;
	/**
	 * Filled by innitData with exactly one placeholder entry; its size is the pager page count.
	 */
	private List<AdvertBean> advertBeans;
	private int currentItem;
	/**
	 * Pager pages, matched to advertBeans by index, so it must hold at least as many views as
	 * advertBeans has entries.
	 */
	private List<ImageView> imageViews;
	private FrameLayout viewPagerFrame;
	private FrameLayout.LayoutParams params;
	private LinearLayout indicatorLayout;
	private WebView mWebView;
	private TextView productionName;
	private TextView currentPrice;
	private TextView beforPrice;
	private Button purchase;
	private Button favoriting;
	private WebSettings webSettings;
	/**
	 * The goods being shown; null until set from the extras or from the detail response, and most
	 * actions check it first.
	 */
	private ShopGoodsData mGoods;
	private ImageView pro_detail_iv;
	private String proImageUrl;
	/**
	 * Kept so the next add-to-cart toast can cancel this one before showing.
	 */
	private Toast toast;
	/**
	 * Seeded from the local row in insertProduction, then overwritten by favFlag in setView and by
	 * favorite responses.
	 */
	private boolean isFavorite = false;
	/**
	 * Read only when the extras carry no goodData; its item id drives the detail request.
	 */
	private ShopOrderItemData itemData;
	/**
	 * Cart count read from the local row, raised by one on each add-to-cart tap.
	 */
	private int proCount;
	private static String TAG = DisStoreActivity.class.getSimpleName();
	/**
	 * Share targets handed to PlatformShareUtil when the title's right button is tapped.
	 */
	private SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SMS };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dis_produciton_detail);

		setLeftTitleText(R.string.store);
		setTitleText(R.string.production_detail);
		setRightTitleBg(R.drawable.dis_share);
		// The order matters: setView reads mGoods and itemData set here, and it writes to views
		// that findView looks up.
		getBundleData();
		innitData();
		findView();
		setView();
		getGoodsDetail();

		// On the itemData path mGoods is still null here, so the local row is made later in
		// onResponse.
		insertProduction();
	}

	/**
	 * 从上一页面传过来的值
	 */
	public void getBundleData() {
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// At most one of mGoods and itemData ends up set, because itemData is read only
				// when this returns null.
				mGoods = (ShopGoodsData) bundle.getSerializable("goodData");
			}
			if (mGoods == null) {
				itemData = (ShopOrderItemData) getIntent().getSerializableExtra(
						"itemData");
			}
		}

	}

	private void findView() {
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pro_detail_iv = (ImageView) findViewById(R.id.pro_detail_iv);
		advertAdapter = new AdvertPageAdapter();
		viewPager.setAdapter(advertAdapter);
		indicator.setViewPager(viewPager);
		// currentItem is still 0 here, so the indicator starts on the first page.
		indicator.setCurrentItem(currentItem);
		indicator.setRadius(dip2px(this, 3.5f));
		indicator.setFillColor(getResources().getColor(R.color.gray));
		indicator.setStrokeColor(Color.rgb(147, 147, 147));
		indicator.setStrokeWidth(0);
		indicator.setOnPageChangeListener(new MyPageChangeListener());

		viewPagerFrame = (FrameLayout) findViewById(R.id.viewPager);
		// The banner takes 30% of the screen height; a 1920 px screen gives int 576.
		viewPagerFrame.getLayoutParams().height = (int) (getScreenHigh() * 0.3);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
		// Places the indicator 30 px above the banner's bottom edge, for example 576 - 30 = 546 on
		// a 1920 px screen.
		params.topMargin = (int) (getScreenHigh() * 0.3) - 30;
		// Moves the dots toward the middle; on a 1080 px wide screen with a 10 px radius, 540 - 75
		// = 465.
		params.rightMargin = (int) (getScreenWidth() / 2 - indicator.getRadius() * 7.5);
		indicatorLayout.setLayoutParams(params);
		productionName = (TextView) findViewById(R.id.productionName);
		currentPrice = (TextView) findViewById(R.id.currentPrice);
		beforPrice = (TextView) findViewById(R.id.beforPrice);
		// setFlags replaces every paint flag, so anti-aliasing has to be set again next to the
		// strike-through.
		beforPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		favoriting = (Button) findViewById(R.id.favoriting);

		mWebView = (WebView) findViewById(R.id.mWebView);
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 可用JS
		webSettings.setDomStorageEnabled(true); // 设置适应Html5的一些方法
		// Links in the detail page open in this same WebView, because loadUrl is called and true
		// is returned.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load instead of proceeding.
				handler.cancel();
			}
		});
		purchase = (Button) findViewById(R.id.purchase);
		// Taps arrive at this activity's onClick, which dispatches by view id.
		purchase.setOnClickListener(this);
		leftTitle.setText(getString(R.string.store));

		imageViews = new ArrayList<ImageView>();
		// One default image page, matching the single placeholder in advertBeans.
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.production_default);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageViews.add(image);
	}

	/**
	 * Runs from onCreate and again after each successful detail or favorite response.
	 */
	private void setView() {
		// mGoods wins over itemData when both are set, which happens after the server response
		// fills mGoods.
		if (mGoods != null) {
			proImageUrl = mGoods.getGoodsImg();
			productionName.setText(mGoods.getGoodsName());
			currentPrice.setText(mGoods.getPrice() + getString(R.string.yuan));
		}else if(itemData != null){
			proImageUrl = itemData.getGoodsImg();
			productionName.setText(itemData.getItem_name());
			currentPrice.setText(itemData.getItem_price() + getString(R.string.yuan));
		}

		BitmapHelper.getBitmapUtils(mContext).display(pro_detail_iv, proImageUrl,
				new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						container.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(ImageView container,
							String uri,
							Drawable drawable) {
						// Removes the failed URL from the cache so the next display tries the
						// download again.
						BitmapHelper.getBitmapUtils(mContext).clearCache(proImageUrl);
					}
				});

		// The web page, original price and favorite button are only set up when favFlag is
		// present, for example after onResponse copies it from the server.
		if (mGoods != null) {
			if (mGoods.getFavFlag() != null) {
				mWebView.loadUrl(mGoods.getDetailUrl());
				beforPrice.setText(getString(R.string.price)
						+ mGoods.getOrgPrice() + getString(R.string.yuan));
				Drawable topDrawable;
				// Only "1" counts as favorited; null is excluded above, and every other value
				// shows the not-favorited state.
				if (mGoods.getFavFlag().equals("1")) {
					topDrawable = getResources().getDrawable(R.drawable.favorited);
					favoriting.setText("已收藏");
					isFavorite = true;
				} else {
					topDrawable = getResources().getDrawable(R.drawable.favorite);
					favoriting.setText("收藏");
					isFavorite = false;
				}
				// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to
				// its natural size first.
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
				favoriting.setCompoundDrawables(null, topDrawable, null, null);
			}
		}
	}

	/**
	 * 图片轮播的事件
	 */
	private class MyPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		/**
		 * state滑动中的状态 有三种状态（0，1，2）
		 *  1：正在滑动 2：滑动完毕 0：什么都没做。
		 */
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比 offsetPixels:当前页面偏移的像素位置
		 *
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(final int position) {
			// position indexes both imageViews and advertBeans, so the two lists must stay
			// aligned.
			currentItem = position;
			imageViews.get(position).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// A non-empty URL is passed with isUrl true; otherwise the entry's
							// content is passed with isUrl false.
							if(!TextUtils.isEmpty(advertBeans.get(position).getUrl())){
				                intent.putExtra("isUrl", true);
				                intent.putExtra("url", advertBeans.get(position).getUrl());
							}else{
				                intent.putExtra("isUrl", false);
				                intent.putExtra("url", advertBeans.get(position).getContent());
							}
						
						}
					});
			oldPosition = position;
		}
	}

	private void innitData() {
		advertBeans = new ArrayList<AdvertBean>();
		// Runs once, giving one bean with only a fixed title, so the banner has a single page.
		for (int i = 0, len = 1; i < len; i++) {
			AdvertBean advertBean = new AdvertBean();
			advertBean.setTitle("测试数据");
			advertBeans.add(advertBean);
		}
	}

	@Override
	public void onClick(View v) {
		// Reopens the store screen and closes this one.
		if (v.getId() == R.id.exit) {// 返回商城
			startActivity(DisStoreActivity.class);
			finish();
		} else if (v.getId() == R.id.title_right_text && mGoods != null) {
			PlatformShareUtil.shareContentPlatform(this, mGoods.getGoodsName(),
					mGoods.getGoodsName(), mGoods.getDetailUrl(), null, platforms);
		} else if (v.getId() == R.id.shopingcart) {// 添加购物车
			// Logged-out users go to the entry screen named by two stored preference strings;
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of it and removes the screens
			// above it.
			if(!isLogin()){
				Intent intent = new Intent();
				intent.setClassName(PreferenceUtil.getStringValue(this, "entryPageName"), 
						PreferenceUtil.getStringValue(this, "entryClassName"));
				intent.putExtra("isJumptoMain", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				return;
			}else if (mGoods != null) {
				String msg = getResources().getString(
						R.string.production_add_to_shopping_car);
				// Writes the raised count to the local row before the toast confirms it.
				insertProductionToDB();
				// Cancelling the previous toast keeps repeated taps from queuing messages.
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else if (v.getId() == R.id.favoriting) {//收藏
			if(!isLogin()){
				Intent intent = new Intent();
				intent.setClassName(PreferenceUtil.getStringValue(this, "entryPageName"), 
						PreferenceUtil.getStringValue(this, "entryClassName"));
				intent.putExtra("isJumptoMain", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				return;
			}else if (mGoods != null) {
				// Only the request is sent here; isFavorite and the button change in
				// FavouriteResponse once the server confirms.
				if (!isFavorite) {
					favoriteAction("save");
				} else {
					favoriteAction("cancel");
				}
			}
		} else if (v.getId() == R.id.purchase) {// 直接购买
			if(!isLogin()){
				Intent intent = new Intent();
				intent.setClassName(PreferenceUtil.getStringValue(this, "entryPageName"), 
						PreferenceUtil.getStringValue(this, "entryClassName"));
				intent.putExtra("isJumptoMain", false);
				Log.d("ProductionDetail", "entryPageName="+PreferenceUtil.getStringValue(this, "entryPageName"));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}else if (mGoods != null) {
				// Clearing first leaves the order screen with just this item, count "1" and marked
				// chosen.
				MyApplication.intentList.clear();
				mGoods.setShopingCount("1");
				mGoods.setChoosed(true);
				MyApplication.intentList.add(mGoods);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goodData", mGoods);
				jumpToPage(ConfirmOrderActivity.class, bundle, false, 0);
			}
		}
	}

	/**
	 * 修改收藏状态
	 */
	private void modifyFavorite() {
		// Matches on PRO_PROID and the logged-in UER_ID, so only this user's row gets the new flag.
		ContentValues values = new ContentValues();
		values.put("PRO_FAVORIT", isFavorite ? 1 : 0);
		getContentResolver().update(ProductionColumns.CONTENT_URI, values,
				"PRO_PROID=? and UER_ID=?", new String[] { mGoods.getId(), PreferenceUtil.getId(mContext) });
	}

	/**
	 * 插入新产品
	 */
	private void insertProduction() {
		// Keeps one row per product per user, with logged-out rows using an empty UER_ID. This
		// runs when mGoods came from the intent extras, and on the itemData path once the detail
		// request has filled mGoods.
		if (mGoods != null) {
			Cursor cursor;
			// Logged-in users match on their own id, and logged-out users match rows whose UER_ID
			// is the empty string.
			if(isLogin()){
				cursor = getContentResolver().query(ProductionColumns.CONTENT_URI,
						null, "PRO_PROID=? and UER_ID=?",
						new String[] { mGoods.getId(), PreferenceUtil.getId(mContext) }, null);
			}else{
				cursor = getContentResolver().query(ProductionColumns.CONTENT_URI,
						null, "PRO_PROID=? and UER_ID=''",
						new String[] { mGoods.getId() }, null);
			}
			ContentValues values = new ContentValues();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Counts are stored as text and parsed, so a non-numeric value would throw
					// NumberFormatException.
					proCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("PRO_PROCOUNT")));
					isFavorite = Integer.parseInt(cursor.getString(cursor.getColumnIndex("PRO_FAVORIT"))) == 1 ? true : false;
					cursor.close();
				} else {
					// No row yet: a new one starts with count 0 and not favorited, tagged with the
					// user id or an empty string.
					values.put("PRO_NAME", mGoods.getGoodsName());
					values.put("PRO_URL", mGoods.getDetailUrl());
					values.put("PRO_PRICE", mGoods.getPrice());
					values.put("PRO_PROID", mGoods.getId());
					values.put("PRO_PROCOUNT", 0);
					values.put("PRO_FAVORIT", 0);
					if(isLogin()){
						values.put("UER_ID", PreferenceUtil.getId(mContext));
					}else{
						values.put("UER_ID", "");
					}
					values.put("PRO_PROIMAGEURL", mGoods.getGoodsImg());
					getContentResolver().insert(ProductionColumns.CONTENT_URI, values);
					cursor.close();
				}
			}
		}
	}

	/**
	 * 新产品添加到购物车
	 */
	private void insertProductionToDB() {
		ContentValues values = new ContentValues();
		// The count is raised before it is written; a row read with count 2 becomes 3.
		proCount++;
		values.put("PRO_PROCOUNT", proCount);
		values.put("PRO_NAME", mGoods.getGoodsName());
		values.put("PRO_URL", mGoods.getDetailUrl());
		values.put("PRO_PRICE", mGoods.getPrice());
		// The name, URL, price and image are also rewritten, so the row follows the latest detail
		// data.
		values.put("PRO_PROIMAGEURL", mGoods.getGoodsImg());
		if(isLogin()){
			getContentResolver().update(ProductionColumns.CONTENT_URI,
					values, "PRO_PROID=? and UER_ID=?",
					new String[] { mGoods.getId(), PreferenceUtil.getId(mContext) });
		}else{
			// Logged out, the update matches on PRO_PROID alone.
			getContentResolver().update(ProductionColumns.CONTENT_URI,
					values, "PRO_PROID=?", new String[] { mGoods.getId() });
		}
	}

	/**
	 * 产品广告
	 */
	private class AdvertPageAdapter extends PagerAdapter {

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return advertBeans == null ? 0 : advertBeans.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view, so identity comparison is enough.
			return view == object;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	private void getGoodsDetail() {
		Map<String, String> map = new HashMap<String, String>();
		// The id comes from mGoods, else from itemData's item id; with neither the request has no
		// id.
		if (mGoods != null) {
			map.put("id", mGoods.getId());
		}else if(itemData != null){
			map.put("id", itemData.getItem_id());
		}
		// 添加vol的其他公共参数，主要是头部验证信息
		if(!StrUtils.isTextEmpty(PreferenceUtil.getId(mContext))){
			map.put("memberId", PreferenceUtil.getId(mContext));
		}
		ShopWallHttpUtil.addVolComm(mContext, map);
		// This activity handles both outcomes: onResponse for replies and onErrorResponse for
		// failures.
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopDetailURL, map, this, this, TAG);
	}
	
	private void favoriteAction(String action) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", PreferenceUtil.getId(mContext));
		// Saving sends the id as goodsId, while cancelling sends it under goodsIds to a different
		// URL.
		if(action.equals("save")){
			map.put("goodsId", mGoods.getId());
			
			ShopWallHttpUtil.addVolComm(mContext, map);
			// Each request gets a FavouriteResponse with the same action, so the reply knows which
			// change was made.
			HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopSaveFavoriteURL, map, new FavouriteResponse("save"), this, TAG);
		}else if(action.equals("cancel")){
			map.put("goodsIds", mGoods.getId());
			
			ShopWallHttpUtil.addVolComm(mContext, map);
			HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopCancelFavoriteURL, map, new FavouriteResponse("cancel"), this, TAG);
		}
	}
	
	/**
	 * Called when a response is received.
	 * 
	 * @param response
	 *            返回值
	 */
	@Override
	public void onResponse(String response) {
		System.out.println(TAG + " result === " + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A missing ret_code or ret_msg throws JSONException, which skips the whole update.
			String retCode = jsonObject.getString("ret_code");
			jsonObject.getString("ret_msg");
			
			// Only "0" counts as success; any other code leaves the screen unchanged.
			if ("0".equals(retCode)) {
				JSONObject goodsObject = jsonObject.getJSONObject("goods");
				if(mGoods == null){
					// On the itemData path there is no mGoods yet, so the server record creates
					// it.
					mGoods = new ShopGoodsData();
				}
				mGoods.setBrowseNum(goodsObject.getString("browseNum"));
				mGoods.setCatId(goodsObject.getString("catId"));
				mGoods.setCreateTime(goodsObject.getString("createTime"));
				mGoods.setDetailUrl(goodsObject.getString("detailUrl"));
				mGoods.setGoodsImg(goodsObject.getString("goodsImg"));
				mGoods.setGoodsName(goodsObject.getString("goodsName"));
				mGoods.setId(goodsObject.getString("id"));
				mGoods.setKeyword(goodsObject.getString("keyword"));
				mGoods.setMerchId(goodsObject.getString("merchId"));
				mGoods.setOnsale(goodsObject.getString("onsale"));
				mGoods.setOrgPrice(goodsObject.getString("orgPrice"));
				mGoods.setPrice(goodsObject.getString("price"));
				mGoods.setSaleTime(goodsObject.getString("saleTime"));
				mGoods.setStore(goodsObject.getString("store"));
				mGoods.setFavFlag(goodsObject.getString("favFlag"));
				// insertProduction runs before setView, so favFlag from the server overrides the
				// favorite state read from the local row.
				if (itemData != null) {
					insertProduction();
				}
				setView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Callback method that an error has been occurred with the provided error
	 * code and optional user-readable message.
	 * 
	 * @param error
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		// Volley's NoConnectionError is a subclass of NetworkError, so it must be checked first to
		// get its own message; errors of other types show nothing.
		if (error instanceof NoConnectionError) {
			Toast.makeText(mContext, R.string.noconnection_error,
					Toast.LENGTH_SHORT).show();
		} else if (error instanceof ServerError) {
			Toast.makeText(mContext, R.string.server_error,
					Toast.LENGTH_SHORT).show();
		} else if (error instanceof AuthFailureError) {
			Toast.makeText(mContext, R.string.authfailure_error,
					Toast.LENGTH_SHORT).show();
		} else if (error instanceof ParseError) {
			Toast.makeText(mContext, R.string.parse_error,
					Toast.LENGTH_SHORT).show();
		} else if (error instanceof NetworkError) {
			Toast.makeText(mContext, R.string.network_error,
					Toast.LENGTH_SHORT).show();
		} else if (error instanceof TimeoutError) {
			Toast.makeText(mContext, R.string.timeout_error,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Handles one favorite request; the action given at construction says whether it was a save or
	 * a cancel.
	 */
	class FavouriteResponse implements Response.Listener<String>{
		private String action;
		
		public FavouriteResponse(String action){
			this.action = action;
		}

		@Override
		public void onResponse(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String retCode = jsonObject.getString("ret_code");
				String retMsg = jsonObject.getString("ret_msg");
				// On success the order is: update the flag, write it to the local row, show a
				// toast, then redraw through setView with the new favFlag.
				if ("0".equals(retCode)) {
					if(action.equals("save")){
						isFavorite = true;
						modifyFavorite();
						String msg = getResources().getString(R.string.production_success_favorite);
						toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						mGoods.setFavFlag("1");
						setView();
					}else if(action.equals("cancel")){
						isFavorite = false;
						modifyFavorite();
						String msg = getResources().getString(R.string.production_cancel_favorite);
						toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						mGoods.setFavFlag("0");
						setView();
					}
					
					
					// The broadcast is sent after either action so other receivers can refresh
					// their favorites.
					Intent intent = new Intent("com.zhibao.store.shop.goods.fav.change");
					sendBroadcast(intent);
				} else {
					// On failure the server's ret_msg is shown, and both the local state and the
					// button stay as they were.
					ToastUtil.showToast(mContext, retMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

}
