/*
 * Shows a pedometer screen with two swipeable pages, week and month, each with a histogram and
 * total step, distance and calorie labels. onCreate sends a broadcast, builds both pages from one
 * layout and wires the tabs and pager. It then posts two requests covering the current week and
 * the current month. The week response is parsed on a new thread and the month response on the
 * callback thread; both pass the parsed list to mHandler (what 0 or 1), which appends it to the
 * adapter's list and renders the running totals that the parsing code accumulated into fields.
 */
package com.cymevex.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseFragmentActivity;
import com.cymevex.app.adapter.HealthStepAdapter;
import com.cymevex.app.customview.HistogramView;
import com.cymevex.app.data.StepBean;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.ProcessBusyReturn100;
import com.ijiakj.child.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计步器
 */
public class PedometerActivity extends BaseFragmentActivity {

	private ViewPager recordVP;

	/**
	 * Order sets the page index: 0 is the week page and 1 the month page, which onClick,
	 * onPageSelected and GuidePageAdapter all rely on.
	 */
	private List<View> viewList;
	/**
	 * Both pages are inflated from the same layout, so the same view ids appear in each and must
	 * be looked up per page, not through the activity.
	 */
	private View weekView, monthView, dayView;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday because Calendar.SUNDAY is
	 * 1.
	 */
	public static String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private TextView weekTV, monthTV, dayTV;

	/**
	 * Index of the visible page, updated both by tab taps and by swipes.
	 */
	private int currIndex = 0;
	private HistogramView weekHisView, monthHisView, dayHisView;
	public static final int WEEKDAYS = 7;

	/**
	 * Handles responses whose ret_code is "100".
	 */
	protected ProcessBusyReturn100 mProcessBusy;

	private TextView weekStepTV, weekDisTV, weekHeatTV;
	private TextView monthStepTV, monthDisTV,monthHeatTV;
	/**
	 * Running totals added to by each parsed entry and read by mHandler when rendering; nothing
	 * here resets them, so every response adds on top of earlier ones.
	 */
	private int weekStep, monthStep, dayStep;
	private float weekDis, weekHeat, monthDis, monthHeat, dayDis, dayHeat;
	private Button backBtn;
	private TextView title_tv;
	/**
	 * These lists are held by the adapters, so mHandler appends to them in place and then notifies
	 * instead of building new adapters.
	 */
	private ArrayList<StepBean> monthSteps = new ArrayList<StepBean>();
	private ArrayList<StepBean> weekSteps = new ArrayList<StepBean>();
	private String parentId = "";
	HealthStepAdapter dayAdapter, weekAdapter, monthAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProcessBusy = new ProcessBusyReturn100(this);
        Intent intent = new Intent();
        intent.putExtra("redFunction", "step_counter");
        intent.setAction("REFRESH_RED");
        // Broadcast with action REFRESH_RED and extra redFunction=step_counter is sent every time
        // the activity is created.
        sendBroadcast(intent);
		LayoutInflater inflater = getLayoutInflater();
		// Both pages must be inflated before initView, which looks up labels inside weekView and
		// monthView.
		weekView = inflater.inflate(R.layout.health_step_pro, null);
		monthView = inflater.inflate(R.layout.health_step_pro, null);
		
		viewList = new ArrayList<View>();
		viewList.add(weekView);
		viewList.add(monthView);
		// Content view is set before initView because initView finds the pager and tabs through
		// the activity.
		setContentView(R.layout.health_step_act);
		setTitleText(R.string.pedometer);
		setLeftTitleImage(R.drawable.left_back);
		initView();
		weekTV.setOnClickListener(this);
		monthTV.setOnClickListener(this);
		weekHisView = (HistogramView) weekView.findViewById(R.id.health_his_view);
		monthHisView = (HistogramView) monthView.findViewById(R.id.health_his_view);
		recordVP.setOnPageChangeListener(pageChangeListener);
		// Offscreen limit equals the page count (2), so neither page is destroyed while switching
		// and both histograms keep their data.
		recordVP.setOffscreenPageLimit(viewList.size());
		recordVP.setAdapter(new GuidePageAdapter());
		recordVP.setOnPageChangeListener(pageChangeListener);
		recordVP.setCurrentItem(currIndex);//初始化图片下表位置
		recordVP.setOffscreenPageLimit(viewList.size());
		// Week tab is colored by hand so it matches the first page shown.
		weekTV.setTextColor(getResources().getColor(R.color.common_title_background));//初始化“周”标题颜色设置

		// Range starts come back as yyyy-MM-dd strings and are parsed to milliseconds below.
		String startWeekD = DateUtil.getMondayOfThisWeek();
		String startMonthD = DateUtil.getFirDayOfThisMonth();
		
		weekAdapter = new HealthStepAdapter(this, weekSteps, 1);
		monthAdapter = new HealthStepAdapter(this, monthSteps, 2);
		weekHisView.setAdapter(weekAdapter);
		monthHisView.setAdapter(monthAdapter);

		parentId = PreferenceUtil.getParentID(this);
		// end time is the last millisecond of the last day
		getStepData(parentId, DateUtil.dateToLong("yyyy-MM-dd", startWeekD) + "",
				DateUtil.dateToLong("yyyy-MM-dd", DateUtil.getSundayOfThisWeek())+ 86400000L- 1L+  "", 0);
		// Same range rule as the week: last day parsed to midnight T, end = T + 86,400,000 - 1.
		// The sum is computed as a long before the trailing + "" turns it into a string; code 1
		// selects monthListener.
		getStepData(parentId, DateUtil.dateToLong("yyyy-MM-dd", startMonthD) + "",
				DateUtil.dateToLong("yyyy-MM-dd", DateUtil.getLastDayOfThisMonth())+ 86400000L- 1L+ "", 1);
		
	}

	/**
	 * The month page reuses the step_week_* ids because both pages share one layout; only the
	 * caption texts differ.
	 */
	private void initView() {
		recordVP = (ViewPager) findViewById(R.id.step_record_vp);
		weekTV = (TextView) findViewById(R.id.step_week);
		monthTV = (TextView) findViewById(R.id.step_month);
		
		weekStepTV = (TextView) weekView.findViewById(R.id.step_week_step);
		weekDisTV = (TextView) weekView.findViewById(R.id.step_week_dis);
		weekHeatTV = (TextView) weekView.findViewById(R.id.step_week_heat);
		monthStepTV = (TextView) monthView.findViewById(R.id.step_week_step);
		monthDisTV = (TextView) monthView.findViewById(R.id.step_week_dis);
		monthHeatTV = (TextView) monthView.findViewById(R.id.step_week_heat);
		
		TextView weekCDistv = (TextView) weekView.findViewById(R.id.step_all_dis);
		TextView weekCStepTv = (TextView) weekView.findViewById(R.id.step_all_step);
		TextView weekCHeatTv = (TextView) weekView.findViewById(R.id.step_all_heat);
		weekCDistv.setText("全周里程");
		weekCStepTv.setText("全周步数");
		weekCHeatTv.setText("全周消耗");
		
		TextView monthCDistv = (TextView) monthView.findViewById(R.id.step_all_dis);
		TextView monthCStepTv = (TextView) monthView.findViewById(R.id.step_all_step);
		TextView monthCHeatTv = (TextView) monthView.findViewById(R.id.step_all_heat);
		monthCDistv.setText("全月里程");
		monthCStepTv.setText("全月步数");
		monthCHeatTv.setText("全月消耗");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			this.finish();
			break;
		case R.id.step_week:
			currIndex = 0;
			recordVP.setCurrentItem(currIndex);
			
			break;
		case R.id.step_month:
			currIndex = 1;
			recordVP.setCurrentItem(currIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps currIndex and the tab colors in step with the page, whether it changed by swipe or by
	 * tab tap.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			currIndex = arg0;
			switch (arg0) {
			case 0:
				weekTV.setTextColor(getResources().getColor(R.color.common_title_background));
				monthTV.setTextColor(Color.BLACK);
				break;
			case 1:
				monthTV.setTextColor(getResources().getColor(R.color.common_title_background));
				weekTV.setTextColor(Color.BLACK);
				break;
			default:
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	/**
	 * Serves the fixed views in viewList: instantiateItem adds the stored view and returns it as
	 * the page key, so isViewFromObject is an identity check, and destroyItem only detaches it,
	 * leaving it in the list for reuse.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(viewList.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(viewList.get(arg1));
			return viewList.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		/**
		 * Default position is POSITION_UNCHANGED, so notifying this adapter never rebuilds the
		 * pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

	}

	/**
	 * Puts parent_id and the millisecond range in the map, passes it to HttpClientUtil.addVolComm,
	 * then posts it; code 0 routes the response to weekListener, 1 to monthListener, and any other
	 * code sends nothing. Both share errorListener.
	 */
	private void getStepData(String parent_id, String start_time, String end_time, int code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", parent_id);
		map.put("start_time", start_time);
		map.put("end_time", end_time);
		HttpClientUtil.addVolComm(PedometerActivity.this, map);
		if (code == 0) {
			HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/passometer/get.do", map, weekListener, errorListener,null);
		} else if (code == 1) {
			HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/passometer/get.do", map, monthListener, errorListener,null);
		} 
	}

	/**
	 * Rounds a decimal string to two places half-up, e.g. "12.3456" gives 12.35; BigDecimal also
	 * accepts the exponent form Float can print, such as "1.0E-4", which gives 0.00.
	 */
	private BigDecimal get2Xiaoshu(String data) {
		BigDecimal bigDecimal = new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
		return bigDecimal;
	}
	
	Response.Listener<String> weekListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// A null response is ignored with no message.
			if (response == null) {
				return;
			}
			Log.d("ygl", "result==" + response);
			try {
				final JSONObject obj = new JSONObject(response);
				String retCode = obj.getString("ret_code");
				// Only ret_code "0" carries data; obj is final so the parsing thread can read it.
				if ("0".equals(retCode)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							final ArrayList<StepBean> newSteps = new ArrayList<StepBean>();
							try {
								JSONArray arr = obj.getJSONArray("passometer");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject ob = arr.getJSONObject(i);
									StepBean bean = new StepBean();
									Log.d("ygl", "ob==" + ob);
									DateUtil.longToDate("yyyy-MM-dd", DateUtil.dateToLong(
											"yyyy-MM-dd HH:mm:ss", ob.getString("time")));
									// The entry time is parsed with the full pattern and shown as
									// a weekday name, so a Monday entry becomes WEEK[1].
									bean.setTime(PedometerActivity.DateToWeek(new Date(DateUtil.dateToLong("yyyy-MM-dd HH:mm:ss", ob.getString("time")))));
									
									bean.setDis(ob.getString("mileage"));
									bean.setHeat(ob.getString("calorie"));
									bean.setStep(ob.getString("step_number"));
									// Bar value is steps divided by 20, e.g. 5000 steps give
									// 250.0.
									bean.setPercentage(Float.parseFloat(ob.getString("step_number")) / 20f);
									newSteps.add(bean);
									weekStep = weekStep + Integer.parseInt(ob.getString("step_number"));
									weekDis = weekDis + Float.parseFloat(ob.getString("mileage"));
									weekHeat = weekHeat + Float.parseFloat(ob.getString("calorie"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Sent in finally so the handler always gets a list, partial if a
								// JSONException stopped the loop; what 0 marks week data.
								PedometerActivity.this.mHandler.obtainMessage(0, newSteps).sendToTarget();
							}
						}
					}).start();
				} else if ("1".equals(retCode)) {// 鉴权失败
					// Auth failure shows the login message only when isLogin() is false, otherwise
					// a server error message.
					if (!isLogin()) {
						Toast.makeText(PedometerActivity.this, getResources().getString(R.string.unlogin), 2000)
								.show();
					} else {
						Toast.makeText(PedometerActivity.this, "服务器异常", 2000).show();
					}
				} else if ("100".equals(retCode)) {
					mProcessBusy.processReturn100(retCode);
				} else {
					Toast.makeText(PedometerActivity.this, "请求失败", 2000).show();
				}
			} catch (JSONException e) {
				Toast.makeText(PedometerActivity.this, "请求失败", 2000).show();
			}

		}
	};
	
	/**
	 * Same flow as weekListener, but parsed on the callback thread and with dates kept as
	 * yyyy-MM-dd strings.
	 */
	Response.Listener<String> monthListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
		try {
			if (response == null) {
				return;
			}
			JSONObject obj = new JSONObject(response);
			String retCode = obj.getString("ret_code");
			if ("0".equals(retCode)) {
				ArrayList<StepBean> newSteps = new ArrayList<StepBean>();
				try {
					JSONArray arr = obj.getJSONArray("passometer");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject ob = arr.getJSONObject(i);
						StepBean bean = new StepBean();
						// Parsing with the full pattern and formatting with the date-only one
						// drops the time of day.
						String time = DateUtil.longToDate("yyyy-MM-dd", DateUtil.dateToLong("yyyy-MM-dd HH:mm:ss", ob.getString("time")));
						bean.setTime(time);
						bean.setDis(ob.getString("mileage"));
						bean.setHeat(ob.getString("calorie"));
						bean.setStep(ob.getString("step_number"));
						bean.setPercentage(Float.parseFloat(ob.getString("step_number")) / 20f);
						newSteps.add(bean);
						monthStep = monthStep + Integer.parseInt(ob.getString("step_number"));
						monthDis = monthDis + Float.parseFloat(ob.getString("mileage"));
						monthHeat = monthHeat + Float.parseFloat(ob.getString("calorie"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// what 1 marks month data for mHandler.
					PedometerActivity.this.mHandler.obtainMessage(1, newSteps).sendToTarget();
				}
			} else if ("1".equals(retCode)) {// 鉴权失败
				if (!isLogin()) {
					Toast.makeText(PedometerActivity.this, getResources().getString(R.string.unlogin), 2000).show();
				} else {
					Toast.makeText(PedometerActivity.this, "服务器异常", 2000).show();
				}
			} else if ("100".equals(retCode)) {
				mProcessBusy.processReturn100(retCode);
			} else {
				Toast.makeText(PedometerActivity.this, "请求失败", 2000).show();
			}
		} catch (JSONException e) {
			Toast.makeText(PedometerActivity.this, "请求失败", 2000).show();
		}

		}
	};

	/**
	 * Every request failure, of whatever VolleyError type, ends in the same toast.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (error instanceof NetworkError) {
			} else if (error instanceof ServerError) {
			} else if (error instanceof AuthFailureError) {
			} else if (error instanceof ParseError) {
			} else if (error instanceof NoConnectionError) {
			} else if (error instanceof TimeoutError) {
			}
			Toast.makeText(PedometerActivity.this, "错误", 2000).show();
		}
	};

	/**
	 * Created during activity construction, so messages from the parsing thread are handled on the
	 * main thread where views can be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				// Totals are divided by 1000 before rounding, e.g. weekHeat 12345.6 is shown as
				// 12.35 with the 千卡 unit.
				weekSteps.addAll((List<StepBean>) msg.obj);
				weekAdapter.notifyDataSetChanged();
				weekHeatTV.setText(get2Xiaoshu(weekHeat / 1000 + "") + "千卡");
				weekDisTV.setText(get2Xiaoshu(weekDis / 1000 + "") + "公里");
				weekStepTV.setText(weekStep + "");
				break;
			case 1:
				monthSteps.addAll((List<StepBean>) msg.obj);
				monthAdapter.notifyDataSetChanged();
				monthHeatTV.setText(get2Xiaoshu(monthHeat / 1000 + "") + "千卡");
				monthDisTV.setText(get2Xiaoshu(monthDis / 1000 + "") + "公里");
				monthStepTV.setText(monthStep + "");
				break;

			default:
				break;
			}
		}

	};
	
	/**
	 * Uses the default Calendar time zone, so the weekday follows the device zone, and the null
	 * branch guards against DAY_OF_WEEK values outside 1..7.
	 */
	public static String DateToWeek(Date datetime){    
	    Calendar cal = Calendar.getInstance(); // 获得一个日历
	    cal.setTime(datetime);
	    int weekday = cal.get(Calendar.DAY_OF_WEEK);// 获取星期
	    if(weekday<1 || weekday>7){
	        return null;
	    }
	     
	    return WEEK[weekday - 1];    
	}

}
