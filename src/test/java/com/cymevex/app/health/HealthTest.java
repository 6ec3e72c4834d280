package com.cymevex.app.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.Request;
import com.cymevex.app.AppTestBase;
import com.cymevex.app.account.Accounts;
import com.cymevex.app.data.FuctionData;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.function.heart.HeartActivity;
import com.cymevex.app.function.heart.SugarTestActivity;
import com.cymevex.app.ui.activity.BloodPressureActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.ui.activity.PedometerActivity;
import com.ijiakj.child.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class HealthTest extends AppTestBase {
	private List<String> finished;
	private String parentId;
	private long today, inWeek, monthOnly, old;

	@Before
	public void setUp() {
		parentId = Accounts.loginWithElder("奶奶", "clock", "heart_rate", "step_counter");
		finished = finishedRequests();
		Calendar c = Calendar.getInstance();
		int dom = c.get(Calendar.DAY_OF_MONTH), toMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		today = at(0, 8, 30);
		inWeek = at(toMonday == 0 ? 1 : -1, 9, 15);
		monthOnly = toMonday < dom - 1 ? at(1 - dom, 10, 45) : at(c.getActualMaximum(Calendar.DAY_OF_MONTH) - dom, 10, 45);
		old = at(-40, 11, 0);
	}

	/** URLs of the app's Volley requests as they finish (their answers delivered). */
	static List<String> finishedRequests() {
		List<String> l = new CopyOnWriteArrayList<>();
		MyApplication.getInstance().getRequestQueue().addRequestFinishedListener((Request<Object> r) -> l.add(r.getUrl()));
		return l;
	}

	/** From the main screen's function grid, as the user opens a remote function of the chosen elder. */
	static <T extends Activity> T openFunction(String key, Class<T> cls) {
		MainActivity main = launch(MainActivity.class, null);
		GridView grid = (GridView) main.findViewById(R.id.function);
		waitFor(() -> position(grid, key) >= 0);
		int p = position(grid, key);
		grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
		return follow(main, cls);
	}

	private static int position(GridView grid, String key) {
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			if (key.equals(((FuctionData) grid.getAdapter().getItem(i)).getTypeKey())) {
				return i;
			}
		}
		return -1;
	}

	private static long at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static boolean sameMonth(long t) {
		Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
		b.setTimeInMillis(t);
		return a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
	}

	private void awaitRequests(String path, int n) {
		waitFor(() -> finished.stream().filter(u -> u.contains(path)).count() >= n);
	}

	private String tab(HeartActivity heart, int tabId, int n, String... expect) {
		if (tabId != 0) {
			heart.findViewById(tabId).performClick();
		}
		awaitRequests("heart_rate/get.do", n);
		View content = heart.findViewById(R.id.tab_content);
		waitFor(() -> Arrays.stream(expect).allMatch(texts(content)::contains));
		return texts(content);
	}

	@Test
	public void heartRateDayWeekMonth() {
		StubServer.addHeartRate(parentId, today, 72);
		StubServer.addHeartRate(parentId, inWeek, 88);
		StubServer.addHeartRate(parentId, monthOnly, 95);
		StubServer.addHeartRate(parentId, old, 60);
		HeartActivity heart = openFunction("heart_rate", HeartActivity.class);
		String day = tab(heart, 0, 1, "72BPM");
		assertTrue(day, day.contains("72BPM | 08:30"));
		assertFalse(day, day.contains("88BPM") || day.contains("95BPM") || day.contains("60BPM"));
		String week = tab(heart, R.id.tab_month, 2, "72BPM", "88BPM");
		assertTrue(week, week.contains("72BPM") && week.contains("88BPM | 星期") && week.contains("09:15"));
		assertFalse(week, week.contains("95BPM") || week.contains("60BPM"));
		String month = tab(heart, R.id.tab_year, 3, "72BPM", "95BPM", sameMonth(inWeek) ? "88BPM" : "72BPM");
		assertTrue(month, month.contains("72BPM") && month.contains("95BPM") && month.contains("10:45"));
		assertEquals(month, sameMonth(inWeek), month.contains("88BPM"));
		assertFalse(month, month.contains("60BPM") || month.contains("星期"));
	}

	@Test
	public void heartRateEmptyPeriodAndBackToFamilyTab() {
		StubServer.addHeartRate(parentId, old, 60);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeartActivity.class).putExtra("flag", "2");
		HeartActivity heart = launch(HeartActivity.class, intent);
		assertFalse(tab(heart, 0, 1).contains("BPM"));
		assertFalse(tab(heart, R.id.tab_month, 2).contains("BPM"));
		assertFalse(tab(heart, R.id.tab_year, 3).contains("BPM"));
		heart.findViewById(R.id.title_left_btn).performClick();
		Intent next = shadowOf(heart).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("currentItem", -1));
		assertTrue(heart.isFinishing());
	}

	private static String page(PedometerActivity p, String label) {
		ViewGroup pager = (ViewGroup) p.findViewById(R.id.step_record_vp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains(label)) {
				return texts(pager.getChildAt(i));
			}
		}
		return "";
	}

	@Test
	public void pedometerWeekAndMonthSums() {
		StubServer.addSteps(parentId, today, 3000, 2100.5, 120000);
		StubServer.addSteps(parentId, inWeek, 4500, 3150, 180000);
		StubServer.addSteps(parentId, monthOnly, 2000, 1400, 80000);
		StubServer.addSteps(parentId, old, 9999, 7000, 400000);
		PedometerActivity p = openFunction("step_counter", PedometerActivity.class);
		waitFor(() -> page(p, "全周步数").contains("千卡") && page(p, "全月步数").contains("千卡"));
		String week = page(p, "全周步数"), month = page(p, "全月步数");
		assertTrue(week, week.contains("7500 | 全周步数 | 5.25公里 | 全周里程 | 300.00千卡"));
		assertTrue(week, week.contains(PedometerActivity.WEEK[dayOfWeek(inWeek)]));
		String expected = sameMonth(inWeek) ? "9500 | 全月步数 | 6.65公里 | 全月里程 | 380.00千卡" : "5000 | 全月步数 | 3.50公里 | 全月里程 | 200.00千卡";
		assertTrue(month, month.contains(expected));
	}

	private static int dayOfWeek(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Test
	public void pedometerEmptyPeriodShowsZero() {
		StubServer.addSteps(parentId, old, 9999, 7000, 400000);
		PedometerActivity p = launch(PedometerActivity.class, null);
		waitFor(() -> page(p, "全周步数").contains("千卡") && page(p, "全月步数").contains("千卡"));
		assertTrue(page(p, "全周步数").contains("0 | 全周步数 | 0.00公里 | 全周里程 | 0.00千卡"));
		assertTrue(page(p, "全月步数").contains("0 | 全月步数 | 0.00公里 | 全月里程 | 0.00千卡"));
	}

	private static void graphThenTable(Activity a, int graph, int table, String row) {
		draw(a);
		assertEquals(View.VISIBLE, a.findViewById(graph).getVisibility());
		assertEquals(View.GONE, a.findViewById(table).getVisibility());
		a.findViewById(R.id.title_right_text).performClick();
		ListView lv = (ListView) a.findViewById(table);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, a.findViewById(graph).getVisibility());
		assertTrue(texts(lv.getAdapter().getView(2, null, lv)).contains(row));
		a.findViewById(R.id.title_right_text).performClick();
		assertEquals(View.VISIBLE, a.findViewById(graph).getVisibility());
		draw(a);
	}

	private static void draw(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		root.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void bloodPressureAndSugarOpenAndDraw() {
		graphThenTable(launch(BloodPressureActivity.class, null), R.id.pressure_graph, R.id.pressrue_lv, "135 | 65 | 45");
		graphThenTable(launch(SugarTestActivity.class, null), R.id.sugar_graph, R.id.sugar_lv, "72");
	}
}
