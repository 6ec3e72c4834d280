/*
 * Loads heart-rate readings for the current calendar month and draws them in a histogram.
 * onCreateView inflates the layout and calls initData, which binds a HealthRateAdapter over the
 * rates list and posts a request from the month's first day to the end of its last day. On
 * success, monthListener rebuilds rates inside a Runnable posted to the histogram view, then
 * notifies the adapter. Other return codes and Volley errors end in toast messages. The rates list
 * is mutated only inside that posted Runnable.
 */
package com.cymevex.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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

public class MonthFragment extends BaseFragment
{

    private static final String TAG = MonthFragment.class.getSimpleName();

    private HistogramView monthHisView;

    private HealthRateAdapter monthAdapter;

    /**
     * The list handed to the adapter; it is cleared and refilled in place, so the adapter's
     * reference stays valid.
     */
    private ArrayList<RateBean> rates = new ArrayList<RateBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflated with a null parent, so layout parameters on the XML root are not applied.
        View view = inflater.inflate(R.layout.rem_heart_month, null);
        monthHisView = (HistogramView) view.findViewById(R.id.health_his_view);
        initData();
        return view;
    }

    private void initData()
    {

        String firstDayOfMonth = DateUtil.getFirDayOfThisMonth();
        monthAdapter = new HealthRateAdapter(getActivity(), rates, 3);
        monthHisView.setAdapter(monthAdapter);
        String parentId = PreferenceUtil.getParentID(getActivity());
        // The end bound adds 24 * 3600 * 1000 - 1 = 86,399,999 ms to the parsed last day, landing
        // one millisecond before the next day begins. Both bounds are sent as decimal millisecond
        // strings.
        getRateData(parentId, DateUtil.dateToLong("yyyy-MM-dd", firstDayOfMonth) + "",
                (DateUtil.dateToLong("yyyy-MM-dd", DateUtil.getLastDayOfThisMonth()) + 24 * 3600 * 1000 - 1) + "", 2);

    }

    /**
     * The map is passed through HttpClientUtil.addVolComm before posting; results arrive on
     * monthListener or errorListener, with TAG as the request tag.
     */
    private void getRateData(String parent_id, String start_time, String end_time, int flag)
    {

        Map<String, String> map = new HashMap<String, String>();
        map.put("parent_id", parent_id);
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        HttpClientUtil.addVolComm(getActivity(), map);
        HttpClientUtil.httpPostForNormal("http://api.example:8090/yunTP/api/heart_rate/get.do", map, monthListener,
                errorListener, TAG);
    }

    Response.Listener<String> monthListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String result)
        {
            // A response can arrive after the fragment detaches; getActivity is then null, and the
            // toasts and resources used below would fail.
            if (getActivity() == null)
            {
                return;
            }
            try
            {
                if (result != null)
                {
                    JSONObject obj = new JSONObject(result);
                    // ret_code is compared as a string: "0" means success, "1" shows a login or
                    // server message, "100" is delegated, and anything else shows a generic
                    // failure. A missing ret_code throws JSONException, which the outer catch
                    // swallows silently.
                    String retCode = obj.getString("ret_code");
                    if ("0".equals(retCode))
                    {
                        // The list change and adapter notification run through post, so they
                        // happen on the histogram view's UI thread.
                        monthHisView.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                try
                                {
                                    // Clearing first means the list holds only this response's
                                    // readings.
                                    rates.clear();
                                    JSONArray arr = obj.getJSONArray("rates");
                                    for (int i = 0; i < arr.length(); i++)
                                    {
                                        JSONObject rateObj = arr.getJSONObject(i);
                                        RateBean bean = new RateBean();
                                        // Entries with an empty rate string are skipped; for
                                        // example, rates with "72" and "" yield one bean.
                                        if (!TextUtils.isEmpty(rateObj.getString("rate")))
                                        {

                                            // The "yyyy-MM-dd HH:mm:ss" time is reformatted twice:
                                            // to day-and-minute for setMinute and to day only for
                                            // setTime.
                                            String time1 = DateUtil.longToDate("yyyy-MM-dd HH:mm",
                                                    DateUtil.dateToLong("yyyy-MM-dd HH:mm:ss", rateObj.getString("time")));
                                            String time = DateUtil.longToDate("yyyy-MM-dd",
                                                    DateUtil.dateToLong("yyyy-MM-dd HH:mm:ss", rateObj.getString("time")));
                                            bean.setTime(time);
                                            bean.setMinute(time1);
                                            // The same rate string becomes both an int and a
                                            // float, so "72" gives 72 and 72.0f. A value such as
                                            // "72.5" throws NumberFormatException at parseInt,
                                            // which the JSONException handlers do not catch.
                                            bean.setAverRate(Integer.parseInt(rateObj.getString("rate")));
                                            bean.setPercentage(Float.parseFloat(rateObj.getString("rate")));
                                            rates.add(bean);
                                        }
                                    }
                                    monthAdapter.notifyDataSetChanged();
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    else if ("1".equals(retCode))
                    {
                        // isLogin decides between the not-logged-in string resource and the server
                        // message.
                        if (!isLogin())
                        {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.unlogin),
                                    2000).show();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "服务器异常", 2000).show();
                        }
                    }
                    else if ("100".equals(retCode))
                    {
                        // mProcessBusy is checked for null before code "100" is handed to it.
                        if (mProcessBusy != null)
                        {
                            mProcessBusy.processReturn100(retCode);
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "请求失败", 2000).show();
                    }
                }
            }
            catch (JSONException e)
            {
            }
        }

    };

    Response.ErrorListener errorListener = new Response.ErrorListener()
    {

        @Override
        public void onErrorResponse(VolleyError error)
        {

            if (error instanceof NetworkError)
            {
            }
            else if (error instanceof ServerError)
            {
            }
            else if (error instanceof AuthFailureError)
            {
            }
            else if (error instanceof ParseError)
            {
            }
            else if (error instanceof NoConnectionError)
            {
            }
            else if (error instanceof TimeoutError)
            {
            }
            // Every error type ends in the same toast, shown only while the fragment is attached.
            if (getActivity() != null)
            {
                Toast.makeText(getActivity(), "请求失败", 2000).show();
            }
        }
    };
}
