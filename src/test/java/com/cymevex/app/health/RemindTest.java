package com.cymevex.app.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.cymevex.app.AppTestBase;
import com.cymevex.app.account.Accounts;
import com.cymevex.app.data.RemindBean;
import com.cymevex.app.datepicker.DatePicker;
import com.cymevex.app.datepicker.TimePicker;
import com.cymevex.app.function.remind.RemindActivity;
import com.cymevex.app.function.remind.RmSetRemindActivity;
import com.cymevex.app.ui.activity.MedicationActivity;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RemindTest extends AppTestBase {

	@Before
	public void setUp() {
		Accounts.loginWithElder("奶奶", "clock", "heart_rate");
	}

	private static List<String> rows(MedicationActivity m) {
		ListView lv = (ListView) m.findViewById(R.id.remind_list_lv);
		List<String> l = new ArrayList<>();
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			l.add(texts(lv.getAdapter().getView(i, null, lv)) + ((CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.remind_enable_cb)).isChecked());
		}
		return l;
	}

	private static List<String> loaded(MedicationActivity m, int n) {
		waitFor(() -> rows(m).size() == n);
		return rows(m);
	}

	private static RmSetRemindActivity newReminder(MedicationActivity m, int kind) {
		m.findViewById(R.id.create_remind_layout).performClick();
		RemindActivity kinds = follow(m, RemindActivity.class);
		kinds.findViewById(kind).performClick();
		return follow(kinds, RmSetRemindActivity.class);
	}

	private static MedicationActivity save(RmSetRemindActivity set) {
		set.findViewById(R.id.title_right_text).performClick();
		waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		return follow(set, MedicationActivity.class);
	}

	private static RmSetRemindActivity open(MedicationActivity m, int row) {
		ListView lv = (ListView) m.findViewById(R.id.remind_list_lv);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		return follow(m, RmSetRemindActivity.class);
	}

	private static void finishes(Activity a, String message) {
		waitFor(a::isFinishing);
		assertEquals(message, toast());
	}

	@Test
	public void addToggleEditDeleteReminders() {
		List<String> finished = HealthTest.finishedRequests();
		MedicationActivity m = HealthTest.openFunction("clock", MedicationActivity.class);
		waitFor(() -> finished.stream().anyMatch(u -> u.contains("clock/get.do")));
		assertEquals(View.VISIBLE, m.findViewById(R.id.nulldata_ly).getVisibility());
		assertEquals(0, rows(m).size());

		RmSetRemindActivity set = newReminder(m, R.id.pharmacy_layout);
		set.findViewById(R.id.rb2).performClick();
		((TimePicker) set.findViewById(R.id.time_picker)).setTime(10, 30);
		m = save(set);
		assertEquals("[10:30 AM | 该吃药了 | 每天提醒 | true]", loaded(m, 1).toString());

		set = newReminder(m, R.id.birthday_layout);
		((EditText) set.findViewById(R.id.remind_content_et)).setText("奶奶生日");
		DatePicker date = (DatePicker) set.findViewById(R.id.date_picker);
		date.setDate(2030, 4, 20);
		set.findViewById(R.id.lunar_rb).performClick();
		assertTrue(date.getMonth() != 4 || date.getDay() != 20);
		set.findViewById(R.id.solar_rb).performClick();
		assertEquals(2030 * 10000 + 420, date.getYear() * 10000 + date.getMonth() * 100 + date.getDay());
		m = save(set);
		assertEquals("[10:30 AM | 该吃药了 | 每天提醒 | true, 2030/05/20 | 奶奶生日 | true]", loaded(m, 2).toString());

		ListView lv = (ListView) m.findViewById(R.id.remind_list_lv);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.remind_enable_cb).performClick();
		waitFor(() -> "修改提醒状态成功".equals(toast()));

		set = open(m, 2);
		((DatePicker) set.findViewById(R.id.date_picker)).setDate(2030, 5, 1);
		set.findViewById(R.id.title_right_text).performClick();
		finishes(set, "修改成功");
		MedicationActivity shown = m;
		waitFor(() -> rows(shown).toString().contains("2030/06/01"));
		assertEquals("[10:30 AM | 该吃药了 | 每天提醒 | false, 2030/06/01 | 奶奶生日 | true]", rows(m).toString());

		set = open(m, 1);
		set.findViewById(R.id.delete_remind_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_right).performClick();
		finishes(set, "删除成功");
		assertEquals("[2030/06/01 | 奶奶生日 | true]", rows(m).toString());
		assertEquals("[2030/06/01 | 奶奶生日 | true]", loaded(launch(MedicationActivity.class, null), 1).toString());
	}

	@Test
	public void lunarBirthdayRoundTripsAndIsSavedOnItsSolarDay() {
		RmSetRemindActivity set = newReminder(launch(MedicationActivity.class, null), R.id.birthday_layout);
		((EditText) set.findViewById(R.id.remind_content_et)).setText("奶奶生日");
		DatePicker date = (DatePicker) set.findViewById(R.id.date_picker);
		date.setDate(2025, 7, 1);
		set.findViewById(R.id.lunar_rb).performClick();
		set.findViewById(R.id.solar_rb).performClick();
		assertEquals(2025 * 10000 + 701, date.getYear() * 10000 + date.getMonth() * 100 + date.getDay());
		date.setDate(2030, 3, 2);
		set.findViewById(R.id.lunar_rb).performClick();
		assertEquals(2030 * 10000 + 130, date.getYear() * 10000 + date.getMonth() * 100 + date.getDay());
		assertEquals("[2030/04/02 | 奶奶生日 | true]", loaded(save(set), 1).toString());
	}

	@Test
	public void offlineListSaysSoAndLeavesNoSpinner() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch(MedicationActivity.class, null);
		assertEquals("网络不可用，请检查网络设置", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emptyTitleIsRefused() {
		RmSetRemindActivity set = newReminder(launch(MedicationActivity.class, null), R.id.get_up_layout);
		((EditText) set.findViewById(R.id.remind_content_et)).setText("  ");
		set.findViewById(R.id.title_right_text).performClick();
		assertEquals("提醒内容不能为空", toast());
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void reminderGoneFromServerIsRefused() {
		RemindBean gone = new RemindBean();
		gone.setId("999");
		gone.setRemindType("2");
		gone.setRemindContent("该吃药了");
		gone.setTime(String.valueOf(System.currentTimeMillis()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RmSetRemindActivity.class).putExtra("bean", gone)
				.putExtra("REMIND_TYPE", 2).putExtra("isAdd", false);
		RmSetRemindActivity set = launch(RmSetRemindActivity.class, intent);
		set.findViewById(R.id.title_right_text).performClick();
		waitFor(() -> "添加失败".equals(toast()));
		set.findViewById(R.id.delete_remind_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_right).performClick();
		waitFor(() -> "删除失败".equals(toast()));
		assertFalse(set.isFinishing());
	}
}
