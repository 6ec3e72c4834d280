/*
 * Hosts the four-tab main screen: remote, family, discover and me fragments go to a tab adapter
 * bound to a radio group. Each tab change runs setTextTitle to reset the title bar and tab icons,
 * and records currentItem, which onClick reads for the right title button. bindRequest pulls the
 * bound-member list from the server on create, on two broadcast actions and on every bus event.
 * onResponse rebuilds the T_BINDER table and marks as default the member whose parent ID is cached
 * in preferences. Fragments report pending items through showRedPoint, which builds a state string
 * that initMessageState turns into badge visibility.
 */
package com.cymevex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseFragment;
import com.landenia.app.base.BaseFragmentActivity;
import com.landenia.side.jump.util.WhetherJumpUtil;
import com.landenia.side.utils.GBus;
import com.cymevex.app.adapter.MyFragmentTabAdapter;
import com.cymevex.app.customview.BindPopupWindow;
import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.GlobalInit;
import com.cymevex.app.me.MyFamilyActivity;
import com.cymevex.app.me.PushMessageAvtivity;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.qrcodescan.MipcaActivityCapture;
import com.cymevex.app.ui.fragment.DiscoverFragment;
import com.cymevex.app.ui.fragment.MeFragment;
import com.cymevex.app.ui.fragment.MyFamilyFragment;
import com.cymevex.app.ui.fragment.RemoteFragment;
import com.cymevex.app.update.Update;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.ToastUtils;
import com.ijiakj.child.R;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Volley success and error listener for the bind-list request, and as the
 * RemoteFragment callback that reports red points.
 */
@SuppressLint({ "NewApi", "NewApi" })
public class MainActivity extends BaseFragmentActivity implements Response.Listener<String>, Response.ErrorListener,
		RemoteFragment.showRedPoint {

	private static final String TAG = MainActivity.class.getSimpleName();

	private GlobalInit global;
	// The order of this list sets the tab index: 0 remote, 1 family, 2 discover, 3 me. onClick
	// compares currentItem against 0 and 3 by this order.
	public List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	// Each badge overlays the matching placeholder button below; bvLbtn sits on the title bar's
	// left button.
	private BadgeView bvRemote, bvFamily, bvFind, bvMe, bvLbtn;
	private Button tab_remote_badge, tab_family_badge, tab_find_badge,tab_me_badge,title_left_bvbtn;
	private RadioButton tab_family, tab_remote, tab_find, tab_me;
	private Button title_left_btn;
	private RadioGroup rgs;

	private static final int SCANNIN_GREQUEST_CODE = 1;
	private Button title_btn;
	private TextView title;
	// Index of the tab shown now, written by the adapter listener; only values 0 and 3 change what
	// the right title button does.
	private int currentItem;
	private MyFragmentTabAdapter tabAdapter;

	private ArrayList<BindUserBean> bindUserBeanList;
	/**点击两次返回键退出应用**/
	private long mExitTime;
	// Read from the "currentItem" extra of the launching intent; it stays 0 when there are no
	// extras.
	private int num;//菜单跳转过来的数据标识
	
	private BindPopupWindow window;
	
	// Refreshed from the "is_login" preference only in onClick's right-button branch for tab 3.
	private boolean isLogin;//是否显示登录
	// showRedPoint tests items with String.contains against this list, so any item that is a
	// substring of it counts as a remote item, for example "heart" matches inside "heart_rate".
	private String haveFunction = "avoid_scams,track,contacts,quick_contact,SOS,clock,heart_rate,step_counter," +
			"blood_pressure";
	
	// Holds the UUID generated for the row being inserted in onResponse; after the loop it holds
	// the last one.
	private String id;
	// Row ID of the first member with status "1" in the latest response, used as the fallback
	// default; restdata resets it to "".
	private String flagID;
	private List<Map<String, String>> dataList;
	
	// Update statement that marks one T_BINDER row as the default, built in onResponse and run
	// after the batch write; restdata sets it back to null.
	private String updateDefaulteBindID = null;
	
	private boolean ischeck = false;
	private boolean ischeck1 = false;
	private int bvLbtnFalg = R.id.tab_remote;
	private int lastIndex = 0;

	@Override   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The version check runs only when the stored value differs from today's two-digit day of
		// month. Example: stored "05" on the 6th gives a check; because only the day is compared,
		// the 5th of the next month would match and skip it.
		String preDate = PreferenceUtil.getLastClick(this);
		
		if(!preDate.equals(getDate())) {
			Update Update = new Update(this);
			Update.checkVersion();
		}
		
		// The layout must be set before findView, since findView looks up its views.
		setContentView(R.layout.main);
		global = GlobalInit.getInstance(this);
		findView();
		
		// Without extras, num keeps 0 and the first tab change takes the adapter's index.
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null) {
		   num = mBundle.getInt("currentItem");
		}
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);

		fragments.add(new RemoteFragment());
		fragments.add(new MyFamilyFragment());
		fragments.add(new DiscoverFragment());
		fragments.add(new MeFragment());
		
		// The title is set up before the adapter exists; it relies on bvLbtn, so findView must
		// already have run.
		setTextTitle(R.id.tab_remote);
		
		tabAdapter = new MyFragmentTabAdapter(this, fragments,
				R.id.tab_content, rgs);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new MyFragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {
				
				if(ischeck1) { ischeck1 = false; }
				
				// num comes only from the launching intent. When it is 1 or 3, currentItem takes
				// that value once; later tab changes use the checked index.
				if(num==3 || num == 1) {
					currentItem = num;
					num = 0;
				} else {
					currentItem = index;
				}
				
				setTextTitle(checkedId);
			}
		});
		
		// Every one of these actions reaches myReceiver, but only two of them lead to work; the
		// receiver stays registered until onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refresh.bindActivity");
		filter.addAction("action.message.request");
		filter.addAction("action.sos.message");
		filter.addAction("action.pay.other.message");
		filter.addAction("action.shoping.message");
		filter.addAction("action.heart.message");
		filter.addAction("action.system.message");
		filter.addAction("action.fraud.receive");
		filter.addAction("action.fraud.outdate");
		filter.addAction("action.fraud.remind");
		filter.addAction("action.remove.bind");
		filter.addAction("action.clear.message.mark");
		filter.addAction("brocast_action_request_bind");
		registerReceiver(myReceiver, filter);
		
		// First fetch of the bound-member list; later fetches come from broadcasts and bus events.
		bindRequest(); 
	}
	
	// Formats only the day of month in the default locale, for example "07" on the 7th, for the
	// once-a-day update check in onCreate.
	public String getDate () {
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		return date;
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
				// Of the registered actions, only action.refresh.bindActivity and brocast_action_request_bind have a branch here.
				if(actionStr.equals("action.refresh.bindActivity")) {
					//更新绑定数据
					bindRequest();
				} else if(actionStr.equals("brocast_action_request_bind")) {

					// Chooses the normal family icon when either family screen reports itself in
					// the foreground, and the icon with a message mark otherwise.
					if(MyFamilyFragment.isForeground || MyFamilyActivity.isForeground) {
						Drawable drawable= getResources().getDrawable(R.drawable.main_familys);
						tab_family.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
					} else {
						Drawable drawable= getResources().getDrawable(R.drawable.unfamily_message);
						tab_family.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
					}
					
					bindRequest();
				}

		}
	};
	
	//初始化xml内容
	private void findView() {
		
		tab_remote_badge = (Button)this.findViewById(R.id.tab_remote_badge);
		tab_family_badge = (Button)this.findViewById(R.id.tab_family_badge);
		tab_find_badge = (Button)this.findViewById(R.id.tab_find_badge);
		tab_me_badge = (Button)this.findViewById(R.id.tab_me_badge);
		title_left_bvbtn = (Button)this.findViewById(R.id.title_left_btn_badge);
		tab_family = (RadioButton)this.findViewById(R.id.tab_family);
		tab_remote = (RadioButton)this.findViewById(R.id.tab_remote);
		tab_find = (RadioButton)this.findViewById(R.id.tab_find);
		tab_me = (RadioButton)this.findViewById(R.id.tab_me);
		title_left_btn = (Button)this.findViewById(R.id.title_left_btn);
		
		// Each BadgeView is attached to its placeholder button so show and hide act over that tab.
		bvRemote = new BadgeView(this, tab_remote_badge);
		bvFamily = new BadgeView(this, tab_family_badge);
		bvFind = new BadgeView(this, tab_find_badge);
		bvMe = new BadgeView(this, tab_me_badge);
		bvLbtn = new BadgeView(this, title_left_bvbtn);

		initBadgeView(bvFamily);
		initBadgeView(bvMe);
		initBadgeView(bvFind);
		initBadgeView(bvRemote);

		bvLbtn.setText("");
		bvLbtn.setTextSize(7);
		// The vertical offset is the negated height of the title left button at the moment this
		// runs.
		bvLbtn.setBadgeMargin(0,-title_left_btn.getHeight());
	}
	
	private void initBadgeView(BadgeView badgeView) {
		badgeView.setText("");
		badgeView.setTextSize(7);
		
		// The horizontal margin is a sixteenth of the display width using integer division, for
		// example 1080 px gives 67; the vertical margin is fixed at 20.
		badgeView.setBadgeMargin(getWindowManager().getDefaultDisplay().getWidth() / 16, 20);
		
	}
	
	public void setTextTitle(int checkedId) {
		// Both title images and the title badge are cleared first, so each case below only adds
		// what its tab needs.
		setLeftTitleImageGone();
		setRightTitleImageGone();
		bvLbtn.hide();
		switch (checkedId) {
		case R.id.tab_remote:
			
			setTitleText(R.string.remote);
			//当退出登录或者重新登录是用来更换底部的导航图片
			//首先判断是否登录  tab_remoet.isChecked  不用此方法因用户默认选中tag_remote
			if(isLogin() && !PreferenceUtil.getParentID(MainActivity.this).equalsIgnoreCase("")) {
				Drawable drawable= getResources().getDrawable(R.drawable.main_remotes);
				tab_remote.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
			} else {
				tab_remote.setChecked(true);
			}
			setLeftTitleImage(R.drawable.family_member);
			setRightTitleImage(R.drawable.add_friend);
			break;

		case R.id.tab_family:
			setTitleText(R.string.family);
			//当在家庭成员页点击其他两个然后在点击家庭成员，背景图无法变化
			Drawable drawable= getResources().getDrawable(R.drawable.main_familys);
			tab_family.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
			
			break;

		case R.id.tab_find:
			setTitleText(R.string.find);
			if(isLogin() && !PreferenceUtil.getParentID(MainActivity.this).equalsIgnoreCase("")) {
				Drawable drawable3= getResources().getDrawable(R.drawable.main_discovers);
				tab_find.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
			} else {
				tab_find.setChecked(true);
			}
			
			break;

		case R.id.tab_me:
			setTitleText(R.string.myself);
			if(isLogin() && !PreferenceUtil.getParentID(MainActivity.this).equalsIgnoreCase("")) {
				Drawable drawable2= getResources().getDrawable(R.drawable.main_mes);
				tab_me.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
			} else {
				tab_me.setChecked(true);
			}
			
			// ischeck1 is set only for the me tab; the adapter listener clears it on the next tab
			// change before calling this method.
			ischeck1 = true;
			break;

		default:
			break;
		}
	}
	/**
	 * 判断是否绑定
	 *
	 * @return true 已绑定指定成员   false 未绑定指定成员
	 */
	public boolean checkIsBind() {
		// An empty cached parent ID means no member is bound. The dialog's first button does
		// nothing and its second opens the scanner by explicit class name. The method returns
		// false right away without waiting for a choice.
		if (PreferenceUtil.getParentID(this).equalsIgnoreCase("")) {
			MyDialog mDialog = new MyDialog(this, "抱歉，您还没有添加家庭成员！", "稍后添加", "现在添加", new MyDialog.OnUnbindDialogListener() {

				@Override
				public void execute() {
				}
			}, new MyDialog.OnUnbindDialogListener() {

				@Override
				public void execute() {
					Intent intent = new Intent();
					intent.setClassName("com.ijiakj.child", "com.cymevex.app.qrcodescan.MipcaActivityCapture");
					// CLEAR_TOP with SINGLE_TOP reuses an existing scanner instance instead of
					// stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			});
			mDialog.show();
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			// Navigation happens only when isCanJump returns false.
			if (!WhetherJumpUtil.isCanJump(MainActivity.this)) {
				jumpToPage(MyFamilyActivity.class, null, false, 0);
			}
			break;
		case R.id.title_right_btn:
			// Tab 0 opens the scanner for a result with request code 1; tab 3 checks login before
			// opening push messages; any other tab does nothing.
			if (currentItem == 0) {
				if (!WhetherJumpUtil.isCanJump(MainActivity.this)) {
					jumpToPage(MipcaActivityCapture.class, null, true, SCANNIN_GREQUEST_CODE);
				}
			} else if (currentItem == 3) {
				
				isLogin = PreferenceUtil.getBooleanValue(this, "is_login");//true:登陆  false:未登录
				
				if(!isLogin) {
					MyDialog mDialog = new MyDialog(MainActivity.this,"您还未有登录，请先登录！", "取消", "确认",
							new MyDialog.OnUnbindDialogListener(){
	
								@Override
								public void execute() {
									
								}
								
							},
							new MyDialog.OnUnbindDialogListener(){
	
								@Override
								public void execute() {
									jumpToPage(EnterActivity.class, null, false, 0);
								}
								
							});
					mDialog.show();
				} else {
					jumpToPage(PushMessageAvtivity.class, null, false, 0);
				}
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows a toast and stores the time; a second press within 2000 ms
		// finishes and ends the process. Example: presses at t and t+1500 exit, while t+2500 shows
		// the toast again. Returning true skips the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if((System.currentTimeMillis()-mExitTime) > 2000){  //System.currentTimeMillis()无论何时调用，肯定大于2000
            	ToastUtils.showTip(mContext, getString(R.string.confirm_exit));
                mExitTime = System.currentTimeMillis();            
            }else {
                finish();
                System.exit(0); 
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setLeftTitleImageGone();
	}
	
	private ArrayList<BindUserBean> getBindData() {
		
		// A new list is built on every call; when the query returns null the list is empty. Only
		// rows with BIND_STATUS '1' are included.
		bindUserBeanList = new ArrayList<BindUserBean>();
		dataList = Access.getListMap("select * from T_BINDER where BIND_STATUS = '1'");
		
		if(dataList != null) {
			int size = dataList.size();
			if(size > 0) {
				for(int i =0; i < size; i ++) {
					Map<String, String> map = dataList.get(i);
					BindUserBean bindUserBean = new BindUserBean();
					bindUserBean.setBindID(map.get("BINDER_ID"));
					bindUserBean.setBindName(map.get("BINDER_NAME"));
					bindUserBean.setBindPhone(map.get("BINDER_PHONE"));
					bindUserBean.setAccount(map.get("BINDER_ACCOUNT"));
					bindUserBean.setBindStatus(map.get("BIND_STATUS"));
					bindUserBean.setBindRequestFlag(map.get("BIND_REQUEST_FLAG"));
					bindUserBean.setCreateTime(map.get("CREATE_TIME"));
					bindUserBean.setHeadPhoto(map.get("HEAD_PHOTO"));
					bindUserBean.setId(map.get("ID"));
					bindUserBean.setDefaultBind(map.get("DEFAULT_BIND"));
					
					bindUserBeanList.add(bindUserBean);
					
				}
			}
			
		}
		
		return bindUserBeanList;
	}
	
	@SuppressWarnings("incomplete-switch")
	@Subscribe
	public void handleEvent(Message msg) {
		// Only what == 17 has a case, which shows the family badge; every message, 17 included,
		// then refetches the bind list.
		switch (msg.what) {
		case 17:// 显示家庭角标
			bvFamily.show();
			break;
		}
		
		//更新绑定数据
		bindRequest();
	}

	@Override
	protected void onPause() {
		if ("2".equals("2")) {
			// Push statistics get the pause and resume calls before the superclass runs.
			JPushInterface.onPause(this);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if ("2".equals("2")) {
			JPushInterface.onResume(this);
		}
		super.onResume();
	}

	// activity启动
	@Override
	protected void onStart() {
		// 注册总线
		GBus.register(this);
		super.onStart();
	}

	// activity停止
	@Override
	protected void onStop() {
		// 注销总线
		GBus.unregister(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(myReceiver);
	}
	
	/**
	 * 请求服务器绑定
	 */
	private void bindRequest() {
		Map<String, String> map = new HashMap<String, String>();
		//传入推送的registration id
		String device_token = JPushInterface.getRegistrationID(this);
		if(device_token == null) {
			device_token = PreferenceUtil.getStringValue(this, "REGISTRATION_ID");
		}
		map.put("device_token", device_token);
		
		// Common parameters are added to the map before the POST; this activity gets both the
		// response and the error.
		HttpClientUtil.addVolComm(this, map);
		String url = "http://server.example:8090/yunTP/api/userbind/bind_list";
		HttpClientUtil.httpPostForNormal(url, map, this, this, null);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// A failed request writes nothing to T_BINDER and only resets the pending default state.
		restdata();
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles single quotes so the value can sit in a quoted SQL literal, for example O'Neil
		// becomes O''Neil; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onResponse(String result) {
		
		// Null or empty results are ignored. ret_code "0" rebuilds the table, "1" does nothing,
		// "100" goes to mProcessBusy. Any JSONException, such as a missing key, is swallowed.
		if (result != null && !result.equalsIgnoreCase("")) {
			try {
				JSONObject obj = new JSONObject(result);
				String retCode = obj.getString("ret_code");
				if ("0".equalsIgnoreCase(retCode)) {
					JSONArray userInfos = obj.getJSONArray("bindlist");
					if (userInfos != null && userInfos.length() > 0) {
						// One slot for the delete plus one insert per entry, for example 3 members
						// give 4 statements run as one batch.
						String[] sqls = new String[userInfos.length() + 1];
						sqls[0] = "delete from T_BINDER ";
						boolean includeDe = false;
						String firstDefId = null;
						for (int i = 0; i < userInfos.length(); i++) {
							JSONObject bindObj = userInfos.getJSONObject(i);
							//账号区分
							String account = "";
							String bindPhone= "";
							
							// getString throws when a key is absent, which abandons the whole
							// response; the table is untouched, because nothing is written until
							// after the loop.
							String love_star = bindObj.getString("love_star");
							
							String quick_contacter_count = bindObj.getString("quick_contacter_count");
							
							// bindPhone starts as the account, if there is one, and a non-empty
							// "phone" replaces it.
							if (bindObj.has("account")) {
								account = bindObj.getString("account");
								bindPhone = account;
							}
							
							if(!TextUtils.isEmpty(bindObj.getString("phone"))) {
								bindPhone = bindObj.getString("phone");
							}
							
							// Each inserted row gets a fresh UUID as its ID, and the
							// default-marking update refers to that same ID.
							id = Access.getUUID();
							String remote_items2 = bindObj.getString("remote_items2");
							// Single quotes in remote_items2 become double quotes so the value
							// fits inside the quoted literal; this field is not passed through
							// escapeSql.
							String remoteitems = remote_items2.replaceAll("'", "\"");
							
							// Every row is inserted with DEFAULT_BIND '0', an empty
							// BIND_REQUEST_FLAG and the current time in milliseconds as
							// CREATE_TIME.
							sqls[i + 1] = "insert into T_BINDER(ID,BINDER_NAME,BINDER_PHONE,BINDER_ACCOUNT,BINDER_ID,BIND_STATUS,HEAD_PHOTO,CREATE_TIME,DEFAULT_BIND,BIND_REQUEST_FLAG,APPLY_ID,REMOTE_ITEMS,LOVE_STAR,QUICK_CONTACTER_COUNT) values('"
									+ id
									+ "','"
									+ escapeSql(bindObj.getString("remark")) + "','" + escapeSql(bindPhone)
									+ "','" + escapeSql(account) + "','"
									+ escapeSql(bindObj.getString("parent_id")) + "','"
									+ escapeSql(bindObj.getString("status")) + "','"
									+ escapeSql(bindObj.getString("head_photo")) + "','"
									+ System.currentTimeMillis() + "','" + "0" + "','"
									+ "','"
									+ escapeSql(bindObj.getString("apply_id")) + "','" 
									+ remoteitems + "','" 
									+ escapeSql(love_star) + "','" 
									+ escapeSql(quick_contacter_count)
									+ "')";
							// When the cached parent ID matches this entry and its status is "1",
							// this row becomes the default and includeDe records that the cached
							// member is still bound.
							if(!"".equals(PreferenceUtil.getParentID(this))) { //当缓存的getParentID有数据
								if (bindObj.getString("parent_id").equals(PreferenceUtil.getParentID(this)) && "1".equals(bindObj.getString("status"))) {
									updateDefaulteBindID = "update T_BINDER set DEFAULT_BIND='1'"
											+ " where ID='" + id + "'";
									includeDe = true;
							}
						}
							// The first entry with status "1" is kept as the fallback default.
							if("1".equals(bindObj.getString("status")) && firstDefId == null) {
								firstDefId = bindObj.getString("parent_id");
								flagID = id;
							}
					}
						
						// If the cached member was not found, the first bound entry is cached and
						// marked default, and with no bound entry the cache is cleared. Example:
						// cached "A" with bound entries B and C caches B and marks B's row.
						if(!includeDe) { //数据更新后 包含缓存ID的 return true  不然为 false
							if(firstDefId != null) {
								PreferenceUtil.setParentID(MainActivity.this, firstDefId);
								updateDefaulteBindID = "update T_BINDER set DEFAULT_BIND='1'"
										+ " where ID='" + flagID + "'";
							} else {
								PreferenceUtil.setParentID(MainActivity.this, "");
							}
						}
						
						// The default update runs only after the delete-and-insert batch succeeds;
						// restdata then drops the pending statement.
						if (Access.cudDB(sqls)) {
							if(updateDefaulteBindID != null) {
								Access.cudDB(updateDefaulteBindID);
							}
							restdata();
						}
					} else if (userInfos.length() == 0) { //数据库已经删除到最后一条
						String clearDataSQL = "delete from T_BINDER";
						if (Access.cudDB(clearDataSQL)) {
							//如果绑定人数为0时清空ID
							PreferenceUtil.setParentID(MainActivity.this, "");
							restdata();
						}
					}
				} else if ("1".equalsIgnoreCase(retCode)) {
					
				} else if ("100".equals(retCode)) {
					mProcessBusy.processReturn100(retCode);
				}
			} catch (JSONException e) {
			}
		}
	}
	
	private void restdata() {
		updateDefaulteBindID = null;
		flagID = "";
	}
	
	/**
	 * 初始化提醒问题
	 *
	 * @Title: initMessageState
	 * @param state
	 * @return void
	 */
	public void initMessageState(String state) {
		// The state string is tested by substring, so "remotefamily" shows both badges and ""
		// hides both.
		if (state.contains("remote")) {
			bvRemote.show();
		} else {
			bvRemote.hide();
		}
		if (state.contains("family")) {
			bvFamily.show();
		} else {
			bvFamily.hide();
		}
		// Pending unbound rows force the remote badge on whatever the state says. The title badge
		// appears only when the current title equals the fixed string; with any other title it is
		// left as it was.
		if (getUnBind()) {
			bvRemote.show();
			if (getTitleTextStr().equals("关爱")) {
				bvLbtn.show();
			}
		} else {
			bvLbtn.hide();
		}
	}
	
	/**
	 * 判断是否有未绑定的信息
	 *
	 * @Title: getUnBind
	 * @return Boolean
	 */
	private Boolean getUnBind() {
		// Scans every row; it returns true if any row has BIND_STATUS "0" and an empty
		// BINDER_NAME. It overwrites dataList.
		dataList = Access.getListMap("select * from T_BINDER");
		Boolean mark = false;
		if(dataList != null) {
			int size = dataList.size();
			if(size > 0) {
				for(int i =0; i<size; i++) {
					Map<String, String> map = dataList.get(i);
					if (map.get("BIND_STATUS").equals("0")
							&& TextUtils.isEmpty(map.get("BINDER_NAME"))) {
						mark = true;
					}
				}
			}
		}
		
		return mark;
	}

	@Override
	public void showRedPoint(ArrayList<String> items) {
		
		String red = "";
		
		// Null or empty items hide both tab badges, subject to the unbound check in
		// initMessageState.
		if(items == null || items.size() == 0) {
			initMessageState("");
		} else {
			// Items found in haveFunction collapse into a single "remote", and other items are
			// appended as they are. Example: ["SOS","family","track"] gives "remotefamily".
			for (int i = 0; i < items.size(); i++) {
				if(haveFunction.contains(items.get(i))) {
					if(!red.contains("remote")) {
						red += "remote";
					}
				} else{
					red += items.get(i);
				}
			}
			
			initMessageState(red);
		}
	}
}
