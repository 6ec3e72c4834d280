/*
 * Shows a pull-to-refresh, paged list of photo posts fetched from the server, plus a button to add
 * a photo. loadData posts a request for page curPage of 20 records. onResponse appends the parsed
 * posts to MyApplication.myPhotoList, clearing it first for page 1, and hands that list to the
 * adapter. Pull-down resets to page 1 and pull-up advances a page; the no-network, error and
 * non-zero ret_code paths step curPage back, so the same page is requested next time. A receiver
 * registered in onCreateView and unregistered in onDestroyView reloads from page 1 on data-change
 * or delete actions.
 */
package com.cymevex.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseFragment;
import com.landenia.side.jump.util.WhetherJumpUtil;
import com.cymevex.app.adapter.MyFamilyAdapter;
import com.cymevex.app.data.MyPhotoBean;
import com.cymevex.app.family.MyPhotoAddActivity;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.LogUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ijiakj.child.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFamilyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, Response.Listener<String>,Response.ErrorListener {
	private static final String TAG = MyFamilyFragment.class.getSimpleName();
	private ImageView addPhoto_iv;
	private PullToRefreshListView myfamily_lv;
	private View view;
	private View emptyView;
	private MyFamilyAdapter mAdapter;
	/**
	 * Static flag, true after onCreateView or onResume and false after onPause.
	 */
	public static boolean isForeground = false;
	private IntentFilter filter;
	/**
	 * One-based page index sent as cur_page; it starts at 1 and is only decremented while above 1,
	 * so it never falls below 1.
	 */
	private int curPage = 1; // 当前页
	private final int pageCount = 20; // 每页要加载的数量
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,SHARE_MEDIA.SMS};
	
	/**
	 * The three bind actions match a branch that does nothing, and the registered
	 * action.remove.bind matches no branch at all.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			if(actionStr.equals("brocast_action_request_bind") || actionStr.equals("action.refresh.bindActivity") || actionStr.equals("action.bind.success")){
			}else if(actionStr.equals("action.data.changed")){
				// Since curPage is never below 1, this has the same effect as setting it to 1
				// before reloading.
				if(curPage > 1){
					curPage = 1;
				}
				loadData();
			}else if(actionStr.equals("action.data.delete")){
				curPage = 1;
				loadData();
			}
			
		}
		
	};
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_my_family, container, false);
		isForeground = true;
		findView(view);
		initData();
		setListener();

		filter = new IntentFilter();
        filter.addAction("action.refresh.bindActivity");
        filter.addAction("brocast_action_request_bind");
        filter.addAction("action.remove.bind");
        filter.addAction("action.bind.success");
        filter.addAction("action.data.changed");
        filter.addAction("action.data.delete");
        // Registered on the activity, so it must be unregistered in onDestroyView, which pairs
        // with this registration once per created view.
        getActivity().registerReceiver(myReceiver, filter);
		return view;
	}

	private void findView(View view) {
		myfamily_lv = (PullToRefreshListView) view.findViewById(R.id.myfamily_lv);
		
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		myfamily_lv.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间：" + label);
		// BOTH enables pull-down for refresh and pull-up for the next page.
		myfamily_lv.setMode(PullToRefreshBase.Mode.BOTH);
		
		// The adapter shares the application-wide list, so loaded posts outlive this fragment
		// instance.
		mAdapter = new MyFamilyAdapter(getActivity(),MyApplication.myPhotoList);
		myfamily_lv.setAdapter(mAdapter);
		addPhoto_iv = (ImageView) view.findViewById(R.id.addPhoto_iv);

	}

	private void setListener() {
		addPhoto_iv.setOnClickListener(this);
		myfamily_lv.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addPhoto_iv: //新增相片
			if(WhetherJumpUtil.isCanJump(getActivity())){
				return;
			}
			// Adding a photo passes the isCanJump check first and then also needs checkIsBind.
			if(checkIsBind()){
				jumpToPage(MyPhotoAddActivity.class, null, false, 0);
			}
			break;

		default:
			break;
		}
	}
	

	private void initData() {
		loadData();
	}
	
	private void loadData(){
		// With no network, the page advance is undone. When posts exist, the refresh indicator
		// closes after 1000 ms; otherwise it is switched on and closed at once.
		if(!checkInternet()){
			if(curPage > 1){
				curPage--;
			}
			if(MyApplication.myPhotoList.size() > 0){
				new Handler().postDelayed(new Runnable(){
	
					@Override
					public void run() {
						myfamily_lv.onRefreshComplete();
					}
					
				}, 1000);
			}else{
				myfamily_lv.setRefreshing(true);
				myfamily_lv.onRefreshComplete();
			}
		}else{
			// The progress dialog shown here is closed in both onResponse and onErrorResponse.
			showProgress("获取数据中...");
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", PreferenceUtil.getId(getActivity()));
			// parent_id is sent as an empty string, while id comes from preferences.
			map.put("parent_id","");
			map.put("cur_page", String.valueOf(curPage));
			map.put("page_record", String.valueOf(pageCount));
			HttpClientUtil.addVolComm(getActivity(), map);
			// This fragment acts as both success and error listener.
			HttpClientUtil.httpPostForNormal("http://api.example:8090/yunTP/api/userDynamic/bindPhotos", map, this,this, TAG);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		myfamily_lv.onRefreshComplete();
		// For example, a pull-up from page 2 to 3 that fails returns curPage to 2, so the next
		// pull-up asks for page 3 again.
		if(curPage > 1){
			curPage--;
		}
		// The empty view is set only when no posts are held at all; rows already loaded stay
		// visible after a failure.
		if(MyApplication.myPhotoList.size() <= 0){
			emptyView = getActivity().getLayoutInflater().inflate(R.layout.photo_list_empty, null);
			myfamily_lv.setEmptyView(emptyView);
		}
		closeProgress();
	}
	
	private void restdata(){
		
	}
	
	public void onResume() {
    	super.onResume();
    	isForeground = true;
    	// Each resume broadcasts REFRESH_RED with the redFunction extra.
    	Intent intent = new Intent();
    	intent.putExtra("redFunction","17");
		intent.setAction("REFRESH_RED");
		getActivity().sendBroadcast(intent);
    }
    
    public void onPause()
	{
		super.onPause();
		isForeground = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(myReceiver);
	}

	@Override
	public void onResponse(String response) {
		// The refresh indicator and progress dialog are closed before parsing, so they end even
		// when parsing throws.
		myfamily_lv.onRefreshComplete();
		LogUtils.d("result == \n"+response);
		closeProgress();
		try {
			JSONObject obj = new JSONObject(response);
			int retCode = obj.getInt("ret_code");
			if(retCode == 0){
				// Page 1 replaces the shared list and later pages append, so pages 1 and 2 of 20
				// posts each leave 40 entries.
				if(curPage == 1){
					MyApplication.myPhotoList.clear();
				}
				JSONArray arr = obj.getJSONArray("list");
				for(int i=0;i<arr.length();i++){
					JSONObject photoObj = arr.getJSONObject(i);
					MyPhotoBean bean = new MyPhotoBean();
					// Every field is read with getString, so a post missing any field throws
					// JSONException and ends the loop. Posts added before it stay in the list, but
					// setData is not reached.
					bean.setAddress(photoObj.getString("address"));
					bean.setCreate_day(photoObj.getString("create_day"));
					bean.setCreate_time(photoObj.getString("create_time"));
					bean.setDynamic_id(photoObj.getString("dynamic_id"));
					bean.setHead_nick(photoObj.getString("head_nick"));
					bean.setHead_photo(photoObj.getString("head_photo"));
					bean.setLatitude(photoObj.getString("latitude"));
					bean.setLongitude(photoObj.getString("longitude"));
					bean.setPhoto_urls(photoObj.getString("photo_urls"));
					bean.setTitle(photoObj.getString("title"));
					bean.setUser_id(photoObj.getString("user_id"));
					MyApplication.myPhotoList.add(bean);
				}
				// With nothing loaded, the empty view is shown and the method returns without
				// calling setData.
				if(MyApplication.myPhotoList.size() <= 0){
					emptyView = getActivity().getLayoutInflater().inflate(R.layout.photo_list_empty, null);
					myfamily_lv.setEmptyView(emptyView);
					return;
				}
				// Once posts exist, any earlier empty view is removed from the list view.
				if(emptyView != null){
					myfamily_lv.removeView(emptyView);
				}
				mAdapter.setData(MyApplication.myPhotoList);
			}else{
				// A non-zero ret_code undoes the page advance, and code 100 is handed to
				// mProcessBusy.
				if(curPage > 1){
					curPage--;
				}
				if(retCode == 100){
					mProcessBusy.processReturn100(retCode+"");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from page 1 and refreshes the last-updated label.
		curPage = 1;
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		myfamily_lv.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间：" + label);
		loadData();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page advances before the request, and the failure paths in loadData, onErrorResponse
		// and onResponse undo it.
		curPage++;
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		myfamily_lv.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间：" + label);
		loadData();
	}
	
}
