package com.cymevex.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 按最大宽高缩小图片，再降低质量直到不超过 maxKb，写入 destPath
	 */
	public static void compressFileToFile(String srcPath, String destPath, int maxWidth, int maxHeight, int maxKb)
			throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(srcPath, opts);
		if (bm == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bm.recycle();
		FileOutputStream fos = new FileOutputStream(destPath);
		try {
			out.writeTo(fos);
		} finally {
			fos.close();
		}
	}
}
