package com.cymevex.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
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

public class WeekFragment extends BaseFragment {
	private static final String TAG = WeekFragment.class.getSimpleName();
	private HistogramView weekHisView;
	private ArrayList<RateBean> rates = new ArrayList<RateBean>();
	private HealthRateAdapter weekAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rem_heart_week, null);
		weekHisView = (HistogramView) view.findViewById(R.id.health_his_view);
		initData();
		return view;
	}

	private void initData() {
		weekAdapter = new HealthRateAdapter(getActivity(), rates, 2);
		weekHisView.setAdapter(weekAdapter);
		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", PreferenceUtil.getParentID(getActivity()));
		map.put("start_time", DateUtil.dateToLong("yyyy-MM-dd", DateUtil.getMondayOfThisWeek()) + "");
		map.put("end_time", DateUtil.dateToLong("yyyy-MM-dd", DateUtil.getSundayOfThisWeek()) + 86400000L - 1L + "");
		HttpClientUtil.addVolComm(getActivity(), map);
		HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/heart_rate/get.do", map,
				weekListener, errorListener, TAG);
	}

	Response.Listener<String> weekListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			if (getActivity() == null) {
				return;
			}
			try {
				JSONObject obj = new JSONObject(response);
				String retCode = obj.getString("ret_code");
				if ("0".equals(retCode)) {
					JSONArray arr = obj.getJSONArray("rates");
					rates.clear();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject ob = arr.getJSONObject(i);
						String rate = ob.getString("rate");
						if (!TextUtils.isEmpty(rate)) {
							long t = DateUtil.dateToLong("yyyy-MM-dd HH:mm:ss", ob.getString("time"));
							RateBean bean = new RateBean();
							bean.setTime(DateUtil.longToWeek(t));
							bean.setMinute(DateUtil.longToDate("yyyy-MM-dd HH:mm", t));
							bean.setAverRate(Integer.parseInt(rate));
							bean.setPercentage(Float.parseFloat(rate));
							rates.add(bean);
						}
					}
					weekAdapter.notifyDataSetChanged();
				} else if ("1".equals(retCode)) {
					Toast.makeText(getActivity(), isLogin() ? "服务器异常"
							: getActivity().getResources().getString(R.string.unlogin), Toast.LENGTH_SHORT).show();
				} else if ("100".equals(retCode)) {
					if (mProcessBusy != null) {
						mProcessBusy.processReturn100(retCode);
					}
				} else {
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
