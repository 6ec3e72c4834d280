/*
 * Shows up to three emergency contacts for the parent ID stored in preferences, and lets the user
 * open each one for editing or deletion. Contacts come from a POST request when a network is
 * connected, or from the Volley cache entry for the same URL when it is not; either way the JSON
 * goes through parseJsonData, then parseJson, then setData, which puts each bean into the slot
 * matching its order. The fields emergency1 to emergency3 hold the bean shown in each slot, with
 * null meaning "not set". A tapped slot opens SosContactOperateActivity with that bean, and
 * onActivityResult writes the edited or deleted contact back into the slot.
 */
package com.cymevex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.data.EmergencyBean;
import com.cymevex.app.dialog.ProgressDialogView;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.net.NetUtils;
import com.cymevex.app.utils.NetConnection;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急联系人界面
 */
public class SosActivity extends BaseActivity {

    /**
     * Passed as the request tag when contact portraits are loaded through
     * HttpClientUtil.httpImageLoader.
     */
    public static final String TAG = SosActivity.class.getSimpleName();

    /** 设置紧急联系人-------------------------------- */

    LinearLayout mainLayout;
    /**
     * Shown instead of mainLayout by hideMainLayout; showMainLayout swaps them back when the
     * server answers with ret_code "0".
     */
    LinearLayout refreshLayout;
    Button refreshBtn;
    LinearLayout contact1;
    LinearLayout contact2;
    LinearLayout contact3;

    TextView contactName1;
    TextView contactName2;
    TextView contactName3;
    private ImageView contactPic1,contactPic2,contactPic3;

    /**
     * Slot beans, sent as the "data" extra when a slot is tapped; a null bean means the slot is
     * empty and resetData or a delete result puts it back to null.
     */
    private EmergencyBean emergency1;
    private EmergencyBean emergency2;
    private EmergencyBean emergency3;

    /**
     * onActivityResult checks only the returned resultCode against these two values: 124 carries
     * an edited bean, 125 a deleted one.
     */
    public static final int EDIT_DATE_RESULT_CODE = 124;
    public static final int DELETE_DATE_RESULT_CODE = 125;

    private Context mContext;
    /**
     * Set to 1 only by the title refresh button; parseJsonData shows the refresh-success message
     * once on a successful reply and puts it back to 0.
     */
    private int counter;//刷新计数

    /**
     * Click gate for the three slots: each tap increments it and only the tap that makes it 1
     * starts the operate screen, so repeated taps open it once; onRestart sets it back to 0.
     */
    private int count;

    private ProgressDialogView progress;
    /**广播管理器*/
    private LocalBroadcastManager lbm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rem_sos_contactor_ad);
        setTitleText(R.string.sos_contactor);

        mContext = this;
        //发送广播，清空红点
        Intent intent = new Intent();
        // Goes out through Context.sendBroadcast, not through the local broadcast manager field,
        // so receivers registered with LocalBroadcastManager do not get it.
        intent.putExtra("redFunction", "9");
        intent.setAction("REFRESH_RED");
        sendBroadcast(intent);

        initView();
        addListener();

        // First fetch; onResume runs after onCreate and fetches again, so a fresh launch makes two
        // requests.
        getEmergency();

    }

    private void initView() {
        /** 设置紧急联系人-------------------------------- */
        contact1 = (LinearLayout) this.findViewById(R.id.contact1);
        // Each slot row is the same item layout, so the name and portrait views are found by the
        // same IDs under each row's own parent.
        contactName1 = (TextView) contact1.findViewById(R.id.item_tv);
        contactPic1 = (ImageView)contact1.findViewById(R.id.item_iv_left);

        contact2 = (LinearLayout) this.findViewById(R.id.contact2);
        contactName2 = (TextView) contact2.findViewById(R.id.item_tv);
        contactPic2 = (ImageView)contact2.findViewById(R.id.item_iv_left);

        contact3 = (LinearLayout) this.findViewById(R.id.contact3);
        contactName3 = (TextView) contact3.findViewById(R.id.item_tv);
        contactPic3 = (ImageView)contact3.findViewById(R.id.item_iv_left);

        ((ImageView) contact1.findViewById(R.id.item_iv_right)).setVisibility(View.GONE);
        ((ImageView) contact2.findViewById(R.id.item_iv_right)).setVisibility(View.GONE);
        ((ImageView) contact3.findViewById(R.id.item_iv_right)).setVisibility(View.GONE);

        // 当没有设置联系人时,默认显示
        contactName1.setText(R.string.not_set);
        contactName2.setText(R.string.not_set);
        contactName3.setText(R.string.not_set);
        contactPic1.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
        contactPic2.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
        contactPic3.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);

        // 将4~6屏蔽
        findViewById(R.id.contact4).setVisibility(View.GONE);
        findViewById(R.id.contact5).setVisibility(View.GONE);
        findViewById(R.id.contact6).setVisibility(View.GONE);
        findViewById(R.id.diviled_line4).setVisibility(View.GONE);
        findViewById(R.id.diviled_line5).setVisibility(View.GONE);

        // The main list and the retry panel occupy the same place; showMainLayout and
        // hideMainLayout keep exactly one of them visible.
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        refreshLayout = (LinearLayout) findViewById(R.id.refersh_layout);
        refreshBtn = (Button) findViewById(R.id.btn_refresh);
        // The retry button is hidden here, so its loadData listener cannot fire while it stays
        // gone.
        refreshBtn.setVisibility(View.GONE);
    }

    private void addListener() {
        contact1.setOnClickListener(this);
        contact2.setOnClickListener(this);
        contact3.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
    }

    /**
     * Unlike getEmergency, this checks connectivity first: offline it only shows a message and
     * never falls back to the cache, while online it clears the slots and shows progress before
     * fetching.
     */
    private void loadData() {

        if (NetConnection.isNetworkAvailable(SosActivity.this)) {

            resetData();
            showProgress(getString(R.string.loading_data));
            getEmergency();
        } else {
            showMessage("未连接网络！");
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the screen comes back from being stopped, such as after the operate
        // screen closes, so the slots accept a tap again.
        count=0;
    }

    @Override
    public void onClick(View v) {
        // Built on every click, but only the three contact cases use it.
        Intent intent = new Intent(SosActivity.this,
                SosContactOperateActivity.class);
        switch (v.getId()) {
            case R.id.title_right_btn:

                // Marks this fetch as a manual refresh so parseJsonData shows the success message.
                counter=1;
                resetData();
                loadData();

                break;
            case R.id.btn_refresh://点击重试按钮
                loadData();
                break;

            case R.id.exit:
                this.finish();
                break;


            case R.id.contact1:
                // Example: the first tap moves count from 0 to 1 and launches; a second tap before
                // the screen is stopped moves it to 2 and does nothing.
                count++;
                if(count==1){
                    intent.putExtra("data", emergency1);
                    intent.putExtra("order", "1");
                    // Request code 111 is not checked in onActivityResult; only the result code
                    // decides what happens.
                    startActivityForResult(intent, 111);
                }


                break;

            case R.id.contact2:
                count++;
                if(count==1){
                    intent.putExtra("data", emergency2);
                    intent.putExtra("order", "2");
                    startActivityForResult(intent, 111);
                }

                break;

            case R.id.contact3:
                count++;
                if(count==1) {
                    intent.putExtra("data", emergency3);
                    intent.putExtra("order", "3");
                    startActivityForResult(intent, 111);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent, such as after leaving the operate screen without a result, leaves every
        // slot unchanged.
        if(intent != null) {
            EmergencyBean emergency = (EmergencyBean) intent
                    .getSerializableExtra("data");

            if (resultCode == EDIT_DATE_RESULT_CODE) {// 编辑后返回已编辑后的对象
                if (emergency != null) {
                    // Order "1" and "2" pick their slots and any other order falls to slot 3,
                    // whereas setData ignores orders other than "1" to "3".
                    if (emergency.getOrder().equals("1")) {
                        emergency1 = emergency;
                        contactName1.setText(emergency.getName());
                        contactName1.setTextColor(getResources().getColor(R.color.black));
                        // Called after setText because the text-portrait fallback reads the name
                        // back from the TextView.
                        executeImageLoad(emergency.getHeadImgUrl(), contactPic1, contactName1);

                    } else if (emergency.getOrder().equals("2")) {
                        emergency2 = emergency;
                        contactName2.setText(emergency.getName());
                        contactName2.setTextColor(getResources().getColor(R.color.black));
                        executeImageLoad(emergency.getHeadImgUrl(), contactPic2, contactName2);

                    } else {
                        emergency3 = emergency;
                        contactName3.setText(emergency.getName());
                        contactName3.setTextColor(getResources().getColor(R.color.black));
                        executeImageLoad(emergency.getHeadImgUrl(), contactPic3, contactName3);
                    }
                }

            } else if (resultCode == DELETE_DATE_RESULT_CODE) {// 删除
                if (emergency != null) {
                    if (emergency.getOrder().equals("1")) {
                        // The slot returns to the same grey "not set" look as resetData, and its
                        // bean becomes null so the next tap sends null data.
                        contactName1.setText(R.string.not_set);
                        contactName1.setTextColor(getResources().getColor(R.color.gray));
                        contactPic1.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
                        emergency1 = null;
                    } else if (emergency.getOrder().equals("2")) {
                        contactName2.setText(R.string.not_set);
                        contactName2.setTextColor(getResources().getColor(R.color.gray));
                        contactPic2.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
                        emergency2 = null;
                    } else {
                        contactName3.setText(R.string.not_set);
                        contactName3.setTextColor(getResources().getColor(R.color.gray));
                        contactPic3.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
                        emergency3 = null;
                    }
                }
            }
        }

    }

    /**
     * 查找联系人，无网络时使用缓存结果
     */
    private void getEmergency() {
        Map<String, String> map = new HashMap<String ,String>();
        map.put("parent_id", PreferenceUtil.getParentID(mContext));

        HttpClientUtil.addVolComm(this, map);

        // Offline, the cached body saved for the request URL is reused; if no cache entry exists,
        // the slots keep whatever they show now.
        if (!NetUtils.isConnected(this)) {
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            Cache cache = requestQueue.getCache();
            Cache.Entry entry = cache.get("http://server.example:8090/yunTP/api/install/emergency/get.do");
            if (entry != null) {
                // Decodes the cached bytes with the platform default charset.
                String result = new String(entry.data);
                parseJsonData(result);
            }
        } else{

            // A success reply goes to getEmergeListener and then parseJsonData; a failure goes to
            // errorListener.
            HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/install/emergency/get.do", map,
                    getEmergeListener,errorListener,null);
        }
    }

    // 紧急联系人返回的结果
    Response.Listener<String> getEmergeListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            parseJsonData(result);
        }
    };

    // 错误监听；
    Response.ErrorListener errorListener = new Response.ErrorListener(){

        @Override
        public void onErrorResponse(VolleyError error) {

            closeProgress();

            // Only network and timeout errors show a message; the other branches are silent. In
            // Volley, NoConnectionError extends NetworkError, so it takes the first branch.
            if (error instanceof NetworkError) {
                showMessage(getString(R.string.network_anomaly));
            }else if(error instanceof ServerError){
            }else if(error instanceof AuthFailureError){
            }else if(error instanceof ParseError){
            }else if(error instanceof NoConnectionError){
            }else if(error instanceof TimeoutError){
                showMessage(getString(R.string.connection_timeout));
            }

            // Cancels queued requests tagged with MyApplication's simple name after any error.
            MyApplication.getInstance().cancelPendingRequests(MyApplication.class.getSimpleName());
        }
    };

    private void parseJsonData(String result){
        // Progress is closed first so every outcome below, including parse failure, dismisses it.
        closeProgress();
        if(result == null || result.equalsIgnoreCase("")){
            showMessage(getString(R.string.network_anomaly));
            return;
        }

        try {
            JSONObject jobj = new JSONObject(result);
            // A reply without ret_code makes getString throw, which lands in the catch and shows
            // the network message.
            String code = jobj.getString("ret_code");
            if("0".equals(code)){
                showMainLayout();
                if (counter == 1){

                    counter = 0;
                    showMessage(getString(R.string.refresh_suc));
                }
                // parseJson may return null; setData treats null like an empty list and clears
                // every slot.
                list = parseJson(result);
                setData(list);
            }else if("100".equals(code)){
                mProcessBusy.processReturn100(code);
            }else{
                showMessage(getString(R.string.network_anomaly));
            }

        } catch (JSONException e) {
            showMessage(getString(R.string.network_anomaly));
        }
    }

    private List<EmergencyBean> list = new ArrayList<EmergencyBean>();

    /**
     * Builds beans from the emergency_json array and returns null when the key is missing or the
     * array is empty.
     */
    private List<EmergencyBean> parseJson(String str) {
        JSONObject obj;
        List<EmergencyBean> list = null;
        try {
            obj = new JSONObject(str);
            if (obj.has("emergency_json")) {
                JSONArray array = obj.optJSONArray("emergency_json");
                if (array != null && array.length() > 0) {
                    list = new ArrayList<EmergencyBean>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject childObj = array.getJSONObject(i);

                        String phone = childObj.optString("phone");
                        // optString returns "" for a missing key, so entries without a phone are
                        // skipped; for example, three entries where the second has no phone give a
                        // list of two.
                        if(phone==null||"".equals(phone))
                            continue;
                        String id = childObj.optString("id");
                        String name = childObj.optString("name");
                        String order = childObj.optString("order");
                        String timestamp = childObj.optString("timestamp");
                        String headphoto = childObj.optString("headphoto");
                        EmergencyBean bean = new EmergencyBean(id, order,
                                timestamp, name, phone,headphoto);
                        list.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }

        return list;
    }

    /**
     * Only a null or empty list clears the slots; with a non-empty list, a slot whose order is
     * absent keeps its current contents, and when two beans share an order the later one wins.
     */
    private void setData(List<EmergencyBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                EmergencyBean bean = list.get(i);
                if (bean.getOrder().equals("1")) {
                    emergency1 = bean;
                    contactName1.setText(bean.getName());
                    contactName1.setTextColor(getResources().getColor(R.color.black));
                    executeImageLoad(bean.getHeadImgUrl(), contactPic1, contactName1);

                } else if (bean.getOrder().equals("2")) {
                    emergency2 = bean;
                    contactName2.setText(bean.getName());
                    contactName2.setTextColor(getResources().getColor(R.color.black));
                    executeImageLoad(bean.getHeadImgUrl(), contactPic2, contactName2);

                } else if (bean.getOrder().equals("3")) {
                    emergency3 = bean;
                    contactName3.setText(bean.getName());
                    contactName3.setTextColor(getResources().getColor(R.color.black));
                    executeImageLoad(bean.getHeadImgUrl(), contactPic3, contactName3);
                }
            }
        } else {
            resetData();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen becomes visible, including after onActivityResult, so the
        // server reply can overwrite a slot just updated from the result.
        getEmergency();
    }

    /**
     * Restores all three slots to the "not set" look and drops the beans, so taps pass null data
     * until a fetch fills them.
     */
    private void resetData() {
        // 恢复未设置联系人时的默认显示
        contactName1.setText(R.string.not_set);
        contactName2.setText(R.string.not_set);
        contactName3.setText(R.string.not_set);

        contactName1.setTextColor(getResources().getColor(R.color.gray));
        contactName2.setTextColor(getResources().getColor(R.color.gray));
        contactName3.setTextColor(getResources().getColor(R.color.gray));

        contactPic1.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
        contactPic2.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
        contactPic3.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);

        emergency1 = null;
        emergency2 = null;
        emergency3 = null;
    }

    /**
     * 加载联系人头像；没有头像地址时用名字的最后一个字生成头像
     * @param imageUrl
     * @param imageView
     * @param tx
     */
    private void executeImageLoad(String imageUrl, ImageView imageView, TextView tx) {
        // An empty URL, or one equal to the bare portrait folder address with no file name, falls
        // back to a portrait drawn from the contact's name.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.equals("http://images.example:2280/yunTP//head/")) {
            String name = tx.getText().toString();
            // Example: the name "张三" gives "三", and a one-character name is used whole; an empty
            // name shows the default icon instead.
            if (name.length() > 0){

                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                TextView t1=new TextView(mContext);
                t1.setTextSize(30);
                t1.setTextColor(Color.GRAY);
                if(name.length()==1){
                    t1.setText(name);
                }else{
                    t1.setText(name.substring(name.length() - 1, name.length()));
                }
                t1.setDrawingCacheEnabled(true);
                // Measured with UNSPECIFIED so the view sizes to its text, then laid out at that
                // size so getDrawingCache returns a bitmap of just the character.
                t1.measure(View.MeasureSpec.makeMeasureSpec(0,

                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

                t1.layout(0, 0, t1.getMeasuredWidth(),

                        t1.getMeasuredHeight());
                Bitmap bitmap=t1.getDrawingCache();
                imageView.setImageBitmap(bitmap);
                // The headportrait background shows behind the transparent parts of the text
                // bitmap.
                imageView.setBackgroundResource(R.drawable.headportrait);

            }else{
                imageView.setImageResource(R.drawable.shortcut_sos_default_portrait_icon);
            }
        }  else {

            // Clears any headportrait background left on this ImageView by an earlier text
            // portrait before the remote image loads.
            imageView.setBackgroundResource(R.drawable.color_transparent);
            HttpClientUtil.httpImageLoader(imageUrl, imageView, R.drawable.shortcut_sos_default_portrait_icon,
                    R.drawable.shortcut_sos_default_portrait_icon, null, TAG);
        }
    }

    private void hideMainLayout() {
        mainLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called on every ret_code "0" reply, so a successful fetch always brings back the main list.
     */
    private void showMainLayout() {
        mainLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }
}
