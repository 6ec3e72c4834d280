/*
 * Draws a time-based chart of two integer series, low and high readings, against a fixed vertical
 * scale of 30 to 200. setData, setTimes and setScrollPercent store the inputs. Each onDraw clears
 * the recorded coordinates, recomputes layout from the view size in calculate, then drawBg draws
 * the scale labels and records their y positions in leftPoints. drawData maps each reading to x by
 * its timestamp and to y by interpolating between those label positions, colors points and
 * gradient segments by threshold, and puts a callout above a selected point. getClickPoint tests a
 * tap against the recorded points to choose the selected index and series.
 */
package com.cymevex.app.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cymevex.app.utils.DateUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;

public class SugarTestLeftGraphView extends View {
	/**
	 * A constant false, so e() never writes to the log.
	 */
	private final boolean	DEBUG						= false;
	private String			tag							= getClass().getSimpleName();
	private float			mWidth;
	private float			mHeight;
	private float			mRadius;
	private float			mRadiusBig;
	private float			mLineWidth;
	private float			mBottomTextSize;
	private float			mDataTextSize;
	private int				mShowWidth;
	private int				mShowHeight;
	private float			mXLeft;
	private float			mXRight;
	private float			mXLength;
	private int				mXCount;
	private float			mXLittleLength;
	private int				mXLittleConut	= 1440;
	private float			mYTop;
	private float			mYBottom;
	private float			mYLength;
	private int				mYCount;
	/**
	 * Largest horizontal scroll in pixels, set by calculate; doScroll multiplies it by the stored
	 * percent.
	 */
	private float			mPointRightLimit;
	/**
	 * Current horizontal scroll offset; getClickPoint adds it to the tap x so taps match content
	 * coordinates. setData resets it to 0.
	 */
	private float			mCurrentRightLength;
	private Paint			mGrayLinePaint;
	private Paint			mGrayTextPaint;
	private Paint			mCirclePaint;
	private Paint			mLinePaint;
	private Paint			mDataTextPaint;
	private Context			mContext;
	/**
	 * x of every reading, filled by the high-series pass of drawData and reused by the low-series
	 * pass and by hit testing.
	 */
	private ArrayList<Float>	xPoints			= new ArrayList<Float>();
	private ArrayList<Float>	yLowPoints		= new ArrayList<Float>();
	private ArrayList<Float>	yHighPoints		= new ArrayList<Float>();
	/**
	 * y of each scale label, filled by drawBg; getYfloat interpolates against it, so it must be
	 * filled before any reading is mapped.
	 */
	private ArrayList<Float>	leftPoints		= new ArrayList<Float>();
	/**
	 * 底部时间标签
	 */
	private String[]		mBottomData		= new String[] { "", "", "", "", "", "", "" };
	/**
	 * Scale labels in ascending order, with index 0 drawn at the bottom. A reading below the first
	 * value or above the last gets no circle and no segments.
	 */
	private int[]			mLeftData		= new int[] { 30, 40, 50, 60, 70, 80, 90,
			100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200 };

	//数据
	private int[]			mLowDatas;
	private int[]			mHighDatas;
	private long[]			mTimes;
	//是否点击的高点，默认是高点
	private boolean			mIsHighPointClick	= true;
	private float			mDownX;
	private float			mDownY;
	private int				mDataLength;
	private int				mDays;
	private long			mStartLong;
	private long			mEndLong;
	private float			mFixedLength;
	private String			showText;
	private String			showTime;
	private String[]			mShowTimes		= { "25:00", "25:00", "25:00",
			"25:00", "25:00", "25:00", "25:00", };
	private float			mScrollPercent	= 0;
	//血压区间的两个值
	private float			mHighYDownLimit	= 110;
	/**
	 * A high reading at or above 148 is red, at or above 110 green, else orange; low readings use
	 * 86 and 70 the same way.
	 */
	private float			mHighYUpLimit	= 148;
	private float			mLowYDownLimit	= 70;
	private float			mLowYUpLimit	= 86;
	//选中的点
	private int mPointIndex=-1;

	/**
	 * Colors for readings above the range, within it and below it.
	 */
	public final static int	RED				= 0xFFFFA799;
	public final static int	GREEN			= 0xFF95D982;

	public static final int	ORANGE			= 0xFFFCD465;

	public SugarTestLeftGraphView(Context context) {
		super(context);
		init(context);
	}

	public SugarTestLeftGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SugarTestLeftGraphView(Context context, AttributeSet attrs,
	                              int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * mContext must be assigned first because dip2px reads display density from it. Sizes come
	 * before paints because the paints take their text size and stroke width from them.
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
		mFixedLength=dip2px(20);
	}

	private void initPaint(Context context) {
		mGrayLinePaint = new Paint();
		mGrayLinePaint.setColor(GRAY_LINE);
		mGrayTextPaint = new Paint();
		mGrayTextPaint.setAntiAlias(true);
		mGrayTextPaint.setColor(GRAY_TEXT);
		mGrayTextPaint.setTextSize(mBottomTextSize);
		mGrayTextPaint.setTextAlign(Paint.Align.CENTER);
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(mLineWidth);
		mDataTextPaint = new Paint();
		mDataTextPaint.setAntiAlias(true);
		mDataTextPaint.setColor(Color.WHITE);
		mDataTextPaint.setTextSize(mDataTextSize);
		mDataTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		clearPoints();
		calculate();
		drawBg(canvas);
	}

	public static final int	GRAY_BG		= 0xFFF4F4F4;
	public static final int	GRAY_TEXT	= 0xFF485663;
	public static final int	GRAY_LINE	= 0xFFE5E5E5;

	/**
	 * 根据百分比滑动
	 * 
	 * @param percent
	 *            0-1
	 */
	public void setScrollPercent(float percent) {
		// Values outside 0 to 1 become 0, which doScroll treats as no scroll request.
		mScrollPercent = (percent < 0 || percent > 1) ? 0 : percent;
	}

	/**
	 * 根据占比的百分比滚动
	 */
	private void doScroll() {
		// A zero percent leaves the scroll position as it is. The percent is cleared afterwards,
		// so each request scrolls once. Example: a limit of 771.4 and a percent of 0.5 give an
		// offset of 385.7, rounded to 386.
		if (0 != mScrollPercent) {
			mCurrentRightLength = mPointRightLimit * mScrollPercent;
			int x = (int) (mCurrentRightLength + 0.5f);
			scrollTo(x, 0);
		}
		mScrollPercent = 0;
	}

	/**
	 * 画血糖数据
	 * 
	 * @param canvas
	 */
	private void drawData(Canvas canvas) {
		// Color per index for the gradients; the low-series pass reuses the same array.
		int[] cs = new int[mDataLength];
		for (int i = 0; i < mDataLength; i++) {
			float x = getXfloat(i);
			xPoints.add(x);
			float y = getYfloat(mHighDatas[i]);
			yHighPoints.add(y);
			// Only readings within the scale range, 30 to 200 inclusive, get a circle.
			boolean hasPoint = (mHighDatas[i] <= mLeftData[mLeftData.length - 1] && mHighDatas[i] >= mLeftData[0]);
			if (hasPoint) {
				if (mHighDatas[i] >= mHighYUpLimit) {
					cs[i] = RED;
					mCirclePaint.setColor(RED);
				} else if (mHighDatas[i] >= mHighYDownLimit) {
					cs[i] = GREEN;
					mCirclePaint.setColor(GREEN);
				} else {
					cs[i] = ORANGE;
					mCirclePaint.setColor(ORANGE);
				}
				// The selected index gets the large radius only in the series that was tapped.
				if (mPointIndex == i && mIsHighPointClick) {
					canvas.drawCircle(x, y, mRadiusBig, mCirclePaint);
				} else {
					canvas.drawCircle(x, y, mRadius, mCirclePaint);
				}
			}
			// A segment joins neighbours only when both are in range. Its gradient runs from this
			// point's color to the next one's, so the next color is worked out here, before that
			// point's own iteration.
			if(i != mHighDatas.length-1){
				boolean hasNextPoint = (mHighDatas[i+1] <= mLeftData[mLeftData.length - 1] && mHighDatas[i+1] >= mLeftData[0]);
				if (hasNextPoint&&hasPoint) {
					float yNext = getYfloat(mHighDatas[i+1]);
					if (mHighDatas[i+1] >= mHighYUpLimit) {
						cs[i+1] = RED;
					} else if (mHighDatas[i+1] >= mHighYDownLimit) {
						cs[i+1] = GREEN;
					} else {
						cs[i+1] = ORANGE;
					}
					LinearGradient lg = new LinearGradient(x, y, getXfloat(i+1), yNext, cs[i], cs[i+1], Shader.TileMode.MIRROR);
					mLinePaint.setShader(lg);
					canvas.drawLine(x, y, getXfloat(i+1), yNext, mLinePaint);
				}
			}
		}
		// The callout is drawn after the high series and before the low series. showTemp resets
		// mPointIndex, so the low-series check below is false when a high point was selected.
		if (mPointIndex != -1&&mIsHighPointClick) {
			showTemp(canvas, mPointIndex, xPoints.get(mPointIndex), yHighPoints
					.get(mPointIndex));
		}
		for (int i = 0; i < mDataLength; i++) {
			// Reuses x from the high pass, so that pass must run first. Both series must have
			// mDataLength entries.
			float x = xPoints.get(i);
			float y = getYfloat(mLowDatas[i]);
			yLowPoints.add(y);
			boolean hasPoint = (mLowDatas[i] <= mLeftData[mLeftData.length - 1] && mLowDatas[i] >= mLeftData[0]);
			if (hasPoint) {
				if (mLowDatas[i] >= mLowYUpLimit) {
					cs[i] = RED;
					mCirclePaint.setColor(RED);
				} else if (mLowDatas[i] >= mLowYDownLimit) {
					cs[i] = GREEN;
					mCirclePaint.setColor(GREEN);
				} else {
					cs[i] = ORANGE;
					mCirclePaint.setColor(ORANGE);
				}
				if (mPointIndex == i && !mIsHighPointClick) {
					canvas.drawCircle(x, y, mRadiusBig, mCirclePaint);
				} else {
					canvas.drawCircle(x, y, mRadius, mCirclePaint);
				}
			}
			if (i != mLowDatas.length - 1) {
				boolean hasNextPoint = (mLowDatas[i+1] <= mLeftData[mLeftData.length - 1] && mLowDatas[i+1] >= mLeftData[0]);
				if (hasNextPoint&&hasPoint) {
					float yNext = getYfloat(mLowDatas[i+1]);
					if (mLowDatas[i + 1] >= mLowYUpLimit) {
						cs[i + 1] = RED;
					} else if (mLowDatas[i + 1] >= mLowYDownLimit) {
						cs[i + 1] = GREEN;
					} else {
						cs[i + 1] = ORANGE;
					}
					LinearGradient lg = new LinearGradient(x, y, xPoints.get(i + 1), yNext, cs[i], cs[i+1], Shader.TileMode.MIRROR);
					mLinePaint.setShader(lg);
					canvas.drawLine(x, y, xPoints.get(i + 1), yNext, mLinePaint);
				}
			}
		}
		if (mPointIndex != -1&&!mIsHighPointClick) {
			showTemp(canvas, mPointIndex, xPoints.get(mPointIndex), yLowPoints
					.get(mPointIndex));
		}
	}

	/**
	 * Places a reading linearly between mStartLong and mEndLong across mDays columns of width
	 * mXLength, starting at mXLeft. Example: a width of 500 gives mXLeft 500 and mXLength 100;
	 * with 7 days, a time halfway through the range gives 500 + 0.5 × 700 = 850. mEndLong must
	 * differ from mStartLong, and mTimes needs an entry for every index.
	 */
	private float getXfloat(int i) {
		long longTime = mTimes[i];
		float x = mXLeft
				+ (longTime - mStartLong) * (mXLength * mDays)
				/ ((float) (mEndLong - mStartLong));
		e("i="+i+",longTime="+longTime+",x="+x+",mStartLong="+mStartLong+",mEndLong="+mEndLong+",mWidth="+mWidth+",mXRight="+mXRight+",mXLeft="+mXLeft);
		return x;
	}

	/**
	 * Finds the first label that is not below the value. An exact match takes that label's y;
	 * otherwise y is interpolated linearly toward the label below. The result is then lifted by
	 * one row height, mYLength. Example: with rows 40 px apart, 105 lies halfway from 100 to 110,
	 * so y = y(110) + 20 − 40. Negative values and values above 200 return −1.
	 */
	private float getYfloat(float data) {
		// 按比例计算
		float y;
		if (data < 0) {
			return -1;
		}
		for (int i = 0; i < mLeftData.length; i++) {
			if (mLeftData[i] == data) {
				y = leftPoints.get(i) - mYLength;
				return y;
			} else if (mLeftData[i] > data) {
				float x = mLeftData[i] - data;
				y = leftPoints.get(i) + x
						* (leftPoints.get(i-1) - leftPoints.get(i))
						/ (mLeftData[i] - (mLeftData[i-1])) - mYLength;
				return y;
			}
		}
		return -1;
	}

	/**
	 * 显示选中点的数值和时间
	 * 
	 * @param canvas
	 */
	private void showTemp(Canvas canvas, int i, float x, float y) {
		// Red is tested before green, so a value above the upper limit, which also passes the
		// green test, gets the red background.
		boolean isRed = ((mLowDatas[i] >= mLowYUpLimit && !mIsHighPointClick) ||
				(mHighDatas[i] >= mHighYUpLimit && mIsHighPointClick));
		boolean isGreen = (mLowDatas[i] >= mLowYDownLimit && !mIsHighPointClick)||
				(mHighDatas[i] >= mHighYDownLimit && mIsHighPointClick);
		Bitmap src;
		if (isRed) {
			src = BitmapFactory.decodeResource(getResources(),
					R.drawable.son_show_bg_red);
		} else if (isGreen) {
			src = BitmapFactory.decodeResource(getResources(),
					R.drawable.son_show_bg__green);
		} else {
			src = BitmapFactory.decodeResource(getResources(),
					R.drawable.son_show_bg__orange);
		}
		// Scales the background to two thirds of 100 by 60 dp and centres it above the point, with
		// its top 1.3 bitmap heights above y.
		src = Bitmap.createScaledBitmap(src, (int) ((float) mShowWidth / 1.5f),
				(int) ((float) mShowHeight / 1.5f), true);
		float left = x - src.getWidth() / 2;
		float top = (float) (y - src.getHeight() * 1.3);
		canvas.drawBitmap(src, left, top, mDataTextPaint);
		initShowData(i);
		// The time text sits 2 × mFixedLength above the point and the value 1.3 × mFixedLength
		// above it, both inside the background.
		canvas.drawText(showTime, x, y-2*mFixedLength, mDataTextPaint);
		canvas.drawText(showText, x, (float) (y-1.3*mFixedLength), mDataTextPaint);
		// Clearing the selection means the callout appears for one draw only.
		mPointIndex=-1;
	}

	private void initShowData(int i) {
		if (mIsHighPointClick) {
			// The value comes from the tapped series; the time is mTimes[i] formatted with the
			// pattern HH:mm.
			showText=String.valueOf(mHighDatas[i])+"mmHg";
		}else{
			showText=String.valueOf(mLowDatas[i])+"mmHg";
		}
		showTime=DateUtil.getFormatDate(mTimes[i], "HH:mm");
	}

	/**
	 * 画左侧刻度值，并记录每个刻度的纵坐标
	 * 
	 * @param canvas
	 */
	private void drawBg(Canvas canvas) {
		float startX = mXLeft;
		float stopX = mXCount * mXLength + mXLeft;
		// Runs mYCount + 1 times, once per label. y decreases as i grows, so 30 sits at mYTop +
		// mYCount × mYLength and 200 at mYTop. Before data is set, mYCount is 0 and only the first
		// label is drawn.
		for (int i = 0; i < mYCount + 1; i++) {
			float startY = mYLength * (mYCount - i) + mYTop;
			leftPoints.add(startY);
			drawLeftData(startX, startY, canvas, i);
		}
	}

	private void drawLeftData(float startX, float startY, Canvas canvas, int i) {
		// Labels are centred horizontally at half of mXLeft.
		canvas.drawText(String.valueOf(mLeftData[i]), mXLeft / 2, startY,
				mGrayTextPaint);

	}

	private void calculate() {
		// Missing series, or series of unequal length, leave the previous layout values in place.
		if (mLowDatas == null || mHighDatas == null
				|| (mLowDatas.length != mHighDatas.length)) {
			return;
		}
		mDataLength = mLowDatas.length;
		mWidth = getWidth();
		mHeight = getHeight();
		// 按比例分配
		mXLeft = mWidth*1;
		mXRight = mWidth/7;
		mXLength = mWidth/5;
		mXCount = mDays;
		mXLittleLength = mXLength / mXLittleConut;
		mYTop = mHeight/20;
		mYBottom = mHeight/8;
		mYCount = mLeftData.length - 1;
		mYLength = (mHeight - mYTop - mYBottom) / (mYCount);
		// Scroll distance that brings the right margin after the last column to the view's right
		// edge. Example: a width of 500 and 7 days give 500 + 71.4 + 700 − 500 = 771.4.
		mPointRightLimit = mXLeft + mXRight + mXLength * mXCount - mWidth;

	}

	/**
	 * 得到点击的区域x和y
	 * 
	 * @param moveX
	 * @param moveY
	 */
	private int getClickPoint(float moveX, float moveY) {
		// Low points are tested first, so a tap within reach of both a low and a high point
		// selects the low one. The hit area is a circle of radius mFixedLength, and squared
		// distances are compared so no square root is needed.
		for (int i = 0; i < mLowDatas.length; i++) {
			// Empty lists mean no drawData pass has run since the last clear, so nothing can be
			// hit.
			if (xPoints.size() == 0 || yLowPoints.size() == 0) {
				return -1;
			}
			// 距离是否在圆内
			float distance = (float) Math.pow(
					(xPoints.get(i)-moveX-mCurrentRightLength), 2)
					+ (float) Math.pow(yLowPoints.get(i) - moveY, 2);
			if (distance <= (float) Math.pow(mFixedLength, 2)) {
				//点中的是低点
				mIsHighPointClick=false;
				return i;
			}
		}
		for (int i = 0; i < mHighDatas.length; i++) {
			if (xPoints.size() == 0 || yHighPoints.size() == 0) {
				return -1;
			}
			// 距离是否在圆内
			float distance = (float) Math.pow(
					xPoints.get(i)-moveX-mCurrentRightLength, 2)
					+ (float) Math.pow(yHighPoints.get(i) - moveY, 2);
			if (distance <= (float) Math.pow(mFixedLength, 2)) {
				//点中的是高点
				mIsHighPointClick=true;
				return i;
			}
		}
		return -1;
	}

	/**
	 * 设置时间
	 * 
	 * @param times
	 */
	public void setTimes(long[] times, long endLong, long startLong) {
		// Note the argument order: the end time comes before the start time.
		mTimes = times;
		mStartLong = startLong;
		mEndLong = endLong;
	}
	
	/**
	 * 底部显示文字
	 * 
	 * @param mBottomData
	 */
	public void setBottomData(String[] mBottomData) {
		this.mBottomData = mBottomData;
	}

	/**
	 * 设置血糖数据，按占多少天的比例显示
	 * 
	 * @param lowData
	 * @param highData
	 * @param days
	 */
	public void setData(int[] lowData, int[] highData, int days) {
		// Arrays are stored as given. Resetting mCurrentRightLength keeps hit testing in step with
		// the scroll reset above.
		mLowDatas = lowData;
		mHighDatas = highData;
		mDays = days;
		invalidate();
		// 默认滑动到最左边
		scrollTo(0, 0);
		mCurrentRightLength = 0;
	}

	/**
	 * 清除点的坐标
	 */
	private void clearPoints() {
		// Runs at the start of every draw, so the lists hold only the current pass's coordinates.
		xPoints.clear();
		yLowPoints.clear();
		yHighPoints.clear();
		leftPoints.clear();
	}

	private void e(String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 5 dp at density 2.75 gives
	 * 13.75 + 0.5, so 14 px.
	 */
	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px, with the same rounding.
	 */
	private int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
