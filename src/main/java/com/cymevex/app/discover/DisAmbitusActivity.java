package com.cymevex.app.discover;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmenex.shopwall.adapter.AmbitusAdapter;
import com.belmenex.shopwall.data.DisOtherOrderBean;
import com.belmenex.shopwall.utils.ResultPaser;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.google.gson.reflect.TypeToken;
import com.landenia.app.base.BaseActivity;
import com.landenia.app.param.UserRequestParamenter;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 周边：附近的人叫过的服务
 */
public class DisAmbitusActivity extends BaseActivity implements Response.Listener<String>, Response.ErrorListener {

	private AmbitusAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_list);
		setTitleText(R.string.ambitus);
		ListView lv = (ListView) findViewById(R.id.orders_lv);
		TextView empty = (TextView) findViewById(R.id.orders_empty);
		empty.setText(R.string.orders_no_ambitus);
		lv.setEmptyView(empty);
		mAdapter = new AmbitusAdapter(this, new ArrayList<DisOtherOrderBean>());
		lv.setAdapter(mAdapter);
		Map<String, String> map = UserRequestParamenter.getFavoritParams(PreferenceUtil.getId(mContext));
		map.put("userId", PreferenceUtil.getId(mContext));
		if (MyApplication.getInstance().location != null) {
			map.put("lat", MyApplication.getInstance().location.getLatitude() + "");
			map.put("lon", MyApplication.getInstance().location.getLongitude() + "");
		}
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.disOtherNewOder, map, this, this, null);
	}

	@Override
	public void onResponse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("ret_code") == 0) {
				mAdapter.setOtherDataBeans((ArrayList<DisOtherOrderBean>) ResultPaser.paserCollection(obj.get("o2oOrder"),
						new TypeToken<ArrayList<DisOtherOrderBean>>() {
						}.getType()));
				mAdapter.notifyDataSetChanged();
			} else {
				showMessage(obj.getString("ret_msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		showMessage(error.getMessage());
	}
}
