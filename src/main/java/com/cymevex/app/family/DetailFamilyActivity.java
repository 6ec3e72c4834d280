/*
 * Shows one bound family member's nickname, phone, account and head photo from the launching
 * intent's extras, lets the user edit the nickname and pick a new photo, and posts the changes to
 * the server. The title's right button drives the flow: the first tap enables editing through
 * mHandler and the second uploads through uploadSerBindOrEdit, while on a bind-confirmation screen
 * one tap uploads, calls bindComfirm and closes. A photo goes menu, then camera or gallery, then
 * crop, then decode from photoPath, and that same file is later attached as head_photo. Server
 * success updates or deletes the local T_BINDER row and broadcasts a refresh.
 */
package com.cymevex.app.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.cymevex.app.db.Access;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.GlobalInit;
import com.cymevex.app.me.MyFamilyActivity;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.net.NetUtils;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.MenuUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DetailFamilyActivity extends BaseActivity implements View.OnClickListener {
	private EditText etNickName, etPhone; //姓名， 电话号码
	private EditText etId;
	private ImageView image;//头像
	private Button delete_btn;//解绑
	private Context ctx;

	/**
	 * Initial values from the extras; phone is blanked on screen when it equals account.
	 */
	private String name, phone;//姓名， 电话
	private String id, account;// 绑定人id，绑定人mobile,
	private String imageUrl = "";//绑定人头像
	/**
	 * Set from the isBind extra; when true, onCreate opens editing at once and a single title tap
	 * submits the bind instead of toggling edit mode.
	 */
	private boolean isBindComfirm = false;
	private boolean isNotifiIncoming;//是不是通知来的解绑或关系
	private String bindStatus;
	/**
	 * Message codes for mHandler: SET_VISIBLE and EDIT both enable editing, SET_GONE disables it.
	 */
	private static final int SET_VISIBLE = 1;
	private static final int SET_GONE = 2;
	private static final int SET_BIND = 3;
	private static final int EDIT = 4;
	private int position;
	/**
	 * File name in the temp folder that the camera writes to and the camera crop reads from.
	 */
	private String photoName = "head.png";//拍照取名
	private MyDialog mAlertDailog;
	//上传的信息
	private String r_name;//编辑后的昵称
	private String r_phone;//编辑后的电话
	/**
	 * File parts of the multipart upload; set to null when no photo file exists so only text
	 * fields are sent.
	 */
	private Map<String, File> fileMap;//存放头像FILE
	/**
	 * Points at the photoPath used by the last upload and is deleted in onDestroy.
	 */
	private File mUploadFile;//头像
	/**
	 * True until editing is enabled; while false, the exit button asks for confirmation instead of
	 * finishing.
	 */
	private boolean editMark = true;
	/**
	 * Applies edit-state changes on the main thread; onClick posts SET_VISIBLE on the first title
	 * tap.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SET_VISIBLE:
					setEditButton(true);
					break;
				case SET_GONE:
					setEditButton(false);
					break;
				case EDIT:
					setEditButton(true);
					break;

				default:
					break;
			}
		}
	};
	MenuUtils menuUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_detail_contact);
		setRightTitleText(R.string.edit);
		setTitleText(R.string.detail);
		// findView must run before setListener and the visibility call, which both use the views
		// it looks up; the unbind button stays hidden until editing starts.
		findView();

		delete_btn.setVisibility(View.GONE);
		setListener();
		// ctx is read just below for the temp path and later by the response listeners to send
		// broadcasts.
		ctx = this;

		initMenu();

		// With no extras every field stays at its default; a missing HEAD_PHOTO key yields null,
		// which initTestData handles.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isBindComfirm = bundle.getBoolean("isBind");
			name = bundle.getString("BINDER_NAME");
			phone = bundle.getString("BINDER_PHONE");//绑定人手机号码
			imageUrl = bundle.getString("HEAD_PHOTO");
			id = bundle.getString("BINDER_ID");
			account = bundle.getString("account");
			bindStatus = bundle.getString("BINDER_STATUS");
			position = bundle.getInt("position");
		}
		// Default photo file is temp folder + head.png, the camera's output; uploads attach it
		// only if it exists.
		photoPath = GlobalInit.getInstance((Activity) ctx).getTempPath() + photoName;
		initTestData();
		if (isBindComfirm) {//如果是确认绑定页面
			setBind();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the photo file last prepared for upload so it does not remain in the temp
		// folder.
		if (mUploadFile != null) mUploadFile.delete();
	}

	private void findView() {
		image = (ImageView) findViewById(R.id.image);
		etNickName = (EditText) findViewById(R.id.edText);
		etPhone = (EditText) findViewById(R.id.edText1);
		etId = (EditText) findViewById(R.id.zhibao_et);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);
	}

	private void setListener() {
		etNickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Replaces every apostrophe with a space, e.g. "Tom's" becomes "Tom s" with the
				// cursor at 5; setText fires this watcher again, but the second pass finds no
				// apostrophe, so it stops there.
				String editable = etNickName.getText().toString();
				if (editable.contains("'")) {
					String str = editable.replace("'", " ");
					etNickName.setText(str);
					etNickName.setSelection(str.length());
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

	private void initMenu() {
		String[] titles = new String[]{getString(R.string.photograph), getString(R.string.local_album)};
		// Paired by index with titles: the first id opens the camera, the second the album;
		// MenuClickListener switches on these same values.
		int[] ids = new int[]{0x10000011, 0x10000012};

		menuUtils = new MenuUtils(this, titles, ids, new MenuClickListener());
	}

	class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The menu is hidden before either choice starts another activity.
			menuUtils.hideMenu();

			switch (v.getId()) {
				case 0x10000011://拍照
					try {

						// The camera is used only while external storage is mounted; otherwise the
						// user is asked to insert a card.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The full-size shot is written to temp/head.png and comes back as
							// request 100.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(GlobalInit.getInstance((Activity) mContext).getTempPath() + photoName)));
							startActivityForResult(intent, 100);
						} else {
							showMessage(getString(R.string.insert_sd));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 0x10000012://相册
					try {
						Intent picIntent = new Intent(Intent.ACTION_PICK);
						picIntent.setType("image/*");
						// The chosen picture comes back as request 200 with its URI in the result
						// data.
						startActivityForResult(picIntent, 200);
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
		// Cancelled or failed results are ignored, so photoPath and the shown image stay
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 10://大拍
					try {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							// Reads an inline bitmap from the "data" extra, saves it as PNG at
							// photoPath and shows it; a null bitmap leaves everything as it was.
							Bitmap photo = bundle.getParcelable("data");
							if (photo == null) {
								break;
							}
							FileOutputStream fout = new FileOutputStream(new File(photoPath));
							photo.compress(Bitmap.CompressFormat.PNG, 75, fout);
							fout.close();
							image.setImageBitmap(photo);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 100://相机
					try {
						// Crops the camera shot to a 1:1 square scaled to 300x300; the result
						// returns as request 300.
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(Uri.fromFile(new File(GlobalInit.getInstance((Activity) ctx).getTempPath() + photoName)),"image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 300);
						intent.putExtra("outputY", 300);
						intent.putExtra("scale", true);
						// The crop reads the camera file (photoName in the temp folder), and
						// photoPath moves to a fresh UUID file for its output, so the source is
						// not overwritten.
						photoPath = GlobalInit.getInstance((Activity) ctx).getTempPath() + Access.getUUID() + ".png";
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
						// With return-data false the cropped image is written only to the
						// EXTRA_OUTPUT file, which is why request 300 decodes photoPath.
						intent.putExtra("return-data", false);
						intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
						intent.putExtra("noFaceDetection", true); // no face detection
						startActivityForResult(intent, 300);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 200://相册
					// A null URI starts no crop. The crop writes to the current photoPath, e.g.
					// temp/head.png on a first pick, or the UUID file left by an earlier camera
					// crop.
					Uri uri = data.getData();
					if (uri != null) {
						Intent intent4 = new Intent("com.android.camera.action.CROP");
						intent4.setDataAndType(uri, "image/*");
						intent4.putExtra("crop", "true");
						// aspectX aspectY 是宽高的比例
						intent4.putExtra("aspectX", 1);
						intent4.putExtra("aspectY", 1);
						// outputX outputY 是裁剪图片宽高
						intent4.putExtra("outputX", 300);
						intent4.putExtra("outputY", 300);
						intent4.putExtra("scale", true);
						intent4.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
						intent4.putExtra("return-data", false);
						intent4.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
						intent4.putExtra("noFaceDetection", true); // no face detection

						startActivityForResult(intent4, 300);
					}
					break;
				case 300://裁切图片
					try {
						Log.i("xjlie", "photoPath--->" + photoPath);
						// Decodes the cropped file from photoPath; the SoftReference alone does
						// not keep the bitmap, the ImageView does.
						headBmp = new SoftReference<Bitmap>(BitmapFactory.decodeFile(photoPath));
						image.setImageBitmap(headBmp.get());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}
	}

	private SoftReference<Bitmap> headBmp;//存放我的头像

	private void initTestData() {

		// Fills the form from the extras; etId shows the account, so a phone equal to it is
		// cleared rather than shown twice.
		etNickName.setText(name);
		etPhone.setText(phone);
		if(TextUtils.equals(phone,account)){
			etPhone.setText("");
		}
		etId.setText(account);
		// Puts the cursor after the last character of the nickname.
		etNickName.setSelection(etNickName.getText().length());//光标每次自动移动到最后
		// Only http or https URLs (any letter case) are loaded remotely; null, empty or other
		// values show the default unknown_heard picture.
		if (imageUrl != null && (imageUrl.toLowerCase().startsWith("http://") || imageUrl.toLowerCase().startsWith("https://"))) {
			BitmapHelper.getBitmapUtils(this).display(image, imageUrl, new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					// Drops the cached entry for imageUrl after a failed load.
					BitmapHelper.getBitmapUtils(DetailFamilyActivity.this).clearCache(imageUrl);
				}
			});
		} else {
			image.setImageResource(R.drawable.unknown_heard);
		}
	}

	//解绑确认弹窗
	private void uninstallBind(final String condition) {
		// The cancel listener does nothing; confirming calls unBind with the given phone number.
		MyDialog mDialog = new MyDialog(this, "是否确认解绑?", this.getResources().getString(R.string.cancel), this.getResources().getString(R.string.ok), new MyDialog.OnUnbindDialogListener() {
			@Override
			public void execute() {
			}
		}, new MyDialog.OnUnbindDialogListener() {
			@Override
			public void execute() {
				unBind("", condition);
			}
		});
		mDialog.show();
	}

	//解绑
	private void unBind(String flag, String phone) {
		// The progress shown here is closed by unBindListener or errorListener, whichever answers.
		showProgress(getString(R.string.unbind));
		Map<String, String> map = new HashMap<String, String>();
		// The server removal is keyed by phone, while the local delete in unBindListener is keyed
		// by account.
		map.put("number", phone);
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal("http://api.example:8090/yunTP/api/userbind/remove_bind", map,
				unBindListener,
				errorListener,
				null);
	}

	//解绑
	Response.Listener<String> unBindListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			try {
				if (result != null) {
					Log.i("UnbindTaskResult", result);
					JSONObject jsonObject = new JSONObject(result);
					// ret_code 0 deletes the local row; 100 shows nothing; any other code, a
					// missing ret_code, null or unparseable JSON shows unbind_failure.
					if (jsonObject.has("ret_code")) {
						int ret_code = jsonObject.getInt("ret_code");
						if (ret_code == 0) {
							// sqlEscapeString wraps account in quotes and escapes inner quotes, so
							// the IN list holds exactly one literal.
							String sql = "delete FROM T_binder WHERE BINDER_ACCOUNT IN (" + DatabaseUtils.sqlEscapeString(account) + ")";
							if(!Access.cudDB(sql)){
								showMessage("解绑失败~~");
							} else {
								showMessage(getString(R.string.unbind_success));
								// Only a full success, server and local delete, closes the screen.
								finish();
							}
						} else if (100 != ret_code) {
							showMessage(getString(R.string.unbind_failure));
						}
					} else {
						showMessage(getString(R.string.unbind_failure));
					}
				} else {
					showMessage(getString(R.string.unbind_failure));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showMessage(getString(R.string.unbind_failure));
			}
			// This runs for every outcome, including database failures, JSON errors
			// and nonzero codes. Code 100 shows no message but still closes the progress and
			// broadcasts.
			closeProgress();
			Intent intent = new Intent();
			intent.setAction("REFRESH_LOAD");
			ctx.sendBroadcast(intent);
		}
	};

	//根据account得到对应的绑定id 或者昵称
	private String getBindId(String account, String mark) {
		// Scans every T_BINDER row; if several match account the last one wins, and with no match
		// or a null list the result is "".
		String bindid = "";
		String bindname = "";
		List<Map<String, String>> dataList = Access.getListMap("select * from T_BINDER");
		if (null != dataList) {
			int size = dataList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Map<String, String> map = dataList.get(i);
					if (account.equals(map.get("BINDER_ACCOUNT"))) {
						bindid = map.get("BINDER_ID");
						bindname = map.get("BINDER_NAME");
					}
				}
			}
		}
		// mark "name" returns the nickname; any other mark returns the binder id.
		if (!mark.equals("name")) {
			return bindid;
		}
		return bindname;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_text:
				// Offline taps show a hint and change no state.
				if (!NetUtils.isConnected(this)) {
					showMessage(getString(R.string.not_notwork_hint));
					return;
				}
				// The trimmed nickname is kept in r_name for bindListener's update and
				// bindComfirm's remark.
				r_name = etNickName.getText().toString().trim();
				// Confirm flow sends both the bind_update upload and the confirm request, saves
				// the nickname locally and finishes without waiting for either response.
				if (isBindComfirm) {//确认绑定,绑定
					uploadSerBindOrEdit(r_name);
					PreferenceUtil.setNickName(mContext, id, r_name);
					bindComfirm();
					finish();
					break;
				}
				//编辑
				if (editMark) {
					mHandler.sendEmptyMessage(SET_VISIBLE); //编辑
					editMark = false;
				} else {
					uploadSerBindOrEdit(r_name);//完成
				}
				break;
			case R.id.delete_btn:
				uninstallBind(phone);
				break;
			case R.id.exit:
				// Once editing has started, leaving asks first so unsaved changes are not dropped
				// silently.
				if (!editMark) {
					showMyDialog();
				} else {
					finish();
				}
				break;
		}
	}

	private void upDateBindRequestInfo(String remark) {
		// Builds the same bind_update request as uploadSerBindOrEdit but shows no progress and
		// ignores the response body; errors still go to errorListener.
		fileMap = new HashMap<String, File>();
		mUploadFile = new File(photoPath);
		Map<String, String> map = new HashMap<String, String>();
		map.put("remark", remark);
		map.put("id", PreferenceUtil.getId(mContext));
		map.put("number", account);
		map.put("userkey", "1");
		if (mUploadFile.exists() && mUploadFile.isFile()) {
			fileMap.put("head_photo", mUploadFile);
		} else {
			fileMap = null;
		}
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostUploadFileRequest("http://api.example:8090/yunTP/api/userbind/bind_update",
				fileMap,
				map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
					}
				},
				errorListener,
				null);
	}

	//编辑
	private void setEditButton(boolean flag) {
		// These calls run for both values of flag; only true also sets the finish title, shows the
		// unbind button and opens the photo menu from the image.
		etNickName.setClickable(flag);
		etNickName.setFocusable(flag);
		etNickName.requestFocus();
		etNickName.setFocusableInTouchMode(flag);
		if (flag) {
			setRightTitleText(R.string.finish);
			delete_btn.setVisibility(View.VISIBLE);
			etNickName.setSelection(etNickName.getText().length());//光标每次自动移动到最后
			etNickName.requestFocusFromTouch();
			// Tapping the photo hides the keyboard first so the menu is not covered.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
					menuUtils.showMenu();
				}
			});
		}
	}

	/**
	 * 提示弹窗 退出编辑
	 */
	private void showMyDialog() {
		// "否" keeps editing; "是" finishes and discards unsaved edits.
		mAlertDailog = new MyDialog(this, "是否退出编辑", "否", "是", new MyDialog.OnUnbindDialogListener() {
			@Override
			public void execute() {
			}
		}, new MyDialog.OnUnbindDialogListener() {
			@Override
			public void execute() {
				finish();
			}
		});
		mAlertDailog.show();
	}

	//绑定编辑（非确认绑定）上传
	private void uploadSerBindOrEdit(String remark) {
		// Clearing editMark here makes the exit button ask for confirmation even if called from
		// the confirm flow.
		editMark = false;
		fileMap = new HashMap<String, File>();
		mUploadFile = new File(photoPath);
		Map<String, String> map = new HashMap<String, String>();
		map.put("remark", remark);
		map.put("id", PreferenceUtil.getId(mContext));
		map.put("number", account);
		map.put("userkey", "1");
		// The photo is attached only when photoPath names an existing file; e.g. if no photo was
		// picked and temp/head.png is absent, only remark, id, number and userkey are sent.
		if (mUploadFile.exists() && mUploadFile.isFile()) {
			fileMap.put("head_photo", mUploadFile);
		} else {
			fileMap = null;
		}
		// Closed by bindListener or errorListener.
		showProgress(getString(R.string.updating));
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostUploadFileRequest("http://api.example:8090/yunTP/api/userbind/bind_update",
				fileMap,
				map,
				bindListener,
				errorListener,
				null);
	}

	Response.Listener<String> bindListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			// Closed before parsing so it goes away on every outcome.
			closeProgress();
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					Log.i("result", result);
					// Read as a string, so a numeric ret_code 0 in the JSON compares equal to "0".
					String retCode = obj.getString("ret_code");
					if ("0".equals(retCode)) {
						// Updates the local nickname by binder id, both values escaped and quoted.
						String sql = "update T_BINDER set BINDER_NAME = " + DatabaseUtils.sqlEscapeString(r_name)
								+ " where BINDER_ID = " + DatabaseUtils.sqlEscapeString(id);
						// A failed local update returns early, so no REFRESH_DATA broadcast is
						// sent.
						if(!Access.cudDB(sql)){
							showMessage(getString(R.string.modi_failure));
							return;
						}
						// In the confirm flow the toast is left to bindComfirm's own success
						// message.
						if(!isBindComfirm) {
							showMessage(getString(R.string.update_successfully));
						}
						PreferenceUtil.setNickName(mContext, id, r_name);
						if (isNotifiIncoming) {
							Intent intent = new Intent();
							intent.setAction("action.refresh.bindActivity");
							sendBroadcast(intent);
							Intent inent = new Intent(mContext, MyFamilyActivity.class);
							inent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(inent);
						} else {
							// Tells the starting activity that the edit succeeded.
							setResult(MyFamilyActivity.EDIT_DATE_RESULT_CODE);
						}

						// finish does not end this method, so the REFRESH_DATA broadcast below
						// still runs after success.
						finish();
					} else if ("1".equals(retCode)) {
						// "1" returns before the broadcast; other codes and JSON errors fall
						// through to it.
						showMessage(getString(R.string.modi_failure));
						return;
					}
				} catch (JSONException e) {
					Log.d("khb", "e==" + e);

				}
			}
			Intent intent = new Intent();
			intent.setAction("REFRESH_DATA");
			ctx.sendBroadcast(intent);
		}
	};

	//设置 绑定 可编辑
	private void setBind() {
		// Same effect as setEditButton(true) without moving the cursor; editMark stays true, but
		// onClick checks isBindComfirm first, so one tap submits.
		setTitleText(R.string.detail);
		etNickName.setClickable(true);
		etNickName.setFocusable(true);
		etNickName.requestFocus();
		etNickName.setFocusableInTouchMode(true);
		setRightTitleText(R.string.finish);
		delete_btn.setVisibility(View.VISIBLE);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				menuUtils.showMenu();
			}
		});
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Every error type ends in the same generic message after the progress is closed.
			closeProgress();
			if (error instanceof NetworkError) {
			} else if (error instanceof ServerError) {
			} else if (error instanceof AuthFailureError) {
			} else if (error instanceof ParseError) {
			} else if (error instanceof NoConnectionError) {
			} else if (error instanceof TimeoutError) {
			}
			showMessage(getString(R.string.error));
		}
	};

	/**
	 * Current photo file: "" until onCreate points it at temp/head.png, and a camera crop moves it
	 * to a fresh UUID file.
	 */
	private String photoPath = "";

	//确认绑定上传
	private void bindComfirm() {
		// Sends the confirming user's id, the bound account and the edited nickname to
		// Constant.sureUrl.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", PreferenceUtil.getId(mContext));//绑定人id
		map.put("account", account);
		map.put("remark", r_name);
		HttpClientUtil.addVolComm(mContext, map);//添加公共参数
		// This local map shadows the fileMap field; it is null when photoPath names no existing
		// file.
		Map<String, File> fileMap = new HashMap<String, File>();
		mUploadFile = new File(photoPath);
		if (mUploadFile.exists() && mUploadFile.isFile()) {
			fileMap.put("head_photo", mUploadFile);//头像
		} else {
			fileMap = null;
		}
		HttpClientUtil.httpPostUploadFileRequest(
				Constant.sureUrl,
				fileMap,
				map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								String ret_code = obj.getString("ret_code"); //0-成功
								// "0" shows a toast and finishes; "1", other codes, JSON errors
								// and network errors produce no message.
								if ("0".equals(ret_code)) {
									Toast.makeText(mContext, "绑定成功！", Toast.LENGTH_SHORT).show();
									finish();
								} else if ("1".equals(ret_code)) {
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				},
				null);
	}
}
