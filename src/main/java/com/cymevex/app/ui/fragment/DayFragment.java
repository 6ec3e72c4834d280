/*
 * Loads today's heart-rate readings for the parent id stored in preferences and shows them in a
 * histogram. onCreateView inflates the layout, binds the HistogramView and calls initData, which
 * attaches the adapter and posts a request for the local day's millisecond window. dayListener
 * parses a successful reply on a worker thread, then posts the result back to the histogram's UI
 * thread. There it replaces the contents of the rates list the adapter shares. Other return codes
 * and Volley errors end in a toast or a call to mProcessBusy.
 */
package com.cymevex.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseFragment;
import com.cymevex.app.adapter.HealthRateAdapter;
import com.cymevex.app.customview.HistogramView;
import com.cymevex.app.data.RateBean;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayFragment extends BaseFragment {
	private static final String TAG = DayFragment.class.getSimpleName();
	private HistogramView dayHisView;
	/**
	 * The same list instance is handed to the adapter twice below, so it is refilled in place and
	 * never reassigned; only the UI-thread runnable in dayListener changes it.
	 */
	private ArrayList<RateBean> rates = new ArrayList<RateBean>();
	private HealthRateAdapter dayAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.rem_heart_day, null);
		findView(view);
		initData();
		return view;
	}

	private void findView(View v) {
		dayHisView = (HistogramView) v.findViewById(R.id.health_his_view);

	}

	private void initData() {
		// Today's date with the time dropped, joined with " 00:00" to give local midnight in the
		// "yyyy-MM-dd HH:mm" pattern parsed below.
		String date = DateUtil.longToDate("yyyy-MM-dd",
				System.currentTimeMillis());
		String before = date + " 00:00";
		dayAdapter = new HealthRateAdapter(getActivity(), rates, 1);
		dayAdapter.setHistograms(rates);
		dayHisView.setAdapter(dayAdapter);
		String parentId = PreferenceUtil.getParentID(getActivity());
		Log.d("ygl", "parentId==" + parentId);
		// The end is midnight plus 86,400,000 - 1 ms, the last millisecond of the same day; for
		// midnight M the window is M to M + 86,399,999.
		getRateData(
				parentId,
				DateUtil.dateToLong("yyyy-MM-dd HH:mm", before) + "",
				DateUtil.dateToLong("yyyy-MM-dd HH:mm", before) + 3600 * 24
						* 1000 - 1 + "", 0);

	}

	/**
	 * params not null and should not be empty; start_time must be a
	 * long value
	 */
	private void getRateData(String parent_id, String start_time,
			String end_time, final int code) {
		Map<String, String> map = new HashMap<String, String>();
		// Throws NumberFormatException if start_time is not a decimal long.
		long time = Long.parseLong(start_time);
		map.put("parent_id", parent_id);
		// Evaluated left to right: 1 + time is a long addition and only then becomes a string, so
		// "1000" is sent as "1001", one millisecond after midnight.
		map.put("start_time", 1 + time + "");
		map.put("end_time", end_time);
		HttpClientUtil.addVolComm(getActivity(), map);
		HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/heart_rate/get.do", map,
				dayListener, errorListener, TAG);
	}

	Response.Listener<String> dayListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			// A detached fragment drops the reply, because every branch below needs the activity
			// for toasts or resources.
			if (getActivity() == null) {
				return;
			}
			try {
				if (response != null) {
					final JSONObject obj = new JSONObject(response);

					String retcode = obj.getString("ret_code");
					if ("0".equals(retcode)) {
						// Parsing runs off the UI thread; obj is final so the runnable can capture
						// it.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									final ArrayList<RateBean> parsed = new ArrayList<RateBean>();
									JSONArray jsonArray = obj
											.getJSONArray("rates");
									for (int i = 0; i < jsonArray.length(); i++) 
									{
										JSONObject ob = jsonArray
												.getJSONObject(i);
										RateBean bean = new RateBean();
										Log.d("ygl", "ob==" + ob);
										String rate = ob.getString("rate");
										// Entries with an empty rate are skipped and never reach
										// the histogram.
										if (!TextUtils.isEmpty(rate)) {
											String time = ob.getString("time");
											// The seconds-precision timestamp is turned into a
											// long and reformatted without seconds for the bar
											// label.
											long t = DateUtil.dateToLong(
													"yyyy-MM-dd HH:mm:ss", time);
											String d = DateUtil.longToDate(
													"yyyy-MM-dd HH:mm", t);
											bean.setTime(d);
											// The same rate string is read as an int for the
											// average and as a float for the percentage, so it has
											// to be an integral number.
											bean.setAverRate(Integer
													.parseInt(ob.getString("rate")));
											bean.setPercentage(Float
													.parseFloat(ob.getString("rate")));
											parsed.add(bean);
										}
									}
									// The full list is built first and swapped in with one posted
									// runnable, so the adapter never sees a half-filled list.
									dayHisView.post(new Runnable() {

										@Override
										public void run() {
											rates.clear();
											rates.addAll(parsed);
											dayAdapter.notifyDataSetChanged();
										}
									});

								} catch (JSONException e) {
									// A JSON failure here leaves rates unchanged, since parsed is
									// only applied inside the posted runnable.
									e.printStackTrace();
								}
							}
						}).start();

					} else if ("1".equals(retcode)) {
						// For code "1" the message depends on login state: a not-logged-in string
						// resource, or a fixed server-error text.
						if (!isLogin()) {
							Toast.makeText(
									getActivity(),
									getActivity().getResources().getString(
											R.string.unlogin), 2000).show();
						} else {
							Toast.makeText(getActivity(), "服务器异常", 2000).show();
						}
					} else if ("100".equals(retcode)) {
						if (mProcessBusy != null) {
							// Code "100" is passed to mProcessBusy only when one has been set;
							// otherwise nothing is shown.
							mProcessBusy.processReturn100(retcode);
						}
					} else {
						Toast.makeText(getActivity(), "请求失败", 2000).show();
					}
				}

			} catch (JSONException e) {

			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error instanceof ServerError || error instanceof AuthFailureError
					|| error instanceof ParseError || error instanceof NetworkError
					|| error instanceof NoConnectionError) {

			} else if (error instanceof TimeoutError) {

			}
			// For every error type the same failure toast is shown, but only while attached to an
			// activity.
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "请求失败", 2000).show();
			}
		}
	};

}
