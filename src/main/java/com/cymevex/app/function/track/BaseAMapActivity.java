/*
 * Base activity that hosts an AMap map in a support map fragment and takes every map, location and
 * geocoding callback itself as an empty hook for subclasses to override. initValues adds the
 * fragment once. Each onResume then checks whether the AMap object has been fetched; the first
 * time the fragment exists, it fetches the map, hides the my-location button and registers this
 * activity for load, click, camera, marker and info window events. onCreate points the SDK cache
 * at an external storage folder beforehand. If initValues is never called, onResume does nothing
 * with the map.
 */
package com.cymevex.app.function.track;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ijiakj.child.R;

import java.io.File;

/**
 * 高德地图Base类
 *
 */
public class BaseAMapActivity extends FragmentActivity implements
        View.OnClickListener,
        AMap.OnMapLoadedListener,//地图加载完成回调接口
        AMapLocationListener,//定位回调监听
        AMap.OnMapClickListener,//单击地图事件回调接口
        AMap.OnCameraChangeListener,//地图相机视角变化回调函数及事件监听接口。
        AMap.OnMarkerClickListener,//点标记的点击事件回调接口。
        AMap.InfoWindowAdapter,//信息窗口加载回调接口
        AMap.OnInfoWindowClickListener,//信息窗口的点击事件回调接口。
        GeocodeSearch.OnGeocodeSearchListener {//地理编码逆地理编码结果回调
    /**
     * Null until the first onResume that finds the fragment; that null check is what keeps
     * listener registration to a single pass.
     */
    protected AMap aMap;

    /**
     * Created by initValues and null before it runs.
     */
    protected SupportMapFragment aMapFragment;

    protected ImageButton basemap_zoom_in_imgbtn;
    protected ImageButton basemap_zoom_out_imgbtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, ahead of the fragment created by initValues; it is null when external
        // storage is not mounted.
        MapsInitializer.sdcardDir = getSdCacheDir();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (aMap == null && aMapFragment != null) {
            aMap = aMapFragment.getMap();

            //是否显示定位按钮
            aMap.getUiSettings().setMyLocationButtonEnabled(false);

            // 初始化地图监听器
            initAMaptListeners();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void initViews() {
    }

    public void initValues() {
        // Guard so a repeated call does not add a second map fragment.
        if (aMapFragment == null) {
            AMapOptions aMapOptions = new AMapOptions();
            aMapOptions.zoomGesturesEnabled(true);
            aMapOptions.tiltGesturesEnabled(true);
            aMapOptions.scaleControlsEnabled(true);
            aMapOptions.zoomControlsEnabled(false);
            aMapOptions.compassEnabled(false);
            aMapOptions.rotateGesturesEnabled(false);

            // Zoom gestures stay on while the built-in zoom buttons, compass and rotation are
            // turned off.
            aMapFragment = SupportMapFragment.newInstance(aMapOptions);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The subclass layout must contain a container with id basemap; the fragment is tagged
            // "amap".
            fragmentTransaction.add(R.id.basemap, aMapFragment, "amap");
            // Fragment transactions run asynchronously, so the map is looked up later in onResume
            // rather than here.
            fragmentTransaction.commit();

        }
    }

    public void initListeners() {
    }

    //初始化地图监听器
    private void initAMaptListeners() {

        aMap.setOnMapLoadedListener(this);//设置amap加载成功事件监听器
        aMap.setOnMapClickListener(this);//设置地图单击事件监听器
        aMap.setOnCameraChangeListener(this);//监听amap地图移动

        aMap.setOnMarkerClickListener(this);//监听点标记点击事件回调
        aMap.setInfoWindowAdapter(this);//监听自定义infowindow窗口的infocontents事件回调
        aMap.setOnInfoWindowClickListener(this);//监听点击infowindow窗口事件回调

    }

    @Override
    public void onClick(View view) {
    }

    //地图加载完成
    @Override
    public void onMapLoaded() {
    }

    //位置发生改变
    @Override
    public void onLocationChanged(AMapLocation location) {
    }

    //单击事件回调函数
    @Override
    public void onMapClick(LatLng position) {
    }

    //移动地图发生变化
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    //地图移动结束
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    //点击amap上的某个点
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the SDK's default marker click handling in place.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here and from getInfoWindow lets the SDK draw its default info window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    //地理编码回调
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    //逆地理编码回调
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    //初始监听与注销
    protected void setEnableLocationPositionListener(boolean bEnable) {
    }

    //获取缓存路径
    public String getSdCacheDir() {
        String sdCacheDir = null;

        // Only a mounted card yields a path; in every other state the method returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 获取根目录
            File sdcardDir = Environment.getExternalStorageDirectory();

            // 创建HBMap文件夹
            File autonaviDir = new File(sdcardDir, "HBMap");
            // mkdir creates a single level, so the parent folder has to exist before the child is
            // made.
            if (!autonaviDir.exists()) {
                autonaviDir.mkdir();
            }

            // 创建HBMap/mini_mapv3文件夹
            File minimapv3Dir = new File(autonaviDir, "mini_mapv3");
            if (!minimapv3Dir.exists()) {
                minimapv3Dir.mkdir();
            }

            // The trailing slash makes a directory prefix: with a root of /sdcard the result is
            // /sdcard/HBMap/mini_mapv3/.
            sdCacheDir = minimapv3Dir.toString() + "/";
        }

        return sdCacheDir;
    }
}
