package com.cymevex.app.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

/**
 * 首次启动的引导页，看完后记下is_first，之后启动不再显示
 */
public class GuidePageActivity extends Activity implements View.OnClickListener {
	private static final int[] GUIDE_TEXTS = { R.string.guide_one, R.string.guide_two, R.string.guide_three };
	private Button startBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		startBtn = (Button) findViewById(R.id.guide_start);
		startBtn.setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_vp);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDE_TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = (TextView) getLayoutInflater().inflate(R.layout.item_guide_page, container, false);
				page.setText(GUIDE_TEXTS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				startBtn.setVisibility(position == GUIDE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		PreferenceUtil.setBooleanValue(this, PreferenceUtil.IS_FIRST, false);
		boolean isLogin = PreferenceUtil.getBooleanValue(this, PreferenceUtil.IS_LOGIN);
		startActivity(new Intent(this, isLogin ? MainActivity.class : EnterActivity.class));
		finish();
	}
}
