/*
 * Shows the parent's phonebook as a sorted, letter-indexed list and keeps a local contacts table
 * in step with a server. Each resume or pull-down refresh posts a query. getContactsListener
 * merges the reply into the database in three passes (add, delete, edit), then getData reloads the
 * local lists, sortContacts builds sort letters and the temporaryList snapshot, and the adapter is
 * redrawn. Typing filters that snapshot through filterData, and item clicks open the editor with
 * the tapped row's fields. syncContacts uploads local changes, and back or exit prompts to sync
 * while changes are pending, unless myReceiver has flagged an unbind.
 */
package com.cymevex.app.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.landenia.app.cascade.model.SortModel;
import com.cymevex.app.adapter.SortAdapter;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.customview.MyClearEditText;
import com.cymevex.app.data.ResolveContacts;
import com.cymevex.app.db.ContactDataBaseHelper;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.ChineseToEnglish;
import com.cymevex.app.utils.NetConnection;
import com.cymevex.app.utils.PinYin;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.SideBar;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonebookActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Tag passed with the upload request in syncContacts.
	 */
	private static final String TAG = PhonebookActivity.class.getSimpleName();
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private MyClearEditText mClearEditText;
	private com.cymevex.app.utils.PinyinComparator pinyinComparator;
	private DropDownRefreshListView mContactsListView;
	private Button rightTitle;
	private ImageView syncBtn; 
	private Context mContext;
	private TextView null_people;
	/**
	 * Parent ID read once in onCreate and used as the key for every database query and insert
	 * here, while request maps reread it from preferences.
	 */
	private String panrenId;
	private TextView null_contacts;
	private LinearLayout phonebook;
	private String actionStr = "";
	/**
	 * Set true by myReceiver on the unbind broadcast and never reset in this class; once true,
	 * syncContacts and both sync dialogs upload nothing.
	 */
	private boolean removeBind = false;

	public ContactsChangeReceiver watcherReceiver = null;

	/**
	 * Starts at 2 and is set to 1 when the list shows empty or the search box is tapped.
	 */
	int flag = 2;

	/**
	 * Rows from queryData(panrenId, true); used as the reference set during the server merge and
	 * compared by size with listContacts on exit.
	 */
	ArrayList<SortModel> listAllContacts = new ArrayList<SortModel>();
	/**
	 * Rows from queryData(panrenId, false); this is the adapter's backing list, so it is always
	 * refilled in place rather than replaced.
	 */
	private ArrayList<SortModel> listContacts = new ArrayList<SortModel>();
	/**
	 * Scratch result of filledData, copied back into listContacts.
	 */
	private ArrayList<SortModel> listSortContacts = new ArrayList<SortModel>();
	/**
	 * Sorted copy of listContacts that filterData searches, so a search never alters listContacts
	 * itself.
	 */
	private ArrayList<SortModel> temporaryList = new ArrayList<SortModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rem_phonebook);
		setTitleText(R.string.phonebook);

		mContext = PhonebookActivity.this;
		panrenId = PreferenceUtil.getParentID(mContext);
		findView();
		initEven();
		// Registered here and unregistered in onDestroy, so an unbind can be noticed at any time
		// while this activity exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.remove.bind");
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initEven() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					// The adapter gives the first row with the touched sort letter, or -1 if none;
					// list positions run one ahead of data indices (onItemClick subtracts one), so
					// one is added before selecting.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						mContactsListView.setSelection(position + 1);
					}
				}
			}
		});

		mContactsListView.setonRefreshListener(new DropDownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Refresh hides the search cursor and re-queries the server; the empty notice
				// stays hidden until sortContacts decides again.
				mClearEditText.setCursorVisible(false);
				requestServer();
				null_people.setVisibility(View.GONE);
			}
		});

		mContactsListView.setOnItemClickListener(this);
		// Keeps the keyboard hidden when the screen opens, so it appears only once the search box
		// is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mClearEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mClearEditText.setCursorVisible(true);
				flag = 1;
			}
		});

		mClearEditText.setOnCleanButtonListener(new MyClearEditText.OnCleanButtonListener() {
			@Override
			public void onClick() {
				// Clearing the box re-enables pull-down refresh, which filterData turns off while
				// the filter text is non-empty.
				mContactsListView.setRefreshable(true);
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke re-filters from the full snapshot, so deleting characters widens
				// the result again.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key only hides the keyboard, since filtering already ran per
				// keystroke; true is returned for every action, so each one is consumed here.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return true;
			}
		});
	}

	private void sortContacts() {

		WindowManager manager = getWindowManager();
		SideBar.getSreenSize(manager);
		// 用于数据筛选、排序
		if (listContacts != null) {
			// filledData leaves out rows with no derivable sort key, so listContacts may shrink;
			// it is refilled in place to keep the adapter's reference valid.
			listSortContacts = filledData(listContacts);
			listContacts.clear();
			listContacts.addAll(listSortContacts);
		}
		if (listContacts != null && listContacts.size() > 0) {
			// Sorting happens before the snapshot is taken, so both the list and later searches
			// start from ordered rows.
			Collections.sort(listContacts, pinyinComparator);
			// temporaryList is refreshed when contacts exist. An empty result empties the
			// snapshot.
			temporaryList.clear();
			temporaryList.addAll(listContacts);
			null_people.setVisibility(View.GONE);
		} else {
			temporaryList.clear();
			null_people.setVisibility(View.VISIBLE);
			flag = 1;
		}
	}

	/**
	 * Reloads both lists from the database, then sorts and redraws; called after each successful
	 * merge or upload so the screen shows what was written.
	 */
	private void getData() {
		listContacts.clear();
		listContacts.addAll(ContactDataBaseHelper.getInstance(mContext).queryData(panrenId, false));
		listAllContacts.clear();
		listAllContacts.addAll(ContactDataBaseHelper.getInstance(mContext).queryData(panrenId, true));
		sortContacts();
		getAdapterRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// filterDateList is reset so a click before any typing reads from listContacts; a filter
		// still in the box is reapplied, and the server is queried on every resume.
		filterDateList = new ArrayList<SortModel>();
		String contentText = mClearEditText.getText().toString();
		if (!TextUtils.isEmpty(contentText)) {
			filterData(contentText);
		}
		requestServer();
	}

	/**
	 * Registers ContactsChangeReceiver on mContext for the add, edit and delete actions it checks
	 * in onReceive.
	 */
	public void register() {
		watcherReceiver = new ContactsChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cymevex.app.contacts.add");
		intentFilter.addAction("com.cymevex.app.contacts.edit");
		intentFilter.addAction("com.cymevex.app.contacts.delete");
		mContext.registerReceiver(watcherReceiver, intentFilter);
	}

	private void findView() {

		pinyinComparator = new com.cymevex.app.utils.PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		rightTitle = (Button) findViewById(R.id.title_right_text);
		rightTitle.setText("新建");
		rightTitle.setVisibility(View.VISIBLE);
		syncBtn = (ImageView) findViewById(R.id.sync);
		// The sync icon is routed to this activity's onClick, case R.id.sync.
		syncBtn.setOnClickListener(this);
		syncBtn.setVisibility(View.VISIBLE);

		sideBar.setTextView(dialog);
		mContactsListView = (DropDownRefreshListView) this.findViewById(R.id.remind_list_lv);

		null_contacts = (TextView) findViewById(R.id.null_contacts);

		phonebook = (LinearLayout) findViewById(R.id.phonebook); 
		
		mClearEditText = (MyClearEditText) this.findViewById(R.id.filter_edit);
		null_people = (TextView) this.findViewById(R.id.null_people);

		// The adapter holds listContacts itself; the list is still empty here, so the empty notice
		// shows until data arrives.
		adapter = new SortAdapter(this, listContacts);
		mContactsListView.setAdapter(adapter);

		if (listContacts != null && listContacts.size() > 0) {
			null_people.setVisibility(View.GONE);
		} else {
			null_people.setVisibility(View.VISIBLE);
			flag = 1;
		}
	}

	/**
	 * Posts parent_id plus the common fields from addVolComm; without a network it ends the
	 * pull-down refresh so the list is not left spinning.
	 */
	public void requestServer() {
		if (NetConnection.isNetworkAvailable(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("parent_id", PreferenceUtil.getParentID(mContext));
			HttpClientUtil.addVolComm(mContext, map);
			HttpClientUtil.httpPostForNormal(Constant.ContactsQueryURL, map, getContactsListener, errorListener, null);
		} else {
			mContactsListView.onRefreshComplete();
			showMessage("请先连接网络");
		}

	}

	Response.Listener<String> getContactsListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			// Any earlier progress is closed and a loading one shown for the merge; each branch
			// below closes it again.
			closeProgress();
			showProgress(getString(R.string.loading_data));
			if (result != null && !result.equalsIgnoreCase("")) {
				try {
					JSONObject obj = new JSONObject(result);
					String retCode = obj.getString("ret_code");
					// Both lists are reloaded from the database before merging, so comparisons use
					// the table's current state rather than what is on screen.
					listContacts.clear();
					listContacts.addAll(ContactDataBaseHelper.getInstance(mContext).queryData(panrenId, false));
					listAllContacts.clear();
					listAllContacts.addAll(ContactDataBaseHelper.getInstance(mContext).queryData(panrenId, true));
					String allservid = allServid(listAllContacts); // 数据库返回的总的serv_id

					if ("0".equals(retCode)) {
						ArrayList<SortModel> serverList = ResolveContacts.AnalyticalJsonArray(result);
						// With no visible local rows, the table is wiped and rebuilt from the
						// server list alone; only this branch cuts names, keeping the first 8
						// characters, so a 10-character name keeps characters 0 to 7.
						if (listContacts.size() == 0) {
							ContactDataBaseHelper.getInstance(mContext).clearFeedTable();
							for (int i = 0; i < serverList.size(); i++) {
								String name;
								if (serverList.get(i).getName().length() > 8) {
									name = serverList.get(i).getName().substring(0, 8);
								} else {
									name = serverList.get(i).getName();
								}
								ContactDataBaseHelper.getInstance(mContext).addContact(name,
										serverList.get(i).getPhone(), serverList.get(i).getServ_id(), 0,
										serverList.get(i).getTimesTemp(), panrenId);
							}
						} else {
							// 第一次add
							if (!serverList.isEmpty()) { // 服务端有数据
								for (int i = 0; i < serverList.size(); i++) {
									int servID = serverList.get(i).getServ_id();
									String name = serverList.get(i).getName();
									// allservid ends with a comma, e.g. "12,30,"; the added
									// leading comma gives ",12,30," so ids match whole: servID 3
									// looks for ",3,", finds none and is added, while 30 finds
									// ",30," and is skipped.
									if (!("," + allservid).contains("," + servID + ",")) {

										ContactDataBaseHelper.getInstance(mContext).addContact(name,
												serverList.get(i).getPhone(), serverList.get(i).getServ_id(), 0,
												serverList.get(i).getTimesTemp(), panrenId);
									}
								}
							}
							// 第二次delete
							ArrayList<SortModel> arrList = allOperateType(listAllContacts); // 数据库中操作类型为0或2的记录
							// Those rows whose serv_id the server no longer returns are deleted.
							if (!arrList.isEmpty()) {
								for (int i = 0; i < serverList.size(); i++) {
									String servID = serverList.get(i).getServ_id() + "";
									for (int j = 0; j < arrList.size(); j++) {
										if (servID.equals(String.valueOf(arrList.get(j).getServ_id()))) {
											arrList.remove(j);
										}
									}
								}
								for (int j = 0; j < arrList.size(); j++) {
									// Deletion uses the local row id copied by allOperateType,
									// since that copy holds only serv_id and id.
									ContactDataBaseHelper.getInstance(mContext).deleteContact(arrList.get(j).getId());
								}
							}
							// 第三次edit
							for (int i = 0; i < serverList.size(); i++) {
								int servID = serverList.get(i).getServ_id();
								String name = serverList.get(i).getName();
								for (int j = 0; j < listAllContacts.size(); j++) {
									// A server row overwrites the local row with the same serv_id
									// only when its timestamp is strictly larger, e.g. 500 against
									// 400 updates while 400 against 400 does not; the stored
									// timestamp is the current time, not the server's.
									if (servID == listAllContacts.get(j).getServ_id()
											&& Long.parseLong(serverList.get(i).getTimesTemp()) > Long
													.parseLong(listAllContacts.get(j).getTimesTemp())) {
										ContactDataBaseHelper.getInstance(mContext).UpdateContact(name,
												serverList.get(i).getPhone(), listAllContacts.get(j).getId(),
												serverList.get(i).getServ_id(), 0,
												System.currentTimeMillis() + "", panrenId);
									}
								}
							}
						}
						// getData reloads, sorts and redraws, and through getAdapterRefresh also
						// ends the pull-down refresh.
						closeProgress();
						getData();
					} else if ("100".equals(retCode)) {
						// Return code "100" is handed to mProcessBusy. Any other non-zero code
						// only closes the progress here.
						mProcessBusy.processReturn100(retCode);
					}
					// Every non-zero code, including 100, ends progress and refresh here; for code
					// 0 getData already did so.
					if (!"0".equals(retCode)) {
						closeProgress();
						mContactsListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					// A reply that is not JSON or has no ret_code ends the refresh and shows the
					// same network message as an empty reply.
					closeProgress();
					mContactsListView.onRefreshComplete();
					showMessage(getString(R.string.network_anomaly));
				}
			} else {
				closeProgress();
				mContactsListView.onRefreshComplete();
				showMessage(getString(R.string.network_anomaly));
			}
		}
	};

	/**
	 * Handles the upload reply: on code 0 the server's list replaces the whole table, the screen
	 * is reloaded through getData, and the activity stays open.
	 */
	Response.Listener<String> addShortListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			closeProgress();
			mContactsListView.onRefreshComplete();
			if (result != null && !result.equalsIgnoreCase("")) {
				try {
					JSONObject obj = new JSONObject(result);
					String retCode = obj.getString("ret_code");
					if ("0".equals(retCode)) {

						ArrayList<SortModel> list = ResolveContacts.AnalyticalJsonArray(result);
						ContactDataBaseHelper.getInstance(mContext).clearFeedTable();
						for (int i = 0; i < list.size(); i++) {
							ContactDataBaseHelper.getInstance(mContext).addContact(list.get(i).getName(),
									list.get(i).getPhone(), list.get(i).getServer_id(), 0, list.get(i).getTimesTemp(),
									panrenId);
						}
						getData();
						showMessage("同步成功");
					} else if ("100".equals(retCode)) {
						mProcessBusy.processReturn100(retCode);
					}
				} catch (JSONException e) {
					showMessage(getString(R.string.network_anomaly));
				}
			} else {
				showMessage(getString(R.string.network_anomaly));
			}
		}
	};

	/**
	 * Copies each row into a new SortModel, leaving the inputs untouched, and assigns a sort
	 * letter: the first character of the name's pinyin, or of PinYin.getPinYin of the phone when
	 * the name yields none, upper-cased. A key starting with "z" gives "Z", one starting with "1"
	 * gives "#". Rows where neither name nor phone yields a key are left out of the result.
	 */
	private ArrayList<SortModel> filledData(ArrayList<SortModel> listSort) {

		ArrayList<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < listSort.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(listSort.get(i).getName());
			sortModel.setId(listSort.get(i).getId());
			sortModel.setPhone(listSort.get(i).getPhone());
			sortModel.setServ_id(listSort.get(i).getServ_id());
			sortModel.setUid(listSort.get(i).getUid());
			sortModel.setOperate_type(listSort.get(i).getOperate_type());
			sortModel.setTimesTemp(listSort.get(i).getTimesTemp());
			// 汉字转换成拼音
			String pinyin = ChineseToEnglish.getPingYin(listSort.get(i).getName());
			String phone = listSort.get(i).getPhone();
			if ((pinyin.equals("") || pinyin == null) && phone != null && !phone.equals("")) {
				pinyin = PinYin.getPinYin(phone);
			}
			if (pinyin.equals("") || pinyin == null) {
			} else {
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
		}
		return mSortList;
	}

	/**
	 * What the adapter shows during a search; onItemClick indexes into it when non-empty, and
	 * getAdapterRefresh and onResume reset it so clicks fall back to listContacts.
	 */
	private ArrayList<SortModel> filterDateList;

	private void filterData(String filterStr) {

		filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// With no filter, filterDateList is the snapshot itself, so the sort below reorders
			// temporaryList in place.
			filterDateList = temporaryList;
			mContactsListView.setRefreshable(true);
		} else {
			mContactsListView.setRefreshable(false);
			filterDateList.clear();
			for (SortModel sortModel : temporaryList) {
				String name = sortModel.getName();
				String phone = sortModel.getPhone();
				// A row matches when its phone contains the text, or else when its name contains
				// it or the name's pinyin starts with it; e.g. "13" matches phone "15913".
				if (phone.indexOf(filterStr.toString()) != -1 || phone.startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				} else if (name.indexOf(filterStr.toString()) != -1 || PinYin.getPinYin(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		if (adapter != null) { 
			adapter.updateListView(filterDateList);
		}
		// The notice text is set here because a search with no hits can happen even when contacts
		// exist.
		if (filterDateList.size() == 0) {
			null_people.setText("暂无任何联系人");
			null_people.setVisibility(View.VISIBLE);
		} else {
			null_people.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows listContacts unfiltered and resets the search result that onItemClick would read, then
	 * ends progress and pull-down refresh.
	 */
	public void getAdapterRefresh() {
		closeProgress();
		filterDateList = new ArrayList<SortModel>();
		adapter.updateListView(listContacts);
		mContactsListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		MyDialog myDialog;
		switch (v.getId()) {
		case R.id.title_right_text:
			jumpToPage(AddContactsActivity.class, null, false, 0);
			break;
		case R.id.exit:
			// Exit closes directly only when no visible row has a non-zero operate type and both
			// queries return the same number of rows; otherwise the dialog's first button closes
			// and the second syncs.
			if (judgeOperateType() && listAllContacts.size() == listContacts.size()) {
				finish();
			} else {
				myDialog = new MyDialog(mContext, "您还未同步修改的内容,\n是否同步?", "否", "是", new MyDialog.OnUnbindDialogListener() {

					@Override
					public void execute() {
						finish();
					}
				}, new MyDialog.OnUnbindDialogListener() {

					@Override
					public void execute() {
						// After an unbind nothing is uploaded; the activity closes after a notice.
						// A sync started here leaves the activity open.
						if (!removeBind) {
							syncContacts();
						} else {
							showMessage("老人解绑了");
							finish();
						}
					}
				});
				myDialog.show();
			}
			break;
		case R.id.sync:
			syncContacts();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		setRightTitleGone();
		super.onDestroy();
		// The shared database helper is closed as the activity ends, and myReceiver from onCreate
		// is removed.
		ContactDataBaseHelper.getInstance(mContext).close();
		unregisterReceiver(myReceiver);
	}

	/**
	 * Applies broadcast contact changes: an add re-queries the server, while a delete or edit
	 * patches listContacts in memory by serv_id, which defaults to -1 when the extra is absent,
	 * and redraws without writing to the database.
	 */
	public class ContactsChangeReceiver extends BroadcastReceiver {

		private String contactsAddAction = "com.cymevex.app.contacts.add";
		private String contactsDeleteAction = "com.cymevex.app.contacts.delete";
		private String contactsEditAction = "com.cymevex.app.contacts.edit";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(contactsAddAction)) {
				requestServer();
			} else if (action.equals(contactsDeleteAction)) {
				int serv = intent.getIntExtra("serv_id", -1);
				for (int i = 0; i < listContacts.size(); i++) {
					if (listContacts.get(i).getServ_id() == serv) {
						listContacts.remove(i);
					}
				}
				getAdapterRefresh();
			} else if (action.equals(contactsEditAction)) {
				int servUpdate = intent.getIntExtra("serv_id", -1);
				String nameUpdate = intent.getStringExtra("name");
				String phoneUpdate = intent.getStringExtra("phone");
				for (int i = 0; i < listContacts.size(); i++) {
					if (listContacts.get(i).getServ_id() == servUpdate) {
						listContacts.get(i).setName(nameUpdate);
						listContacts.get(i).setPhone(phoneUpdate);
					}
				}
				getAdapterRefresh();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SortModel sortModel;
		if (filterDateList != null && filterDateList.size() != 0) {
			// Positions are one greater than data indices, matching the side bar's +1; during a
			// search the row is read from the search result so the click opens the row actually
			// shown.
			sortModel = filterDateList.get(position - 1);
		} else {
			sortModel = listContacts.get(position - 1);
		}
		int ContactId = sortModel.getId();
		int uid = sortModel.getUid();
		String name = sortModel.getName();
		String num = sortModel.getPhone();
		int serverID = sortModel.getServ_id();
		int operate_type = sortModel.getOperate_type();
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("num", num);
		intent.putExtra("uid", uid);
		intent.putExtra("serv_id", serverID);
		intent.putExtra("operate_type", operate_type);
		intent.putExtra("contactID", ContactId);
		intent.putExtra("parentID", panrenId);
		intent.setClass(this, EditContactsActivity.class);
		startActivity(intent);
	}

	private List<SortModel> unSyncContacts = new ArrayList<SortModel>();

	/**
	 * Uploads the rows from queryUnSync as contacters_json together with the parent and user ids;
	 * the reply goes to addShortListener and failures to errorListener.
	 */
	public void syncContacts() {
		if (NetConnection.isNetworkAvailable(this)) {
			if (removeBind) {
				showMessage("老人解绑了");
			} else {
				showProgress(getString(R.string.sync_contacts));
				unSyncContacts = ContactDataBaseHelper.getInstance(mContext).queryUnSync(panrenId);
				String json = getJson(unSyncContacts);
				Map<String, String> map = new HashMap<String, String>();
				map.put("parent_id", PreferenceUtil.getParentID(mContext));
				map.put("user_id", PreferenceUtil.getId(mContext));
				map.put("contacters_json", json);
				HttpClientUtil.addVolComm(mContext, map);
				HttpClientUtil.httpPostUploadFileRequest(Constant.ChildContacts, null, map, addShortListener,
						errorListener, TAG);
			}
		} else {
			showMessage("请先连接网络");
		}
	}

	/**
	 * Serializes rows for upload with every value as a string. A row whose serv_id is -1 is sent
	 * with operate type 1 and an empty server_id, e.g. serv_id -1 with type 0 becomes
	 * {"server_id":"","operate_type":"1"}; other rows keep their own type. A JSONException ends
	 * the loop and the array built so far is returned.
	 */
	public String getJson(List<SortModel> list) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < list.size(); i++) {
				SortModel sortModel = list.get(i);
				String name = sortModel.getName();
				int operate_type = sortModel.getOperate_type();
				String phone = sortModel.getPhone();
				String server_id = sortModel.getServ_id() + "";
				String timestemp = sortModel.getTimesTemp();
				if (TextUtils.equals(server_id, "-1") || TextUtils.isEmpty(server_id)) {
					operate_type = 1;
					server_id = "";
				}
				JSONObject item = new JSONObject();
				item.put("name", String.valueOf(name));
				item.put("server_id", server_id);
				item.put("operate_type", operate_type + "");
				item.put("phone", String.valueOf(phone));
				item.put("timestemp", String.valueOf(timestemp));
				array.put(item);
			}
		} catch (JSONException e) {
		}
		return array.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyDialog myDialog;
		boolean flag;
		// Back is always consumed: it closes only when every visible row has operate type 0,
		// otherwise the same sync prompt as exit appears; unlike exit, the two list sizes are not
		// compared.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (judgeOperateType()) {
				finish();
			} else {
				myDialog = new MyDialog(mContext, "您还未同步修改的内容,\n是否同步?", "否", "是", new MyDialog.OnUnbindDialogListener() {
					@Override
					public void execute() {
						finish();
					}
				}, new MyDialog.OnUnbindDialogListener() {

					@Override
					public void execute() {
						if (!removeBind) {
							syncContacts();
						} else {
							showMessage("老人解绑了keydown");
							finish();
						}
					}
				});
				myDialog.show();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * True when every row of listContacts has operate type 0, which includes an empty list; the
	 * first non-zero type ends the scan.
	 */
	private boolean judgeOperateType() {
		boolean mark = true;
		for (int i = 0; i < listContacts.size(); i++) {
			int operate = listContacts.get(i).getOperate_type();
			if (operate != 0) {
				mark = false;
				break;
			}
		}
		return mark;
	}

	/**
	 * Puts a comma after each id, e.g. ids 12 and 30 give "12,30,", the form the add pass searches
	 * with a leading comma.
	 */
	private String allServid(ArrayList<SortModel> list) {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			str += list.get(i).getServ_id() + ",";
		}
		return str;
	}
	
	/**
	 * Collects rows with operate type 0 or 2 as minimal copies holding only serv_id and local id,
	 * which is all the delete pass needs; rows of other types are never deleted by that pass.
	 */
	private ArrayList<SortModel> allOperateType(ArrayList<SortModel> list) {
		ArrayList<SortModel> arrList = new ArrayList<SortModel>();
		for (int i = 0; i < list.size(); i++) {
			int operateType = list.get(i).getOperate_type();	
			if (operateType == 0 || operateType == 2) {
				SortModel sortModel = new SortModel();
				sortModel.setServ_id(list.get(i).getServ_id());
				sortModel.setId(list.get(i).getId());
				arrList.add(sortModel);
			}
		}
		return arrList;
	}
	
	/**
	 * Every failure ends progress and refresh and first shows a generic failure notice; network
	 * and timeout errors add a more specific one. Requests tagged with MyApplication's simple name
	 * are then cancelled.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeProgress();
			showMessage("拉取数据失败~");
			mContactsListView.onRefreshComplete();
			if (error instanceof NetworkError) {
				showMessage(getString(R.string.network_anomaly));
			} else if (error instanceof ServerError) {

			} else if (error instanceof AuthFailureError) {

			} else if (error instanceof ParseError) {

			} else if (error instanceof NoConnectionError) {

			} else if (error instanceof TimeoutError) {
				showMessage(getString(R.string.connection_timeout));

			}
			MyApplication.getInstance().cancelPendingRequests(MyApplication.class.getSimpleName());
		}
	};

	/**
	 * Only the unbind action changes state here; the last received action string is kept in
	 * actionStr.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			actionStr = intent.getAction();
			if (actionStr != null && actionStr.equals("action.remove.bind")) {
				removeBind = true;
			}
		}
	};
}
