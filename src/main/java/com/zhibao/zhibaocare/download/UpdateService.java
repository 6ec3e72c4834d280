package com.zhibao.zhibaocare.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.ijiakj.child.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载新版本安装包，通知栏显示进度 **/
public class UpdateService extends IntentService {
	private static final int NOTIFY_ID = 0x7570;
	private static final String CHANNEL = "update";

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String appName = intent.getStringExtra("app_name");
		String title = intent.getStringExtra("notificeTitle");
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
		File dir = getExternalFilesDir(null);
		File apk = new File(dir != null ? dir : getCacheDir(), appName + ".apk");
		Notification.Builder builder = new Notification.Builder(this, CHANNEL).setContentTitle(title)
				.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true).setProgress(100, 0, false);
		nm.notify(NOTIFY_ID, builder.build());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
			long total = conn.getContentLength();
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk)) {
				byte[] buf = new byte[8192];
				long done = 0;
				int shown = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent >= shown + 5) {
						shown = percent;
						nm.notify(NOTIFY_ID, builder.setProgress(100, percent, false).setContentText(percent + "%").build());
					}
				}
			}
			Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(this, "com.ijiakj.child.update", apk),
					"application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			builder.setContentText(getString(R.string.ext_update_done)).setContentIntent(
					PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_IMMUTABLE));
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
		} catch (Exception e) {
			apk.delete();
			builder.setContentText(getString(R.string.ext_update_fail)).setSmallIcon(android.R.drawable.stat_notify_error);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		nm.notify(NOTIFY_ID, builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false).build());
	}
}
