/*
 * Shows and edits the logged-in user's profile. A CursorLoader reads the user rows from the
 * UserColumns provider into an AccountBean and fills the labels, and tapping a row either opens
 * another screen or starts an edit here. A new head image goes from the camera or gallery, through
 * the system crop action, into a PNG at photoPath, and that file is posted as a multipart upload.
 * A sex change is sent as a small JSON-like string to the edit endpoint. After a successful
 * response, either path writes name, sex and head URL back to the provider through
 * updateDatabasesData, while network errors from both requests end in onErrorResponse.
 */
package com.cymevex.app.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.data.AccountBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.db.UserColumns;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.GlobalInit;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.net.NetUtils;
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

import org.json.JSONObject;

/**
 * 
 * 修改个人资料界面
 * 
 */

public class HeadImageActivity extends BaseActivity implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, Response.ErrorListener{
	
	/**
	 * Reassigned in onCreate and onResume; the menu listener and onActivityResult cast it to
	 * Activity, so it must stay this activity.
	 */
	private Context mContext;
	
	private ImageView person_im,num_im;//头像、编号图标
	private RelativeLayout headimage_rl ,name_rl,qrcode_rl, sex_rl,
	num_rl, signature_rl, address_rl, wuye_rl;//头像项控件、个人姓名、二维码、性别、编号、个性签名、地址、物业
	
	private TextView  sex_tv,name_tv,num_tv,signature_tv,wuye_tv,zhibao_tv;
	  
	// 当前操作标识
	private int currentOperateFlag = OPERATE_BROWER_FLAG;
	
	/**
	 * Form fields built by updateNormalInfo; replaced with a new map on every call.
	 */
	private Map<String,String> map;
	/**
	 * The edit branches in setUIByOperateFlag and onKeyDown run only when currentOperateFlag holds
	 * 2; browse (1) is the starting value.
	 */
	public static final int OPERATE_BROWER_FLAG = 1; // 浏览
	public static final int OPERATE_EDIT_FLAG = 2; // 编辑
	private static final String TAG = HeadImageActivity.class.getSimpleName();

	/**
	 * File at photoPath that updateHeadPortrait posts and that updateDatabasesData deletes after a
	 * successful save.
	 */
	private File mUploadFile; // 上传的文件

	private MenuUtils menuUtils;
	private Map<String, File> fileMap;
	/**
	 * Wraps the bitmap decoded from the gallery crop result, so the activity itself keeps no
	 * strong reference to it.
	 */
	private SoftReference<Bitmap> headBmp;
	private EditText mNameET,mPhoneET;
	/**
	 * Chosen once per activity instance, so the camera output, both crop steps and the upload all
	 * use the same file name.
	 */
	private String photoName = Access.getUUID() + ".jpg";
	
	private AccountBean mAccountBean;
	/**
	 * Built from the same cursor values as mAccountBean but as a separate object, so onKeyDown can
	 * compare edits against it.
	 */
	private AccountBean mOriginalAccountBean; // 未更新之前的账号信息
	/**
	 * Parsed from the USER_THIRDPARTY_NUMBER column; the value 2 shows num_im and lets num_rl open
	 * the "phone2" editor.
	 */
	private int loginType;
	
	// 照相、相册
	private String photoPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headimage);
		  
		setTitleText(R.string.personal_data);
		mContext = this;
		
		// The same temp path plus photoName is also built inline for the camera intent and for
		// request 300, so all three refer to one file.
		photoPath = GlobalInit.getInstance(this).getTempPath() + photoName;
		
		initView();
		initMenu();
		// Loader id 0 reports to this activity; mAccountBean stays null until onLoadFinished has
		// seen at least one row.
		getLoaderManager().restartLoader(0, null, this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mContext = this;
		// Runs on every resume, so the member number and property name are read again when another
		// screen closes and this one is shown.
		initData();
	}

	private void initView() {
		//头像项
		headimage_rl = (RelativeLayout) findViewById(R.id.headimage_rl);
		//头像
		person_im=(ImageView) findViewById(R.id.person_im); 
		//个人姓名与用户名
		name_rl = (RelativeLayout) findViewById(R.id.name_rl);
		name_tv = (TextView)findViewById(R.id.name_tv);
		//二维码
		qrcode_rl = (RelativeLayout) findViewById(R.id.qrcode_rl);
		//性别
		sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		
		//编号
		num_rl = (RelativeLayout) findViewById(R.id.num_rl);
		num_tv = (TextView) findViewById(R.id.num_tv);
		num_im = (ImageView) findViewById(R.id.num_im);
		//个人签名
		signature_rl = (RelativeLayout) findViewById(R.id.signature_rl);
		signature_tv = (TextView) findViewById(R.id.signature_tv);
		
		//地址
		address_rl = (RelativeLayout) findViewById(R.id.address_rl);
		//物业
		wuye_rl = (RelativeLayout) findViewById(R.id.wuye_rl);
		wuye_tv = (TextView) findViewById(R.id.wuye_tv);
		
		zhibao_tv =(TextView) findViewById(R.id.zhibao_tv);
		
		headimage_rl.setOnClickListener(this);
		name_rl.setOnClickListener(this);
		qrcode_rl.setOnClickListener(this);
		signature_rl.setOnClickListener(this);
		sex_rl.setOnClickListener(this);
		address_rl.setOnClickListener(this);
		wuye_rl.setOnClickListener(this);
		// Applies the current flag (browse at start) once all views have been looked up.
		setUIByOperateFlag(currentOperateFlag);
	}

	private void initData(){

		zhibao_tv.setText(PreferenceUtil.getMemberNum(mContext));
		// An empty stored property shows the "未选择" placeholder instead of a blank label.
		if("".equals(PreferenceUtil.getProperty(this))){
			wuye_tv.setText("未选择");
		}else{
			wuye_tv.setText(PreferenceUtil.getProperty(this));	
		}
		Log.d("ygl", "PreferenceUtil.getId(mContext)=="+PreferenceUtil.getProperty(this));
	}
	
	// 初始化菜单(修改头像)
	private void initMenu() {
		String[] items = { getString(R.string.photograph),getString(R.string.local_album)};
		// These ids are passed to MenuUtils for the two items and are the values MenuClickListener
		// switches on, so both places must use the same numbers.
		int[] ids = { 268435473, 268435474 };
		menuUtils = new MenuUtils(this, items, ids, new MenuClickListener());
	}

	class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The menu closes first, whichever item was tapped.
			menuUtils.hideMenu();
			switch (v.getId()) {
			case 268435473: // 照相
				try {
					// The camera starts only when external storage reports MEDIA_MOUNTED;
					// otherwise a hint is shown and nothing is launched.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera write the full image to the temp file,
						// which the request-100 branch then hands to the crop action.
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(GlobalInit.getInstance(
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
			case 268435474: // 相册
				try {
					Intent photo = new Intent(Intent.ACTION_PICK);
					photo.setType("image/*");
					// Request 200 returns the picked image as a content Uri in data.getData().
					startActivityForResult(photo, 200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Edit mode makes the head and sex rows clickable and hides the name label; browse mode, also
	 * used for unknown values, shows name and number.
	 */
	private void setUIByOperateFlag(int operateFlag) {
		switch (operateFlag) {
		case OPERATE_EDIT_FLAG:
			setTitleText(R.string.self_edit_accout_title);
			headimage_rl.setClickable(true);
			sex_rl.setClickable(true);
			name_tv.setVisibility(View.GONE);

			break;
		case OPERATE_BROWER_FLAG:
		default:
			setTitleText(R.string.self_accout_title);
			name_tv.setVisibility(View.VISIBLE);
			num_tv.setVisibility(View.VISIBLE);
			
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// One intent is prepared with the account extra before the switch; only the branches that
		// start it change its class or add a "type" extra.
		Intent intent = new Intent(this, AccountCommUpdateActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("accountBean", mAccountBean);
		switch (view.getId()) {
		case R.id.headimage_rl:
			menuUtils.showMenu();
			break;
			//二维码
		case R.id.qrcode_rl:
			intent.setClass(this, QRCodeActivity.class);
			Bundle mbundle = new Bundle();
				// The QR screen receives the displayed member number and name text, not values
				// from mAccountBean.
				mbundle.putString("num", zhibao_tv.getText().toString());
				mbundle.putString("name", name_tv.getText().toString());
			intent.putExtras(mbundle);
			startActivity(intent);
			break;	
		case R.id.name_rl:
			intent.setClass(this, AccountCommUpdateActivity.class);
			intent.putExtra("type", "name");
			startActivity(intent);
			break;
		case R.id.sex_rl:
			showSelectSexDialog(this);
			break;
		case R.id.num_rl:
			// num_rl only has a listener when onLoadFinished found loginType 2 or no bound phone;
			// an unset phone opens the "phone" editor.
			if (num_tv.getText().toString().equals("未设置")) {
				intent.setClass(this, AccountCommUpdateActivity.class);
				intent.putExtra("type", "phone");
				if (num_tv.getText().toString().length() == 11) {
					intent.putExtra("phone", num_tv.getText().toString());
				}
				startActivity(intent);
			}else if(loginType == 2){
				if(!num_tv.getText().toString().equals("未设置")){
					intent.setClass(this, AccountCommUpdateActivity.class);
					intent.putExtra("type", "phone2");
					// The hint is the masked number, e.g. "138*****678", which is still 11
					// characters, so the "phone" extra also carries the masked text.
					intent.putExtra("hintphone", num_tv.getText().toString());
					if (num_tv.getText().toString().length() == 11) {
					intent.putExtra("phone", num_tv.getText().toString());
					}
					startActivity(intent);
					Log.d("ygl", "sssss");
				}
			}
			break;
		case R.id.signature_rl:
			intent.setClass(this, AccountCommUpdateActivity.class);
			intent.putExtra("type", "signature");
			startActivity(intent);
			break;
			//物业
		case R.id.wuye_rl:
			Bundle bundle = new Bundle();
			bundle.putString("name", wuye_tv.getText().toString());
			// jumpToPage comes from BaseActivity; the property screen gets the label currently
			// shown.
			jumpToPage(WuYeActivity.class, bundle, false, 0);
			break;
		case R.id.address_rl:
			Bundle b = new Bundle();
			b.putBoolean("isModify", true);
			jumpToPage(AddressActivity.class, b, false, 0);
			break;
		case R.id.exit://退出
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK is handled. The camera flow runs 100, then crop, then 10; the gallery flow
	 * runs 200, then crop, then 300.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				try {
					// The camera branch crops the saved photo and asks for the result as a bitmap
					// in the extras ("return-data" true), handled as request 10.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Uri.fromFile(new File(photoPath)),
							"image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					// Aspect 1:1 with a 300 by 300 output gives a square head image.
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
					intent.putExtra("scale", true);
					intent.putExtra("return-data", true);
					intent.putExtra("outputFormat",
							Bitmap.CompressFormat.PNG.toString());
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10:
				try {
					// The cropped bitmap overwrites the camera original at photoPath, so the
					// upload sends the cropped image; PNG ignores the quality value 75.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// A crop that returns no bitmap leaves the image unchanged and skips the
						// upload.
						if (photo == null) {
							break;
						}
						FileOutputStream out = new FileOutputStream(new File(
								photoPath));
						photo.compress(Bitmap.CompressFormat.PNG, 75, out);
						out.close();
						person_im.setImageBitmap(photo);
						updateHeadPortrait();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 200:// 相册选择后的处理
				Uri uri = data.getData();
				if (uri != null) {
					Intent i = new Intent("com.android.camera.action.CROP");
					i.setDataAndType(uri, "image/*");
					i.putExtra("crop", "true");
					i.putExtra("aspectX", 1);
					i.putExtra("aspectY", 1);
					i.putExtra("outputX", 300);
					i.putExtra("outputY", 300);
					i.putExtra("scale", true);
					// The gallery branch has the crop write straight to photoPath with
					// "return-data" false, so request 300 reads the image from disk instead of the
					// extras.
					i.putExtra("output", Uri.fromFile(new File(photoPath)));
					i.putExtra("return-data", false);
					i.putExtra("outputFormat",
							Bitmap.CompressFormat.PNG.toString());
					i.putExtra("noFaceDetection", true);
					startActivityForResult(i, 300);
				}
				break;
			case 300:
				try {
					// Decodes the file the crop just wrote, then shows it and starts the upload.
					headBmp = new SoftReference<Bitmap>(BitmapFactory.decodeFile(GlobalInit
							.getInstance((Activity) mContext).getTempPath()
							+ photoName));
					person_im.setImageBitmap(headBmp.get());
					updateHeadPortrait();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	}
	
	// -------------------------------------------------性别选择--------------------------------------------------

	public void showSelectSexDialog(Context context) {

		// Builds the sex picker from its own layout; the check marks are preset from mAccountBean
		// before showing.
		View selectView = LayoutInflater.from(context).inflate(
				R.layout.self_account_sex_dialog, null);
		final LinearLayout boyLayout = (LinearLayout) selectView
				.findViewById(R.id.boy_layout);
		final LinearLayout girlLayout = (LinearLayout) selectView
				.findViewById(R.id.girl_layout);
		final ImageView boyIv = (ImageView) selectView
				.findViewById(R.id.boy_check_iv);
		final ImageView girlIv = (ImageView) selectView
				.findViewById(R.id.girl_check_iv);

		final android.app.AlertDialog builder = new android.app.AlertDialog.Builder(
				context, 3).setView(selectView).create();

		// "0" is checked as boy; any other value, or a bean not yet loaded, shows girl as checked.
		if (mAccountBean != null && mAccountBean.getSex().equals("0")) {
			boyIv.setVisibility(View.VISIBLE);
			girlIv.setVisibility(View.GONE);
		} else {
			girlIv.setVisibility(View.VISIBLE);
			boyIv.setVisibility(View.GONE);
		}
		boyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				boyIv.setVisibility(View.VISIBLE);
				girlIv.setVisibility(View.GONE);
				// The label and bean change right away, before the server answers; only the
				// provider write waits for success.
				sex_tv.setText(R.string.self_boy);
				mAccountBean.setSex("0");
				updateNormalInfo("sex", mAccountBean);
				builder.dismiss();
			}
		});
		girlLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				girlIv.setVisibility(View.VISIBLE);
				boyIv.setVisibility(View.GONE);
				sex_tv.setText(R.string.self_girl);
				mAccountBean.setSex("1");
				updateNormalInfo("sex", mAccountBean);
				builder.dismiss();
			}
		});

		builder.show();
	}


	// --------------------------------------------------修改头像事件信息------------------------------------

	private void updateHeadPortrait(){
		// Without a network connection only a hint is shown; no progress dialog opens and nothing
		// is sent.
		if (!NetUtils.isConnected(this)) {// 网络不存在
			showMessage(getString(R.string.not_notwork_hint));
			return;
		}
		
		showProgress("正在修改头像~");
		
		fileMap = new HashMap<String, File>();
		mUploadFile = new File(photoPath);
		if (mUploadFile.exists() && mUploadFile.isFile()) {
			fileMap.put("headphoto", mUploadFile);
		} else {
			fileMap = null;
		}
		
		Map<String, String> uploadPortraitMap = new HashMap<String, String>();
		uploadPortraitMap.put("member_id", mAccountBean.getServerID());
		
		Map<String, File> uploadFileMap = new HashMap<String, File>();
		// The file is posted under "head_photo" with the server ID as "member_id", after the
		// common fields are added by addVolComm.
		uploadFileMap.put("head_photo", mUploadFile);
		
		HttpClientUtil.addVolComm(mContext, uploadPortraitMap);
		HttpClientUtil.httpPostUploadFileRequest(
				"http://api.example:8090/yunTP/api/user/upload_headphoto.do", uploadFileMap, uploadPortraitMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						closeProgress();
						try {
							JSONObject obj = new JSONObject(response);
							String ret_code = obj.getString("ret_code");
							// ret_code "0" with a non-empty "url" stores the new URL and saves the
							// bean; "100" is passed to mProcessBusy, and any other code shows a
							// failure.
							if("0".equals(ret_code)){
								if (obj.has("url")) {
									String headPortraitUrl = obj
											.getString("url");
									// An empty "url" in a successful reply saves nothing and shows
									// no message.
									if (!"".equals(headPortraitUrl)) {
										mAccountBean
												.setHeadPortraitURL(headPortraitUrl);
										updateDatabasesData(mAccountBean);
										showMessage("修改头像成功~");
									}
								} else {
									showMessage("修改头像失败");
								}
							}else if ("100".equals(ret_code)) {
								mProcessBusy.processReturn100(ret_code);
							} else {
								showMessage("修改头像失败");
							}
						} catch (Exception e) {
							showMessage("修改头像");
						}
					}

				}, this, TAG);
	}

	/**
	 * Builds the "member" field as text with unquoted keys; for sex "0" and server ID 42 it
	 * becomes {sex:"0",member_id:"42"}, and any other paramName yields just {member_id:"42"}.
	 */
	private void updateNormalInfo(String paramName,
			AccountBean accountBean) {
		
		if (!NetUtils.isConnected(this)) {// 网络不存在
			showMessage(getString(R.string.not_notwork_hint));
			return;
		}
		
		 map = new HashMap<String, String>();
		map.put("phone_brand", Constant.phoneBrand[0]);
		map.put("head_type", "2");
		
		StringBuffer sb = new StringBuffer();
		// With no bean loaded, the "member" field is sent as an empty string.
		if (mAccountBean != null) {
			sb.append("{");
			if (paramName.equals("sex")) {
				sb.append("sex:")
						.append("\"" + mAccountBean.getSex() + "\"")
						.append(",");
			}
			sb.append("member_id:")
					.append("\"" + mAccountBean.getServerID() + "\"").append("}");
		}
		map.put("member", sb.toString());
		showProgress("正在修改资料...");
		updateAccountInfo(map);
	}
	
	/**
	 * The provider is updated only when the reply's ret_code is "0"; a reply that does not parse
	 * counts as failure.
	 */
	private void updateAccountInfo(Map<String, String> map){
		
		HttpClientUtil.addVolComm(this, map); // 添加公共参数
    	HttpClientUtil.httpPostForNormal("http://api.example:8090/yunTP/api/user/editmember.do",
		map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				closeProgress();
				try {
					JSONObject obj = new JSONObject(response);
					String ret_code = obj.getString("ret_code");
					if("0".equals(ret_code)){
						updateDatabasesData(mAccountBean);
					}else if ("100".equals(ret_code)) {
						mProcessBusy.processReturn100(ret_code);
					} else {
						showMessage("修改资料失败");
					}
				} catch (Exception e) {
					showMessage("修改资料失败");
				}
			}
		},this,TAG);
	}
	
	/**
	 * Shared by the upload and the edit request, so a failed head upload also shows "修改资料失败";
	 * every request queued under TAG is then cancelled.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		closeProgress();
		showMessage("修改资料失败");
		MyApplication.getInstance().cancelPendingRequests(TAG);
	}

	private void updateDatabasesData(final AccountBean accountBean) {
		
		// The lock is the bean object itself, so only code locking the same instance is kept out
		// during the read.
		synchronized (accountBean) {
			ContentValues values = new ContentValues();
			values.put("USER_NAME", accountBean.getUserName());
			values.put("USER_SEX", accountBean.getSex());
			values.put("HEAD_URL", accountBean.getHeadPortraitURL());
			// With a null selection no where clause is passed, so the provider receives this
			// update for all user rows; only name, sex and head URL are written.
			getContentResolver().update(
					UserColumns.CONTENT_URI, values, null,
					null);
		}
		
		// After any successful save the screen returns to browse mode and the uploaded temp file
		// is deleted.
		currentOperateFlag = OPERATE_BROWER_FLAG;
		setUIByOperateFlag(currentOperateFlag);
		FileUtil.delete(mUploadFile); // 删除上传文件
		showMessage("修改成功");
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries every column and every row of the user table.
		return new CursorLoader(this, UserColumns.CONTENT_URI, null, null, null,
				null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null or empty cursor leaves the bean and labels as they were.
		if (data == null || data.getCount() <= 0) {
			return;
		}
		String headPortraitURL, userName, sex, bindPhone, password, serverID, serverNumber, signature, loginTypeString;
		int j = data.getCount();
		// Every row is read in turn, so the last row decides the bean, loginType and the labels.
		for (int i = 0; i < j; i++) {
			data.moveToPosition(i);
			headPortraitURL = data.getString(data
					.getColumnIndex("HEAD_URL"));
			userName = data.getString(data.getColumnIndex("USER_NAME"));
			sex = data.getString(data.getColumnIndex("USER_SEX"));
			bindPhone = data.getString(data.getColumnIndex("USER_PHONE"));
			password = data.getString(data.getColumnIndex("USER_PWD"));
			serverID = data.getString(data.getColumnIndex("USER_ID"));
			serverNumber = data.getString(data.getColumnIndex("USER_NUMBER"));
			loginTypeString = data.getString(data.getColumnIndex("USER_THIRDPARTY_NUMBER"));
			signature = data.getString(data.getColumnIndex("USER_SIGNATURE"));
			// Integer.parseInt throws NumberFormatException when this column is null or not
			// numeric.
			loginType = Integer.parseInt(loginTypeString);
			// 缓存用户数据
			mAccountBean = new AccountBean(headPortraitURL, serverID,
					serverNumber, userName, password, sex, bindPhone, signature);
			mOriginalAccountBean = new AccountBean(headPortraitURL, serverID,
					serverNumber, userName, password, sex, bindPhone, signature);
			
			if (headPortraitURL != null && !"".equals(headPortraitURL)) {
				// The head image is fetched only when the stored URL is non-empty.
				asyncLoadImage(headPortraitURL, person_im);
			}
			//验证是否第三方登陆
			if (loginType == 2) {
				//来自第三方登陆
				num_im.setVisibility(View.VISIBLE);
		       
			}else{
				//原来登陆
				num_im.setVisibility(View.INVISIBLE);
		        
			}
			
			name_tv.setText(userName);//姓名、、昵称
			
			if(!TextUtils.isEmpty(signature)){
				// Signatures longer than 8 characters are cut; a 10-character one shows its first
				// 8 plus "...".
				if(signature.length() > 8){
					signature = signature.substring(0, 8) + "...";
				}
				signature_tv.setText(signature);
			}
			
			if (TextUtils.isEmpty(bindPhone)) {
				num_tv.setText("未设置");
				
			} else {
				num_tv.setCompoundDrawables(null, null, null, null);
				StringBuffer buffer = new StringBuffer(bindPhone);
				// replace(3, 8) masks characters 3 to 7, so 13812345678 becomes 138*****678; a
				// number shorter than 8 keeps its first 3 and gets the asterisks appended.
				bindPhone = buffer.replace(3, 8, "*****").toString();
				num_tv.setText(bindPhone);//显示前3位和后三位数
			}
			// Registers num_rl only for these two cases; other accounts get no handler on that
			// row.
			if (loginType == 2 || num_tv.getText().toString().equals("未设置")) {
			num_rl.setOnClickListener(this);
			}
			
			if (sex.equals("0")) {
				sex_tv.setText(R.string.self_boy);
			} else {
				sex_tv.setText(R.string.self_girl);
			}
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
	//验证退出时数据是否为更改，是则弹框提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercepts back only in edit mode, copying the typed name into the bean before comparing
		// it with the loaded copy.
		if(keyCode == KeyEvent.KEYCODE_BACK  && currentOperateFlag == OPERATE_EDIT_FLAG){
				mAccountBean.setUserName(mNameET.getText().toString().trim());
				if(!mAccountBean.equals(mOriginalAccountBean)){
					// Both listeners given to the dialog close the screen; the second first shows
					// a progress message. Returning true consumes the back key.
					MyDialog mDialog = new MyDialog(HeadImageActivity.this, "亲，您更新了个人资料但未保存,是否要保存？", 
							getResources().getString(R.string.cancel), getResources().getString(R.string.ok),
							new MyDialog.OnUnbindDialogListener(){
								public void execute() {
									finish();
								}
								
							},
							new MyDialog.OnUnbindDialogListener(){
								public void execute() {
									showProgress(getString(R.string.deleting_contacts));
									finish();
								}
						          
					});
					mDialog.show();
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
