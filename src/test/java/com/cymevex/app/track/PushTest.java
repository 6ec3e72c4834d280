package com.cymevex.app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.cymevex.app.AppTestBase;
import com.cymevex.app.account.Accounts;
import com.cymevex.app.db.Access;
import com.cymevex.app.function.heart.HeartActivity;
import com.cymevex.app.me.MyFamilyActivity;
import com.cymevex.app.me.SettingActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;
import com.landenia.side.utils.MyReceiver;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

/** JPush broadcasts through MyReceiver — notifications, what they open, prefs, setRead and the bus. */
public class PushTest extends AppTestBase {
	private static final String OTHER = "13700137000";

	@Test
	public void bindRequestPushPostsNotificationThatOpensFamily() {
		Accounts.loginWithElder("王奶奶");
		receive(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg42");
		assertEquals("reg42", PreferenceUtil.getStringValue(app(), "REGISTRATION_ID"));
		StubServer.registerElder(OTHER, "李爷爷");
		StubServer.requestBind(OTHER, Accounts.PHONE);
		background();
		receive(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"msg_type\":\"12\",\"phone\":\"" + OTHER + "\"}");
		Notification n = nm().getNotification(12);
		assertTrue(shown(n), shown(n).contains(OTHER + "请求加为家庭成员。"));
		// the bus reaches MainActivity, which syncs the bind list with the new request
		waitFor(() -> !Access.getListMap("select * from T_BINDER where BINDER_PHONE='" + OTHER + "'").isEmpty());
		MyFamilyActivity f = launch(MyFamilyActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		waitFor(() -> texts(f.getWindow().getDecorView()).contains("请求与你绑定成为家庭成员"));
	}

	@Test
	public void heartPushNamesTheElderMarksReadAndOpensHeart() {
		String parentId = Accounts.loginWithElder("王奶奶", "heart_rate");
		StubServer.addUnread(parentId, PreferenceUtil.getId(app()), "4");
		receive(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA,
				"{\"msg_type\":\"4\",\"heart_rate\":\"88\",\"other_id\":\"" + parentId + "\",\"parent_id\":\"" + parentId + "\"}");
		Notification n = nm().getNotification(4);
		assertTrue(shown(n), shown(n).contains("您的家庭成员\"王奶奶\""));
		assertEquals(HeartActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		waitFor(() -> StubServer.unreadCount(parentId) == 0);
		receive(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"messageType\":\"4\"}");
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HeartActivity.class.getName(), open.getComponent().getClassName());
		launch(HeartActivity.class, open);
	}

	@Test
	public void withNotificationsOffAPushDoesNothing() {
		String parentId = Accounts.loginWithElder("王奶奶");
		SettingActivity s = launch(SettingActivity.class, null);
		s.findViewById(R.id.remind_enable_cb).performClick();
		background();
		receive(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA,
				"{\"msg_type\":\"12\",\"phone\":\"" + OTHER + "\",\"parent_id\":\"" + parentId + "\",\"other_id\":\"22.6,113.8\"}");
		assertTrue(nm().getAllNotifications().isEmpty());
		assertEquals("", PreferenceUtil.getStringValue(app(), parentId + "_other_id"));
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void receive(String action, String key, String value) {
		app().sendBroadcast(new Intent(action).setClass(app(), MyReceiver.class).putExtra(key, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowNotificationManager nm() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String shown(Notification n) {
		return texts(n.contentView.apply(app(), new FrameLayout(app())));
	}

	private static void background() {
		RunningAppProcessInfo p = new RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
		p.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(p));
	}
}
