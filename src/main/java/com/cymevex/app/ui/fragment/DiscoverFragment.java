/*
 * Discover tab: a pull-to-refresh scroll view wraps a layout holding an auto-advancing advert
 * banner and six entry tiles. onCreateView inflates the layout once and wraps it in a
 * PullToRefreshScrollView. It then binds the views, which also requests adverts, and fills a
 * one-item placeholder. The fragment is the Volley listener: a successful reply rebuilds
 * advertBeans and imageViews, which AdvertPageAdapter pages over, and a failure restores the
 * placeholder. Between onStart and onStop a scheduled task advances currentItem every three
 * seconds and hands the page change to the handler on the UI thread. Tile clicks go through
 * onClick according to login and bind state.
 */
package com.cymevex.app.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseFragment;
import com.cymevex.app.customview.PullToRefreshBase;
import com.cymevex.app.customview.PullToRefreshScrollView;
import com.cymevex.app.data.AdvertBean;
import com.cymevex.app.data.ShopGoodsData;
import com.cymevex.app.discover.DisCollectActivity;
import com.cymevex.app.discover.DisHobbyActivity;
import com.cymevex.app.discover.DisShopingActivity;
import com.cymevex.app.discover.DisStoreActivity;
import com.cymevex.app.discover.MyProductionOrder;
import com.cymevex.app.discover.ProductionDetailActivity;
import com.cymevex.app.indicator.CirclePageIndicator;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.ui.activity.AdvertBrowerActivity;
import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends BaseFragment implements Response.ErrorListener,Response.Listener<String> {
	/**
	 * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
	 */
	private View view;
	private ViewPager viewPager;
	private ScheduledExecutorService scheduledExecutorService;
	private List<ImageView> imageViews; 
	/**
	 * Shared by the scroll task thread, the page-change listener and the handler.
	 */
	private int currentItem  = 0;
	private CirclePageIndicator indicator;
	private RelativeLayout dis_store;
	private RelativeLayout dis_ambitus;
	private RelativeLayout dis_hobby;
	private RelativeLayout dis_collect;
	private RelativeLayout dis_shoping;
	private RelativeLayout dis_my_order;
	private TextView tv_title;
	private PullToRefreshScrollView mPullScrollView;
	private ScrollView mScrollView;
	private AdvertPageAdapter advertAdapter;
	
	/**
	 * Must stay index-aligned with imageViews: getCount reads this list while instantiateItem
	 * reads imageViews at the same position.
	 */
	private List<AdvertBean> advertBeans;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (view == null)
			view = inflater.inflate(R.layout.tab_discover, null);
		// A retained view may still hang under an earlier parent; it is detached unless that
		// parent is mScrollView, which is reused together with mPullScrollView.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (null != parent && parent != mScrollView) {
			parent.removeView(view);
		}
		// First creation only: pulling down starts GetDataTask, pulling up does nothing.
		if (mPullScrollView == null) {
			  mPullScrollView = new PullToRefreshScrollView(getActivity());
			  mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

	                @Override
	                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	                    new GetDataTask().execute();
	                }

	                @Override
	                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	                   
	                }
	            });
			  mScrollView = mPullScrollView.getRefreshableView();
			  // findView runs here and again just below, and each call builds a new adapter and
			  // sends an advert request through initScrollAdvert.
			  findView(view);
			  mScrollView.addView(view);
			  mScrollView.setBackgroundColor(getResources().getColor(R.color.partition_bg));
		}
		findView(view);
		setLastUpdateTime();
		setListener();
		// Every view creation resets the banner to a single placeholder entry until a server reply
		// replaces it.
		addTestData();
		
		
		return mPullScrollView;
	}
	private void findView(View v){
		dis_store = (RelativeLayout) v.findViewById(R.id.store);
		dis_ambitus = (RelativeLayout) v.findViewById(R.id.ambitus);
		dis_hobby = (RelativeLayout) v.findViewById(R.id.hobby);
		dis_collect = (RelativeLayout) v.findViewById(R.id.collect);
		dis_shoping = (RelativeLayout) v.findViewById(R.id.shoping);
		dis_my_order = (RelativeLayout) v.findViewById(R.id.my_order);
		viewPager = (ViewPager) view.findViewById(R.id.vp);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		advertAdapter = new AdvertPageAdapter();
		viewPager.setAdapter(advertAdapter);
		initScrollAdvert();
		indicator.setViewPager(viewPager);
		indicator.setCurrentItem(currentItem);
		// The indicator radius is 5.5 dp converted to pixels.
		indicator.setRadius(dip2px(getActivity(), 5.5f));
		indicator.setFillColor(getResources().getColor(R.color.common_title_background));
		indicator.setStrokeWidth(0);
		indicator.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	private void setListener(){
		dis_store.setOnClickListener(this);
		dis_ambitus.setOnClickListener(this);
		dis_hobby.setOnClickListener(this);
		dis_collect.setOnClickListener(this);
		dis_shoping.setOnClickListener(this);
		dis_my_order.setOnClickListener(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
	}
	
	/**
     * 方法: 设置最后加载时间
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        // The pull-to-refresh label shows the current time in "MM-dd HH:mm".
        mPullScrollView.setLastUpdatedLabel(text);
    }
   
    /**
     * 方法：格式化时间
     */
    private String formatDateTime(long time) {
        // A time of 0 gives an empty label instead of a formatted epoch.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }
	@Override
	public void onClick(View v) {
		// Store opens without login. Ambitus only redirects logged-out users to EnterActivity and
		// otherwise does nothing. Hobby needs login and a true checkIsBind. Shoping and collect
		// need login, and my_order sends logged-out users to an entry screen read from
		// preferences.
		switch (v.getId()) {
		case R.id.ambitus:
			if (!isLogin()) {
				jumpToPage(EnterActivity.class, null, false, 0);
			}
			break;
		case R.id.hobby:
			if (!isLogin()) {
				jumpToPage(EnterActivity.class, null, false, 0);
			}else {
				boolean checkIsBind = checkIsBind();
				if (checkIsBind) {
					jumpToPage(DisHobbyActivity.class, null, false, 0);
				}
				
			}
			break;
		case R.id.store:
			jumpToPage(DisStoreActivity.class, null, false, 0);
			break;
		case R.id.shoping:
			if (!isLogin()) {
				jumpToPage(EnterActivity.class, null, false, 0);
			}else {
				jumpToPage(DisShopingActivity.class, null, false, 0);
			}
			break;
		case R.id.my_order:
			if (!isLogin()) {
				Intent goIntent = new Intent();
				goIntent.setClassName(PreferenceUtil.getStringValue(getActivity(), "entryPageName"),
						PreferenceUtil.getStringValue(getActivity(), "entryClassName"));
				goIntent.putExtra("isJumptoMain", false);
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the entry activity
				// instead of stacking a new one.
				goIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				goIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(goIntent);
			} else {
				jumpToPage(MyProductionOrder.class, null, false, 0);
			}
			break;
		case R.id.collect:
			if (!isLogin()) {
				jumpToPage(EnterActivity.class, null, false, 0);
			}else {
				jumpToPage(DisCollectActivity.class, null, false, 0);
			}
			break;
		default:
			break;
		}
	}
	
	private class ScrollTask implements Runnable {

		public void run() {
			// Runs on the executor thread; locking viewPager guards the read-modify-write of
			// currentItem.
			synchronized (viewPager) {
				if (imageViews.isEmpty()) {
					return;
				}
				// Wraps around: with 3 images the page goes 0, 1, 2, 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// ViewPager may only be changed on the UI thread, so the page switch is sent as a
				// message to handler.
				handler.obtainMessage().sendToTarget(); 
			}
		}

	}
	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem, true);
		};
	};

	private void parseJsonData(JSONObject response)throws JSONException {
		// A reply without "advertising" leaves the banner as it was.
		if(response.has("advertising")){
			JSONArray objArray = response.getJSONArray("advertising");
			List<AdvertBean> aList = new ArrayList<AdvertBean>();
			// Each of the six keys is required; a missing key throws JSONException before either
			// list is touched.
			for(int i = 0;i<objArray.length();i++){
				AdvertBean advertBean = new AdvertBean();
				JSONObject obj = objArray.getJSONObject(i);
				advertBean.setTitle(obj.getString("advTitle"));
				advertBean.setContent(obj.getString("advDesc"));
				advertBean.setUrl(obj.getString("webUrl"));
				advertBean.setImgUrl(obj.getString("advImg"));
				advertBean.setOtherId(obj.getString("otherId"));
				advertBean.setAdvType(obj.getString("advType"));
				aList.add(advertBean);
			}
			if(advertBeans != null){
				advertBeans.clear();
			}
			advertBeans.addAll(aList);
			// One ImageView per bean, in the same order, so pager positions match bean positions.
			imageViews = new ArrayList<ImageView>();
			for(int j = 0;j<advertBeans.size();j++){
				ImageView imageView = new ImageView(getActivity());
				executeImageLoad(advertBeans.get(j).getImgUrl(), imageView);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViews.add(imageView);
			}
			setLastUpdateTime();
			// Paired with POSITION_NONE in the adapter, this rebuilds every page from the new
			// image views.
			advertAdapter.notifyDataSetChanged();
			if (!imageViews.isEmpty()) {
				// Calling onPageSelected directly forwards to MyPageChangeListener, which attaches
				// the click handler to the visible page.
				indicator.onPageSelected(viewPager.getCurrentItem());
			}
		}
	}
	
	private void addTestData(){
		advertBeans = new ArrayList<AdvertBean>();
		AdvertBean advertBean = new AdvertBean();
		advertBean.setContent("无网络连接。。。");
		// The image URL is non-empty, so executeImageLoad does send a load request for the
		// placeholder.
		advertBean.setImgUrl("w");
		imageViews = new ArrayList<ImageView>();
		advertBeans.add(advertBean);
		for(int j = 0;j<advertBeans.size();j++){
			ImageView imageView = new ImageView(getActivity());
			executeImageLoad(advertBeans.get(j).getImgUrl(), imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		advertAdapter.notifyDataSetChanged();
	}
	
	private void executeImageLoad(String imageUrl,ImageView imageView){
		// A null or empty URL leaves the ImageView without an image.
		if(imageUrl == null || imageUrl.equals("")){
			return;
		}
		HttpClientUtil.httpImageLoader(imageUrl, imageView,
				R.drawable.banner_one,R.drawable.banner_one,
				null, DiscoverFragment.class.getSimpleName());
	}
	
	private class AdvertPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Reports no pages until addTestData or a reply has created the list.
			return advertBeans == null ? 0 : advertBeans.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged re-instantiates pages from the
			// freshly built image views.
			return POSITION_NONE;
		}
		
		@Override  
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);  
        }  
  
        @Override  
        public Object instantiateItem(View container, int position) { 
            ((ViewPager) container).addView(imageViews.get(position));  
            return imageViews.get(position);  
        }

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {	
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {	
		}

		@Override
		public void finishUpdate(View container) {		
		}
		
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		private int oldPosition = 0;
		@Override
		public void onPageSelected(int position) {
			// Syncing currentItem lets auto-scroll continue from a page the user swiped to.
			currentItem = position;
			// Click handlers are attached only when a page is selected, and are replaced on each
			// selection.
			imageViews.get(position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A non-empty URL opens the browser with it. A null type does nothing.
						// Type "0" passes the content as non-URL text. Any other type except "1"
						// opens product detail with otherId. Type "1" can only be reached with an
						// empty URL, so it returns.
						if(checkInternet() && advertBeans != null){
							Intent intent = new Intent();
							if(!TextUtils.isEmpty(advertBeans.get(position).getUrl())){
								intent.putExtra("isUrl", true);
								intent.putExtra("url", advertBeans.get(position).getUrl());
							}else if(advertBeans.get(position).getAdvType() == null){
								return;
							}else if(advertBeans.get(position).getAdvType().equals("0")){
								intent.putExtra("isUrl", false);
								intent.putExtra("url", advertBeans.get(position).getContent());
							}else if(advertBeans.get(position).getAdvType().equals("1")){
								intent.putExtra("isUrl", true);
									if(!TextUtils.isEmpty(advertBeans.get(position).getUrl())){
										intent.putExtra("url", advertBeans.get(position).getUrl());
									}else{
										return;
									}
							}else{
								ShopGoodsData goodsData = new ShopGoodsData();
								goodsData.setId(advertBeans.get(position).getOtherId());
								Bundle bundle = new Bundle();
								bundle.putSerializable("goodData", goodsData);
								jumpToPage(ProductionDetailActivity.class, bundle, false, 0);
								return;
							}
							intent.setClass(mContext, AdvertBrowerActivity.class);
							startActivity(intent);
						}
					}
				});
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {	
		}
		
	}
	
	private void initScrollAdvert(){
		getAdvertForServer();
	}
	private void getAdvertForServer(){
		Map<String, String> map = new HashMap<String, String>();
		HttpClientUtil.addVolComm(getActivity(), map);
		// The body holds only what addVolComm adds; this fragment receives both success and error,
		// with a null tag.
		HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/advertising/get.do", map, this, this, null);
	}
	@Override
	public void onResponse(String response) {	
		try {
			JSONObject customerObj = new JSONObject(response);
			String retCode = customerObj.getString("ret_code");
			// Code "0" rebuilds the banner; any other code stops the refresh indicator, restores
			// the placeholder and shows ret_msg when present.
			if("0".equals(retCode)){
				Log.d("ygl", "obj=="+customerObj);
				parseJsonData(customerObj);
			}else{
				mPullScrollView.onPullDownRefreshComplete();
				addTestData();
				if(customerObj.has("ret_msg")){
					showMessage(customerObj.getString("ret_msg"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onErrorResponse(VolleyError arg0) {
		Log.d("ygl", "VolleyError=="+arg0);
		// A network error is handled like a non-zero return code, without a message.
		mPullScrollView.onPullDownRefreshComplete();
		addTestData();	
	}
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

        	// Only enqueues the request and returns at once, so onPostExecute ends the pull
        	// indicator right after sending, not after the reply.
        	getAdvertForServer();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            mPullScrollView.onPullDownRefreshComplete();
            super.onPostExecute(result);
        }
    }
	
	@Override
	public void onStart() {
		// A new executor is created on every start because one that was shut down in onStop cannot
		// be reused; the first tick comes after 1 s, then every 3 s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),1,3, TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		// shutdown stops further ticks while the fragment is not visible.
		scheduledExecutorService.shutdown();
		super.onStop();
	}
}
