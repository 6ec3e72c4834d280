/*
 * Turns incoming push messages into app actions. The singleton constructor sets up JPush on first
 * use. updateBingInfo starts a bind-user thread or broadcasts a GPS refresh. showNotification and
 * sendNotification build notifications on the custom notification_view layout, and handleBindle
 * opens a screen by message type. sendNotification first reloads the bound-user list from the
 * T_BINDER table through getBindData, keeping it in shared fields that its type branches read. It
 * then posts the numeric type to GBus.
 */
package com.landenia.side.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.framework.GetBindUserThread;
import com.cymevex.app.fraud.FraudActivity;
import com.cymevex.app.function.heart.HeartActivity;
import com.cymevex.app.me.MyFamilyActivity;
import com.cymevex.app.me.PushMessageAvtivity;
import com.ijiakj.child.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PushUtils
 * @Description: 推送消息处理
 */
public class PushUtils {
	/**
	 * Created lazily by getInstance and kept for the life of the process; every later caller gets
	 * this same object.
	 */
	private static PushUtils instance = null;
	private Context mContext;

	/**
	 * Holds the latest thread started for a "0" message; each new message replaces the reference
	 * without waiting for the earlier thread.
	 */
	private GetBindUserThread mBindThread;

	/**
	 * Called only from getInstance, so JPush debug mode and init run once, with the first caller's
	 * context, which is used for init and the registration-ID log and is not stored.
	 */
	private PushUtils(Context context) {
		// 客户端类型判断，满足时初始化极光推送
		if (!"2".equals("1")) {
			if ("2".equals("2")) {
				JPushInterface.setDebugMode(true);
				JPushInterface.init(context);
				Log.i("init", "---------------------------------->初始化成功："
						+ JPushInterface.getRegistrationID(context));
			}
		}
	}

	/**
	 * @Title: getInstance
	 * @Description: 获取单例实例
	 * @param context
	 * @return PushUtils 返回类型
	 */
	public synchronized static PushUtils getInstance(Context context) {
		// The method is synchronized, so two threads cannot both see null here and build two
		// instances; the context passed on later calls is ignored.
		if (instance == null) {
			instance = new PushUtils(context);
		}
		return instance;
	}

	/**
	 * @Title: updateBingInfo
	 * @Description: 处理绑定推送消息
	 * @param context
	 * @param messType 消息类型
	 * @return void 返回类型
	 */
	public void updateBingInfo(Context context, String messType, String gpsInfo) {

		// messType must be non-null, since equals is called on it; any type other than "0" or "4"
		// does nothing.
		if (messType.equals("0")) {// 绑定
			mBindThread = new GetBindUserThread(context);
			mBindThread.start();
		} else if (messType.equals("4")) {// 刷新定位信息
			// Receivers registered for action "action.refresh.GPS" get the raw GPS string under
			// the "GPS_Info" extra.
			Intent intent = new Intent();
			intent.putExtra("GPS_Info", gpsInfo);
			intent.setAction("action.refresh.GPS");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Returns null unless messType is "13", or is "12" for a phone not yet bound; the caller must
	 * handle null and post the result itself, and no tap intent is attached.
	 */
	public Notification showNotification(Context context, String messType, String phone) {
		Notification mNotification = null;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		// The title and text views of this shared layout are filled per type below; views not set
		// keep the layout's own content.
		RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
		builder.setContent(myNotificationView);// 设置自定义View

		// For example, a "12" message for a phone Access already reports as bound skips this block
		// and the method returns null.
		if (messType.equals("12")) {
			// 判断绑定的list是否和phone相同
			if (!Access.isBindForPhone(phone)) {
				myNotificationView.setTextViewText(R.id.notification_title,
						context.getResources().getString(R.string.bind_infor));
				myNotificationView.setTextViewText(R.id.notification_text, phone
						+ context.getResources().getString(R.string.bind_request));

				mNotification = builder.build();
				// Assigning flags replaces whatever build() set, leaving only auto-cancel.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				// contentView is set again after build so the posted notification shows these
				// RemoteViews.
				mNotification.contentView = myNotificationView;
			}
		} else if (messType.equals("13")) {
			myNotificationView.setTextViewText(R.id.notification_title,
					context.getResources().getString(R.string.bind_infor));
			myNotificationView.setTextViewText(R.id.notification_text,
					context.getResources().getString(R.string.bind));

			mNotification = builder.build();
			mNotification.contentView = myNotificationView;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		}

		return mNotification;
	}

	/**
	 * @Title: isAppInForeground
	 * @Description: 判断程序是否在前台
	 * @return boolean 返回类型
	 */
	public boolean isAppInForeground(Context context) {
		// Starts false, so a package with no matching process entry counts as background.
		boolean isForeGround = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// Stops at the first process named after the package, foreground or not; only
		// IMPORTANCE_FOREGROUND yields true, so a visible but non-foreground process gives false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isForeGround = true;
				}
				break;
			}
		}
		return isForeGround;
	}

	/**
	 * Maps a tapped message type to a screen. For "1" to "3", an already-bound phone only shows a
	 * toast, and an unbound one opens the family screen with the phone number. "4" opens the heart
	 * screen, and "5", "9" and "10" open the push message screen. Other types do nothing. NEW_TASK
	 * is required because the context need not be an Activity.
	 */
	public void handleBindle(Context context, String type, String phone) {
		if (type.equals("1") || type.equals("2") || type.equals("3")) {
			if (Access.isBindForPhone(phone)) {
				Toast.makeText(context, R.string.binded, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				// The target is named by string, so renaming or moving that activity class needs
				// this string changed too.
				intent.setClassName("com.ijiakj.child", "com.cymevex.app.me.MyFamilyActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("phone", phone);
				context.startActivity(intent);
			}
		} else if (type.equals("4")) {
			Intent intent = new Intent();
			intent.setClassName("com.ijiakj.child", "com.cymevex.app.function.heart.HeartActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (type.equals("5")) {
			Intent intent = new Intent();
			intent.setClassName("com.ijiakj.child", "com.cymevex.app.me.PushMessageAvtivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (type.equals("9")) {
			// 子女-SOS推送
			Intent intent = new Intent();
			intent.setClassName("com.ijiakj.child", "com.cymevex.app.me.PushMessageAvtivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (type.equals("10")) {
			Intent intent = new Intent();
			intent.setClassName("com.ijiakj.child", "com.cymevex.app.me.PushMessageAvtivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Raw rows from the last T_BINDER query; getBindData overwrites it on every call.
	 */
	private List<Map<String, String>> dataList;// 数据库里面绑定的数据
	/**
	 * Rebuilt at the start of each sendNotification call and read by the "4", "100" and "14"
	 * branches to turn an other_id into a display name.
	 */
	private ArrayList<BindUserBean> bindBeanLists;

	/**
	 * type and otherJson must be non-null, since both are dereferenced before any check. Each type
	 * gets its own notification id: "12"→12, "4"→4, "9"→9, "100"→10, "11"→11, "14"→14, "0"→0. A
	 * newer message of a type replaces its earlier one still shown instead of stacking.
	 */
	public void sendNotification(Context context, String type, String phone, String gpsInfo, JSONObject otherJson) {
		bindBeanLists = getBindData();
		try {
			// A missing other_id only logs the JSONException here, and processing continues.
			otherJson.getString("other_id").length();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// This default notification is used only by the "0" branch, which rebuilds it and keeps
		// its tickerText as the ticker.
		Notification n = new Notification(org.platform.R.drawable.ic_launcher,
				context.getResources().getString(R.string.bind_noti), System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL;
		// For a bind request, a notification that opens the family screen is shown only while the
		// app is in the background; in the foreground only the default notification sound plays.
		if (type.equals("12")) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			boolean ok = isAppInForeground(context);
			if (!ok) {
				String aijia = "";
				// Only a six-character phone gets the fixed prefix before the number; an 11-digit
				// number, for example, is shown without it.
				int size = phone.length();
				if (size == 6) {
					aijia = "暖心号";
				}
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
						R.layout.notification_view);
				myNotificationView.setTextViewText(R.id.notification_title, "暖心守护");
				String time = getTime();
				myNotificationView.setTextViewText(R.id.notification_time, time);
				myNotificationView.setTextViewText(R.id.notification_text, aijia + phone + "请求加为家庭成员。");
				Notification mNotification = new Notification(org.platform.R.drawable.ic_launcher, "",
						System.currentTimeMillis());
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotification.contentView = myNotificationView;
				mNotification.defaults = Notification.DEFAULT_SOUND;// 设置铃声，Notification.DEFAULT_SOUND是默认的
				Intent intents = new Intent();
				intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intents.putExtra("flag", "1");
				intents.setClass(context, MyFamilyActivity.class);
				// Every PendingIntent here uses FLAG_CANCEL_CURRENT, so one with the same request
				// code and target activity as a notification still shown cancels its tap action.
				// Types "4", "9", "100" and "11" use their notification id as request code; the
				// others use 0 and each targets a different activity.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intents,
						PendingIntent.FLAG_CANCEL_CURRENT);
				mNotification.contentIntent = pendingIntent;
				// The fixed id 12 means a new bind request replaces an earlier one still in the
				// shade.
				manager.notify(12, mNotification);
			} else {
				// Each foreground alert makes its own player, released either in onCompletion
				// after playback or in the catch if setup fails.
				MediaPlayer mp = new MediaPlayer();
				mp.reset();
				try {
					mp.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							player.release();
						}
					});
					mp.prepare();
					mp.start();
				} catch (Exception e) {
					e.printStackTrace();
					mp.release();
				}
			}
		} else if (type.equals("2") || type.equals("3")) {

		} else if (type.equals("4")) {
			Log.d("push", "extraJson==" + otherJson);
			String otherId = "";
			String name = "";
			try {
				// other_id is read only when heart_rate is present; otherwise otherId stays empty,
				// and the name usually stays empty, giving empty quotes in the text.
				if (otherJson.has("heart_rate")) {
					otherJson.getString("heart_rate");
					otherId = otherJson.getString("other_id");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The loop does not break, so if several bind entries share the id, the last one's
			// name is used.
			for (int i = 0; i < bindBeanLists.size(); i++) {
				BindUserBean bindUserBean = bindBeanLists.get(i);
				if (bindUserBean.getBindID().equals(otherId)) {
					name = bindUserBean.getBindName();
				}
			}

			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);

			myNotificationView.setTextViewText(R.id.notification_title, "暖心守护");
			String time = getTime();
			myNotificationView.setTextViewText(R.id.notification_time, time);
			myNotificationView.setTextViewText(R.id.notification_text, "您的家庭成员\"" + name + "\"" + "向你推送了一条心率\n记录，点击查看详情。");
			Notification mNotification = new Notification(org.platform.R.drawable.ic_launcher, "",
					System.currentTimeMillis());

			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView = myNotificationView;
			mNotification.defaults = Notification.DEFAULT_SOUND;// 设置铃声，Notification.DEFAULT_SOUND是默认的
			Intent intents = new Intent();

			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intents.putExtra("flag", "1");
			intents.setClass(context, HeartActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 4, intents,
					PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification.contentIntent = pendingIntent;
			// Request code and notification id are both 4, so this tap intent does not collide
			// with the request-code-0 intents.
			manager.notify(4, mNotification);

		} else if (type.equals("5")) {

		} else if (type.equals("9")) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// Unlike the other branches, this one uses the builder's standard layout with plain
			// title and text rather than the custom view.
			builder.setContentText("SOS信息").setSmallIcon(org.platform.R.drawable.ic_launcher).setContentTitle("SOS信息");
			builder.setDefaults(Notification.DEFAULT_SOUND);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("flag", "1");
			intent.setClass(context, PushMessageAvtivity.class);
			PendingIntent pi = PendingIntent.getActivity(context, 9, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			builder.setContentIntent(pi);
			builder.setAutoCancel(true);// 点击后让通知将消失
			// The SOS notification is posted only while PushMessageAvtivity.isForegrounds is
			// false; otherwise nothing is shown.
			if (!PushMessageAvtivity.isForegrounds) {
				manager.notify(9, builder.build());
			}
		} else if (type.equals("100")) {
			// Same name lookup as the heart-rate branch, but with request code and id 10; the text
			// is the name followed by a fixed quoted sentence.
			String name = "";
			String otherIds = "";
			if (otherJson.has("heart_rate")) {
				try {
					otherIds = otherJson.getString("other_id");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for (int i = 0; i < bindBeanLists.size(); i++) {
				BindUserBean bindUserBean = bindBeanLists.get(i);
				if (bindUserBean.getBindID().equals(otherIds)) {
					name = bindUserBean.getBindName();
				}
			}

			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
			myNotificationView.setTextViewText(R.id.notification_title, "暖心守护");
			String time = getTime();
			myNotificationView.setTextViewText(R.id.notification_time, time);
			myNotificationView.setTextViewText(R.id.notification_text, name + "\"：我在银龄集市看中了一款商品，快去帮我购买吧。\"");
			Notification mNotification = new Notification(org.platform.R.drawable.ic_launcher, "",
					System.currentTimeMillis());

			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView = myNotificationView;
			mNotification.defaults = Notification.DEFAULT_SOUND;// 设置铃声，Notification.DEFAULT_SOUND是默认的
			Intent intents = new Intent();

			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intents.putExtra("flag", "1");
			intents.setClass(context, HeartActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 10, intents,
					PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification.contentIntent = pendingIntent;
			// Like types "9" and "11", this is skipped while PushMessageAvtivity.isForegrounds is
			// true.
			if (!PushMessageAvtivity.isForegrounds) {
				manager.notify(10, mNotification);
			}
		} else if (type.equals("11")) {
			// Fixed text with no lookup in the bind list; it uses id and request code 11 and opens
			// the heart screen.
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
			myNotificationView.setTextViewText(R.id.notification_title, "暖心守护");
			String time = getTime();
			myNotificationView.setTextViewText(R.id.notification_time, time);
			myNotificationView.setTextViewText(R.id.notification_text, "【商场助手】您的订单动态有更新哦，点击查看详情。");
			Notification mNotification = new Notification(org.platform.R.drawable.ic_launcher, "",
					System.currentTimeMillis());

			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView = myNotificationView;
			mNotification.defaults = Notification.DEFAULT_SOUND;// 设置铃声，Notification.DEFAULT_SOUND是默认的
			Intent intents = new Intent();

			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intents.putExtra("flag", "1");
			intents.setClass(context, HeartActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 11, intents,
					PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification.contentIntent = pendingIntent;
			if (!PushMessageAvtivity.isForegrounds) {
				manager.notify(11, mNotification);
			}

		} else if (type.equals("14")) {// 防诈骗提醒

			// When the "phone" key is absent, both values stay empty, yet notification 14 is still
			// posted; this branch ignores foreground state.
			String pho = "";
			String name = "";
			if (otherJson.has("phone")) {
				try {
					pho = otherJson.getString("phone");
					// phone is assigned before other_id is read. If other_id is missing, the
					// number is still shown and the name stays empty. The name is looked up in
					// the bind list by other_id.
					String otherId = otherJson.getString("other_id");
					for (int i = 0; i < bindBeanLists.size(); i++) {
						BindUserBean bindUserBean = bindBeanLists.get(i);
						// Calling equals on otherId keeps a bind entry with a null id from
						// throwing here.
						if (otherId.equals(bindUserBean.getBindID())) {
							name = bindUserBean.getBindName();
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);

			myNotificationView.setTextViewText(R.id.notification_title, "暖心守护");
			String time = getTime();
			myNotificationView.setTextViewText(R.id.notification_time, time);
			myNotificationView.setTextViewText(R.id.notification_text, "【防诈骗提醒】您的家庭成员\"" + name + "\"" + "接到" + pho
					+ "的电话，疑似推销电话。");
			Notification mNotification = new Notification(org.platform.R.drawable.ic_launcher, "",
					System.currentTimeMillis());

			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView = myNotificationView;
			mNotification.defaults = Notification.DEFAULT_SOUND;// 设置铃声，Notification.DEFAULT_SOUND是默认的
			Intent intents = new Intent();

			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intents.putExtra("flag", "1");
			intents.setClass(context, FraudActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intents,
					PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification.contentIntent = pendingIntent;
			manager.notify(14, mNotification);

		} else if (type.equals("0")) {
			if (otherJson.has("content")) {
				try {
					otherJson.getString("content");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (!PushMessageAvtivity.isForegrounds) {

				Intent intent = new Intent();
				intent.setClassName("com.ijiakj.child", "com.cymevex.app.me.PushMessageAvtivity");
				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				// Replaces n with a builder-made notification whose text is the phone followed by
				// the system-message string, reusing the earlier ticker text.
				n = new NotificationCompat.Builder(context).setSmallIcon(org.platform.R.drawable.ic_launcher).setContentTitle(context.getResources().getString(R.string.systemmessage)).setContentText(phone
						+ context.getResources().getString(R.string.systemmessage)).setContentIntent(pi).setTicker(n.tickerText).setAutoCancel(true).build();
				n.defaults = Notification.DEFAULT_SOUND;// 设置铃声，Notification.DEFAULT_SOUND是默认的
				if (!PushMessageAvtivity.isForegrounds) {
					// Id 0 with request code 0 means a new system message replaces the earlier one
					// and its tap intent.
					nm.notify(0, n);
				}
			}
		}
		// This instance stays registered with GBus only around the single post below.
		GBus.register(this);
		if (!TextUtils.isEmpty(type)) {
			// Every non-empty type is posted, including "2", "3" and "5", which show no
			// notification; for example "14" posts 14. A non-numeric type throws
			// NumberFormatException out of the method after any notification is already shown, and
			// it skips the unregister below.
			GBus.post(Integer.parseInt(type));
		}
		GBus.unregister(this);

	}

	/**
	 * 获取绑定用户信息集合
	 *
	 * @return 绑定用户列表
	 */
	private ArrayList<BindUserBean> getBindData() {
		// Never returns null: a null or empty query result gives an empty list. Each row becomes
		// one bean in query order, with BINDER_ID and BINDER_NAME copied as-is, so a missing
		// column leaves that field null.
		ArrayList<BindUserBean> bindBeanList = new ArrayList<BindUserBean>();
		String sql = "select * from T_BINDER";
		// Also stored in the dataList field, so the raw rows from this call stay available after
		// it returns.
		dataList = Access.getListMap(sql);
		if (dataList != null) {
			int size = dataList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Map<String, String> map = dataList.get(i);
					BindUserBean bindUserBean = new BindUserBean();
					bindUserBean.setBindID(map.get("BINDER_ID"));
					bindUserBean.setBindName(map.get("BINDER_NAME"));
					bindBeanList.add(bindUserBean);
				}
			}
			return bindBeanList;
		} else {
			return bindBeanList;
		}
	}

	/**
	 * Returns the current local time as 24-hour hours and minutes, for example 14:05. A new
	 * formatter per call means no SimpleDateFormat instance is shared between threads.
	 */
	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}
}
