/*
 * Provides a screen for adding one contact with a name and a phone number. initView caps the input
 * lengths, and a tap on the title's right text reads both fields, validates them and, when a
 * network is available, saves the contact to the local database before closing. addContacts
 * instead posts contact data to Constant.ChildContacts. Its outcome is handled by
 * addShortListener, which reads ret_code, and by errorListener, which shows a message for Volley
 * failures. ctx is set in onCreate before any message or request uses it.
 */
package com.cymevex.app.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.db.ContactDataBaseHelper;
import com.cymevex.app.framework.BaseATFace;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.NetConnection;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联系人
 *
 */
public class AddContactsActivity extends BaseActivity implements View.OnClickListener, BaseATFace {

	/**
	 * Used as the Volley request tag in addContacts.
	 */
	private final static String TAG = AddContactsActivity.class.getSimpleName();
	private EditText addFristPhone;
	private EditText addName;
	private String name = ""; //联系人姓名
	private String fristPhone = ""; //联系人号码 ，一个
	private Context ctx;
	private TextWatcher watcher;
	private Matcher m;
	/**
	 * Input caps applied in initView: up to 100 characters for the phone and 20 for the name.
	 * onClick still rejects names over 8 characters, so a 12-character name can be typed but is
	 * refused on save.
	 */
	int MAX_NUM_INPUT_LENGTH = 100;
	int MAX_TEXT_INPUT_LENGTH = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rem_add_contactor);
		setTitleText(R.string.add_contactor);
		setRightTitleText(R.string.finish);

		ctx = this;
		initView();
	}

	/**
	 * 获取View的值
	 */
	public void getViewValues(){
		// onClick calls this first so the checks below see the current field text rather than the
		// empty defaults.
		name = addName.getText().toString();
		fristPhone = addFristPhone.getText().toString();
	}

	/**
	 * 消息显示
	 */
	public void getMessage(String text){
		Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 返回联系人json
	 */
	public String getJson(){
		// Builds a one-element array string holding the name, operate_type "1", the phone, and the
		// current time in milliseconds as timestemp, with each value wrapped in double quotes.
		StringBuffer sb = new StringBuffer();
		sb.append("[{");
		sb.append("name:").append("\"" + name + "\"").append(",");
		sb.append("operate_type:").append("\"1\"").append(",");
		sb.append("phone:").append("\"" + fristPhone + "\"").append(",");
		sb.append("timestemp:").append("\"" + System.currentTimeMillis() + "\"");
		sb.append("}]");
		return sb.toString();
	}

	public void initView() {
		addFristPhone = (EditText) findViewById(R.id.add_frist_phone);
		addName = (EditText) findViewById(R.id.add_name);

		addFristPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_NUM_INPUT_LENGTH) });
		addName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_TEXT_INPUT_LENGTH) });
	}

	/**
	 * 添加联系人
	 */
	public void addContacts() {
		getJson();
		String text = "[{\"operate_type\": \"1\",\"server_id\": \"\", \"name\": \"张三\", \"phone\": \"123123123\", \"timestemp\": \"123123123\" }," +
				" { \"operate_type\": \"2\", \"server_id\": \"123\", \"name\": \"张三\", \"phone\": \"123123123\", \"timestemp\": \"123123123\" }," +
				" { \"operate_type\": \"3\", \"server_id\": \"124\", \"name\": \"张三\", \"phone\": \"123123123\", \"timestemp\": \"123123123\"}]";
		Map<String, String> params = new HashMap<String, String>();
		// The request carries the stored parent and user ids plus the contact array string under
		// "contacters"; the response arrives in addShortListener and a failure in errorListener.
		params.put("parent_id", PreferenceUtil.getParentID(ctx));
		params.put("user_id", PreferenceUtil.getId(ctx));
		params.put("contacters", text);
		HttpClientUtil.addVolComm(this, params);
		HttpClientUtil.httpPostUploadFileRequest(Constant.ChildContacts, null, params, addShortListener, errorListener, TAG);
	}

	/**
	 * Network errors (NoConnectionError is a Volley NetworkError, so it lands there too), server,
	 * auth and parse errors and timeouts show a message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeProgress();
			if (error instanceof NetworkError) {
				showMessage(getString(R.string.network_request_error));
			} else if (error instanceof ServerError) {
				showMessage(getString(R.string.network_request_error));
			} else if (error instanceof AuthFailureError) {
				showMessage(getString(R.string.network_request_error));
			} else if (error instanceof ParseError) {
				showMessage(getString(R.string.network_request_error));
			} else if (error instanceof NoConnectionError) {
			} else if (error instanceof TimeoutError) {
				showMessage(getString(R.string.connection_timeout));
			}
			// After any error, queued requests tagged with MyApplication's simple class name are
			// cancelled.
			MyApplication.getInstance().cancelPendingRequests(MyApplication.class.getSimpleName());
		}
	};

	Response.Listener<String> addShortListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			String retCode;
			closeProgress();
			// Codes map as follows: "0" is success, "1" a system exception, "2" an add failure,
			// and "100" is handed to mProcessBusy; any other code, an empty or null body, or
			// unparseable JSON shows the network anomaly text.
			if (response != null && !response.equalsIgnoreCase("")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					retCode = jsonObject.getString("ret_code");
					if ("0".equalsIgnoreCase(retCode)) {
						showMessage("添加成功!");
						// Success broadcasts "com.cymevex.app.contacts.add" so listeners can
						// reload contacts.
						Intent intent = new Intent("com.cymevex.app.contacts.add");
						sendBroadcast(intent);
						finish();
					} else if ("1".equalsIgnoreCase(retCode)) {
						showMessage(getString(R.string.systemException));
					} else if ("2".equalsIgnoreCase(retCode)) {
						showMessage(getString(R.string.add_fail));
					}else if ("100".equals(retCode)){
						mProcessBusy.processReturn100(retCode);
					} else {
						showMessage(getString(R.string.network_anomaly));
					}
				} catch (JSONException e) {
					showMessage(getString(R.string.network_anomaly));
				}
			} else {
				showMessage(getString(R.string.network_anomaly));
			}
			// finish runs on every path, so the screen closes after a failure message as well as
			// after success.
			finish();
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.exit:
				finish();
				break;
			case R.id.title_right_text:
				getViewValues();
				// The class covers ASCII punctuation and full-width punctuation; find reports a
				// hit anywhere in the name, so "Tom@" is refused while "Tom" passes.
				String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; //特殊符号正则表达式
				Pattern p = Pattern.compile(regEx);
				m = p.matcher(name);

				// Without a network nothing is validated or saved; only the connect prompt is
				// shown.
				if (NetConnection.isNetworkAvailable(this)) {
					// Both-empty is tested first so the message names both fields; then each field
					// alone, then the 8-character limit, then special symbols.
					if (name.equals("") && fristPhone.equals("")) {
						getMessage("请输入名称和电话号码");
					} else if (name.equals("")) {
						getMessage("请输入名称");
					} else if (fristPhone.equals("")) {
						getMessage("请输入电话号码");
					} else if (name.length() > 8) {
						showMessage("姓名过长！");
					} else if(m.find()){
						showMessage("姓名含有特殊符号！");
					}else if (!(name.equals("")) && !(fristPhone.equals(""))) {
						// The contact is stored locally under the parent ID and the "isSync"
						// preference is set to false; this path sends no request itself.
						ContactDataBaseHelper.getInstance(mContext).addContact(name, fristPhone, PreferenceUtil.getParentID(mContext));
						PreferenceUtil.setBooleanValue(mContext, "isSync", false);
						finish();
					}
				} else {
					showMessage("请先连接网络");
				}
				break;
			default:
				break;
		}
	}
}
