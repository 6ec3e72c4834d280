package com.cymevex.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.landenia.app.base.BaseFragment;
import com.landenia.side.jump.util.WhetherJumpUtil;
import com.landenia.side.utils.GBus;
import com.cymevex.app.adapter.GridViewAdapter;
import com.cymevex.app.contacts.PhonebookActivity;
import com.cymevex.app.customview.MyGridView;
import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.data.FuctionData;
import com.cymevex.app.data.RemoteBindListBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.family.DetailFamilyActivity;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.fraud.FraudActivity;
import com.cymevex.app.function.heart.HeartActivity;
import com.cymevex.app.function.track.MyTrajectoryActivity;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.recharge.ChargeActivity;
import com.cymevex.app.ui.activity.BloodPressureActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.ui.activity.MedicationActivity;
import com.cymevex.app.ui.activity.PedometerActivity;
import com.cymevex.app.ui.activity.ShortcutActivity;
import com.cymevex.app.ui.activity.SosActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteFragment extends BaseFragment implements View.OnClickListener,
		Response.Listener<String>, Response.ErrorListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	private View view;
	private MyGridView mGridView;
	private GridViewAdapter adapter;
	private ImageView iv_portrait;
	private TextView tv_appellation;
	private LinearLayout mLayout;
	private ImageView iv_left, iv_right, iv_edit;
	private List<FuctionData> fuctiondatas; // gridview的数据
	private Context mContext;
	private ArrayList<BindUserBean> bindUserBeanList;// 绑定用户的数据
	private ArrayList<RemoteBindListBean> gridviewBeanList;// gridview数据
	private List<Map<String, String>> dataList;// 获取数据库数据
	private ScrollView mScrollView;
	private Toast mToast;
	private ArrayList<String> fuctionRedPointName;
	private String id;
	private LocalBroadcastManager lbm;
	private IntentFilter filter;
	private String flagID;
	// 旧功能
	private int[] images = {
			R.drawable.fraud, // 防诈骗
			R.drawable.trajectory, // 轨迹
			R.drawable.phonebook, // 通讯录
			R.drawable.shortcut_contactor, // 快捷号码
			R.drawable.sos_contactor, // SOS求助
			R.drawable.medication_reminder, // 闹铃--吃药提醒
			R.drawable.heart_beat_test, // 心率+血压
			R.drawable.pedometer };// 计步器

	private int[] fuctions = {
			R.string.fraud, // 防诈骗
			R.string.trajectory, // 轨迹
			R.string.phonebook, // 通讯录
			R.string.shortcut_contactor, // 快捷号码
			R.string.sos_contactor, // SOS求助
			R.string.medication_reminder, // 闹铃--吃药提醒
			R.string.heart_beat_test, // 心率+血压
			R.string.pedometer };// 计步器
	private String updateDefaulteBindID = null;
	private String haveFunction = "avoid_scams,track,contacts,quick_contact,SOS,clock,heart_rate,step_counter";
	private String corresponding = "12bind_list,4heart_rate,9SOS,14avoid_scams,17family";
	private Boolean isRefreshPhoto = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		if (view == null) {
			view = inflater.inflate(R.layout.tab_remote, container, false);
		}
		view = inflater.inflate(R.layout.tab_remote, container, false);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		mScrollView = new ScrollView(mContext);
		mScrollView.setVerticalFadingEdgeEnabled(false);
		bindUserBeanList = getBindData();
		// 获得登录后的账号的昵称 进行保存
		if (bindUserBeanList != null && bindUserBeanList.size() > 0) {
			String idString = bindUserBeanList.get(0).getBindID();
			String nickNameString = bindUserBeanList.get(0).getBindName();
			PreferenceUtil.setNickName(getActivity(), idString, nickNameString);
		}
		gridviewBeanList = resolveBindUser();
		findView(view);
		mScrollView.addView(view);
		setRelevantData("RefreshGridview");
		setListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_LOAD");
		filter.addAction("REFRESH_DATA");
		filter.addAction("REFRESH_RED");
		getActivity().registerReceiver(myReceiver,filter);
		return mScrollView;
	}

	private void findView(View view) {
		mGridView = (MyGridView) view.findViewById(R.id.function);
		iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
		tv_appellation = (TextView) view.findViewById(R.id.tv_appellation);
		mLayout = (LinearLayout) view.findViewById(R.id.add_imageview);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
	}

	// 将数据显示到相应位置上
	private void setRelevantData(String flag) {
		int listsize = bindUserBeanList.size(); // 绑定用户的个数
		String currentBindID;
		if ((bindUserBeanList != null) && (listsize != 0)) {
			currentBindID = PreferenceUtil.getParentID(getActivity());
			// 如果当前的绑定ID为空，则默认显示第一个人
			if (TextUtils.isEmpty(currentBindID)) {
				// 第一个用户的ID
				PreferenceUtil.setParentID(mContext, bindUserBeanList.get(0).getBindID());
				// 第一个用户的昵称
				PreferenceUtil.setNickName(mContext,bindUserBeanList.get(0).getBindID() , bindUserBeanList.get(0).getBindName());
				String sqlString = "update T_BINDER set DEFAULT_BIND = '1' where BINDER_ID = '"+ bindUserBeanList.get(0).getBindID() + "'";
				if (!Access.cudDB(sqlString)) {
					showProgress("设置默认绑定失败");
				}
			}
			currentBindID = PreferenceUtil.getParentID(getActivity());
			// 当前显示
			for (int i = 0; i < listsize; i++) {
				// 判断当前显示用户
				if (bindUserBeanList.get(i).getBindID().equals(currentBindID)) {
					// 获得当前用户昵称并保存
					String bindname = bindUserBeanList.get(i).getBindName();
					String idString = bindUserBeanList.get(i).getBindID();
					PreferenceUtil.setNickName(getActivity(), idString, bindname);
					PreferenceUtil.getNickName(getActivity(), currentBindID);
					mLayout.setVisibility(View.VISIBLE);
					tv_appellation.setText(bindname);
					// 显示星星
					bindUserBeanList.get(i).getLove_star();
					DisplayStar(i, mLayout);
					// 获得当前数据库用户头像
					String headphoto = bindUserBeanList.get(i).getHeadPhoto();
					PreferenceUtil.setStringValue(getActivity(), "headphoto", headphoto);
					if (TextUtils.isEmpty(headphoto)) {
						iv_portrait.setImageResource(R.drawable.main_portrait_middle);
					} else {
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageForEmptyUri(R.drawable.main_portrait_middle)
								.showImageOnFail(R.drawable.main_portrait_middle)
								.cacheInMemory(true).cacheOnDisk(true)								
								.bitmapConfig(Bitmap.Config.RGB_565)
								.displayer(new RoundedBitmapDisplayer(ScreenMgr.dip2px(getActivity(), 70)))
								.build();
						ImageLoader.getInstance().displayImage(headphoto, iv_portrait,
								options);
					}
					String nowremoteitems = bindUserBeanList.get(i).getRemote_items();
					if (!TextUtils.isEmpty(flag)) {
						if (flag.equals("RefreshGridview")) {
							sameData(i);
						}
						if (listsize != 1) {
							String leftremoteitems, rightremoteitems;
							if (i == 0) {
								leftremoteitems = bindUserBeanList.get(listsize - 1).getRemote_items();
							} else {
								leftremoteitems = bindUserBeanList.get(i - 1).getRemote_items();
							}
							if (i == listsize - 1) {
								rightremoteitems = bindUserBeanList.get(0).getRemote_items();
							} else {
								rightremoteitems = bindUserBeanList.get(i + 1).getRemote_items();
							}
							if (flag.equals("left")) {
								if (!(nowremoteitems.equals(leftremoteitems))) {
									sameData(i);
								}
							} else if (flag.equals("right")) {
								if (!(nowremoteitems.equals(rightremoteitems))) {
									sameData(i);
								}
							}
						}
					}
				}
			}
		}else {
			unBindDisplay();
			tv_appellation.setText("未绑定");
			mLayout.setVisibility(View.GONE);
			iv_portrait.setImageResource(R.drawable.main_portrait_middle);
		}
		if (bindUserBeanList.size() <= 1) {
			iv_left.setVisibility(View.GONE);
			iv_right.setVisibility(View.GONE);
		} else {
			iv_left.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.VISIBLE);
		}

	}

	private ArrayList<String> getUserUnread(Boolean flag) {
		ArrayList<String> UserUnreadList = new ArrayList<String>();
		String currentBindID = PreferenceUtil.getParentID(getActivity());
		Pattern pattern = Pattern.compile("[0-9]*");
		if (flag) {
			dataList = Access.getListMap("select * from T_USERUNREAD");
		} else {
			dataList = Access.getListMap("select * from T_USERUNREAD where FROM_ID ="+ currentBindID);
		}
		if (dataList != null && dataList.size() != 0) {
			String[] have = corresponding.split(",");
			for (int i = 0; i < dataList.size(); i++) {
				String key = dataList.get(i).get("OTHER_TYPE");
				for (int k = 0; k < have.length; k++) {
					if (have[k].contains(key)) {
						String haveItem = have[k];
						String str = haveItem.replaceAll("" + key, "");
						Matcher isNum = pattern.matcher(str.charAt(0)+"");
						if (!isNum.matches()) {
							UserUnreadList.add(str);
						} 
					}
				}
			}
		}
		return UserUnreadList;
	}

	// 本地数据库获取bindUserBeanList绑定用户所有的数据
	private ArrayList<BindUserBean> getBindData() {
		ArrayList<BindUserBean> bindBeanList = new ArrayList<BindUserBean>();
		dataList = Access
				.getListMap("select * from T_BINDER where BIND_STATUS = '1'");
		if (dataList != null) {
			int size = dataList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Map<String, String> map = dataList.get(i);
					BindUserBean bindUserBean = new BindUserBean();
					bindUserBean.setBindID(map.get("BINDER_ID"));
					bindUserBean.setBindName(map
							.get("BINDER_NAME"));
					bindUserBean.setBindPhone(map
							.get("BINDER_PHONE"));
					bindUserBean
							.setAccount(map.get("BINDER_ACCOUNT"));
					bindUserBean.setBindStatus(map
							.get("BIND_STATUS"));
					bindUserBean.setBindRequestFlag(map
							.get("BIND_REQUEST_FLAG"));
					bindUserBean
							.setCreateTime(map.get("CREATE_TIME"));
					bindUserBean.setHeadPhoto(map.get("HEAD_PHOTO"));
					bindUserBean.setId(map.get("ID"));
					bindUserBean.setDefaultBind(map
							.get("DEFAULT_BIND"));
					bindUserBean.setRemote_items(map
							.get("REMOTE_ITEMS"));
					bindUserBean.setLove_star(map.get("LOVE_STAR"));
					bindUserBean.setQuick_contacter_count(map
							.get("QUICK_CONTACTER_COUNT"));
					bindUserBean.setApply_id(map
							.get("APPLY_ID"));
					bindBeanList.add(bindUserBean);
				}
			}
		}

		return bindBeanList;
	}

	public interface showRedPoint{
		public void showRedPoint(ArrayList<String> unReadList);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context != null) {
			mCallback = (showRedPoint) context;
		}
	}

	private showRedPoint mCallback;
	
	// 功能：设置切换默认绑定
	private void changeDefaultBind(String bindID) {
		if (!bindID.equals(PreferenceUtil.getParentID(getActivity()))) {
			Intent intent = new Intent();
			intent.setAction("com.clear.photo.action");
			getActivity().sendBroadcast(intent);
		}
		String sqlString = "update T_BINDER set DEFAULT_BIND = '0' where  BINDER_ID = '"
				+ PreferenceUtil.getParentID(mContext) + "'";
		String sqlString2 = "update T_BINDER set DEFAULT_BIND = '1' where BINDER_ID = '"
				+ bindID + "'";
		showProgress("正在切换绑定...");
		if (Access.cudDB(sqlString) && Access.cudDB(sqlString2)) {
			// 保存切换到的默认绑定
			PreferenceUtil.setParentID(mContext, bindID);
			gridviewBeanList = resolveBindUser();
			showMessage("切换绑定成功");
		} else
			showMessage("切换绑定失败!");
		mCallback.showRedPoint(getUserUnread(true));
		closeProgress();
	}

	private void setListener() {
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_portrait.setOnClickListener(this);
		iv_edit.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (WhetherJumpUtil.isCanJump(mContext)
						||!checkInternet()
						||!checkIsBind()) {
					return;
				} 
				clickGridview(position);
			}
		});
	}

	private void sameData(int position) {
		fuctiondatas = new ArrayList<FuctionData>(); // gridview的数据
		for (int i = 0; i < gridviewBeanList.size(); i++) {
			FuctionData fd = new FuctionData(gridviewBeanList.get(i)
					.getType_val(), gridviewBeanList.get(i).getType_key(),
					gridviewBeanList.get(i).getType_icon());
			fuctiondatas.add(fd);
		}
		adapter = new GridViewAdapter(fuctiondatas, fuctionRedPointName,getActivity());
		mGridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// 话费充值点击无需绑定用户
		if (WhetherJumpUtil.isCanJump(mContext)
				||!checkInternet()
				||v.getId()!= R.id.charge 
				&&!checkIsBind()) {
			return;
		} 

		switch (v.getId()) {
		case R.id.iv_left:
			if (bindUserBeanList.size() == 1) {
				return;
			}
			if (bindUserBeanList != null && bindUserBeanList.size() > 0) {
				// 切换数据库默认绑定
				changeDefaultBind(bindUserBeanList
						.get(clickChangeBind("left")).getBindID());
				// 昵称
				PreferenceUtil.setNickName(
						mContext,
						bindUserBeanList.get(clickChangeBind("left"))
								.getBindID(),
						bindUserBeanList.get(clickChangeBind("left"))
								.getBindName());
			}
			setRelevantData("left");
			refreshRedPoint();
			break;

		case R.id.iv_portrait:
			// 点击头像或者编辑头像按钮，跳转至详情编辑界面
			jumpDetaiOrEdit("detai");
			break;

		case R.id.iv_right:
			if (bindUserBeanList != null && bindUserBeanList.size() > 0) {
				// 切换数据库默认绑定
				changeDefaultBind(bindUserBeanList
						.get(clickChangeBind("right")).getBindID());
				// 昵称
				PreferenceUtil.setNickName(
						mContext,
						bindUserBeanList.get(clickChangeBind("right"))
								.getBindID(),
						bindUserBeanList.get(clickChangeBind("right"))
								.getBindName());
			}
			setRelevantData("right");
			refreshRedPoint();
			break;

		case R.id.iv_edit:
			// 点击头像或者编辑头像按钮，跳转至详情编辑界面
			jumpDetaiOrEdit("edit");
			break;

		default:
			break;
		}
	}

	private void jumpDetaiOrEdit(String type) {
		String account = "", name = "", phone = "", photo = "";
		String id = "";
		for (int i = 0; i < bindUserBeanList.size(); i++) {
			if (bindUserBeanList.get(i).getBindID()
					.equals(PreferenceUtil.getParentID(getActivity()))) {
				account = bindUserBeanList.get(i).getAccount();
				name = bindUserBeanList.get(i).getBindName();
				phone = bindUserBeanList.get(i).getBindPhone();
				photo = bindUserBeanList.get(i).getHeadPhoto();
				id = bindUserBeanList.get(i).getBindID();
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putString("BINDER_NAME", name);
		bundle.putString("BINDER_PHONE", phone);
		bundle.putString("HEAD_PHOTO", photo);
		bundle.putString("BINDER_ID", id);

		if (type.equals("detai")) {
			// 点击头像跳转至详情界面
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(mContext, DetailFamilyActivity.class);
			startActivityForResult(intent, 0x6f);
		}
		if (type.equals("edit")) {
			// 点击编辑头像按钮跳转至编辑界面
			bundle.putBoolean("isBind", true);
			jumpToPage(DetailFamilyActivity.class, bundle, false, 0);
		}
	}

	private int clickChangeBind(String direction) {
		int location = -2;
		if (direction.equals("right")) {
			for (int i = 0; i < bindUserBeanList.size(); i++) {
				if ((bindUserBeanList.get(i).getBindID().equals(PreferenceUtil
						.getParentID(getActivity())))) {
					if (i == bindUserBeanList.size() - 1) {
						location = 0;
					} else {
						location = i + 1;
					}
					break;
				}
			}
		} else {
			for (int i = 0; i < bindUserBeanList.size(); i++) {
				if ((bindUserBeanList.get(i).getBindID().equals(PreferenceUtil
						.getParentID(getActivity())))) {
					if (i == 0) {
						location = bindUserBeanList.size() - 1;
					} else {
						location = i - 1;
					}
					break;
				}
			}
		}
		return location;
	}

	@Override
	public void onStart() {
		GBus.register(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		GBus.unregister(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myReceiver);
	}

	public void onResume() {
		super.onResume();
		mCallback.showRedPoint(getUserUnread(true));
		bindUserBeanList = getBindData(); // 本地数据库数据刷新
		gridviewBeanList = resolveBindUser();
		if (bindUserBeanList.size() == 0) {
			bindRequest();
		}
		setRelevantData(null);
	}

	@Subscribe
	public void handleEvent(Message msg) {
		setRelevantData(null);
		getUnReadNumList(PreferenceUtil.getParentID(getActivity()));
	}

	private void unBindDisplay() {
		fuctiondatas = new ArrayList<FuctionData>(); // gridview的数据
		for (int i = 0; i < images.length; i++) {
			FuctionData fd = new FuctionData(fuctions[i], images[i]);
			fuctiondatas.add(fd);
		}
		adapter = new GridViewAdapter(fuctiondatas, getActivity());
		mGridView.setAdapter(adapter);
	}

	// gridview入口
	private void clickGridview(int position) {
		String currentBindID = PreferenceUtil.getParentID(getActivity());
		String typeval = gridviewBeanList.get(position).getType_key();
		if (typeval.equals("avoid_scams")) {
			jumpToPage(FraudActivity.class, null, false, 0); // 功能1：防诈骗
		} else if (typeval.equals("track")) {
			// 功能2：轨迹
			jumpToPage(MyTrajectoryActivity.class, null, false, 0);
		} else if (typeval.equals("contacts")) {
			jumpToPage(PhonebookActivity.class, null, false, 0); // 功能3：通讯录
		} else if (typeval.equals("quick_contact")) {
			for (int i = 0; i < bindUserBeanList.size(); i++) { // 对比同绑定ID的数据用来传字段
				if ((bindUserBeanList.get(i).getBindID().equals(currentBindID))) {
					Bundle bundle = new Bundle();
					bundle.putString("listcount", bindUserBeanList.get(i)
							.getQuick_contacter_count());
					// 功能4：快捷用户列表
					jumpToPage(ShortcutActivity.class, bundle, false, 0);
				}
			}
		} else if (typeval.equals("SOS")) {
			jumpToPage(SosActivity.class, null, false, 0); // 功能5：SOS求助
		} else if (typeval.equals("clock")) {
			jumpToPage(MedicationActivity.class, null, false, 0); // 功能6：吃药提醒/闹铃
		} else if (typeval.equals("heart_rate")) {
			jumpToPage(HeartActivity.class, null, false, 0); // 功能7：心率
		} else if (typeval.equals("step_counter")) {// 功能8：计步器
			jumpToPage(PedometerActivity.class, null, false, 0);
		} else if (typeval.equals("pay_phone")) { // 功能9：话费充值
			jumpToPage(ChargeActivity.class, null, false, 0);
		} else if (typeval.equals("blood_pressure")) {// 血压
			jumpToPage(BloodPressureActivity.class, null, false, 0);
		}
	}

	// 保存Gridview控件的功能数据list
	private ArrayList<RemoteBindListBean> resolveBindUser() {
		ArrayList<RemoteBindListBean> gridviewList = new ArrayList<RemoteBindListBean>();
		String currentBindID = PreferenceUtil.getParentID(getActivity());
		for (int i = 0; i < bindUserBeanList.size(); i++) {
			if (bindUserBeanList.get(i).getBindID().equals(currentBindID)) {
				String remote_item = bindUserBeanList.get(i).getRemote_items();
				JSONObject object;
				try {
					object = new JSONObject(remote_item);
					JSONArray links = object.getJSONArray("links");
					for (int j = 0; j < links.length(); j++) {
						JSONObject linkObj = links.getJSONObject(j);
						if (haveFunction.contains(linkObj
								.getString("type_key"))) {
							RemoteBindListBean bean = new RemoteBindListBean();
							bean.setType_icon(linkObj.getString("type_icon")); // type_icon图标
							bean.setType_val(linkObj.getString("type_val")); // type_val名称
							bean.setType_key(linkObj.getString("type_key")); // type_key功能标记
							gridviewList.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return gridviewList;
	}

	// 向服务端发送绑定的用户编码，获取用户列表.
	private void bindRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", PreferenceUtil.getId(mContext));
		HttpClientUtil.addVolComm(getActivity(), map);
		HttpClientUtil.httpPostForNormal("http://api.service.example:8090/yunTP/api/userbind/bind_list", map,
				this, this, null);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		restdata();
	}

	@Override
	public void onResponse(String result) {
		String retCode = null;
		if (result != null && !result.equalsIgnoreCase("")) {
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				retCode = obj.getString("ret_code");
				if ("0".equalsIgnoreCase(retCode)) {
					JSONArray userInfos = obj.getJSONArray("bindlist");
					if (userInfos != null && userInfos.length() > 0) {
						String[] sqls = new String[userInfos.length() + 1];
						sqls[0] = "delete from T_BINDER ";
						boolean includeDe = false;
						String firstDefId = null;
						for (int i = 0; i < userInfos.length(); i++) {
							JSONObject bindObj = userInfos.getJSONObject(i);
							String account = "", bindPhone = "";
							String love_star = bindObj.getString("love_star");// 爱心数量
							String quick_contacter_count = bindObj
									.getString("quick_contacter_count");// 快捷号码个数
							if (bindObj.has("account")){
								account = bindObj.getString("account");
								bindPhone = account;
							}
							if(!TextUtils.isEmpty(bindObj.getString("phone"))){
								bindPhone = bindObj.getString("phone");
							}
							id = Access.getUUID();
							String remote_items2 = bindObj.getString("remote_items2");
							String remoteitems = remote_items2.replaceAll("'","\"");
							sqls[i + 1] = "insert into T_BINDER(ID,BINDER_NAME,BINDER_PHONE,BINDER_ACCOUNT,BINDER_ID,BIND_STATUS,HEAD_PHOTO,CREATE_TIME,DEFAULT_BIND,BIND_REQUEST_FLAG,APPLY_ID,REMOTE_ITEMS,LOVE_STAR,QUICK_CONTACTER_COUNT) values('"
									+ id
									+ "','"
									+ bindObj.getString("remark")
									+ "','"
									+ bindPhone
									+ "','"
									+ account
									+ "','"
									+ bindObj.getString("parent_id")
									+ "','"
									+ bindObj.getString("status")
									+ "','"
									+ bindObj.getString("head_photo")
									+ "','"
									+ System.currentTimeMillis()
									+ "','0','" + "" + "','" + 
									bindObj.getString("apply_id") + "','"+
					                remoteitems +
									"','" +
									love_star
									+"','"+
									quick_contacter_count
									+ "')";
							if (!"".equals(PreferenceUtil.getParentID(getActivity()))) {
								if ((bindObj.getString("parent_id")
										.equals(PreferenceUtil
												.getParentID(getActivity())))
										&& ("1".equals(bindObj
												.getString("status")))) {
									updateDefaulteBindID = "update T_BINDER set DEFAULT_BIND='1' where ID='"
											+ id + "'";
									includeDe = true;
								}
							}
							if ("1".equals(bindObj.getString("status"))
									&& firstDefId == null) {
								firstDefId = bindObj.getString("parent_id");
								flagID = id;
							}
						}
						if (!includeDe) {
							if (firstDefId != null) {
								PreferenceUtil.setParentID(getActivity(),
										firstDefId);
								updateDefaulteBindID = "update T_BINDER set DEFAULT_BIND='1' where ID='"
										+ flagID + "'";
							} else {
								PreferenceUtil.setParentID(getActivity(), "");
							}
						}
						if (Access.cudDB(sqls)) {
							if (updateDefaulteBindID != null) {
								Access.cudDB(updateDefaulteBindID);
							}
							restdata();
						}
					} else if (userInfos.length() == 0) {
						String clearDataSQL = "delete from T_BINDER";
						if (Access.cudDB(clearDataSQL)) {// 清空缓存
							PreferenceUtil.setParentID(getActivity(), "");
							restdata();
						}
					}
				} else if (!"1".equalsIgnoreCase(retCode)
						&& "100".equals(retCode)) {
					mProcessBusy.processReturn100(retCode);
				}
			} catch (JSONException e) {
			}
		}
		bindUserBeanList = getBindData();
		gridviewBeanList = resolveBindUser();
		if(isRefreshPhoto){
			setRelevantData(null);
		}else{
			setRelevantData("RefreshGridview");
		}
	}

	private void restdata(){
		updateDefaulteBindID = null;
		flagID = "";
	}

	// 显示心型image的方法
	private void DisplayStar(int postion, final LinearLayout layout) {
		layout.removeAllViews();
		String mark = bindUserBeanList.get(postion).getLove_star();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int num1 = 0;
    	float num2 = 4.0f;
		if (!TextUtils.isEmpty(mark)) {
			num1 = (int)Float.parseFloat(mark);
			num2 = Float.parseFloat(mark+"f")*10-Float.valueOf(mark).intValue()*10;
			for (int i = 0; i < num1; i++) {
				ImageView stariv = new ImageView(getActivity());
				stariv.setLayoutParams(params);
				stariv.setImageResource(R.drawable.love_full);
				layout.addView(stariv);
			}
		}
    	if (num2 > 4.0f) {
			ImageView stariv = new ImageView(getActivity());
			stariv.setLayoutParams(params);
			stariv.setImageResource(R.drawable.love_full);
			layout.addView(stariv);
    	} else if (0.0f < num2 && num2 <= 4.0f) {
			ImageView stariv = new ImageView(getActivity());
			stariv.setLayoutParams(params);
			stariv.setImageResource(R.drawable.love_half);
			layout.addView(stariv);
    	}
	}
	
    /**
     * 返回功能刷新红点
     */
    private void refreshRedPoint(){
        ArrayList<String> redpointname = getUserUnread(false);
        if (redpointname != null){
        	adapter.UpDateGridView(fuctiondatas,redpointname);
        }
    }
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			if (actionStr.equals("REFRESH_LOAD")) {// 网络请求刷新
				bindRequest();
			} else if (actionStr.equals("REFRESH_DATA")) {// 设置修改刷新头像
				isRefreshPhoto = true;
				bindRequest();
			}else if (actionStr.equals("REFRESH_RED")) {// 清楚小红点
				String currentBindID = PreferenceUtil.getParentID(getActivity());
				String redFunction = intent.getStringExtra("redFunction");
				String sqls = "delete FROM T_USERUNREAD WHERE FROM_ID = "+currentBindID+ " AND OTHER_TYPE = " + redFunction;
				if (Access.cudDB(sqls)) {
					// 网络请求更新已读状态
					updateReadFlag(null, null, redFunction);
				}
				refreshRedPoint();
			}
		}
	};

    /**
     *外网请求获取陪护人消息数量
     */
	Response.Listener<String> unReadNumList = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            if (null != result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String retCode = obj.getString("ret_code");
                    if ("0".equals(retCode)) {
                        try {
                            JSONArray jsonArray = obj.getJSONArray("unReadNumList");
                            if (null != jsonArray && jsonArray.length() > 0) {
                                String[] sqls = new String[jsonArray.length() + 1];
                                sqls[0] = "delete from T_USERUNREAD ";
                                JSONObject unReadObj;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    unReadObj = jsonArray.getJSONObject(i);
                                    id = Access.getUUID();
                                    sqls[i + 1] = "insert into T_USERUNREAD(ID,USER_ID,UN_READ_COUNT,FROM_ID,OTHER_TYPE)" +
                                            " values('" + id + "','" + unReadObj.getString("user_id") + "','" + unReadObj.getString("un_read_count") +
                                            "','" + unReadObj.getString("from_id")+"','"+ unReadObj.getString("other_type")+"')";
                                }
                                Access.cudDB(sqls);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if ("1".equals(retCode)) {
                        if(!isLogin()){
                            showMessage("您还没有登录");
                        }else {
                            showMessage("服务器异常");
                        }
                    } else if ("100".equals(retCode)) {
                       if(mProcessBusy == null) {
                           return;
                       }
                       mProcessBusy.processReturn100(retCode);
                    } else {
                        showMessage("请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            refreshRedPoint();
        }
    };

	/**
	 * 网络请求:更改未读消息状态
	 */
	Response.Listener<String> updateRead = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			if (null != result) {
				try {
					JSONObject obj = new JSONObject(result);
					String retCode = obj.getString("ret_code");
					if ("0".equals(retCode)) {
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	

	/**
	 * 外网请求陪护人消息数量
	 */
	private void getUnReadNumList(final String user_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		HttpClientUtil.addVolComm(mContext, map);
		HttpClientUtil.httpPostForNormal(
				"http://api.service.example:8090/yunTP//api/common/messageReply/sendUnReadMsgNum", map, unReadNumList,
				errorListener, TAG);
	}

	/**
	 * 外网请求更新消息已读状态
	 */
	private void updateReadFlag(final String from_id, final String other_id,
			final String other_type) {
		Map<String, String> map = new HashMap<String, String>();
		String currentBindID = PreferenceUtil.getParentID(getActivity());
		map.put("user_id", currentBindID);
		map.put("other_type", other_type);// 跳转功能判断
		map.put("other_id", other_id);
		map.put("from_id", from_id); // 陪护人ID（子女端）
		HttpClientUtil.addVolComm(mContext, map);
		HttpClientUtil.httpPostForNormal(
				"http://api.service.example:8090/yunTP//api/common/messageReply/updateReadFlag", map, updateRead,
				errorListener, TAG);
	}
	
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (error instanceof NetworkError) {
			} else if (error instanceof ServerError) {
			} else if (error instanceof AuthFailureError) {
			} else if (error instanceof ParseError) {
			} else if (error instanceof NoConnectionError) {
			} else if (error instanceof TimeoutError) {
			}
		}
	};
}
