package com.landenia.side.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeUtil {

	/**
	 * @param logo 中间的图标，可为null
	 * @param filePath 保存的png路径
	 */
	public static boolean createQRImage(String content, int width, int height, Bitmap logo,
			String filePath) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			if (logo != null) {
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				int w = width / 5, h = height / 5;
				new Canvas(bitmap).drawBitmap(logo, null,
						new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
			}
			FileOutputStream out = new FileOutputStream(filePath);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ok;
		} catch (WriterException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
