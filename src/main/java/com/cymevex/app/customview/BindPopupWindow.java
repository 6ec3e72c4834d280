/*
 * Shows the activity's active bindings (rows of T_BINDER with BIND_STATUS '1') in a dropdown popup
 * and lets the user switch the default one. The constructor inflates the layout, wires the adapter
 * and restarts loader 0, and onLoadFinished then fills both the list field and the adapter. A
 * tapped row updates DEFAULT_BIND in the database, stores the new parent ID and nickname in
 * preferences, refreshes the list and closes the popup. While the popup is shown the activity
 * window is dimmed to alpha 0.7, and the dismiss paths set it back to 1.
 */
package com.cymevex.app.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevex.app.adapter.BindWindowAdapter;
import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.db.BindColumns;
import com.cymevex.app.dialog.ProgressDialogView;
import com.cymevex.app.qrcodescan.MipcaActivityCapture;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定关系切换windows
 */
@SuppressLint("NewApi")
public class BindPopupWindow extends PopupWindows implements
		PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, View.OnClickListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	private Activity mContext;
	private LayoutInflater inflater;
	private BindWindowAdapter mBindAdapter;
	private ListView mBindListView;
	private TextView mEmptyDataTV;
	/**
	 * Replaced by getBindData and onLoadFinished; onItemClick indexes it by adapter position, so
	 * it must hold the same rows, in the same order, as the adapter.
	 */
	private ArrayList<BindUserBean> mBindUserItemList;
	/**
	 * Created lazily by showProgress and reused on every later call.
	 */
	private ProgressDialogView progress = null;

	public BindPopupWindow(Activity context,ArrayList<BindUserBean> BindUserItemList) {
		super(context);
		this.mContext = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.bind_switch_popupwindow, null);
		setContentView(mRootView);
		mBindUserItemList=BindUserItemList;
		mBindListView =(ListView) mRootView.findViewById(R.id.bindlist_lv);
		mEmptyDataTV = (TextView) mRootView.findViewById(R.id.empty_tv);
		mEmptyDataTV.setOnClickListener(this);
        initData();
        // Loader id 0 with this popup as callbacks; restarting drops any earlier loader with that
        // id, so each new popup reloads its data.
        mContext.getLoaderManager().restartLoader(0, null, this);
		
	}

	private void initData() {
		mBindAdapter = new BindWindowAdapter(mContext, false);
		mBindListView.setAdapter(mBindAdapter);
		mBindListView.setOnItemClickListener(this);
	}

	public void show(View view) {
		preShow(mContext.getResources().getDimensionPixelSize(
				R.dimen.bind_popupwindow_width), mContext.getResources()
				.getDimensionPixelSize(R.dimen.bind_popupwindow_height));
		// Dims the host activity window behind the popup; PoponDismissListener sets it back to 1
		// when the window closes.
		backgroundAlpha(0.7f);
		setOnDismissListener(new PoponDismissListener());
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Anchors below the view, shifted 1 px right and 20 px down; the screen location read just
		// above is not used for placement.
		mWindow.showAsDropDown(view, 1, 20);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		backgroundAlpha(1f);
	}

	@Override
	public void onDismiss() {
		backgroundAlpha(1f);
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Needs a non-empty list, because position is used directly as an index into
		// mBindUserItemList.
		if(mBindUserItemList!=null&&mBindUserItemList.size()>0){
			changeDefaultBind(mBindUserItemList.get(position).getBindID());
			PreferenceUtil.setNickName(mContext, mBindUserItemList.get(position).getBindID(), mBindUserItemList.get(position).getBindName());
		}
	    
	}

	private void changeDefaultBind(String bindID) {
		// The photo-clear broadcast is sent only when the selected ID differs from the current
		// parent ID; re-selecting the current binding skips it.
		if (!bindID.equals(PreferenceUtil.getParentID(mContext))) {
			Intent i = new Intent();
			i.setAction("com.clear.photo.action");
			mContext.sendBroadcast(i);
		}

		// Clears the default flag on the binding currently stored as parent ID; sqlString2 then
		// sets it on the chosen one.
		String sqlString = "update " + "T_BINDER"
				+ " set " + "DEFAULT_BIND" + " = '0'" + " where  "
				+ "BINDER_ID" + " = " + sqlLiteral(PreferenceUtil.getParentID(mContext));
		String sqlString2 = "update " + "T_BINDER"
				+ " set " + "DEFAULT_BIND" + " = '1'" + " where "
				+ "BINDER_ID" + " = " + sqlLiteral(bindID);
		showProgress("正在切换绑定...");
		// With &&, the second update runs only if the first succeeds, and the parent ID is saved
		// only when both succeed.
		if (Access.cudDB(sqlString) && Access.cudDB(sqlString2)) {
			PreferenceUtil.setParentID(mContext, bindID);
			Toast.makeText(mContext, mContext.getString(R.string.self_change_bind_success), Toast.LENGTH_SHORT)
					.show();
			mBindAdapter.setList(getBindData());
		} else {
			Toast.makeText(mContext, "切换绑定失败!", Toast.LENGTH_SHORT).show();
		}
		closeProgress();
		dismiss();

	}

	/**
	 * Quotes a value as an SQL string literal, e.g. O'Neil becomes 'O''Neil'; String.valueOf turns
	 * null into the text null before quoting.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private ArrayList<BindUserBean> getBindData() {
		BindUserBean user;
		mBindUserItemList = new ArrayList<BindUserBean>();
		String sql = "select * from " + "T_BINDER"
				+ " where " + "BIND_STATUS" + " = '1'";
		List<Map<String, String>> dataList = Access.getListMap(sql);
		
		// 末尾追加一个空的条目
		Map<String, String> mapString = new HashMap<String, String>();
		// Appended after the query, so each result ends with one extra bean whose fields are all
		// null, because every get on the empty map returns null.
		dataList.add(mapString);
		if (dataList != null) {
			int dataSize = dataList.size();
			if (dataSize > 0) {
				for (int i = 0; i < dataSize; i++) {
					Map<String, String> map = dataList.get(i);
					user = new BindUserBean();
					user.setBindID(map.get("BINDER_ID"));
					user.setBindName(map.get("BINDER_NAME"));
					user.setBindPhone(map.get("BINDER_PHONE"));
					user.setBindStatus(map.get("BIND_STATUS"));
					user.setBindRequestFlag(map
							.get("BIND_REQUEST_FLAG"));
					user.setCreateTime(map.get("CREATE_TIME"));
					user.setId(map.get("ID"));
					user.setHeadPhoto(map.get("HEAD_PHOTO"));
					user.setDefaultBind(map.get("DEFAULT_BIND"));
					mBindUserItemList.add(user);
				}
			} else {
				mBindListView.setVisibility(View.GONE);
				mEmptyDataTV.setVisibility(View.VISIBLE);
			}
		}
		return mBindUserItemList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_tv:
			Intent intent = new Intent(mContext, MipcaActivityCapture.class);
			mContext.startActivity(intent);
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries the binding content URI for active rows (BIND_STATUS = '1') with no projection
		// or sort order.
		return new CursorLoader(mContext,BindColumns.CONTENT_URI , null,
				"BIND_STATUS = '1'", null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		BindUserBean user;
		// Reads rows with a direct T_BINDER query on the same status instead of reading the
		// cursor, then rebuilds the list and pushes it to the adapter.
		mBindUserItemList = new ArrayList<BindUserBean>();
		List<Map<String, String>> dataList =  Access.getListMap("select * from "
				+ "T_BINDER" + " where "
				+ "BIND_STATUS"+ " in ('1')");
		if (dataList != null) {
			int dataSize = dataList.size();
			if (dataSize > 0) {
				for (int i = 0; i < dataSize; i++) {
					Map<String,String> map = dataList.get(i);
					user = new BindUserBean();
					user.setBindID(map.get("BINDER_ID"));
					user.setBindName(map.get("BINDER_NAME"));
					user.setBindPhone(map.get("BINDER_PHONE"));
					user.setBindStatus(map.get("BIND_STATUS"));
					user.setBindRequestFlag(map
							.get("BIND_REQUEST_FLAG"));
					user.setCreateTime(map.get("CREATE_TIME"));
					user.setId(map.get("ID"));
					user.setHeadPhoto(map.get("HEAD_PHOTO"));
					user.setDefaultBind(map.get("DEFAULT_BIND"));
					mBindUserItemList.add(user);
				}
			
				mEmptyDataTV.setVisibility(View.GONE);
				mBindListView.setVisibility(View.VISIBLE);
				mBindAdapter.setList(mBindUserItemList);
			} else {
				// No active bindings: the empty view is shown, and tapping it opens the QR-scan
				// activity through onClick.
				mEmptyDataTV.setVisibility(View.VISIBLE);
				mBindListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	/*****************************进度条******************************/

	public void showProgress(String message) {
		// Only the first call's message reaches the dialog; later calls reuse that instance and do
		// not pass their message on.
		if (progress == null) {
			progress = new ProgressDialogView(mContext, message);
		}
		progress.show();
	}

	public void closeProgress() {
		if (progress != null){
			progress.dismiss();
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, not just the popup's own background.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mContext.getWindow().setAttributes(lp);
	}
	class PoponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
}
