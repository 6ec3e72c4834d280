package com.cymevex.app.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cymevex.app.adapter.HistogramBaseAdapter;

/**
 * Bar chart scrolling sideways: the adapter's views (one bar each) are laid out in a row, and the
 * adapter learns this view's height as maxViewHeight to scale the bars. Redrawn on every data
 * change, also when notified off the UI thread.
 */
public class HistogramView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private HistogramBaseAdapter mAdapter;

	private final Runnable mFill = new Runnable() {
		@Override
		public void run() {
			fill();
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			post(mFill);
		}
	};

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		mContainer = new LinearLayout(context);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(HistogramBaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		fill();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h != oldh) {
			post(mFill);
		}
	}

	private void fill() {
		mContainer.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		mAdapter.setMaxViewHeight(getHeight());
		for (int i = 0; i < mAdapter.getCount(); i++) {
			mContainer.addView(mAdapter.getView(i, null, mContainer));
		}
	}
}
