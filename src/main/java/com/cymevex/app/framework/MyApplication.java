package com.cymevex.app.framework;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cymevex.app.data.MyPhotoBean;
import com.cymevex.app.data.PhotoBean;
import com.cymevex.app.data.ShopGoodsData;
import com.landenia.side.utils.PushUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyApplication extends Application {

	public static final String TAG = MyApplication.class.getSimpleName();

	private static MyApplication instance;
	private RequestQueue mRequestQueue;

	/** 当前定位 */
	public Location location;

	/** 待结算商品 */
	public static ArrayList<ShopGoodsData> intentList = new ArrayList<ShopGoodsData>();
	/** 家庭动态 */
	public static ArrayList<MyPhotoBean> myPhotoList = new ArrayList<MyPhotoBean>();
	/** 个人相册 */
	public static ArrayList<MyPhotoBean> myPhotoViewList = new ArrayList<MyPhotoBean>();
	/** 照片墙 */
	public static ArrayList<PhotoBean> photoList = new ArrayList<PhotoBean>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		PushUtils.getInstance(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}
}
