/*
 * Lists the signed-in member's addresses fetched from the server and lets the user pick one. The
 * isModify extra decides whether a tap returns the address to the caller or opens RevampActivity
 * to edit it. getServerData runs in onCreate and again in every onResume. Each successful reply
 * clears addressList and refills it, and the adapter shares that same list. With overlapping
 * requests, the list reflects whichever reply is handled last.
 */
package com.cymevex.app.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.belmenex.shopwall.adapter.MyAddressAdapter;
import com.cymevex.app.customview.MyListview;
import com.cymevex.app.data.AddressBean;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own item-click listener and its own Volley listener for the address request.
 */
@SuppressLint("NewApi")
public class AddressActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Response.ErrorListener,
		Response.Listener<String> {
	private static final String TAG = AddressActivity.class.getSimpleName();

	private RelativeLayout btnContainer;

	private MyListview address_lv;

	/**
	 * The same instance is handed to the adapter, so clearing or filling it here changes what the
	 * list shows once notifyAdapter runs.
	 */
	private ArrayList<AddressBean> addressList;// 地址List

	private MyAddressAdapter addressAdapter;

	/**
	 * A single Bundle is reused for every launch of RevampActivity; its flag is overwritten each
	 * time, with "1" for editing a tapped address and "2" from btnContainer.
	 */
	private Bundle bunle;

	/**
	 * False when the intent has no extras or lacks the key, since Bundle.getBoolean defaults to
	 * false; a tap then returns the address instead of editing it.
	 */
	private boolean isModify;

	private String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
		setTitleText(R.string.my_address);
		addressList = new ArrayList<AddressBean>();
		address_lv = (MyListview) findViewById(R.id.address_lv);
		// The request is only queued here; Volley delivers the reply later on the main thread,
		// after the adapter below exists.
		getServerData();
		getBundleData();
		addressAdapter = new MyAddressAdapter(addressList, this);
		address_lv.setAdapter(addressAdapter);
		address_lv.setOnItemClickListener(this);
		bunle = new Bundle();
	}

	private void getBundleData() {
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			isModify = b.getBoolean("isModify");
		}
	}

	/**
	 * Asks for the first page of at most 40 addresses with orderBy 1, for the member id stored in
	 * preferences.
	 */
	private void getServerData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", PreferenceUtil.getId(mContext));
		Log.d("ygl", "memberId==" + PreferenceUtil.getId(mContext));
		map.put("pageNo", "1");
		map.put("pageSize", "40");
		map.put("orderBy", "1");
		HttpClientUtil.addAddressVolComm(this, map);
		HttpClientUtil.httpPostForNormal(
				Constant.ShopConstant.getAddress, map, this, this, TAG);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exit) {
			finish();
		} else if (v.getId() == R.id.btnContainer) {
			Intent intent = new Intent();
			bunle.putString("flag", "2");
			intent.putExtras(bunle);
			intent.setClass(this, RevampActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("ygl", "onItemClick==" + addressList.get(position).getId());
		if (isModify) {
			Intent intent = new Intent();
			bunle.putString("flag", "1");
			intent.putExtra("address", addressList.get(position));
			intent.putExtras(bunle);
			// CLEAR_TOP lets an existing RevampActivity in the task be reused instead of stacking
			// a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, RevampActivity.class);
			startActivity(intent);
		} else {
			// Picker mode returns the tapped address under the "address" extra with RESULT_OK and
			// closes.
			setResult(RESULT_OK,
					new Intent().putExtra("address", addressList.get(position)));
			finish();
		}

	}

	private void notifyAdapter() {
		addressAdapter.setAddressList(addressList);
		addressAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResponse(String result) {
		if (null != result) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String code = jsonObject.getString("ret_code");

				if ("0".equals(code)) {

					// The list is emptied and the adapter notified before parsing, so a parse
					// failure never leaves stale rows mixed with new ones.
					addressList.clear();
					notifyAdapter();
					// The addressList value is read as a string and then parsed, so it must hold a
					// JSON array or the text of one.
					JSONArray jsonArray = new JSONArray(
							jsonObject.getString("addressList"));

					for (int i = 0; i < jsonArray.length(); i++) {
						AddressBean address = new AddressBean();
						JSONObject item = jsonArray.getJSONObject(i);
						// Every field is required; a missing key throws partway through, and the
						// addresses already added stay in the list that the catch block displays.
						address.setId(item.getLong("id"));
						address.setName(item.getString("name"));
						address.setPhone(item.getString("phone"));
						address.setProvince(item.getString("province"));
						address.setCity(item.getString("city"));
						address.setLocal(item.getString("local"));
						address.setZipCode(item.getString("zip_code"));
						address.setInUse(item.getString("in_use"));

						addressList.add(address);
					}
					notifyAdapter();
					showMessage("刷新地址成功！");

				} else if ("1".equals(code)) {

					showMessage("刷新地址失败！");
				} else if ("2".equals(code)) {
					showMessage("刷新地址失败！");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				notifyAdapter();
				showMessage("刷新地址失败！");
			}

		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// All branches are empty, so every kind of error leads to the same message below.
		if (error instanceof NetworkError) {
		} else if (error instanceof ServerError) {
		} else if (error instanceof AuthFailureError) {
		} else if (error instanceof ParseError) {
		} else if (error instanceof NoConnectionError) {
		} else if (error instanceof TimeoutError) {
		}
		showMessage("拉取数据失败~");
	}

	@Override
	protected void onResume() {
		super.onResume();
		getServerData();
	}

}
