/*
 * Holds the state of a map track playback as public fields with no logic: the map projection, the
 * moving marker, base polyline options, screen size in pixels, and play flag, speed and position
 * counters.
 */
package com.cymevex.app.function.track;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

public class TrackPlayVo {

	public int drawPointSleep;// 绘线休息的时间

	public int screenWidth;// 屏幕宽度的像素值
	public int screenHeight;// 屏幕高度的像素值
	public Projection projection;
	public Marker playMarker;// 播放地址
	public boolean playStatus;// 是否正在播放
	public int playSpeed;// 播放速度
	public int playPosition;// 播放的位置
	public PolylineOptions normalLine;
}
