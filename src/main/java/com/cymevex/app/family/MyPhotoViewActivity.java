/*
 * Shows a paged photo feed for the signed-in user or for another user, in one of two views: a
 * pull-to-refresh list with a profile header, or a grid inside a pull-to-refresh scroll view. A
 * boolean preference decides which view is visible, and both adapters read the shared
 * MyApplication.myPhotoViewList. loadData posts a request for page curPage of pageCount items, and
 * the activity's own onResponse and onErrorResponse rebuild or extend that shared list and roll
 * curPage back on failure. In the user's own album, tapping the header background opens a menu
 * (gallery or camera), a crop step, then an upload handled by homepageListener and errorListener.
 * Broadcasts also trigger reloads.
 */
package com.cymevex.app.family;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.MyNoScrollGridAdapterThree;
import com.cymevex.app.adapter.MyPhotoViewAdapter;
import com.cymevex.app.customview.CircularImage;
import com.cymevex.app.customview.MyGridView;
import com.cymevex.app.data.MyPhotoBean;
import com.cymevex.app.framework.GlobalInit;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.LogUtils;
import com.cymevex.app.utils.MenuUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ijiakj.child.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的相册
 * 
 */
public class MyPhotoViewActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, Response.Listener<String>, Response.ErrorListener {
	/**
	 * Passed as the Volley request tag for both page loads and background uploads.
	 */
	private static final String TAG = MyPhotoViewActivity.class.getSimpleName();

	private PullToRefreshListView my_photo_view_lv;
	private ImageView switch_iv;
	private MyPhotoViewAdapter mAdapter;
	private MyGridView mGridView;
	// 点击用户头像的用户id，如果为空就显示当前用户的资料
	private String view_user_id = "";
	private CircularImage head_iv;
	private TextView name_tv;
	private TextView signature_tv;
	private ImageView my_head_bg;
	private CircularImage head_iv_header_lv;
	private TextView name_tv_header_lv;
	private TextView signature_tv_header_lv;
	private ImageView my_head_bg_header_lv;
	// 分页加载照片数量
	private final int pageCount = 20;
	// 当前页数
	private int curPage = 1;
	/**
	 * The upload-finish callbacks of both adapters remove the reported uid from this list.
	 */
	private List<String> uploadList = new ArrayList<String>();
	private File mUploadFile;
	/**
	 * Holds the decoded background bitmap softly; get() is read right after creation, while the
	 * bitmap is still strongly reachable.
	 */
	private SoftReference<Bitmap> headBmp;
	/**
	 * Null "TAG" extra becomes "" and means another user's album; any non-null value means the
	 * user's own album. loadData reads it to decide whether view_user_id is sent.
	 */
	private String tag = "";
	private String photoName = "MyPhotoBg.jpg";
	/**
	 * Built in onCreate as temp path plus photoName; the camera output, both crop flows and the
	 * upload all use this one file.
	 */
	private String photoPath = "";
	private MenuUtils menuUtils;
	// 是否能更改照片背景
	private boolean isCanChange = false;
	private MyNoScrollGridAdapterThree mGridViewAdapter;
	private PullToRefreshScrollView mScrollView;

	/**
	 * Inflated only when the photo list ends up empty; onResponse removes it from the list view
	 * once photos arrive.
	 */
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_photo_view);
		// Must be set before any menu or crop flow runs, since onActivityResult reads it.
		photoPath = GlobalInit.getInstance(this).getTempPath() + photoName;
		findView();
		initMenu();
		setListener();
		mContext = this;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.clear.photo.action");
		filter.addAction("action.data.changed");
		filter.addAction("action.data.delete");
		// Registered here and unregistered in onDestroy, so reloads from broadcasts happen only
		// while the activity exists.
		registerReceiver(clearReceiver, filter);
		if (getIntent() != null) {
			// Null TAG branch: another user's album, with the user id and nickname from extras,
			// the default background and no background click. Else branch: own album, with the
			// camera title button and both background views routed to onClick.
			tag = getIntent().getExtras().getString("TAG");
			if (tag == null) {
				tag = "";
				view_user_id = getIntent().getStringExtra("view_user_id");
				setTitleText(getIntent().getStringExtra("head_nick"));
				name_tv.setText(getIntent().getStringExtra("head_nick"));
				name_tv_header_lv.setText(getIntent().getStringExtra("head_nick"));
				LogUtils.d("view_user_id == " + view_user_id);
				my_head_bg.setBackgroundResource(R.drawable.remote_bg);
				isCanChange = false;
			} else {
				setTitleText("我的相册");
				name_tv.setText(getIntent().getStringExtra("head_nick"));
				name_tv_header_lv.setText(getIntent().getStringExtra("head_nick"));
				setRightTitleBg(R.drawable.share_camera);
				my_head_bg.setOnClickListener(this);
				my_head_bg_header_lv.setOnClickListener(this);
				isCanChange = true;
			}
		}
		// Runs last because loadData reads tag and view_user_id, which the branch above sets.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView() {
		my_photo_view_lv = (PullToRefreshListView) findViewById(R.id.my_photo_view_lv);
		// 设置“最后更新时间”
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		my_photo_view_lv.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间：" + label);
		// 设定上拉刷新
		my_photo_view_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mGridView = (MyGridView) findViewById(R.id.gridview);
		mGridView.setFocusable(false);
		mScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间：" + label);
		// 设定上拉刷新
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		switch_iv = (ImageView) findViewById(R.id.switch_iv);
		mAdapter = new MyPhotoViewAdapter(this, MyApplication.myPhotoViewList,
				new MyPhotoViewAdapter.OnUploadFinishListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish(String uid) {
						uploadList.remove(uid);
					}
				});
		// Grid item height is 30 plus one third of wh[1] minus two 25dp margins. Example:
		// wh[1]=1080 and dip2px(25)=75 give dw1=150, (1080-150)/3=310, eh=340.
		int[] wh = ScreenMgr.getScreenSize(mContext);
		int w = wh[1];
		int dw1 = ScreenMgr.dip2px(mContext, 25) * 2;
		int eh = 30 + (w - dw1) / 3;
		mGridViewAdapter = new MyNoScrollGridAdapterThree(this, MyApplication.myPhotoViewList, eh,
				new MyPhotoViewAdapter.OnUploadFinishListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish(String uid) {
						uploadList.remove(uid);
					}
				});
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		// Inflated against the list without attaching, then added as a list header. Its views
		// share ids with the activity layout, so both header copies are kept in step below.
		View lvheader = getLayoutInflater().inflate(R.layout.my_photo_view_head, my_photo_view_lv, false);
		head_iv_header_lv = (CircularImage) lvheader.findViewById(R.id.head_iv);
		name_tv_header_lv = (TextView) lvheader.findViewById(R.id.name_tv);
		signature_tv_header_lv = (TextView) lvheader.findViewById(R.id.signature_tv);
		my_head_bg_header_lv = (ImageView) lvheader.findViewById(R.id.my_head_bg);
		lvheader.setLayoutParams(layoutParams);
		ListView lv = my_photo_view_lv.getRefreshableView();
		lv.addHeaderView(lvheader);
		// The second copy of the profile views comes from the activity layout itself, separate
		// from the list header. onCreate and onResponse update both copies.
		head_iv = (CircularImage) findViewById(R.id.head_iv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		signature_tv = (TextView) findViewById(R.id.signature_tv);
		my_head_bg = (ImageView) findViewById(R.id.my_head_bg);
		my_photo_view_lv.setAdapter(mAdapter);
		mGridView.setAdapter(mGridViewAdapter);
		// true shows the grid inside the scroll view; false shows the list. onClick flips the same
		// preference and applies the same two states.
		if (PreferenceUtil.getBooleanValue(this, "MyPhotoViewSwitch")) {
			switch_iv.setImageResource(R.drawable.list);
			my_photo_view_lv.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.VISIBLE);
		} else {
			switch_iv.setImageResource(R.drawable.table);
			my_photo_view_lv.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		switch_iv.setOnClickListener(this);
		my_photo_view_lv.setOnRefreshListener(this);
		// Mirrors the list's refresh callbacks for the grid's scroll view. Both views page through
		// the same curPage counter.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				curPage = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Incremented before loading; loadData, onErrorResponse and a nonzero ret_code
				// decrement it again, so a failed page is requested again on the next pull.
				++curPage;
				String label = DateUtils.formatDateTime(MyPhotoViewActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 设置“最后更新时间”
				mScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间：" + label);
				loadData();
			}
		});
		my_photo_view_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are treated as non-photo rows, so position p maps to list
				// index p-2. Example: tapping position 2 opens the first photo.
				if (position > 1) {
					Bundle bundle = new Bundle();
					LogUtils.d("position == " + position + "***newPosition***" + parent.getAdapter().getItem(position));
					MyPhotoBean myPhotoBean = MyApplication.myPhotoViewList.get(position - 2);
					LogUtils.d("myPhotoBean == \n" + myPhotoBean.toString());
					bundle.putSerializable("MyPhotoBean", myPhotoBean);
					jumpToPage(PhotoDetailActivity.class, bundle, false, 0);
				}
			}

		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.d("position < 3 *********** position == " + position);
				Bundle bundle = new Bundle();
				LogUtils.d("position == " + position);
				// The grid has no header rows, so its position indexes the shared list directly.
				MyPhotoBean myPhotoBean = MyApplication.myPhotoViewList.get(position);
				LogUtils.d("myPhotoBean == \n" + myPhotoBean.toString());
				bundle.putSerializable("MyPhotoBean", myPhotoBean);
				jumpToPage(PhotoDetailActivity.class, bundle, false, 0);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the add-photo screen; request code 1 has no case in onActivityResult.
		case R.id.title_right_text:
			Intent intent = new Intent(mContext, MyPhotoAddActivity.class);
			startActivityForResult(intent, 1);
			break;
		// Toggles the stored preference and swaps visibility between the list and the grid.
		case R.id.switch_iv:
			if (PreferenceUtil.getBooleanValue(this, "MyPhotoViewSwitch")) {
				PreferenceUtil.setBooleanValue(this, "MyPhotoViewSwitch", false);
				switch_iv.setImageResource(R.drawable.table);
				my_photo_view_lv.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
				mGridView.setVisibility(View.GONE);
			} else {
				PreferenceUtil.setBooleanValue(this, "MyPhotoViewSwitch", true);
				switch_iv.setImageResource(R.drawable.list);
				my_photo_view_lv.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.VISIBLE);
			}
			break;
		// Both background views carry this id (the list header is inflated with the same id), so
		// either one opens the menu. They are only registered as listeners for the user's own
		// album.
		case R.id.my_head_bg:
			menuUtils.showMenu();
			break;
		case R.id.exit:
			finish();
			break;
		default:
			break;
		}
	}

	// 广播接收者
	private BroadcastReceiver clearReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The clear action is ignored. Because curPage never drops below 1, both data actions
			// reload from page 1, which clears the shared list in onResponse.
			if (intent.getAction().equals("com.clear.photo.action")) {
				// 清除缓存的广播，不做处理
			} else if (intent.getAction().equals("action.data.changed")) {
				// 刷新数据
				if (curPage > 1) {
					curPage = 1;
				}
				loadData();
			} else if (intent.getAction().equals("action.data.delete")) {
				// 刷新数据
				curPage = 1;
				loadData();
			}
		}
	};

	private void initData() {
		loadData();
	}

	/**
	 * Offline case: undoes the pull-up increment and stops both refresh indicators. With an empty
	 * list they stop at once; otherwise they stop after 1000 ms, so the pull animation stays
	 * visible briefly.
	 */
	private void loadData() {
		if (!checkInternet()) {
			if (curPage > 1) {
				curPage--;
			}
			if (MyApplication.myPhotoViewList.size() <= 0) {
				my_photo_view_lv.setRefreshing(true);
				mScrollView.setRefreshing(true);
				my_photo_view_lv.onRefreshComplete();
				mScrollView.onRefreshComplete();
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						my_photo_view_lv.onRefreshComplete();
						mScrollView.onRefreshComplete();
					}
				}, 1000);
			}
		} else {
			// The progress dialog is closed in onResponse or onErrorResponse.
			showProgress("获取数据中...");
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("id", PreferenceUtil.getId(this));
			// "" and "MY_PHOTO" both send view_user_id, which stays "" unless an extra set it. Any
			// other tag value omits the parameter.
			if (tag.equals("")) {
				paramMap.put("view_user_id", view_user_id);
			} else if (tag.equals("MY_PHOTO")) {
				paramMap.put("view_user_id", view_user_id);
			}
			paramMap.put("cur_page", String.valueOf(curPage));
			paramMap.put("page_record", String.valueOf(pageCount));
			HttpClientUtil.addVolComm(this, paramMap);
			// The activity serves as both success and error listener, so results arrive in
			// onResponse and onErrorResponse below, not in the upload listeners.
			HttpClientUtil.httpPostForNormal(
					"http://api.example:8090/yunTP/api/userDynamic/userDynamics",
					paramMap, MyPhotoViewActivity.this, MyPhotoViewActivity.this,
					TAG);
		}
	}

	/**
	 * Handles only the background-upload reply. ret_code 0 with a non-empty url shows success; an
	 * empty url, ret_code 1 or malformed JSON shows the failure text; any other code shows
	 * nothing.
	 */
	Response.Listener<String> homepageListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			if (result != null) {
				try {
					final JSONObject obj = new JSONObject(result);
					Log.i("result", result);
					int retCode = obj.getInt("ret_code");
					if (retCode == 0) {
						String url = obj.getString("url");
						if (!url.equals("")) {
							showMessage("修改成功~");
						} else {
							showMessage(getString(R.string.modi_failure));
						}
					} else if (retCode == 1) {
						showMessage(getString(R.string.modi_failure));
					}
				} catch (JSONException e) {
					Log.d("khb", "e==" + e);
					showMessage(getString(R.string.modi_failure));
				}
			}
		}
	};

	/**
	 * Error handler for the background upload. All type branches are empty, so every error closes
	 * the progress dialog and shows the same generic message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			closeProgress();
			if (error instanceof NetworkError) {
			} else if (error instanceof ServerError) {

			} else if (error instanceof AuthFailureError) {

			} else if (error instanceof ParseError) {

			} else if (error instanceof NoConnectionError) {

			} else if (error instanceof TimeoutError) {

			}
			showMessage(getString(R.string.error));
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(clearReceiver);
	}

	/**
	 * Page-load failure: rolls back the page (a failed pull-up from 2 to 3 leaves curPage at 2)
	 * and stops both indicators. It shows the empty layout only when no photos are cached.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		if (curPage > 1) {
			curPage--;
		}
		my_photo_view_lv.onRefreshComplete();
		mScrollView.onRefreshComplete();
		if (MyApplication.myPhotoViewList.size() <= 0) {
			emptyView = getLayoutInflater().inflate(R.layout.photo_list_empty, null);
			my_photo_view_lv.setEmptyView(emptyView);
			mGridView.setEmptyView(emptyView);
		}
		closeProgress();
	}

	/**
	 * Stops both indicators and the progress dialog first, so they end on every reply, including
	 * malformed ones that fall into the catch.
	 */
	@Override
	public void onResponse(String response) {
		my_photo_view_lv.onRefreshComplete();
		mScrollView.onRefreshComplete();
		closeProgress();
		LogUtils.d("result == \n" + response);
		try {
			JSONObject obj = new JSONObject(response);
			int retCode = obj.getInt("ret_code");
			if (retCode == 0) {
				// Page 1 replaces the shared list; later pages append. Example: 20 items on page 1
				// plus 5 on page 2 gives 25 rows in both views.
				if (curPage == 1) {
					MyApplication.myPhotoViewList.clear();
				}
				// 解析数据
				JSONArray arr = obj.getJSONArray("list");
				// getString throws if any key is missing, which jumps to the catch. Beans parsed
				// before that one stay in the list.
				for (int m = 0; m < arr.length(); m++) {
					JSONObject photoObj = arr.getJSONObject(m);
					MyPhotoBean bean = new MyPhotoBean();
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
					MyApplication.myPhotoViewList.add(bean);
				}
				// Nothing at all parsed: both adapters get the empty list and the inflated layout
				// becomes the list's empty view.
				if (MyApplication.myPhotoViewList.size() <= 0) {

					emptyView = getLayoutInflater().inflate(R.layout.photo_list_empty, null);
					my_photo_view_lv.requestLayout();
					mScrollView.requestLayout();
					if (null != mAdapter) {
						mAdapter.setData(MyApplication.myPhotoViewList);
					}
					if (null != mGridViewAdapter) {
						mGridViewAdapter.setData(MyApplication.myPhotoViewList);
					}
					my_photo_view_lv.setEmptyView(emptyView);
				} else {
					// Once there are photos, the earlier empty layout is detached from the list
					// view.
					if (emptyView != null) {
						my_photo_view_lv.removeView(emptyView);
					}
					mAdapter.notifyDataSetChanged();
					mAdapter.setData(MyApplication.myPhotoViewList);
					mGridViewAdapter.notifyDataSetChanged();
					mGridViewAdapter.setData(MyApplication.myPhotoViewList);
				}
				// Signature, avatar and background go to both header copies. An empty URL leaves
				// the current image untouched, which keeps the default background for another
				// user.
				JSONObject userinfoObj = obj.getJSONObject("userInfo");
				signature_tv.setText(userinfoObj.getString("signature"));
				signature_tv_header_lv.setText(userinfoObj.getString("signature"));
				String head_photo_urlString = userinfoObj.getString("head_photo");// 头像地址
				String home_page_urlString = userinfoObj.getString("home_page_url");// 背景地址
				if (!head_photo_urlString.equals("")) {
					Picasso.with(mContext).load(head_photo_urlString).placeholder(R.drawable.photo_head_default)
							.error(R.drawable.photo_head_default).into(head_iv);
					Picasso.with(mContext).load(head_photo_urlString).placeholder(R.drawable.photo_head_default)
							.error(R.drawable.photo_head_default).into(head_iv_header_lv);
				}
				if (!home_page_urlString.equals("")) {
					Picasso.with(mContext).load(home_page_urlString).placeholder(R.drawable.remote_bg)
							.error(R.drawable.remote_bg).into(my_head_bg);
					Picasso.with(mContext).load(home_page_urlString).placeholder(R.drawable.remote_bg)
							.error(R.drawable.remote_bg).into(my_head_bg_header_lv);
				}
			} else {
				// Any nonzero code undoes the page increment. Code 100 is also passed to
				// mProcessBusy.processReturn100.
				if (curPage > 1) {
					curPage--;
				}
				if (retCode == 100) {
					mProcessBusy.processReturn100(String.valueOf(retCode));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Refreshes both views with whatever the list holds after a partial parse, then shows
			// the generic error.
			mAdapter.notifyDataSetChanged();
			mGridViewAdapter.notifyDataSetChanged();
			showMessage(getString(R.string.error));
		}
	}

	/**
	 * Titles and ids are paired by index. The two numbers must match the cases in
	 * MenuClickListener, which switches on the clicked view's id.
	 */
	private void initMenu() {
		String[] titles = new String[] { getString(R.string.set_pic), getString(R.string.photograph), };
		// 菜单项id：从相册选择、拍照
		int[] drawableid = new int[] { 268435474, 268435473, };
		menuUtils = new MenuUtils(this, titles, drawableid, new MenuClickListener());
	}

	class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Hides the menu before acting on any choice, including unknown ids.
			menuUtils.hideMenu();
			switch (v.getId()) {
			case 268435474:
				try {
					// Gallery pick returns under request 200, which leads to the 800x800 crop
					// flow.
					Intent mIntent = new Intent(Intent.ACTION_PICK);
					mIntent.setType("image/*");
					startActivityForResult(mIntent, 200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 268435473:
				try {
					// The camera writes its full image to the same temp file as photoPath, then
					// returns under request 100. Without mounted external storage, it only shows a
					// message.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// 调用相机照相
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(GlobalInit.getInstance((Activity) mContext).getTempPath()
										+ photoName)));
						startActivityForResult(intent, 100);
					} else {
						showMessage(getString(R.string.insert_sd));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. Chains: 100 (camera) leads to crop, then 10;
		// 200 (gallery) leads to crop, then 300. Both chains end with the image shown locally and
		// uploaded.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				try {
					// 调用系统剪切图像
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 320);
					intent.putExtra("outputY", 320);
					intent.putExtra("scale", true);
					intent.putExtra("return-data", true);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 200:
				// 对选择的图片进行裁剪处理
				Uri uri = data.getData();
				if (uri != null) {
					Intent i = new Intent("com.android.camera.action.CROP");
					i.setDataAndType(uri, "image/*");
					i.putExtra("crop", "true");
					i.putExtra("outputX", 800);
					i.putExtra("outputY", 800);
					i.putExtra("scale", true);
					// This crop writes its result into photoPath instead of returning data, so
					// case 300 decodes the file.
					i.putExtra("output", Uri.fromFile(new File(photoPath)));
					i.putExtra("return-data", false);
					i.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
					i.putExtra("noFaceDetection", true);
					startActivityForResult(i, 300);
				}
				break;
			case 300:
				try {
					// 设置背景图片
					headBmp = new SoftReference<Bitmap>(BitmapFactory.decodeFile(GlobalInit.getInstance(
							(Activity) mContext).getTempPath()
							+ photoName));
					my_head_bg.setImageBitmap(headBmp.get());
					my_head_bg_header_lv.setImageBitmap(headBmp.get());
					// 更改背景
					mUploadFile = new File(photoPath);
					Map<String, String> mTextMap = new HashMap<String, String>();
					mTextMap.put("user_id", PreferenceUtil.getId(mContext));
					Map<String, File> mFileMap = new HashMap<String, File>();
					mFileMap.put("homepage", mUploadFile);
					HttpClientUtil.addVolComm(mContext, mTextMap);
					HttpClientUtil.httpPostUploadFileRequest(
							"http://api.example:8090/yunTP/api/user/uploadHomePage", mFileMap, mTextMap,
							homepageListener, errorListener,
							TAG);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10:
				try {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// A missing "data" bitmap ends this case without writing, showing or
						// uploading anything.
						Bitmap bmp = bundle.getParcelable("data");
						if (bmp == null) {
							break;
						}
						FileOutputStream outputStream = new FileOutputStream(new File(photoPath));
						// PNG is lossless, so the quality value 75 has no effect. The file is
						// rewritten so the decode and upload below use the cropped image.
						bmp.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
						outputStream.close();
						headBmp = new SoftReference<Bitmap>(BitmapFactory.decodeFile(GlobalInit.getInstance(
								(Activity) mContext).getTempPath()
								+ photoName));
						my_head_bg.setImageBitmap(headBmp.get());
						my_head_bg_header_lv.setImageBitmap(headBmp.get());
						// 更新背景
						mUploadFile = new File(photoPath);
						Map<String, String> mTextMap = new HashMap<String, String>();
						mTextMap.put("user_id", PreferenceUtil.getId(mContext));
						Map<String, File> mFileMap = new HashMap<String, File>();
						mFileMap.put("homepage", mUploadFile);
						HttpClientUtil.addVolComm(mContext, mTextMap);
						HttpClientUtil.httpPostUploadFileRequest(
								"http://api.example:8090/yunTP/api/user/uploadHomePage", mFileMap, mTextMap,
								homepageListener, errorListener,
								TAG);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging for the list view without loading. Because the mode is PULL_FROM_END, this
		// pull-down path is not used for loading.
		curPage = 1;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same paging step as the scroll view's listener: advance curPage, refresh the label, then
		// load. Failures undo the advance.
		++curPage;
		String label = DateUtils.formatDateTime(MyPhotoViewActivity.this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 设置“最后更新时间”
		my_photo_view_lv.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间：" + label);
		loadData();
	}

}
