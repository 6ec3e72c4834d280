package com.belmenex.shopwall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymevex.app.data.ShopGoodsData;
import com.cymevex.app.discover.ProductionDetailActivity;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城某一分类下的商品列表
 */
public class StoreSortInfoAllFragment extends Fragment implements AdapterView.OnItemClickListener {
	private final ArrayList<ShopGoodsData> goods = new ArrayList<ShopGoodsData>();
	private ArrayAdapter<String> adapter;

	public StoreSortInfoAllFragment() {
	}

	public StoreSortInfoAllFragment(String catId) {
		Bundle args = new Bundle();
		args.putString("catId", catId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView lv = (ListView) inflater.inflate(R.layout.shop_goods_list, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.shop_goods_item);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		loadGoods(getActivity(), getArguments().getString("catId"), new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				showGoods(adapter, goods, parseGoods(result), null);
			}
		});
		return lv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openGoods(getActivity(), goods.get(position));
	}

	/** 拉取某分类的商品，catId为-100时为全部商品 */
	public static void loadGoods(Context context, String catId, Response.Listener<String> listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("catId", catId);
		map.put("memberId", PreferenceUtil.getId(context));
		map.put("pageNo", "1");
		map.put("pageSize", "40");
		HttpClientUtil.addVolComm(context, map);
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopGoodsListURL, map, listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, "goodsList");
	}

	public static List<ShopGoodsData> parseGoods(String result) {
		try {
			return new Gson().fromJson(new JSONObject(result).getString("goodsList"),
					new TypeToken<ArrayList<ShopGoodsData>>() {
					}.getType());
		} catch (Exception e) {
			return new ArrayList<ShopGoodsData>();
		}
	}

	/** 显示名称中含有keyword的商品（keyword为null时全部显示） */
	public static void showGoods(ArrayAdapter<String> adapter, List<ShopGoodsData> shown, List<ShopGoodsData> all,
			String keyword) {
		shown.clear();
		adapter.clear();
		for (ShopGoodsData g : all) {
			if (keyword == null || g.getGoodsName().contains(keyword)) {
				shown.add(g);
				adapter.add(g.getGoodsName() + "  " + g.getPrice() + adapter.getContext().getString(R.string.yuan));
			}
		}
	}

	public static void openGoods(Context context, ShopGoodsData data) {
		Intent intent = new Intent(context, ProductionDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("goodData", data);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
