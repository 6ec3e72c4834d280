/*
 * Draws a horizontally scrollable line chart of readings against a fixed vertical scale of 40 to
 * 210 and a time axis split into day columns, and shows a value bubble over a tapped point.
 * Callers pass timestamps with setTimes, day labels with setBottomData and the readings with
 * setData, which redraws and resets scrolling. Every onDraw rebuilds the cached point lists:
 * calculate derives the layout from the view size, drawBg draws the grid and records each grid
 * line's y, drawData maps the upper readings to pixels through those y values and colors dots and
 * segments by fixed thresholds, and a pending setScrollPercent request is applied last.
 * onTouchEvent scrolls on horizontal drags and otherwise hit-tests against the point lists from
 * the last draw, setting the index the next draw highlights.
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
import android.view.MotionEvent;
import android.view.View;

import com.cymevex.app.utils.DateUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;

public class SugarTestGraphView extends View {

	private final boolean DEBUG = false;
	private String tag = getClass().getSimpleName();
	private Context mContext;

	// 数据线宽度
	private float mLineWidth;

	//正常点的半径
	private float mRadius;
	//点击后的圆半径
	private float mRadiusBig;
	
	private Paint mLinePaint;

	private Paint mCirclePaint;
	//显示数据的画笔
	private Paint mDataTextPaint;

	// 底部显示文字的画笔
	private Paint mGrayTextPaint;
	// 画背景网格的画笔
	private Paint mGrayLinePaint;

	// 各个元素所占区域宽高
	private float mWidth;
	private float mHeight;

	// y轴顶部边距
	private float mYTop;
	// y轴底部边距
	private float mYBottom;
	// y轴的每个刻度所占长度
	private float mYLength;

	// x轴开始的左边距
	private float mXLeft;
	// x轴开始的右边距
	private float mXRight;
	// x轴每一大格所占长度
	private float mXLength;

	// 考虑到毫米转换为像素后可能会有误差,用此参数固定所选择的点
	private float mFixedLength;

	/**
	 * Lower readings, index-parallel to mHighDatas; calculate draws no data unless both arrays are
	 * non-null and equally long.
	 */
	private int[] mLowDatas;
	
	/**
	 * Upper readings, the series drawData turns into dots and connecting segments.
	 */
	private int[] mHighDatas;
	
	/**
	 * One timestamp per reading, in the same unit as mStartLong and mEndLong, indexed like the
	 * data arrays.
	 */
	private long[] mTimes;

	// Y多少格
	private int mYCount;
	// X多少格
	private int mXCount;

	// x轴每一大格的数据,默认7格
	private String[] mBottomData = new String[] { "", "", "", "", "", "", "" };

	// y轴数据
	private int[] mLeftData = new int[] { 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 210 };

	private float mBottomTextSize;

	// 实际数据点,横坐标
	private ArrayList<Float> xPoints = new ArrayList<>();
	// 实际数据点,低压的纵坐标
	private ArrayList<Float> yLowPoints = new ArrayList<>();
	// 实际数据点,高压的纵坐标
	private ArrayList<Float> yHighPoints = new ArrayList<>();
	// 刻度点,纵坐标
	private ArrayList<Float> leftPoints = new ArrayList<>();

	// 第几个点被点击了
	private int mPointIndex = -1;
	// 数据文字大小
	private float mDataTextSize;
	
	/**
	 * Callout strings, filled by initShowData right before showTemp draws them.
	 */
	private String showTime;

	private String showText;

	// 显示框宽高
	private int mShowWidth;

	private int mShowHeight;

	// 数据长度
	private int mDataLength;
	
	/**
	 * Selects which series the selected point and its callout refer to; getClickPoint sets it on a
	 * hit.
	 */
	private boolean mIsHighPointClick = true;
	
	//当前滑过的距离
	private float mCurrentRightLength = 0.0f;
	//最大能滑的距离
	private float mPointRightLimit;
	
	/**
	 * Last touch position; during a horizontal drag it follows the finger so each MOVE scrolls
	 * only by the new delta.
	 */
	private float mDownX;
	private float mDownY;
    
	public static final int GRAY_BG = 0xFFF4F4F4;//背景灰色

	public static final int GRAY_LINE = 0XFFE5E5E5;//灰色

	public static final int GRAY_TEXT = 0xFF485663;//灰色
	
	public static final int GREEN = 0XFF95D982;//绿色
	
	public static final int ORANGE = 0XFFFCD465;//橙色
	
	public static final int RED = 0XFFFFA799;//红色
	
	//测量时长
	private long mStartLong;
	private long mEndLong;
	/**
	 * Number of day columns; it sets the x span, mXCount and how many bottom labels are drawn, so
	 * mBottomData needs at least this many entries.
	 */
	private int mDays;
	
	private float mXLittleLength;
	
	private String[] mShowTimes = new String[] { "25:00", "25:00", "25:00", "25:00", "25:00", "25:00", "25:00", };
	
	//滚动条占滚动距离的比例
	private float mScrollPercent = 0.0f;
	
	//上压正常值最低
	private float mHighYDownLimit = 110.0f;
	//上压正常值最高
	private float mHighYUpLimit = 148.0f;
	//下压正常值最低
	private float mLowYDownLimit = 70.0f;
	//下压正常值最高
	private float mLowYUpLimit = 86.0f;
	
	//x轴一天是多少等分
	private int mXLittleConut = 1440;

	public SugarTestGraphView(Context context) {
		super(context);
		init(context);
	}

	public SugarTestGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SugarTestGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Sizes must be set before paints, because initPaint reads mLineWidth and the text sizes.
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
		mFixedLength = dip2px(20);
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

	/**
	 * drawBg fills leftPoints, which getYfloat reads, so it has to run before drawData;
	 * clearPoints first keeps the lists from growing across frames.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		clearPoints();
		calculate();
		drawBg(canvas);
		drawData(canvas);
		//滚动
		doScroll();
	}
	
	/**
	 * 滚动
	 */
	private void doScroll(){
		// Example: with mPointRightLimit 480 and a percent of 0.5 the view scrolls to x 240; 0
		// means no request, and resetting afterwards makes each request apply once.
		if(0 != mScrollPercent){
			mCurrentRightLength = mScrollPercent * mPointRightLimit;
			int x = (int) (mCurrentRightLength + 0.5f);
			scrollTo(x, 0);
		}
		mScrollPercent = 0.0f;
	}
	
	/*
	 * 画数据
	 */
	private void drawData(Canvas canvas) {
		// Keeps each point's color so a segment's gradient can start from the color of its left
		// point.
		int[] colors = new int[mDataLength];
		for (int i = 0; i < mDataLength; i++) {
			float x = getXfloat(i);
			xPoints.add(x);
			
			float y = getYfloat(mHighDatas[i]);
			yHighPoints.add(y);
			// Only readings inside the scale, 40 to 210, get a dot or a segment.
			boolean hasPoint = (mHighDatas[i] <= mLeftData[mLeftData.length - 1] && mHighDatas[i] >= mLeftData[0]);
			
			if(hasPoint){
				//decide points' color 
				if(mHighDatas[i] >= mHighYUpLimit){
					colors[i] = RED;
					mCirclePaint.setColor(RED);
				}else if(mHighDatas[i] >= mHighYDownLimit){
					colors[i] = GREEN;
					mCirclePaint.setColor(GREEN);
				}else{
					colors[i] = ORANGE;
					mCirclePaint.setColor(ORANGE);
				}
				
				//画点
				if(mPointIndex == i && mIsHighPointClick){
					canvas.drawCircle(x, y, mRadiusBig, mCirclePaint);
				}else{
					canvas.drawCircle(x, y, mRadius, mCirclePaint);
				}
			}
			
			//画线
			if(i == mHighDatas.length -1){
				continue;
			}
			
			// A segment needs both ends on the scale; otherwise the line simply has a gap there.
			boolean hasNextPoint = (mHighDatas[i + 1] <= mLeftData[mLeftData.length - 1] && mHighDatas[i + 1] >= mLeftData[0]);
			if(!hasNextPoint || !hasPoint){
				continue;
			}
				
			float yNext = getYfloat(mHighDatas[i + 1]);
			//decide lines' color
			if(mHighDatas[i + 1] >= mHighYUpLimit){
				colors[i + 1] = RED;
			}else if(mHighDatas[i + 1] >= mHighYDownLimit){
				colors[i + 1] = GREEN;
			}else{
				colors[i + 1] = ORANGE;
			}
			
			LinearGradient lg = new LinearGradient(x, y,  getXfloat(i + 1), yNext, colors[i], colors[i + 1], Shader.TileMode.MIRROR); 
			mLinePaint.setShader(lg); 
			canvas.drawLine(x, y, getXfloat(i + 1), yNext, mLinePaint);
		}

		// Drawn after the loop so the bubble sits on top of every dot and segment.
		if(mPointIndex != -1 && mIsHighPointClick){
			showTemp(canvas, mPointIndex, xPoints.get(mPointIndex), yHighPoints.get(mPointIndex));
		}
		
		if(mPointIndex != -1 && !mIsHighPointClick){
			showTemp(canvas, mPointIndex, xPoints.get(mPointIndex), yLowPoints.get(mPointIndex));
		}
	}

	/**
	 * Maps a timestamp linearly onto the day columns; example: width 700 gives mXLeft 100 and
	 * mXLength 140, so with 3 days a time one third of the way from mStartLong to mEndLong lands
	 * at x 240. mEndLong must differ from mStartLong.
	 */
	private float getXfloat(int i) {
		long longTime = mTimes[i]; 
		float x = mXLeft + ((longTime - mStartLong) * (mXLength * mDays)) / (mEndLong - mStartLong);
		e("i="+i+",longTime="+longTime+",x="+x+",mStartLong="+mStartLong+",mEndLong="+mEndLong+",mWidth="+mWidth+
				",mXRight="+mXRight+",mXLeft="+mXLeft);
		return x;
	}
	
	/**
	 * Interpolates between grid lines in leftPoints, then raises the result by one grid step;
	 * example with mYLength 30: 55 finds 60 at index 2, f1 = 5 * 30 / 10 = 15, so y =
	 * leftPoints[2] + 15 - 30. Negative or above-210 values give -1.
	 */
	private float getYfloat(float data) {
		if(data < 0){
			return -1;
		}
		for (int i = 0; i < mLeftData.length; i++) {
			if(mLeftData[i] == data){
				return leftPoints.get(i)- mYLength;
			}else if(mLeftData[i] > data){
				// Values under 40 extrapolate from the first two grid lines, ending up below the
				// bottom line.
				if(i == 0){
					i = 1;
				}
				float f1 = (mLeftData[i] - data)*(leftPoints.get(i -1) - leftPoints.get(i))/(mLeftData[i] - mLeftData[i -1]);
				return leftPoints.get(i) + f1 - mYLength;
			}
		}
		return -1;
	}

	/**
	 * Picks the bubble image by the same thresholds as the dots, using the lower-series limits of
	 * 86 and 70 when a lower point is selected.
	 */
	private void showTemp(Canvas canvas,int i, float xCentral, float yCentral) {
		boolean isRed = (mLowDatas[i] >= mLowYUpLimit &&  !mIsHighPointClick) 
				|| (mHighDatas[i] >= mHighYUpLimit && mIsHighPointClick);
		boolean isGreen =(mLowDatas[i] >= mLowYDownLimit &&  !mIsHighPointClick) 
				|| (mHighDatas[i] >= mHighYDownLimit && mIsHighPointClick);
		//显示数据的框颜色
		Bitmap bgBmp;
		if(isRed){
			bgBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.son_show_bg_red);
		}else if(isGreen){
			bgBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.son_show_bg__green);
		}else{
			bgBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.son_show_bg__orange);
		}
		
		// Scaled to two thirds of the 100 by 60 dp box; a 40 dp tall bubble placed 52 dp above the
		// point ends 12 dp above it, enclosing the text baselines at 40 and 26 dp above.
		bgBmp = Bitmap.createScaledBitmap(bgBmp, (int)(mShowWidth / 1.5f), (int)(mShowHeight / 1.5f), true);

		float left = xCentral - bgBmp.getWidth() / 2;
		float top = (float) (yCentral - bgBmp.getHeight() * 1.3);
		canvas.drawBitmap(bgBmp, left, top, mDataTextPaint);
		
		initShowData(i);
		//画时间
		canvas.drawText(showTime, xCentral, yCentral - mFixedLength * 2, mDataTextPaint);
		//画数值
		canvas.drawText(showText, xCentral, (float) (yCentral - mFixedLength * 1.3), mDataTextPaint);
		
		// Clearing the selection means the bubble appears for one frame only and vanishes on the
		// next redraw.
		mPointIndex = -1;
	}

	private void initShowData(int i) {
		if(mIsHighPointClick){
			showText = String.valueOf(mHighDatas[i]) + "mmHg";
		}else{
			showText = String.valueOf(mLowDatas[i]) + "mmHg";
		}

		showTime = DateUtil.getFormatDate(mTimes[i], "HH:mm");
	}

	/*
	 * 画背景格子
	 */
	private void drawBg(Canvas canvas) {
		// Horizontal lines span from mXLeft across all mXCount day columns.
		float startX = mXLeft;
		float stopX = mXCount * mXLength + mXLeft;
		// 画y轴网格和数值
		float startY;
		float stopY;
		for (int i = 0; i < mYCount + 1; i++) {
			startY = mYTop + (mYCount - i) * mYLength;
			stopY = startY;
			// Index 0 is the bottom line (value 40), matching mLeftData order.
			leftPoints.add(startY);
			
			drawLeftData(startX, startY, canvas, i);
			canvas.drawLine(startX, startY, stopX, stopY, mGrayLinePaint);
		}
		
		/*
		 * 画bottom数据,实际为一时间轴
		 */
		//x轴开始的x位置
		float x;
		float y;
		//x轴开始的y轴位置
		float yLine;
		//x轴坐标点的纵坐标长度
		float hLine;
		for (int i = 0; i < mDays; i++) {
			//画数值
			x = mXLeft + mXLittleLength * i * mXLittleConut + mXLength / 2;
			y = mHeight - mYBottom / 2;
			canvas.drawText(mBottomData[i], x, y,
					mGrayTextPaint);
			//画坐标点
			yLine = mHeight - mYBottom;
			// Tick rises a quarter grid step from the bottom grid line.
			hLine = mYLength / 4;
			canvas.drawLine(x, yLine, x, yLine - hLine, mGrayLinePaint);
		}
	}
	
	/*
	 * 画左边数据
	 */
	private void drawLeftData(float startX, float startY, Canvas canvas, int i){
		// Label centered at half the left margin, with its baseline on the grid line.
		canvas.drawText(String.valueOf(mLeftData[i]), mXLeft / 2, startY,
				mGrayTextPaint);
	}
	
	/*
	 * 计算各个参数值
	 */
	private void calculate() {
		// When data is missing or the lengths differ, the previous layout values are kept and no data is drawn.
		if(null == mLowDatas || null == mHighDatas || mLowDatas.length != mHighDatas.length){
			mDataLength = 0;
			return;
		}
		
		mDataLength = mLowDatas.length;
		
		mWidth = getWidth();
		mHeight = getHeight();

		// Example width 700: margins 100 each and 140 per day; with 7 days the content is 1180
		// wide, so mPointRightLimit is 480, while 3 days give 620 and a limit of 0.
		mXLeft = mWidth / 7;
		mXRight = mWidth / 7;
		mXLength = mWidth / 5;
		mXCount = mDays;
		mXLittleLength = mXLength / mXLittleConut;
		
		// Example height 800: top 40, bottom 100, and 17 gaps give mYLength of about 38.8.
		mYTop = mHeight / 20;
		mYBottom = mHeight / 8;
		mYCount = mLeftData.length - 1;
		mYLength = (mHeight - mYTop - mYBottom) / mYCount;
		
		//最大能滑的距离
		mPointRightLimit = Math.max(0.0f, (mXLeft + mXRight + mXLength * mXCount) - mWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true below keeps MOVE and UP events coming after DOWN.
		final int action = event.getAction();
		e("调用了onTouchEvent");
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float moveX = event.getX();
			final float moveY = event.getY();
			// Positive when the finger moves left, which scrolls the content right.
			final int diffX = (int) (mDownX - moveX + 0.5f);
			final int diffY = (int) (mDownY - moveY + 0.5f);
			// Only mostly horizontal moves longer than mFixedLength scroll; smaller ones count as
			// a tap.
			if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > mFixedLength) {
				int scrollX = getScrollX();
				// Clamps the scroll offset to 0 through mPointRightLimit, keeping
				// mCurrentRightLength in step for hit tests.
				if(scrollX + diffX < 0){
					mCurrentRightLength = 0;
					scrollTo(0, 0);
				}else if(scrollX + diffX > mPointRightLimit){
					mCurrentRightLength = mPointRightLimit;
					scrollTo((int)mPointRightLimit, 0);
				}else{
					mCurrentRightLength = scrollX + diffX;
					scrollBy(diffX, 0);
				}
				mDownX = moveX;
				mDownY = moveY;
			} else {
				e("点击显示温度:moveX="+moveX+",moveY="+moveY);
				mPointIndex = getClickPoint(moveX, moveY);
				e("点击显示温度mPointIndex:"+mPointIndex);
				if (mPointIndex > -1) {
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			final float upX = event.getX();
			final float upY = event.getY();
			mPointIndex = getClickPoint(upX, upY);
			if (mPointIndex > -1) {
				invalidate();
			}
			break;
		}

		return true;
	}
	
	/**
	 * Returns the first index whose stored point lies within mFixedLength of the touch; example at
	 * density 2 the radius is 40 px, so a point 30 px right and 20 px down (900 + 400 = 1300 <=
	 * 1600) is hit.
	 */
	private int getClickPoint(float moveX, float moveY) {
		if (mLowDatas == null) {
			return -1;
		}
		for (int i = 0; i < mLowDatas.length; i++) {
			// Lists are empty before the first draw or when calculate found no data.
			if (xPoints.size() == 0 || yLowPoints.size() == 0) {
				break;
			}
			// Adds the scroll offset to the touch x, since stored points are in content
			// coordinates.
			float distance = (float) Math.pow((xPoints.get(i) - moveX - mCurrentRightLength), 2.0) + (float) Math
					.pow((yLowPoints.get(i) - moveY), 2);
			if (distance <= (float) Math.pow(mFixedLength, 2)) {
				mIsHighPointClick = false;
				return i;
			}
		}
		for (int i = 0; i < mHighDatas.length; i++) {
			if (xPoints.size() == 0 || yHighPoints.size() == 0) {
				return -1;
			}
			float distance = (float) Math.pow((xPoints.get(i) - moveX - mCurrentRightLength), 2.0) + (float) Math
					.pow((yHighPoints.get(i) - moveY), 2);
			if (distance <= (float) Math.pow(mFixedLength, 2)) {
				mIsHighPointClick = true;
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Note the order: end before start.
	 */
	public void setTimes(long[] times, long endLong ,long startLong) {
		this.mTimes = times;
		this.mStartLong = startLong;
		this.mEndLong = endLong;
	}
	
	public void setBottomData(String[] bottomData) {
		this.mBottomData = bottomData;
	}

	/**
	 * invalidate only schedules the redraw, where calculate rebuilds the layout for the new day
	 * count.
	 */
	public void setData(int[] lowDatas, int[] highDatas, int days) {
		this.mLowDatas = lowDatas;
		this.mHighDatas = highDatas;
		this.mDays = days;
		invalidate();
		scrollTo(0, 0);
		mCurrentRightLength = 0.0f;
	}
	
	/**
	 * Out-of-range values become 0, which doScroll treats as no request; nothing is redrawn here,
	 * so it takes effect on the next draw.
	 */
	public void setScrollPercent(float scrollPercent){
		this.mScrollPercent = scrollPercent < 0.0f || scrollPercent > 1.0f? 0.0f : scrollPercent;
	}

	private void clearPoints() {
		xPoints.clear();
		yLowPoints.clear();
		yHighPoints.clear();
		leftPoints.clear();
	}

	/**
	 * Discards its message, so calls to it have no effect.
	 */
	private void e(String msg) {
	}

	/**
	 * Rounds to the nearest pixel; example: density 2.75 turns 5 dp into 13.75 + 0.5, so 14.
	 */
	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
