package com.cymevex.app.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of UniversalBaseAdapter: finds the row's child views once and caches them by id.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	final View mConvertView;

	ViewHolder(View convertView) {
		mConvertView = convertView;
		convertView.setTag(this);
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public TextView getText(int viewId) {
		return (TextView) getView(viewId);
	}

	public void setText(int viewId, String text) {
		getText(viewId).setText(text);
	}
}
