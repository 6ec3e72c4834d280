package com.cymevex.app.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ijiakj.child.R;

/**
 * A ListView with a pull-down-to-refresh header (so item positions start at 1). Once a refresh
 * listener is set, pulling the top of the list down past the header height and releasing calls
 * onRefresh; onRefreshComplete hides the header again.
 */
public class DropDownRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private LinearLayout mHeader;
	private ProgressBar mProgress;
	private TextView mTip;
	private int mHeaderHeight;
	private int mState;
	private float mStartY = -1;
	private boolean mRefreshable;
	private OnRefreshListener mListener;

	public DropDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mTip = new TextView(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mTip.setPadding(padding, padding, padding, padding);
		mHeader.addView(mProgress);
		mHeader.addView(mTip);
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
		setState(DONE);
		addHeaderView(mHeader, null, false);
	}

	private void setState(int state) {
		mState = state;
		mProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		mTip.setText(state == RELEASE ? R.string.views_release_refresh
				: state == REFRESHING ? R.string.views_refreshing : R.string.views_pull_refresh);
		if (state == DONE) {
			mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		} else if (state == REFRESHING) {
			mHeader.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshable && mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					int pull = (int) (ev.getY() - mStartY) / 2;
					if (pull > 0) {
						setState(pull >= mHeaderHeight ? RELEASE : PULL);
						mHeader.setPadding(0, pull - mHeaderHeight, 0, 0);
					} else if (mState != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mState == RELEASE) {
					setState(REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (mState == PULL) {
					setState(DONE);
				}
				mStartY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
		mRefreshable = true;
	}

	public void setRefreshable(boolean refreshable) {
		mRefreshable = refreshable;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}
}
