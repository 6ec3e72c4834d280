/*
 * Lets the user add, view or edit one emergency contact (a name, a phone number and an optional
 * head photo) and save or delete it on the server over Volley HTTP requests. The screen mode lives
 * in currentOperateFlag: onCreate takes it from the "titleflag" extra, loadData switches to browse
 * when a contact bean arrives, and the right title button either moves from browse to edit or
 * validates and submits. A head photo comes from the camera or the gallery, goes through a square
 * crop, and ends up in one temp file whose presence the isSlectPicd flag records for the upload.
 * Server replies are turned into messages and a result intent, and the screen then finishes.
 */
package com.cymevex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.landenia.side.filter.EmojiFilter;
import com.cymevex.app.contacts.CustomPhoneActivity;
import com.cymevex.app.data.EmergencyBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.dialog.EditLinearLayout;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.dialog.TextLinearLayout;
import com.cymevex.app.framework.GlobalInit;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.ContactInfoUtil;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.FileUtil;
import com.cymevex.app.utils.MenuUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.StrUtils;
import com.ijiakj.child.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SosContactOperateActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = SosContactOperateActivity.class.getSimpleName();

	/**
	 * Mode values read by setUIByOperateFlag and onClick; callers pass one as a decimal string in
	 * "titleflag", so "3" parses to OPERATE_EDIT_FLAG.
	 */
	public static final int OPERATE_ADD_FLAG = 0X01;
	public static final int OPERATE_BROWER_FLAG = 0X02;
	public static final int OPERATE_EDIT_FLAG = 0X03;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	private TextView mRightView;

	TextLinearLayout addFromContact;
	EditLinearLayout nameInput;
	EditLinearLayout numInput;

	EditText nameInputEdit;
	EditText numInputEdit;
	TextView deleteTV;

	ImageView headIv;
	private Bitmap bitmap;

	private Context ctx;

	/**
	 * Starts in add mode; onCreate overwrites it from "titleflag" and loadData overwrites it with
	 * browse when a bean is passed; the add-from-contacts button forwards it as a string.
	 */
	private int currentOperateFlag = OPERATE_ADD_FLAG;

	/**
	 * Contact being shown or edited; null in add mode until addEmergency builds one, and returned
	 * to the caller in the result intent after a save or delete.
	 */
	EmergencyBean emergency;


	private String name;
	private String num;
	/**
	 * Taken from the "order" extra; a non-empty value is also cached in preferences under
	 * "Soscutorder", which addEmergency reads back instead of this field, while deleteEmergency
	 * sends this field directly.
	 */
	private String order;

	/**
	 * True only when a bean was passed in; picks the "updated" rather than the "added" success
	 * message.
	 */
	private boolean isHasDate;
	private String mName;
	private String mPhone;
	private File mUploadFile;

	/**
	 * Random per instance, so the camera output, both crop paths, the contact photo and the upload
	 * all point at one shared temp file under getTempPath.
	 */
	private String photoName = Access.getUUID() + ".jpg";
	private String photoPath = "";
	/**
	 * True once an image has been written to the shared file; addEmergency sends head_type 1 with
	 * the file when true and head_type 2 without a file otherwise.
	 */
	private boolean isSlectPicd;
	private Boolean isSelect = false;
	private String mTitleFlag = "";
	private SoftReference<Bitmap> headBmp;

	MenuUtils menuUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_sos_contact_operate_activity);
		setTitleText(R.string.sos_constact_title);
		setRightTitleText(R.string.finish);
		ctx = SosContactOperateActivity.this;
		photoPath = GlobalInit.getInstance((Activity) ctx).getTempPath() + photoName;
		mTitleFlag = getIntent().getStringExtra("titleflag");
		if (!TextUtils.isEmpty(mTitleFlag)) {
			// A non-numeric "titleflag" makes parseInt throw here; an empty or missing one keeps
			// add mode.
			currentOperateFlag = Integer.parseInt(mTitleFlag);
		}
		// initView applies the titleflag mode first; loadData runs after the views exist because
		// it fills them and may switch the mode to browse.
		initView();
		initMenu();
		loadData();
	}


	private void initView() {
		mRightView = (TextView) findViewById(R.id.title_right_text);
		DateUtil.isZh(getApplicationContext());
		addFromContact = (TextLinearLayout) findViewById(R.id.add_layout);
		nameInput = (EditLinearLayout) findViewById(R.id.input_name);
		numInput = (EditLinearLayout) findViewById(R.id.input_num);
		headIv = (ImageView) findViewById(R.id.head_iv);
		deleteTV = (TextView) findViewById(R.id.deleteBtn);

		nameInputEdit = nameInput.getInputView();
		numInputEdit = numInput.getInputView();
		numInputEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		nameInputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

		addFromContact.setLeftImg(R.drawable.contact_icon);
		addFromContact.setContent(getString(R.string.add_from_contacts));
		if (DateUtil.isZh(getApplicationContext())) {
			nameInput.setTitle(getString(R.string.name));
		} else {
			// When DateUtil.isZh is false the label gets four trailing spaces appended.
			nameInput.setTitle(getString(R.string.name) + "    ");
		}
		nameInput.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		numInput.setTitle(getString(R.string.number));
		numInput.setInputType(InputType.TYPE_CLASS_PHONE);

		EmojiFilter.setEditTextNoSpecialText(this, nameInputEdit);

		addFromContact.setOnClickListener(this);
		headIv.setOnClickListener(this);
		deleteTV.setOnClickListener(this);
		// The name field accepts at most 8 characters.
		nameInputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

		setUIByOperateFlag(currentOperateFlag);
	}

	/**
	 * Name and phone extras are consumed only when the name is non-empty; removing them keeps a
	 * later resume on the same intent from overwriting what the user has typed since.
	 */
	@Override
	protected void onResume() {
		super.onResume();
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


	/**
	 * Edit mode requests focus on the number field and then the name field, so focus ends on the
	 * name; add mode shows hints and hides delete; browse mode blocks the photo tap and input
	 * focus and relabels the right button "edit". Any other value changes nothing.
	 */
	private void setUIByOperateFlag(int operateFlag) {
		switch (operateFlag) {
		case OPERATE_EDIT_FLAG:
			setTitleText(R.string.edit_sos_constact);
			setRightTitleText(R.string.finish);

			nameInput.getInputView().requestFocusFromTouch();
			headIv.setClickable(true);
			numInput.getInputView().setFocusable(true);
			numInput.getInputView().setFocusableInTouchMode(true);
			numInput.getInputView().requestFocus();
			numInput.getInputView().requestFocusFromTouch();
			nameInput.getInputView().setFocusable(true);
			nameInput.getInputView().setFocusableInTouchMode(true);
			nameInput.getInputView().requestFocus();
			nameInput.getInputView().requestFocusFromTouch();

			addFromContact.setVisibility(View.VISIBLE);
			deleteTV.setVisibility(View.VISIBLE);
			break;
		case OPERATE_ADD_FLAG:
			setTitleText(R.string.add_sos_constact);
			headIv.setClickable(true);
			nameInput.getInputView().setFocusable(true);
			numInput.getInputView().setFocusable(true);
			nameInput.getInputView().setHint(R.string.name);
			numInput.getInputView().setHint(R.string.number);
			addFromContact.setVisibility(View.VISIBLE);
			deleteTV.setVisibility(View.GONE);
			break;
		case OPERATE_BROWER_FLAG:
			setTitleText(R.string.sos_constact_title);
			setRightTitleText(R.string.edit);

			addFromContact.setVisibility(View.GONE);
			headIv.setClickable(false);
			nameInput.getInputView().setFocusable(false);
			numInput.getInputView().setFocusable(false);
			deleteTV.setVisibility(View.GONE);
			break;
		}
	}

	private void initMenu() {
		// texts and ids are parallel arrays; each id must match a case in
		// MenuClickListener.onClick or its tap does nothing.
		String texts[] = { getString(R.string.photograph), getString(R.string.local_album) };
		// menu item ids: take photo, pick from album
		int ids[] = { 268435473, 268435474 };
		menuUtils = new MenuUtils(this, texts, ids, new MenuClickListener());
	}

	/**
	 * A bean under "data" forces browse mode, fills both fields with the cursor at the end, and
	 * loads the remote head image only when its URL is not blank, otherwise the layout's default
	 * image stays.
	 */
	private void loadData() {
		emergency = (EmergencyBean) getIntent().getSerializableExtra("data");
		order = getIntent().getStringExtra("order");
		if (!TextUtils.isEmpty(order)) {
			PreferenceUtil.setStringValue(mContext, "Soscutorder", order);
		}
		if (emergency != null) {
			isHasDate = true;
			currentOperateFlag = OPERATE_BROWER_FLAG;
			setUIByOperateFlag(currentOperateFlag);
			nameInputEdit.setText(emergency.getName());
			numInputEdit.setText(emergency.getPhone());
			nameInputEdit.setSelection(nameInputEdit.getText().length());
			numInputEdit.setSelection(numInputEdit.getText().length());

			if (emergency.getHeadImgUrl() != null && !"".equals(emergency.getHeadImgUrl().trim())) {
				HttpClientUtil.httpImageLoader(emergency.getHeadImgUrl(), headIv, R.drawable.shortcut_sos_default_portrait_icon, R.drawable.shortcut_sos_default_portrait_icon, null,
						TAG);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_iv:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			menuUtils.showMenu();
			break;
		case R.id.title_right_text:
			// In browse mode the right button only unlocks editing; in add and edit modes it
			// validates and saves.
			switch (currentOperateFlag) {
			case OPERATE_BROWER_FLAG:
				currentOperateFlag = OPERATE_EDIT_FLAG;
				setUIByOperateFlag(currentOperateFlag);
				break;
			default:
				name = nameInputEdit.getText().toString();
				num = numInputEdit.getText().toString();
				// Checks run in order: blank name, then number format, then name length, then
				// connectivity; only when all pass is the request sent.
				if (null != name && name.trim().equalsIgnoreCase("")) {
					showMessage(getString(R.string.enter_conname));
				} else if (!num.matches("^[0-9+-]+$")) {
					showMessage(getString(R.string.enter_cor_num));
					numInputEdit.requestFocus();
					numInput.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) numInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(numInput, 0);
					InputMethodManager editManager = (InputMethodManager) numInputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					editManager.showSoftInput(numInputEdit, 0);
				} else if (name.length() > 10) {
					showMessage("姓名过长！");
				} else {
					if (checkInternet()) {
						addEmergency();
					}
				}
				break;
			}
			break;
		case R.id.exit:
			finish();
			break;
		case R.id.add_layout:
			// The current mode goes along as a string under "titleflag", the same key onCreate
			// reads; this screen closes right after.
			Intent intent = new Intent(this, CustomPhoneActivity.class);
			intent.putExtra("fromjump", "sos");
			intent.putExtra("titleflag", "" + currentOperateFlag);
			startActivity(intent);
			finish();
			break;
		case R.id.deleteBtn:
			// The first listener belongs to the cancel button and does nothing; the second shows
			// progress and sends the delete.
			MyDialog mDialog = new MyDialog(this, getResources().getString(R.string.delete_message), getResources().getString(R.string.cancel), getResources()
					.getString(R.string.ok), new MyDialog.OnUnbindDialogListener() {
				@Override
				public void execute() {

				}
			}, new MyDialog.OnUnbindDialogListener() {

				@Override
				public void execute() {
					showProgress(getString(R.string.deleting_contacts));
					deleteEmergency();
				}
			});
			mDialog.show();
			break;
		default:
			break;

		}
	}

	/**
	 * Results flow as follows: camera capture (100) leads to a crop returning data inline (10),
	 * gallery pick (200) leads to a crop writing the shared file (300), and 400 reads a picked
	 * contact. Anything other than RESULT_OK is ignored, so a cancelled step leaves the previous
	 * image and flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The camera-path crop returns the bitmap inline; it is written to photoPath so
			// addEmergency can upload it. PNG is lossless, so the quality of 75 has no effect.
			case 10:
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						if (photo == null) {
							break;
						}
						FileOutputStream bo = new FileOutputStream(new File(photoPath));
						photo.compress(Bitmap.CompressFormat.PNG, 75, bo);
						bo.close();
						headIv.setImageBitmap(photo);
						isSlectPicd = true;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// The camera already wrote its capture to photoPath; it is cropped to a 300 by 300
			// square. Clearing the flag first means a cancelled crop does not upload the uncropped
			// capture.
			case 100:
				try {
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Uri.fromFile(new File(photoPath)), IMAGE_UNSPECIFIED);
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
					intent.putExtra("scale", true);
					intent.putExtra("return-data", true);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
					intent.putExtra("noFaceDetection", true);
					isSlectPicd = false;
					startActivityForResult(intent, 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The gallery crop writes its output straight to photoPath ("output" with return-data
			// false), so case 300 reads the file rather than the intent.
			case 200:
				Uri uri = data.getData();
				if (uri != null) {
					Intent i = new Intent("com.android.camera.action.CROP");
					i.setDataAndType(uri, IMAGE_UNSPECIFIED);
					i.putExtra("crop", "true");
					i.putExtra("aspectX", 1);
					i.putExtra("aspectY", 1);
					i.putExtra("outputX", 300);
					i.putExtra("outputY", 300);
					i.putExtra("scale", true);

					i.putExtra("output", Uri.fromFile(new File(photoPath)));
					i.putExtra("return-data", false);

					i.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
					i.putExtra("noFaceDetection", true);
					startActivityForResult(i, 300);
				}
				break;
			// Any decode failure is swallowed, leaving the image view and flag as they were.
			case 300:
				try {
					headBmp = new SoftReference<Bitmap>(BitmapFactory.decodeFile(GlobalInit.getInstance((Activity) ctx).getTempPath() + photoName));
					headIv.setImageBitmap(headBmp.get());
					isSlectPicd = true;
				} catch (Exception e) {

				}
				break;
			// Takes the first row of the picked contact: spaces are stripped from the phone ("138
			// 0000 0000" becomes "13800000000"), and a contact photo is saved as JPEG to the
			// shared file and marked for upload, otherwise the default head image is shown.
			case 400:
				if (resultCode == Activity.RESULT_OK) {
					Uri contactData = data.getData();
					Cursor c = managedQuery(contactData, null, null, null, null);
					if (c.getCount() > 0) {
						if (c.moveToFirst()) {
							String phoneNum = ContactInfoUtil.getContactPhone(ctx, c);
							String contactName = ContactInfoUtil.getContactName(c);
							bitmap = ContactInfoUtil.getContactHeadPic(this, c);

							if (!TextUtils.isEmpty(phoneNum)) {
								phoneNum = StrUtils.repaleStr(phoneNum, " ", "");
							}
							numInputEdit.setText(phoneNum);
							isSelect = true;

							if (bitmap != null) {
								headIv.setImageBitmap(bitmap);
								FileOutputStream fos;
								try {
									fos = new FileOutputStream(GlobalInit.getInstance().getTempPath() + photoName);
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
									fos.close();
									isSlectPicd = true;
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								headIv.setImageResource(R.drawable.headimage);

							}
							nameInputEdit.setText(contactName);
							nameInputEdit.setSelection(nameInputEdit.getText().length());
							numInputEdit.setSelection(numInputEdit.getText().length());
							// The cursor from managedQuery is managed by the activity; it is
							// closed here only on platforms older than Ice Cream Sandwich.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								c.close();
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds emergency_json by hand with unquoted keys: the name is escaped by JSONObject.quote,
	 * while the phone and stored order are just wrapped in quotes, so name Tom, phone 110 and
	 * order 2 give {name:"Tom",phone:"110",order:"2"}.
	 */
	private void addEmergency() {
		mUploadFile = new File(GlobalInit.getInstance().getTempPath() + photoName);
		if (isSlectPicd && mUploadFile.exists()) {
			if (mUploadFile.isFile()) {
				isSlectPicd = true;
			}
		}

		StringBuffer sb = new StringBuffer();
		String localorder = PreferenceUtil.getStringValue(mContext, "Soscutorder");
		sb.append("{name:").append(JSONObject.quote(name)).append(",");
		sb.append("phone:").append("\"" + num + "\"").append(",");
		sb.append("order:").append("\"" + localorder + "\"").append("}");

		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", PreferenceUtil.getParentID(ctx));
		map.put("emergency_json", sb.toString());
		map.put("timestamp", System.currentTimeMillis() + "");
		Map<String, File > fileMap=new  HashMap<String, File>();
		// With no photo the file map is passed as null, so only the form fields are posted.
		if (isSlectPicd) {

			map.put("head_type", "1");
			fileMap.put("headphoto", mUploadFile);
		} else {
			map.put("head_type", "2");
			fileMap=null;
		}

		// The bean is updated before the request so the success listener can return it with the
		// new name and phone.
		if (emergency != null) {
			emergency.setName(name);
			emergency.setPhone(num);
		} else {
			emergency = new EmergencyBean();
			emergency.setName(name);
			emergency.setPhone(num);
			emergency.setOrder(order);
			emergency.setId(getId());
			emergency.setTimestamp(System.currentTimeMillis() + "");
		}

		showProgress(getString(R.string.saving_information));
		// addVolComm runs on the map before sending, so whatever it adds goes out with the
		// request.
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostUploadFileRequest("http://desktop.example:8090/yunTP/api/install/save_emergency.do", 
				fileMap, map, addEmergencyListener, errorListener,TAG);
	}

	/**
	 * Identifies the contact by parent id and order; the listener below reports the outcome and
	 * closes the screen.
	 */
	private void deleteEmergency() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", PreferenceUtil.getParentID(ctx));
		map.put("timestamp", System.currentTimeMillis() + "");
		map.put("order", order);
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal("http://desktop.example:8090/yunTP/api/install/emergency/delete.do", map, deleteEmergencyListener,
				errorListener, null);

	}

	/**
	 * ret_code "0" means saved, "1" system error, "2" save failed, and "100" is handed to
	 * mProcessBusy; anything else, an empty body or a JSON error shows the network message. A
	 * missing "headphoto" key on success throws JSONException and lands in that catch. Every path
	 * ends by finishing the screen.
	 */
	Response.Listener<String> addEmergencyListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			closeProgress();
			if (result == null || result.equalsIgnoreCase("")) {
				showMessage(getResources().getString(R.string.network_anomaly));
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String retCode = obj.getString("ret_code");
					if ("0".equalsIgnoreCase(retCode)) {
						if (isHasDate) {
							showMessage(getResources().getString(R.string.update_successfully));
						} else {
							showMessage(getResources().getString(R.string.add_successfully));
						}
						// An empty URL keeps the bean's previous head image URL.
						String headPortraitUrl = obj.getString("headphoto");
						if(!"".equals(headPortraitUrl)){
							emergency.setHeadImgUrl(headPortraitUrl);
						}
						isSlectPicd = false;
						currentOperateFlag = OPERATE_BROWER_FLAG;
						setUIByOperateFlag(currentOperateFlag);
						
						// On success the uploaded temp file is removed and the bean goes back to
						// the caller under EDIT_DATE_RESULT_CODE.
						FileUtil.delete(mUploadFile);
						setResult(SosActivity.EDIT_DATE_RESULT_CODE, new Intent().putExtra("data", emergency));
						finish();
					} else if ("1".equalsIgnoreCase(retCode)) {
						showMessage(getString(R.string.systemException));
					} else if ("2".equalsIgnoreCase(retCode)) {
						showMessage(getResources().getString(R.string.add_fail));
					} else if ("100".equals(retCode)) {
						mProcessBusy.processReturn100(retCode);
					} else {
						showMessage(getResources().getString(R.string.network_anomaly));
					}

				} catch (JSONException e) {
					showMessage(getResources().getString(R.string.network_anomaly));

				}
			}
			finish();
		}
	};

	/**
	 * Replaces the name with its filtered form and moves the cursor to the end; the setText
	 * re-enters onTextChanged, but the text then equals its filtered form, so it stops after one
	 * round.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String editable = nameInputEdit.getText().toString();
			String str = EmojiFilter.stringFilter(editable.toString());
			if (!editable.equals(str)) {
				nameInputEdit.setText(str);
				nameInputEdit.setSelection(str.length());
				Toast.makeText(SosContactOperateActivity.this, getResources().getString(R.string.not_special_char), 0).show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Uses the same ret_code scheme as the save listener; only "0" sets DELETE_DATE_RESULT_CODE
	 * with the bean, and the screen finishes on every path.
	 */
	Response.Listener<String> deleteEmergencyListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			if (result == null || result.equalsIgnoreCase("")) {
				showMessage(getResources().getString(R.string.network_anomaly));
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String retCode = obj.getString("ret_code");

					if ("0".equalsIgnoreCase(retCode)) {
						showMessage(getResources().getString(R.string.delete_suc));
						setResult(SosActivity.DELETE_DATE_RESULT_CODE, new Intent().putExtra("data", emergency));
					} else if ("1".equalsIgnoreCase(retCode)) {
						showMessage(getResources().getString(R.string.systemException));
					} else if ("2".equalsIgnoreCase(retCode)) {
						showMessage(getResources().getString(R.string.delete_fail));
					} else if ("100".equals(retCode)) {
						mProcessBusy.processReturn100(retCode);
					} else {
						showMessage(getResources().getString(R.string.network_anomaly));
					}
				} catch (JSONException e) {
					showMessage(getResources().getString(R.string.network_anomaly));
				}
			}
			finish();
		}
	};
	/**
	 * Handles transport failures rather than server ret_codes: timeouts get their own message and
	 * the other listed types the network message. After any error it calls cancelPendingRequests
	 * with MyApplication's simple name.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeProgress();
			if (error instanceof NetworkError) {
				showMessage(getResources().getString(R.string.network_anomaly));
			} else if (error instanceof ServerError) {
				showMessage(getResources().getString(R.string.network_anomaly));
			} else if (error instanceof AuthFailureError) {
				showMessage(getResources().getString(R.string.network_anomaly));
			} else if (error instanceof ParseError) {
				showMessage(getResources().getString(R.string.network_anomaly));
			} else if (error instanceof NoConnectionError) {
			} else if (error instanceof TimeoutError) {
				showMessage(getResources().getString(R.string.connection_timeout));
			}
			MyApplication.getInstance().cancelPendingRequests(MyApplication.class.getSimpleName());
		}
	};

	/**
	 * Hides the menu before acting; the camera option runs only with external storage mounted and
	 * has the capture written to the shared temp file, which request 100 then crops, while the
	 * album option asks for any image under request 200.
	 */
	class MenuClickListener implements View.OnClickListener {
		public void onClick(View v) {
			menuUtils.hideMenu();
			switch (v.getId()) {
			case 268435473:
				try {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(GlobalInit.getInstance((Activity) ctx).getTempPath() + photoName)));
						startActivityForResult(intent, 100);
					} else {
						showMessage(getString(R.string.insert_sd));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 268435474:
				try {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}
}
