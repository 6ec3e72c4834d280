package com.cymevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevex.app.data.FuctionData;
import com.cymevex.app.utils.BitmapHelper;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function grid of the remote tab. A function from the server (type key, name, icon url) shows a
 * red point while its type key is in the red-point list; the built-in ones use resource ids.
 */
public class GridViewAdapter extends BaseAdapter {

	private List<FuctionData> list;
	private ArrayList<String> redPointNames;
	private Context mContext;

	public GridViewAdapter(List<FuctionData> list, Context context) {
		this(list, null, context);
	}

	public GridViewAdapter(List<FuctionData> list, ArrayList<String> redPointNames, Context context) {
		this.list = list;
		this.redPointNames = redPointNames;
		this.mContext = context;
	}

	public void UpDateGridView(List<FuctionData> list, ArrayList<String> redPointNames) {
		this.list = list;
		this.redPointNames = redPointNames;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.views_grid_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.views_image);
			holder.name = (TextView) convertView.findViewById(R.id.views_name);
			holder.redPoint = convertView.findViewById(R.id.views_red_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FuctionData data = list.get(position);
		if (data.getTypeKey() == null) {
			holder.icon.setImageResource(data.getImageId());
			holder.name.setText(data.getNameId());
		} else {
			BitmapHelper.getBitmapUtils(mContext).display(holder.icon, data.getTypeIcon());
			holder.name.setText(data.getTypeVal());
		}
		boolean red = redPointNames != null && data.getTypeKey() != null && redPointNames.contains(data.getTypeKey());
		holder.redPoint.setVisibility(red ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		View redPoint;
	}
}
