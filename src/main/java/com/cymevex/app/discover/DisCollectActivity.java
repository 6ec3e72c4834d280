package com.cymevex.app.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmenex.shopwall.adapter.CollectAdapter;
import com.belmenex.shopwall.data.FavGoodsData;
import com.belmenex.shopwall.utils.ResultPaser;
import com.belmenex.shopwall.utils.ShopWallHttpUtil;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.google.gson.reflect.TypeToken;
import com.landenia.app.base.BaseActivity;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收藏：编辑时勾选一件或多件取消收藏，否则点开商品详情
 */
public class DisCollectActivity extends BaseActivity implements Response.Listener<String>, Response.ErrorListener,
		AdapterView.OnItemClickListener {

	private ArrayList<FavGoodsData> datas = new ArrayList<FavGoodsData>();
	private CollectAdapter mAdapter;
	private boolean editing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_list);
		setTitleText(R.string.res_collect);
		setRightTitleText(R.string.orders_edit);
		ListView lv = (ListView) findViewById(R.id.orders_lv);
		TextView empty = (TextView) findViewById(R.id.orders_empty);
		empty.setText(R.string.orders_no_collect);
		lv.setEmptyView(empty);
		mAdapter = new CollectAdapter(datas, this);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", PreferenceUtil.getId(this));
		ShopWallHttpUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopFavoriteListURL, map, this, this, "collect");
	}

	@Override
	public void onResponse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String code = obj.getString("ret_code");
			if ("0".equals(code)) {
				datas.clear();
				datas.addAll((List<FavGoodsData>) ResultPaser.paserCollection(obj.get("favoriteList"),
						new TypeToken<ArrayList<FavGoodsData>>() {
						}.getType()));
				mAdapter.notifyDataSetChanged();
			} else {
				mProcessBusy.processReturn100(code);
				showMessage(obj.getString("ret_msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		showMessage(getString(R.string.network_error));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right_text) {
			if (editing) {
				mAdapter.deleteSelected();
			} else {
				mAdapter.clearSelectStatus();
			}
			editing = !editing;
			setRightTitleText(editing ? R.string.delete : R.string.orders_edit);
			mAdapter.setCheckBoxVisibility(editing);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FavGoodsData data = datas.get(position);
		if (editing) {
			data.setSelected(!data.isSelected());
			mAdapter.notifyDataSetChanged();
		} else {
			Bundle b = new Bundle();
			b.putSerializable("goodData", data.getGoods());
			jumpToPage(ProductionDetailActivity.class, b, false, 0);
		}
	}
}
