package com.cymevex.app.qrcodescan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cymevex.app.me.AddFamilyACtivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ijiakj.child.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the camera QR scanner (the camera is a device): decodes the QR code of a picture,
 * given as the file path extra "imagePath" or picked from the gallery, with zxing. The decoded
 * number goes on to AddFamilyACtivity as extra "bindId"; "manual" opens it without a number. The
 * extras this screen was started with (e.g. "flag") are passed on.
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener {

	private static final int REQUEST_PICK_IMAGE = 1;
	private TextView mHintTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		mHintTV = (TextView) findViewById(R.id.capture_hint);
		findViewById(R.id.capture_pick).setOnClickListener(this);
		findViewById(R.id.capture_manual).setOnClickListener(this);
		String imagePath = getIntent().getStringExtra("imagePath");
		if (imagePath != null) {
			decode(BitmapFactory.decodeFile(imagePath));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.capture_pick) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		} else if (v.getId() == R.id.capture_manual) {
			goOn(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				decode(bitmap);
			} catch (IOException e) {
				mHintTV.setText(R.string.views_capture_fail);
			}
		}
	}

	private void decode(Bitmap bitmap) {
		if (bitmap != null) {
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			try {
				goOn(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(width, height, pixels)))).getText());
				return;
			} catch (ReaderException e) {
				// not a readable QR code
			}
		}
		mHintTV.setText(R.string.views_capture_fail);
	}

	private void goOn(String number) {
		Intent intent = new Intent(this, AddFamilyACtivity.class);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		if (number != null) {
			intent.putExtra("bindId", number);
		}
		startActivity(intent);
		finish();
	}
}
