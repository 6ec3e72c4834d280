package com.cymevex.app.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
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
 * 评价已完成的服务订单：服务评分、速度评分和评价内容
 */
public class AppraiseActivity extends BaseActivity implements Response.Listener<String>, Response.ErrorListener {

	private RatingBar grade, speed;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_form);
		setTitleText(R.string.res_appraise);
		((TextView) findViewById(R.id.orders_info)).setText("服务评分 / 速度评分");
		grade = (RatingBar) findViewById(R.id.orders_grade);
		speed = (RatingBar) findViewById(R.id.orders_speed);
		grade.setVisibility(View.VISIBLE);
		speed.setVisibility(View.VISIBLE);
		content = (EditText) findViewById(R.id.orders_input);
		content.setHint(R.string.orders_appraise_hint);
		content.setVisibility(View.VISIBLE);
		Button submit = (Button) findViewById(R.id.orders_submit);
		submit.setText(R.string.orders_submit);
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.orders_submit) {
			if (checkInternet()) {
				Map<String, String> map = UserRequestParamenter.getFavoritParams(PreferenceUtil.getId(mContext));
				map.put("userId", PreferenceUtil.getId(mContext));
				map.put("orderId", getIntent().getStringExtra("orderId"));
				map.put("grade", grade.getRating() + "");
				map.put("speed", speed.getRating() + "");
				map.put("content", getTrimText(content));
				HttpClientUtil.addVolComm(this, map);
				showProgress(getString(R.string.loading));
				HttpClientUtil.httpPostForNormal(Constant.ShopConstant.appraiseOrder, map, this, this, null);
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onResponse(String result) {
		closeProgress();
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("ret_code") == 0) {
				showMessage(getString(R.string.orders_appraise_done));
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
