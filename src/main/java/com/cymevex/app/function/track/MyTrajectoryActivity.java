/*
 * Shows the bound family member's last reported position on an AMap map and offers navigation to
 * it. When the member is bound, onCreate asks the server for a fresh device fix; on success the
 * map is cleared and the head-photo marker view rebuilt, and four seconds later the handler runs
 * getData. getData reverse-geocodes the coordinate stored in preferences under the parent id plus
 * "_other_id" and posts the address back as message 10, which fills the pop-up texts and places
 * the marker. The phone's own position comes from the LocationSource callbacks and serves as the
 * start of walking routes.
 */
package com.cymevex.app.function.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.RoutePara;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.landenia.side.jump.util.WhetherJumpUtil;
import com.cymevex.app.customview.CircleImageView;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.BdToAutoUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.ToastUtils;
import com.ijiakj.child.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的轨迹轨迹详情
 */
public class MyTrajectoryActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, OnMarkerClickListener,
		OnInfoWindowClickListener, InfoWindowAdapter,ErrorListener  {
	private static final String TAG = MyTrajectoryActivity.class.getSimpleName();
	private AMap aMap;
	private Marker currentMarker;
	/**
	 * Inflated head-photo view that becomes the marker icon through fromView, so setIcon must have
	 * run before message 10 builds a marker.
	 */
	private View markerView;
	private CircleImageView markerPhoto;
	private MapView mapView;
	private Button mapFoot, mapLoaction, mapDevice, mapNav;
	private LinearLayout pop_layout;
	private Context context;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	/**
	 * Rebuilt from scratch for each marker placement, so it holds at most one entry when passed to
	 * addMarkers.
	 */
	private ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
	private ArrayList<Marker> markerList = new ArrayList<Marker>();
	@SuppressWarnings("unused")
	private String currentCity;
	private Boolean isChange = false;
	private MyLocationStyle mLocationStyle;
	private TextView name_tv, pos_tv, date_tv, time_tv;
	private String startName, endName;
	/**
	 * Phone position from the last successful fix; stays null until one arrives, and the route
	 * button refuses to open a route while it is null.
	 */
	private LatLng currentLatng;
	/**
	 * Toggled together with pop_layout's visibility by taps on the pop-up, the map view and the
	 * current marker.
	 */
	private boolean isShow = false;
	String addressString = "";
	/**
	 * Posted four seconds after a successful device request, giving the new position time to reach
	 * preferences before getData reads it.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(5);
		}
	};

	/**
	 * Message 5 starts the reverse geocode and message 10 carries its address back to the main
	 * thread, where the views and the map may be touched.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				closeProgress();
				addressString = (String) msg.obj;
				String id = PreferenceUtil.getParentID(MyTrajectoryActivity.this);
				String other_id = PreferenceUtil.getStringValue(
						MyTrajectoryActivity.this, id + "_other_id");
				String other_id_time = PreferenceUtil.getStringValue(
						MyTrajectoryActivity.this, id + "_other_id_time");
				String other_id_date = PreferenceUtil.getStringValue(
						MyTrajectoryActivity.this, id + "_other_id_date");
				String userName = PreferenceUtil.getNickName(
						MyTrajectoryActivity.this, id);

				// Clearing first means addMarkers receives only the new marker, so index 0 of the
				// returned list is that marker.
				markerOptions.clear();
				name_tv.setText(userName+"的位置");
				pos_tv.setText(addressString);
				date_tv.setText(other_id_date);
				time_tv.setText(other_id_time);

				// Without a comma there is no stored coordinate: the texts are still updated but
				// no marker is placed. Non-numeric parts would throw NumberFormatException, which
				// nothing here catches.
				if (other_id.contains(",")) {
					String poStrings[] = other_id.split("[,]");
					String[] pos = BdToAutoUtils.bd_decrypt(
							Double.parseDouble(poStrings[0]),
							Double.parseDouble(poStrings[1])).split("[,]");
					// Anchor 0.5, 1.0 puts the bottom centre of the photo view on the coordinate.
					MarkerOptions markerOption = new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromView(markerView))
							.draggable(false)
							.anchor(0.5F, 1.0F)
							.position(
									new LatLng(Double.parseDouble(pos[0]),
											Double.parseDouble(pos[1])));

					markerOptions.add(markerOption);
					// The true argument asks the map to bring the added markers into view.
					markerList = aMap.addMarkers(markerOptions, true);
					currentMarker = markerList.get(0);
					currentMarker.setDraggable(false);
					currentMarker.setPerspective(true);
					currentMarker.setPeriod(50);
				}
				break;
			case 5:
				getData();
				break;
			}
		};
	};

	private MapLocationListener mMapListener;

	public interface MapLocationListener {
		public void onLoactionUserPlace(String address, int flag);
	}

	public void setMapListener(MapLocationListener listener) {
		this.mMapListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Each button action runs only when WhetherJumpUtil.isCanJump is false, and every one
		// except mapDevice also needs a bound family member.
		switch (v.getId()) {
		case R.id.mapFoot:
			if(!WhetherJumpUtil.isCanJump(this)){
			if (checkIsBind()) {
				Intent intent = new Intent(this,MyTrackHistoryActivityTwo.class);
				startActivity(intent);
			}
			}
			break;
		case R.id.mapLoaction:
			if(!WhetherJumpUtil.isCanJump(this)){
			if (checkIsBind()) {
				getLocationTimely();
			}
			}
			break;
		case R.id.mapDevice:
			if(!WhetherJumpUtil.isCanJump(this)){
			getUserCurrentLocation();
			}
			break;
		case R.id.mapNav:
			if(!WhetherJumpUtil.isCanJump(this)){
			if (checkIsBind()) {
				String package_gaode = "com.autonavi.minimap";
				if (isInstallByread(package_gaode)) {
					openGaoDeMap();
				} else {
					ToastUtils.showTip(this,"未安装高德导航应用程序");
				}
			}}
			break;
		case R.id.map:
			if (isShow) {
				isShow = false;
				pop_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.pop_layout:
			// 点击弹窗
			if (isShow) {
				isShow = false;
				pop_layout.setVisibility(View.VISIBLE);
			} else {
				isShow = true;
				pop_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.exit:
			finish();
			break;
		}
	}

	/**
	 * Runs after initMapData in onCreate and must precede setListener, which dereferences the
	 * views looked up here.
	 */
	protected void findView() {
		mapView = (MapView) findViewById(R.id.map);
		mapFoot = (Button) findViewById(R.id.mapFoot);
		mapLoaction = (Button) findViewById(R.id.mapLoaction);
		mapDevice = (Button) findViewById(R.id.mapDevice);
		mapNav = (Button) findViewById(R.id.mapNav);
		pop_layout = (LinearLayout) findViewById(R.id.pop_layout);

		name_tv = (TextView) findViewById(R.id.name_tv);
		pos_tv = (TextView) findViewById(R.id.pos_tv);
		date_tv = (TextView) findViewById(R.id.date_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		setIcon();
	}

	private void setIcon() {
		markerView = getLayoutInflater().inflate(R.layout.map_location_marker,
				null);
		markerPhoto = (CircleImageView) markerView
				.findViewById(R.id.map_location_marker_img);
		String headphoto = PreferenceUtil.getStringValue(
				this, "headphoto");
		// Only http and https URLs are loaded remotely. Anything else, including an empty value,
		// gets the default head image.
		if (headphoto.startsWith("http://") || headphoto.startsWith("https://")) {
			Picasso.with(mContext).load(headphoto)
					.placeholder(R.drawable.photo_head_default)
					.error(R.drawable.photo_default).into(markerPhoto);
		} else {
			markerPhoto.setImageResource(R.drawable.photo_head_default);
		}
	}

	protected void setListener() {
		mapFoot.setOnClickListener(this);
		mapLoaction.setOnClickListener(this);
		mapDevice.setOnClickListener(this);
		mapNav.setOnClickListener(this);
		pop_layout.setOnClickListener(this);
		mapView.setOnClickListener(this);
	}

	/**
	 * Turning the location layer on makes the map call activate, which starts the location client
	 * if none exists.
	 */
	private void getUserCurrentLocation() {
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
	}

	private void initMapData() {
		aMap.animateCamera(CameraUpdateFactory.zoomTo(15));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.getUiSettings().setCompassEnabled(false);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(new OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                if (currentMarker != null) {
                    currentMarker.hideInfoWindow();
                }
                if (markerList != null) {
                    for (Marker m : markerList) {
                        m.hideInfoWindow();
                    }
                }
            }

        });
		// Fully transparent stroke and fill hide the accuracy circle around the blue dot.
		mLocationStyle = new MyLocationStyle();
		mLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		mLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(mLocationStyle);
		hideDefaultSmartLarge();
	}

	private void hideDefaultSmartLarge() {
		aMap.getUiSettings().setZoomControlsEnabled(false);
	}

	/**
	 * Order matters: the map must exist before initMapData, and the views before setListener; the
	 * device request comes last because it needs both.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.rem_my_trajectory);
		setTitleText(R.string.trajectory);
		context = this;
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		initMapData();
		findView();
		setListener();
		getUserCurrentLocation();
		if(!WhetherJumpUtil.isCanJump(this)){
		if (checkIsBind()) {
			getLocationTimely();
		}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		// Drops Volley requests tagged with TAG, then the pending delayed runnable, so no late
		// response or getData call reaches a finished activity; location stops before the map view
		// is destroyed.
		MyApplication.getInstance().cancelPendingRequests(TAG);
		handler.removeCallbacks(runnable);
		deactivate();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mLocationClient.setLocationListener(this);
			mLocationClient.setLocationOption(mLocationOption);
			// A fresh option object is built and applied again; the settings below are what the
			// client actually runs with. Polling is every 2000 ms, but onLocationChanged stops the
			// client after its first successful fix.
			mLocationOption = new AMapLocationClientOption();
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			// 设置是否需要显示地址信息
			mLocationOption.setNeedAddress(true);
			// 设置是否只定位一次
			mLocationOption.setOnceLocation(false);
			// 设置是否开启WiFi扫描
			mLocationOption.setWifiActiveScan(true);
			// 设置是否允许模拟位置
			mLocationOption.setMockEnable(false);
			// 设置定位时间间隔
			mLocationOption.setInterval(2000);
			mLocationClient.setLocationOption(mLocationOption);
			// 开始定位
			mLocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.i("开始定位", amapLocation.getErrorCode()+"===="+amapLocation.getErrorInfo());
		// Only error code 0 counts as a fix; failures are logged above and ignored, leaving the
		// client running.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				LatLng lng = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());
				if ((currentCity != null)
						&& (currentCity != amapLocation.getCity())) {
					currentCity = amapLocation.getCity();
				}
				currentCity = amapLocation.getCity();
				handler.sendEmptyMessage(4);
				// Recentres on the fix at the current zoom, passing tilt 0 and bearing 30.
				CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
						lng, aMap.getCameraPosition().zoom, 0, 30));
				aMap.animateCamera(update);
				currentLatng = lng;
				startName = amapLocation.getAddress();
				// Stops and destroys the client after one good fix and nulls it, so the next
				// activate builds a new client.
				if (mLocationClient != null) {
					mLocationClient.stopLocation();
					mLocationClient.onDestroy();
				}
				mLocationClient = null;
			}
		}
	}

	/**
	 * 检查是否绑定
	 */
	@Override
	public boolean checkIsBind() {
		// An empty parent id means no family member is bound; the dialog's second button opens the
		// QR scanning screen, and the method returns false either way.
		if (PreferenceUtil.getParentID(this).equalsIgnoreCase("")) {
			MyDialog mDialog = new MyDialog(this, "抱歉，您还没有添加家庭成员！", "稍后添加",
					"现在添加", new MyDialog.OnUnbindDialogListener() {
				@Override
				public void execute() {
				}
			}, new MyDialog.OnUnbindDialogListener() {
				@Override
				public void execute() {
					Intent intent = new Intent();
					intent.setClassName("com.ijiakj.child",
							"com.cymevex.app.qrcodescan.MipcaActivityCapture");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			});
			mDialog.show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * maker点击事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// 点击自己新增的markerList
		if (markerList != null) {
			// 点击的是气球，不是小蓝点
			if (marker.equals(currentMarker)) {
				if (isShow) {
					isShow = false;
					pop_layout.setVisibility(View.VISIBLE);
				} else {
					isShow = true;
					pop_layout.setVisibility(View.GONE);
				}
			}

		}
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}

	@Override
	public View getInfoContents(Marker marker) {
		View view = getLayoutInflater().inflate(R.layout.map_marker_window,
				null);
		initView(marker, view);
		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = null;
		// Returns null for every other marker, leaving AMap to fall back to getInfoContents.
		if (marker.equals(currentMarker)) {
			view = getLayoutInflater().inflate(R.layout.map_marker_window,
					null);
			Log.i("getInfoWindow", "getInfoWindow");
			initView(marker, view);
		}
		return view;
	}

	public void initView(final Marker marker, View view) {

		Button btnNavi = (Button) view
				.findViewById(R.id.markerNavigation);
		btnNavi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start is the phone's fix and end is the current marker; the start name finally
				// sent is the fixed label set last, not startName.
				if(currentLatng!=null){
					RoutePara route = new RoutePara();
					route.setStartPoint(currentLatng);
					route.setEndPoint(currentMarker.getPosition());
					route.setStartName(startName);
					route.setDrivingRouteStyle(3);
					route.setTransitRouteStyle(3);
					route.setEndName(endName);
					route.setStartName("当前位置");
					try {
						// When opening the route fails, the user is sent to get the latest AMap
						// app instead.
						AMapUtils.openAMapWalkingRoute(route, MyTrajectoryActivity.this);
					} catch (AMapException e) {
						AMapUtils
								.getLatestAMapApp(MyTrajectoryActivity.this);
						e.printStackTrace();
					}
				}else{
					Toast.makeText(mContext, "请先定位", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 刷新地图，并显示位置信息
	 */
	public void refreshMap() {
		getUserCurrentLocation();
		getData();
	}

	// 获取老人位置信息
	private void getData() {
		// A new search object per call; the listener posts message 10 even for a null result, with
		// an empty address, so the progress dialog is always closed.
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				String formatAddress = result == null ? "" : result.getRegeocodeAddress()
						.getFormatAddress();
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = formatAddress;
				handler.sendMessage(msg);
			}
		});
		String id = PreferenceUtil.getParentID(this);
		String other_id = PreferenceUtil.getStringValue(this, id + "_other_id");
		// Stored value is two comma-separated numbers passed through bd_decrypt; the first
		// converted part becomes the latitude. Without a comma the progress is closed and a tip is
		// shown.
		if (other_id.contains(",")) {
			String poStrings[] = other_id.split("[,]");
			String[] pos = BdToAutoUtils.bd_decrypt(
					Double.parseDouble(poStrings[0]),
					Double.parseDouble(poStrings[1])).split("[,]");
			LatLonPoint lp = new LatLonPoint(Double.parseDouble(pos[0]),
					Double.parseDouble(pos[1]));
			RegeocodeQuery query = new RegeocodeQuery(lp, 200, "autonavi");// 200表示以点为中心200米为半径
			geocoderSearch.getFromLocationAsyn(query);
		} else {
			closeProgress();
			ToastUtils.showTip(this,"无老人位置信息");
		}
	}

	@SuppressLint("ShowToast")
	public void getLocationTimely() {
		// Progress closes on a non-zero ret_code, in onErrorResponse, or later through getData and
		// message 10 on success.
		showProgress("正在请求设备实时位置");
		String idString = PreferenceUtil.getId(this);
		String parentIdString = PreferenceUtil.getParentID(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", idString);
		map.put("userKey", "1");
		map.put("parent_id", parentIdString);
		// The map is passed to addVolComm before posting; this activity doubles as the error
		// listener and TAG lets onDestroy cancel the request.
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal(
				"http://server.example:8090/yunTP/api/message/gps/request", map,
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							int ret_code = obj.getInt("ret_code");
							String ret_msg = obj.getString("ret_msg");
							ToastUtils.showTip(MyTrajectoryActivity.this,ret_msg);
							if (ret_code == 0) {
								// Clearing the map removes the old marker, so the marker view is
								// re-inflated and the location layer re-enabled before the delayed
								// getData.
								aMap.clear();
								setIcon();
								getUserCurrentLocation();
								handler.postDelayed(runnable, 1000 * 4);
							} else {
								closeProgress();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, this, TAG);
	}

	public void onHiddenChanged(boolean isClose) {
		// Hiding only resets isChange; showing again refreshes both the phone's position and the
		// member's address.
		if (isClose) {
			isChange = false;
		} else {
			refreshMap();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// NoConnectionError is tested before NetworkError because in Volley it is a subclass;
		// reversed, it would get the generic network message. Progress is closed for every error
		// type.
		if (error instanceof NoConnectionError) {
			Toast.makeText(mContext, R.string.noconnection_error,
					Toast.LENGTH_SHORT).show();
		} else if (error instanceof ServerError) {
			Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT)
					.show();
		} else if (error instanceof AuthFailureError) {
			Toast.makeText(mContext, R.string.authfailure_error,
					Toast.LENGTH_SHORT).show();
		} else if (error instanceof ParseError) {
			Toast.makeText(mContext, R.string.parse_error, Toast.LENGTH_SHORT)
					.show();
		} else if (error instanceof NetworkError) {
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		} else if (error instanceof TimeoutError) {
			Toast.makeText(mContext, R.string.timeout_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
		closeProgress();
	}

	public boolean hasSimCard() {
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		// Only ABSENT and UNKNOWN count as no card; every other state, such as locked or ready,
		// returns true.
		boolean result = true;
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			result = false; // 没有SIM卡
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * 对应包名是否存在
	 */
	private boolean isInstallByread(String packageName) {
		try {
			// Lookup with flags 0 throws NameNotFoundException for a package that is not
			// installed, which maps to false.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 调取高德地图并显示
	 */
	private void openGaoDeMap() {
		String appnameString = "示例应用";
		String poinameString = "老人的位置";
		String id = PreferenceUtil.getParentID(this);
		String other_id = PreferenceUtil.getStringValue(this,
				id + "_other_id");
		// Converted through bd_decrypt like the marker, so the target is given in AMap's own
		// coordinates (dev=0).
		if (other_id.contains(",")) {
			String poStrings[] = other_id.split("[,]");
			poStrings = BdToAutoUtils.bd_decrypt(Double.parseDouble(poStrings[0]),
					Double.parseDouble(poStrings[1])).split("[,]");
			// The intent is bound to the navigation app's package so no other handler takes the
			// VIEW action; callers check the app is installed first.
			Intent intent = new Intent(
					"android.intent.action.VIEW",
					Uri
							.parse("androidamap://navi?sourceApplication="
									+ appnameString + "&poiname="
									+ poinameString + "&lat=" + poStrings[0]
									+ "&lon=" + poStrings[1] + "&dev=0&style=2"));
			intent.setPackage("com.autonavi.minimap");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		} else {
			ToastUtils.showTip(this,"无老人位置信息，无法导航");
		}
	}
}
