/*
 * Checks the server for a newer APK and offers it in a dialog. checkVersion posts the current
 * version code and package name, and the reply comes back through onResponse or onErrorResponse on
 * this object. On ret_code 0 the server version, URL, notes and update type are read and
 * downloadApk shows an UpdateDailog. Confirming the dialog starts UpdateService with the file
 * name, notification title and URL. A single Toast is shared by all messages.
 */
package com.cymevex.app.update;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymevex.app.dialog.UpdateDailog;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.net.NetUtils;
import com.ijiakj.child.R;
import com.zhibao.zhibaocare.download.UpdateService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Update implements Response.Listener<String>, Response.ErrorListener {
    private static final String TAG = Update.class.getSimpleName();
    private String apkURL;
    private String updateContent;
    private String serverCode;
    private String versionName;
    private String title;
    private int updateType;
    /**
     * Values of update_type; only MustUpdate is compared, so any other value means an optional
     * update.
     */
    private static final int optionalUpdate = 0;
    private static final int MustUpdate = 1;
    /**
     * Never reset to false, so once a response marks the update mandatory, later checks on the
     * same instance stay mandatory.
     */
    private boolean isMustUpdate = false;
    private Context mContext;
    private Toast toast;

    public Update(Context context) {
        this.mContext = context;
    }

    public void checkVersion() {
        // With no connectivity only a toast is shown and no request is sent.
        if (!NetUtils.isConnected(mContext)) {
            showMessage("没有网络，请先检查下网络哦~");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("phone_brand", "");
            map.put("version_code", MyApplication.getAppVersionCode(mContext) + "");
            map.put("package_name", MyApplication.getAppPackageName(mContext));
            HttpClientUtil.addVolComm(mContext, map);
            HttpClientUtil.httpPostForNormal("http://api.example:8090/yunTP/api/app/getAPKFileInfo.do", map, this, this, TAG);
        }
    }

    public void showMessage(String msg) {
        // Reusing one Toast means a new message replaces the shown text instead of queuing another
        // toast.
        if (toast == null) {
            toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(msg);
            toast.show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showMessage("更新失败,请稍候再试~");
    }

    @Override
    public void onResponse(String response) {
        // A non-zero ret_code does nothing; a missing field throws JSONException, which is only
        // printed, so the user sees no message.
        if (response != null) {
            try {
                JSONObject info = new JSONObject(response);
                int resultCode = info.getInt("ret_code");
                if (resultCode == 0) {
                    serverCode = info.getString("server_ver_code");
                    apkURL = info.getString("apk_url");
                    updateContent = info.getString("update_content");
                    updateType = info.getInt("update_type");
                    title = mContext.getString(R.string.UMUpdateTitle);
                    // Example: package name "a.b" and server_ver_code "12" give "a.b_V12".
                    String apkName = MyApplication.getAppPackageName(mContext) + "_V"
                            + serverCode;
                    if (updateType == MustUpdate) {
                        isMustUpdate = true;
                    }
                    downloadApk(updateContent, title, apkURL, apkName, isMustUpdate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing downloads until the dialog calls executeDownload; the mandatory flag is passed to
     * the dialog.
     */
    public void downloadApk(final String updateContent, final String notificeTitle,
            final String downloadUrl, final String appName, boolean isMustUpdata) {
        UpdateDailog updateDailog = new UpdateDailog(mContext, updateContent,
                new UpdateDailog.OnCustomDialogListener() {
                    @Override
                    public void executeDownload() {
                        // These extras carry the name, title and URL captured from the response
                        // into UpdateService.
                        Intent updateIntent = new Intent(mContext, UpdateService.class);
                        updateIntent.putExtra("app_name", appName);
                        updateIntent.putExtra("notificeTitle", notificeTitle);
                        updateIntent.putExtra("url", downloadUrl);
                        mContext.startService(updateIntent);
                    }
                }, isMustUpdata);
        updateDailog.show();
    }

}
