package com.cymevex.app.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymevex.app.data.AddressBean;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.landenia.app.base.BaseActivity;
import com.ijiakj.child.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收货地址：flag 1 修改传入的address，flag 2 新增
 */
public class RevampActivity extends BaseActivity implements Response.Listener<String>,
		Response.ErrorListener {
	private static final int[] FIELDS = { R.id.revamp_name, R.id.revamp_phone, R.id.revamp_province,
			R.id.revamp_city, R.id.revamp_local };
	private static final String[] KEYS = { "name", "phone", "province", "city", "local" };
	private AddressBean address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_revamp);
		setTitleText(R.string.my_address);
		setRightTitleText(R.string.ok);
		if ("1".equals(getIntent().getStringExtra("flag"))) {
			address = (AddressBean) getIntent().getSerializableExtra("address");
			String[] values = { address.getName(), address.getPhone(), address.getProvince(), address.getCity(),
					address.getLocal() };
			for (int i = 0; i < FIELDS.length; i++) {
				((EditText) findViewById(FIELDS[i])).setText(values[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.title_right_text) {
			super.onClick(v);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < FIELDS.length; i++) {
			String value = ((EditText) findViewById(FIELDS[i])).getText().toString().trim();
			if (value.length() == 0) {
				showMessage(getString(R.string.revamp_empty));
				return;
			}
			map.put(KEYS[i], value);
		}
		if (!map.get("phone").matches("[1][3587]\\d{9}")) {
			showMessage(getString(R.string.acti_phone_correct));
			return;
		}
		map.put("memberId", PreferenceUtil.getId(this));
		map.put("zip_code", "");
		map.put("in_use", "1");
		if (address != null) {
			map.put("id", address.getId() + "");
		}
		HttpClientUtil.addAddressVolComm(this, map);
		showProgress(getString(R.string.saving_information));
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.saveAddress, map, this, this, "revamp");
	}

	@Override
	public void onResponse(String result) {
		closeProgress();
		try {
			if (new JSONObject(result).getInt("ret_code") == 0) {
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showMessage(getString(R.string.data_up_fail));
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		closeProgress();
		showMessage(getString(R.string.network_error));
	}
}
