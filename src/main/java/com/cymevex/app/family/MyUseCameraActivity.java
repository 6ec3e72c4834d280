package com.cymevex.app.family;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.landenia.app.base.BaseActivity;
import com.ijiakj.child.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the camera (a device): "拍照" makes a small generated picture, saves it as a JPEG
 * under the app's files dir and returns its path as extra "image_path".
 */
public class MyUseCameraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_use_camera);
		setTitleText(R.string.photos_camera_title);
		findViewById(R.id.photos_camera_take).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.photos_camera_take)
			return;
		long time = System.currentTimeMillis();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb((int) (time & 0xff), (int) (time >> 8 & 0xff), 128));
		File dir = new File(getFilesDir(), "camera");
		dir.mkdirs();
		File file = new File(dir, "IMG_" + time + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Intent data = new Intent();
		data.putExtra("image_path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
