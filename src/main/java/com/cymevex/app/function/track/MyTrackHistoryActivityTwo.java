/*
 * Replays one day of a device's location track on an AMap map. clickDate is called from onResume
 * and as a calendar callback. It builds the day's start and end times and posts them to the
 * server. Gson parses the returned tracks into PointVo objects, and addPlayPoints draws them as a
 * blue polyline with a marker on the first point. TrackPlayTask walks the points on a background
 * thread, moving the marker and publishing each index to the PlayPosition callback, which updates
 * the time, speed, play button, seek bar and a reverse-geocoded address. TrackPlayVo holds the
 * shared play state; clearing its playStatus flag is how pause, a new date and onDestroy stop the
 * loop.
 */
package com.cymevex.app.function.track;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cymevex.app.adapter.CalendarViewAdapter;
import com.cymevex.app.bean.CustomDateBean;
import com.cymevex.app.bean.DeviceLoactionBean;
import com.cymevex.app.customview.CalendarCardView;
import com.cymevex.app.dialog.ProgressDialogView;
import com.cymevex.app.framework.GlobalInit;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.CalendarDateUtil;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTrackHistoryActivityTwo extends BaseAMapActivity implements SeekBar.OnSeekBarChangeListener,
		CalendarCardView.OnCellClickListener {
	private static final String TAG = MyTrackHistoryActivityTwo.class
			.getSimpleName();

	private Button exit, title_right_text;
	private TextView title;

	private ArrayList<DeviceLoactionBean> dBeans;

	/**
	 * Points of the loaded day in play order. Each request assigns a new list rather than clearing
	 * this one, so a task still running keeps the list it was started with.
	 */
	private ArrayList<PointVo> pointVosArrayList;
	/**
	 * Playback state (flag, index, speed level, delay, marker, line, projection, screen size) read
	 * and written by both the UI thread and TrackPlayTask's background thread.
	 */
	private TrackPlayVo trackPlayVo;
	// 进度条播放速度
	private ImageButton trackplay_slow_imgbtn, trackplay_play_imgbtn, trackplay_quick_imgbtn;
	private SeekBar trackplay_seekbar;
	private TextView trackplay_time_tv, trackplay_speed_tv, trackplay_address_tv;
	private GeocodeSearch trackPlayGeocoderSearch;
	/**
	 * Receives each played index and the play flag; the instance built in initValues updates the
	 * labels, play button and seek bar.
	 */
	PlayPosition mPlayPosition;

	// startCal//////////////////////////////////////////////////
	private CalendarViewAdapter<CalendarCardView> adapter;
	private CalendarCardView[] mShowViews;
	private ImageButton preImgBtn, nextImgBtn;
	private TextView monthText;
	private ViewPager mViewPager;
	/**
	 * Last selected pager page; it starts on the same page setViewPager selects, so the first
	 * swipe is compared against the right value.
	 */
	private int mCurrentIndex = 498;
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	private LinearLayout showCalendar;

	// endCal////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_trackplay);
		// Views first, then values, then listeners: initListeners registers on buttons found in
		// initViews and on the geocoder created in initValues.
		initViews();
		initValues();
		initListeners();

	}

	/**
	 * The three calendar card views are reused across pages, so page p is drawn by view p % 3, and
	 * that view holds the date now shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The shown day's track is loaded only while the list is empty, so returning to the activity
		// does not load it twice.
		if (pointVosArrayList.size() == 0)
			clickDate(adapter.getAllItems()[mViewPager.getCurrentItem() % 3].getMyShowDate());
	}

	@Override
	public void onDestroy() {
		// Ends the playback loop so the background task does not outlive the activity.
		trackPlayVo.playStatus = false;
		super.onDestroy();
	}

	@Override
	public void initViews() {
		super.initViews();

		exit = (Button) findViewById(R.id.exit);
		Drawable drawable = getResources().getDrawable(R.drawable.left_back);
		// Growing the bounds by 6 px on each axis draws the back arrow slightly larger than its
		// intrinsic size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth() + 6,
				drawable.getMinimumHeight() + 6);
		exit.setCompoundDrawables(drawable, null, null, null);
		exit.setVisibility(View.VISIBLE);
		exit.setOnClickListener(this);
		title_right_text = (Button) findViewById(R.id.title_right_text);
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setBackgroundResource(R.drawable.rili);
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) title_right_text
				.getLayoutParams();
		GlobalInit global = GlobalInit.getInstance(this);
		rl.width = global.dip2px(26);
		rl.height = global.dip2px(26);
		title_right_text.setLayoutParams(rl);
		title_right_text.setOnClickListener(this);
		title = (TextView) findViewById(org.platform.R.id.title);
		title.setText(R.string.track_replay);

		trackplay_play_imgbtn = (ImageButton) findViewById(R.id.trackplay_play_imgbtn);
		trackplay_slow_imgbtn = (ImageButton) findViewById(R.id.trackplay_slow_imgbtn);
		trackplay_quick_imgbtn = (ImageButton) findViewById(R.id.trackplay_quick_imgbtn);
		trackplay_seekbar = (SeekBar) findViewById(R.id.trackplay_seekbar);
		trackplay_time_tv = (TextView) findViewById(R.id.trackplay_time_tv);
		trackplay_speed_tv = (TextView) findViewById(R.id.trackplay_speed_tv);
		trackplay_address_tv = (TextView) findViewById(R.id.trackplay_address_tv);

		// startCal////////////////////////////////////////////////////////////
		mViewPager = (ViewPager) findViewById(R.id.vp_calendar);
		preImgBtn = (ImageButton) this.findViewById(R.id.btnPreMonth);
		nextImgBtn = (ImageButton) this.findViewById(R.id.btnNextMonth);
		monthText = (TextView) this.findViewById(R.id.tvCurrentMonth);
		preImgBtn.setOnClickListener(this);
		nextImgBtn.setOnClickListener(this);
		monthText.setOnClickListener(this);

		showCalendar = (LinearLayout) this.findViewById(R.id.showCalendar);
		// The calendar starts hidden. The title's right button toggles it, and while it is hidden
		// the arrow buttons step the shown date by one day instead of paging.
		showCalendar.setVisibility(View.GONE);

		CalendarCardView[] views = new CalendarCardView[3];
		for (int i = 0; i < 3; i++) {
			views[i] = new CalendarCardView(this, this);
		}
		adapter = new CalendarViewAdapter<CalendarCardView>(views);
		setViewPager();

		// endCal//////////////////////////////////////////////////////////////

	}

	@Override
	public void initValues() {
		super.initValues();

		pointVosArrayList = new ArrayList<PointVo>();

		trackPlayVo = new TrackPlayVo();
		trackPlayGeocoderSearch = new GeocodeSearch(this);
		mPlayPosition = new PlayPosition() {

			@Override
			public void onPlayPosition(int position, boolean playStatus) {
				Log.d("test", "position:" + position + ",size:"
						+ pointVosArrayList.size());

				Log.d("test",
						"进度条状态："
								+ (position / (pointVosArrayList.size() + 0.0)) * 100);

				getAddress(pointVosArrayList.get(position).Latitude,
						pointVosArrayList.get(position).Longitude);
				trackplay_time_tv
						.setText(pointVosArrayList.get(position).LocationTime);
				trackplay_speed_tv
						.setText(pointVosArrayList.get(position).Speed + "km/h");
				trackplay_play_imgbtn
						.setImageResource(playStatus ? R.drawable.trackplay_pause_selector
								: R.drawable.trackplay_play_selector);
				// The ends are pinned because position / size never reaches 1: with 13 points, the
				// last index 12 would give (int)(12 / 13.0 × 100) = 92 instead of 100.
				if (position == 0) {
					trackplay_seekbar.setProgress(0);
				} else if (position == pointVosArrayList.size() - 1) {
					trackplay_seekbar.setProgress(100);
				} else {
					trackplay_seekbar
							.setProgress((int) ((position / (pointVosArrayList
									.size() + 0.0)) * 100));
				}

			}
		};
	}

	@Override
	public void initListeners() {
		super.initListeners();

		trackplay_play_imgbtn.setOnClickListener(this);
		trackplay_slow_imgbtn.setOnClickListener(this);
		trackplay_quick_imgbtn.setOnClickListener(this);
		trackplay_seekbar.setOnSeekBarChangeListener(this);

		trackPlayGeocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.trackplay_play_imgbtn:
			// One button toggles between pause and play, deciding by the shared flag.
			if (isPlay()) {
				pause();
			} else {
				play();
			}
			break;
		case R.id.trackplay_slow_imgbtn:
			decSpeed();
			break;
		case R.id.trackplay_quick_imgbtn:
			addSpeed();
			break;
		// startCal/////////////////////////////
		case R.id.btnPreMonth:
			// Hidden calendar: the current card moves one day back. Open calendar: the pager moves
			// one page back, which reaches updateCalendarView through the page listener.
			mShowViews = adapter.getAllItems();
			if (showCalendar.getVisibility() == View.GONE) {
				CustomDateBean date = mShowViews[mViewPager.getCurrentItem()
						% 3].getMyShowDate();
				mShowViews[mViewPager.getCurrentItem() % 3]
						.setMyShowDate(date.getPreDay());
			} else {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			}
			break;
		case R.id.btnNextMonth:
			// Same as the previous button, but one day or one page forward.
			mShowViews = adapter.getAllItems();
			if (showCalendar.getVisibility() == View.GONE) {
				CustomDateBean date = mShowViews[mViewPager.getCurrentItem()
						% 3].getMyShowDate();
				mShowViews[mViewPager.getCurrentItem() % 3]
						.setMyShowDate(date.getNextDay());
			} else {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			}
			break;
		// endCal//////////////////////////////////
		case R.id.title_right_text:
			showCalendar.setVisibility(showCalendar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			break;

		case R.id.exit:
			this.finish();
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Maps the 0–100 progress back to an index by scaling with size / 100. With 13 points,
		// progress 50 gives (int)(50 × 0.13) = 6. At 100 the index equals the size, so the task
		// ends at once on the last point. A running loop picks up the new index on its next round;
		// a stopped one is restarted here.
		trackPlayVo.playPosition = (int) ((trackplay_seekbar.getProgress()) * (pointVosArrayList
				.size() / 100.0));

		if (!trackPlayVo.playStatus) {
			play();
		}
	}

	/**
	 * Sample points in the same JSON shape the server's tracks array is parsed from, for use by
	 * trackPlayTest.
	 */
	String pointDataTest = "[{\"Longitude\":113.864486,\"Latitude\":22.638524,\"Mileages\":88.0,\"Speed\":78.0,\"LocationTime\":\"2014-12-13 19:09:08\",\"Direction\":180},"
			+ "{\"Longitude\":113.864632,\"Latitude\":22.636954,\"Mileages\":88.0,\"Speed\":98.0,\"LocationTime\":\"2014-12-13 19:09:08\",\"Direction\":120},"
			+ "{\"Longitude\":113.864951,\"Latitude\":22.635776,\"Mileages\":88.0,\"Speed\":66.0,\"LocationTime\":\"2014-12-13 19:09:38\",\"Direction\":180},"
			+ "{\"Longitude\":113.864502,\"Latitude\":22.63006,\"Mileages\":88.0,\"Speed\":66.0,\"LocationTime\":\"2014-12-13 19:10:08\",\"Direction\":270},"
			+ "{\"Longitude\":113.863643,\"Latitude\":22.625541,\"Mileages\":88.0,\"Speed\":89.0,\"LocationTime\":\"2014-12-13 19:10:38\",\"Direction\":180},"
			+ "{\"Longitude\":113.863006,\"Latitude\":22.623383,\"Mileages\":88.0,\"Speed\":87.0,\"LocationTime\":\"2014-12-13 19:11:08\",\"Direction\":89},"
			+ "{\"Longitude\":113.860691,\"Latitude\":22.614774,\"Mileages\":88.0,\"Speed\":98.0,\"LocationTime\":\"2014-12-13 19:11:38\",\"Direction\":180},"
			+ "{\"Longitude\":113.86114,\"Latitude\":22.61332,\"Mileages\":88.0,\"Speed\":77.0,\"LocationTime\":\"2014-12-13 19:12:08\",\"Direction\":20},"
			+ "{\"Longitude\":113.861658,\"Latitude\":22.61163,\"Mileages\":88.0,\"Speed\":98.0,\"LocationTime\":\"2014-12-13 19:12:38\",\"Direction\":85},"
			+ "{\"Longitude\":113.866173,\"Latitude\":22.606569,\"Mileages\":88.0,\"Speed\":86.0,\"LocationTime\":\"2014-12-13 19:13:08\",\"Direction\":180},"
			+ "{\"Longitude\":113.867889,\"Latitude\":22.604839,\"Mileages\":88.0,\"Speed\":86.0,\"LocationTime\":\"2014-12-13 19:13:38\",\"Direction\":90},"
			+ "{\"Longitude\":113.869495,\"Latitude\":22.603227,\"Mileages\":88.0,\"Speed\":86.0,\"LocationTime\":\"2014-12-13 19:14:08\",\"Direction\":180},"
			+ "{\"Longitude\":113.8694951,\"Latitude\":22.6032271,\"Mileages\":88.0,\"Speed\":88.0,\"LocationTime\":\"2014-12-13 19:16:08\",\"Direction\":80}]";

	/**
	 * 设置测试数据
	 */
	private void trackPlayTest() {
		Gson gson = new Gson();

		pointVosArrayList = gson.fromJson(pointDataTest,
				new TypeToken<ArrayList<PointVo>>() {
				}.getType());

		for (PointVo pointVo : pointVosArrayList) {
			Log.d("test",
					"NO:" + pointVosArrayList.indexOf(pointVo) + ">>原始数据："
							+ pointVo.toString());
		}

		addPlayPoints(pointVosArrayList);

	}

	/**
	 * 开始回放
	 */
	private void play() {
		// An empty day gets a toast and no task.
		if (pointVosArrayList.size() == 0) {
			Toast.makeText(this, "当天没有轨迹", Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before the task starts, because its loop runs only while the flag is true.
		trackPlayVo.playStatus = true;

		new TrackPlayTask().execute(pointVosArrayList);

	}

	/**
	 * Plays from the shared index, one point per delay, until the flag is cleared, the task is
	 * cancelled or the list is passed. It returns "complete" or "cancel" to onPostExecute.
	 */
	class TrackPlayTask extends
			AsyncTask<ArrayList<PointVo>, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The delay comes from the speed level. Level 0 gives 2000 ms, each level removes 200
			// ms, and level 9 gives 200 ms.
			trackPlayVo.drawPointSleep = 2000 - trackPlayVo.playSpeed * 200;
		}

		@Override
		protected String doInBackground(ArrayList<PointVo>... param) {

			// A replay started on the last point restarts from the first. Any other index, such as
			// one left by a pause or a seek, is resumed.
			trackPlayVo.playPosition = trackPlayVo.playPosition == param[0]
					.size() - 1 ? 0 : trackPlayVo.playPosition;
			while (trackPlayVo.playStatus) {

				if (isCancelled()) {
					return "cancel";
				}

				if (trackPlayVo.playPosition < param[0].size()) {
					// The index is published before the marker moves and then advanced, so the
					// next round takes the following point.
					publishProgress(trackPlayVo.playPosition);
					drawPoint(param[0].get(trackPlayVo.playPosition).Latitude,
							param[0].get(trackPlayVo.playPosition).Longitude);
					trackPlayVo.playPosition++;

					try {
						// The delay is read every round, so speed changes take effect on the next
						// point without a new task.
						Thread.sleep(trackPlayVo.drawPointSleep);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					// Past the end, the index is parked on the last point. The final callback then
					// shows that point, and the next play restarts from zero through the check at
					// the top.
					trackPlayVo.playPosition = param[0].size() - 1;
					trackPlayVo.playStatus = false;
					return "complete";
				}
			}

			return "cancel";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values[0]);

			if (mPlayPosition != null) {
				mPlayPosition.onPlayPosition(values[0],
						trackPlayVo.playStatus);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A finished run reports once more, with the flag now false, so the button returns to
			// the play icon and the bar sits at the last point.
			if (result.equals("complete")) {
				if (mPlayPosition != null) {
					mPlayPosition.onPlayPosition(trackPlayVo.playPosition,
							trackPlayVo.playStatus);
				}
			}
		}

	}

	/**
	 * 暂停回放
	 */
	private void pause() {
		// Clearing the flag ends the task's loop after its current sleep. The callback is called
		// here directly so the button shows the play icon at once.
		trackPlayVo.playStatus = false;

		if (mPlayPosition != null) {
			mPlayPosition.onPlayPosition(trackPlayVo.playPosition,
					trackPlayVo.playStatus);
		}
	}

	/**
	 * 判断状态
	 * 
	 * @return
	 */
	private boolean isPlay() {
		return trackPlayVo.playStatus;
	}

	protected interface PlayPosition {
		void onPlayPosition(int position, boolean playStatus);
	}

	/**
	 * Replaces the callback set in initValues, which is the one that updates the labels and seek
	 * bar.
	 */
	protected void setOnPlayPositionListener(PlayPosition playPosition) {
		mPlayPosition = playPosition;
	}

	/**
	 * 增加要回放的点
	 * 
	 * @param points
	 */
	private void addPlayPoints(ArrayList<PointVo> points) {

		// Projection, line options, screen size and marker are made once and reused.
		// getTracksFromServer nulls the marker and line after aMap.clear(), so a new day gets new
		// ones.
		if (trackPlayVo.projection == null) {
			trackPlayVo.projection = aMap.getProjection();
		}

		if (trackPlayVo.normalLine == null) {
			trackPlayVo.normalLine = new PolylineOptions().color(Color.BLUE)
					.width(5);
		}

		// Screen size is kept for drawPoint's check of whether the marker is still on screen.
		if (trackPlayVo.screenWidth == 0) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			trackPlayVo.screenWidth = metric.widthPixels;
			trackPlayVo.screenHeight = metric.heightPixels;
		}

		// The list must not be empty here; the server path checks its size first. A new marker is
		// placed on the first point, and the camera jumps there at zoom 12.
		if (trackPlayVo.playMarker == null) {
			trackPlayVo.playMarker = aMap.addMarker(new MarkerOptions());
			drawPoint(points.get(0).Latitude, points.get(0).Longitude);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					points.get(0).Latitude, points.get(0).Longitude), 12));
		}

		for (PointVo pointVo : points) {
			trackPlayVo.normalLine.add(new LatLng(pointVo.Latitude,
					pointVo.Longitude));
		}

		// All points of the list go into one polyline added to the map.
		aMap.addPolyline(trackPlayVo.normalLine);
	}

	/**
	 * 加速
	 */
	private void addSpeed() {

		// Speed levels run from 0 to 9. At 9 the delay is 2000 − 9 × 200 = 200 ms, the shortest.
		if (trackPlayVo.playSpeed >= 9) {
			Toast.makeText(this, "已经是最大速度了", Toast.LENGTH_SHORT).show();
		} else {
			trackPlayVo.playSpeed += 1;
			trackPlayVo.drawPointSleep = 2000 - trackPlayVo.playSpeed * 200;
		}
	}

	/**
	 * 减速
	 */
	private void decSpeed() {

		// At level 0 the delay is the full 2000 ms, the longest.
		if (trackPlayVo.playSpeed <= 0) {
			Toast.makeText(this, "已经是最小速度了", Toast.LENGTH_SHORT).show();
		} else {
			trackPlayVo.playSpeed -= 1;
			trackPlayVo.drawPointSleep = 2000 - trackPlayVo.playSpeed * 200;
		}
	}

	/**
	 * 画点
	 * 
	 * @param lat
	 * @param lng
	 */
	private void drawPoint(double lat, double lng) {

		LatLng latlng = new LatLng(lat, lng);
		trackPlayVo.playMarker.setPosition(latlng);
		trackPlayVo.playMarker
				.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.trackplay_mark_ic));

		// The point is converted with the projection saved in addPlayPoints. If it falls outside
		// the saved screen width or height, the camera pans to it and keeps its zoom.
		Point screempoint = trackPlayVo.projection.toScreenLocation(latlng);
		if (screempoint.x < 0 || screempoint.x > trackPlayVo.screenWidth
				|| screempoint.y < 0
				|| screempoint.y > trackPlayVo.screenHeight) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(latlng));
		}

	}

	public void getAddress(double latitude, double longitude) {
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude,
				longitude), 200, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系偏移
		// The result arrives later in onRegeocodeSearched, which initListeners registered on this
		// geocoder, so the address can trail the time and speed labels.
		trackPlayGeocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		super.onRegeocodeSearched(result, rCode);
		// Code 0 fills the address or shows a no-address text. Code 27 shows a network hint. Code
		// 32 and every other code are only logged, leaving the previous address on screen.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();
				trackplay_address_tv.setText(addressName);

			} else {
				trackplay_address_tv.setText("无地址信息");
			}
		} else if (rCode == 27) {
			trackplay_address_tv.setText("地址搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			Log.d("test", "key验证无效！");
		} else {
			Log.d("test", "未知错误，请稍后重试!错误码为:" + rCode);
		}
	}

	// startCal//////////////////////////////////////////////////
	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	private void setViewPager() {
		mViewPager.setAdapter(adapter);
		// Starting far from page zero leaves room to swipe back. mCurrentIndex starts on the same
		// page so the first direction is measured correctly.
		mViewPager.setCurrentItem(498);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Direction is measured first because updateCalendarView reads it and then resets
				// it.
				measureDirection(position);
				updateCalendarView(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 计算方向
	 * 
	 * @param arg0
	 */
	private void measureDirection(int arg0) {

		// A higher page than the last one is a right slide and a lower one is a left slide. The
		// same page leaves the direction unchanged.
		if (arg0 > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (arg0 < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrentIndex = arg0;
	}

	/**
	 * 更新日历视图
	 * 
	 * @param arg0
	 */
	private void updateCalendarView(int arg0) {
		mShowViews = adapter.getAllItems();

		if (mDirection == SildeDirection.RIGHT) {
			// The card now on the selected page shifts its dates. With three views, page 499 uses
			// view 499 % 3 = 1.
			mShowViews[arg0 % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[arg0 % mShowViews.length].leftSlide();
		}
		mDirection = SildeDirection.NO_SILDE;
	}

	@Override
	public void clickDate(CustomDateBean date) {
		isPlay();
		// The current day shows the today text; any other day shows year, month and day with their
		// unit strings.
		if (CalendarDateUtil.isCurrentMonth(date)
				&& (date.getDay() == CalendarDateUtil.getCurrentMonthDay())) {
			monthText.setText(R.string.today);
		} else {
			monthText.setText(date.getYear() + getString(R.string.year)
					+ date.month + getString(R.string.month) + date.getDay()
					+ getString(R.string.day));
		}
		Calendar startTimes = Calendar.getInstance();

		// Calendar months are zero-based, hence the -1. Seconds and milliseconds are set
		// explicitly so the window covers the whole day.
		startTimes.set(date.getYear(), date.getMonth() - 1, date.getDay(), 0, 0);
		startTimes.set(Calendar.SECOND, 0);
		startTimes.set(Calendar.MILLISECOND, 0);
		long start = startTimes.getTimeInMillis();

		startTimes.set(date.getYear(), date.getMonth() - 1, date.getDay(), 23,
				59);
		startTimes.set(Calendar.SECOND, 59);
		startTimes.set(Calendar.MILLISECOND, 999);
		long end = startTimes.getTimeInMillis();
		showCalendar.setVisibility(View.GONE);
		// Both ends are formatted as text here, and getTracksFromServer turns them back into
		// timestamps.
		getTracksFromServer(DateUtil.longToDate("yyyy-MM-dd HH:mm:ss", start),
				DateUtil.longToDate("yyyy-MM-dd HH:mm:ss", end));

	}

	/**
	 * Called from changeDate while the month label is still empty; it hides the calendar but sends
	 * no request.
	 */
	private void getTodayTracks(CustomDateBean date) {
		Calendar now = Calendar.getInstance();
		long s = now.getTimeInMillis();

		now.set(date.getYear(), date.getMonth() - 1, date.getDay(), 0, 0);

		long e = now.getTimeInMillis();

		showCalendar.setVisibility(View.GONE);

	}

	/**
	 * Non-null only while a dialog is open. showProgress opens no second dialog, and closeProgress
	 * dismisses the dialog and resets this field.
	 */
	private ProgressDialogView progress = null;

	/**
	 * A single Toast reused by showMessage.
	 */
	Toast toast = null;

	private void getTracksFromServer(String startTime, String endTime) {

		// Without a connection, checkInternet has already shown a message, so this only closes any
		// open dialog and leaves the current map and points as they are.
		if (!checkInternet()) {
			closeProgress();
			return;
		}

		showProgress(getString(R.string.searching_his_track));

		// Playback stops before the map is cleared, so the task no longer draws on the old marker.
		trackPlayVo.playStatus = false;
		trackplay_play_imgbtn.setImageResource(R.drawable.trackplay_play_selector);
		aMap.removecache(); // 刷新地图、清除缓存
		aMap.clear();
		// Until the response arrives, the list is empty, so play shows the no-track toast.
		pointVosArrayList = new ArrayList<PointVo>();

		if (dBeans != null) {
			dBeans.clear();
		}
		String id = PreferenceUtil.getId(MyTrackHistoryActivityTwo.this);
		String parent_id = PreferenceUtil
				.getParentID(MyTrackHistoryActivityTwo.this);

		Map<String, String> map = new HashMap<String, String>();
		final String format = "yyyy-MM-dd HH:mm:ss";
		// The server takes the day window as timestamps converted from the formatted strings.
		String start_time = DateUtil.date2TimeStamp(startTime, format);
		String end_time = DateUtil.date2TimeStamp(endTime, format);
		map.put("id", id);
		map.put("parent_id", parent_id);
		map.put("user_type", "1");
		map.put("starttime", start_time);
		map.put("endtime", end_time);

		Log.i("获取轨迹时需要的参数：", "\n id == " + id + "\n parent_id == " + parent_id
				+ "\n starttime == " + startTime + "\n endtime == " + endTime);

		HttpClientUtil.addVolComm(MyTrackHistoryActivityTwo.this, map);
		HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/message/gps/track", map,
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						closeProgress();
						try {
							JSONObject obj = new JSONObject(result);
							// A nonzero ret_code shows the server's ret_msg and leaves the list
							// empty.
							if (obj.getInt("ret_code") != 0) {
								showMessage(obj.getString("ret_msg"));
								return;
							}
							// Gson maps the tracks array into PointVo objects by field name, as in
							// trackPlayTest.
							pointVosArrayList = new Gson().fromJson(obj.getJSONArray("tracks").toString(),
									new TypeToken<ArrayList<PointVo>>() {
									}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
							showMessage(getString(R.string.network_error));
							return;
						}
						// aMap.clear() removed the old marker and line
						trackPlayVo.playMarker = null;
						trackPlayVo.normalLine = null;
						// The index is reset so the new day plays from its first point.
						trackPlayVo.playPosition = 0;
						// An empty day draws nothing.
						if (pointVosArrayList.size() > 0)
							addPlayPoints(pointVosArrayList);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeProgress();
						// A network failure closes the dialog and leaves the list empty.
						showMessage(getString(R.string.network_error));
					}
				}, TAG);
	}

	@Override
	public void changeDate(CustomDateBean date) {
		// An empty label means no date has been shown yet, so it becomes today. Otherwise the
		// label follows the date as in clickDate, without loading tracks.
		if (monthText.getText().toString().equals("")) {

			monthText.setText(R.string.today);

			getTodayTracks(date);

		} else {
			if (CalendarDateUtil.isCurrentMonth(date)
					&& (date.getDay() == CalendarDateUtil.getCurrentMonthDay())) {
				monthText.setText(R.string.today);
			} else {
				monthText.setText(date.getYear() + getString(R.string.year)
						+ date.month + getString(R.string.month)
						+ date.getDay() + getString(R.string.day));
			}
		}

	}

	// endCal////////////////////////////////////////////////////

	/**
	 * 检查网络连接
	 * 
	 * @return boolean
	 */
	public boolean checkInternet() {

		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// With no active network, getActiveNetworkInfo returns null, hence the null check before
		// isConnected.
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (null != info && info.isConnected()) {
			result = true;
		} else {
			showMessage("不能连接到网络，请检查网络是否打开");
		}
		return result;
	}

	public void showProgress(String msg) {
		if (progress == null) {
			progress = new ProgressDialogView(MyTrackHistoryActivityTwo.this,
					msg);
			progress.show();
		}
	}

	public void closeProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	public void showMessage(String msg) {
		// The Toast is created once, and later messages replace its text, so quick messages do not
		// queue up behind each other.
		if (toast == null) {
			toast = Toast.makeText(MyTrackHistoryActivityTwo.this, msg,
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.setText(msg);
			toast.show();
		}
	}

}
