/*
 * Fills list rows from SugarTestBean items: each row of the sugartest_list layout shows the item's
 * getTime value in the first cell and its getHeartNum value in the second.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevex.app.data.SugarTestBean;
import com.ijiakj.child.R;

public class SugarTestAdapter extends ArrayListAdapter<SugarTestBean> {
	private Context context;

	public SugarTestAdapter(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row exists, so the layout is inflated once and its
		// two cells are cached in a ViewHolder tag; later calls reuse that holder instead of
		// searching the view tree again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sugartest_list, null);
			holder.mTableTv1 = (TextView) convertView.findViewById(R.id.table_tv1);
			holder.mTableTv2 = (TextView) convertView.findViewById(R.id.table_tv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTableTv1.setText(mList.get(position).getTime());
		holder.mTableTv2.setText(mList.get(position).getHeartNum());
		return convertView;
	}

	private class ViewHolder {
		private TextView mTableTv1;
		private TextView mTableTv2;

	}

}
