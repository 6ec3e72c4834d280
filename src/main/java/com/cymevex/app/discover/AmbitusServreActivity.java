package com.cymevex.app.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.landenia.app.base.BaseActivity;
import com.landenia.app.param.UserRequestParamenter;
import com.zhibao.store.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 叫一项周边服务：填写联系人、电话、地址和要求后下单
 */
public class AmbitusServreActivity extends BaseActivity implements Response.Listener<String>, Response.ErrorListener {

	private String type;
	private EditText name, phone, address, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_form);
		type = getIntent().getStringExtra("type");
		setTitleText(type);
		((TextView) findViewById(R.id.orders_info)).setText(type);
		name = show(R.id.orders_name);
		phone = show(R.id.orders_phone);
		address = show(R.id.orders_address);
		content = show(R.id.orders_input);
		content.setHint(R.string.orders_call_hint);
		Button submit = (Button) findViewById(R.id.orders_submit);
		submit.setText(R.string.orders_call);
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(this);
	}

	private EditText show(int id) {
		EditText et = (EditText) findViewById(id);
		et.setVisibility(View.VISIBLE);
		return et;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.orders_submit) {
			super.onClick(v);
		} else if (TextUtils.isEmpty(getTrimText(name)) || TextUtils.isEmpty(getTrimText(phone)) || TextUtils.isEmpty(getTrimText(address))) {
			showMessage(getString(R.string.orders_fill));
		} else if (checkInternet()) {
			Map<String, String> map = UserRequestParamenter.getFavoritParams(PreferenceUtil.getId(mContext));
			map.put("userId", PreferenceUtil.getId(mContext));
			map.put("orderName", type);
			map.put("addressName", getTrimText(name));
			map.put("addressPhone", getTrimText(phone));
			map.put("addressLocalDes", getTrimText(address));
			map.put("content", getTrimText(content));
			map.put("serviceTime", System.currentTimeMillis() + "");
			HttpClientUtil.addVolComm(this, map);
			showProgress(getString(R.string.loading));
			HttpClientUtil.httpPostForNormal(Constant.ShopConstant.disCreateOrder, map, this, this, null);
		}
	}

	@Override
	public void onResponse(String result) {
		closeProgress();
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("ret_code") == 0) {
				showMessage(getString(R.string.orders_call_done));
				finish();
			} else {
				showMessage(obj.getString("ret_msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		closeProgress();
		showMessage(error.getMessage());
	}
}
