/*
 * Shows blood pressure readings either as a graph over a seven-day window or as a table of
 * records, toggled by the title bar's right button. On creation it broadcasts a REFRESH_RED action
 * tagged with blood_pressure, then shows the graph first. displayChange switches between the two
 * views using mRightFlag, which records which view the next toggle will show. The graph path fills
 * shared arrays in initTime and passes them to both graph views in drawGraph, so initTime must run
 * before drawGraph. The table path fills the adapter with fixed sample rows.
 */
package com.cymevex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.BloodPressureAdapter;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.customview.PressureTestGraphView;
import com.cymevex.app.customview.PressureTestLeftGraphView;
import com.cymevex.app.data.BloodPressureBean;
import com.cymevex.app.utils.DateUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;

public class BloodPressureActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * True means the graph is showing and the next toggle switches to the table. It starts false,
	 * so the first displayChange shows the graph.
	 */
	private Boolean mRightFlag = false;

	private PressureTestGraphView mGraphView;

	/**
	 * One slot per minute of the window, parallel by index to mHighDatas and mLowDatas.
	 */
	private long[] mShowTimes;

	private long mEndLong;

	private long mStartLong;

	private int mDays;

	private int[] mHighDatas;

	private int[] mLowDatas;

	private String[] mBottomData;

	private PressureTestLeftGraphView mLeftGraphView;

	private String end_time;

	private String start_time;
	
	private ImageView mLeftIv,mRightIv;
	
	private RelativeLayout mGraph;
	
	private LinearLayout mThreeColor;
	
	private DropDownRefreshListView mTableLv;
	
	private BloodPressureAdapter mBloodAdapter;
	
	private TextView mRemind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pressure_test_graph);
		Intent intent = new Intent();
		intent.putExtra("redFunction", "blood_pressure");
		intent.setAction("REFRESH_RED");
		sendBroadcast(intent);
		findView();
		setTitleText(R.string.blood_title_name);
		setRightTitleBg(R.drawable.son_top_to_record);
		displayChange();
	}

	private void findView() {
		mGraphView = (PressureTestGraphView) findViewById(R.id.act_press_test_graph_view);
		mLeftGraphView = (PressureTestLeftGraphView) findViewById(R.id.act_press_test_graph_view_left);
		mLeftIv = (ImageView) findViewById(R.id.pressure_clickchange_leftiv);
		mRightIv = (ImageView) findViewById(R.id.pressure_clickchange_rightiv);
		mThreeColor = (LinearLayout) findViewById(R.id.pressure_three_color);
		mGraph = (RelativeLayout) findViewById(R.id.pressure_graph);
		mRemind = (TextView) findViewById(R.id.pressure_remind);
		mTableLv = (DropDownRefreshListView) findViewById(R.id.pressrue_lv);
		mBloodAdapter = new BloodPressureAdapter(mContext);
		mTableLv.setAdapter(mBloodAdapter);
		mLeftIv.setOnClickListener(this);
		mRightIv.setOnClickListener(this);
	}

	/**
	 * 血压测量记录界面
	 * 
	 */
	private void initTable() {
		// Row 0 carries the column headings and the other 14 rows repeat one fixed sample reading,
		// giving 15 rows in all.
		ArrayList<BloodPressureBean> bloodlist = new ArrayList<BloodPressureBean>();
		BloodPressureBean bloodbean;
		for (int i = 0; i < 15; i++) {
			bloodbean = new BloodPressureBean();
			if (i == 0) {
				bloodbean.setDiffer("压差");
				bloodbean.setHigh("高压");
				bloodbean.setLow("低压");
				bloodbean.setTime("测量时间");
				bloodlist.add(bloodbean);
			}else{
				bloodbean.setDiffer("45");
				bloodbean.setHigh("135");
				bloodbean.setLow("65");
				bloodbean.setTime("2016年6月22日 22:22");
				bloodlist.add(bloodbean);
			}
		}
		mBloodAdapter.setList(bloodlist);
	}

	private void drawGraph() {
		// 底部
		mGraphView.setBottomData(mBottomData);

		mGraphView.setTimes(mShowTimes, mEndLong, mStartLong);
		// Both graph views receive the same low and high arrays and day count, so the left view
		// stays in step with the main graph.
		mGraphView.setData(mLowDatas, mHighDatas, mDays);

		mLeftGraphView.setData(mLowDatas, mHighDatas, mDays);

	}

	private void displayChange() {
		if (mRightFlag) {
			// change btn background
			setRightTitleBg(R.drawable.son_top_to_graph);
			// table show and change data
			mTableLv.setVisibility(View.VISIBLE);
			mThreeColor.setVisibility(View.GONE);
			mGraph.setVisibility(View.GONE);
			mRemind.setVisibility(View.GONE);
			initTable();
			mRightFlag = false;
		} else {
			// change btn background
			setRightTitleBg(R.drawable.son_top_to_record);
			mTableLv.setVisibility(View.GONE);
			mThreeColor.setVisibility(View.VISIBLE);
			mGraph.setVisibility(View.VISIBLE);
			mRemind.setVisibility(View.VISIBLE);
			// graph show and change data
			initTime(7);
			drawGraph();
			mRightFlag = true;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_text:
			displayChange();
			break;

		case R.id.exit:
			finish();
			break;
		default:
			break;
		}

	}

	private void initTime(final int days) {
		long endLong = DateUtil.getTodayEndLong();
		// For 7 days the span is 604,800,000 ms; the trailing L makes the last multiplication
		// long.
		long startLong = endLong - days * 1000 * 60 * 60 * 24L;
		mEndLong = endLong;
		mStartLong = startLong;
		mDays = days;
		end_time = DateUtil.getFormatDate(endLong, "yyyy-MM-dd HH:mm:ss");
		start_time = DateUtil.getFormatDate(startLong, "yyyy-MM-dd HH:mm:ss");
		// One slot per minute: 7 days gives 7 × 1440 = 10,080 entries in each of the three arrays.
		int length = days * 1440;// 存放时间的数组

		mShowTimes = new long[length];
		mHighDatas = new int[length];
		mLowDatas = new int[length];

		// Only the first ten slots are set, one day apart. Even indices get high/low 140/40 and
		// odd indices 100/90; the rest stay zero.
		for (int i = 0; i < 10; i++) {
			mShowTimes[i] = startLong + i * 1000 * 60 * 60 * 24;
			if (i % 2 == 0) {
				mHighDatas[i] = 140;
				mLowDatas[i] = 40;
			} else {
				mHighDatas[i] = 100;
				mLowDatas[i] = 90;
			}
		}
		// 动态修改X轴的底部数据
		mBottomData = new String[days + 1];
		for (int i = 0; i < days + 1; i++) {
			// The x-axis gets days + 1 labels, one per day boundary. The last, at the window's
			// end, is left blank, while the others show the month/day of each day's start.
			if (i == days) {
				mBottomData[i] = "";
			} else {
				mBottomData[i] = DateUtil.getFormatDate(
						startLong + i * 1000 * 60 * 60 * 24L, "M/d");
			}
		}
	}

	private String getStr(int id) {
		return this.getResources().getString(id);
	}
}
