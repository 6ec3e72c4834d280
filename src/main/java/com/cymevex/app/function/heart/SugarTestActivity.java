/*
 * Flips one screen between a graph and a table each time the title's right button is pressed.
 * displayChange does the flip: it swaps view visibilities, changes the right button image, fills
 * the side now shown and inverts mRightFlag. On the graph side, initTime builds time, value and
 * label arrays for a 7-day window ending at the end of today. drawGraph then hands those arrays to
 * both graph views, while on the table side initTable loads fixed rows into the list adapter.
 * onCreate calls displayChange once with the flag false, so the graph appears first.
 */
package com.cymevex.app.function.heart;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.SugarTestAdapter;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.customview.SugarTestGraphView;
import com.cymevex.app.customview.SugarTestLeftGraphView;
import com.cymevex.app.data.SugarTestBean;
import com.cymevex.app.utils.DateUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;

public class SugarTestActivity extends BaseActivity implements
        View.OnClickListener {
    private SugarTestGraphView mGraphView;
    private SugarTestLeftGraphView mLeftGraphView;

    private TextView mRemind;
    private ImageView mLeftIv, mRightIv;
    private RelativeLayout mGraph;
    private DropDownRefreshListView mTableLv;
    private SugarTestAdapter mSugerAdapter;
    private LinearLayout mThreeColor;

    /**
     * Parallel to mShowTimes, with one entry per minute of the window, so 7 days gives 10080 slots
     * in each array.
     */
    private int[] mHighDatas, mLowDatas;
    private String[] mBottomData;

    private long mStartLong, mEndLong;// 开始时间和截止时间
    private int mDays;//天数
    private long[] mShowTimes;/* 显示的数据对应时间 */

    private String start_time, end_time;

    private LocalBroadcastManager lbm;

    /**
     * True means the next displayChange shows the table; false means it shows the graph.
     */
    private Boolean mRightFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sugar_test_graph);

        findView();
        setTitleText(R.string.heart_title_name);
        setRightTitleBg(R.drawable.son_top_to_record);
        displayChange();
    }

    private void findView() {
        mGraphView = (SugarTestGraphView) findViewById(R.id.act_sugar_test_graph_view);
        mLeftGraphView = (SugarTestLeftGraphView) findViewById(R.id.act_sugar_test_graph_view_left);
        mLeftIv = (ImageView) findViewById(R.id.sugar_clickchange_leftiv);
        mRightIv = (ImageView) findViewById(R.id.sugar_clickchange_rightiv);
        mThreeColor = (LinearLayout) findViewById(R.id.sugar_three_color);
        mGraph = (RelativeLayout) findViewById(R.id.sugar_graph);
        mRemind = (TextView) findViewById(R.id.sugar_remind);
        mTableLv = (DropDownRefreshListView) findViewById(R.id.sugar_lv);
        mSugerAdapter = new SugarTestAdapter(mContext);
        mTableLv.setAdapter(mSugerAdapter);
        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
    }

    private void initTable() {
        ArrayList<SugarTestBean> sugarlist = new ArrayList<SugarTestBean>();
        // Row 0 carries the column captions; rows 1 to 14 all repeat the same heart value and time
        // text.
        for (int i = 0; i < 15; i++) {
            SugarTestBean sugarbean = new SugarTestBean();
            if (i == 0) {
                sugarbean.setHeartNum("心率\n(次/每分钟)");
                sugarbean.setTime("测量时间");
                sugarlist.add(sugarbean);
            } else {
                sugarbean.setHeartNum("72");
                sugarbean.setTime("2016年6月22日 22:22");
                sugarlist.add(sugarbean);
            }
        }
        mSugerAdapter.setList(sugarlist);
    }

    /**
     * Must run after initTime, which allocates every array passed here; before that they are null.
     */
    private void drawGraph() {
        mGraphView.setBottomData(mBottomData);
        mGraphView.setTimes(mShowTimes, mEndLong, mStartLong);
        mGraphView.setData(mLowDatas, mHighDatas, mDays);
        mLeftGraphView.setData(mLowDatas, mHighDatas, mDays);
    }

    private void displayChange() {
        if (mRightFlag == true) {
            setRightTitleBg(R.drawable.son_top_to_graph);
            mTableLv.setVisibility(View.VISIBLE);
            mThreeColor.setVisibility(View.GONE);
            mGraph.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            initTable();
            mRightFlag = false;
        } else {
            setRightTitleBg(R.drawable.son_top_to_record);
            mTableLv.setVisibility(View.GONE);
            mThreeColor.setVisibility(View.VISIBLE);
            mGraph.setVisibility(View.VISIBLE);
            mRemind.setVisibility(View.VISIBLE);
            // The arrays are rebuilt from scratch each time the graph side is shown.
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
        }
    }

    /*初始化时间和数据*/
    private void initTime(int days) {

        long endLong = DateUtil.getTodayEndLong();
        // The product stays int until the final 24L, so days*3,600,000 must fit in an int (days up
        // to 596). For 7: 25,200,000 * 24 = 604,800,000 ms.
        long startLong = endLong - days * 1000 * 60 * 60 * 24L;

        mEndLong = endLong;
        mStartLong = startLong;
        mDays = days;

        end_time = DateUtil.getFormatDate(endLong, "yyyy-MM-dd HH:mm:ss");
        start_time = DateUtil.getFormatDate(startLong, "yyyy-MM-dd HH:mm:ss");

        int length = days * 1440;
        mShowTimes = new long[length];
        mHighDatas = new int[length];
        mLowDatas = new int[length];

        // Only slots 0 to 9 are filled, with times one day apart from startLong and highs
        // alternating 140 and 100. Every other slot and all of mLowDatas stay 0. days must be at
        // least 1, since days 0 makes the arrays empty and index 0 out of range.
        for (int i = 0; i < 10; i++) {
            mShowTimes[i] = startLong + i * 1000 * 60 * 60 * 24;

            if (i % 2 == 0) {
                mHighDatas[i] = 140;
            } else {
                mHighDatas[i] = 100;
            }
        }

        // One label per day plus a trailing empty entry: with days 7 there are 8 entries, indices
        // 0 to 6 formatted as M/d from startLong onward and index 7 blank.
        mBottomData = new String[days + 1];
        for (int i = 0; i < days + 1; i++) {
            if (i == days) {
                mBottomData[i] = "";
            } else {
                mBottomData[i] = DateUtil.getFormatDate(startLong + i * 1000 * 60 * 60 * 24L, "M/d");
            }
        }
    }

    private String getStr(int resId) {
        return getResources().getString(resId);
    }
}
