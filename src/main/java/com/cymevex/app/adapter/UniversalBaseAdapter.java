package com.cymevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list and one row layout; subclasses fill a row in convert. When selectable,
 * choiceState toggles a position and rows are drawn through selectedState / normalState.
 */
public abstract class UniversalBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private int mLayoutId;
	private boolean mSelectable;
	private ArrayList<Integer> mSelected = new ArrayList<Integer>();

	public UniversalBaseAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = convertView == null
				? new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))
				: (ViewHolder) convertView.getTag();
		convert(holder, getItem(position));
		if (mSelectable) {
			if (mSelected.contains(position)) {
				selectedState(holder);
			} else {
				normalState(holder);
			}
		}
		return holder.mConvertView;
	}

	protected abstract void convert(ViewHolder viewHolder, T item);

	public void selectedState(ViewHolder holder) {
	}

	public void normalState(ViewHolder holder) {
	}

	public void setSelectable(boolean selectable) {
		this.mSelectable = selectable;
	}

	/** Selects the position, or clears it when already selected. */
	public void choiceState(int position) {
		if (!mSelected.remove(Integer.valueOf(position))) {
			mSelected.add(position);
		}
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelected.size();
	}

	/** Selected positions in the order they were chosen. */
	public ArrayList<Integer> getSeleted() {
		return mSelected;
	}
}
