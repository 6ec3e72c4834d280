/*
 * Shows the member's property list with their current property checked and lets them choose
 * another. onCreate restores the saved checked index, installs pull-to-refresh, reads the "name"
 * extra and loads the full, unfiltered list. The launching intent must carry extras, because
 * getExtras() is used without a null check. initdata collects rows in a temporary list, checks the
 * row whose name equals `name` and only then adds the rows to the shared `data`. Tapping a row
 * posts it to the save endpoint and, on success, stores the name and index and finishes. Clicking
 * wuye_ll opens SearchWYActivity with the same name.
 */
package com.cymevex.app.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.WuYeAdapter;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的物业
 */
public class WuYeActivity extends BaseActivity {
    /**
     * Tapping this area opens the search screen.
     */
    private LinearLayout wuye_ll;
    private Map<String, String> map;//数据
    private List<Map<String, String>> data;//数据
    /**
     * Received from the launching intent; it picks the checked row and is passed on to
     * SearchWYActivity.
     */
    private String name;//楼盘名称
    private DropDownRefreshListView mListView;//自定义listView
    private WuYeAdapter adapter;//物业Adapter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wuye_layout);
        setTitleText(R.string.wuye);

        //data为数据源
        data = new ArrayList<>();

        findView();
        setClick();

        //初始化listView
        adapter = new WuYeAdapter(getLayoutInflater(), data);
        mListView.setAdapter(adapter);

        //设定标记
        if (!TextUtils.isEmpty(PreferenceUtil.getPosition(mContext))) {
            // Restores the check mark from the saved index before the list arrives; the index is
            // stored as text by a save or by a name match.
            int num = Integer.parseInt(PreferenceUtil.getPosition(mContext));
            adapter.setSeclection(num);
            adapter.notifyDataSetChanged();
        }


        //刷新
        mListView.setonRefreshListener(new DropDownRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Offline, the refresh spinner is stopped and no request is sent.
                if (!checkInternet()) {
                    mListView.onRefreshComplete();
                    return;
                }
                initdata();
            }
        });


        //获取物业名字
        name = getIntent().getExtras().getString("name");

        //初始化数据
        initdata();

    }

    /**
     * findView
     */
    private void findView() {

        wuye_ll = (LinearLayout) findViewById(R.id.wuye_ll);
        mListView = (DropDownRefreshListView) findViewById(R.id.wuye_list_lv);

    }

    /**
     * 网络请求初始化列表标题
     */
    private void initdata() {
        // Only the common parameters are sent, with no "name" filter, so the server returns every
        // property.
        Map<String, String> map = new HashMap<String, String>();

        //把后台规定的头添加到map里
        HttpClientUtil.addVolComm(this, map);

        //请求网络，获得数据
        HttpClientUtil.httpPostForNormal(Constant.wuye, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {

                        mListView.onRefreshComplete();
                        //清除data数据，防止数据重复
                        data.clear();
                        // Notifying right after clear() shows an empty list while the reply is
                        // parsed or if it fails.
                        adapter.notifyDataSetChanged();
                        if (result != null) {
                            try {
                                System.out.println("result ===== " + result);
                                JSONObject json = new JSONObject(result);

                                String ret_code = json.getString("ret_code");//返回码
                                String ret_msg = json.getString("ret_msg");//返回信息

                                //临时存放，最后才赋值给data
                                List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();

                                // Any ret_code other than the string "0" is treated as an error
                                // and only the server's message is shown.
                                if ("0".equals(ret_code)) {//成功返回状态

                                    //字符串转JSonarray
                                    JSONArray jsonArray = new JSONArray(json.getString("propertyList"));

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        JSONObject json1 = jsonArray.getJSONObject(i);
                                        String property_name = json1.getString("property_name");//楼盘名称
                                        String address = json1.getString("address");//楼盘地址
                                        String property_id = json1.getString("property_id");//楼盘id

                                        //根据传过来的名字，设置选中

                                        if (property_name.equals(name)) {
                                            // The index stored is the row's position in this full
                                            // list, so the third property is saved as "2".
                                            PreferenceUtil.setPosition(mContext, String.valueOf(i));
                                            adapter.setSeclection(i);

                                        }

                                        map.put("property_name", property_name);
                                        map.put("address", address);
                                        map.put("property_id", property_id);
                                        tempList.add(map);

                                    }
                                    // Rows are added only after the whole array parsed, so a bad
                                    // element leaves the list empty rather than half filled.
                                    data.addAll(tempList);
                                    adapter.notifyDataSetChanged();
                                } else {//错误返回状态
                                    showMessage(ret_msg);
                                }
                            } catch (Exception e) {
                                // Parse failures are only printed; the list stays empty and no
                                // message is shown.
                                e.printStackTrace();
                            }
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showMessage("加载数据失败~");
                        // On a network error the spinner is stopped too, so pull-to-refresh can be
                        // used again.
                        mListView.onRefreshComplete();
                    }
                }, null);
    }

    /**
     * set click
     */
    private void setClick() {
        //listView 点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
                                    long arg3) {
                //提交物业信息

                //hashmap只是参数而已，用完就扔了
                Map<String, String> saveParams = new HashMap<String, String>();
                // Positions run one ahead of data indexes, so tapping position 2 reads
                // data.get(1).
                final String propertyName = data.get(position - 1).get("property_name");
                saveParams.put("property_name", propertyName);//楼盘名称
                saveParams.put("address", data.get(position - 1).get("address"));
                saveParams.put("property_id", data.get(position - 1).get("property_id"));//楼盘id
                // The member is identified by the id stored in preferences.
                saveParams.put("member_id", PreferenceUtil.getId(mContext));

                //增加后台规定的头文件
                HttpClientUtil.addVolComm(WuYeActivity.this, saveParams);

                HttpClientUtil.httpPostForNormal(Constant.wuyeSave, saveParams,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String result) {
                                if (result != null) {
                                    try {
                                        System.out.println("result ===== " + result);
                                        JSONObject json = new JSONObject(result);
                                        String ret_code = json.getString("ret_code");//返回码

                                        if ("0".equals(ret_code)) {
                                            // The chosen name is saved for the member, replacing
                                            // any earlier choice.
                                            PreferenceUtil.setProperty(mContext, propertyName);//保存物业
                                            //使得对勾位置正确
                                            PreferenceUtil.setPosition(mContext, String.valueOf((position - 1)));
                                            adapter.setSeclection(position - 1);
                                            adapter.notifyDataSetChanged();
                                            // Finishing returns to the previous screen once the
                                            // server accepts the choice.
                                            finish();
                                        } else {
                                            showMessage(json.optString("ret_msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Unlike the list loader, a parse failure here also tells
                                        // the user loading failed.
                                        showMessage("加载数据失败~");
                                    }
                                }
                            }

                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showMessage("加载数据失败~");

                            }
                        }, null);
            }

        });

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch adds the exit and search cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.exit:
                finish();
                break;
            case R.id.wuye_ll:
                Bundle bundle = new Bundle();
                // Passing the current name lets the search screen check the same property in its
                // results.
                bundle.putString("name", name);

                jumpToPage(SearchWYActivity.class, bundle, false, 0);

                break;
        }
    }
}
