/*
 * Draws a horizontally scrollable blood-pressure chart. It has gray grid lines labelled with a
 * fixed 40–210 scale, day labels along the bottom, and two series of high and low readings shown
 * as colored dots joined by gradient lines. Callers hand in arrays through setData, setTimes and
 * setBottomData. Each onDraw empties the cached point lists, recomputes the layout from the
 * current size, draws the grid (which records each grid line's Y in leftPoints) and then the data
 * (whose Y mapping reads leftPoints), and finally applies any pending scroll. Touches either
 * scroll within mPointRightLimit or hit-test the points cached by the last draw, then redraw with
 * a value bubble over the tapped point.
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
import android.view.MotionEvent;
import android.view.View;

import com.cymevex.app.utils.DateUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;

public class PressureTestGraphView extends View{
	public final static int GRAY_BG = 0xfff4f4f4;
	public final static int RED = 0xffffa799;
	public final static int GREEN = 0xff95d982;
	public final static int ORANGE = 0xfffcd465;
	public final static int GRAY_LINE = 0xffe5e5e5;
	public final static int GRAY_TEXT = 0xff485663;
	
	private float mXLength;
	private float mYLength;
	private float mWidth;
	private float mHeight;
	private float mRadius;
	private float mRadiusBig;
	private float mYTop;
	private float mYBottom;
	private int mDataLength;
	private Paint mGrayLinePaint;
	private Paint mGrayTextPaint;
	private Paint mCirclePaint;
	private Paint mLinePaint;
	private float mXLeft;
	private float mXRight;
	private long[] mTimes;
	private int mXCount;
	private int mYCount;
	private float mLineWidth;
	private int mShowWidth;
	private int mShowHeight;
	private Context mContext;
	private float mBottomTextSize;
	private final boolean DEBUG = false;
	private float mDataTextSize;
	private Paint mDataTextPaint;
	private String tag = getClass().getSimpleName();
	private float mDownX;
	/**
	 * Largest horizontal scroll in pixels, set in calculate to how far the content runs past the
	 * view's width, and 0 when it fits.
	 */
	private float mPointRightLimit;
	/**
	 * Index of the tapped point, or -1 for none; showTemp sets it back to -1, so the bubble
	 * appears only on the redraw that follows a tap.
	 */
	private int mPointIndex = -1;
	private int mXLittleConut;
	private float mXLittleLength;
	/**
	 * Chooses which series the tapped index refers to: true for high, false for low.
	 */
	private boolean mIsHighPointClick = true;
	private float mFixedLength ;
	/**
	 * Current scroll offset, which getClickPoint adds to touch X to turn screen coordinates into
	 * content coordinates.
	 */
	private float mCurrentRightLength = 0;
	
	private ArrayList<Float> xPoints = new ArrayList<Float>();
	private ArrayList<Float> yLowPoints = new ArrayList<Float>();
	private ArrayList<Float> yHighPoints = new ArrayList<Float>();
	/**
	 * Pixel Y of each grid line, index 0 being the bottom line labelled mLeftData[0]; it is
	 * refilled by drawBg on every draw.
	 */
	private ArrayList<Float> leftPoints = new ArrayList<Float>() ;
	private String[] mBottomData = new String[]{"","","","","","",""};
	private long mStartLong;
	private long mEndLong;
	private float mDownY;
	private int[] mHighDatas;
	private int[] mLowDatas;
	private String showTime;
	private String showText;
	private int mDays;
	
	
	
	/**固定Y轴数据*/
	private int[] mLeftData = new int[]{40,50,60,70,80,90,100,110,120,130,140,150,160,170,180,190,200,210};
	/**下方文字时间数据*/
	private String[] mShowTimes = new String[]{"25:00","25:00","25:00","25:00","25:00","25:00","25:00"};
	private float mScrollPercent = 0;
	/**
	 * Color thresholds: a reading at or above an UpLimit is red, at or above the matching
	 * DownLimit green, otherwise orange.
	 */
	private float mHighYDownLimit = 110;
	private float mHighYUpLimit = 148;
	private float mLowYDownLimit =70;
	private float mLowYUpLimit =86;
	
	public PressureTestGraphView(Context context) {
		super(context);
		init(context);
	}

	public PressureTestGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PressureTestGraphView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs,defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// mXLittleLength is later set to mXLength/mXLittleConut, so mXLittleConut steps of it add
		// up to exactly one column width.
		mXLittleConut = 24*60;
		// Sizes must be converted first, because initPaint reads mLineWidth and the text sizes.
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
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The order matters: the point lists are cleared so they don't grow across frames, and
		// drawBg must fill leftPoints before drawData maps values through getYfloat.
		clearPoints();
		calculate();
		drawBg(canvas);
		drawData(canvas);
		doScroll();
	}
	/**
	 * Applies a percent from setScrollPercent once and then clears it; for example, a limit of 480
	 * px and 0.5 scroll to 240.
	 */
	private void doScroll() {
		if(0!=mScrollPercent){
			mCurrentRightLength = mPointRightLimit*mScrollPercent;
			int x = (int)(mCurrentRightLength+0.5f);
			
			scrollTo(x, 0);
		}
		mScrollPercent = 0;
	}
	/**画数据*/
	private void drawData(Canvas canvas) {
		float x;
		float y;
		float yNext;
		boolean hasPoint;
		boolean hasNextPoint;
		// One color array is shared by both series, so each entry holds the color of the series
		// being drawn at that moment.
		int[] colors = new int[mDataLength];
		for(int i = 0;i<mDataLength;i++){
			x = getXfloat(i);
			xPoints.add(x);
			y = getYfloat(mHighDatas[i]);
			yHighPoints.add(y);
			// Readings outside the grid's range still get cached coordinates, so taps can hit
			// them, but no dot is drawn and no line joins them.
			hasPoint = mHighDatas[i] <= mLeftData[mLeftData.length-1] && mHighDatas[i] >= mLeftData[0];
			if(hasPoint){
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
				if(mPointIndex==i&&mIsHighPointClick){
					canvas.drawCircle(x, y, mRadiusBig, mCirclePaint);
				}else{
					canvas.drawCircle(x, y, mRadius, mCirclePaint);
				}
			}	
			// The last point has no successor to draw a line to.
			if(i==mHighDatas.length-1){
				continue;
			}
			hasNextPoint = mHighDatas[i+1] <= mLeftData[mLeftData.length-1] && mHighDatas[i+1] >= mLeftData[0];
			if(hasNextPoint&&hasPoint){
				yNext = getYfloat(mHighDatas[i+1]);
				if(mHighDatas[i+1] >= mHighYUpLimit){
					colors[i+1] = RED;
				}else if(mHighDatas[i+1] >= mHighYDownLimit){
					colors[i+1] = GREEN;
				}else{
					colors[i+1] = ORANGE;
				}
				// The line fades from this point's threshold color to the next point's color.
				LinearGradient lg = new LinearGradient(x,y,getXfloat(i+1),yNext,colors[i],colors[i+1],Shader.TileMode.MIRROR);
				mLinePaint.setShader(lg);
				canvas.drawLine(x, y, getXfloat(i+1), yNext, mLinePaint);
			}
		}
		//显示选中的高压点数值
		if(mPointIndex!=-1&&mIsHighPointClick){
			// The high-series bubble is drawn before the low dots, so low dots painted later can
			// overlap it.
			showTemp(canvas,mPointIndex,xPoints.get(mPointIndex),yHighPoints.get(mPointIndex));
		}
		for(int i = 0;i<mDataLength;i++){
			x = xPoints.get(i);
			y = getYfloat(mLowDatas[i]);
			yLowPoints.add(y);
			hasPoint = mLowDatas[i] <= mLeftData[mLeftData.length-1] && mLowDatas[i] >= mLeftData[0];
			if(hasPoint){
				if(mLowDatas[i] >= mLowYUpLimit){
					colors[i] = RED;
					mCirclePaint.setColor(RED);
				}else if(mLowDatas[i] >= mLowYDownLimit){
					colors[i] = GREEN;
					mCirclePaint.setColor(GREEN);
				}else{
					colors[i] = ORANGE;
					mCirclePaint.setColor(ORANGE);
				}
				if(mPointIndex==i&&!mIsHighPointClick){
					canvas.drawCircle(x, y, mRadiusBig, mCirclePaint);
				}else{
					canvas.drawCircle(x, y, mRadius, mCirclePaint);
				}
			}	
			if(i==mLowDatas.length-1){
				continue;
			}
			hasNextPoint = mLowDatas[i+1] <= mLeftData[mLeftData.length-1] && mLowDatas[i+1] >= mLeftData[0];

			if(hasNextPoint&&hasPoint){
				yNext = getYfloat(mLowDatas[i+1]);
				if(mLowDatas[i+1] >= mLowYUpLimit){
					colors[i+1] = RED;
				}else if(mLowDatas[i+1] >= mLowYDownLimit){
					colors[i+1] = GREEN;
				}else{
					colors[i+1] = ORANGE;
				}
				LinearGradient lg = new LinearGradient(x,y,xPoints.get(i+1),yNext,colors[i],colors[i+1],Shader.TileMode.MIRROR);
				mLinePaint.setShader(lg);
				canvas.drawLine(x, y, xPoints.get(i+1), yNext, mLinePaint);
			}
		}
		if(mPointIndex!=-1&&!mIsHighPointClick){
			showTemp(canvas,mPointIndex,xPoints.get(mPointIndex),yLowPoints.get(mPointIndex));
		}
	}
	private float getXfloat(int i) {
		long longTime = mTimes[i];
		// Maps a timestamp linearly onto mDays columns: mStartLong falls on mXLeft and mEndLong on
		// mXLeft+mDays*mXLength. With columns 140 px wide, 7 days and a time halfway through, x =
		// mXLeft+490.
		float x = (longTime-mStartLong)*(mXLength*mDays)/(mEndLong-mStartLong)+mXLeft;
		e("i="+i+",longTime="+longTime+",x="+x+",mStartLong="+mStartLong+",mEndLong="+mEndLong+",mWidth="+mWidth+",mXRight="+mXRight+",mXLeft="+mXLeft);
		return x;
	}

	/**
	 * Interpolates linearly between the two grid values around the reading, then lifts the result
	 * by one row (mYLength). For 125, j=9 (130): the offset is 5 of 10, so the result is halfway
	 * between leftPoints[8] and leftPoints[9]. Values below the first grid value are extrapolated
	 * from the first two lines, and values above the last return -1.
	 */
	private float getYfloat(float i) {
		int temp;
		float offsetThrush;
		float offsetHalf;
		float result;
		if(i<0){
			return -1;
		}
		for(int j = 0;j<mLeftData.length;j++){
			temp = mLeftData[j];
			if(temp==i){
				return leftPoints.get(j)-mYLength;
			}else if(temp>i){
				if(j==0){
					j = 1;
					temp = mLeftData[j];
				}
				offsetThrush = temp-i;
				offsetHalf = (leftPoints.get(j-1)-leftPoints.get(j))*offsetThrush/(mLeftData[j]-mLeftData[j-1]);
				result = leftPoints.get(j)+offsetHalf;
				return result-mYLength;
			}
		}
		return -1;
	}
	/**画选中点的血压提示框*/
	private void showTemp(Canvas canvas, int i, float x, float y) {
		Bitmap bitmap;
		boolean isRed ;
		boolean isGreen ;
		isRed = (mLowDatas[i] >= mLowYUpLimit && !mIsHighPointClick) || (mHighDatas[i] >= mHighYUpLimit&&mIsHighPointClick);
		isGreen = (mLowDatas[i] >= mLowYDownLimit && !mIsHighPointClick) || (mHighDatas[i] >= mHighYDownLimit && mIsHighPointClick);
		if(isRed){
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.son_show_bg_red);
		}else if(isGreen){
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.son_show_bg__green);
		}else{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.son_show_bg__orange);
		}
		bitmap = Bitmap.createScaledBitmap(bitmap, (int)(mShowWidth/1.5f), (int)(mShowHeight/1.5f), true);
		float left = x-bitmap.getWidth()/2;
		float top = (float) (y-bitmap.getHeight()*1.3);
		canvas.drawBitmap(bitmap, left, top, mDataTextPaint);
		initShowData(i);
		canvas.drawText(showTime, x, y-mFixedLength*2, mDataTextPaint);
		canvas.drawText(showText, x, (float)(y-mFixedLength*1.3), mDataTextPaint);
		mPointIndex =-1;
	}
	private void initShowData(int i) {
		if(mIsHighPointClick){
			showText = String.valueOf(mHighDatas[i])+"mmHg";
		}else{
			showText = String.valueOf(mLowDatas[i])+"mmHg";
		}
		// The time shown is the reading's own timestamp from mTimes, at the same index.
		showTime = DateUtil.getFormatDate(mTimes[i], "HH:mm");
	}
	/**画背景框*/
	private void drawBg(Canvas canvas) {
		float startX = mXLeft;
		// Grid lines span every day column, so with more than a few days they run past the right
		// edge and are reached by scrolling.
		float stopX = mXCount*mXLength+mXLeft;
		float startY;
		float stopY;
		for(int i = 0;i<mYCount+1;i++){
			startY = mYTop+mYLength*(mYCount-i);
			stopY = startY;
			leftPoints.add(startY);
			drawLeftData(startX, startY, canvas, i);
			canvas.drawLine(startX, startY, stopX, stopY, mGrayLinePaint);
		}
		for(int i = 0;i<mDays;i++){
			// Centers day label i in column i, so mBottomData needs at least mDays entries.
			float x = mXLittleLength*i*mXLittleConut+mXLeft+mXLength/2.0f;
			float y = mHeight-mYBottom/2.0f;
			canvas.drawText(mBottomData[i], x, y, mGrayTextPaint);
			float yLine = mHeight-mYBottom;
			float hLine = mYLength/4.0f;
			canvas.drawLine(x, yLine, x, yLine-hLine, mGrayLinePaint);
		}
		
	}
	 
	
	/**画左边Y轴数据*/
	private void  drawLeftData(float startX,float startY,Canvas canvas,int i) {
		// The label for grid line i comes from mLeftData[i], which matches leftPoints' bottom-up
		// order.
		int start = mLeftData[i];
		canvas.drawText(String.valueOf(start), mXLeft/2.0f, startY, mGrayTextPaint);
	}
	private void calculate() {
		// Low and high must be non-null and the same length, or the sizes from the last layout
		// stay in use and no data is drawn.
		if(mLowDatas==null||mHighDatas==null||mLowDatas.length!=mHighDatas.length){
			mDataLength = 0;
			return;
		}
		mDataLength = mLowDatas.length;
		
		mWidth = getWidth();
		mHeight = getHeight();
		// For a width of 700: margins 100, column 140; with 7 days the content is 100+100+980 =
		// 1180 px, so the scroll limit is 480.
		mXLeft = mWidth/7.0f;
		mXRight = mWidth/7.0f;
		mXLength = mWidth/5.0f;
		mXCount = mDays;
		mXLittleLength = mXLength/mXLittleConut;
		mYTop = mHeight/15.0f;
		mYBottom = mHeight/8.0f;
		mYCount = mLeftData.length-1;
		mYLength = (mHeight-mYTop-mYBottom)/mYCount;
		mPointRightLimit = Math.max(0, mXLeft + mXRight + mXLength*mXCount-mWidth);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float moveX;
		float moveY;
		int currentScrollPointX;
		int currentScrollPointY;
		int action = event.getAction();
		e("调用了onTouchEvent");
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			moveX = event.getX();
			moveY = event.getY();
			// Lifting a finger hit-tests the release position and redraws only when it lands on a
			// point.
			mPointIndex = getClickPoint(moveX,moveY);
			if(mPointIndex>-1){
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			moveY = event.getY();
			// Distance moved since the last anchor, rounded; a positive value means a drag to the
			// left, which scrolls the content right.
			currentScrollPointX = (int) (mDownX-moveX+0.5f);
			currentScrollPointY = (int) (mDownY-moveY+0.5f);
			// Only a mostly horizontal move longer than mFixedLength scrolls; anything smaller is
			// treated as a tap on a point.
			if(Math.abs(currentScrollPointX)>Math.abs(currentScrollPointY)&&Math.abs(currentScrollPointX)>mFixedLength){//滑动
				int scrollX = getScrollX();
				// Clamps the scroll to the range 0 to mPointRightLimit and keeps
				// mCurrentRightLength in step for hit testing.
				if(scrollX+currentScrollPointX<0){
					mCurrentRightLength = 0;
					scrollTo(0, 0);
				}else if(scrollX+currentScrollPointX>mPointRightLimit){
					mCurrentRightLength = mPointRightLimit;
					scrollTo((int)mPointRightLimit, 0);
				}else{
					mCurrentRightLength = scrollX+currentScrollPointX;
					scrollBy(currentScrollPointX, 0);
				}
				// Moving the anchor makes each later move scroll by the distance covered since
				// this event, not since the finger went down.
				mDownX = moveX;
				mDownY = moveY;
			}else{//点击
				e("点击显示温度:moveX="+moveX+",moveY="+moveY);
				mPointIndex = getClickPoint(moveX, moveY);
				e("点击显示温度mPointIndex:"+mPointIndex);
				if(mPointIndex>-1){
					invalidate();
				}
			}
			break;
		}
		return true;
	}
	/**
	 * 获得点击到点的位置
	 */
	private int getClickPoint(float moveX, float moveY) {
		float x2;
		float y2;
		float r2;
		if(mLowDatas==null){
			return -1;
		}
		// A touch hits a point within mFixedLength of it in content coordinates. The low series is
		// tested first, so where points overlap the low one wins.
		for(int i = 0;i<mLowDatas.length;i++){
			// Empty lists mean no frame has been drawn with data yet.
			if(xPoints.size()==0||yLowPoints.size()==0){
				return -1;
			}
			x2 = (float)Math.pow(xPoints.get(i)-moveX-mCurrentRightLength,2);
			y2 = (float)Math.pow(yLowPoints.get(i)-moveY,2);
			r2 = (float)Math.pow(mFixedLength, 2);
			if(x2+y2>r2){
				continue;
			}
			mIsHighPointClick = false;
			return i;
		}
		for(int i = 0;i<mHighDatas.length;i++){
			if(xPoints.size()==0||yHighPoints.size()==0){
				return -1;
			}
			x2 = (float)Math.pow(xPoints.get(i)-moveX-mCurrentRightLength,2);
			y2 = (float)Math.pow(yHighPoints.get(i)-moveY,2);
			r2 = (float)Math.pow(mFixedLength, 2);
			if(x2+y2>r2){
				continue;
			}
			mIsHighPointClick = true;
			return i;
		}
		return -1;
	}
	public void setTimes(long[] times,long endLong,long startLong) {
		this.mTimes = times;
		this.mStartLong = startLong;
		this.mEndLong = endLong;
	}
	public void setBottomData(String[] bottomData){
		this.mBottomData = bottomData;
	}
	/**
	 * low and high must be the same length and mTimes at least that long, otherwise calculate
	 * skips the data or getXfloat indexes past mTimes. Scrolling restarts at the left edge.
	 */
	public void setData(int[] low,int[] high,int days){
		this.mLowDatas = low;
		this.mHighDatas = high;
		this.mDays = days;
		invalidate();
		scrollTo(0, 0);
		mCurrentRightLength = 0;
	}
	/**
	 * Values outside 0–1 clear any pending scroll; a valid value takes effect on the next onDraw.
	 */
	public void setScrollPercent(float f){
		if(f<0||f>1){
			mScrollPercent = 0;
			return;
		}
		this.mScrollPercent = f;
	}
	private void clearPoints() {
		xPoints.clear();
		yLowPoints.clear();
		yHighPoints.clear();
		leftPoints.clear();
	}
	/**
	 * Writes to the error log only when DEBUG is true.
	 */
	private void e(String string) {
		if(DEBUG){
			Log.e(tag, string);
		}
	}
	/**
	 * Rounds to the nearest pixel, for example 5 dp at density 1.5 gives 7.5+0.5, which becomes 8.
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
