package com.belmenex.shopwall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenex.shopwall.data.ShopOrderItemData;
import com.cymevex.app.utils.BitmapHelper;
import com.zhibao.store.R;

import java.util.List;

/**
 * Items of a service order: picture, name, price and number.
 */
public class DisOrderItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShopOrderItemData> items;

	public DisOrderItemAdapter(Context context, List<ShopOrderItemData> items) {
		this.mContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.views_shoping_item, parent, false);
			convertView.findViewById(R.id.views_check).setVisibility(View.GONE);
		}
		ShopOrderItemData item = items.get(position);
		BitmapHelper.getBitmapUtils(mContext).display((ImageView) convertView.findViewById(R.id.views_image), item.getGoodsImg());
		((TextView) convertView.findViewById(R.id.views_name)).setText(item.getItem_name());
		((TextView) convertView.findViewById(R.id.views_price)).setText("¥" + item.getItem_price());
		((TextView) convertView.findViewById(R.id.views_count)).setText("x" + item.getItem_num());
		return convertView;
	}
}
