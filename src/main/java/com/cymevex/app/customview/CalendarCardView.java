package com.cymevex.app.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.cymevex.app.bean.CustomDateBean;

import java.util.Calendar;

/**
 * One month as a grid (a row of week days, then the days from Sunday to Saturday). The shown date
 * is marked; tapping a day selects it and reports clickDate, and every change of the shown date
 * reports changeDate.
 */
public class CalendarCardView extends View {

	public interface OnCellClickListener {
		void clickDate(CustomDateBean date);

		void changeDate(CustomDateBean date);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private OnCellClickListener mListener;
	private CustomDateBean mShowDate;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarCardView(Context context, OnCellClickListener listener) {
		super(context);
		mListener = listener;
		mPaint.setTextAlign(Paint.Align.CENTER);
		Calendar c = Calendar.getInstance();
		mShowDate = new CustomDateBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		update();
	}

	public CustomDateBean getMyShowDate() {
		return mShowDate;
	}

	/** Shows and selects the given day, as if it had been tapped. */
	public void setMyShowDate(CustomDateBean date) {
		mShowDate = date;
		update();
		mListener.clickDate(date);
	}

	/** Shows the previous month. */
	public void leftSlide() {
		moveMonth(-1);
	}

	/** Shows the next month. */
	public void rightSlide() {
		moveMonth(1);
	}

	private void moveMonth(int step) {
		Calendar c = calendar(mShowDate.getYear(), mShowDate.getMonth(), 1);
		c.add(Calendar.MONTH, step);
		int day = Math.min(mShowDate.getDay(), c.getActualMaximum(Calendar.DAY_OF_MONTH));
		mShowDate = new CustomDateBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day);
		update();
	}

	private void update() {
		invalidate();
		mListener.changeDate(mShowDate);
	}

	private static Calendar calendar(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c;
	}

	/** Grid column of the month's first day, Sunday = 0. */
	private int firstColumn() {
		return calendar(mShowDate.getYear(), mShowDate.getMonth(), 1).get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f, cellH = getHeight() / 7f;
		mPaint.setTextSize(cellH / 2.5f);
		float base = -(mPaint.descent() + mPaint.ascent()) / 2;
		mPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], (i + 0.5f) * cellW, cellH / 2 + base, mPaint);
		}
		int first = firstColumn();
		int days = calendar(mShowDate.getYear(), mShowDate.getMonth(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			int cell = first + d - 1;
			float cx = (cell % 7 + 0.5f) * cellW, cy = (cell / 7 + 1.5f) * cellH;
			if (d == mShowDate.getDay()) {
				mPaint.setColor(0xff2688ed);
				canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, mPaint);
				mPaint.setColor(Color.WHITE);
			} else {
				mPaint.setColor(Color.BLACK);
			}
			canvas.drawText(String.valueOf(d), cx, cy + base, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int col = (int) (event.getX() / (getWidth() / 7f));
			int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
			int day = row * 7 + col - firstColumn() + 1;
			if (row >= 0 && col < 7 && day >= 1
					&& day <= calendar(mShowDate.getYear(), mShowDate.getMonth(), 1).getActualMaximum(Calendar.DAY_OF_MONTH)) {
				mShowDate = new CustomDateBean(mShowDate.getYear(), mShowDate.getMonth(), day);
				update();
				mListener.clickDate(mShowDate);
			}
		}
		return true;
	}
}
