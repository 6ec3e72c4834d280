package com.belmenex.shopwall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymevex.app.data.AddressBean;
import com.zhibao.store.R;

import java.util.ArrayList;

/**
 * Delivery addresses: name, phone and province + city + street.
 */
public class MyAddressAdapter extends BaseAdapter {

	private ArrayList<AddressBean> addressList;
	private Context mContext;

	public MyAddressAdapter(ArrayList<AddressBean> addressList, Context context) {
		this.addressList = addressList;
		this.mContext = context;
	}

	public void setAddressList(ArrayList<AddressBean> addressList) {
		this.addressList = addressList;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.views_address_item, parent, false);
		}
		AddressBean address = addressList.get(position);
		((TextView) convertView.findViewById(R.id.views_name)).setText(address.getName());
		((TextView) convertView.findViewById(R.id.views_phone)).setText(address.getPhone());
		((TextView) convertView.findViewById(R.id.views_address)).setText(address.getProvince() + address.getCity() + address.getLocal());
		return convertView;
	}
}
