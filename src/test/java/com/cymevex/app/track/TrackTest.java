package com.cymevex.app.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.cymevex.app.AppTestBase;
import com.cymevex.app.account.Accounts;
import com.cymevex.app.function.track.MyTrackHistoryActivityTwo;
import com.cymevex.app.function.track.MyTrajectoryActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.utils.BdToAutoUtils;
import com.ijiakj.child.R;
import com.landenia.side.utils.MyReceiver;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The trajectory screen with the elder's pushed position, "locate", and the track history replay. */
public class TrackTest extends AppTestBase {

	@Test
	public void trajectoryShowsPushedPositionAndLocates() throws Exception {
		String parentId = Accounts.loginWithElder("王奶奶", "track");
		push("{\"parent_id\":\"" + parentId + "\",\"other_id\":\"22.64,113.87\"}");
		MyTrajectoryActivity t = openTrajectory().get();
		waitFor(() -> StubServer.gpsRequests(parentId) == 1 && "定位请求已发送".equals(toast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitFor(() -> text(t, R.id.name_tv).equals("王奶奶的位置"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(t, R.id.date_tv));
		String[] pos = BdToAutoUtils.bd_decrypt(22.64, 113.87).split(",");
		Field f = MyTrajectoryActivity.class.getDeclaredField("currentMarker");
		f.setAccessible(true);
		LatLng at = ((Marker) f.get(t)).getPosition();
		assertEquals(Double.parseDouble(pos[0]), at.latitude, 1e-9);
		assertEquals(Double.parseDouble(pos[1]), at.longitude, 1e-9);
		t.findViewById(R.id.mapLoaction).performClick();
		waitFor(() -> StubServer.gpsRequests(parentId) == 2);
		t.findViewById(R.id.mapNav).performClick();
		assertEquals("未安装高德导航应用程序", toast());
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		shadowOf(t.getPackageManager()).installPackage(amap);
		t.findViewById(R.id.mapNav).performClick();
		Uri navi = shadowOf(t).getNextStartedActivity().getData();
		assertEquals(pos[0] + "," + pos[1] + ",0", navi.getQueryParameter("lat") + "," + navi.getQueryParameter("lon") + "," + navi.getQueryParameter("dev"));
	}

	@Test
	public void locateWithoutStoredPositionSaysSoUnlessTheScreenIsLeft() {
		String parentId = Accounts.loginWithElder("王奶奶", "track");
		openTrajectory();
		waitFor(() -> StubServer.gpsRequests(parentId) == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitFor(() -> "无老人位置信息".equals(toast()));
		ActivityController<MyTrajectoryActivity> left = openTrajectory();
		waitFor(() -> "定位请求已发送".equals(toast()));
		left.get().findViewById(R.id.exit).performClick();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("定位请求已发送", toast());
		MainActivity main = functions();
		synchronized (StubServer.class) { // a slow network: the answer comes after the screen is left
			ActivityController<MyTrajectoryActivity> early = openTrajectory(main);
			early.get().findViewById(R.id.exit).performClick();
			early.pause().stop().destroy();
		}
		long later = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > later);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("定位请求已发送", toast());
	}

	@Test
	public void trackHistoryReplaysTheChosenDay() {
		String parentId = Accounts.loginWithElder("王奶奶", "track");
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		StubServer.addTrackPoint(parentId, day.getTimeInMillis() + 1000, 22.60, 113.80, 5);
		day.add(Calendar.DAY_OF_MONTH, -1);
		for (int i = 0; i < 3; i++) {
			StubServer.addTrackPoint(parentId, day.getTimeInMillis() + 3600000L * (8 + i), 22.61 + i * 0.01, 113.81, 10 + i);
		}
		MyTrajectoryActivity t = openTrajectory().get();
		t.findViewById(R.id.mapFoot).performClick();
		MyTrackHistoryActivityTwo h = follow(t, MyTrackHistoryActivityTwo.class);
		waitFor(() -> text(h, R.id.tvCurrentMonth).equals("今天") && !ShadowDialog.getLatestDialog().isShowing());
		h.findViewById(R.id.btnPreMonth).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日",
				text(h, R.id.tvCurrentMonth));
		h.findViewById(R.id.title_right_text).performClick();
		assertEquals(View.VISIBLE, h.findViewById(R.id.showCalendar).getVisibility());
		h.findViewById(R.id.title_right_text).performClick();
		h.findViewById(R.id.trackplay_slow_imgbtn).performClick();
		assertEquals("已经是最小速度了", toast());
		for (int i = 0; i < 10; i++) {
			h.findViewById(R.id.trackplay_quick_imgbtn).performClick();
		}
		assertEquals("已经是最大速度了", toast());
		h.findViewById(R.id.trackplay_play_imgbtn).performClick();
		String last = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 10:00:00";
		waitFor(() -> text(h, R.id.trackplay_time_tv).equals(last) && ((SeekBar) h.findViewById(R.id.trackplay_seekbar)).getProgress() == 100);
		assertEquals("12.0km/h", text(h, R.id.trackplay_speed_tv));
		// replaying again, the user steps on to today (one point) before the replay ends: it stops there
		waitFor(() -> playIcon(h) == R.drawable.trackplay_play_selector);
		h.findViewById(R.id.trackplay_play_imgbtn).performClick();
		String first = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 08:00:00";
		waitFor(() -> text(h, R.id.trackplay_time_tv).equals(first));
		h.findViewById(R.id.btnNextMonth).performClick();
		waitFor(() -> text(h, R.id.tvCurrentMonth).equals("今天") && !ShadowDialog.getLatestDialog().isShowing());
		long later = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > later);
		assertEquals(first, text(h, R.id.trackplay_time_tv));
		assertEquals(R.drawable.trackplay_play_selector, playIcon(h));
	}

	@Test
	public void playOnADayWithoutPointsSaysSo() {
		Accounts.loginWithElder("王奶奶", "track");
		MyTrajectoryActivity t = openTrajectory().get();
		t.findViewById(R.id.mapFoot).performClick();
		MyTrackHistoryActivityTwo h = follow(t, MyTrackHistoryActivityTwo.class);
		waitFor(() -> text(h, R.id.tvCurrentMonth).equals("今天") && !ShadowDialog.getLatestDialog().isShowing());
		h.findViewById(R.id.trackplay_play_imgbtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("当天没有轨迹", toast());
	}

	private static ActivityController<MyTrajectoryActivity> openTrajectory() {
		return openTrajectory(functions());
	}

	/** The main screen once its function grid has loaded. */
	private static MainActivity functions() {
		MainActivity main = launch(MainActivity.class, null);
		GridView grid = main.findViewById(R.id.function);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		return main;
	}

	private static ActivityController<MyTrajectoryActivity> openTrajectory(MainActivity main) {
		GridView grid = main.findViewById(R.id.function);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyTrajectoryActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyTrajectoryActivity.class, next).setup();
	}

	private static void push(String extras) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.setClass(RuntimeEnvironment.getApplication(), MyReceiver.class).putExtra(JPushInterface.EXTRA_EXTRA, extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int playIcon(Activity a) {
		return shadowOf(((ImageButton) a.findViewById(R.id.trackplay_play_imgbtn)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
