/*
 * Edits one account field, chosen by the "type" intent extra: the user name, the signature, a
 * phone number to bind ("phone"), or a replacement of the old number with a new one ("phone2").
 * onCreate reads the extras and initView shows only the widgets for that type. Clicks then go to
 * updateAccountInfo, updateBindPhone, updateBindPhone2 or obtainVerifyCode, and each of these
 * builds a parameter map, adds the common parameters and posts it. Success in onResponse or
 * getBindPhoneListener calls updateDatabasesData, which writes the changed column through the
 * content resolver and finishes. mType steers nearly every branch, and mAccountBean is changed in
 * memory before any reply arrives.
 */
package com.cymevex.app.me;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.data.AccountBean;
import com.cymevex.app.db.UserColumns;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.net.NetUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料update
 */
public class AccountCommUpdateActivity extends BaseActivity implements
		OnClickListener, Response.Listener<String>, Response.ErrorListener  {

	/**
	 * Passed as the request tag for the account and bind requests; the verification-code requests
	 * pass null instead.
	 */
	private static final String TAG = AccountCommUpdateActivity.class
			.getSimpleName();
	private EditText authCodeET;
	private Button okBtn, verifyBtn;
	private TextView identificationTV, signature_tv;
	private EditText contentET, contentET2, signaturEt;
	private RelativeLayout verifyLayout, signature, oldPhoneNum, photo_rl;
	private View verifyLine;

	/**
	 * Overwritten in onCreate by the "type" extra; the intent must carry it, because mType.equals
	 * is called on it directly.
	 */
	private String mType = "";
	private String mPhone = "";
	private String mHintPhone = "";
	/**
	 * Deserialized from the intent; it prefills the name and signature fields, every mode mutates
	 * it, and updateDatabasesData reads the new value back from it.
	 */
	private AccountBean mAccountBean;
	/**
	 * Last text read from contentET; updateBindPhone, updateBindPhone2, checkOldNum and
	 * obtainVerifyCode each reassign it before use.
	 */
	private String phone;

	/**
	 * Matcher over contentET text, rebuilt on each updateAccountInfo or updateBindPhone call; only
	 * updateAccountInfo tests it with find().
	 */
	private Matcher m;
	/**
	 * Null until the first obtainVerifyCode; the code listeners that cancel it are only attached
	 * to requests sent right after it is created.
	 */
	private VerifyCodCountDownTimer mCountDownTimer;
	/**
	 * One reused Toast, so quick successive showToast calls replace the text instead of queuing
	 * several toasts.
	 */
	private Toast mToast;
	private LinearLayout upInterval, belowInterval;

	/**
	 * getBindPhoneListener tests containError.contains(retMsg), a substring test, so either listed
	 * code sends focus back to the old-number field.
	 */
	private String containError = "OLD_PHONE_ERROR,PHONE_CAN_NOT_OLDPHONE";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_account_update_common_act);

		mType = getIntent().getStringExtra("type");
		mPhone = getIntent().getStringExtra("phone");
		mHintPhone = getIntent().getStringExtra("hintphone");
		mAccountBean = (AccountBean) getIntent()
				.getSerializableExtra("accountBean");
		// initView runs setUIByUpdateType, which sets TYPE_CLASS_PHONE for "phone"; the lines
		// below run afterwards and replace it with TYPE_CLASS_NUMBER on both fields.
		initView();

		if (mType.equals("phone")) {
			contentET.setInputType(InputType.TYPE_CLASS_NUMBER);
			authCodeET.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	private void initView() {
		identificationTV = (TextView) findViewById(R.id.identification_tv);
		signature_tv = (TextView) findViewById(R.id.signature_tv);
		contentET = (EditText) findViewById(R.id.content_et);
		authCodeET = (EditText) findViewById(R.id.auth_code_et);

		verifyLayout = (RelativeLayout) findViewById(R.id.verify_code_layout);
		signature = (RelativeLayout) findViewById(R.id.signature);
		verifyLine = findViewById(R.id.verify_code_diviled);
		okBtn = (Button) findViewById(R.id.ok_btn);
		verifyBtn = (Button) findViewById(R.id.obtain_btn);
		oldPhoneNum = (RelativeLayout) findViewById(R.id.oldPhoneNumber);
		photo_rl = (RelativeLayout) findViewById(R.id.photo_rl);
		contentET2 = (EditText) findViewById(R.id.content_et2);

		signaturEt = (EditText) findViewById(R.id.signature_et);

		upInterval = (LinearLayout) findViewById(R.id.up_interval);
		belowInterval = (LinearLayout) findViewById(R.id.below_interval);

		okBtn.setOnClickListener(this);
		verifyBtn.setOnClickListener(this);
		signature.setOnClickListener(this);

		// Tapping the new-number field first validates the old number in contentET and posts it
		// via checkOldNum; the reply arrives in getBindPhoneListener.
		contentET2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkOldNum();
			}
		});
		// Must come after every findViewById above, since it reads and toggles these fields.
		setUIByUpdateType();
	}

	/**
	 * Each branch hides or shows widgets for one mode; a type matching no branch leaves the layout
	 * as inflated.
	 */
	private void setUIByUpdateType() {
		if (mType.equals("name")) {
			setTitleText(R.string.rename);
			identificationTV.setText("名字");
			contentET.setHint("请输入名字");

			// Caps the name at 8 UTF-16 chars; typing or pasting past that is cut off by the
			// filter.
			contentET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

			if (!TextUtils.isEmpty(mAccountBean.getUserName())) {
				// Prefills the current name and moves the cursor to the end so editing appends.
				contentET.setText(mAccountBean.getUserName());
				contentET.setSelection(contentET.getText().length());
			}
			upInterval.setVisibility(View.GONE);
			belowInterval.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.GONE);
			verifyLine.setVisibility(View.GONE);
		}else if (mType.equals("signature")) {
			upInterval.setVisibility(View.GONE);
			belowInterval.setVisibility(View.GONE);
			signature.setVisibility(View.VISIBLE);
			identificationTV.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.GONE);
			verifyLine.setVisibility(View.GONE);
			photo_rl.setVisibility(View.GONE);
			okBtn.setVisibility(View.GONE);
			setRightTitleText(R.string.submit);
			setTitleText(R.string.signature);
			if (!TextUtils.isEmpty(mAccountBean.getSignature())) {
				signaturEt.setText(mAccountBean.getSignature());
				signaturEt.setSelection(signaturEt.getText().length());
			}
			// Attached after the prefill, so the setText above does not pass through the 30-char
			// watcher.
			signaturEt.addTextChangedListener(mTextWatcher);
		} else if (mType.equals("phone")) {
			setTitleText(R.string.first_renum);
			upInterval.setVisibility(View.GONE);
			belowInterval.setVisibility(View.GONE);
			identificationTV.setText("手机号");
			contentET.setHint("请输入手机号");
			contentET.setInputType(InputType.TYPE_CLASS_PHONE);
			verifyLayout.setVisibility(View.VISIBLE);
			verifyLine.setVisibility(View.VISIBLE);
		} else if (mType.equals("phone2")) {
			setTitleText(R.string.renum);
			contentET.setHint(mHintPhone);
			contentET.setInputType(InputType.TYPE_CLASS_PHONE);
			contentET2.setInputType(InputType.TYPE_CLASS_PHONE);
			identificationTV.setText("原手机号");
			oldPhoneNum.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches first on the view id, then on mType, so the same OK button triggers a different
	 * request per mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			if (mType.equals("signature")) {
				updateAccountInfo();
			}
			break;
		case R.id.ok_btn:
			if (mType.equals("name")) {
				updateAccountInfo();
			} else if (mType.equals("phone")) {
				updateBindPhone();
			} else if (mType.equals("phone2")) {
				updateBindPhone2();
			}
			break;
		case R.id.exit:
			finish();
			break;
		case R.id.signature:
			signaturEt.requestFocus();
			// Focuses the signature field and then toggles the soft keyboard so tapping the row
			// opens typing directly.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(
					InputMethodManager.RESULT_UNCHANGED_SHOWN,
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.obtain_btn:
			obtainVerifyCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses mToast when present, resetting text and duration, then shows it.
	 */
	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * 修改name,sign
	 */
	private void updateAccountInfo() {
        // Character class of ASCII and full-width punctuation; find() is true if the text contains
        // any single one, e.g. "Tom!" matches on '!'.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        m = p.matcher(contentET.getText().toString());
        // An empty field stops the flow only for name or phone; signature mode reads signaturEt
        // and is not checked here.
        if (TextUtils.isEmpty(contentET.getText().toString())) {
            if (mType.equals("name")) {
                showMessage("姓名不能为空!");
                return;
            } else if (mType.equals("phone")) {
                showMessage("手机号码不能为空!");
                return;
            }
        }

	    //判断手机网络是否开启
	    if (!NetUtils.isConnected(this)) {
	        showMessage("不能连接网络,请检查网络~");
	    } else if (m.find()) {
	    	showMessage("姓名含有特殊符号！");
	    } else {
	        showProgress("正在修改...");
			
			//更新内存缓存
			if (mType.equals("name")) {
				mAccountBean.setUserName(contentET.getText().toString());
			} else if (mType.equals("phone")) {
				mAccountBean.setBindPhone(contentET.getText().toString());
			} else if (mType.equals("signature")) {
				mAccountBean.setSignature(signaturEt.getText().toString());
			}
			//组请求参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone_brand", Constant.phoneBrand[0]);
			//拼接member参数，用户输入需转义
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			if (mType.equals("name")) {
				sb.append("nickname:").append(JSONObject.quote(contentET.getText().toString())).append(",");
			} else if (mType.equals("phone")) {
				sb.append("phone:").append(JSONObject.quote(contentET.getText().toString())).append(",");
			} else if (mType.equals("signature")) {
				sb.append("signature:").append(JSONObject.quote(signaturEt.getText().toString())).append(",");
			}
			sb.append("member_id:").append("\"" +mAccountBean.getServerID()+ "\"")
				.append("}");
			map.put("member", sb.toString());
			//添加公共参数
			HttpClientUtil.addVolComm(this, map);
			// The reply goes to this activity's onResponse and onErrorResponse.
			HttpClientUtil.httpPostForNormal("http://desktop.service.example:8090/yunTP/api/user/editmember.do",
					map, this, this, TAG);
		}
	}

	/**
	 * 手机号码修改
	 */
	private void updateBindPhone() {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        m = p.matcher(contentET.getText().toString());
        // An empty field only shows a message; format, network and code checks run only in the
        // else branch.
        if (TextUtils.isEmpty(contentET.getText().toString())) {
            if (mType.equals("name")) {
                showMessage("姓名不能为空~");
            } else if (mType.equals("phone")) {
                showMessage("手机号码不能为空!");
                return;

            }
        } else {
			phone = contentET.getText().toString();

			// Requires 11 digits: a 1, then one of 3, 5, 8 or 7, then nine more; 13812345678
			// passes, 12812345678 fails on the second digit.
			if (!(phone.matches("[1][3587]\\d{9}"))) {
				Toast.makeText(this, R.string.acti_phone_correct,
						Toast.LENGTH_SHORT).show();
			}
			// 判断手机网络是否开启
			else if (!NetUtils.isConnected(this)) {
				showMessage("不能连接网络,请检查网络!");
			}else if (TextUtils.isEmpty(authCodeET.getText().toString())) {
                showMessage("验证码不能为空!");
            } else {
				showProgress("正在绑定...");
				// Stored on the bean before posting so updateDatabasesData can read it when the
				// success reply arrives.
				mAccountBean.setBindPhone(contentET.getText().toString());

				// 组请求参数
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("member_id", mAccountBean.getServerID());
				map.put("code", authCodeET.getText().toString());
				// 添加公共参数
				HttpClientUtil.addVolComm(this, map);
				HttpClientUtil.httpPostForNormal("http://desktop.service.example:8090/yunTP/api/user/bind_phone.do",
						map, getBindPhoneListener, this, TAG);
			}
		}
	}

	/**
	 * Shared by the bind, replace and old-number-check requests. It branches on ret_msg and
	 * consults ret_code only for "100" after every message test fails; a null or empty body just
	 * closes the progress.
	 */
	Response.Listener<String> getBindPhoneListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			closeProgress();
			if (result != null && !(result.equals(""))) {
				try {
					JSONObject obj = new JSONObject(result);
					// getString throws JSONException when a key is absent, which lands in the
					// catch and shows the generic failure text.
					final String retCode = obj.getString("ret_code");
					final String retMsg = obj.getString("ret_msg");
					
					// 原手机号相关错误时聚焦原手机号输入框，否则聚焦新手机号输入框
					if (containError.contains(retMsg)) {
						contentET.requestFocus();
					}else{
						// Made focusable in touch mode before requestFocus so the new-number field
						// can actually take focus.
						contentET2.setFocusable(true);
						contentET2.setFocusableInTouchMode(true);
						contentET2.requestFocus();
					}
					
					
					if (retMsg.equals("SUCCEED") || retMsg.equals("succesfully!")) {
						updateDatabasesData(mAccountBean);
					} else if (retMsg.equals("OLD_PHONE_ERROR")) {
						showMessage("原手机号错误，请重新输入");
					} else if (retMsg.equals("PHONE_CAN_NOT_OLDPHONE")) {
						showMessage("原手机不能与新手机号相同");
					}else if (retMsg.equals("PHONE_USED_BY_OTHER_USER")) {
						showMessage("新手机号被其他会员使用");
					}else if (retMsg.equals("CODE_ERROR")) {
						showMessage("验证码错误");
					}else if (retMsg.equals("CODE_TIME_OUT")) {
						showMessage("验证码超时");
					}else if (retMsg.equals("CODE_NOT_GET")) {
						showMessage("验证码未获取");
					}else if (retCode.equals("100")) {
						mProcessBusy.processReturn100(retCode);
					}else if (retMsg.equals("USER_NOT_EXIST")) {
						showMessage("用户不存在");
					}else if (retMsg.equals("PHONE_USED_BY_CHILD_USER")) {
						showMessage("新手机号被其他会员使用");
					}
					
					// 失败时延迟弹出软键盘
					if (!retMsg.equals("SUCCEED") && !retMsg.equals("succesfully!")) {
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
								timer.cancel();

							}
						}, 300);
					}
				} catch (JSONException e) {
					showMessage("修改资料失败");
				}
			}
		}
	};

	/**
	 * 手机号码修改
	 */
	private void updateBindPhone2() {
			// Only the new number's format is checked; the old number in contentET is sent as
			// typed.
			phone = contentET.getText().toString();

			String phone2 = contentET2.getText().toString();
			if (!(phone2.matches("[1][3587]\\d{9}"))) {
				Toast.makeText(this, "新手机号码格式不正确", Toast.LENGTH_SHORT).show();
			}
			// 判断手机网络是否开启
			else if (!NetUtils.isConnected(this)) {
				showMessage("不能连接网络,请检查网络!");
			} else if (TextUtils.isEmpty(authCodeET.getText().toString())) {
				showMessage("验证码不能为空!");
			} else {

				// 组请求参数
				Map<String, String> map = new HashMap<String, String>();
				// The user id comes from PreferenceUtil, not from the bean's server id used by
				// updateBindPhone.
				map.put("user_id", PreferenceUtil.getId(AccountCommUpdateActivity.this));
				map.put("phone", phone2);
				map.put("oldphone", phone);
				map.put("code", authCodeET.getText().toString());
				// 添加公共参数
				HttpClientUtil.addVolComm(this, map);
				HttpClientUtil.httpPostForNormal("http://desktop.service.example:8090/yunTP/api/user/bindNewPhone",
						map, getBindPhoneListener, this, TAG);
				// Set after the post is queued but before any reply, so getBindPhoneListener
				// persists the new number on success.
				mAccountBean.setBindPhone(phone2);
			}
	}
	/**
	 * 校验原手机号
	 */
	private Boolean checkOldNum() {
		phone = contentET.getText().toString();
		if (phone.equalsIgnoreCase("")) {
			showMessage(getString(R.string.acti_phone_notnull));
			contentET.requestFocus();
			return false;
		} else if (!phone.matches("[1][3587]\\d{9}")) {
			showMessage(getString(R.string.acti_phone_correct));
			contentET.requestFocus();
			return false;
		} else if (!NetUtils.isConnected(this)) {
			showMessage(getString(R.string.not_notwork_hint));
			contentET.requestFocus();
			return false;
		} else {
			showProgress("正在校验原手机号...");
			// 组请求参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", PreferenceUtil.getId(AccountCommUpdateActivity.this));
			map.put("oldphone", phone);
			// 添加公共参数
			HttpClientUtil.addVolComm(this, map);
			HttpClientUtil.httpPostForNormal("http://desktop.service.example:8090/yunTP/api/user/bindNewPhone",
					map, getBindPhoneListener, this, TAG);
			return true;
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void obtainVerifyCode() {
		//新手机号
		String phone2 = contentET2.getText().toString();
		phone = contentET.getText().toString();
		// checkInternet comes from the base activity; nothing is validated or sent when it returns
		// false.
		if (checkInternet()) {
			
			//如果是更换手机号，向新手机号发送验证码
			if (mType.equals("phone2")) {
				if (phone2.equalsIgnoreCase("")) {
					showMessage(getString(R.string.acti_phone_notnull));
				} else if (!phone2.matches("[1][3587]\\d{9}")) {
					showMessage(getString(R.string.acti_phone_correct));
				} else {
					// Started before posting so the button counts down, roughly 60 ticks one
					// second apart, while the request is in flight.
					mCountDownTimer = new VerifyCodCountDownTimer(verifyBtn, 60000, 1000); // 倒计时60秒
					mCountDownTimer.start();
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", PreferenceUtil.getId(AccountCommUpdateActivity.this));
					map.put("type", "0");
					map.put("phone", phone2);
					map.put("sendtype", Constant.SendType.UPDATE_PHONE_FLG);
					HttpClientUtil.addVolComm(this,map);
					HttpClientUtil.httpPostForNormal(
							"http://desktop.service.example:8090/yunTP/api/smsCode/getCode.do",  map,
							getcodeListener, getcodeErrorListener, null);
				}
			}else{
				if (phone.equalsIgnoreCase("")) {
					showMessage(getString(R.string.acti_phone_notnull));
				} else if (!phone.matches("[1][3587]\\d{9}")) {
					showMessage(getString(R.string.acti_phone_correct));
				} else {
					mCountDownTimer = new VerifyCodCountDownTimer(verifyBtn, 60000, 1000); // 倒计时60秒
					mCountDownTimer.start();
					Map<String, String> map = new HashMap<String, String>();
					map.put("phone", phone);
					map.put("site_code",
							"child");
					map.put("sendtype",
							Constant.SendType.UPDATE_PHONE_FLG);
					HttpClientUtil.addVolComm(this,map);
					HttpClientUtil.httpPostForNormal(
							"http://desktop.service.example:8090/yunTP/api/smsCode/getCode.do",  map,
							getcodeListener, getcodeErrorListener, null);
				}
			}
			
		}
	}

	/**
	 * Only ret_code "0" returns early and keeps the countdown running. Every other path, including
	 * an empty body or a parse error, falls through and resets the button so a new code can be
	 * requested.
	 */
	Response.Listener<String> getcodeListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			closeProgress();
			try {
				if (result != null && !(result.equals(""))) {
					try {
						JSONObject obj = new JSONObject(result);
						String retCode = obj.getString("ret_code");
						if ("0".equals(retCode)) {
							showMessage("发送成功~");
							// 发送成功时保留倒计时
							return;
						} else if ("100".equals(retCode)) {
							mProcessBusy.processReturn100(retCode);
						}else if (obj.has("ret_msg")) {
							showMessage(obj.getString("ret_msg"));
						}
					} catch (JSONException e) {
						showMessage(getResources().getString(
								R.string.acti_getcode_fail));
					}
				} else {
					showMessage(getResources().getString(
							R.string.acti_getcode_fail));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			mCountDownTimer.cancel();
			verifyBtn.setClickable(true);
			verifyBtn.setTextColor(getResources().getColor(
					R.color.common_title_background));
			verifyBtn.setText("获取验证码");
		}
	};

	/**
	 * Network or HTTP failure of a code request; resets the countdown and button the same way as a
	 * failed reply.
	 */
	private Response.ErrorListener getcodeErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			showMessage("获取验证码失败...");
			mCountDownTimer.cancel();
			verifyBtn.setClickable(true);
			verifyBtn.setTextColor(getResources().getColor(
					R.color.common_title_background));
			verifyBtn.setText("获取验证码");
		}
	};

	/**
	 * temp holds the whole text after each change. afterTextChanged shows 30 minus its length as
	 * the remaining count; past 30 it deletes from one char before the cursor to the selection end
	 * and resets the text, and these edits re-enter this watcher.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;
		private CharSequence temp;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void afterTextChanged(Editable s) {
			editStart = signaturEt.getSelectionStart();
			editEnd = signaturEt.getSelectionEnd();
			signature_tv.setText(30 - temp.length() + "");
			if (temp.length() > 30) {
				showToast("个性签名最多输入30个字");
				s.delete(editStart - 1, editEnd);
				signaturEt.setText(s);
				signaturEt.setSelection(temp.length());
			}
		};
	};


	/**
	 * Handles updateAccountInfo replies: ret_code "0" persists the bean, "100" goes to
	 * mProcessBusy, otherwise ret_msg is shown. A null body is ignored; an empty one fails parsing
	 * and shows the failure text.
	 */
	@Override
	public void onResponse(String result) {
		closeProgress();
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result);
				final String retCode = obj.getString("ret_code");
				if ("0".equals(retCode)) {
					updateDatabasesData(mAccountBean);
				} else if ("100".equals(retCode)) {
					mProcessBusy.processReturn100(retCode);
				}else if (obj.has("ret_msg")) {
					showMessage(obj.getString("ret_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showMessage("修改资料失败");
			}
		}
	}

	/**
	 * Error listener for every request except the code requests; it shows the same message for any
	 * Volley failure.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
		showMessage("验证码错误~");
		closeProgress();
	}

	/**
	 * 更新数据库
	 */
	private void updateDatabasesData(AccountBean accountBean) {
		synchronized (accountBean) {
			ContentValues values = new ContentValues();
			if (mType.equals("name")) {
				values.put("USER_NAME", accountBean.getUserName());
			} else if (mType.equals("phone")) {
				values.put("USER_PHONE", accountBean.getBindPhone());
			}  else if (mType.equals("phone2")) {
				values.put("USER_PHONE", accountBean.getBindPhone());
			} else if (mType.equals("signature")) {
				values.put("USER_SIGNATURE", accountBean.getSignature());
			}
			// 更新数据库
			getContentResolver().update(UserColumns.CONTENT_URI, values, null, null);
		}
		// Only the "phone" bind says it was bound; the other modes, "phone2" included, report a
		// modification.
		if (mType.equals("phone")) {
			showMessage("绑定成功");
		}else{
			showMessage("修改成功");
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelled so pending ticks stop touching verifyBtn once the activity is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Inner class so it can reach the activity's resources. Each tick disables the button, greys
	 * it and shows the whole seconds left; onFinish re-enables it.
	 */
	class VerifyCodCountDownTimer extends CountDownTimer {

		Button countDownBtn;

		public VerifyCodCountDownTimer(Button countDownBtn, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.countDownBtn = countDownBtn;
		}

		@Override
		public void onFinish() {
			countDownBtn.setClickable(true);
			countDownBtn.setTextColor(getResources().getColor(R.color.common_title_background));
			countDownBtn.setText("获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countDownBtn.setClickable(false);
			countDownBtn.setTextColor(getResources().getColor(R.color.gray));
			countDownBtn.setText("获取(" + (millisUntilFinished / 1000) + ")");
		}
	}
}
