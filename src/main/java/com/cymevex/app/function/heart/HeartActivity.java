/*
 * Shows heart-rate history under three tabs backed by day, week and month fragments.
 * FragmentTabAdapter switches these fragments inside the tab_content container as the tabs_rg
 * radio group changes. On creation the screen also sends a REFRESH_RED broadcast tagged with
 * redFunction 4 and clears the heart_red_point preference. Separately, three text labels recolor
 * on click so that the chosen one turns orange. The title's back button may reopen MainActivity
 * before closing this screen.
 */
package com.cymevex.app.function.heart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landenia.app.base.BaseFragment;
import com.landenia.app.base.BaseFragmentActivity;
import com.cymevex.app.adapter.FragmentTabAdapter;
import com.cymevex.app.adapter.HealthRateAdapter;
import com.cymevex.app.customview.HistogramView;
import com.cymevex.app.data.RateBean;
import com.cymevex.app.framework.GlobalInit;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.ui.fragment.DayFragment;
import com.cymevex.app.ui.fragment.MonthFragment;
import com.cymevex.app.ui.fragment.WeekFragment;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.List;

public class HeartActivity extends BaseFragmentActivity {

    private RadioGroup rgs;
    private TextView monthTV, weekTV, dayTV;
    private TextView title;
    private Button title_btn;

    private HistogramView dayHisView;

    private HealthRateAdapter dayAdapter;
    private RateBean[] dayDatas = new RateBean[24];

    /**
     * The order of the adds in onCreate (day, week, month) is the order handed to
     * FragmentTabAdapter together with the radio group.
     */
    public List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_rate_main);
        GlobalInit.getInstance(this);
        // The broadcast goes out on every onCreate, including when the activity is recreated after
        // a configuration change.
        Intent intent = new Intent();
        intent.putExtra("redFunction", "4");
        intent.setAction("REFRESH_RED");
        sendBroadcast(intent);
        findView();
        setLeftTitleImage(R.drawable.left_back);
        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        fragments.add(new DayFragment());
        fragments.add(new WeekFragment());
        fragments.add(new MonthFragment());
        setTitleText(R.string.heart_beat_test);
        // The extra checked-change listener below has an empty body, so tab switching depends on
        // the adapter alone.
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
            }
        });
        PreferenceUtil.setBooleanValue(mContext, "heart_red_point", false);
    }


    private void findView() {
        dayTV = (TextView) findViewById(R.id.tab_day);
        dayTV.setOnClickListener(this);
        // weekTV is bound to tab_month and monthTV to tab_year, so the click cases in onClick use
        // those ids for the week and month labels.
        weekTV = (TextView) findViewById(R.id.tab_month);
        weekTV.setOnClickListener(this);
        monthTV = (TextView) findViewById(R.id.tab_year);
        monthTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                // MainActivity is opened with currentItem 1 only when the launching intent carried
                // flag "2"; in every case this activity then finishes. A missing extra gives null,
                // which simply fails the equals check.
                String flag = getIntent().getStringExtra("flag");
                if ("2".equals(flag)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentItem", 1);
                    jumpToPage(MainActivity.class, bundle, false, 0);
                }
                finish();
                break;
            case R.id.tab_day:
                // Exactly one label gets the orange resource color; the other two are set to
                // opaque black, ARGB 0xff000000.
                dayTV.setTextColor(getResources().getColor(R.color.health_text_orange));
                weekTV.setTextColor(0xff000000);
                monthTV.setTextColor(0xff000000);
                break;
            case R.id.tab_month:
                dayTV.setTextColor(0xff000000);
                weekTV.setTextColor(getResources().getColor(R.color.health_text_orange));
                monthTV.setTextColor(0xff000000);
                break;
            case R.id.tab_year:
                dayTV.setTextColor(0xff000000);
                weekTV.setTextColor(0xff000000);
                monthTV.setTextColor(getResources().getColor(R.color.health_text_orange));
                break;
        }
    }
}
