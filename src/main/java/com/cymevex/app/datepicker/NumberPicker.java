package com.cymevex.app.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Locale;

/**
 * A vertical number wheel: three rows, the middle one is the value. Dragging or tapping the upper
 * or lower row changes the value (wrapping around) and reports it to the listener.
 */
public class NumberPicker extends View {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public interface Formatter {
		String format(int value);
	}

	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	private int mMin, mMax, mValue;
	private String[] mDisplayedValues;
	private Formatter mFormatter;
	private String mLabel = "";
	private OnValueChangeListener mListener;
	private Drawable mDivider;
	private int mDividerHeight = -1, mDividerDistance = -1;
	private int mValueColor = 0xff2688ed, mItemColor = Color.BLACK;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;
	private float mDownY, mOffset;
	private boolean mMoved;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Values of -1 (sizes) keep the defaults; the text size is in sp. */
	public void init(int backcolor, Drawable selection_divider, int divider_height, int divider_distance,
			int text_size, int text_value_color, int text_item_color) {
		setBackgroundColor(backcolor);
		mDivider = selection_divider;
		mDividerHeight = divider_height;
		mDividerDistance = divider_distance;
		if (text_size > 0) {
			mPaint.setTextSize(text_size * getResources().getDisplayMetrics().scaledDensity);
		}
		mValueColor = text_value_color;
		mItemColor = text_item_color;
		requestLayout();
		invalidate();
	}

	public void setMinValue(int min) {
		mMin = min;
		setValue(mValue);
		requestLayout();
	}

	public void setMaxValue(int max) {
		mMax = max;
		setValue(mValue);
		requestLayout();
	}

	public void setValue(int value) {
		mValue = Math.max(mMin, Math.min(mMax, value));
		invalidate();
	}

	public int getValue() {
		return mValue;
	}

	public void setDisplayedValues(String[] displayedValues) {
		mDisplayedValues = displayedValues;
		requestLayout();
		invalidate();
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label == null ? "" : label;
		requestLayout();
		invalidate();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	private String text(int v) {
		if (mDisplayedValues != null && v - mMin < mDisplayedValues.length) {
			return mDisplayedValues[v - mMin];
		}
		return mFormatter != null ? mFormatter.format(v) : String.valueOf(v);
	}

	private int wrap(int v) {
		int n = mMax - mMin + 1;
		return n <= 0 ? v : ((v - mMin) % n + n) % n + mMin;
	}

	private float rowHeight() {
		return mPaint.getTextSize() * 2;
	}

	private float maxTextWidth() {
		float w = 0;
		for (int v = mMin; v <= mMax; v++) {
			w = Math.max(w, mPaint.measureText(text(v)));
		}
		return w;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float pad = mPaint.getTextSize();
		int w = (int) (maxTextWidth() + mPaint.measureText(mLabel) * 2 + pad * 2);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize((int) (rowHeight() * 3), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, row = rowHeight();
		float base = -(mPaint.descent() + mPaint.ascent()) / 2;
		int n = mMax - mMin + 1;
		for (int i = -2; i <= 2; i++) {
			if (Math.abs(i) < n || i == 0) {
				mPaint.setColor(i == 0 ? mValueColor : mItemColor);
				canvas.drawText(text(wrap(mValue + i)), cx, cy + i * row + mOffset + base, mPaint);
			}
		}
		if (mLabel.length() > 0) {
			mPaint.setColor(mValueColor);
			canvas.drawText(mLabel, cx + (maxTextWidth() + mPaint.measureText(mLabel)) / 2 + mPaint.getTextSize() / 4, cy + base, mPaint);
		}
		int distance = mDividerDistance > 0 ? mDividerDistance : (int) row;
		int height = mDividerHeight > 0 ? mDividerHeight : Math.max(1, (int) getResources().getDisplayMetrics().density);
		int top = (int) (cy - distance / 2f);
		int bottom = (int) (cy + distance / 2f);
		if (mDivider != null) {
			mDivider.setBounds(0, top - height, getWidth(), top);
			mDivider.draw(canvas);
			mDivider.setBounds(0, bottom, getWidth(), bottom + height);
			mDivider.draw(canvas);
		} else {
			mPaint.setColor(mValueColor);
			canvas.drawRect(0, top - height, getWidth(), top, mPaint);
			canvas.drawRect(0, bottom, getWidth(), bottom + height, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float row = rowHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mMoved = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved) {
				int steps = (int) (dy / row);
				mDownY += steps * row;
				mOffset = dy - steps * row;
				change(mValue - steps);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				float y = event.getY() - getHeight() / 2f;
				if (y < -row / 2) {
					change(mValue - 1);
				} else if (y > row / 2) {
					change(mValue + 1);
				}
			}
			// falls through
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void change(int value) {
		int newVal = wrap(value);
		if (newVal != mValue) {
			int oldVal = mValue;
			mValue = newVal;
			invalidate();
			if (mListener != null) {
				mListener.onValueChange(this, oldVal, newVal);
			}
		}
	}
}
