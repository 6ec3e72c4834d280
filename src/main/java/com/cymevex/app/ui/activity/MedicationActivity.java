/*
 * Shows the signed-in parent's reminder list, fetched from the server and refreshed in place by
 * broadcasts from the reminder editing screens. onCreate wires the views, starts the first fetch
 * and registers remindDataChangeRece, which onDestroy unregisters. The fetch goes through
 * getRemindData to Volley, and getRemindListener or errorListener ends it. remindBeanList is the
 * shared state: loadData replaces it, the response listener refills it, the receiver edits it, and
 * uiDisplay or the adapter's setList pushes it to the screen. Every network path must end with
 * closeProgress and onRefreshComplete, or the progress dialog and pull-to-refresh header stay up.
 */
package com.cymevex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.cymevex.app.adapter.RemindAdapter;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.data.RemindBean;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.function.remind.RemindActivity;
import com.cymevex.app.function.remind.RmSetRemindActivity;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.ArrayListCompare;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles taps on the create layout and exit view through onClick, and taps on list rows through
 * onItemClick.
 */
public class MedicationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = MedicationActivity.class.getSimpleName();
    private LinearLayout mCreateRemindLayout;
    private DropDownRefreshListView mRemindListView;
    private TextView mTitle;
    private RemindAdapter mRemindAdapter;
    /**
     * Created empty by each loadData call; null only before the first one, which runs in onCreate
     * ahead of onResume's uiDisplay.
     */
    private ArrayList<RemindBean> remindBeanList;
    private String parentID;
    private LinearLayout nullDataLy;
    private TextView refreshTv;
    /**
     * Actions accepted by remindDataChangeRece; senders attach the changed RemindBean as the
     * serializable extra "RemindData".
     */
    public static final String REMIND_DATA_ADD = "com.remind.data.add";
    public static final String REMIND_DATA_EDIT = "com.remind.data.edit";
    public static final String REMIND_DATA_DELETE = "com.remind.data.delete";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rem_medication_reminder);
        setTitleText( R.string.medication_reminder);
        // Sends the "REFRESH_RED" action with redFunction "2" each time the screen is created.
        Intent intent = new Intent();
        intent.putExtra("redFunction", "2");
        intent.setAction("REFRESH_RED");
        sendBroadcast(intent);
        initView();
        loadData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(REMIND_DATA_ADD);
        filter.addAction(REMIND_DATA_EDIT);
        filter.addAction(REMIND_DATA_DELETE);
        // From Android 13 the receiver is registered as not exported, so it only accepts these
        // actions from this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(remindDataChangeRece, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(remindDataChangeRece, filter);
        }
    }

    private void initView() {
        mRemindListView = (DropDownRefreshListView) findViewById(R.id.remind_list_lv);
        mCreateRemindLayout = (LinearLayout) findViewById(R.id.create_remind_layout);
        nullDataLy = (LinearLayout) findViewById(R.id.nulldata_ly);
        refreshTv = (TextView) findViewById(R.id.refresh_tv);
        mCreateRemindLayout.setOnClickListener(this);
        mRemindListView.setOnItemClickListener(this);
        mRemindAdapter = new RemindAdapter(this);
        mRemindListView.setAdapter(mRemindAdapter);
        // Pull-to-refresh and the retry text share one routine: drop in-flight requests tagged
        // TAG, then fetch again. Without a connection only the refresh header is closed.
        mRemindListView.setonRefreshListener(new DropDownRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MyApplication) getApplication()).cancelPendingRequests(TAG);
                if (!checkInternet()) {
                    mRemindListView.onRefreshComplete();
                    return;
                }
                // Calling initView again builds a new adapter and reattaches the listeners before
                // loadData replaces the list.
                initView();
                loadData();
            }
        });
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApplication) getApplication()).cancelPendingRequests(TAG);
                if (!checkInternet()) {
                    mRemindListView.onRefreshComplete();
                    return;
                }
                initView();
                loadData();
            }
        });
    }
    private void loadData() {
        // Replaces rather than clears the list, so the adapter keeps the old list object until a
        // new result is set.
        remindBeanList = new ArrayList<>();
        parentID = PreferenceUtil.getParentID(this);
        // With an empty parent ID no request is made and the list stays empty, so onResume shows
        // the empty-data layout.
        if(!parentID.equals("")){
            showProgress(getResources().getString(R.string.get_remind));
            // The stored bind value is split on commas and its second field is passed; a value
            // with no comma throws here.
            getRemindData(PreferenceUtil.getBindActive(this).split(",")[1],parentID);
        }
    }

    private void getRemindData(String id,String parentID) {
        // Closes both the progress dialog and the refresh header, because no listener will run to
        // close them.
        if (!checkInternet()) {
            mRemindListView.onRefreshComplete();
            closeProgress();
            return;
        }
        // post请求参数
        Map<String, String> map = new HashMap<>();
        map.put("parent_id", parentID);

        // Adds the common request parameters to the map. The request is tagged with TAG so
        // cancelPendingRequests(TAG) can cancel it.
        HttpClientUtil.addVolComm(this, map);
        HttpClientUtil.httpPostForNormal(
                "http://api.example:8090/yunTP/api/clock/get.do", map,
                getRemindListener, errorListener, TAG);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exit:
                finish();
                break;
            case R.id.create_remind_layout:
                // Goes to RemindActivity for creating a reminder; editing an existing one goes
                // through startOperateAct.
                startActivity(RemindActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; this receiver is registered once per activity
        // instance.
        unregisterReceiver(remindDataChangeRece);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiDisplay();
    }

    /**
     * Chooses between the list and the empty-data layout from the current list size. Only a
     * non-empty list is pushed to the adapter.
     */
    private void uiDisplay() {
        if (remindBeanList.size() != 0) {
            nullDataLy.setVisibility(View.GONE);
            mRemindListView.setVisibility(View.VISIBLE);
            mRemindAdapter.setList(remindBeanList);
        } else {
            nullDataLy.setVisibility(View.VISIBLE);
            mRemindListView.setVisibility(View.GONE);
        }
    }

    Response.Listener<String> getRemindListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            // Cleared before parsing, so a failed parse leaves only the entries read so far.
            remindBeanList.clear();
            if (result != null) {
                Log.i("Remind Medicine", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("ret_code");
                    // ret_code "0" is success and "100" goes to processReturn100. Any other code
                    // leaves the list cleared without calling uiDisplay.
                    if ("0".equals(code)) {
                        // clock_json is read as a string and parsed again, since the server sends
                        // the array as text.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("clock_json"));
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                RemindBean remindBean = new RemindBean();
                                JSONObject jsonObjectTemp = jsonArray.getJSONObject(i);
                                remindBean.setId(jsonObjectTemp.getString("id"));
                                remindBean.setRemindType(jsonObjectTemp.getString("type"));
                                remindBean.setRemindContent(jsonObjectTemp.getString("title"));
                                remindBean.setTime(jsonObjectTemp.getString("time"));
                                remindBean.setRepeatType(jsonObjectTemp.getInt("repeat"));
                                remindBean.setAdvance(jsonObjectTemp.getInt("advance"));
                                remindBean.setEnable(jsonObjectTemp.getInt("usable"));
                                remindBean.setCreateTimestamp(jsonObjectTemp.getString("timestamp"));
                                // Type "4" gets future-remind value "4" and every other type gets
                                // "1". The receiver applies the same rule to added beans.
                                if (remindBean.getRemindType().equals("4")){
                                    remindBean.setFutureRemind("4");
                                } else{
                                    remindBean.setFutureRemind("1");
                                }
                                remindBeanList.add(remindBean);
                                jsonObjectTemp.getString("type");
                            }
                        	/*排序开始*/
                            for (RemindBean bean : remindBeanList){
                                Log.d("ygl", "before"+bean.getRemindType());
                            }
                            // The adapter flag is reset to 0 before each sort and list hand-off,
                            // here and in the receiver.
                            mRemindAdapter.flag = 0;
                            Collections.sort(remindBeanList, new ArrayListCompare());
                            for (RemindBean bean : remindBeanList){
                                Log.d("ygl", "after"+bean.getRemindType());
                            }
                            uiDisplay();
                        }
                    } else if ("100".equals(code)) {
                        mProcessBusy.processReturn100(code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uiDisplay();
                    showMessage("拉取数据失败~");
                }
            }
            // Runs for every response, including a null result, so the progress dialog and the
            // refresh header always close.
            closeProgress();
            mRemindListView.onRefreshComplete();
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Every Volley error type ends the same way: a failure message, then the progress
            // dialog and refresh header are closed.
            if (error instanceof NetworkError) {
            } else if (error instanceof ServerError) {
            } else if (error instanceof AuthFailureError) {
            } else if (error instanceof ParseError) {
            } else if (error instanceof NoConnectionError) {
            } else if (error instanceof TimeoutError) {
            }
            showMessage("拉取数据失败~");
            closeProgress();
            mRemindListView.onRefreshComplete();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one because list position 0 is a row ahead of the data. Position 1 maps to
        // remindBeanList index 0.
        startOperateAct(false, remindBeanList.get(position - 1));
    }
    private void startOperateAct(boolean isCreate, RemindBean bean) {
        Intent intent = new Intent(this, RmSetRemindActivity.class);
        if (bean != null) {
            intent.putExtra("bean", bean);
            // The reminder type is parsed as an int here, so a non-numeric type throws
            // NumberFormatException.
            intent.putExtra(RemindActivity.REMIND_TYPE, Integer.parseInt(bean.getRemindType()));
        }
        // isAdd is always false, so RmSetRemindActivity opens the passed bean for editing.
        intent.putExtra("isAdd", false);
        startActivity(intent);
    }
    BroadcastReceiver remindDataChangeRece = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action decides how this bean changes the list. Edit and delete match entries by
            // id and change only the first match.
            RemindBean bean = (RemindBean) intent.getSerializableExtra("RemindData");
            if (intent.getAction().equals(REMIND_DATA_ADD)) {
                if (remindBeanList != null) {
                    if (bean.getRemindType().equals("4")) {
                        bean.setFutureRemind("4");
                    }else {
                        bean.setFutureRemind("1");
                    }
                    remindBeanList.add(bean);
                    Collections.sort(remindBeanList, new ArrayListCompare());
                }
            } else if (intent.getAction().equals(REMIND_DATA_EDIT)) {
                if (remindBeanList != null) {
                    for (int i = 0; i < remindBeanList.size(); i++) {
                        if (remindBeanList.get(i).getId().equals(bean.getId())) {
                            remindBeanList.set(i, bean);
                            break;
                        }
                    }
                }
            } else if (intent.getAction().equals(REMIND_DATA_DELETE)) {
                if (remindBeanList != null) {
                    for (int i = 0; i < remindBeanList.size(); i++) {
                        if (remindBeanList.get(i).getId().equals(bean.getId())) {
                            remindBeanList.remove(remindBeanList.get(i));
                            break;
                        }
                    }
                }
            }
            // There is no uiDisplay call here, so the empty-data layout is not toggled. onResume
            // calls uiDisplay when this screen returns to the foreground.
            if (mRemindAdapter != null) {
                mRemindAdapter.flag = 0;
            }
            // Sorts after every action, so edited entries are reordered as well as added ones.
            Collections.sort(remindBeanList, new ArrayListCompare());
            mRemindAdapter.setList(remindBeanList);

        }
    };
}
