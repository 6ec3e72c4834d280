/*
 * Adds, shows or edits one shortcut contact (name, phone number, optional head photo) and saves or
 * deletes it on a server. The mode comes from the "titleflag" extra, but a contact bean passed as
 * "data" switches it to browsing; each mode change goes through setUIByOperateFlag so the views
 * match currentOperateFlag. A head photo is taken by camera (request 100, then crop 10) or picked
 * from the album (request 200, then crop 300), and all steps share one temp file under photoPath.
 * Each finished crop sets isSlectPicd, which addLnkman reads to decide whether to upload that
 * file. Save and delete replies set a result code carrying the bean and then close the screen.
 */
package com.cymevex.app.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.landenia.side.filter.EmojiFilter;
import com.cymevex.app.contacts.CustomPhoneActivity;
import com.cymevex.app.data.LnkmanBean;
import com.cymevex.app.dialog.EditLinearLayout;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.dialog.TextLinearLayout;
import com.cymevex.app.framework.GlobalInit;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.FileUtil;
import com.cymevex.app.utils.MenuUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutOperateActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = ShortcutOperateActivity.class
			.getSimpleName();

	/**
	 * The three mode values; the string form of one arrives as the "titleflag" extra and is parsed
	 * with Integer.parseInt, so "3" opens in edit mode and a missing or empty extra leaves add
	 * mode.
	 */
	public static final int OPERATE_ADD_FLAG = 0x01;
	public static final int OPERATE_BROWER_FLAG = 0x02;
	public static final int OPERATE_EDIT_FLAG = 0x03;
	private int currentOperateFlag = OPERATE_ADD_FLAG;

	TextLinearLayout addFromContact;
	EditLinearLayout numInput;
	EditText numInputEdit;
	EditLinearLayout nameInput;
	EditText nameInputEdit;
	MenuUtils menuUtils;

	/**
	 * Temp image sent as "headphoto" when a new picture was chosen; it is deleted after a
	 * successful save.
	 */
	private File mUploadFile;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	ImageView headIv; // 修改头像
	private Bitmap bitmap;
	TextView deleteTV; // 删除

	LnkmanBean lnkman; // 数据实体
	private boolean isHasDate; // 判断是否有数据
	private String name;
	private String num;
	private Context mContext;
	private String photoName = "head.png";
	/**
	 * Built in onCreate as temp path plus photoName; the camera output, both crop results and the
	 * upload all use this one file, so each new picture overwrites the last.
	 */
	private String photoPath = "";
	/**
	 * Holds the album-cropped bitmap only softly; the ImageView keeps its own reference once the
	 * bitmap is set.
	 */
	private SoftReference<Bitmap> headBmp;
	private Boolean isSelect = false;
	/**
	 * Set true only when a cropped picture has been shown (requests 10 and 300) and reset after a
	 * successful save; addLnkman then picks head_type 1 with the file, otherwise 2 with no file.
	 */
	private boolean isSlectPicd;

	int MAX_NUM_INPUT_LENGTH = 11;
	int MAX_TEXT_INPUT_LENGTH = 20;
	private String mTitleFlag = "";
	/**
	 * Position value from the "order" extra; it is stored under "Shortcutorder" when non-empty and
	 * is sent as-is when deleting.
	 */
	private String order;
	private String mName;
	private String mPhone;
	private Matcher m;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_sos_contact_operate_activity);
		mContext = this;
		// Set before any result handler can run, because they write to and read from this path.
		photoPath = GlobalInit.getInstance((Activity) mContext).getTempPath()
				+ photoName;

		mTitleFlag = this.getIntent().getStringExtra("titleflag");
		if (!TextUtils.isEmpty(mTitleFlag)) {
			currentOperateFlag = Integer.parseInt(mTitleFlag);
		}

		// initView applies the mode from the extra first; loadData may then override it with
		// browse mode when a bean was passed.
		initView();

		initMenu();

		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The activity keeps the same Intent object, so these extras are removed once used;
		// otherwise every later resume, such as returning from the camera, would overwrite what
		// the user typed.
		Intent intent = getIntent();
		mName = intent.getStringExtra("name");
		mPhone = intent.getStringExtra("phone");
		if (!TextUtils.isEmpty(mName)) {
			nameInputEdit.setText(mName);
			numInputEdit.setText(mPhone);
			intent.removeExtra("name");
			intent.removeExtra("phone");
		}
	}

	private void initView() {
		DateUtil.isZh(getApplicationContext());

		addFromContact = (TextLinearLayout) findViewById(R.id.add_layout);
		nameInput = (EditLinearLayout) findViewById(R.id.input_name);
		numInput = (EditLinearLayout) findViewById(R.id.input_num);

		headIv = (ImageView) findViewById(R.id.head_iv);
		deleteTV = (TextView) findViewById(R.id.deleteBtn);

		// The text boxes inside the custom layouts; filters, input types and focus are applied to
		// these, not to the layouts.
		nameInputEdit = nameInput.getInputView();
		numInputEdit = numInput.getInputView();
		numInputEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		nameInputEdit.addTextChangedListener(watcher);
		nameInputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

		addFromContact.setLeftImg(R.drawable.contact_icon);
		addFromContact.setContent(getString(R.string.add_from_contacts));

		if (DateUtil.isZh(getApplicationContext())) {
			nameInput.setTitle(getString(R.string.name));
		} else {
			nameInput.setTitle(getString(R.string.name) + "    ");
		}

		nameInput.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		numInput.setTitle(getString(R.string.number));
		numInput.setInputType(InputType.TYPE_CLASS_PHONE);

		EmojiFilter.setEditTextNoSpecialText(ShortcutOperateActivity.this,
				nameInputEdit);

		addFromContact.setOnClickListener(this);
		headIv.setOnClickListener(this);
		deleteTV.setOnClickListener(this);

		nameInputEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });// 设置输入框最大输入为8个内(非字节)
		setUIByOperateFlag(currentOperateFlag);
	}

	/**
	 * Add mode shows the contact picker and hints; browse makes both fields unfocusable and the
	 * photo unclickable, with the right title reading edit; edit mode re-enables them and shows
	 * delete. Any other value leaves the views as they are.
	 */
	private void setUIByOperateFlag(int mCurrentOperateFlag) {
		switch (mCurrentOperateFlag) {
		case OPERATE_ADD_FLAG:
			setTitleText(R.string.add_shortcut_constact);
			setRightTitleText(R.string.finish);
			headIv.setClickable(true);
			nameInput.getInputView().setFocusable(true);
			numInput.getInputView().setFocusable(true);
			nameInput.getInputView().setHint(R.string.name);
			numInput.getInputView().setHint(R.string.number);
			addFromContact.setVisibility(View.VISIBLE);
			deleteTV.setVisibility(View.GONE);
			break;
		case OPERATE_BROWER_FLAG:
			setTitleText(R.string.Phonebook_Details);
			setRightTitleText(R.string.edit);
			addFromContact.setVisibility(View.GONE); // 隐藏
			headIv.setClickable(false);
			nameInput.getInputView().setFocusable(false);
			numInput.getInputView().setFocusable(false);
			deleteTV.setVisibility(View.GONE);
			break;
		case OPERATE_EDIT_FLAG:
			setTitleText(R.string.edit_shortcut_constact);
			setRightTitleText(R.string.finish);
			nameInput.getInputView().requestFocusFromTouch(); // 设置focus
			headIv.setClickable(true);
			numInput.getInputView().setFocusable(true);
			// setFocusable(false) in browse mode also clears touch-mode focusability, so edit mode
			// has to turn it back on here or taps would not focus the field.
			numInput.getInputView().setFocusableInTouchMode(true); // 获取焦点,且只有在触摸时才获取
			numInput.getInputView().requestFocus();
			numInput.getInputView().requestFocusFromTouch(); // 获取焦点
			nameInput.getInputView().setFocusable(true);
			nameInput.getInputView().setFocusableInTouchMode(true);
			// The number field is focused first and the name field last, so the name field ends up
			// holding focus.
			nameInput.getInputView().requestFocus();
			nameInput.getInputView().requestFocusFromTouch(); // 获取焦点
			addFromContact.setVisibility(View.VISIBLE);
			deleteTV.setVisibility(View.VISIBLE);

			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void loadData() {
		// A non-null bean means an existing contact: the screen opens read-only and isHasDate
		// makes a later save report an update instead of an add.
		lnkman = (LnkmanBean) getIntent().getSerializableExtra("data");
		order = getIntent().getStringExtra("order");
		if (!TextUtils.isEmpty(order)) {
			PreferenceUtil.setStringValue(mContext, "Shortcutorder", order);
		}
		if (lnkman != null) {
			isHasDate = true;
			currentOperateFlag = OPERATE_BROWER_FLAG;
			setUIByOperateFlag(currentOperateFlag);
			nameInputEdit.setText(lnkman.getName());
			numInputEdit.setText(lnkman.getPhone());
			// Cursor placed after the last character so editing starts at the end of the loaded
			// text.
			nameInputEdit.setSelection(nameInputEdit.getText().length());
			numInputEdit.setSelection(numInputEdit.getText().length());
			// A remote photo is loaded only when headphoto is non-blank; otherwise the layout's
			// default image stays.
			if (lnkman.getHeadphoto() != null
					&& !lnkman.getHeadphoto().trim().isEmpty()) {
				HttpClientUtil
						.httpImageLoader(
								lnkman.getHeadphoto(),
								headIv,
								R.drawable.shortcut_sos_default_portrait_icon,
								R.drawable.shortcut_sos_default_portrait_icon,
								null, TAG);
			}
		}

	}

	private void initMenu() {
		String[] titles = new String[] { getString(R.string.photograph),
				getString(R.string.local_album), };
		// Item ids handed to MenuUtils; MenuClickListener switches on the same two numbers, so
		// both places must change together.
		int[] ids = new int[] { 268435473, 268435474 };

		menuUtils = new MenuUtils(this, titles, ids, new MenuClickListener());
	}

	class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The menu is hidden before branching, so it closes even when starting the picker
			// throws.
			menuUtils.hideMenu();
			switch (view.getId()) {
			case 268435473: // 拍照
				try {
					// Taking a photo needs mounted external storage; the camera writes the full
					// image to the temp file and the result arrives as request 100.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(GlobalInit.getInstance(
										(Activity) mContext).getTempPath()
										+ photoName)));
						startActivityForResult(intent, 100);
					} else {
						showMessage(getString(R.string.insert_sd));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 268435474: // 本地相册
				try {
					// The album picker returns a content Uri under request 200.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType(IMAGE_UNSPECIFIED);
					startActivityForResult(intent, 200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_iv:

			// The soft keyboard is hidden first so the photo menu is not covered.
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			menuUtils.showMenu();
			break;
		case R.id.title_right_text:
			// The right title saves in add and edit mode; in browse mode it only switches to edit.
			switch (currentOperateFlag) {
			case OPERATE_ADD_FLAG:
			case OPERATE_EDIT_FLAG:
				name = nameInputEdit.getText().toString();
				num = numInputEdit.getText().toString();
				// The name is trimmed first, so a name of only spaces is rejected.
				if (name != null && name.trim().equalsIgnoreCase("")) {
					showMessage(getString(R.string.enter_conname));
					return;
				}
				// The number must be one or more digits, '+' or '-': "+86-138" passes, while "138
				// 000" (space) and an empty field fail.
				if (!num.matches("^[0-9+-]+$")) {
					showMessage(getString(R.string.enter_cor_num));
					numInputEdit.requestFocus();
					// Focus and the soft keyboard are requested on both the layout and its inner
					// text box so the user can correct the number at once.
					numInput.requestFocus();
					 ((InputMethodManager)
					 numInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					 .showSoftInput(numInput, 0);

					 ((InputMethodManager) numInputEdit.getContext()
					 .getSystemService(Context.INPUT_METHOD_SERVICE))
					 .showSoftInput(numInputEdit, 0);

					return;
				}

				// Names longer than 10 characters are refused before any request is made.
				if (name.length() > 10) {
					showMessage("姓名过长！");
					return;
				}
				// The request is sent only when checkInternet returns true.
				if (checkInternet()) {
					addLnkman();
				}

				break;
			case OPERATE_BROWER_FLAG:
				currentOperateFlag = OPERATE_EDIT_FLAG;
				setUIByOperateFlag(currentOperateFlag);
				break;
			default:
				break;
			}
			break;
		case R.id.exit:
			finish();
			break;
		case R.id.add_layout:
			// Opens CustomPhoneActivity with "fromjump" and the current mode as a string, then
			// closes this screen.
			Intent intent = new Intent(ShortcutOperateActivity.this,
					CustomPhoneActivity.class);
			intent.putExtra("fromjump", "shortcut");
			intent.putExtra("titleflag", currentOperateFlag+"");
			startActivity(intent);
			finish();
			break;
		case R.id.deleteBtn: // 删除
			// The first listener (cancel) does nothing; the second (ok) shows progress and sends
			// the delete, and the reply closes the progress.
			MyDialog mDialog = new MyDialog(ShortcutOperateActivity.this,
					getResources().getString(R.string.delete_message),
					getResources().getString(R.string.cancel),
					getResources().getString(R.string.ok),
					new MyDialog.OnUnbindDialogListener() {
						@Override
						public void execute() {

						}
					}, new MyDialog.OnUnbindDialogListener() {
						@Override
						public void execute() {
							showProgress(getString(R.string.deleting_contacts));
							deleteLnkman();
						}
					});
			mDialog.show();
			break;
		default:
			break;
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed result is only logged, so the current picture and isSlectPicd
		// stay as they were.
		if (resultCode != RESULT_OK) {
			Log.e(TAG, "resultCode------------------" + resultCode);
			return;
		}

		switch (requestCode) {
		// The camera crop returns its bitmap in the "data" extra because return-data was true; it
		// is written as PNG to photoPath (PNG ignores the quality argument), shown, and flagged
		// for upload.
		case 10: /* 裁剪后的拍照结果 */
			try {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					bitmap = bundle.getParcelable("data");
					if (bitmap == null) {
						break;
					}
					FileOutputStream out1 = new FileOutputStream(new File(photoPath));
					bitmap.compress(Bitmap.CompressFormat.PNG, 75, out1);
					out1.close();
					headIv.setImageBitmap(bitmap);
					isSlectPicd = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 100: /* 拍摄 */
			// The camera already wrote the temp file; it goes to the crop action as a 1:1, 300x300
			// PNG returned as data, which comes back as request 10. The flag stays false until
			// that crop succeeds.
			try {
				Intent break_intent = new Intent(
						"com.android.camera.action.CROP");
				Uri uri1 = Uri
						.fromFile(new File(GlobalInit.getInstance(
								(Activity) mContext).getTempPath()
								+ photoName));
				break_intent.setDataAndType(uri1, IMAGE_UNSPECIFIED);
				break_intent.putExtra("crop", "true");
				break_intent.putExtra("scaleUpIfNeeded", true);
				break_intent.putExtra("aspectX", 1);
				break_intent.putExtra("aspectY", 1);
				break_intent.putExtra("outputX", 300);
				break_intent.putExtra("outputY", 300);
				break_intent.putExtra("scale", true);
				break_intent.putExtra("return-data", true);
				break_intent.putExtra("outputFormat",
						Bitmap.CompressFormat.PNG.toString());
				break_intent.putExtra("noFaceDetection", true);
				isSlectPicd = false;
				startActivityForResult(break_intent, 10);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 200: /* 相册 */
			// An album Uri gets the same crop, but its output is written to photoPath instead of
			// being returned, and the result comes back as request 300.
			Uri uri1 = data.getData();
			if (uri1 != null) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri1, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("scaleUpIfNeeded", true);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300); // 输出是X方向的像素
				intent.putExtra("outputY", 300);
				intent.putExtra("scale", true);
				Uri uri = Uri.fromFile(new File(photoPath));
				intent.putExtra("output", uri);
				intent.putExtra("return-data", false);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.PNG.toString());
				intent.putExtra("noFaceDetection", true);
				startActivityForResult(intent, 300);
			}
			break;
		case 300: /* 选择 */
			try {
				Log.i("shortcut", "photoPath--->" + photoPath);
				// Reads back the file the album crop just wrote, using the same temp path plus
				// photoName.
				headBmp = new SoftReference<Bitmap>(BitmapFactory
						.decodeFile(GlobalInit.getInstance((Activity) mContext)
								.getTempPath()
								+ photoName));
				headIv.setImageBitmap(headBmp.get());
				isSlectPicd = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Queries the given contact Uri, reads each row's display name and _ID, then queries the phone
	 * data rows whose CONTACT_ID equals that id.
	 */
	private void backContact(Intent data) {
		Uri uri = data.getData();
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		while (cursor.moveToNext()) {
			int nameFieldColumnIndex = cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			@SuppressWarnings("unused")
			String contact = cursor.getString(nameFieldColumnIndex);
			String ContactId = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = cr
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + ContactId, null, null);
			while (phone.moveToNext()) {
			}
		}
		cursor.close();
	}

	/**
	 * 添加或更新快捷联系人
	 */
	private void addLnkman() {
		// Path built the same way as photoPath: temp path plus photoName.
		mUploadFile = new File(GlobalInit.getInstance().getTempPath()
				+ photoName);
		if (isSlectPicd && mUploadFile.exists()) {
			if (mUploadFile.isFile()) {
				isSlectPicd = true;
			}
		}

		StringBuffer sb = new StringBuffer();
        String localorder = PreferenceUtil.getStringValue(mContext, "Shortcutorder");
		// lnkman_json is assembled by hand: the name is escaped with JSONObject.quote, while phone
		// and order are only wrapped in quotes. For name Tom, number 123 and order 2 it gives
		// {name:"Tom",phone:"123",order:"2"}.
		sb.append("{name:").append(JSONObject.quote(name)).append(",");
        sb.append("phone:").append("\"" + num +"\"").append(",");
        sb.append("order:").append("\"" + localorder +"\"").append("}");

		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", PreferenceUtil.getParentID(mContext));
		map.put("lnkman_json", sb.toString());
		map.put("timestamp", System.currentTimeMillis() + "");

		Map<String, File> fileMap = new HashMap<String, File>();
		// head_type 1 sends the temp file as "headphoto"; head_type 2 sends no file map at all.
		if (isSlectPicd) {
			map.put("head_type", "1"); // 上传头像图片
			fileMap.put("headphoto", mUploadFile);
		} else {
			map.put("head_type", "2"); // 默认
			fileMap = null;
		}

		// The local bean is updated or created before the request so that the success handler can
		// return it; a new bean also gets an id and the current time as its timestamp.
		if (lnkman != null) {
			lnkman.setName(name);
			lnkman.setPhone(num);
			lnkman.setOrder(order);
		} else {
			lnkman = new LnkmanBean();
			lnkman.setId(getId());
			lnkman.setName(name);
			lnkman.setPhone(num);
			lnkman.setOrder(order);
			lnkman.setTimestamp(System.currentTimeMillis() + "");
		}
		showProgress(getString(R.string.saving_information));

		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil
				.httpPostUploadFileRequest(
						"http://api.example:8090/yunTP/api/install/save_lnkman.do",
						fileMap, map, addShortListener, errorListener, TAG);
	}

	// 解析返回的数据
	Response.Listener<String> addShortListener = new Response.Listener<String>() {

		// ret_code "0" reports an update or add according to isHasDate, stores any returned photo
		// URL, goes back to browse mode, deletes the temp file and returns the bean with
		// EDIT_DATE_RESULT_CODE. "1", "2" and other codes only show a message, and "100" goes to
		// mProcessBusy. Every path, including bad JSON and an empty reply, ends in finish().
		@Override
		public void onResponse(String response) {
			closeProgress();
			if (response != null && !response.equalsIgnoreCase("")) {
				try {
					JSONObject obj = new JSONObject(response);
					String retCode = obj.getString("ret_code");

					if ("0".equalsIgnoreCase(retCode)) {
						if (isHasDate)
							showMessage(getString(R.string.update_successfully));
						else
							showMessage(getString(R.string.add_successfully));
						String headPortraitUrl = obj.getString("headphoto");
						if (!"".equals(headPortraitUrl)) {
							lnkman.setHeadphoto(headPortraitUrl);
						}
						isSlectPicd = false;
						currentOperateFlag = OPERATE_BROWER_FLAG;
						setUIByOperateFlag(currentOperateFlag);
						FileUtil.delete(mUploadFile);
						setResult(ShortcutActivity.EDIT_DATE_RESULT_CODE,
								new Intent().putExtra("data", lnkman));
					} else if ("1".equalsIgnoreCase(retCode)) {
						showMessage(getString(R.string.systemException));
					} else if ("2".equalsIgnoreCase(retCode)) {
						showMessage(getString(R.string.add_fail));
					} else if ("100".equals(retCode)){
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
			finish();
		}
	};

	/**
	 * 删除快捷联系人
	 */
	private void deleteLnkman() {
		// The contact to delete is identified by parent_id and the order value taken from the
		// launching intent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", PreferenceUtil.getParentID(mContext));
		map.put("timestamp", System.currentTimeMillis() + "");
		map.put("order", order);

		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil
				.httpPostForNormal(
						"http://api.example:8090/yunTP/api/install/lnkman/delete.do",
						map, deleteShortListener, errorListener, null);
	}

	// 解析返回数据
	Response.Listener<String> deleteShortListener = new Response.Listener<String>() {

		// ret_code "0" returns the bean with DELETE_DATE_RESULT_CODE; the other codes are handled
		// as for saving, and every path closes the screen.
		@Override
		public void onResponse(String response) {
			closeProgress();
			if (response != null && !response.equalsIgnoreCase("")) {
				try {
					JSONObject obj = new JSONObject(response);
					String retCode = obj.getString("ret_code");

					if ("0".equalsIgnoreCase(retCode)) {
						showMessage(getString(R.string.delete_suc));
						setResult(ShortcutActivity.DELETE_DATE_RESULT_CODE, new Intent().putExtra("data", lnkman));
					} else if ("1".equalsIgnoreCase(retCode)) {
						showMessage(getString(R.string.systemException));
					} else if ("2".equalsIgnoreCase(retCode)) {
						showMessage(getString(R.string.delete_fail));
					} else if ("100".equals(retCode)){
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
			finish();
		}
	};

	// 错误监听
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		// Closes the progress view, shows a message chosen by the Volley error type, then cancels
		// pending requests tagged with MyApplication's simple name. Unlike the success listeners
		// it does not finish the activity, so the user can try again.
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

			MyApplication.getInstance().cancelPendingRequests(
					MyApplication.class.getSimpleName());
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
