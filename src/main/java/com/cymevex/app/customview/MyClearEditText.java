/*
 * Clear-button edit text that also reports each clear action to a registered listener. On
 * ACTION_UP inside the right-hand drawable's horizontal band it empties the text and calls
 * OnCleanButtonListener, then passes the event to the base class.
 */
package com.cymevex.app.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cymevex.app.utils.ClearEditText;

/**
 * 带清除按钮的编辑框
 * 
 */
public class MyClearEditText extends ClearEditText {

	public MyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyClearEditText(Context context) {
		super(context);
	}

	/**
	 * 当手指抬起的位置在clear button的区域，我们将此视为进行清除操作 并在这里我们进行自定义方法的调用；
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right compound drawable; without one, the event goes straight to the base
		// class.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The band lies between the drawable's left edge and the right padding, e.g. width
				// 300, paddingRight 10, drawable width 40 gives x strictly between 250 and 290.
				boolean touchable = event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					this.setText("");
					// No null check here, so a listener must be set before the clear button can be
					// tapped.
					onCleanButtonListener.onClick();
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private OnCleanButtonListener onCleanButtonListener;

	public void setOnCleanButtonListener(OnCleanButtonListener onCleanButtonListener) {
		this.onCleanButtonListener = onCleanButtonListener;
	}

	/**
	 * 自定义的点击事件
	 */
	public interface OnCleanButtonListener {
		public void onClick();
	}
}
