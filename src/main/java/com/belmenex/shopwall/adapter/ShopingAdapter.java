package com.belmenex.shopwall.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevex.app.data.ShopGoodsData;
import com.cymevex.app.utils.BitmapHelper;
import com.zhibao.store.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Goods rows of the cart (isShoping true: each row has a check box, selection kept in isSelected by
 * goods id) and of the order confirmation (every row counts). After each change the handler gets
 * message 10 "price,count" of the counted goods, and in the cart message 11 telling whether all are
 * checked.
 */
public class ShopingAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShopGoodsData> list;
	private Handler handler;
	private boolean isShoping;
	private HashMap<String, Boolean> isSelected;

	public ShopingAdapter(Context context, List<ShopGoodsData> list, Handler handler, boolean isShoping,
			HashMap<String, Boolean> isSelected) {
		this.mContext = context;
		this.handler = handler;
		this.isShoping = isShoping;
		this.isSelected = isSelected;
		setList(list);
		sendTotal();
	}

	/** Keeps the given list itself; goods not seen before start unchecked. */
	public void setList(List<ShopGoodsData> list) {
		this.list = list;
		for (ShopGoodsData data : list) {
			if (!isSelected.containsKey(data.getId())) {
				isSelected.put(data.getId(), false);
			}
		}
	}

	public HashMap<String, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		sendTotal();
	}

	private void sendTotal() {
		BigDecimal price = BigDecimal.ZERO;
		int count = 0;
		boolean all = !list.isEmpty();
		for (ShopGoodsData data : list) {
			boolean counted = !isShoping || Boolean.TRUE.equals(isSelected.get(data.getId()));
			data.setChoosed(counted);
			if (counted) {
				int num = Integer.parseInt(data.getShopingCount());
				count += num;
				price = price.add(new BigDecimal(data.getPrice()).multiply(BigDecimal.valueOf(num)));
			} else {
				all = false;
			}
		}
		handler.obtainMessage(10, price + "," + count).sendToTarget();
		if (isShoping) {
			handler.obtainMessage(11, all).sendToTarget();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.views_shoping_item, parent, false);
			holder = new ViewHolder();
			holder.check = (CheckBox) convertView.findViewById(R.id.views_check);
			holder.image = (ImageView) convertView.findViewById(R.id.views_image);
			holder.name = (TextView) convertView.findViewById(R.id.views_name);
			holder.price = (TextView) convertView.findViewById(R.id.views_price);
			holder.count = (TextView) convertView.findViewById(R.id.views_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopGoodsData data = list.get(position);
		holder.check.setVisibility(isShoping ? View.VISIBLE : View.GONE);
		holder.check.setChecked(Boolean.TRUE.equals(isSelected.get(data.getId())));
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelected.put(data.getId(), ((CheckBox) v).isChecked());
				sendTotal();
			}
		});
		BitmapHelper.getBitmapUtils(mContext).display(holder.image, data.getGoodsImg());
		holder.name.setText(data.getGoodsName());
		holder.price.setText("¥" + data.getPrice());
		holder.count.setText("x" + data.getShopingCount());
		return convertView;
	}

	static class ViewHolder {
		CheckBox check;
		ImageView image;
		TextView name;
		TextView price;
		TextView count;
	}
}
