/*
 * Settings screen for the new-message reminder, the About page, logout and a version check. The
 * reminder choice is stored per member under the key memberNum + "notify_title" as "2" to remind
 * or "1" not to, and a missing value counts as remind. onResume rereads the login flag and
 * memberNum, which gate logout and form that key. onCreate calls onResume itself, so both are set
 * before any click. Logout removes the user and binding rows, clears the login preferences,
 * broadcasts a refresh and opens EnterActivity. The activity is its own Volley listener for the
 * version check, whose reply can open an update dialog that starts UpdateService.
 */
package com.cymevex.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.landenia.side.jump.util.WhetherJumpUtil;
import com.cymevex.app.db.BindColumns;
import com.cymevex.app.db.UserColumns;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.dialog.UpdateDailog;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.StrUtils;
import com.ijiakj.child.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhibao.zhibaocare.download.UpdateService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员设置中心界面
 */
public class SettingActivity extends BaseActivity implements
        View.OnClickListener, Response.Listener<String>, Response.ErrorListener {
    /**
     * Used as the Volley request tag in checkVersion.
     */
    private static final String TAG = SettingActivity.class.getSimpleName();
    private View exit_ll;
    /**
     * 新消息通知
     */
    private RelativeLayout news_rl;
    /**
     * 关于我们
     */
    private RelativeLayout about_rl;
    /**
     * 设置新消息提醒
     */
    private CheckBox remind_enable_cb;
    /**
     * 退出
     */
    private TextView exit_btn;
    /**
     * Reread in every onResume; when false the exit row only shows the "unlogin" message instead
     * of the logout dialog.
     */
    private boolean isLogin;
    private Context mContext;
    /**
     * Prefix of the reminder key; after logout it is saved as "", so the key would be just
     * "notify_title".
     */
    private String memberNum;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.TENCENT,
            SHARE_MEDIA.SMS,
    };
    /**
     * serverCode, apkURL and updateContent are filled only from a successful version-check reply.
     */
    private String serverCode;
    private String apkURL;
    private String updateContent;
    private String title;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        setTitleText(R.string.setting);

        mContext = this;
        memberNum = PreferenceUtil.getMemberNum(mContext);

        findView();
        setClick();
        // Calling onResume here reads isLogin and sets the exit button and checkbox background
        // immediately; the system calls it again as the activity resumes, so the values are read
        // twice at start.
        onResume();

    }

    private void findView() {
        news_rl = (RelativeLayout) findViewById(R.id.news_rl);
        about_rl = (RelativeLayout) findViewById(R.id.about_rl);
        exit_ll = findViewById(R.id.exit_ll);
        remind_enable_cb = (CheckBox) findViewById(R.id.remind_enable_cb);
        exit_btn = (TextView) findViewById(R.id.exit_btn);

    }

    private void setClick() {
        news_rl.setOnClickListener(this);
        about_rl.setOnClickListener(this);
        exit_ll.setOnClickListener(this);
        remind_enable_cb.setOnClickListener(this);
		/*isSetting
        * 1：不提醒
        * 2：提醒*/
        boolean isNotice = getIsNotify();
        // The checkbox state is taken from preferences only here, once per onCreate.
        remind_enable_cb.setChecked(isNotice);
    }

    private boolean getIsNotify() {
        // For a member number "A1" the key is "A1notify_title"; a stored "1" gives false, while an
        // empty value or "2" gives true.
        String isSetting = PreferenceUtil.getStringValue(this, memberNum+"notify_title");
        // 判断isSetitng是否为空或者是否是2，均默认为提醒
        boolean isNotice = StrUtils.isTextEmpty(isSetting) || isSetting.equals("2");
        return isNotice;
    }

    private void setNotify(int isNotify){
        // The flag is stored as text, so 2 becomes "2" and 1 becomes "1".
        PreferenceUtil.setStringValue(this,memberNum+"notify_title",isNotify+"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
		case R.id.remind_enable_cb:
			// The checkbox has already toggled when onClick runs, so isChecked() is the new state;
			// the preference is written only when isCanJump returns false.
			if (!WhetherJumpUtil.isCanJump(this)) {
				Log.d("ygl","remind_enable_cb.isChecked()"+ remind_enable_cb.isChecked());
				 if(remind_enable_cb.isChecked()){//选中
					 setNotify(2);
				 }else{
					 setNotify(1);
				 }
			}
			break;

		case R.id.exit:
			finish();
			break;

		case R.id.about_rl:// 关于我们
		jumpToPage(AboutActivity.class, null, false, 0);
			break;

		case R.id.exit_ll:
			

			// Returning here skips the dialog entirely for a logged-out user.
			if (!isLogin) {				
				showMessage(getResources().getString(R.string.unlogin));
				return;
			}
			// The first listener belongs to the cancel button and does nothing; only the confirm
			// button leads to logout().
			MyDialog dialog = new MyDialog(this, "确认要退出当前登录吗？", "取消", "确认",
					new MyDialog.OnUnbindDialogListener() {
						@Override
						public void execute() {

						}
					}, new MyDialog.OnUnbindDialogListener() {
						@Override
						public void execute() {
							logout();
						}
					});

			dialog.show();

			break;

		default:
			break;
		}
	}

    private void logout() {
        try {
            showProgress("正在退出....");
            // Both deletes pass no selection, so they target every row of the user and binding
            // tables.
            this.getContentResolver().delete(UserColumns.CONTENT_URI, null,null);
            this.getContentResolver().delete(BindColumns.CONTENT_URI, null,null);
            // The reminder value keyed by the member number is not cleared, so it applies again if
            // the same member logs back in.
            PreferenceUtil.setBooleanValue(this, "is_login", false);
            PreferenceUtil.setParentID(this, "");
            PreferenceUtil.saveBindActive(this,"","","");
            PreferenceUtil.setMemberNum(this, "");
            PreferenceUtil.setProperty(mContext, "");
            Intent intent1=new Intent();
            // Broadcasts the "action.refresh.bindActivity" action so registered receivers learn
            // the binding was cleared.
            intent1.setAction("action.refresh.bindActivity");
            sendBroadcast(intent1);

            closeProgress();

            //跳转到登录页
            Intent i = new Intent(this, EnterActivity.class);
            // Only SINGLE_TOP is set, so an EnterActivity already on top is reused, while the
            // other activities in the back stack are left as they are.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkVersion() {
        Map<String, String> map = new HashMap<String, String>();

        map.put("phone_brand", "");
        // The version code is sent as a decimal string, and phone_brand is sent empty.
        map.put("version_code", MyApplication.getAppVersionCode(mContext) + "");
        map.put("package_name", MyApplication.getAppPackageName(mContext));

        HttpClientUtil.addVolComm(mContext, map);
        // The reply goes to this activity's onResponse and onErrorResponse because it passes
        // itself as both listeners.
        HttpClientUtil.httpPostForNormal("http://desktop.example:8090/yunTP/api/app/getAPKFileInfo.do", map, this, this, TAG);
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        closeProgress();
        showMessage("更新失败,请稍候再试~");

    }

    @Override
    public void onResponse(String s) {
        closeProgress();
        if(s!=null){
            try {
                JSONObject jsonObject=new JSONObject(s);
                // ret_code is read as an int here; 0 means a newer build is on offer, and any
                // other value opens the "already latest" dialog.
                if (jsonObject.getInt("ret_code") == 0) {
                    serverCode = jsonObject.getString("server_ver_code");
                    apkURL = jsonObject.getString("apk_url");
                    updateContent = jsonObject.getString("update_content");
                    title = mContext.getString(R.string.UMUpdateTitle);
                    // For package "a.b" and server code "12" the download name becomes "a.b_V12".
                    String apkName = MyApplication.getAppPackageName(mContext) + "_V" + serverCode;
                    downloadApk(updateContent, title,apkURL,apkName);

                } else {
                    MyDialog dialog = new MyDialog(this, "已经是最新版本！", "确认", new MyDialog.OnUnbindDialogListener() {

                        @Override
                        public void execute() {

                        }
                    }, 1);
                    dialog.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog shows the update notes, and UpdateService is started only when the user confirms
     * the download, receiving the file name, notification title and URL as extras.
     */
    public void downloadApk(String updateContent,final String notificeTitle,final String downloadUrl,final String appName) {
        UpdateDailog updateDailog = new UpdateDailog(mContext,updateContent,new UpdateDailog.OnCustomDialogListener(){

            @Override
            public void executeDownload() {
                Intent intent = new Intent(mContext,UpdateService.class);
                intent.putExtra("app_name", appName);
                intent.putExtra("notificeTitle",notificeTitle);
                intent.putExtra("url", downloadUrl);
                mContext.startService(intent);
            }
        });
        updateDailog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading on every resume updates the screen after the user returns from logging in or
        // out.
        isLogin = PreferenceUtil.getBooleanValue(this, "is_login");
        if (isLogin) {
            exit_btn.setVisibility(View.VISIBLE);
            // A logged-in member gets the checkbox selector background; otherwise a fixed drawable
            // is shown and the exit button is removed from the layout.
            remind_enable_cb.setBackgroundResource(R.drawable.checkbox_selector);
        } else {
            remind_enable_cb.setBackgroundResource(R.drawable.remind_open);
            exit_btn.setVisibility(View.GONE);
        }
        // memberNum is reread so the reminder key follows the member currently logged in.
        memberNum = PreferenceUtil.getMemberNum(mContext);
    }

}
