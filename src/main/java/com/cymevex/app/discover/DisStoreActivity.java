/*
 * Store screen that fetches product categories from the server and shows one tab and one
 * StoreSortInfoAllFragment page per category. onCreate sets up the ViewPager over fragmentList,
 * then getSortData posts a Volley request with this activity as both success and error listener.
 * onResponse parses the category list, puts an extra "全部" tab with id -100 first, and
 * setNavigation rebuilds the radio-button tab strip and the fragments together. titleRdList,
 * widList and fragmentList are filled in the same loop, so index i in each refers to the same
 * category. Page changes scroll the tab strip and redraw each tab's underline through setCursorBg;
 * finish is overridden to open a main activity before closing.
 */
package com.cymevex.app.discover;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseFragmentActivity;
import com.landenia.app.param.UserRequestParamenter;
import com.belmenex.shopwall.adapter.MyViewPagerAdapter;
import com.belmenex.shopwall.data.ShopSortData;
import com.belmenex.shopwall.fragment.StoreSortInfoAllFragment;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisStoreActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, Response.Listener<String>, Response.ErrorListener {
	private static String TAG = DisStoreActivity.class.getSimpleName();
	
	//fragment List
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Scratch drawable reassigned for each tab's underline in setNavigation and setCursorBg.
	 */
	private Drawable bottomDrawable;
	/**
	 * Vertical offset of the underline in pixels, set in onCreate before any tabs are built.
	 */
	private int botpadDip ;
	private HorizontalScrollView hsv;
	private List<RadioButton> titleRdList = new ArrayList<RadioButton>();
	private MyViewPagerAdapter mAdapter;
	private RadioGroup tabsrg;// 标题点group
	private int mCurPage = 0;
	private List<ShopSortData> shortData = new ArrayList<ShopSortData>();
	private ViewPager pager;
	/**
	 * Matches the 20-pixel side padding given to each tab, so the underline spans only the text: a
	 * 120-pixel tab gets a 120 - 40 = 80 pixel line.
	 */
	private int padding = 20;
	/**
	 * Underline width per tab, stored once in setNavigation and reused by setCursorBg.
	 */
	private List<Integer> widList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		botpadDip= ScreenMgr.dip2px(mContext, 10f);
		setContentView(R.layout.dis_store);
		setTitleText(R.string.store);
		setLeftHasTextTitleImage(R.drawable.left_back);
		setLeftTitleText(R.string.find);
		setRightTitleText(R.string.my_order);
		findView();
		getSortData();
		setListener();
	}
    /**
     * 获取底层分类。
     */
	private void getSortData() {
		showProgress(getString(R.string.loading));
		Map<String, String> map = UserRequestParamenter.getProSortInfoParams();
		HttpClientUtil.addVolComm(this, map);
		// This activity handles both the response and the error; TAG labels the request.
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopSortURL,map, this, this, TAG);
	}

	private void findView() {
		// A quarter of element [1] from getScreenSize, used in onPageSelected as the left margin
		// kept before the selected tab.
		screenWidth_4 = ScreenMgr.getScreenSize(this)[1] / 4;
		pager = (ViewPager) findViewById(R.id.viewPager_content);
		hsv = (HorizontalScrollView) findViewById(R.id.hsView);
		tabsrg = (RadioGroup) findViewById(R.id.tabs_rg);
		// The adapter holds this same list, so setNavigation fills it and then only calls
		// notifyDataSetChanged.
		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),this.fragmentList);
		pager.setAdapter(mAdapter);
	}
 
	private void setListener() {
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(0);// 设置当前的viewPager
	}
	@Override
	public boolean isDestroyed() {
		// Every call to isDestroyed also hides the left title image.
		setLeftTitleImageGone();
		return super.isDestroyed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			finish();
		} else if (v.getId() == R.id.search_llt) {
			jumpToPage(SearchMerchantActivity.class, null, false, 0);
		} else if (v.getId() == R.id.title_right_btn) {
			if (!isLogin()) {
				Intent intent = new Intent();
				// The login page comes from the package and class names saved in preferences;
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance.
				intent.setClassName(PreferenceUtil.getStringValue(this,
						"entryPageName")
						,PreferenceUtil.getStringValue(this,"entryClassName"));
				intent.putExtra("isJumptoMain", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				jumpToPage(MyProductionOrder.class, null, false, 0);
			}
		}

	}

	/**
	 * 当滑动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 当当前页面被滑动时调用
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * 当新的页面被选中时调用
	 */
	@Override
	public void onPageSelected(int position) {
		mCurPage = position;
		// Scrolls so the selected tab sits screenWidth_4 from the left: a tab at 400 with
		// screenWidth_4 of 180 scrolls to 220.
		hsv.smoothScrollTo(titleRdList.get(mCurPage).getLeft() - screenWidth_4,
				0);
		hsv.scheduleLayoutAnimation();
		setCursorBg(mCurPage);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		closeProgress();
		// NoConnectionError is a subclass of NetworkError in Volley, so it must be tested first to
		// get its own message.
		if (error instanceof NoConnectionError) {
			Toast.makeText(mContext, R.string.noconnection_error,
					Toast.LENGTH_SHORT).show();
		} else if (error instanceof NetworkError) {
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof ServerError) {
			Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof AuthFailureError) {
			Toast.makeText(mContext, R.string.authfailure_error,
					Toast.LENGTH_SHORT).show();
		} else if (error instanceof ParseError) {
			Toast.makeText(mContext, R.string.parse_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof TimeoutError) {
			Toast.makeText(mContext, R.string.timeout_error, Toast.LENGTH_SHORT).show();
		}
		// Shown for every error, after any type-specific toast.
		showMessage("拉取数据失败~");
	}

	@Override
	public void onResponse(String response) {
		closeProgress();
		try {
			// A null response, or any exception thrown while parsing, leaves the existing tabs
			// unchanged.
			if (null != response) {
				JSONObject root = new JSONObject(response);
				String success = root.getString("ret_code");
				// "0" rebuilds the tabs; "1" or "2" go to mProcessBusy and show ret_msg; any other
				// code does nothing.
				if ("0".equals(success)) {// 请求成功
					JSONArray jsArray = new JSONArray(root.getString("categoryList"));
					// The "all" tab is added after clearing and before the loop, so it is always
					// index 0.
					shortData.clear();
					addAllTab();
					for (int i = 0; i < jsArray.length(); i++) {
						JSONObject jsItem = jsArray.getJSONObject(i);
						ShopSortData sData = new ShopSortData();
						// id and sort arrive as strings and are parsed to int.
						int sortId = Integer.parseInt(jsItem.getString("id"));
						int order = Integer.parseInt(jsItem.getString("sort"));
						String sortName = jsItem.getString("catName");
						sData.setSortId(sortId);
						sData.setSortOrder(order);
						sData.setSortName(sortName);
						shortData.add(sData);
					}
				    setNavigation();
				} else if ("1".equals(success) || "2".equals(success)) {
					mProcessBusy.processReturn100(success);
					showMessage(root.getString("ret_msg"));
				}
				return;
			}

		} catch (Exception e) {
		}
	}
	/**
	 * 添加底层全部tab
	 */
	private void addAllTab() {
		ShopSortData data = new ShopSortData();
		// -100 marks the all-categories tab; its fragment receives the string "-100".
		data.setSortId(-100);
		data.setSortOrder(0);
		data.setSortName("全部");
		shortData.add(data);
	}

	private void setNavigation() {
		// Clears every parallel list and the tab views so a repeated response rebuilds the strip
		// instead of appending.
		mCurPage = 0;
		widList.clear();
		titleRdList.clear();
		tabsrg.removeAllViews();
		fragmentList.clear();
		for (int i = 0; i < shortData.size(); i++) {
			RadioButton radioBtn = new RadioButton(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			radioBtn.setButtonDrawable(R.color.transparent);
			radioBtn.setSingleLine(true);
			radioBtn.setText(shortData.get(i).getSortName());
			radioBtn.setTextAppearance(mContext,R.style.store_top_textView_style);
			radioBtn.setPadding(20, 0, 20, 0);
			// Only the first tab starts checked with the visible underline, matching mCurPage = 0.
			if (i == 0) {
				radioBtn.setChecked(true);
				bottomDrawable = getResources().getDrawable(R.drawable.check_im);
			} else {
				bottomDrawable = getResources().getDrawable(R.drawable.color_transparent);
				radioBtn.setChecked(false);
			}
			// Measuring with UNSPECIFIED specs gives the button's natural width before it is laid
			// out.
			int width = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			radioBtn.measure(width, height);
			int mwidth = radioBtn.getMeasuredWidth();
			widList.add(mwidth - padding * 2);
			bottomDrawable.setBounds(0, botpadDip, mwidth - padding * 2, bottomDrawable.getMinimumHeight() + botpadDip *2);
			radioBtn.setCompoundDrawables(null, null, null, bottomDrawable);
			tabsrg.addView(radioBtn, params);
			radioBtn.setOnClickListener(new MyOnClickListener(i));
			// Each fragment receives its category id as a string.
			fragmentList.add(new StoreSortInfoAllFragment(""+ shortData.get(i).getSortId()));
			titleRdList.add(radioBtn);
		}
		mAdapter.notifyDataSetChanged();

	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Tapping a tab only moves the pager; onPageSelected then updates the highlight.
			pager.setCurrentItem(index);
		}
	};
	private int screenWidth_4;

	/**
	 * Checks the tab at count and gives it the visible underline; every other tab gets the
	 * transparent one with its stored width.
	 */
	private void setCursorBg(int count) {
		for (int i = 0; i < titleRdList.size(); i++) {
			if (i == count) {
				titleRdList.get(i).setChecked(true);
				bottomDrawable = getResources().getDrawable(
						R.drawable.check_im);
			} else {
				titleRdList.get(i).setChecked(false);
				bottomDrawable = getResources().getDrawable(R.drawable.color_transparent);
			}
			bottomDrawable.setBounds(0, botpadDip, widList.get(i), bottomDrawable.getMinimumHeight() + botpadDip *2);
			titleRdList.get(i).setCompoundDrawables(null, null, null, bottomDrawable);
		}
	}
	@Override
	public void finish() {
		// Any call to finish, including from title_left_btn, first opens the main activity by
		// explicit package and class name.
		Intent intent = new Intent();
		intent.setClassName("com.ijiakj.child","com.cymevex.app.ui.activity.MainActivity");
		startActivity(intent);
		super.finish();
	}
}
