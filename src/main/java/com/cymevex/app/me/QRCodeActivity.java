/*
 * Shows the user's name, number and a QR image encoding that number, together with the head photo
 * from the first T_USER row. onCreate reads name and num from the intent extras and sets the
 * labels. A background thread then writes an 800x800 QR image to a timestamped jpg via
 * QRCodeUtil.createQRImage. The image is decoded into IvQRCode on the UI thread only when that
 * call returns true.
 */
package com.cymevex.app.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landenia.app.base.BaseActivity;
import com.landenia.side.utils.QRCodeUtil;
import com.cymevex.app.db.Access;
import com.ijiakj.child.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class QRCodeActivity extends BaseActivity {
	private ImageView IvQRCode;
	private TextView tvName;
	private TextView tvNumber;
	private ImageView ivHead;
    private String name;
    private String number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		setTitleText(R.string.qrcode);
		IvQRCode = (ImageView)findViewById(R.id.qr_code_iv);
		ivHead = (ImageView)findViewById(R.id.head_iv);
		tvName = (TextView)findViewById(R.id.name);
		tvNumber = (TextView)findViewById(R.id.number);
		resetData();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				name = (String) bundle.get("name");
				number = (String) bundle.get("num");
			}
		}
		// Captured before number gets its display prefix, so the QR encodes the raw value. For
		// example, num "12345" is encoded as "12345", while the label shows the prefix followed by
		// "12345".
		final String text = number;
		tvName.setText(name);
		number = "爱加号:" + number;
		tvNumber.setText(number);
		// The timestamp gives each visit a new file name.
		final String filePath = getFileRoot(this) + File.separator
				+ "qr_" + System.currentTimeMillis() + ".jpg";

		// generate the QR image off the UI thread, then show it
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = QRCodeUtil.createQRImage(text,800,800, null, filePath);
				if (result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							IvQRCode.setImageBitmap(BitmapFactory.decodeFile(filePath));
						}
					});
				}
			}
		});
		thread.start();

	}
	/**
	 * Prefers the app's external files directory when storage is mounted and the directory is
	 * non-null; otherwise returns internal app storage.
	 */
	private  String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.exit:
				finish();
				break;
		}
	}
	/**
	 * Loads the head photo from HEAD_URL of the first T_USER row. With no rows, the default
	 * drawable is shown instead.
	 */
	private void resetData(){
		List<Map<String, String>> srcList = Access
				.getListMap("select * from T_USER");
		if (srcList.size() > 0) {
			String headUrl = srcList.get(0).get("HEAD_URL");
			asyncLoadImage(headUrl, ivHead);
		} else {
			ivHead.setImageResource((R.drawable.unknown_heard));
		}
	}
}
