/*
 * Lets the user bind a family member, or confirm a binding, by entering a phone or member number,
 * a remark name and an optional head photo. The form is filled from intent extras, the contacts
 * picker or typing; bindOrEdit validates it and uploadSerBindOrEdit posts it as a multipart
 * request. A cursor loader on the user table supplies the current user's server id and phone, and
 * bindOrEdit uses that phone to refuse self-binding. The photo is taken or picked, cropped into
 * the temp file at photoPath, and attached on submit if that file exists. bindListener reads the
 * reply's ret_code, writes the local T_BINDER row, and returns to the main screen.
 */
package com.cymevex.app.me;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.data.AccountBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.db.BindColumns;
import com.cymevex.app.db.UserColumns;
import com.cymevex.app.framework.GlobalInit;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.net.NetUtils;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.utils.MenuUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.StrUtils;
import com.cymevex.app.utils.Utils;
import com.ijiakj.child.R;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFamilyACtivity extends BaseActivity implements Response.ErrorListener, LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Passed as the Volley request tag on every upload, so onErrorResponse can cancel all pending
	 * requests under this one name.
	 */
	private static final String TAG = AddFamilyACtivity.class.getSimpleName();
	private TextView add_family_tv1, add_family_tv3,  right_text;
	private RelativeLayout add_family_rl2, add_family_rl3;
	private EditText add_family_et, add_family_tv4;
	private ImageView add_family_im;
	MenuUtils menuUtils;
	private Map<String, String> map;
	private Map<String, File> fileMap;
	private File mUploadFile;
	private boolean isAddImage;
	private Context mContext;
	/**
	 * Must match case 0 in onActivityResult, which reads the picked contact.
	 */
	private static final int REQUEST_CONTACT = 0;
	private String remarkStr, phoneStr, serverID;
	/**
	 * hasBindData picks update over insert in bindListener and skips the duplicate check; flag
	 * turns the right title into a skip to the main screen; toastFlag picks the bind_success
	 * message over bind_send_suc.
	 */
	private boolean hasBindData, flag, isRequestBind,isNotifiIncoming,toastFlag;
	private AccountBean mOriginalAccountBean;
	private AccountBean mAccountBean;
	private Button btn;
	private View vertical;
	private RelativeLayout name_rl, sex_rl, address_rl, headimage_rl, num_rl;
	/**
	 * Starts non-null so the equals check in bindOrEdit works before the loader has delivered;
	 * onLoadFinished overwrites it with the user's phone.
	 */
	private String bindPhone = "";
	private SoftReference<Bitmap> headBmp;
	/**
	 * A fresh UUID per activity instance, so each instance writes its own temp photo file.
	 */
	private String photoName = Access.getUUID() + ".jpg";
	private String photoPath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_family);
		setTitleText(R.string.add_my_family);

		mContext = this;
		
		// Must be set before any photo flow, because capture, crop, decode and upload all read or
		// write this same file.
		photoPath = GlobalInit.getInstance(this).getTempPath() + photoName;
		
		right_text = (TextView)findViewById(R.id.title_right_text);
		add_family_tv1 = (TextView) findViewById(R.id.add_family_tv1);
		vertical = findViewById(R.id.add_family_vertical);
		add_family_rl2 = (RelativeLayout) findViewById(R.id.add_family_rl2);
		add_family_rl3 = (RelativeLayout) findViewById(R.id.add_family_rl3);
		add_family_tv3 = (TextView) findViewById(R.id.add_family_tv3);
		add_family_tv4 = (EditText) findViewById(R.id.add_family_tv4);
		add_family_et = (EditText) findViewById(R.id.add_family_et);
		add_family_im = (ImageView) findViewById(R.id.add_family_im);
		btn = (Button) findViewById(R.id.btn);
		// Runs after the views are looked up, because it changes their text, visibility and
		// focusability.
		getBundleData();
		btn.setOnClickListener(this);
		setclick();
		this.initMenu();
		// Starts the query of the user table; serverID and bindPhone are only filled later, when
		// onLoadFinished is called.
		getLoaderManager().restartLoader(0, null, this);
		add_family_tv4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Replaces apostrophes with spaces, so "Tom's" becomes "Tom s". Calling setText
				// re-enters this watcher, but the second pass finds no apostrophe, so it stops.
				// The selection is then moved to the end of the text.
				String editable = add_family_tv4.getText().toString();
				if (editable.contains("'")) {
					editable = editable.replace("'", " ");
					add_family_tv4.setText(editable);
					add_family_tv4.setSelection(editable.length());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/** 获取通知进入的 intent中携带的额外数据 */
	private void getBundleData() {
		// Three modes. A bindId extra means submit mode: the number is prefilled and locked. If
		// isBinds is also present, the title becomes confirm-bind, the contacts picker and divider
		// are hidden, and toastFlag is set. Extras without bindId set flag, show btn, hide exit
		// and turn the right title into skip. With no extras, only the finish title is set.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Both extras are cast to String, so an extra of another type under these keys throws
			// ClassCastException.
			String bingIdStr = (String) b.get("bindId");
			 String isBinds = (String)b.get("isBinds");
			 if(!TextUtils.isEmpty(bingIdStr)){
				 if(!TextUtils.isEmpty(isBinds)){
					 setTitleText(R.string.comfirm_bind);
					 add_family_tv1.setVisibility(View.GONE);
					 vertical.setVisibility(View.GONE);
					 toastFlag = true;
				 }
				 setRightTitleText(R.string.finish);
				 add_family_et.setText(bingIdStr);
				 add_family_et.setFocusable(false);
			 }
			 else{
				flag = true;
				setRightTitleText(R.string.jump);
				btn.setVisibility(View.VISIBLE);
				findViewById(R.id.exit).setVisibility(View.GONE);
			 }
		}
		else{
			setRightTitleText(R.string.finish);
		}
		 
	}

	private void setclick() {
		add_family_tv1.setOnClickListener(this);
		add_family_rl2.setOnClickListener(this);
		add_family_rl3.setOnClickListener(this);
		add_family_tv3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_right_text:
			// Without a network only a hint is shown. In skip mode (flag) the screen goes to the
			// main screen with no binding. Otherwise it follows the same bindOrEdit path as btn,
			// but without btn's toast pre-checks.
			if(!NetUtils.isConnected(this)){
				showMessage(getString(R.string.not_notwork_hint));
			}
			else{
				if(flag){
					jumpToPage(MainActivity.class,null,false,0);
					finish();
				}else{
					// The progress dialog is opened before bindOrEdit. Each early return there
					// closes it, and bindListener or errorListener close it after the request.
					showProgress("请稍等...");
					bindOrEdit();
				}
			}
			break;
			
		case R.id.add_family_tv1:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			// The picked contact comes back through onActivityResult under REQUEST_CONTACT.
			startActivityForResult(intent, REQUEST_CONTACT);
			break;
		case R.id.add_family_rl2:
			menuUtils.showMenu();
			break;
		case R.id.add_family_im:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			isAddImage = true;
			break;
		case R.id.add_family_rl3:
			add_family_tv4.requestFocus();
			InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.add_family_tv3:
			add_family_tv4.requestFocus();
			InputMethodManager imm3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm3.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btn:
			// These quick toast checks only cover empty fields; bindOrEdit repeats the full
			// validation.
			if (TextUtils.isEmpty(add_family_et.getText().toString().trim())) {
				Toast.makeText(AddFamilyACtivity.this, "请输入手机号或爱加号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(add_family_tv4.getText().toString().trim())) {
				Toast.makeText(AddFamilyACtivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			showProgress("请稍等...");
			bindOrEdit();
			break;
		case R.id.exit:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order: network, non-empty remark, not self, non-empty number, mobile
	 * format, then an existing active binding. Not self means the number differs from the stored
	 * member number, the stored phone and the phone loaded from the user table. Every failure
	 * shows a message and closes the progress dialog before returning.
	 */
	private void bindOrEdit() {
		if (!NetUtils.isConnected(this)) {
			showMessage(getString(R.string.not_notwork_hint));
			closeProgress();
			return;
		}
		remarkStr = add_family_tv4.getText().toString().trim();
		phoneStr = add_family_et.getText().toString().trim();
		if ("".equals(remarkStr)) {
			showMessage(getString(R.string.fill_name));
			closeProgress();
			return;
		}
		if(phoneStr.equals(PreferenceUtil.getMemberNum(this)) || phoneStr.equals(PreferenceUtil.getPhone(this)) || phoneStr.equals(bindPhone)) {
			showMessage(getString(R.string.not_bind_self));
			closeProgress();
			return;
		}
		
		if ("".equals(phoneStr)) {
			showMessage(getString(R.string.acti_phone_correct));
			closeProgress();
			return;
		}
		// Only inputs longer than 10 characters must pass StrUtils.isMobile. A shorter one, such
		// as a 6-digit member number, goes through unchecked.
		if(phoneStr.length() > 10){
			if (!StrUtils.isMobile(phoneStr)) {
				showMessage(getString(R.string.acti_phone_correct));
				closeProgress();
				return;
			}
		}
		
		// New bindings only: a local row for this number with status "1" blocks the request,
		// unless both isRequestBind and isNotifiIncoming are set.
		if(!hasBindData){
			if(getBingPhone(phoneStr)){
				if(!isRequestBind || !isNotifiIncoming){
					showMessage(phoneStr + getString(R.string.self_exists_bind_hint));
					closeProgress();
					return;
				}
				
			}
		}
		if (hasBindData) {
			showMessage(getString(R.string.updating));
		}
		uploadSerBindOrEdit(phoneStr, remarkStr);
	}
	
	private Boolean getBingPhone(String phone) {
		Boolean mark = false;
		// Single quotes are doubled so the number stays inside the SQL literal: O'Neil becomes
		// 'O''Neil'.
		List<Map<String, String>> dataList = Access.getListMap("select * from T_BINDER where BINDER_PHONE ='" + phone.replace("'", "''") + "'");
		// Returns true if any matching row has BIND_STATUS "1"; a null or empty result gives
		// false.
		if (dataList != null) {
			int size = dataList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if(dataList.get(i).get("BIND_STATUS").equals("1")){
						mark = true;
					}
				}
			} else {
				mark = false;
			}
		} else {
			mark = false;
		}
		return mark;

	}

	/** 上传服务器进行绑定或修改 */
	private void uploadSerBindOrEdit(String phone, String remark) {
		// This local map is separate from the map field. The own id comes from preferences and the
		// entered number goes under "number".
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", PreferenceUtil.getId(this));
		fileMap = new HashMap<String, File>();
		map.put("remark", remark);
		String device_token = JPushInterface.getRegistrationID(mContext);
		map.put("number", phone);
		mUploadFile = new File(photoPath);
		// The photo is attached as head_photo only if the camera or crop step has written the temp
		// file; otherwise null is passed instead of a file map.
		if (mUploadFile.exists() && mUploadFile.isFile()){
			fileMap.put("head_photo", mUploadFile);
		} else
			fileMap = null;
		// If the push SDK has no registration id yet, the value saved under REGISTRATION_ID in
		// preferences is sent instead.
		if (device_token == null) {
			device_token = PreferenceUtil.getStringValue(mContext, "REGISTRATION_ID");
		}
		map.put("device_token", device_token);
		HttpClientUtil.addVolComm(this, map);
		// A reply goes to bindListener and a Volley failure goes to errorListener; both close the
		// progress dialog.
		HttpClientUtil.httpPostUploadFileRequest("http://server.example:8090/yunTP/api/userbind/bind", fileMap, map,
				bindListener, errorListener, TAG);
	}

	///////////////////////////////Update Portrait

	private void initMenu() {
		String[] titles = new String[] { getString(R.string.photograph), getString(R.string.local_album) };
		// These ids become the ids of the menu item views, so they must equal the case labels in
		// MenuClickListener.
		int[] ids = new int[] { 268435473, 268435474 };

		menuUtils = new MenuUtils(this, titles, ids, new MenuClickListener());
		
	}

	/** 弹出窗口的监听 */
	class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The menu is hidden before either action, so it is closed even when starting the
			// intent throws.
			menuUtils.hideMenu();
			switch (v.getId()) {
			case 268435473:
				try {
					// The camera is only launched when external storage is mounted; otherwise
					// insert_sd is shown. The full-size image is written to tempPath + photoName,
					// the same file as photoPath, and comes back under request 100.
					if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(GlobalInit.getInstance((Activity) mContext).getTempPath()+photoName)));
						startActivityForResult(intent, 100);
					} else
						showMessage(getString(R.string.insert_sd));
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 268435474:
				try {
					// Any image from the gallery; the chosen URI comes back under request 200 and
					// is then cropped.
					Intent intent2 = new Intent(Intent.ACTION_PICK);
					intent2.setType("image/*");
					startActivityForResult(intent2, 200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 0 is the contact pick; 100 is the camera, which leads to a crop; 200 is
		// the gallery, which leads to a crop; 300 is the finished crop, which is decoded and
		// shown; 10 takes an inline bitmap from the "data" extra and writes it to photoPath.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri result = data.getData();

					// The contact comes back as an array with the name at index 0 and the phone at
					// index 1.
					String[] contact = Utils.getPhoneContacts(result, mContext);
					if (contact != null && contact.length > 0) {
						String name = contact[0];
						String phone = contact[1];
						if(!TextUtils.isEmpty(phone))
							 phone = StrUtils.repaleStr(phone, " ", "");
						add_family_tv4.setText(name);
						add_family_et.setText(phone);
						if(!TextUtils.isEmpty(phone)){
							add_family_et.setSelection(phone.length());
						}
					}
				}
			}
			break;
		case 10:
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo;
					try {
						photo = extras.getParcelable("data");
						if (photo == null) {
							break;
						}
						FileOutputStream stream = new FileOutputStream(new File(photoPath));
						// PNG is lossless, so the quality value 75 has no effect on the written
						// file.
						photo.compress(Bitmap.CompressFormat.PNG, 75, stream);
						stream.close();
						add_family_im.setImageBitmap(photo);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 100:
			if (resultCode == RESULT_OK) {
				try {
					// Crops the camera file in place to a 1:1 square scaled to 300x300. Because
					// return-data is false, the result lives only in photoPath, and request 300
					// reads it back.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
					intent.putExtra("scale", true);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
					intent.putExtra("return-data", false);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, 300);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 200:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					// The picked image is the crop source, but the output still goes to photoPath,
					// so the upload always reads one known file.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
					intent.putExtra("scale", true);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
					intent.putExtra("return-data", false);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, 300);
				}
			}
			break;
		case 300:
			if (resultCode == RESULT_OK) {
				try {
					// The path built here equals photoPath. The SoftReference lets the bitmap be
					// reclaimed under memory pressure while the view still shows it.
					headBmp = new SoftReference<Bitmap>(BitmapFactory.decodeFile(GlobalInit.getInstance(
							(Activity) mContext)
							.getTempPath()
							+ photoName));
					add_family_im.setImageBitmap(headBmp.get());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}

	/** 修改头像 */
	private void updateHeadPortrait() {
		// Posts serverID from the loader and the temp photo under headphoto, and reports through a
		// local listener. ret_code "0" with a non-empty url means success, "100" goes to
		// processReturn100, and anything else shows a failure message. Network errors go to this
		// activity's onErrorResponse.
		if (!NetUtils.isConnected(this)) {
			showMessage(getString(R.string.not_notwork_hint));
		}
		fileMap = new HashMap<String, File>();
		mUploadFile = new File(photoPath);
		
		Log.d("ygl", "photoPath===" + photoPath);
		Log.d("ygl", "mUploadFile===" + mUploadFile);
		
		if (mUploadFile.exists() && mUploadFile.isFile()){
			
			
			fileMap.put("headphoto", mUploadFile);
		}
		else {
			fileMap = null;
		}
			
		Map<String, String> uploadPortraitMap = new HashMap<String, String>();
		uploadPortraitMap.put("id", serverID);
		Map<String, File> uploadFileMap = new HashMap<String, File>();
		uploadFileMap.put("headphoto", mUploadFile);
		HttpClientUtil.addVolComm(mContext, uploadPortraitMap);
		HttpClientUtil.httpPostUploadFileRequest("http://server.example:8090/yunTP/api/userbind/bind",
				uploadFileMap, uploadPortraitMap,  new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
	
						try {
							// Invalid JSON or a missing ret_code throws and lands in the catch,
							// which shows the failure message.
							JSONObject obj = new JSONObject(result);
							String retCode = obj.getString("ret_code");
							if ("0".equals(retCode)) {
								if (obj.has("url")) {
									String headPortraitUrl = obj.getString("url");
									if (!"".equals(headPortraitUrl)) {
										showMessage("上传头像成功~");	
									}
								} else
									showMessage("上传头像失败");
							} else if ("100".equals(retCode)) {
								mProcessBusy.processReturn100(retCode);
							} else {
								showMessage("上传头像失败");
							}
						} catch (Exception e) {
							showMessage("上传头像失败");
						}
					}
				}, this, TAG);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
	}
	/**
	 * Handles the bind reply. On ret_code "0" it mirrors the change into T_BINDER and leaves the
	 * screen. On "1" it shows a reason toast and stays. On "2", unknown codes, invalid JSON or a
	 * null result it shows a failure and finishes. On "3" it shows a message and stays; on "100"
	 * it does nothing.
	 */
	Response.Listener<String> bindListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			closeProgress();
			if(result != null){
				try {
					JSONObject obj = new JSONObject(result);
					Log.i("result", result);
					String retCode = obj.getString("ret_code");
					if ("0".equals(retCode)) {
						//采用绑定修改的时候，需要在本地上执行update数据库
						String sql = null;
						// Editing an existing binding only renames it and clears DEFAULT_BIND; no
						// new row is written.
						if(hasBindData && !isRequestBind){
							sql = "update T_BINDER set BINDER_NAME = '" + remarkStr.replace("'", "''") + "',DEFAULT_BIND = '" + '0' + "' Where BINDER_PHONE = '" + phoneStr.replace("'", "''") + "'";
						}
						else{
							if((isRequestBind || isNotifiIncoming))
							{
								// In the request or notification flow the old row for this number
								// must be removed first. If nothing was deleted, the reply is
								// dropped with a message; the progress dialog is already closed.
								if (getContentResolver().delete(BindColumns.CONTENT_URI, "BINDER_PHONE=?", new String[] { phoneStr }) < 1) {
									showMessage("添加请求绑定失败~");
									return;
								}
							}
							
							// The new row gets a fresh UUID, an empty BINDER_ID, status "0" and
							// the current time in milliseconds. The char '0' concatenates as the
							// text 0.
							sql = "insert into T_BINDER(ID,BINDER_NAME,BINDER_PHONE,BINDER_ID,BIND_STATUS,CREATE_TIME,DEFAULT_BIND) values('"
							+ Access.getUUID() + "','" + remarkStr.replace("'", "''") + "','" + phoneStr.replace("'", "''") + "','','0','" + System.currentTimeMillis()+ "','" + '0' +"')";
						}
							
						// If the local write fails, the screen stays open with a message matching
						// the update or bind case.
						boolean saved = Access.cudDB(sql);
						if (!saved) {
							if(hasBindData && !isRequestBind)
								showMessage(getString(R.string.modi_failure));
							else
								showMessage("绑定失败");
							return;
						}
						if(hasBindData && !isRequestBind)
							showMessage(getString(R.string.update_successfully));
						else {
							if(toastFlag)
								showMessage(getString(R.string.bind_success));
							else
								showMessage(getString(R.string.bind_send_suc));
						}
							
						// The notification flow broadcasts a refresh to the bind list and opens
						// MyFamilyActivity. Otherwise result code 124 is set for the caller. Both
						// paths then go to the main screen and finish.
						if(isNotifiIncoming){
							Intent intent=new Intent();
							intent.setAction("action.refresh.bindActivity");
							sendBroadcast(intent);
							Intent inent = new Intent(mContext, MyFamilyActivity.class);
							inent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(inent);
						}
						else
							setResult(124);
						jumpToPage(MainActivity.class, null, false,0);
						finish();
					} else if ("1".equals(retCode)) {
						// ret_msg gives the reason; each known value maps to a string resource,
						// and an unknown value shows nothing.
						String msg = obj.getString("ret_msg");
						if (msg.equals("USER_BIND_EXIST"))
							ToastUtil.showToast(mContext, getString(R.string.user_bind_exist));
						else if (msg.equals("USER_BIND_NOT_EXIST"))
							Toast.makeText(mContext, R.string.user_bind_exist, 1000).show();
						else if (msg.equals("USER_ACCOUNT_NOT_EXIT"))
							Toast.makeText(mContext, R.string.user_account_not_exist, 1000).show();
						else if (msg.equals("USER_SEND_SMS_BIND"))
							Toast.makeText(mContext, R.string.user_phone_not_exist, 1000).show();
						
					} else if ("2".equals(retCode)) {
						showMessage("绑定失败！！");
						finish();
					} else if ("3".equals(retCode)) {
						showMessage("用户不存在!");
	
					} else if("100".equals(retCode)){
	
					}else{
						showMessage("绑定失败！！！");
						finish();
					}
				} catch (JSONException e) {
					showMessage("绑定失败！！！！！");
					finish();
					Log.d("ygl", "e==" + e);
				}
			}
			else {
				showMessage("绑定失败！！！！！！");
				finish();
			}
		
			
		
		
		}
	};
	/**
	 * Every Volley error type ends in the same generic R.string.error message once the progress
	 * dialog is closed.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			closeProgress();
			if (error instanceof NetworkError)
				;
			else if (error instanceof ServerError)
				;
			else if (error instanceof AuthFailureError)
				;
			else if (error instanceof ParseError)
				;
			else if (error instanceof NoConnectionError)
				;
			else if (error instanceof TimeoutError)
				;
			showMessage(getString(R.string.error));
		}

	};

	@Override
	public void onErrorResponse(VolleyError arg0) {
		// Used as the error listener for updateHeadPortrait. It closes the progress dialog and
		// cancels every request tagged TAG, without showing a message.
		closeProgress();
		MyApplication.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries every row and column of the user table through its content provider.
		return new CursorLoader(this, UserColumns.CONTENT_URI, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Each row overwrites serverID and bindPhone, so the last row wins; a null or empty cursor
		// leaves the earlier values in place.
		if (cursor != null && cursor.getCount() > 0) {
			int j = cursor.getCount();
			for (int i = 0; i < j; i++) {
				cursor.moveToPosition(i);
				serverID = cursor.getString(cursor.getColumnIndex("USER_ID"));
				bindPhone = cursor.getString(cursor.getColumnIndex("USER_PHONE"));
				Log.d("khb", "serverID==" + serverID);
				
			}
		} else
			;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
}
