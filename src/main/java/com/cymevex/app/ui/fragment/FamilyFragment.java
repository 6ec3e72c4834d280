/*
 * Shows the family members bound to this account, cached in the local T_BINDER table and refreshed
 * from the remote bind_list service. On creation the fragment fills the list from stored rows,
 * posts a bind-list request and starts a loader whose callback rebuilds the list from the table. A
 * successful reply replaces every T_BINDER row in one batch, marks one row as the default bind,
 * stores that member's parent id in preferences and restarts the loader. Pull-to-refresh, adapter
 * callbacks, resume and several broadcast actions all lead back to the same request-then-reload
 * cycle. bindUserBeanList and dataList are replaced together on each rebuild, and item clicks
 * index both by the same position.
 */
package com.cymevex.app.ui.fragment;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseFragment;
import com.landenia.side.jump.util.WhetherJumpUtil;
import com.cymevex.app.adapter.MyFamilyMemberAdapter;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.db.BindColumns;
import com.cymevex.app.family.DetailFamilyActivity;
import com.cymevex.app.family.PhotoViewActivity;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>, Response.Listener<String>,
        Response.ErrorListener, MyFamilyMemberAdapter.onDeleteListener {
    private View view;
    /**
     * Filled in onResponse with a map holding the account of each returned entry.
     */
    private List<Map<String, String>> data;//保存公共查询
    private java.util.Map<String, String> map;//保存公共查询
    private Button bFamily;
    /**
     * Holds the broadcast actions registered in onCreateView; the receiver is unregistered in
     * onDestroy.
     */
    private IntentFilter filter; //绑定设备广播接收者
    public static final int DELETE_DATE_RESULT_CODE = 125;
    /**
     * Static flag that bindRequest resets to false when WhetherJumpUtil allows a jump.
     */
    public static boolean EnterCount = false;
    private DropDownRefreshListView mBindListView;
    private MyFamilyMemberAdapter mBindAdapter;
    /**
     * dataList holds the raw rows behind bindUserBeanList in the same order; dataList22 is
     * refilled in onResume.
     */
    private List<Map<String, String>> dataList, dataList22;
    private ArrayList<BindUserBean> bindUserBeanList;
    BindUserBean bindUserBean;
    private String id;
    /**
     * SQL text built while parsing a reply and run only after the replacement batch succeeds;
     * restdata clears it.
     */
    private String updateDefaulteBindID = null;//同步后，默认帮定Id sql
    private boolean isFirst = false;

    /**
     * Local UUID of the first returned row whose status is not "0", used when no row matches the
     * stored parent id.
     */
    private String flagID;//同步后取默认帮定Id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_family, container, false);
        data = new ArrayList<>();
        findView(view);
        initData();
        setListener();
        //get T_BINDER table data
        getActivity().getLoaderManager().restartLoader(0, null, this);
        //声明广播的意图
        filter = new IntentFilter();
        filter.addAction("action.refresh.bindActivity");// 刷新绑定界面列表
        filter.addAction("brocast_action_request_bind");//绑定请求
        filter.addAction("action.remove.bind");//删除单个绑定用户
        filter.addAction("action.bind.success");//绑定成功
        // Registered against the activity, so it stays active until onDestroy unregisters it.
        getActivity().registerReceiver(myReceiver, filter);

        List<Map<String, String>> photoList = new ArrayList<>();
        return view;
    }

    private void findView(View v) {
        /***  find Widget functions */

        bFamily = (Button) v.findViewById(R.id.family_picture);
        mBindListView = (DropDownRefreshListView) v.findViewById(R.id.remind_list_lv);
        mBindAdapter = new MyFamilyMemberAdapter(getActivity(), true);
        mBindListView.setAdapter(mBindAdapter);
        mBindAdapter.setOnDeleteListener(this);
        // The confirm callback opens the detail screen with isBind set, passing the bind id as the
        // account.
        mBindAdapter.ConfirmBtnClick(new MyFamilyMemberAdapter.ConfirmOnClickListener() {
            @Override
            public void confirm(String bindId, String phone) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBind", true);
                bundle.putString("account", bindId);
                bundle.putString("BINDER_PHONE", phone);
                jumpToPage(DetailFamilyActivity.class, bundle, false, 0);
            }
        });


    }


    /**
     * bindRequest runs here and also in initData, so onCreateView calls it twice.
     */
    private void setListener() {
        bFamily.setOnClickListener(this);
        mBindListView.setOnItemClickListener(this);
        mBindListView.setonRefreshListener(new DropDownRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A request is made only when the stored active bind yields an id; otherwise the
                // refresh header is closed so it does not stay open.
                if (!TextUtils.isEmpty(getIds())) {
                    isFirst = false;
                    bindRequest();
                } else {
                    showMessage("请先绑定...");
                    mBindListView.onRefreshComplete();
                }
            }
        });
        bindRequest();
    }


    /**
     * 获取绑定用户ID
     *
     * @return id  String
     */
    public String getIds() {
        String id = "";
        String strId = PreferenceUtil.getBindActive(getActivity());
        if (!TextUtils.isEmpty(strId)) {
            String[] temp = strId.split(",");
            if (temp.length == 3) {
                id = temp[1];
            }

        }
        return id;
    }

    /**
     * Without network, or when WhetherJumpUtil allows a jump, the refresh header is closed and
     * nothing is sent; otherwise the user id is posted and the reply reaches onResponse or
     * onErrorResponse, since this fragment is both listeners.
     */
    private void bindRequest() {
        if (!checkInternet()) {
            mBindListView.onRefreshComplete();
        } else {
            if (WhetherJumpUtil.isCanJump(getActivity())) {
                mBindListView.onRefreshComplete();
                EnterCount = false;
                // isFirst is set true here even though no request is sent.
                isFirst = true;
            } else {
                java.util.Map<String, String> map = new HashMap<String, String>();
                map.put("id", PreferenceUtil.getId(getActivity()));
                HttpClientUtil.addVolComm(getActivity(), map);
                HttpClientUtil.httpPostForNormal("http://service.example:8090/yunTP/api/userbind/bind_list", map, this, this, null);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.family_picture: {
                // The photo page opens only when no jump is allowed and checkIsBind succeeds.
                if (!WhetherJumpUtil.isCanJump(getActivity())) {
                    if (checkIsBind()) {
                        jumpToPage(PhotoViewActivity.class, null, false, 0);
                    }
                }

            }
            break;

            default:
                break;
        }
    }

    /* Init Data Function */
    private void initData() {
        // Shows locally cached confirmed members before the network reply arrives.
        mBindAdapter.setList(getBindData());
        bindRequest();
    }

    /**
     * Description:get user bind data
     */
    private ArrayList<BindUserBean> getBindData() {
        bindUserBeanList = new ArrayList<BindUserBean>();
        dataList = Access.getListMap("select * from T_BINDER where BIND_STATUS = '1'");
        if (dataList != null) {
            int size = dataList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Map<String, String> map = dataList.get(i);
                    BindUserBean bindUserBean = new BindUserBean();
                    bindUserBean.setBindID(map.get("BINDER_ID"));
                    bindUserBean.setBindName(map.get("BINDER_NAME"));
                    bindUserBean.setBindPhone(map.get("BINDER_PHONE"));
                    bindUserBean.setAccount(map.get("BINDER_ACCOUNT"));
                    bindUserBean.setBindStatus(map.get("BIND_STATUS"));
                    bindUserBean.setBindRequestFlag(map.get("BIND_REQUEST_FLAG"));
                    bindUserBean.setCreateTime(map.get("CREATE_TIME"));
                    bindUserBean.setId(map.get("ID"));
                    bindUserBean.setHeadPhoto(map.get("HEAD_PHOTO"));
                    bindUserBean.setDefaultBind(map.get("DEFAULT_BIND"));
                    bindUserBean.setApply_id(map.get("APPLY_ID"));
                    bindUserBeanList.add(bindUserBean);
                }
            }
        }
        return bindUserBeanList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onErrorResponse(VolleyError arg0) {
        // Clears pending default-bind state so a half-built update from an earlier reply is not
        // reused.
        restdata();
        mBindListView.onRefreshComplete();
        showMessage("刷新绑定列表失败...");
    }

    private void restdata() {
        updateDefaulteBindID = null;
        flagID = "";
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String sqlEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onResponse(String jsonObject) {
        // An empty or null body skips all parsing; only the refresh header is closed.
        if (jsonObject != null && !jsonObject.equalsIgnoreCase("")) {
            try {

                JSONObject obj = new JSONObject(jsonObject);
                String retCode = obj.getString("ret_code");
                // Only ret_code "0" changes stored data; "1" and "100" fall through to closing the
                // refresh header.
                if ("0".equalsIgnoreCase(retCode)) {//returns succ
                    //parse json array
                    JSONArray userInfos = obj.getJSONArray("bindlist");
                    if (userInfos != null && userInfos.length() > 0) {
                        // Slot 0 empties the table and slots 1 to n hold one insert each, so three
                        // entries give four statements run as one batch.
                        final String[] sqls = new String[userInfos.length() + 1];
                        sqls[0] = "delete from T_BINDER";
                        boolean includeDe = false;
                        String firstDefId = null;
                        map = new HashMap<String, String>();
                        for (int i = 0; i < userInfos.length(); i++) {
                            final JSONObject bindObj = userInfos.getJSONObject(i);
                            String headUrl = "";
                            String account = "";
                            String love_star = bindObj.getString("love_star");// 爱心统计
                            String quick_contacter_count = bindObj.getString("quick_contacter_count");//快速联系人个数
                            // head_photo is optional, while other keys are read with getString,
                            // which throws JSONException when a key is absent and sends control to
                            // the catch block.
                            headUrl = bindObj.has("head_photo") ? bindObj.getString("head_photo") : "";

                            String binder_phone = "";
                            if (bindObj.has("account")) {
                                account = bindObj.getString("account");
                                map.put("account", account);
                                data.add(map);
                                // The phone column falls back to the account and is replaced by a
                                // non-empty phone value.
                                binder_phone = bindObj.getString("account");
                            }
                            if (!TextUtils.isEmpty(bindObj.getString("phone")))
                                binder_phone = bindObj.getString("phone");

                            // Each row gets a fresh UUID, so local IDs change on every sync and
                            // the default-bind update must target ids from this pass.
                            id = Access.getUUID();
                            String remote_items2 = bindObj.getString("remote_items2");
                            // Single quotes in remote_items2 become double quotes so the value can
                            // sit inside a single-quoted literal without escaping.
                            String remoteitems = remote_items2.replaceAll("'", "\"");
                            // DEFAULT_BIND is inserted as 0 and BIND_REQUEST_FLAG as an empty
                            // string; CREATE_TIME records the sync time, not the server's.
                            sqls[1 + i] = "insert into T_BINDER("
                                    + "ID,"
                                    + "BINDER_NAME,"
                                    + "BINDER_PHONE,"
                                    + "BINDER_ACCOUNT,"
                                    + "BINDER_ID,BIND_STATUS,HEAD_PHOTO,CREATE_TIME,DEFAULT_BIND,BIND_REQUEST_FLAG,APPLY_ID,REMOTE_ITEMS,LOVE_STAR,QUICK_CONTACTER_COUNT"
                                    + ") values('"
                                    + id
                                    + "','"
                                    + sqlEscape(bindObj.getString("remark"))
                                    + "','"
                                    + sqlEscape(binder_phone)
                                    + "','"
                                    + sqlEscape(account)
                                    + "','"
                                    + sqlEscape(bindObj.getString("parent_id"))
                                    + "','"
                                    + sqlEscape(bindObj.getString("status")) + "','" + sqlEscape(headUrl) + "','" + System.currentTimeMillis() + "','" + 0 + "','" + "','" + sqlEscape(bindObj.getString("apply_id")) + "','" + remoteitems + "','" + sqlEscape(love_star) + "','" + sqlEscape(quick_contacter_count) + "')";
                            // A row whose parent_id equals the stored parent id and whose status
                            // is "1" becomes the default; if several match, the last one wins
                            // because each match overwrites the update.
                            if (!"".equals(PreferenceUtil.getParentID(getActivity())) && bindObj.getString("parent_id").equals(PreferenceUtil.getParentID(getActivity())) && "1".equals(bindObj.getString("status"))) {
                                updateDefaulteBindID = "update T_BINDER set DEFAULT_BIND='1' where ID='" + id + "'";
                                includeDe = true;
                            }
                            // The first entry with any status other than "0" is kept as a fallback
                            // default.
                            if (!"0".equals(bindObj.getString("status"))) {
                                if (firstDefId == null) {
                                    firstDefId = bindObj.getString("parent_id");
                                    flagID = id;
                                }

                            }

                        }

                        // With no match, the stored parent id becomes the fallback entry's
                        // parent_id and that row is marked; for statuses 0, 2, 1 the second entry
                        // is chosen. With no fallback, the stored parent id is cleared.
                        if (!includeDe) {

                            if (firstDefId != null) {
                                PreferenceUtil.setParentID(getActivity(), firstDefId);
                                updateDefaulteBindID = "update T_BINDER set DEFAULT_BIND='1' where ID='" + flagID + "'";
                            } else {
                                PreferenceUtil.setParentID(getActivity(), "");
                            }


                        }
                        // The default update runs only after the batch succeeds, because it refers
                        // to rows the batch inserts.
                        if (Access.cudDB(sqls)) {
                            if (updateDefaulteBindID != null) {
                                Access.cudDB(updateDefaulteBindID);
                            }
                            getActivity().getLoaderManager().restartLoader(0, null, this);
                            restdata();
                            if (!isFirst) {
                                isFirst = true;
                            }
                        }
                    } else if (userInfos.length() == 0) {
                        String sql = "delete from T_BINDER";
                        boolean bn = Access.cudDB(sql);
                        if (bn) {
                            PreferenceUtil.setParentID(getActivity(), "");
                            restdata();
                            getActivity().getLoaderManager().restartLoader(0, null, this);
                        }
                    }
                } else if ("1".equalsIgnoreCase(retCode)) {
                } else if ("100".equals(retCode)) {
                }
            } catch (JSONException e) {
                restdata();
                // A parse failure drops pending default state and shows a refresh-failed message;
                // rows written before the failure stay.
                showMessage("刷新绑定列表失败...");
            }
        }
        // Reached after success, a non-zero code and a parse failure alike.
        mBindListView.onRefreshComplete();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the bind content URI sorted by BIND_STATUS descending; onLoadFinished ignores
        // the cursor and reads the table itself.
        return new CursorLoader(getActivity(), BindColumns.CONTENT_URI, null, null, null, "BIND_STATUS desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Rebuilds beans and raw rows from every T_BINDER row, including unconfirmed ones, keeping
        // both lists aligned by index.
        bindUserBeanList = new ArrayList<BindUserBean>();
        dataList = Access.getListMap("select * from T_BINDER");
        int size = dataList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Map<String, String> map = dataList.get(i);
                bindUserBean = new BindUserBean();
                bindUserBean.setBindID(map.get("BINDER_ID"));
                bindUserBean.setBindName(map.get("BINDER_NAME"));
                bindUserBean.setBindPhone(map.get("BINDER_PHONE"));
                bindUserBean.setAccount(map.get("BINDER_ACCOUNT"));
                bindUserBean.setBindStatus(map.get("BIND_STATUS"));
                bindUserBean.setBindRequestFlag(map.get("BIND_REQUEST_FLAG"));
                bindUserBean.setCreateTime(map.get("CREATE_TIME"));
                bindUserBean.setId(map.get("ID"));
                bindUserBean.setHeadPhoto(map.get("HEAD_PHOTO"));
                bindUserBean.setDefaultBind(map.get("DEFAULT_BIND"));
                bindUserBean.setApply_id(map.get("APPLY_ID"));
                bindUserBeanList.add(bindUserBean);
            }
        }
        mBindAdapter.setList(bindUserBeanList);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Click positions are one ahead of list indexes, so position 1 maps to index 0 in both
        // bindUserBeanList and dataList.
        BindUserBean bindUserBean = bindUserBeanList.get(position - 1);
        // Details open when the current user made the request or the status is not "0"; otherwise
        // the user is asked to confirm the bind first.
        if (TextUtils.equals(bindUserBean.getApply_id(), PreferenceUtil.getId(getActivity())) || !"0".equals(bindUserBean.getBindStatus())) {
            Map<String, String> map = dataList.get(position - 1);
            Bundle band = new Bundle();
            band.putString("BINDER_NAME", map
                    .get("BINDER_NAME"));
            band.putString("BINDER_ID", map
                    .get("BINDER_ID"));
            band.putString("BINDER_PHONE", map
                    .get("BINDER_PHONE"));
            band.putString("HEAD_PHOTO", map
                    .get("HEAD_PHOTO"));
            band.putString("account", map.get("BINDER_ACCOUNT"));
            Intent intent = new Intent();
            intent.putExtras(band);

            intent.setClass(getActivity(),
                    DetailFamilyActivity.class);
            // Result requests use code 111.
            startActivityForResult(intent, 111);
        } else {
            showMessage("请先确认绑定");
        }

    }

    /**
     * Adapter callbacks refresh by requesting the server list again; the reply then reloads the
     * table.
     */
    @Override
    public void notifyRefresh() {

        bindRequest();

    }

    @Override
    public void notifyRefresh1() {

        bindRequest();
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            // Each handled action both requests the server list and reloads the table, so the
            // cached rows show at once and the reply reloads them again.
            if (actionStr.equals("brocast_action_request_bind")) {
                bindRequest();
                getActivity().getLoaderManager().restartLoader(0, null, FamilyFragment.this);
            } else if (actionStr.equals("action.refresh.bindActivity")) {
                bindRequest();
                getActivity().getLoaderManager().restartLoader(0, null, FamilyFragment.this);
            } else if (actionStr.equals("action.bind.success")) {
                bindRequest();
                getActivity().getLoaderManager().restartLoader(0, null, FamilyFragment.this);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the receiver does not outlive the
        // fragment.
        getActivity().unregisterReceiver(myReceiver);
        isForeground = false;
    }

    public static final int EDIT_DATE_RESULT_CODE = 124;
    /**
     * True between onResume and the next onPause or onDestroy.
     */
    public static boolean isForeground = false;

    @Override
    public void onResume() {
        super.onResume();
        dataList22 = Access
                .getListMap("select * from T_BINDER"
                        + " where BIND_STATUS = '1'");
        // findView runs again on the kept view, creating a new adapter and reattaching its
        // listeners; it then receives the list from the last load.
        findView(view);
        mBindAdapter.setList(bindUserBeanList);
        isForeground = true;
        Intent intent = new Intent();
        // Set before the request so a later successful reply leaves it true.
        isFirst = true;
        // Only a logged-in user triggers a refresh on resume.
        if (isLogin()) {
            bindRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }


}
