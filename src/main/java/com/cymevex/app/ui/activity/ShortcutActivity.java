/*
 * Shows nine contact slots for the stored parent id and keeps them in step with a list fetched
 * from the server. onCreate binds the rows. loadData then blanks them and calls
 * getShortCutRequest, which posts the parent id. The reply, or a cached reply when offline, flows
 * through parseJsonData and parseVolJson into setData, which puts each LnkmanBean in the slot
 * named by its order field. Tapping a slot opens ShortcutOperateActivity with that slot's bean and
 * number, and onActivityResult applies its edit or delete result to the same slot. The lnk1 to
 * lnk9 fields and the row views are the state that every one of these paths writes.
 */
package com.cymevex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.data.LnkmanBean;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.net.NetUtils;
import com.cymevex.app.utils.NetConnection;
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
 * Each slot N is held by parallel fields: contactN, contactNameN and contactPicN for its views and
 * lnkN for its data. Any code that changes one slot must update all four together.
 */
public class ShortcutActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to this in onCreate; executeImageLoad uses it to build its off-screen TextView.
	 */
	private Context mContext;

	LinearLayout leftLLT;
	Button topLeftBtn;
	TextView topTitle;
	LinearLayout contact1;
	LinearLayout contact2;
	LinearLayout contact3;
	LinearLayout contact4;
	LinearLayout contact5;
	LinearLayout contact6;
	LinearLayout contact7;
	LinearLayout contact8;
	LinearLayout contact9;
	TextView contactName1;
	TextView contactName2;
	TextView contactName3;
	TextView contactName4;
	TextView contactName5;
	TextView contactName6;
	TextView contactName7;
	TextView contactName8;
	TextView contactName9;
	private ImageView contactPic1;
	private ImageView contactPic2;
	private ImageView contactPic3;
	private ImageView contactPic4;
	private ImageView contactPic5;
	private ImageView contactPic6;
	private ImageView contactPic7;
	private ImageView contactPic8;
	private ImageView contactPic9;
	/**
	 * lnkN is the bean shown in slot N, or null when the slot is empty. onClick passes it as the
	 * "data" extra, so tapping an empty slot opens the editor with a null bean.
	 */
	private LnkmanBean lnk1;
	private LnkmanBean lnk2;
	private LnkmanBean lnk3;
	private LnkmanBean lnk4;
	private LnkmanBean lnk5;
	private LnkmanBean lnk6;
	private LnkmanBean lnk7;
	private LnkmanBean lnk8;
	private LnkmanBean lnk9;

	/**
	 * Click gate. Each slot click increments it, and only the click that brings it to 1 opens the
	 * editor, so rapid repeated taps launch a single screen. onRestart sets it back to 0 when the
	 * user returns.
	 */
	private int count;

	/**
	 * Tag attached to the list request passed to HttpClientUtil.httpPostForNormal.
	 */
	private static final String TAG = ShortcutActivity.class.getSimpleName();
	/**
	 * The last parsed server list; parseJsonData replaces it whole, and it becomes null when the
	 * reply has no usable entries.
	 */
	private List<LnkmanBean> list = new ArrayList<LnkmanBean>();

	LinearLayout mainLayout;
	LinearLayout refreshLayout;
	Button refreshBtn;
	/**
	 * Set to 1 by a manual refresh so that the next successful parse shows the refresh-success
	 * message once and then clears it back to 0.
	 */
	private int counter;

	/**
	 * Result codes from the editor screen that onActivityResult compares against: 124 means the
	 * returned bean fills its slot, 125 means its slot is emptied.
	 */
	public static final int EDIT_DATE_RESULT_CODE = 124;
	public static final int DELETE_DATE_RESULT_CODE = 125;
	/**
	 * Read from the "listcount" string extra; initView parses it as an integer and makes that many
	 * rows visible.
	 */
	private String mListCount; // 联系人个数

	/**
	 * The order matters: mListCount must be read before initView uses it, and views must be bound
	 * before addListener attaches handlers and before loadData writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rem_shortcut_contactor);

		setTitleText(R.string.shortcut_contactor);

		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mListCount = bundle.getString("listcount");
		}
		initView();
		addListener();
		loadData();
	}

	/**
	 * The nine row layouts in slot order, so index i is slot i+1; used only to reveal the first
	 * listCount rows.
	 */
	private ArrayList<LinearLayout> mLayList;

	/**
	 * Finds each row, then its name text and left image by item ids shared inside every row, so
	 * the ids resolve per row rather than globally. Each row is then given its placeholder label
	 * and the default portrait.
	 */
	private void initView() {
		mLayList = new ArrayList<LinearLayout>();
		contact1 = (LinearLayout) findViewById(R.id.contact1);
		mLayList.add(contact1);
		contactName1 = (TextView) contact1.findViewById(R.id.item_tv);
		contactPic1 = (ImageView) contact1.findViewById(R.id.item_iv_left);
		contact2 = (LinearLayout) findViewById(R.id.contact2);
		mLayList.add(contact2);
		contactName2 = (TextView) contact2.findViewById(R.id.item_tv);
		contactPic2 = (ImageView) contact2.findViewById(R.id.item_iv_left);
		contact3 = (LinearLayout) findViewById(R.id.contact3);
		mLayList.add(contact3);
		contactName3 = (TextView) contact3.findViewById(R.id.item_tv);
		contactPic3 = (ImageView) contact3.findViewById(R.id.item_iv_left);
		contact4 = (LinearLayout) findViewById(R.id.contact4);
		mLayList.add(contact4);
		contactName4 = (TextView) contact4.findViewById(R.id.item_tv);
		contactPic4 = (ImageView) contact4.findViewById(R.id.item_iv_left);
		contact5 = (LinearLayout) findViewById(R.id.contact5);
		mLayList.add(contact5);
		contactName5 = (TextView) contact5.findViewById(R.id.item_tv);
		contactPic5 = (ImageView) contact5.findViewById(R.id.item_iv_left);
		contact6 = (LinearLayout) findViewById(R.id.contact6);
		mLayList.add(contact6);
		contactName6 = (TextView) contact6.findViewById(R.id.item_tv);
		contactPic6 = (ImageView) contact6.findViewById(R.id.item_iv_left);
		contact7 = (LinearLayout) findViewById(R.id.contact7);
		mLayList.add(contact7);
		contactName7 = (TextView) contact7.findViewById(R.id.item_tv);
		contactPic7 = (ImageView) contact7.findViewById(R.id.item_iv_left);
		contact8 = (LinearLayout) findViewById(R.id.contact8);
		mLayList.add(contact8);
		contactName8 = (TextView) contact8.findViewById(R.id.item_tv);
		contactPic8 = (ImageView) contact8.findViewById(R.id.item_iv_left);
		contact9 = (LinearLayout) findViewById(R.id.contact9);
		mLayList.add(contact9);
		contactName9 = (TextView) contact9.findViewById(R.id.item_tv);
		contactPic9 = (ImageView) contact9.findViewById(R.id.item_iv_left);

		// All rows share one item layout, so the right-hand icon each row carries is hidden here.
		contact1.findViewById(R.id.item_iv_right).setVisibility(View.GONE);
		contact2.findViewById(R.id.item_iv_right).setVisibility(View.GONE);
		contact3.findViewById(R.id.item_iv_right).setVisibility(View.GONE);
		contact4.findViewById(R.id.item_iv_right).setVisibility(View.GONE);
		contact5.findViewById(R.id.item_iv_right).setVisibility(View.GONE);
		contact6.findViewById(R.id.item_iv_right).setVisibility(View.GONE);
		contact7.findViewById(R.id.item_iv_right).setVisibility(View.GONE);
		contact8.findViewById(R.id.item_iv_right).setVisibility(View.GONE);
		contact9.findViewById(R.id.item_iv_right).setVisibility(View.GONE);

		contactName1.setText(R.string.contact1);
		contactName2.setText(R.string.contact2);
		contactName3.setText(R.string.contact3);
		contactName4.setText(R.string.contact4);
		contactName5.setText(R.string.contact5);
		contactName6.setText(R.string.contact6);
		contactName7.setText(R.string.contact7);
		contactName8.setText(R.string.contact8);
		contactName9.setText(R.string.contact9);

		contactPic1
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic2
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic3
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic4
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic5
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic6
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic7
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic8
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic9
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		// With listcount "3", indices 0 to 2 (slots 1 to 3) become visible. The string must hold
		// an integer no larger than nine, since neither parseInt nor mLayList.get is guarded. An
		// absent or empty extra leaves each row's visibility as the layout set it.
		if (!TextUtils.isEmpty(mListCount)) {
			int listCount = Integer.parseInt(mListCount);
			for (int i = 0; i < listCount; i++) {
				mLayList.get(i).setVisibility(View.VISIBLE);
			}
		}
		// The main panel and the refresh panel are swapped by showMainLayout and hideMainLayout.
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		refreshLayout = (LinearLayout) findViewById(R.id.refersh_layout);
		refreshBtn = (Button) findViewById(R.id.btn_refresh);

	}

	/**
	 * This activity handles every click itself in onClick, which tells the rows and the button
	 * apart by view id.
	 */
	private void addListener() {
		contact1.setOnClickListener(this);
		contact2.setOnClickListener(this);
		contact3.setOnClickListener(this);
		contact4.setOnClickListener(this);
		contact5.setOnClickListener(this);
		contact6.setOnClickListener(this);
		contact7.setOnClickListener(this);
		contact8.setOnClickListener(this);
		contact9.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click and filled only by the slot case that runs; request code
		// 111 is not checked when the result comes back.
		Intent intent = new Intent(this, ShortcutOperateActivity.class);
		switch (v.getId()) {
		// Refresh: cancels pending requests tagged with MyApplication's simple name and sets
		// counter so the success message appears once loadData's reply is parsed.
		case R.id.title_right_btn:
			MyApplication.getInstance().cancelPendingRequests(
					MyApplication.class.getSimpleName());
			counter = 1;
			loadData();
			break;

		case R.id.exit:
			finish();
			break;
		// Slot cases pass the slot's current bean, possibly null, under "data" and the slot number
		// as a string under "order". These are the same "1" to "9" strings that setData and
		// onActivityResult compare against.
		case R.id.contact1:
			count++;
			if (count == 1) {
				intent.putExtra("data", lnk1);
				intent.putExtra("order", "1");
				startActivityForResult(intent, 111);
			}
			break;
		case R.id.contact2:
			count++;
			if (count == 1) {
				intent.putExtra("data", lnk2);
				intent.putExtra("order", "2");
				startActivityForResult(intent, 111);
			}
			break;
		case R.id.contact3:
			count++;
			if (count == 1) {
				intent.putExtra("data", lnk3);
				intent.putExtra("order", "3");
				startActivityForResult(intent, 111);
			}
		case R.id.contact4:
			count++;
			if (count == 1) {
				intent.putExtra("data", lnk4);
				intent.putExtra("order", "4");
				startActivityForResult(intent, 111);
			}
		case R.id.contact5:
			count++;
			if (count == 1) {
				intent.putExtra("data", lnk5);
				intent.putExtra("order", "5");
				startActivityForResult(intent, 111);
			}
		case R.id.contact6:
			count++;
			if (count == 1) {
				intent.putExtra("data", lnk6);
				intent.putExtra("order", "6");
				startActivityForResult(intent, 111);
			}
			break;
		case R.id.contact7:
			count++;
			if (count == 1) {
				intent.putExtra("data", lnk7);
				intent.putExtra("order", "7");
				startActivityForResult(intent, 111);
			}
			break;
		case R.id.contact8:
			count++;
			if (count == 1) {
				intent.putExtra("data", lnk8);
				intent.putExtra("order", "8");
				startActivityForResult(intent, 111);
			}
			break;
		case R.id.contact9:
			count++;
			if (count == 1) {
				intent.putExtra("data", lnk9);
				intent.putExtra("order", "9");
				startActivityForResult(intent, 111);
			}
			break;

		default:
			break;

		}

	}

	/**
	 * Runs when the user comes back from the editor, so the click gate reopens for the next tap.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		count = 0;
	}

	/**
	 * Fetches the list each time the activity comes to the foreground, including right after
	 * onCreate. After an edit, the server list is therefore fetched again and applied on top of
	 * what onActivityResult set; this path shows no progress dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getShortCutRequest();
	}

	/**
	 * Applies the editor's answer to one slot, picked by the returned bean's order. A null intent,
	 * a null bean, an order outside 1 to 9 or any other result code changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			LnkmanBean child = (LnkmanBean) data
					.getSerializableExtra("data");
			// Edit: stores the bean, shows its name in black and loads its portrait.
			// executeImageLoad reads the name back from the TextView, so the text must be set
			// before that call.
			if (resultCode == EDIT_DATE_RESULT_CODE) {
				if (child != null) {
					if (child.getOrder().equals("1")) {
						lnk1 = child;
						contactName1.setText(child.getName());
						contactName1.setTextColor(getResources().getColor(
								R.color.black));
						executeImageLoad(child.getHeadphoto(), contactPic1,
								contactName1);
					} else if (child.getOrder().equals("2")) {
						lnk2 = child;
						contactName2.setText(child.getName());
						contactName2.setTextColor(getResources().getColor(
								R.color.black));
						executeImageLoad(child.getHeadphoto(), contactPic2,
								contactName2);
					} else if (child.getOrder().equals("3")) {
						lnk3 = child;
						contactName3.setText(child.getName());
						contactName3.setTextColor(getResources().getColor(
								R.color.black));
						executeImageLoad(child.getHeadphoto(), contactPic3,
								contactName3);
					} else if (child.getOrder().equals("4")) {
						lnk4 = child;
						contactName4.setText(child.getName());
						contactName4.setTextColor(getResources().getColor(
								R.color.black));
						executeImageLoad(child.getHeadphoto(), contactPic4,
								contactName4);
					} else if (child.getOrder().equals("5")) {
						lnk5 = child;
						contactName5.setText(child.getName());
						contactName5.setTextColor(getResources().getColor(
								R.color.black));
						executeImageLoad(child.getHeadphoto(), contactPic5,
								contactName5);
					} else if (child.getOrder().equals("6")) {
						lnk6 = child;
						contactName6.setText(child.getName());
						contactName6.setTextColor(getResources().getColor(
								R.color.black));
						executeImageLoad(child.getHeadphoto(), contactPic6,
								contactName6);
					} else if (child.getOrder().equals("7")) {
						lnk7 = child;
						contactName7.setText(child.getName());
						contactName7.setTextColor(getResources().getColor(
								R.color.black));
						executeImageLoad(child.getHeadphoto(), contactPic7,
								contactName7);
					} else if (child.getOrder().equals("8")) {
						lnk8 = child;
						contactName8.setText(child.getName());
						contactName8.setTextColor(getResources().getColor(
								R.color.black));
						executeImageLoad(child.getHeadphoto(), contactPic8,
								contactName8);
					} else if (child.getOrder().equals("9")) {
						lnk9 = child;
						contactName9.setText(child.getName());
						contactName9.setTextColor(getResources().getColor(
								R.color.black));
						executeImageLoad(child.getHeadphoto(), contactPic9,
								contactName9);
					}

				}
			} else if (resultCode == DELETE_DATE_RESULT_CODE) {
				// Delete: returns the slot to the gray generic label and default portrait and
				// drops its bean, so a later tap opens the editor with no data.
				if (child != null) {
					if (child.getOrder().equals("1")) {
						contactName1.setText(R.string.contact);
						contactName1.setTextColor(getResources().getColor(
								R.color.gray));
						contactPic1
								.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
						lnk1 = null;
					} else if (child.getOrder().equals("2")) {
						contactName2.setText(R.string.contact);
						contactName2.setTextColor(getResources().getColor(
								R.color.gray));
						contactPic2
								.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
						lnk2 = null;
					} else if (child.getOrder().equals("3")) {
						contactName3.setText(R.string.contact);
						contactName3.setTextColor(getResources().getColor(
								R.color.gray));
						contactPic3
								.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
						lnk3 = null;
					} else if (child.getOrder().equals("4")) {
						contactName4.setText(R.string.contact);
						contactName4.setTextColor(getResources().getColor(
								R.color.gray));
						contactPic4
								.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
						lnk4 = null;
					} else if (child.getOrder().equals("5")) {
						contactName5.setText(R.string.contact);
						contactName5.setTextColor(getResources().getColor(
								R.color.gray));
						contactPic5
								.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
						lnk5 = null;
					} else if (child.getOrder().equals("6")) {
						contactName6.setText(R.string.contact);
						contactName6.setTextColor(getResources().getColor(
								R.color.gray));
						contactPic6
								.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
						lnk6 = null;
					} else if (child.getOrder().equals("7")) {
						contactName7.setText(R.string.contact);
						contactName7.setTextColor(getResources().getColor(
								R.color.gray));
						contactPic7
								.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
						lnk7 = null;
					} else if (child.getOrder().equals("8")) {
						contactName8.setText(R.string.contact);
						contactName8.setTextColor(getResources().getColor(
								R.color.gray));
						contactPic8
								.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
						lnk8 = null;
					} else if (child.getOrder().equals("9")) {
						contactName9.setText(R.string.contact);
						contactName9.setTextColor(getResources().getColor(
								R.color.gray));
						contactPic9
								.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
						lnk9 = null;
					}

				}
			}
		}
	}

	/**
	 * Full reload. Only when a network is reported available does it blank every slot, show the
	 * loading dialog and send the request. Otherwise it only shows a not-connected message and
	 * leaves the slots as they are.
	 */
	@SuppressLint("NewApi")
	private void loadData() {
		if (NetConnection.isNetworkAvailable(this)) {
			resetData();
			showProgress(getString(R.string.loading_data));
			getShortCutRequest();
		} else {
			showMessage("未连接网络！");
		}
	}

	/**
	 * Puts all nine slots into the empty state: gray generic label, default portrait and null
	 * bean. The label here is R.string.contact, while initView uses the numbered contact1 to
	 * contact9 strings.
	 */
	private void resetData() {
		contactName1.setText(R.string.contact);
		contactName2.setText(R.string.contact);
		contactName3.setText(R.string.contact);
		contactName4.setText(R.string.contact);
		contactName5.setText(R.string.contact);
		contactName6.setText(R.string.contact);
		contactName7.setText(R.string.contact);
		contactName8.setText(R.string.contact);
		contactName9.setText(R.string.contact);
		contactName1.setTextColor(getResources().getColor(R.color.gray));
		contactName2.setTextColor(getResources().getColor(R.color.gray));
		contactName3.setTextColor(getResources().getColor(R.color.gray));
		contactName4.setTextColor(getResources().getColor(R.color.gray));
		contactName5.setTextColor(getResources().getColor(R.color.gray));
		contactName6.setTextColor(getResources().getColor(R.color.gray));
		contactName7.setTextColor(getResources().getColor(R.color.gray));
		contactName8.setTextColor(getResources().getColor(R.color.gray));
		contactName9.setTextColor(getResources().getColor(R.color.gray));
		contactPic1
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic2
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic3
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic4
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic5
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic6
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic7
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic8
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		contactPic9
				.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
		lnk1 = null;
		lnk2 = null;
		lnk3 = null;
		lnk4 = null;
		lnk5 = null;
		lnk6 = null;
		lnk7 = null;
		lnk8 = null;
		lnk9 = null;
	}

	/**
	 * Fills slots from the list by each bean's order string "1" to "9". Beans with any other order
	 * are ignored, and if two share an order the later one wins. Slots with no matching bean keep
	 * what they showed before, so clearing them is left to loadData. A null or empty list clears
	 * every slot instead.
	 */
	private void setData(List<LnkmanBean> data) {
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				LnkmanBean child = data.get(i);
				if (child.getOrder().equals("1")) {
					lnk1 = child;
					contactName1.setText(child.getName());
					contactName1.setTextColor(getResources().getColor(
							R.color.black));
					executeImageLoad(child.getHeadphoto(), contactPic1,
							contactName1);
				} else if (child.getOrder().equals("2")) {
					lnk2 = child;
					contactName2.setText(child.getName());
					contactName2.setTextColor(getResources().getColor(
							R.color.black));
					executeImageLoad(child.getHeadphoto(), contactPic2,
							contactName2);
				} else if (child.getOrder().equals("3")) {
					lnk3 = child;
					contactName3.setText(child.getName());
					contactName3.setTextColor(getResources().getColor(
							R.color.black));
					executeImageLoad(child.getHeadphoto(), contactPic3,
							contactName3);
				} else if (child.getOrder().equals("4")) {
					lnk4 = child;
					contactName4.setText(child.getName());
					contactName4.setTextColor(getResources().getColor(
							R.color.black));
					executeImageLoad(child.getHeadphoto(), contactPic4,
							contactName4);
				} else if (child.getOrder().equals("5")) {
					lnk5 = child;
					contactName5.setText(child.getName());
					contactName5.setTextColor(getResources().getColor(
							R.color.black));
					executeImageLoad(child.getHeadphoto(), contactPic5,
							contactName5);
				} else if (child.getOrder().equals("6")) {
					lnk6 = child;
					contactName6.setText(child.getName());
					contactName6.setTextColor(getResources().getColor(
							R.color.black));
					executeImageLoad(child.getHeadphoto(), contactPic6,
							contactName6);
				} else if (child.getOrder().equals("7")) {
					lnk7 = child;
					contactName7.setText(child.getName());
					contactName7.setTextColor(getResources().getColor(
							R.color.black));
					executeImageLoad(child.getHeadphoto(), contactPic7,
							contactName7);
				} else if (child.getOrder().equals("8")) {
					lnk8 = child;
					contactName8.setText(child.getName());
					contactName8.setTextColor(getResources().getColor(
							R.color.black));
					executeImageLoad(child.getHeadphoto(), contactPic8,
							contactName8);
				} else if (child.getOrder().equals("9")) {
					lnk9 = child;
					contactName9.setText(child.getName());
					contactName9.setTextColor(getResources().getColor(
							R.color.black));
					executeImageLoad(child.getHeadphoto(), contactPic9,
							contactName9);
				}
			}
		} else {
			resetData();
		}
	}

	/**
	 * With a usable URL, loads the portrait into iv through HttpClientUtil, using the default icon
	 * as placeholder and error image and tagging the load with this class name. Otherwise it draws
	 * the last character of tx's text as a bitmap.
	 */
	private void executeImageLoad(String headphoto, ImageView iv, TextView tx) {

		TextView t1;
		// An empty value and the fixed URL that ends in the head folder with no file name both
		// count as having no photo.
		if (!TextUtils.isEmpty(headphoto)
				&& !headphoto.equals("http://img.example:2280/yunTP//head/")) {

			// Clears any letter background left on this ImageView from an earlier text portrait.
			iv.setBackgroundResource(R.drawable.color_transparent);
			HttpClientUtil.httpImageLoader(headphoto, iv,
					R.drawable.shortcut_sos_default_portrait_icon,
					R.drawable.shortcut_sos_default_portrait_icon, null,
					ShortcutActivity.class.getSimpleName());
		} else {
			// No photo: render the last character of the name as the portrait
			String str = tx.getText().toString();
			// For the name "Mom" the drawn character is "m"; a one-character name is drawn whole.
			// An empty label falls back to the default icon.
			if (str.length() > 0) {
				t1 = new TextView(mContext);
				t1.setTextSize(30);
				t1.setTextColor(Color.GRAY);
				if (str.length() == 1) {
					t1.setText(str);
				} else {
					t1.setText(str.substring(str.length() - 1, str.length()));
				}

				// The TextView is never attached to a window, so it is measured with unspecified
				// specs to get its natural size and then laid out at that size by hand. Without
				// these steps its width and height stay zero and there is nothing to capture.
				t1.setDrawingCacheEnabled(true);
				t1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				t1.layout(0, 0, t1.getMeasuredWidth(), t1.getMeasuredHeight());

				Bitmap bmp = t1.getDrawingCache();

				iv.setImageBitmap(bmp);
				// headportrait is set as the background so the drawn character sits on top of that
				// drawable.
				iv.setBackgroundResource(R.drawable.headportrait);
			} else {
				iv.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
			}
		}
	}

	private void hideMainLayout() {
		mainLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Called on every ret_code "0" reply, so a successful load always brings the main panel back
	 * from the refresh panel.
	 */
	private void showMainLayout() {
		mainLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
	}

	/**
	 * Sends parent_id from preferences plus whatever HttpClientUtil.addVolComm adds to params.
	 * Each path ends in parseJsonData, either directly or through the response listener.
	 */
	private void getShortCutRequest() {
		Map<String, String> params = new HashMap<String, String>();
		String userID = PreferenceUtil.getParentID(mContext);
		params.put("parent_id", userID);
		HttpClientUtil.addVolComm(this, params);
		// Offline: reads the raw bytes Volley's cache holds under the list URL and parses them as
		// if freshly received. When nothing is cached, nothing else happens.
		if (!NetUtils.isConnected(this)) {
			// Offline: fall back to the cached response
			RequestQueue queue = MyApplication.getInstance().getRequestQueue();

			Cache.Entry entry = queue.getCache().get(
					"http://desktop.example:8090/yunTP/api/install/lnkman/list.do");
			if (entry != null) {
				// Decodes the cached bytes with the platform default charset.
				String response = new String(entry.data);
				parseJsonData(response);
			}

		} else {

			// Online: posts to the list URL; Volley delivers the reply to shortCutResponse or
			// errorListener on the main thread by default.
			HttpClientUtil.httpPostForNormal(
					"http://desktop.example:8090/yunTP/api/install/lnkman/list.do", params,
					shortCutResponse, errorListener, TAG);
		}
	}

	/**
	 * Success path: hands the body straight to parseJsonData, which also closes the progress
	 * dialog.
	 */
	Response.Listener<String> shortCutResponse = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			parseJsonData(response);
		}
	};
	/**
	 * Every failure type ends the same way because the branches are empty. Any error closes the
	 * progress dialog and shows the generic error message, and the slots keep their current state.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error instanceof TimeoutError) {

			} else if (error instanceof NoConnectionError) {

			} else if (error instanceof AuthFailureError) {

			} else if (error instanceof ServerError) {

			} else if (error instanceof NetworkError) {

			} else if (error instanceof ParseError) {

			}
			closeProgress();
			Toast.makeText(ShortcutActivity.this, R.string.error,
					2000).show();
		}
	};

	/**
	 * Checks ret_code. "0" shows the main panel and parses and applies the list; "100" goes to
	 * mProcessBusy.processReturn100. Any other code, malformed JSON or an empty body shows the
	 * network-anomaly message. closeProgress sits after the outer catch, so the dialog closes
	 * after every outcome, including an exception thrown inside setData.
	 */
	private void parseJsonData(String response) {
		try {
			if (response != null && !response.equals("")) {

				try {
					JSONObject json = new JSONObject(response);
					String code = json.getString("ret_code");
					if ("0".equals(code)) {
						showMainLayout();
						if (counter == 1) {
							counter = 0;
							showMessage(getString(R.string.refresh_suc));
						}
						// list may come back null here; setData treats null like an empty list and
						// clears every slot.
						list = parseVolJson(json);
						setData(list);
					} else if ("100".equals(code)) {
						mProcessBusy.processReturn100(code);
					} else {

						showMessage(getString(R.string.network_anomaly));
					}

				} catch (JSONException e) {
					showMessage(getString(R.string.network_anomaly));
				}

			} else {
				showMessage(getString(R.string.network_anomaly));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		closeProgress();
	}

	/**
	 * Builds beans from the lnkman_json array, skipping entries whose phone is missing or empty.
	 * optString turns other missing fields into empty strings, so the values passed to LnkmanBean
	 * are never null. Returns null when the key is absent or the array is empty. If an element is
	 * not an object, the exception stops the loop and the beans read so far are returned.
	 */
	private List<LnkmanBean> parseVolJson(JSONObject json) {
		List<LnkmanBean> child = null;
		String id, order, name, phone, headphoto, timestamp;

		try {
			if (json.has("lnkman_json")) {
				JSONArray listObj = json.optJSONArray("lnkman_json");
				if (listObj != null && listObj.length() > 0) {
					child = new ArrayList<LnkmanBean>();
					for (int i = 0; i < listObj.length(); i++) {
						JSONObject jsonChild = listObj.getJSONObject(i);
						phone = jsonChild.optString("phone");

						if (phone != null && !"".equals(phone)) {
							id = jsonChild.optString("id");

							name = jsonChild.optString("name");

							headphoto = jsonChild.optString("headphoto");

							order = jsonChild.optString("order");

							timestamp = jsonChild.optString("timestamp");
							// The constructor takes id, order, timestamp, name, phone, headphoto,
							// which differs from the order the fields are read in above.
							LnkmanBean data = new LnkmanBean(id, order,
									timestamp, name, phone, headphoto);

							child.add(data);
						}

					}
				}
			}

		} catch (Exception e) {
			e.toString();
		}
		return child;
	}

}
