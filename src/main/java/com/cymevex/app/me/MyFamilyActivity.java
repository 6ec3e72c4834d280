/*
 * Shows the user's family bindings in two pull-to-refresh lists, confirmed entries (status "1")
 * and pending ones (status "0"), and lets the user open, confirm or remove them. A POST for the
 * bind list returns JSON, and onResponse rewrites the local T_BINDER table in one batch, marks one
 * row as the default bind and restarts loader 0. The load callback re-reads T_BINDER, splits the
 * rows into bindUserBeanList and unbindUserBeanList, and hands them to the two adapters; list
 * click positions are offset by one when indexing those lists. Pull-to-refresh, broadcasts and
 * onResume start another request, and result codes from child screens reload the local table. The
 * static isForeground flag is true between create or resume and the next pause, stop or destroy.
 */
package com.cymevex.app.me;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.cymevex.app.adapter.BindAdapter;
import com.cymevex.app.adapter.UnBindAdapter;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.db.BindColumns;
import com.cymevex.app.family.DetailFamilyActivity;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.qrcodescan.MipcaActivityCapture;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own row click listener, cursor loader callback, Volley listener for the bind-list
 * request and delete listener for both adapters; the removal request uses the separate
 * unBindListener and errorListener fields instead.
 */
public class MyFamilyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>,
		Response.Listener<String>, Response.ErrorListener,
		BindAdapter.onDeleteListener ,UnBindAdapter.onDeleteListener{

	/**
	 * Adapter for confirmed rows (status "1"), fed from bindUserBeanList after each load.
	 */
	private BindAdapter mBindAdapter;
	/**
	 * Adapter for pending rows (status "0"), fed from unbindUserBeanList after each load.
	 */
	private UnBindAdapter mUnBindAdapter;

	private Context context;
	private DropDownRefreshListView mBindListView;
	private DropDownRefreshListView mUnBindListView;
	/**
	 * Rows of T_BINDER as column-name maps, refilled by both getBindStatus and onLoadFinished.
	 */
	private List<Map<String, String>> dataList;
	private View unbindlist_interval;

	private View bindlist_interval;

	private TextView unbindlist_title;
	private TextView bindlist_title;

	private Map<String, String> map;
	private String userID;

	private LinearLayout bindLayout;

	/**
	 * Request code for the QR scan screen opened from the title's right button.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1001;
	/**
	 * Child screens return this code or DELETE_DATE_RESULT_CODE to make onActivityResult reload
	 * the local table.
	 */
	public static final int EDIT_DATE_RESULT_CODE = 124;

	public static final int DELETE_DATE_RESULT_CODE = 125;

	private String id;
	/**
	 * Pending UPDATE that marks one T_BINDER row as the default bind; built in onResponse, run
	 * only after the batch write succeeds, and cleared by restdata.
	 */
	private String updateDefaulteBindID = null;
	/**
	 * Local row ID of the first confirmed entry in the latest response, used as the fallback
	 * default.
	 */
	private String flagID;
	public static boolean isForeground = false;

	private IntentFilter filter;
	/**
	 * Account maps collected from the latest bind list; cleared at the start of each non-empty
	 * response.
	 */
	private List<Map<String, String>> data;
	private ArrayList<BindUserBean> bindUserBeanList;
	private ArrayList<BindUserBean> unbindUserBeanList;

	public static final int OPERATE_BROWER_FLAG = 1;
	public static final int OPERATE_EDIT_FLAG = 2;
	/**
	 * Only onBackPressed and an empty load reset this to browse mode.
	 */
	private int currentOperateFlag = OPERATE_BROWER_FLAG;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
	 * activity.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, MyFamilyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family);
		setTitleText(R.string.my_family);
		setRightTitleBg(R.drawable.add_friend);
		isForeground = true;
		context = this;
		data = new ArrayList<Map<String, String>>();

		findView();
		initData();
		setclick();

		// Loads the rows already stored in T_BINDER, so the lists fill before the network reply
		// arrives.
		getLoaderManager().restartLoader(0, null, this);

		filter = new IntentFilter();
		filter.addAction("action.refresh.bindActivity");
		filter.addAction("brocast_action_request_bind");
		filter.addAction("action.remove.bind");
		filter.addAction("action.bind.success");

		// Registered here and unregistered in onDestroy; the two calls must stay paired or
		// unregisterReceiver throws.
		registerReceiver(myReceiver, filter);
		bindRequest();
	}

	private void findView() {

		mBindListView = (DropDownRefreshListView) findViewById(R.id.bindlist_lv);
		mUnBindListView = (DropDownRefreshListView) findViewById(R.id.unbindlist_lv);
		unbindlist_interval = findViewById(R.id.unbindlist_interval);
		unbindlist_title = (TextView) findViewById(R.id.unbindlist_title);
		bindlist_interval = findViewById(R.id.bindlist_interval);
		bindlist_title = (TextView) findViewById(R.id.bindlist_title);

		// The returned id is discarded here.
		PreferenceUtil.getId(mContext);
		mBindAdapter = new BindAdapter(this, true);
		mUnBindAdapter = new UnBindAdapter(this);

		mBindListView.setAdapter(mBindAdapter);
		mUnBindListView.setAdapter(mUnBindAdapter);
		mBindAdapter.setOnDeleteListener(this);
		mUnBindAdapter.setOnDeleteListener(this);

		// Confirming a bound entry opens its detail screen with isBind set and the entry's account
		// and phone.
		mBindAdapter.ConfirmBtnClick(new BindAdapter.ConfirmOnClickListener() {
			@Override
			public void confirm(String account, String phone) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isBind", true);
				bundle.putString("account", account);
				bundle.putString("BINDER_PHONE", phone);
				jumpToPage(DetailFamilyActivity.class, bundle, false, 0);
			}

		});
		// A true state opens the add-family screen to confirm the pending entry; false sends a
		// removal request for that phone number.
		mUnBindAdapter.ConfirmBtnClick(new UnBindAdapter.ConfirmOnClickListener() {

			@Override
			public void confirm(String account, String phone, Boolean state) {
				if(state){
					Bundle bundle = new Bundle();
					bundle.putString("isBinds", "确认绑定");
					bundle.putString("bindId", account);
					bundle.putString("BINDER_PHONE", phone);
					jumpToPage(AddFamilyACtivity.class, bundle, false, 0);
				}else{
					unBind(phone);
				}
				
			}

		});

		bindUserBeanList = new ArrayList<BindUserBean>();
		unbindUserBeanList = new ArrayList<BindUserBean>();

	}

	private void setclick() {
		mBindListView.setOnItemClickListener(this);

		mUnBindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,

			int position, long id) {
				// The click position is one higher than the index in unbindUserBeanList, so
				// position 1 maps to element 0.
				BindUserBean unbindUserBean = unbindUserBeanList
						.get(position - 1);
				// A pending entry whose apply_id is not the current user's id only shows a prompt
				// to confirm the binding first; any other click does nothing.
				if (!unbindUserBean.getApply_id().equals(
						PreferenceUtil.getId(context))
						&& "0".equals(unbindUserBean.getBindStatus())) {
					showMessage("请先确认绑定");
				}
			}
		});
		mBindListView
				.setonRefreshListener(new DropDownRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// The spinner stops at once when there is no network or no active bind id;
						// otherwise onResponse or onErrorResponse stops it.
						if (!checkInternet()) {
							mBindListView.onRefreshComplete();
						} else if (!TextUtils.isEmpty(getId())) {
							bindRequest();
						} else {
							mBindListView.onRefreshComplete();
						}

					}
				});
		mUnBindListView
				.setonRefreshListener(new DropDownRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (!checkInternet()) {
							mUnBindListView.onRefreshComplete();
						} else if (!TextUtils.isEmpty(getId())) {
							bindRequest();
						} else {
							mUnBindListView.onRefreshComplete();
						}

					}
				});

		bindRequest();
	}

	/**
	 * Splits the stored active-bind string on commas and returns the middle field only when there
	 * are exactly three fields, e.g. "a,b,c" gives "b" while "a,b" or an empty preference gives
	 * "".
	 */
	@Override
	public String getId() {
		String strId = PreferenceUtil.getBindActive(this);
		String[] temp;
		if (TextUtils.isEmpty(strId)) {
			return "";
		}
		temp = strId.split(",");
		if (temp.length == 3) {
			return temp[1];
		} else {
			return "";
		}
	}

	/**
	 * Posts the current user id plus the common parameters added by addVolComm; the reply goes to
	 * this activity's onResponse or onErrorResponse.
	 */
	private void bindRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", PreferenceUtil.getId(mContext));

		HttpClientUtil.addVolComm(this, map);
		String url = "http://server.example:8090/yunTP/api/userbind/bind_list";
		HttpClientUtil.httpPostForNormal(url, map, this, this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so either code reloads the lists whatever request
		// started the child screen.
		if (resultCode == EDIT_DATE_RESULT_CODE
				|| resultCode == DELETE_DATE_RESULT_CODE) {
			getLoaderManager().restartLoader(0, null, this);

		}
	}

	@Override
	public void onBackPressed() {

		// In edit mode the first back press only returns to browse mode; in browse mode it closes
		// the screen.
		if (currentOperateFlag == OPERATE_EDIT_FLAG) {
			currentOperateFlag = OPERATE_BROWER_FLAG;
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_right_text:
			jumpToPage(MipcaActivityCapture.class, null, true, SCANNIN_GREQUEST_CODE);
			break;


		case R.id.exit:
			// When the launching intent carries flag "1", MainActivity is opened at page index 3
			// before this screen finishes.
			String flag = getIntent().getStringExtra("flag");
			if ("1".equals(flag)) {
				Bundle bundle = new Bundle();
				bundle.putInt("currentItem", 3);
				jumpToPage(MainActivity.class, bundle, false, 0);
			}

			finish();
			break;
		}

	}

	private void initData() {

		userID = PreferenceUtil.getId(context);

	}

	/**
	 * Builds one character per T_BINDER row, "0" or "1" by BIND_STATUS, skipping other statuses;
	 * e.g. statuses 1, 0, 2 give "10", and no rows give "". Callers only test which characters it
	 * contains.
	 */
	private String getBindStatus() {

		String mark = "";
		dataList = Access.getListMap("select * from T_BINDER");

		if (dataList != null) {
			int size = dataList.size();

			if (size > 0) {
				for (int i = 0; i < size; i++) {

					Map<String, String> map = dataList.get(i);

					map.get("BIND_STATUS");
					
					if (map.get("BIND_STATUS").equals("0")) {
						mark += "0";						
					} else if (map.get("BIND_STATUS").equals("1")) {
						mark += "1";
					}
				}
			}
		}
		return mark;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setRightTitleGone();
		// Undoes the registration made in onCreate and clears the foreground flag.
		unregisterReceiver(myReceiver);
		isForeground = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same rule as the pending list: another user's unconfirmed entry only shows a prompt.
		// Otherwise the entry's name, phone, photo, id, account and zero-based index open
		// DetailFamilyActivity with request code 111.
		BindUserBean bindUserBean = bindUserBeanList.get(position - 1);
		if (!bindUserBean.getApply_id().equals(
				PreferenceUtil.getId(context))&& "0".equals(bindUserBean.getBindStatus())) {
			showMessage("请先确认绑定");
		}else{

		Bundle band = new Bundle();
		band.putString("BINDER_NAME",
				bindUserBeanList.get(position - 1).getBindName());
		band.putString("BINDER_PHONE",
				bindUserBeanList.get(position - 1).getBindPhone());

		band.putString("HEAD_PHOTO",
				bindUserBeanList.get(position - 1).getHeadPhoto());
		band.putString("BINDER_ID",
				bindUserBeanList.get(position - 1).getBindID());

		bindUserBeanList.get(position - 1).getHeadPhoto();
		String account = bindUserBeanList.get(position - 1).getAccount();
		band.putString("account", account);
		band.putInt("position", position - 1);
		Intent intent = new Intent();
		intent.putExtras(band);
		intent.setClass(context, DetailFamilyActivity.class);
		startActivityForResult(intent, 111);
	}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Clears the pending default-bind state so a failed request leaves nothing to apply later,
		// then stops both spinners.
		restdata();
		mBindListView.onRefreshComplete();
		mUnBindListView.onRefreshComplete();
		showMessage("刷新绑定列表失败...");
	}

	private void restdata() {
		updateDefaulteBindID = null;
		flagID = "";
	}

	// Doubles single quotes so values can sit inside SQL string literals
	private static String sqlEscape(String value) {
		// Keeps a value inside a quoted SQL literal, e.g. O'Neil becomes O''Neil; null passes
		// through and is then concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onResponse(String result) {
		// A null or empty body skips all parsing, but the spinners still stop and the headers
		// still update below.
		if (result != null && !result.equalsIgnoreCase("")) {
			try {
				JSONObject obj = new JSONObject(result);
				String retCode = obj.getString("ret_code");
				JSONArray userInfos;
				// Only ret_code "0" changes local data; any other code leaves T_BINDER as it is.
				if ("0".equalsIgnoreCase(retCode)) {
					Log.d("ygl", "obj==" + obj);
					userInfos = obj.getJSONArray("bindlist");
					if (userInfos != null && userInfos.length() > 0) {
						String sql;
						// Index 0 holds the DELETE that empties the table and record i goes to i +
						// 1, so each array is one longer than the list.
						String[] sqls = new String[userInfos.length() + 1];
						String[] sqlsgv = new String[userInfos.length() + 1];
						sqls[0] = "delete from T_BINDER";
						sqlsgv[0] = "delete from T_BINDERGV";
						boolean includeDe = false;

						String firstDefId = null;
						data.clear();
						for (int i = 0; i < userInfos.length(); i++) {
							JSONObject bindObj = userInfos.getJSONObject(i);
							String headUrl = "";
							if (bindObj.has("head_photo")) {
								headUrl = bindObj.getString("head_photo");
							}

							String account = "";
							String callremind_status = bindObj
									.getString("callremind_status");
							String love_star = bindObj.getString("love_star");
							String quick_contacter_count = bindObj
									.getString("quick_contacter_count");

							String bindPhone = "";
							// The account is used as the phone unless a non-empty phone field
							// follows, which overrides it.
							if (bindObj.has("account")&&!TextUtils.isEmpty(bindObj.getString("account"))) {
								account = bindObj.getString("account");
								bindPhone = account;
								map = new HashMap<String, String>();
								map.put("account", account);
								data.add(map);
							}
							if(!TextUtils.isEmpty(bindObj.getString("phone")))
							{
								bindPhone = bindObj.getString("phone");
							}

							String remote_items2 = bindObj
									.getString("remote_items2");
							// Turns single quotes into double quotes so the JSON text cannot end
							// the quoted SQL literal it is placed in.
							String remoteitems = remote_items2.replaceAll("'",
									"\"");
							// One fresh UUID per record serves as its ID in both insert statements
							// and as the target of the default-bind UPDATE.
							id = Access.getUUID();
							sqlsgv[i + 1] = "insert into T_BINDERGV(ID,REMOTE_ITEMS,BINDER_ID) values('"
									+ id
									+ "','"
									+ remoteitems
									+ "','"
									+ sqlEscape(bindObj.getString("parent_id")) + "')";
							sql = "insert into T_BINDER(ID,BINDER_NAME,BINDER_PHONE,BINDER_ACCOUNT,BINDER_ID,"
									+ "BIND_STATUS,HEAD_PHOTO,CREATE_TIME,"
									+ "DEFAULT_BIND,BIND_REQUEST_FLAG,APPLY_ID,CALLREMIND_STATUS,LOVE_STAR,REMOTE_ITEMS,QUICK_CONTACTER_COUNT)"
									+ " values('"
									+ id
									+ "','"
									+ sqlEscape(bindObj.getString("remark"))
									+ "','"
									+ sqlEscape(bindPhone)
									+ "','"
									+ sqlEscape(account)
									+ "','"
									+ sqlEscape(bindObj.getString("parent_id"))
									+ "','"
									+ sqlEscape(bindObj.getString("status"))
									+ "','"
									+ sqlEscape(headUrl)
									+ "','"
									+ System.currentTimeMillis()
									+ "','"
									+ "0"
									+ "','"
									+ ""
									+ "','"
									+ sqlEscape(bindObj.getString("apply_id"))
									+ "','"
									+ sqlEscape(callremind_status)
									+ "','"
									+ sqlEscape(love_star)
									+ "','"
									+ remoteitems + "','" + sqlEscape(quick_contacter_count)+"')";
							sqls[i + 1] = sql;

							// The default is the confirmed row whose parent_id equals the stored
							// parent id; if several match, the last one wins.
							if (!TextUtils.isEmpty(PreferenceUtil.getParentID(this))
									&& bindObj.getString("parent_id").equals(
											PreferenceUtil.getParentID(this))) {
								if ("1".equals(bindObj.getString("status"))) {
									updateDefaulteBindID = "update T_BINDER set DEFAULT_BIND='1' where ID='"
											+ id + "'";
									includeDe = true;
								}
							}
							// Remembers the first confirmed row as a fallback default in case no
							// row matches the stored parent id.
							if ("1".equals(bindObj.getString("status"))
									&& firstDefId == null) {
								firstDefId = bindObj.getString("parent_id");
								flagID = id;
							}
						}

						// Without a match the first confirmed parent_id becomes the stored parent
						// id and its row the default; with no confirmed rows the stored parent id
						// is cleared.
						if (!includeDe) {
							if (firstDefId != null) {
								PreferenceUtil.setParentID(this, firstDefId);
								updateDefaulteBindID = "update T_BINDER set DEFAULT_BIND='1' where ID='"
										+ flagID + "'";
							} else {
								PreferenceUtil.setParentID(this, "");
							}
						}
						// The UPDATE runs only after the batch succeeds because the batch deletes
						// and reinserts every row, and the loader restart then shows the new rows.
						if (Access.cudDB(sqls)) {
							if (updateDefaulteBindID != null) {
								Access.cudDB(updateDefaulteBindID);
							}
							getLoaderManager().restartLoader(0, null, this);
							restdata();
						}

					} else if (userInfos.length() == 0) {
						String clearDataSQL = "delete from T_BINDER";
						if (Access.cudDB(clearDataSQL)) {
							PreferenceUtil.setParentID(this, "");
							restdata();
							getLoaderManager().restartLoader(0, null, this);
						}
					}
				} else if ("1".equalsIgnoreCase(retCode)) {
				} else if ("100".equals(retCode)) {
				}
			} catch (JSONException e) {
				Log.d("ygl", "JSONException" + e);
				showMessage("刷新绑定列表失败...");
			}
		}
		// Runs for every outcome, including a JSON error, so neither list is left in its
		// refreshing state.
		mBindListView.onRefreshComplete();
		mUnBindListView.onRefreshComplete();
		listTitleDiaplay();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries the bind content URI sorted by status descending, but onLoadFinished only uses
		// the cursor for a log count and reads the rows through Access instead.
		return new CursorLoader(this, BindColumns.CONTENT_URI, null, null,
				null, "BIND_STATUS desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Fresh lists on each load; rows whose status is neither "0" nor "1" appear in neither
		// list.
		bindUserBeanList = new ArrayList<BindUserBean>();
		unbindUserBeanList = new ArrayList<BindUserBean>();
		dataList = Access.getListMap("select * from T_BINDER");
		int size = dataList.size();
		BindUserBean bindUserBean;
		Log.d("ygl", "data" + data.getCount());
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				Map<String, String> map = dataList.get(i);
				bindUserBean = new BindUserBean();
				bindUserBean.setBindID(map.get("BINDER_ID"));
				bindUserBean.setBindName(map.get("BINDER_NAME"));
				bindUserBean.setBindPhone(map.get("BINDER_PHONE"));
				bindUserBean.setAccount(map.get("BINDER_ACCOUNT"));
				bindUserBean.setBindStatus(map.get("BIND_STATUS"));
				bindUserBean.setBindRequestFlag(map.get("BIND_REQUEST_FLAG"));
				bindUserBean.setCreateTime(map.get("CREATE_TIME"));
				bindUserBean.setId(map.get("ID"));
				bindUserBean.setHeadPhoto(map.get("HEAD_PHOTO"));
				bindUserBean.setDefaultBind(map.get("DEFAULT_BIND"));
				bindUserBean.setApply_id(map.get("APPLY_ID"));
				bindUserBean.setCallremind_status(map.get("CALLREMIND_STATUS"));
				bindUserBean.setLove_star(map.get("LOVE_STAR"));
				if (map.get("BIND_STATUS").equals("1")) {
					bindUserBeanList.add(bindUserBean);
				}
				if (map.get("BIND_STATUS").equals("0")) {
					unbindUserBeanList.add(bindUserBean);
				}
				listTitleDiaplay();
			}
		} else {
			// With no stored rows the screen falls back to browse mode.
			currentOperateFlag = OPERATE_BROWER_FLAG;
		}
		mBindAdapter.setList(bindUserBeanList);
		mUnBindAdapter.setList(unbindUserBeanList);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public void notifyDelete(String phone, int position) {
		// Uses the position as a direct index without the click offset, and get throws if it is
		// out of range; both adapters are then reset.
		if (bindUserBeanList.remove(bindUserBeanList.get(position))) {
			mBindAdapter.setList(bindUserBeanList);
			mUnBindAdapter.setList(unbindUserBeanList);
		}
	}

	/**
	 * Each handled action starts a new network request and also reloads the rows already stored.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();

			if (actionStr.equals("brocast_action_request_bind")) {
				bindRequest();
				getLoaderManager().restartLoader(0, null, MyFamilyActivity.this);
			} else if (actionStr.equals("action.refresh.bindActivity")) {

				bindRequest();

				getLoaderManager().restartLoader(0, null, MyFamilyActivity.this);
			} else if (actionStr.equals("action.bind.success")) {

				bindRequest();

				getLoaderManager().restartLoader(0, null, MyFamilyActivity.this);
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the same view setup, listeners and requests again on every resume, then reloads
		// stored rows and updates the section headers.
		findView();
		setclick();
		initData();
		notifyRefresh();
		getLoaderManager().restartLoader(0, null, this);
		isForeground = true;
		listTitleDiaplay();
	}

	@Override
	protected void onPause() {

		super.onPause();
		isForeground = false;
	}

	@Override
	public void notifyRefresh() {
		// Called from onResume and also reachable through the base class contract; it simply
		// requests the bind list again.
		bindRequest();
	}

	@Override
	protected void onStop() {

		super.onStop();
		isForeground = false;
	}

	private void listTitleDiaplay() {
		// Shows each section header and its divider only when T_BINDER holds at least one row with
		// that status.
		String mark = getBindStatus();
		if (mark.contains("0")) {
			unbindlist_interval.setVisibility(View.VISIBLE);
			unbindlist_title.setVisibility(View.VISIBLE);
		} else {
			unbindlist_interval.setVisibility(View.GONE);
			unbindlist_title.setVisibility(View.GONE);
		}
		if (mark.contains("1")) {
			bindlist_interval.setVisibility(View.VISIBLE);
			bindlist_title.setVisibility(View.VISIBLE);
		} else {
			bindlist_interval.setVisibility(View.GONE);
			bindlist_title.setVisibility(View.GONE);
		}
	}

	// 取消绑定
	private void unBind(String phone) {
		// Posts the phone as "number" to the removal endpoint; the reply goes to unBindListener
		// and errorListener, not to this activity's own callbacks.
		Map<String, String> map = new HashMap<String, String>();
		map.put("number", phone);
		HttpClientUtil.addVolComm(this, map);
		String url = "http://server.example:8090/yunTP/api/userbind/remove_bind";
		HttpClientUtil.httpPostForNormal(url, map, unBindListener,
				errorListener, null);
	}

	/**
	 * ret_code 0 runs the local delete and, if it succeeds, requests the list again; 100 is
	 * silent; any other code, a missing ret_code, a null body or bad JSON shows the failure
	 * message.
	 */
	Response.Listener<String> unBindListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			String sql;
			try {
				if (result != null) {
					Log.i("UnbindTaskResult", result);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("ret_code")) {
						int ret_code = jsonObject.getInt("ret_code");
						if (ret_code == 0) {
							sql = "delete FROM T_binder WHERE BINDER_ACCOUNT IN ()";
							if (!Access.cudDB(sql)) {

								showMessage("取消失败~~");
							} else {
								bindRequest();
								showMessage("取消成功");
							}
						} else if (100 == ret_code) {

						} else {
							showMessage("取消失败~~");
						}

					} else {

						showMessage("取消失败~~");
					}
				} else {

					showMessage("取消失败~~");
				}
			} catch (JSONException e) {

				e.printStackTrace();
				showMessage("取消失败~~");
			}
		}

	};

	/**
	 * Closes any progress dialog and shows the same generic error message for every Volley error
	 * type.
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
			showMessage(MyFamilyActivity.this.getString(R.string.error));
		}
	};

}
