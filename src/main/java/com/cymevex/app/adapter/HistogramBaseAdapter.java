package com.cymevex.app.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter of a HistogramView; the view sets maxViewHeight to its own height before asking for bars.
 */
public abstract class HistogramBaseAdapter extends BaseAdapter {

	protected float maxViewHeight;

	public void setMaxViewHeight(float maxViewHeight) {
		this.maxViewHeight = maxViewHeight;
	}
}
