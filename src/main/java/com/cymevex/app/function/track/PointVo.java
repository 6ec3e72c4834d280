/*
 * Plain data holder for one reported track point: position, accumulated mileage, speed, direction
 * and report time, with public fields and a toString printing every field.
 */
package com.cymevex.app.function.track;

public class PointVo {
	public double Longitude;// 经度
	public double Latitude;// 纬度
	public double Mileages;// 里程（本次路程和）
	public double Speed;// 速度
	public String LocationTime;// 上报时间
	public int Direction;// 方向

	@Override
	public String toString() {
		return "PointVo [Longitude=" + Longitude + ", Latitude=" + Latitude
				+ ", Mileages=" + Mileages + ", Speed=" + Speed
				+ ", LocationTime=" + LocationTime + ", Direction="
				+ Direction + "]";
	}

}
