package com.cymevex.app.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.belmenex.shopwall.fragment.StoreSortInfoAllFragment;
import com.cymevex.app.data.ShopGoodsData;
import com.landenia.app.base.BaseActivity;
import com.ijiakj.child.R;

import java.util.ArrayList;

/**
 * 商城搜索：按名称查找商品
 */
public class SearchMerchantActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private EditText keywordEt;
	private ArrayAdapter<String> adapter;
	private final ArrayList<ShopGoodsData> goods = new ArrayList<ShopGoodsData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search);
		setTitleText(R.string.find);
		keywordEt = (EditText) findViewById(R.id.shop_search_et);
		findViewById(R.id.shop_search_btn).setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.shop_goods_lv);
		adapter = new ArrayAdapter<String>(this, R.layout.shop_goods_item);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.shop_search_btn) {
			super.onClick(v);
			return;
		}
		final String keyword = keywordEt.getText().toString().trim();
		if (keyword.length() == 0) {
			showMessage(getString(R.string.shop_search_empty));
			return;
		}
		StoreSortInfoAllFragment.loadGoods(this, "-100", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				StoreSortInfoAllFragment.showGoods(adapter, goods, StoreSortInfoAllFragment.parseGoods(result), keyword);
				if (goods.isEmpty()) {
					showMessage(getString(R.string.shop_search_none));
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StoreSortInfoAllFragment.openGoods(this, goods.get(position));
	}
}
