/*
 * Draws a blood-pressure chart with a left axis of value labels from 30 to 200. onDraw clears the
 * cached point lists, derives layout sizes from the view's size and the day count in calculate,
 * then draws the axis labels and records each label's y in leftPoints. drawData plots the high and
 * low series as dots colored by threshold, joined by gradient lines, and can overlay a tooltip
 * bitmap with the time and value of a chosen point. getClickPoint hit-tests against the screen
 * coordinates cached while plotting. Callers pass times with setTimes before data with setData.
 */
package com.cymevex.app.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.cymevex.app.utils.DateUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;

/**
 * 血压波形图
 */
public class PressureTestLeftGraphView extends View {
	private final boolean DEBUG = false;
	private String tag = getClass().getSimpleName();

	/**
	 * Threshold colors: a reading at or above the upper limit is RED, at or above the lower limit
	 * is GREEN, and below that is ORANGE.
	 */
	public static final int RED = 0xffffa799;
	public static final int ORANGE = 0xfffcd465;
	public static final int GREEN = 0xff95d982;

	public static final int GRAY_BG = 0xfff4f4f4;
	public static final int GRAY_LINE = 0xffe5e5e5;
	public static final int GRAY_TEXT = 0xff485663;

	private int mDataLength;
	private float mHeight, mWidth;
	private Context mContext;
	private float mRadius, mRadiusBig, mLineWidth, mXLeft, mXRight, mXLength, mXLittleLength;
	/**
	 * 60 * 24 gives 1440, the minutes in a day, so mXLittleLength is one minute's width on the x
	 * axis.
	 */
	private int mXCount, mXLittleConut = 60 * 24;
	private Paint mGrayLinePaint, mGrayTextPaint, mCirclePaint, mLinePaint, mDataTextPaint;
	private float mBottomTextSize, mDataTextSize;
	private float mYTop, mYBottom, mYLength;
	private int mYCount;
	/**
	 * Largest horizontal scroll offset; doScroll multiplies it by the scroll percent.
	 */
	private float mPointRightLimit;

	/**
	 * Indexed in step with mLowDatas and mHighDatas; getXfloat and initShowData read it, so it
	 * needs at least as many entries as the data arrays.
	 */
	private long mTimes[]; // times for all data
	private long mStartLong, mEndLong;
	private int mShowWidth, mShowHeight;
	/**
	 * -1 means no point is selected; showTemp sets it back to -1 after drawing, so a tooltip shows
	 * for a single draw only.
	 */
	private int mPointIndex = -1; // clicked point index
	private boolean mIsHighPointClick = true; // if the high value is clicked
	private int mDays;
	/**
	 * Current scroll in pixels; getClickPoint uses it to shift touch x into chart coordinates.
	 */
	private float mCurrentRightLength = 0;

	/**
	 * Screen coordinates cached while drawing and cleared at the start of each onDraw;
	 * getClickPoint returns -1 while they are empty.
	 */
	private ArrayList<Float> xPoints = new ArrayList<Float>();
	private ArrayList<Float> yLowPoints = new ArrayList<Float>();
	private ArrayList<Float> yHighPoints = new ArrayList<Float>();
	/**
	 * Y of each axis label, in the same order as mLeftData; getYfloat reads it, so drawBg must run
	 * first in a draw pass.
	 */
	private ArrayList<Float> leftPoints = new ArrayList<Float>();
	private String mBottomData[] = { "", "", "", "", "", "", "" };
	private int mLowDatas[];// low pressure data
	private int mHighDatas[];// high pressure data
	/**
	 * Axis labels in ascending steps of 10; the first and last also bound which readings count as
	 * valid, and getYfloat's interpolation relies on the ascending order.
	 */
	private int mLeftData[] = { 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200 };
	private String mShowTimes[] = { "25:00", "25:00", "25:00", "25:00", "25:00", "25:00", "25:00" };
	private float mFixedLength;
	private float mScrollPercent = 0;

	// 高压
	private float mHighYDownLimit = 110;
	private float mHighYUpLimit = 148;
	// 低压
	private float mLowYDownLimit = 70;
	private float mLowYUpLimit = 86;

	private String showTime;
	private String showText;

	public PressureTestLeftGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PressureTestLeftGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PressureTestLeftGraphView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * initSize must run before initPaint because the paints take the text sizes and stroke width
	 * computed there.
	 */
	private void init(Context context) {
		mContext = context;
		initSize(context);
		initPaint(context);
	}

	private void initSize(Context context) {
		mRadius = dip2px(5);
		mRadiusBig = dip2px(10);
		mLineWidth = dip2px(5);
		mBottomTextSize = dip2px(15);
		mDataTextSize = dip2px(10);
		mShowWidth = dip2px(100);
		mShowHeight = dip2px(60);
		// Used both as the touch hit radius and as the text offsets above a point in showTemp.
		mFixedLength = dip2px(20);
	}

	private void initPaint(Context context) {
		mGrayLinePaint = new Paint();
		mGrayLinePaint.setColor(GRAY_LINE);

		mGrayTextPaint = new Paint();
		mGrayTextPaint.setAntiAlias(true);
		mGrayTextPaint.setColor(GRAY_TEXT);
		mGrayTextPaint.setTextSize(mBottomTextSize); // 15dp
		mGrayTextPaint.setTextAlign(Align.CENTER);

		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);

		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(mLineWidth);

		mDataTextPaint = new Paint();
		mDataTextPaint.setAntiAlias(true);
		mDataTextPaint.setColor(Color.WHITE);
		mDataTextPaint.setTextSize(mDataTextSize); // 10dp
		mDataTextPaint.setTextAlign(Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Order matters: stale points are cleared, sizes are recomputed, then drawBg fills
		// leftPoints for the y mapping.
		clearPoints();
		calculate();
		drawBg(canvas);
	}

	/**
	 * Example: with mPointRightLimit 600 and percent 0.5, the offset is 300 and scrollTo(300, 0)
	 * runs; the percent is then reset, so each setScrollPercent scrolls once.
	 */
	private void doScroll() {
		if (0 != mScrollPercent) {
			mCurrentRightLength = mPointRightLimit * mScrollPercent;
			int position = (int) (mCurrentRightLength + 0.5f);
			scrollTo(position, 0);
		}
		mScrollPercent = 0;
	}

	private void drawData(Canvas canvas) {
		float yLast = 0;
		float x = 0;
		float y = 0;
		// One color per point, shared by both series; entry i+1 is filled early so it can end the
		// gradient of segment i.
		int[] colors = new int[mDataLength];
		// draw high press
		for (int i = 0; i < mDataLength; i++) {
			x = getXfloat(i);
			xPoints.add(x);
			y = getYfloat(mHighDatas[i]);
			yHighPoints.add(y);
			// y is not data,it is a float,so validity should be judged by mHighDatas
			boolean isValid = (mHighDatas[i] <= mLeftData[mLeftData.length - 1]) && (mHighDatas[i] >= mLeftData[0]);
			if (isValid) {
				if (mHighDatas[i] >= mHighYUpLimit) {
					colors[i] = RED;
					mCirclePaint.setColor(RED);
				} else if (mHighDatas[i] >= mHighYDownLimit) {
					colors[i] = GREEN;
					mCirclePaint.setColor(GREEN);
				} else {
					colors[i] = ORANGE;
					mCirclePaint.setColor(ORANGE);
				}
				if ((mPointIndex == i) && mIsHighPointClick) {
					canvas.drawCircle(x, y, mRadiusBig, mCirclePaint);
				} else {
					canvas.drawCircle(x, y, mRadius, mCirclePaint);
				}
			}

			// A segment is drawn only when both of its ends are in range, so an out-of-range
			// reading leaves a gap in the line.
			if (i != mHighDatas.length - 1) {
				boolean isNextValid = (mHighDatas[i + 1] <= mLeftData[mLeftData.length - 1]) && (mHighDatas[i + 1] >= mLeftData[0]);
				if (isNextValid && isValid) {
					yLast = getYfloat(mHighDatas[i + 1]);
					if (mHighDatas[i + 1] >= mHighYUpLimit) {
						colors[i + 1] = RED;
					} else if (mHighDatas[i + 1] >= mHighYDownLimit) {
						colors[i + 1] = GREEN;
					} else {
						colors[i + 1] = ORANGE;
					}
					LinearGradient lg = new LinearGradient(x, y, getXfloat(i + 1), yLast, colors[i], colors[i + 1], Shader.TileMode.MIRROR);// 梯度的巧妙运用
					mLinePaint.setShader(lg);
					canvas.drawLine(x, y, getXfloat(i + 1), yLast, mLinePaint);
				}
			}
		}
		// The high-value tooltip is drawn after the high series, before the low series.
		if ((mPointIndex != -1) && mIsHighPointClick) {
			showTemp(canvas, mPointIndex, xPoints.get(mPointIndex), yHighPoints.get(mPointIndex));
		}
		// draw low press
		for (int i = 0; i < mDataLength; i++) {
			// Reuses the x values cached by the high loop, so that loop has to run first.
			x = xPoints.get(i);
			y = getYfloat(mLowDatas[i]);
			yLowPoints.add(y);
			boolean isValid = (mLowDatas[i] <= mLeftData[mLeftData.length - 1]) && (mLowDatas[i] >= mLeftData[0]);
			if (isValid) {
				if (mLowDatas[i] >= mLowYUpLimit) {
					colors[i] = RED;
					mCirclePaint.setColor(RED);
				} else if (mLowDatas[i] >= mLowYDownLimit) {
					colors[i] = GREEN;
					mCirclePaint.setColor(GREEN);
				} else {
					colors[i] = ORANGE;
					mCirclePaint.setColor(ORANGE);
				}
				if ((mPointIndex == i) && !mIsHighPointClick) {
					canvas.drawCircle(x, y, mRadiusBig, mCirclePaint);
				} else {
					canvas.drawCircle(x, y, mRadius, mCirclePaint);
				}
			}
			if (i != mLowDatas.length - 1) {
				boolean isNextValid = (mLowDatas[i + 1] <= mLeftData[mLeftData.length - 1]) && (mLowDatas[i + 1] >= mLeftData[0]);
				if (isNextValid && isValid) {
					yLast = getYfloat(mLowDatas[i + 1]);
					if (mLowDatas[i + 1] >= mLowYUpLimit) {
						colors[i + 1] = RED;
					} else if (mLowDatas[i + 1] >= mLowYDownLimit) {
						colors[i + 1] = GREEN;
					} else {
						colors[i + 1] = ORANGE;
					}
					LinearGradient lg = new LinearGradient(x, y, xPoints.get(i + 1), yLast, colors[i], colors[i + 1], Shader.TileMode.MIRROR);
					mLinePaint.setShader(lg);
					canvas.drawLine(x, y, xPoints.get(i + 1), yLast, mLinePaint);
				}
			}
		}

		if ((mPointIndex != -1) && !mIsHighPointClick) {
			showTemp(canvas, mPointIndex, xPoints.get(mPointIndex), yLowPoints.get(mPointIndex));
		}
	}

	private float getXfloat(int i) {
		long longTime = mTimes[i];
		// Time maps linearly onto mDays day-widths. Example: mXLength 200, mDays 1, start 0, end
		// 86400000, time 43200000 gives 100 + mXLeft.
		float x = ((mXLength * mDays) * (longTime - mStartLong) / (mEndLong - mStartLong))  + mXLeft;
		e("i=" + i + ",longTime=" + longTime + ",x=" + x + ",mStartLong=" + mStartLong + ",mEndLong=" + mEndLong + ",mWidth=" + mWidth + ",mXRight=" + mXRight + ",mXLeft=" + mXLeft);
		return x;
	}

	/**
	 * Negative values and values above the last label return -1. An exact match returns that
	 * label's y; otherwise the value is interpolated toward the next lower label. Example: 125
	 * between 120 and 130 gives temp 5, and half the row gap is added to 130's y. Either way the
	 * result is lifted by one row, mYLength.
	 */
	private float getYfloat(float data) {
		if (data < 0) {
			return -1;
		}
		for (int i = 0; i < mLeftData.length; i++) {
			if (mLeftData[i] == data) {
				return leftPoints.get(i) - mYLength;
			} else if (mLeftData[i] > data) { // interpolate between neighbouring labels
				float temp = mLeftData[i] - data;
				float delt2 = leftPoints.get(i - 1) - leftPoints.get(i);
				float resut = (temp * delt2 / (mLeftData[i] - mLeftData[i - 1]));
				return leftPoints.get(i) + resut - mYLength;
			}
		}
		return -1;
	}

	// draw bg pic with time and value of the clicked point
	private void showTemp(Canvas canvas, int i, float x, float y) {
		boolean isSpecialData;
		boolean isExceedNormal;
		// Uses the same thresholds as the dot colors, checked against whichever series was
		// clicked: red bitmap at or above the upper limit, green at or above the lower limit,
		// orange otherwise.
		if (((mLowDatas[i] >= mLowYUpLimit) && !mIsHighPointClick) || ((mHighDatas[i] >= mHighYUpLimit) && mIsHighPointClick)) {
			isSpecialData = true;
			isExceedNormal = true;
		} else if (((mLowDatas[i] >= mLowYDownLimit) && !mIsHighPointClick) || ((mHighDatas[i] >= mHighYDownLimit) && mIsHighPointClick)) {
			isSpecialData = false;
			isExceedNormal = true;
		} else {
			isSpecialData = false;
			isExceedNormal = false;
		}

		Bitmap bitmap;
		if (isSpecialData) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.son_show_bg_red);
		} else if (isExceedNormal) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.son_show_bg__green);
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.son_show_bg__orange);
		}

		float ratio = 1.5f;
		// The bitmap is scaled to two thirds of mShowWidth by mShowHeight, for example 100dp by
		// 60dp becomes about 66 by 40.
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) (mShowWidth / ratio), (int) (mShowHeight / ratio), true);
		float left = x - (bitmap.getWidth() / 2);
		// The bitmap is centered on x, and its top sits 1.3 bitmap heights above the point,
		// leaving its bottom 0.3 heights above it.
		float top = (y - (float) (bitmap.getHeight() * 1.3));
		canvas.drawBitmap(bitmap, left, top, mDataTextPaint);

		initShowData(i);
		// draw text in bg
		canvas.drawText(showTime, x, y - (mFixedLength * 2), mDataTextPaint);
		canvas.drawText(showText, x, (float) (y - mFixedLength * 1.3), mDataTextPaint);
		// reset clicked point
		mPointIndex = -1;
	}

	// set show data and time
	private void initShowData(int i) {
		if (mIsHighPointClick) {
			showText = String.valueOf(mHighDatas[i]) + "mmHg";
		} else {
			showText = String.valueOf(mLowDatas[i] + "mmHg");
		}
		// The time is shown as hours and minutes of the reading's timestamp.
		showTime = DateUtil.getFormatDate(mTimes[i], "HH:mm");
	}

	// draw left axis labels
	private void drawBg(Canvas canvas) {
		float startX = mXLeft;
		float endX = (mXCount * mXLength) + mXLeft;
		float startY = 0;
		for (int i = 0; i < mYCount + 1; i++) {
			// Label i sits at mYTop + mYLength * (mYCount - i), so label 30 is at the bottom and
			// label 200 is at mYTop.
			startY = (mYLength * (mYCount - i)) + mYTop;
			leftPoints.add(startY);
			drawLeftData(startX, startY, canvas, i);
		}
	}

	private void drawLeftData(float startX, float startY, Canvas canvas, int i) {
		// Labels are centered horizontally at half of mXLeft.
		canvas.drawText(String.valueOf(mLeftData[i]), mXLeft / 2, startY, mGrayTextPaint); // 左侧高和低
	}

	private void calculate() {
		// Returns with no data, or when the series differ in length; the size fields then keep
		// their previous values.
		if ((mLowDatas == null) || (mHighDatas == null) || mLowDatas.length != mHighDatas.length) {
			return;
		}
		mDataLength = mLowDatas.length;
		mWidth = getWidth();
		mHeight = getHeight();
		mXLeft = mWidth * (1f);
		mXRight = mWidth / 7f;
		mXLength = mWidth / 5f;
		mXCount = mDays;
		mXLittleLength = mXLength / mXLittleConut;

		mYTop = mHeight / 15f;
		mYBottom = mHeight / 8f;
		mYCount = mLeftData.length - 1;
		// Example: height 1200 gives top 80, bottom 150, and 970 / 17, about 57 pixels per label
		// step.
		mYLength = (mHeight - mYTop - mYBottom) / (mYCount);

		// Width of the content beyond the view, which is the scroll range.
		mPointRightLimit = mXLeft + mXRight + (mXLength * mXCount) - mWidth;
	}

	/**
	 * A touch hits a point within mFixedLength of it. Low points are tested first, so where a low
	 * and a high point overlap the low one wins. The method also records which series was hit in
	 * mIsHighPointClick.
	 */
	private int getClickPoint(float eventX, float eventY) {
		for (int i = 0; i < mLowDatas.length; i++) {
			if ((xPoints.size() == 0) || (yLowPoints.size() == 0)) {
				return -1;
			}
			float a = (float) Math.pow(xPoints.get(i) - eventX - mCurrentRightLength, 2);
			float b = (float) Math.pow(yLowPoints.get(i) - eventY, 2);
			float c = (float) Math.pow(mFixedLength, 2);
			if ((a + b) <= c) {
				mIsHighPointClick = false;
				return i;
			}
		}
		for (int i = 0; i < mHighDatas.length; i++) {
			if ((xPoints.size() == 0) || (yHighPoints.size() == 0)) {
				return -1;
			}
			float a = (float) Math.pow(xPoints.get(i) - eventX - mCurrentRightLength, 2);
			float b = (float) Math.pow(yHighPoints.get(i) - eventY, 2);
			float c = (float) Math.pow(mFixedLength, 2);
			if ((a + b) <= c) {
				mIsHighPointClick = true;
				return i;
			}
		}
		return -1;
	}

	// should invoke first,invoke followed any setData() or setBottomData()
	public void setTimes(long[] times, long endLong, long startLong) {
		this.mTimes = times;
		this.mStartLong = startLong;
		this.mEndLong = endLong;
	}

	public void setBottomData(String[] data) {
		mBottomData = data;
	}

	public void setData(int[] lowDatas, int[] highDatas, int days) {
		mLowDatas = lowDatas;
		mHighDatas = highDatas;
		mDays = days;
		// Redraws with the new data and moves the scroll back to the origin.
		invalidate();
		scrollTo(0, 0);
		mCurrentRightLength = 0;
	}

	public void setScrollPercent(float scrollPercent) {
		// Out-of-range values become 0, which doScroll treats as no scroll.
		if ((scrollPercent < 0) || (scrollPercent > 1)) {
			scrollPercent = 0;
		}
		mScrollPercent = scrollPercent;
	}

	private void clearPoints() {
		xPoints.clear();
		yLowPoints.clear();
		yHighPoints.clear();
		leftPoints.clear();
	}

	/**
	 * Discards its message, so the trace string built in getXfloat prints nothing.
	 */
	private void e(String e) {
	}

	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; for example, density 2.75 and 5dp give 13.75 + 0.5, which
		// truncates to 14.
		return (int) (dpValue * scale + 0.5f);
	}

	private int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// The inverse of dip2px, with the same rounding.
		return (int) (pxValue / scale + 0.5f);
	}

	private float mDownX, mDownY;
}
