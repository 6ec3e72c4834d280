/*
 * Implements an "about" screen that shows the installed version, opens the function introduction
 * page, lets the user rate the app in an installed app market, and checks the server for a newer
 * APK. onCreate inflates the rating-dialog layout into the view field before initView, because
 * initView binds the market buttons from it. It also collects the installed market packages into
 * pkgs once. The rating row re-inflates and shows that dialog, and each market button dismisses it
 * and opens the market's detail page. The update row posts to the server, and onResponse passes
 * update data to downloadApk, which shows a dialog that can start UpdateService.
 */
package com.cymevex.app.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.dialog.UpdateDailog;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.net.NetUtils;
import com.ijiakj.child.R;
import com.zhibao.zhibaocare.download.UpdateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and its own Volley success and error listener, so the
 * replies to checkVersion arrive back in onResponse and onErrorResponse.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AboutActivity extends BaseActivity implements
		View.OnClickListener, Response.Listener<String>, Response.ErrorListener {
	private static final String TAG = AboutActivity.class.getSimpleName();
	private Context mContext;

	private RelativeLayout versions_update, function_introduce, gave_evaluate;
	private String serverCode;
	private String title;
	private String updateContent;
	/**
	 * Null until showSelectSexDialog runs; the market buttons exist only inside that dialog, so
	 * their handlers can dismiss it safely.
	 */
	private AlertDialog builder;
	private Button btn_360, btn_baidu, btn_wandoujia, btn_yingyongbao, backBtn;
	/**
	 * Package names of installed apps whose activities answer the app-market category, filled once
	 * at creation; a market installed later is not seen until the activity is recreated.
	 */
	private ArrayList<String> pkgs;
	private String apkURL;
	private TextView tvVersion;

	private TextView advertTitle;
	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_about);
		mContext = this;
		// Must come before initView, which calls view.findViewById for the four market buttons;
		// without it those lookups would hit a null view.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.gave_evaluate_dialog, null);

		initView();
		setClick();
		pkgs = queryInstalledMarketPkgs(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		return super.onKeyDown(keyCoder, event);
	}

	/**
	 * Binds both the activity's own views and the market buttons of whatever layout is currently
	 * in view; showSelectSexDialog calls it again so the buttons refer to the freshly inflated
	 * dialog.
	 */
	private void initView() {
		backBtn = (Button) findViewById(R.id.exit);
		advertTitle = (TextView) findViewById(org.platform.R.id.title);
		versions_update = (RelativeLayout) findViewById(R.id.versions_update);
		function_introduce = (RelativeLayout) findViewById(R.id.function_introduce);
		gave_evaluate = (RelativeLayout) findViewById(R.id.gave_evaluate);
		btn_360 = (Button) view.findViewById(R.id.btn_360);
		btn_baidu = (Button) view.findViewById(R.id.btn_baidu);
		btn_wandoujia = (Button) view.findViewById(R.id.btn_wandoujia);
		btn_yingyongbao = (Button) view.findViewById(R.id.btn_yingyongbao);

		setTitleBackBtnLayoutParams(backBtn);
		advertTitle.setText("关于软件");
		backBtn.setVisibility(View.VISIBLE);
		tvVersion = (TextView) findViewById(R.id.current_version);
		String version = String
				.format(getResources().getString(R.string.current_version),
						MyApplication.getAppVersionName(mContext));
		tvVersion.setText(version);
	}

	private void setClick() {
		backBtn.setOnClickListener(this);
		versions_update.setOnClickListener(this);
		function_introduce.setOnClickListener(this);
		gave_evaluate.setOnClickListener(this);
		btn_360.setOnClickListener(this);
		btn_baidu.setOnClickListener(this);
		btn_wandoujia.setOnClickListener(this);
		btn_yingyongbao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yingyongbao:
			// The dialog is closed before the package check, so it disappears even when the chosen
			// market is missing.
			builder.dismiss();
			// Only a market listed in pkgs is launched; launchAppDetail pins the intent to that
			// package, so another market app cannot take it.
			if (pkgs.contains("com.tencent.android.qqdownloader")) {
				launchAppDetail("com.ijiakj.child",
						"com.tencent.android.qqdownloader");
			} else {
				showMessage("您未安装此应用市场");
			}
			break;
		case R.id.btn_360:
			builder.dismiss();
			if (pkgs.contains("com.qihoo.appstore")) {
				launchAppDetail("com.ijiakj.child", "com.qihoo.appstore");
			} else {
				showMessage("您未安装此应用市场");
			}
			break;
		case R.id.btn_baidu:
			builder.dismiss();
			if (pkgs.contains("com.baidu.appsearch")) {
				launchAppDetail("com.ijiakj.child", "com.baidu.appsearch");
			} else {
				showMessage("您未安装此应用市场");
			}
			break;
		case R.id.btn_wandoujia:
			builder.dismiss();
			if (pkgs.contains("com.wandoujia.phoenix2")) {
				launchAppDetail("com.ijiakj.child", "com.wandoujia.phoenix2");
			} else {
				showMessage("您未安装此应用市场");
			}
			break;
		case R.id.exit:
			finish();
			break;
		case R.id.gave_evaluate:
			showSelectSexDialog(this);
			break;
		case R.id.function_introduce:
			jumpToPage(FunctionIntroduceActivity.class, null, false, 0);
			break;
		case R.id.versions_update:
			// The network check runs before showProgress, so no progress indicator is left open
			// when offline; closeProgress runs in both onResponse and onErrorResponse.
			if (!NetUtils.isConnected(this)) {
				showMessage("没有网络，请先检查下网络哦~");
				return;
			}
			showProgress("正在检测新版本...");
			checkVersion();
			break;
		default:
			break;
		}
	}

	/**
	 * Queries activities for ACTION_MAIN plus CATEGORY_APP_MARKET and keeps each non-empty package
	 * name; it replaces the pkgs field as well as returning it, and it yields an empty list for a
	 * null context or no matches. A package with several such activities can appear more than
	 * once, which does not matter to the contains checks.
	 */
	public ArrayList<String> queryInstalledMarketPkgs(Context context) {
		pkgs = new ArrayList<String>();
		if (context == null)
			return pkgs;

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MARKET);
		List<ResolveInfo> infos = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		if (infos == null || infos.size() == 0)
			return pkgs;

		int size = infos.size();
		for (int i = 0; i < size; i++) {
			String pkgName = "";
			try {
				ActivityInfo activityInfo = infos.get(i).activityInfo;
				pkgName = activityInfo.packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(pkgName)) {
				pkgs.add(pkgName);
			}
		}

		return pkgs;
	}

	public void launchAppDetail(String appPkg, String marketPkg) {
		try {
			if (TextUtils.isEmpty(appPkg))
				return;

			Uri uri = Uri.parse("market://details?id=" + appPkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!TextUtils.isEmpty(marketPkg))
				intent.setPackage(marketPkg);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the current version code and package name, with phone_brand empty, after
	 * HttpClientUtil.addVolComm has worked on the map; TAG is the request tag.
	 */
	private void checkVersion() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone_brand", "");
		// Appending the empty string turns the int version code into a string, since the map holds
		// only strings.
		map.put("version_code", MyApplication.getAppVersionCode(mContext) + "");
		map.put("package_name", MyApplication.getAppPackageName(mContext));
		HttpClientUtil.addVolComm(mContext, map);
		HttpClientUtil.httpPostForNormal(
				"http://app-server.example:8090/yunTP/api/app/getAPKFileInfo.do", map,
				this, this, TAG);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		closeProgress();
		showMessage("检测新版本失败，请稍后再试");
	}

	private View view;

	/**
	 * Inflates a new dialog view on each call and rebinds listeners through initView and setClick,
	 * so every dialog shown has live buttons; the resulting AlertDialog is kept in builder for the
	 * click handlers to dismiss.
	 */
	public void showSelectSexDialog(final Context context) {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.gave_evaluate_dialog, null);
		initView();
		setClick();
		builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT).setView(view).create();
		builder.show();

	}

	@Override
	public void onResponse(String result) {
		closeProgress();
		if (result != null) {
			try {
				JSONObject info = new JSONObject(result);
				int resultCode = info.getInt("ret_code");
				if (resultCode == 0) {
					serverCode = info.getString("server_ver_code");
					apkURL = info.getString("apk_url");
					updateContent = info.getString("update_content");
					title = mContext.getString(R.string.UMUpdateTitle);
					updateContent = (versionName != null ? versionName + "\t\n\n" : "") + updateContent;
					// Example: package com.ijiakj.child with server_ver_code 12 gives the name
					// com.ijiakj.child_V12.
					String apkName = MyApplication.getAppPackageName(mContext)
							+ "_V" + serverCode;
					downloadApk(updateContent, title, apkURL, apkName);
				} else {
					MyDialog mAlertDailog3 = new MyDialog(
							this, "已经是最新版本！",
							"确认", new MyDialog.OnUnbindDialogListener() {
								@Override
								public void execute() {
								}

							}, 1);
					mAlertDailog3.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Nothing downloads until the user confirms in UpdateDailog; only executeDownload starts
	 * UpdateService, with the name, notification title and URL as extras.
	 */
	public void downloadApk(final String updateContent,
			final String notificeTitle, final String downloadUrl,
			final String appName) {
		new UpdateDailog(mContext, updateContent,
				new UpdateDailog.OnCustomDialogListener() {
					@Override
					public void executeDownload() {
						Intent updateIntent = new Intent(mContext,
								UpdateService.class);
						updateIntent.putExtra("app_name", appName);
						updateIntent.putExtra("notificeTitle", notificeTitle);
						updateIntent.putExtra("url", downloadUrl);
						mContext.startService(updateIntent);
					}
				}).show();
	}
}
